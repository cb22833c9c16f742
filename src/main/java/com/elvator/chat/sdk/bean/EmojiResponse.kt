package com.elvator.chat.sdk.bean

/**
 * The open gateway's emoji list.
 */
data class EmojiResponse(
    val items: List<EmojiDataBean>? = null,
)
