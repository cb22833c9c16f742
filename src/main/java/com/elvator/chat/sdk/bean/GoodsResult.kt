package com.elvator.chat.sdk.bean

/**
 * The goods data of a scene; no member is read yet.
 */
class GoodsResult
