package com.elvator.chat.sdk.socket

import android.content.Context
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message

/**
 * The chat's message channel: a message that could not be sent is marked failed in the store.
 */
class SocketUtil private constructor() {
    private lateinit var context: Context

    fun setMsgFailed(msg: Message) {
        msg.msg_status = Constants.SEND_MESSAGE_FAILED
        IMDataBase.getInstance(context).saveMessage(msg, true)
    }

    companion object {
        private val instance by lazy { SocketUtil() }

        @JvmStatic
        fun getInstance(context: Context): SocketUtil = instance.also { it.context = context }
    }
}
