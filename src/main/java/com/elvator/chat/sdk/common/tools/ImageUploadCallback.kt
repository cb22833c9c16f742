package com.elvator.chat.sdk.common.tools

import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.UploadBean
import com.elvator.chat.sdk.common.listener.PublicCallback

/**
 * WsUploadFile's picture is up (or failed): callback gets its UploadBean, or -1.
 */
class ImageUploadCallback(
    private val data: DownLoadUrl, private val upload: UploadBean, private val callback: PublicCallback?
) : PublicCallback {
    override fun back(any: Any?) {
        callback?.back(if (any == -1) -1 else upload)
    }
}
