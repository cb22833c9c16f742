/*
 * Tests MsgTab3Adapter as a horizontal pager of message tabs. Each page gets a fixed width of
 * screen width minus 185dp and an 8dp end margin, and only the first page gets an 8dp start
 * margin. Each page's inner list is sized to the longest tab, so a shorter tab is filled with rows
 * that have no text.
 */
package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.bean.ContentListBean
import com.elvator.chat.sdk.bean.MsgTabItemBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.entity.Message
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MsgTab3AdapterTest {

    @Test
    fun tabPagesHaveEqualItemCountsAndOnlyTheFirstALeadingMargin() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The outer list scrolls sideways, and each of its items is one tab page.
        val pages = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) }
        activity.setContentView(pages)
        val adapter = MsgTab3Adapter(activity, null, Message(), null)
        pages.adapter = adapter
        val rows = { n: Int -> MutableList(n) { ContentListBean("row $it") } }
        // There are two tabs, with 3 rows and 1 row, so the second tab must be filled up to match
        // the first.
        adapter.setNewInstance(mutableListOf(MsgTabItemBean(rows(3)), MsgTabItemBean(rows(1))))
        pages.measure(0, 0)
        // An explicit 2000x1000 layout makes the RecyclerView bind view holders for both
        // positions, so findViewHolderForAdapterPosition can return them.
        pages.layout(0, 0, 2000, 1000)

        val dp8 = ScreenUtils.dp2px(activity, 8f)
        // For example, on a 1080px-wide screen at density 2, 185dp is 370px, so each page is 710px
        // wide.
        val width = ScreenUtils.getScreenWidth(activity) - ScreenUtils.dp2px(activity, 185f)
        (0..1).forEach { position ->
            val page = pages.findViewHolderForAdapterPosition(position)!!.itemView
            val params = page.layoutParams as ViewGroup.MarginLayoutParams
            assertEquals(listOf(width, if (position == 0) dp8 else 0, dp8),
                listOf(params.width, params.marginStart, params.marginEnd))
            val list = page.findViewById<RecyclerView>(com.elvator.chat.sdk.R.id.rv)!!
            // Both inner lists report 3 items, including the one built from a single row.
            assertEquals(3, list.adapter!!.itemCount)
        }
        val second = pages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(com.elvator.chat.sdk.R.id.rv)!!
        // The second tab keeps its own row first; the added rows have no content, which orEmpty
        // turns into "".
        assertEquals(listOf("row 0", ""), (0..1).map { (second.adapter as MsgListAdapterV2).data[it].content.orEmpty() })
    }
}
