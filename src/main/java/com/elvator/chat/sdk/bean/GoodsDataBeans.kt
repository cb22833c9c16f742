/*
 * Holds one goods or order record from chat and derives the text and View visibility constants
 * that item layouts bind to. The price field may arrive as a String, a GoodsPrice or any other
 * parsed JSON shape; getPriceData turns it into a GoodsPrice, and most price helpers read it
 * through that method. Order records keep their line items as nested beans of the same type in
 * items. The is/show helpers return View.VISIBLE or View.GONE, so they can be assigned straight to
 * a view's visibility.
 */
package com.elvator.chat.sdk.bean

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View

import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil.formatTime

/**
 * 商品信息数据结构
 */
data class GoodsDataBeans(
    // 基础商品信息
    val sku_id: String? = null,                    // SKU ID
    val spu_id: String? = null,                    // SPU ID
    val footprint_id: String? = null, // 浏览记录ID
    val name: String? = null,                      // 商品名称
    val description: String? = null,               // 商品描述
    var price: Any? = null,                 // 价格信息（可能是字符串或对象）
    val stock: GoodsStock? = null,                 // 库存信息
    val main_image: String? = null,                // 主图URL
    val image_url: String? = null,                 // 商品图片
    val spu_image: String? = null,                 // SPU图片（备用图片字段）
    val spu_name: String? = null,                  // SPU名称（备用名称字段）
    val attributes: List<String>? = null,          // 规格属性列表
    val created_at: Long? = 0,                 // 创建时间
    val updated_at: Long? = 0,                 // 更新时间
    val customer_jump_url: String? = null, // 客户跳转链接
    val player_jump_url: String? = null,   // 玩家跳转链接
    val images_url: String? = null,                // 商品图片 - 优先级最高
    val sku_list: List<SkuItemData>? = null,  // SKU商品列表
    // 订单字段
    val order_id: String? = null,                  // 订单ID
    val total_amount: String? = null,              // 订单总金额
    val currency: String? = null,                  // 货币符号
    var status_text: String? = null,                 // 订单状态文本
    var items: List<GoodsDataBeans>? = null,
    var currency_symbol: String? = null, // 货币符号
    val currency_symbol_position: Int? = null,     // 货币符号位置：1-前缀，2-后缀
    val quantity: Int? = null,                     // 数量
    val view_count: Int? = null,
    var render_original_price : String ?= null, // 原价
) {
    // A skuId counts only when there are at least two items; then the status of the item with that
    // sku_id is returned, or null if none matches, with no fallback to this bean's own
    // status_text. With a single item the skuId is ignored and that item's status is used.
    fun getOrderGoodsStatus(skuId: String? = null): String? {
        return if (skuId != null && (items?.size ?: 0) > 1){
           items?.find { it.sku_id == skuId }?.status_text
        }else{
            // Falls back to this bean's own status_text when items is null or empty.
            items?.firstOrNull()?.status_text ?: status_text
        }
    }
    /**
     * 获取商品名称（统一处理name和spu_name）
     */
    fun getGoodsName(): String? {
        // The fallback happens only on null, so an empty name is returned as is and spu_name is
        // not used.
        return name ?: spu_name
    }

    /**
     * 获取创建时间字符串
     */
    fun getCreateTime(): String? {
        // Only a null created_at gives null; the default of 0 is still formatted.
        return created_at?.let {
            it.formatTime()
        }
    }

    /**
     * 获取价格数据对象（支持字符串和对象两种格式）
     */
    fun getPriceData(): GoodsPrice? {
        // A String price becomes a GoodsPrice whose only field set is currency, and that object is
        // rebuilt on every call. Any other non-null object is converted through a Gson JSON round
        // trip and written back into price, so later calls take the GoodsPrice branch; this write
        // changes the bean.
        return when (price) {
            is String -> GoodsPrice(currency = price as String)  // 字符串格式，转换为GoodsPrice
            is GoodsPrice -> price as GoodsPrice  // 已经是GoodsPrice对象
            null -> null
            else -> {
                // 序列化为JSON再转换为GoodsPrice
                price = MConstant.gson.fromJson(MConstant.gson.toJson(price), GoodsPrice::class.java)
                return price as GoodsPrice?
            }
        }
    }

    /**
     * 获取第一个SKU数据
     */
    fun getSkuItemData(): SkuItemData? {
        return sku_list?.firstOrNull()
    }

    /**
     * 是否为订单数据
     */
    fun isOrderData(): Boolean {
        // TextUtils.isEmpty is true for both null and "", so either counts as not an order.
        return !TextUtils.isEmpty(order_id)
    }

    /**
     * 是否显示订单状态
     */
    fun isShowOrderStatus(isSendMsg: Boolean = false): Int {
        return if (!isSendMsg && !TextUtils.isEmpty(status_text))
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * 是否展示规格
     */
    fun isShowSpec(isOrder: Boolean = false,isFootprint : Boolean = false): Int {
        // Checks run in order: footprint hides the spec even for orders, and an order always shows
        // it. With an sku_list, only a single SKU with non-empty attributes shows it, so a list of
        // two SKUs gives GONE.
        return if (isFootprint){
            View.GONE
        }else if (isOrder)
            View.VISIBLE
        else if (sku_list == null){
            if (!attributes.isNullOrEmpty())View.VISIBLE else View.GONE
        }else if (sku_list.size == 1 && sku_list[0].attributes != null && !sku_list[0].attributes.isNullOrEmpty()  ){
            View.VISIBLE
        }else View.GONE
    }

    /**
     * 是否显示原价
     */
    fun isShowOriginalPrice(info : GoodsItemUiModel): Int {
        // The original price is read from info.module, not from this bean, and is shown only where
        // the bottom price is shown.
        return if (isShowBottomPrice(info.isMsg,info.isOrder) == View.VISIBLE){
            //显示底部金额时 看原价是否显示
            if (!TextUtils.isEmpty(info.module.getPriceData()?.original_price ))
                View.VISIBLE
            else
                View.GONE
        }else
            View.GONE
    }

    /**
     * 是否显示底部价格
     */
    fun isShowBottomPrice(isMsg: Boolean = false, isOrder : Boolean = false): Int {
        // The bottom price is hidden only for an order that is not inside a message.
        return if (isOrder && !isMsg)
            View.GONE
        else
            View.VISIBLE
    }

    /**
     * 是否显示顶部价格
     */
    fun isShowTopPrice(isSendMsg: Boolean = false): Int {
        // Because a String price is stored in currency by getPriceData, a bean whose price arrived
        // as a String hides the top price.
        return if (!isSendMsg && TextUtils.isEmpty(getPriceData()?.currency))
            View.VISIBLE
        else
            View.GONE
    }

    /**
     * 获取商品数量显示文本
     */
    fun getGoodsNum(): String {
        // Quantity 3 gives "x3"; null or 0 gives an empty string.
        return if (quantity != null && quantity != 0) "x${quantity}" else ""
    }

    /**
     * 获取属性列表
     */
    fun getAttributesStr(): String{
        // Follows the same SKU rules as isShowSpec, so the text is empty whenever there are
        // several SKUs; ["red","XL"] joins to "red、XL".
        return if (sku_list == null)
            attributes?.joinToString("、") ?: ""
        else if (sku_list.size == 1)
            sku_list[0].attributes?.joinToString("、") ?: ""
        else ""
    }

    /**
     * 获取显示的原价文本
     */
    fun getShowOriginalPrice(): String {
        return getPriceData()?.let {
            // This return leaves getShowOriginalPrice itself, since let is inline. Position 2 puts
            // the symbol after the price; any other value puts it before, so "99" with "¥" at
            // position 1 gives "¥99".
            val price  = it.original_price ?: return ""
            val position  = it.currency_symbol_position
            val symbol = it.currency_symbol ?: ""
           return if (position == 2)  "$price$symbol" else "$symbol$price"
        } ?: ""
    }

    /**
     * 获取格式化的价格（带货币符号和样式）
     */
    fun getFormattedPrice(
        context: Context,
        currencySymbol: String? = null,
        currencySymbolPosition: Int? = null
    ): Spannable {
        // 优先使用SKU价格（单个SKU时），否则使用商品价格
        val priceData = if (sku_list?.size == 1) {
            // With exactly one SKU its price is used even when it is null; there is no fallback to
            // the bean's own price in that case.
            sku_list?.firstOrNull()?.price
        } else {
            getPriceData()
        }
        
        // 货币符号优先级：参数传入 > 价格对象 > 商品中的currency字段
        val shopCurrencySymbol = currencySymbol ?: priceData?.currency_symbol ?: this.currency

        // 位置优先级：参数传入 > 价格对象 > 商品中的位置字段 > 默认位置1（前缀）
        val shopCurrencySymbolPosition = currencySymbolPosition ?: priceData?.currency_symbol_position ?: this.currency_symbol_position ?: 1
        
        // 价格优先级：current_price > min_price
        val targetPrice = priceData?.current_price ?: priceData?.min_price
        
        val symbol = shopCurrencySymbol ?: ""
        val priceText = targetPrice ?: ""

        // With no current_price and no min_price, an empty spannable is returned and no spans are
        // set.
        if(TextUtils.isEmpty(priceText)){
            return SpannableString("")
        }
        val text = if (shopCurrencySymbolPosition == 2) {
            // 后缀：235元
            "$priceText$symbol"
        } else {
            // 前缀：¥235（默认）
            "$symbol$priceText"
        }

        val spannableString = SpannableString(text)
        // Both sizes are 14sp converted to pixels for this display, so the symbol and the price
        // currently get the same size.
        val symbolSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f,
            context.resources.displayMetrics
        ).toInt()
        val priceSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 14f,
            context.resources.displayMetrics
        ).toInt()

        // 设置价格的样式
        val priceStart = text.indexOf(priceText)
        // For "¥235" the price span covers indices 1 to 4; indexOf takes the first match.
        val priceEnd = priceStart + priceText.length
        spannableString.setSpan(
            AbsoluteSizeSpan(priceSize),
            priceStart,
            priceEnd,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // 设置货币符号的样式
        if (symbol.isNotEmpty()) {
            // For the prefix case "¥235" the symbol span covers indices 0 to 1.
            val symbolStart = text.indexOf(symbol)
            val symbolEnd = symbolStart + symbol.length
            spannableString.setSpan(
                AbsoluteSizeSpan(symbolSize),
                symbolStart,
                symbolEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return spannableString
    }

    /**
     * 获取显示的价格文本（简单版本）
     */
    fun getShowPrice(currencySymbol: String?, currencySymbolPosition: Int? = null): String {
        // 优先使用SKU价格（单个SKU时），否则使用商品价格
        if (sku_list?.size == 1){
            // Here the currencySymbol and currencySymbolPosition parameters are ignored and only
            // the SKU's own symbol and position apply; current "235", symbol "元" and position 2
            // give "235 元", and a missing symbol is trimmed away.
            val skuPrice = sku_list?.firstOrNull()?.price
            if (TextUtils.isEmpty(skuPrice?.current_price))return ""
            return if (skuPrice?.currency_symbol_position == 2){
                "${skuPrice?.current_price ?: ""} ${skuPrice?.currency_symbol ?: ""}".trim()
            }else{
                "${skuPrice?.currency_symbol ?: ""} ${skuPrice?.current_price ?: ""}".trim()
            }
        }else {
            // 货币符号优先级：参数传入 > 价格对象 > 商品中的currency字段
            val finalCurrencySymbol = currencySymbol ?: getPriceData()?.currency_symbol ?: currency ?: ""

            // 位置优先级：参数传入 > 价格对象 > 商品中的位置字段
            val finalCurrencySymbolPosition = currencySymbolPosition ?: getPriceData()?.currency_symbol_position ?: this.currency_symbol_position

            // Unlike getFormattedPrice there is no min_price fallback, so a missing current_price
            // gives an empty string; a null position falls to the prefix form.
            val targetPrice =  getPriceData()?.current_price
            if (TextUtils.isEmpty(targetPrice))return ""
            return if (finalCurrencySymbolPosition == 2) {
                // 后缀：235 元
                "$targetPrice ${finalCurrencySymbol}".trim()
            } else {
                // 前缀：¥235 （默认）
                "$finalCurrencySymbol $targetPrice".trim()
            }
        }
    }

    /**
     * 获取商品封面图片URL
     * 图片优先级：images_url > main_image > image_url > spu_image
     */
    fun getGoodsCover(): String? {
        // Each step falls through only on null, so an empty images_url stops the chain and is
        // returned.
        return images_url ?: main_image ?: image_url ?: spu_image
    }
}
