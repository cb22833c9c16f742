package com.elvator.chat.sdk.http.result

import com.elvator.chat.sdk.entity.Message

/**
 * The messages of a chat after a given message.
 */
data class LoadOldMsg(
    val items: List<Message>? = null,
)
