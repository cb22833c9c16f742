package com.elvator.chat.sdk.bean

/**
 * A message and how many have read it (group chats).
 */
data class MessageReceipt(
    val message_id: String? = null,
    val read_number: Int? = null,
)
