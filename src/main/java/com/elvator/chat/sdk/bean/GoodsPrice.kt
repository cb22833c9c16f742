package com.elvator.chat.sdk.bean

/**
 * A goods price. A price given as a plain string arrives as currency alone.
 * currency_symbol_position: 1 puts the symbol before the price, 2 after it.
 */
data class GoodsPrice(
    val currency: String? = null,
    val current_price: String? = null,
    val min_price: String? = null,
    val original_price: String? = null,
    val currency_symbol: String? = null,
    val currency_symbol_position: Int? = null,
)
