package com.elvator.chat.sdk.utils

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.upload.UploadManager
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.star.sdk.picselection.bean.FileDetails

/**
 * A file message's upload slot: its URL and key go into the message (the content's filePath),
 * which is saved, and the file goes up through UploadManager under the message's id, where its
 * progress and end are published.
 */
class UploadFileCallback(private val m: Message, private val info: FileDetails) : UploadCallback {
    override fun back(any: Any, msg: Message) {
        val data = any as DownLoadUrl
        m.resource_key = data.resource_key
        m.content = m.content.replace("filePath", "${data.url}")
        IMDataBase.getInstance(MediaUtils.mContext).saveMessage(m, true)
        UploadManager.uploadFile(MediaUtils.mContext!!, data.url!!, m.message_id, info)
    }
}
