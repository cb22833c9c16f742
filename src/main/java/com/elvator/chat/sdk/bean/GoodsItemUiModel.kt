package com.elvator.chat.sdk.bean

/**
 * A goods card as shown: its data and whether it stands in a chat message or an order list.
 */
data class GoodsItemUiModel(
    val module: GoodsDataBeans,
    val isMsg: Boolean = false,
    val isOrder: Boolean = false,
)
