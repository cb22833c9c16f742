package com.elvator.chat.sdk.bean

/**
 * The message view config answer.
 */
data class MsgViewResult(
    val msg_view: List<MsgViewBean>? = null,
)
