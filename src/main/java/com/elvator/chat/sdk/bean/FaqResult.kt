package com.elvator.chat.sdk.bean

/**
 * The FAQ search answer.
 */
data class FaqResult(
    val items: List<FaqBean>? = null,
)
