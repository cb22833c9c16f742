package com.elvator.chat.sdk.bean

/**
 * An upload slot: the URL the file is put to and the key that names it on the server.
 */
data class DownLoadUrl(
    val url: String? = null,
    val resource_key: String? = null,
)
