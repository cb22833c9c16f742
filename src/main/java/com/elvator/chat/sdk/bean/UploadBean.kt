package com.elvator.chat.sdk.bean

/**
 * A picture or video that WsUploadFile puts up: its file name, its type (image or video) and the
 * key that names it on the server once it has an upload slot.
 */
data class UploadBean(
    val name: String?,
    val type: String,
    var resource_key: String? = null,
)
