package com.elvator.chat.sdk.http

import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.vm.ChatViewModel

/**
 * The chat's requests made away from a screen. Each goes through a ChatViewModel of its own, so it
 * reaches the API's base URL as it is set at the time; a missing session id or suffix is sent
 * empty.
 */
class ConnectionUtil private constructor() {

    /** The upload slot (DownLoadUrl) of a message's file goes to callback; without one the message has failed. */
    fun uploadFileUrl(type: String, sessionId: String?, suffix: String?, msg: Message, callback: UploadCallback?) =
        ChatViewModel().upLoadAwsUrl(type, sessionId ?: "", suffix ?: "", msg, callback)

    /** The upload slot (DownLoadUrl), or null, goes to callback. */
    fun uploadFileUrl(type: String, sessionId: String?, suffix: String?, callback: Callback?) =
        ChatViewModel().upLoadAwsUrl(type, sessionId ?: "", suffix ?: "", callback)

    companion object {
        private val connectionUtil by lazy { ConnectionUtil() }

        @JvmStatic
        fun getInstance(): ConnectionUtil = connectionUtil
    }
}
