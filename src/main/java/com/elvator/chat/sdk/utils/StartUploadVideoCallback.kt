package com.elvator.chat.sdk.utils

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.entity.Message

/**
 * A video message's video is up at data; its thumbnail goes up next (MediaUtils.sendMedia).
 */
class StartUploadVideoCallback(private val data: DownLoadUrl, private val mediaUtils: MediaUtils) : UploadCallback {
    override fun back(any: Any, msg: Message) {
        msg.video_url = data.url
        msg.resource_key = data.resource_key
        mediaUtils.sendMedia(msg.video_thumb_path ?: "", true, msg)
    }
}
