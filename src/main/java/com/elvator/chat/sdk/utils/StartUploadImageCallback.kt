package com.elvator.chat.sdk.utils

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.entity.Message

/**
 * An image message's compressed copy is up at data: it is the message's thumbnail, and the
 * original goes up next (MediaUtils.sendMedia).
 */
class StartUploadImageCallback(private val data: DownLoadUrl, private val mediaUtils: MediaUtils) : UploadCallback {
    override fun back(any: Any, msg: Message) {
        msg.image_thumb_url = data.url
        msg.thumb_resource_key = data.resource_key
        mediaUtils.sendMedia(msg.image_path ?: "", false, msg)
    }
}
