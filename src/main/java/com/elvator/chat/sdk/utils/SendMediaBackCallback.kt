package com.elvator.chat.sdk.utils

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message

/**
 * The last file of a media message is up at downLoadUrl (path): a video's thumbnail or an image's
 * original. The message's content template gets the URLs, keys, size and duration, and the
 * message is saved.
 */
class SendMediaBackCallback(
    private val isVideo: Boolean, private val downLoadUrl: DownLoadUrl,
    private val path: String, private val mediaUtils: MediaUtils
) : UploadCallback {
    override fun back(any: Any, msg: Message) {
        // resource_url_2 goes before resource_url, and both before url_2, which they contain.
        if (isVideo) {
            msg.video_thumb_url = downLoadUrl.url
            msg.thumb_resource_key = downLoadUrl.resource_key
            msg.content = msg.content.replace("resource_url_2", "${msg.thumb_resource_key}")
                .replace("resource_url", "${msg.resource_key}").replace("url_1", "${msg.video_url}")
                .replace("url_2", "${msg.video_thumb_url}").replace("num_1", "${msg.video_thumb_width}")
                .replace("num_2", "${msg.video_thumb_height}").replace("num_3", "${msg.duration}")
        } else {
            msg.image_url = downLoadUrl.url
            msg.resource_key = downLoadUrl.resource_key
            msg.content = msg.content.replace("resource_url_2", "${msg.resource_key}")
                .replace("resource_url", "${msg.thumb_resource_key}").replace("img_url", "${msg.image_thumb_url}")
                .replace("data_2", "${msg.image_url}").replace("num_1", "${msg.image_width}")
                .replace("num_2", "${msg.image_height}")
        }
        IMDataBase.getInstance(MediaUtils.mContext).saveMessage(msg, true)
    }
}
