package com.elvator.chat.sdk.adapter.chat

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ContentListBean
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * The rows of one list in a message. A list shorter than maxSize is filled with blank rows, so that
 * the tab pages of one message are of equal height.
 */
class MsgListAdapterV2(private val activity: Activity, private val viewModel: ChatViewModel?,
                       private val msg: Message, private val businessType: String?) :
    BaseQuickAdapter<ContentListBean, BaseViewHolder>(R.layout.star_item_msg_list) {

    var maxSize = 0

    override fun setNewInstance(list: MutableList<ContentListBean>?) {
        val rows = list.orEmpty().toMutableList()
        while (rows.size < maxSize) rows.add(ContentListBean())
        super.setNewInstance(rows)
    }

    override fun convert(holder: BaseViewHolder, item: ContentListBean) {
        holder.setText(R.id.tv_content, item.content)
    }
}
