/*
 * Tests GoodsDataBeans parsed by Gson. It covers price text with the currency symbol before or
 * after the amount (1 puts it first, 2 puts it last), an SKU's price taking over when the list has
 * one SKU, and a price that arrives as a bare string. It also checks order status chosen by SKU id
 * with a fallback to the order's own, and creation times given in seconds or milliseconds.
 */
package com.elvator.chat.sdk.bean

import android.view.View
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class GoodsDataBeansTest {
    private fun goods(json: String) = Gson().fromJson(json, GoodsDataBeans::class.java)

    @Test
    fun priceTextPutsTheSymbolWhereItsPositionSays() {
        val context = RuntimeEnvironment.getApplication()
        // With position 1 the symbol leads. getShowPrice puts a space after it, while the
        // formatted price does not. A non-null argument replaces the symbol, so "$" gives "$ 235".
        val prefix = goods("""{"price":{"current_price":"235","original_price":"299","currency_symbol":"¥","currency_symbol_position":1}}""")
        assertEquals("¥ 235", prefix.getShowPrice(null))
        assertEquals("$ 235", prefix.getShowPrice("$"))
        assertEquals("¥235", prefix.getFormattedPrice(context).toString())
        assertEquals("¥299", prefix.getShowOriginalPrice())
        assertEquals(View.VISIBLE, prefix.isShowTopPrice())

        // With position 2 the symbol trails with no space. getShowPrice gives "" because this
        // price has only min_price and no current_price.
        val suffix = goods("""{"price":{"min_price":"99","currency_symbol":"元","currency_symbol_position":2}}""")
        assertEquals("99元", suffix.getFormattedPrice(context).toString())
        assertEquals("", suffix.getShowPrice(null))

        // With a single SKU, the SKU's price and symbol are used instead of the goods' own. Its
        // trailing "€" wins even though "$" is passed.
        val oneSku = goods("""{"price":{"current_price":"1"},"sku_list":[{"price":{"current_price":"10","currency_symbol":"€","currency_symbol_position":2}}]}""")
        assertEquals("10 €", oneSku.getShowPrice("$"))
        assertEquals("10€", oneSku.getFormattedPrice(context).toString())

        // When price is a plain string, it ends up as the currency of getPriceData. The top price
        // is then hidden and the formatted price is empty.
        val plain = goods("""{"price":"USD 5"}""")
        assertEquals("USD 5", plain.getPriceData()?.currency)
        assertEquals(View.GONE, plain.isShowTopPrice())
        assertEquals("", plain.getFormattedPrice(context).toString())
    }

    @Test
    fun orderStatusIsTheMatchingItemsOrTheOrdersOwn() {
        // An empty items list falls back to the order's status_text.
        assertEquals("paid", goods("""{"status_text":"paid","items":[]}""").getOrderGoodsStatus())
        val two = goods("""{"status_text":"paid","items":[{"sku_id":"a","status_text":"sent"},{"sku_id":"b","status_text":"refunded"}]}""")
        // With no SKU id the first item's status is used. With an id, the item whose sku_id
        // matches is used.
        assertEquals("sent", two.getOrderGoodsStatus())
        assertEquals("refunded", two.getOrderGoodsStatus("b"))
    }

    @Test
    fun createTimeIsFormattedFromSecondsOrMilliseconds() {
        val zone = TimeZone.getDefault()
        // The default zone is pinned to UTC so the formatted text is fixed, and the finally block
        // restores it for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            assertEquals("2019-03-07 14:05:09", goods("""{"created_at":1551967509}""").getCreateTime())
            // 1551967509000 has three more digits but gives the same time, so values in
            // milliseconds are recognised and not treated as seconds.
            assertEquals("2019-03-07 14:05:09", goods("""{"created_at":1551967509000}""").getCreateTime())
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
