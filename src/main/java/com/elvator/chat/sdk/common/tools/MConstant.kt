package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.MediaConfigBean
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

    /** Nothing turns the chat log off, so it is always written. */
    fun isShowLog(): Boolean = true
}
