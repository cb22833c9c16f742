package com.elvator.chat.sdk.bean

/**
 * The customer login answer: the chat of the session.
 */
data class LoginCustomerResult(
    val chat_id: String? = null,
)
