package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.UploadBean
import com.elvator.chat.sdk.common.listener.PublicCallback

/**
 * WsUploadFile's video is up (or failed): callback gets its UploadBean, or -1.
 */
class VideoUploadCallback(
    private val upload: UploadBean, private val data: DownLoadUrl,
    private val callback: PublicCallback?, private val wsUploadFile: WsUploadFile
) : PublicCallback {
    override fun back(any: Any?) {
        callback?.back(if (any == -1) -1 else upload)
    }
}
