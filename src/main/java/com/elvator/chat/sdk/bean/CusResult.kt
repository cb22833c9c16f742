package com.elvator.chat.sdk.bean

/**
 * The customer's login result.
 */
data class CusResult(
    val session_id: String? = null,
)
