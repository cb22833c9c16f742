package com.elvator.chat.sdk.bean

/**
 * The comment already submitted for a chat, as a message.
 */
data class CommentInfoResult(
    val items: MsgContentBean? = null,
)
