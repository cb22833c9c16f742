package com.elvator.chat.sdk.bean

/**
 * One row of a message's list: its text.
 */
data class ContentListBean(
    val content: String? = null,
)
