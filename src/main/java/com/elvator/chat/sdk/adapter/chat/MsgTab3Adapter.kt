/*
 * Binds a list of tab pages, each holding a nested list shown by its own MsgListAdapterV2 that
 * shares the same activity, view model, message and business type. setNewInstance records the
 * largest item count across all tabs before handing the list on. convert passes that count to
 * every nested adapter as maxSize, then sizes each page and applies its margins.
 */
package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.MsgTabItemBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.databinding.StarItemMsgTab3Binding
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

class MsgTab3Adapter(private val activity: Activity, private val viewModel: ChatViewModel?,
                    private val msg: Message, private val businessType: String?) :
    BaseQuickAdapter<MsgTabItemBean, BaseDataBindingHolder<StarItemMsgTab3Binding>>(R.layout.star_item_msg_tab3) {

    private var maxItemSize = 0
    /**
     * Uses the screen height in landscape and the width otherwise, minus 185dp; for example, a
     * 1080px-wide portrait screen at density 3 gives about 1080 - 555 = 525px.
     */
    private val contentMaxWidth by lazy { (if (WCommonUtil.isLandscape(context)) ScreenUtils.getScreenHeight(context) else ScreenUtils.getScreenWidth(context)) - ScreenUtils.dp2px(context, 185F) }

    private val dp8 by lazy { ScreenUtils.dp2px(context, 8F) }

    var checkedTabIndex = 0

    override fun setNewInstance(list: MutableList<MsgTabItemBean>?) {
        if (list != null) {
            // A tab with null items counts as zero, and an empty list yields null, so maxItemSize
            // becomes 0.
            val maxSizeMsgTab = list.maxByOrNull { it.items?.size ?: 0 }
            maxItemSize = maxSizeMsgTab?.items?.size ?: 0
        } else {
            maxItemSize = 0
        }
        // maxItemSize is set before the super call, so rows bound after the refresh read the new
        // value.
        super.setNewInstance(list)
    }

    override fun convert(holder: BaseDataBindingHolder<StarItemMsgTab3Binding>, item: MsgTabItemBean) {
        holder.dataBinding?.apply {

            val layoutParams = ViewGroup.MarginLayoutParams(root.layoutParams)
            layoutParams.width = contentMaxWidth
            // Only the first page gets a start margin, so later pages are spaced by their 8dp end
            // margins alone.
            layoutParams.marginStart = if (holder.absoluteAdapterPosition == 0) {
                dp8
            } else {
                0
            }
            layoutParams.marginEnd = dp8
            root.layoutParams = layoutParams

            model = item
            // A fresh nested adapter is made on every bind, so maxSize is set before its data is
            // supplied.
            val msgListAdapterV2 = MsgListAdapterV2(activity, viewModel, msg, businessType)
            msgListAdapterV2.maxSize = maxItemSize
            rv.adapter = msgListAdapterV2
            msgListAdapterV2.setNewInstance(item.items)
        }
    }
}
