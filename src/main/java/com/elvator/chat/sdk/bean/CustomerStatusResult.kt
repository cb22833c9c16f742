package com.elvator.chat.sdk.bean

/**
 * The customer status of a chat.
 */
data class CustomerStatusResult(
    val complaint: ComplaintBean? = null,
)
