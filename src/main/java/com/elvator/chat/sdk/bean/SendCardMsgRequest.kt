package com.elvator.chat.sdk.bean

/**
 * A card message (type 2 SKU, 3 SPU, 4 order, 5 order list, 6 footprint, 7 FAQ) sent to a chat.
 */
data class SendCardMsgRequest(
    val chat_id: String?,
    val session_id: String?,
    val type: Int,
    val goods_info: Any,
)
