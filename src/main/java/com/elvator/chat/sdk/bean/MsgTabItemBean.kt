package com.elvator.chat.sdk.bean

/**
 * One tab page of a tab message: the rows that MsgListAdapterV2 lists.
 */
data class MsgTabItemBean(
    val items: MutableList<ContentListBean>? = null,
)
