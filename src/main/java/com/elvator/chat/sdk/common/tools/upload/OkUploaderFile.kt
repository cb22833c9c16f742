package com.elvator.chat.sdk.common.tools.upload

import android.webkit.MimeTypeMap
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.socket.SocketUtil
import com.star.sdk.picselection.bean.FileDetails
import java.io.File
import java.io.IOException

/**
 * Puts a local image or video to the upload URL that the server handed out (FileUploader).
 */
object OkUploaderFile {

    /**
     * A message's file: callback gets the server's answer with the message; when the upload
     * fails the message is marked failed.
     */
    fun uploadFile(url: String?, path: String?, msg: Message, isVideo: Boolean, callback: UploadCallback) =
        uploadFile(url, path, isVideo) {
            if (it == -1) SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg) else callback.back(it!!, msg)
        }

    /**
     * callback gets the server's answer ("" for none), or -1 when there is no URL or file or the
     * upload fails. The type is the file suffix's, else JPEG or MP4.
     */
    fun uploadFile(url: String?, path: String?, isVideo: Boolean, callback: PublicCallback) {
        val file = path?.let { File(it) }
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file?.extension)
        val details = FileDetails(file = file, fileName = file?.name, size = file?.length(),
            mimeType = mimeType ?: if (isVideo) "video/mp4" else "image/jpeg")
        val listener = object : UploadFileCallback {
            override fun onStart() {}

            override fun onProgress(currentBytes: Long, totalBytes: Long, percent: Int, speed: Double) {}

            override fun onFailure(e: IOException) = callback.back(-1)

            override fun onSuccess(response: String?) = callback.back(response ?: "")
        }
        if (url == null || FileUploader.upload(ChatApplication.INSTANT, url, details, listener) == null) callback.back(-1)
    }
}
