package com.elvator.chat.sdk.bean

/**
 * A login request; a guest login gets a session of its own, which a later player login binds to.
 */
data class CusRequestBean(
    val isGuest: Boolean = false,
)
