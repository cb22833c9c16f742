package com.elvator.chat.sdk.bean

/**
 * A rating of a chat (chatFlowId): a score of 1 to 5 stars and the comment text.
 */
data class CommentRequestBean(
    val content: String? = null,
    val score: Int? = null,
    val chatFlowId: String? = null,
)
