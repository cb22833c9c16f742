package com.elvator.chat.sdk.bean

/**
 * One SKU of a goods item.
 */
data class SkuItemData(
    val price: GoodsPrice? = null,
    val attributes: List<String>? = null,
)
