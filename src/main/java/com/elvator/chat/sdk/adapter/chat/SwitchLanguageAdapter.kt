package com.elvator.chat.sdk.adapter.chat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.LanguageBean

/**
 * The languages to switch to, one marked. A tap moves the mark to the tapped language and hands
 * it to callback.
 */
class SwitchLanguageAdapter(private val callback: (LanguageBean) -> Unit) :
    BaseQuickAdapter<LanguageBean, BaseViewHolder>(R.layout.star_item_switch_language) {

    /**
     * The marked language, kept also while a search hides it, so that a new choice can unmark it.
     */
    private var checked: LanguageBean? = null

    init {
        setOnItemClickListener { _, _, position ->
            checked?.setCheck(false)
            data.forEach { it.setCheck(false) }
            checked = getItem(position).apply { setCheck(true) }
            notifyDataSetChanged()
            callback.invoke(getItem(position))
        }
    }

    override fun convert(holder: BaseViewHolder, item: LanguageBean) {
        if (item.isCheck()) checked = item
        holder.setText(R.id.tv_language, item.text)
        holder.setVisible(R.id.tv_check, item.isCheck())
    }
}
