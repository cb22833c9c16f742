package com.elvator.chat.sdk.bean

/**
 * A session's info: its head picture.
 */
data class SessionInfoBean(
    val session_id: String? = null,
    val head_url: String? = null,
)
