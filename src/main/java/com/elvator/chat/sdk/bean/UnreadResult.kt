package com.elvator.chat.sdk.bean

/**
 * The number of unread messages of the token's chat.
 */
data class UnreadResult(
    val unread: Int? = null,
)
