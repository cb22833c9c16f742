package com.elvator.chat.sdk.bean

/**
 * The SDK init answer: the app's auth token (Xh-Auth-Token of every later request) and its key.
 */
data class InitResult(
    val token: String = "",
    val app_key: String? = null,
)
