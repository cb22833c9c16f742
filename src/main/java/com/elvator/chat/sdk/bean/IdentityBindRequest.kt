package com.elvator.chat.sdk.bean

/**
 * Binds a guest session to the player's session.
 */
data class IdentityBindRequest(
    val guest_session_id: String,
    val player_session_id: String,
)
