package com.elvator.chat.sdk.bean

/**
 * A page of the order list (order_id_list) or of a goods item's footprints (spu_id).
 */
data class OrderListReq(
    val order_id_list: List<String>? = null,
    val spu_id: String? = null,
    val page: Int = 1,
    val page_size: Int = 20,
)
