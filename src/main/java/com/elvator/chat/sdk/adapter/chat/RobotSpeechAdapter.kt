package com.elvator.chat.sdk.adapter.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.ContentListBean

/**
 * The speeches of a robot's speech message (msg_type 18), one row of text each.
 */
class RobotSpeechAdapter : BaseQuickAdapter<ContentListBean, BaseViewHolder>(R.layout.star_item_msg_list) {

    override fun convert(holder: BaseViewHolder, item: ContentListBean) {
        holder.setText(R.id.tv_content, item.content)
    }
}
