package com.elvator.chat.sdk.bean

/**
 * A goods request: scene 2 a SKU, 3 a SPU, 4 an order, 5 the order list, 6 the footprints; only
 * the scene's part is set.
 */
data class GoodsInfoRequest(
    val scene: Int,
    var sku_detail_req: Map<String, Any>? = null,
    var spu_detail_req: Map<String, Any>? = null,
    var order_detail_req: Map<String, Any>? = null,
    var order_list_req: OrderListReq? = null,
    var footprint_list_req: OrderListReq? = null,
)
