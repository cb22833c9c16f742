package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.MediaConfigBean
import com.elvator.chat.sdk.bean.ProjectConfigItem
import com.google.gson.Gson

/**
 * The chat SDK's shared state: one Gson, the upload formats the app config allows and the
 * customer's session.
 */
object MConstant {
    val gson = Gson()

    /** The app config's allowed image and video formats; null allows every format. */
    var appConfigBean: MediaConfigBean? = null

    /** The customer's session; its session_id marks the messages the player sent. */
    var cusResultBean: CusResult? = null

    /** The app's key from the SDK init. */
    var APP_KEY: String? = null

    /** The app config; whether recalled messages are shown comes from it. */
    var projectConfig: ProjectConfigItem? = null
    var showRecallMessage = false

    /** Whether a player login binds the guest session saved on this device to the player. */
    var IS_BIND_GUEST_TO_PLAYER: Boolean? = null

    /** The player and the FireBase token reported for the player. */
    var PLAYER_ID: String? = null
    var FIREBASE_TOKEN: String? = null

    /** The chat's language. */
    var LANGUAGE_CODE: String? = null

    /** Nothing turns the chat log off, so it is always written. */
    fun isShowLog(): Boolean = true
}
