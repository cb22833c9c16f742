package com.elvator.chat.sdk.bean

/**
 * A goods item's stock; no member is read yet.
 */
class GoodsStock
