package com.elvator.chat.sdk.common.listener

import com.elvator.chat.sdk.entity.Message

/**
 * Hands on the upload slot (DownLoadUrl) that was got for a message's file.
 */
interface UploadCallback {
    fun back(any: Any, msg: Message)
}
