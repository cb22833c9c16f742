package com.elvator.chat.sdk.bean

/**
 * A message whose content is JSON; msg is its text.
 */
data class MsgContentBean(
    val msg: String? = null,
)
