package com.elvator.chat.sdk.bean

/**
 * The goods answer.
 */
data class GoodsResponse(
    val result: GoodsResult? = null,
)
