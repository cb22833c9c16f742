/*
 * Uploads a picked image or video in two steps. It first asks the server for an upload URL and
 * resource key for the file kind, then sends the local file to that URL. The outcome goes to the
 * given callback, and -1 means no URL was returned.
 */
package com.elvator.chat.sdk.common.tools

import android.content.Context
import com.google.gson.Gson
import com.star.sdk.picselection.bean.LocalMediaBean
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.UploadBean
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.tools.upload.OkUploaderFile
import com.elvator.chat.sdk.http.ConnectionUtil

/**
 * 上传
 */
class WsUploadFile(val context: Context) {


    private val _gson: Gson by lazy { Gson() }
    fun startUpload(localMedia: LocalMediaBean, callback: PublicCallback?) {
        // A MIME type starting with "video" picks the "video" type and the mp4 extension. Anything
        // else is treated as an image and sent as jpg.
        val isVideo = localMedia.mimeType.startsWith("video")
        val upload = UploadBean(
            localMedia.fileName,
            type = if (isVideo) "video" else "image"
        )
        val ext = if (isVideo) "mp4" else "jpg"
        ConnectionUtil.getInstance().uploadFileUrl(
            upload.type,
            MConstant.cusResultBean?.session_id,
            ext
        ) {
            // A null reply reports -1 and stops, so no file upload is started.
            it ?: run {
                callback?.back(-1)
                return@uploadFileUrl
            }
            val data = it as DownLoadUrl
            // The resource key is stored on the upload bean before the transfer starts, so the
            // callbacks receive it already filled in.
            upload.resource_key = data.resource_key
            if (isVideo) {
                OkUploaderFile.uploadFile(
                    data.url, localMedia.videoPath, isVideo,
                    VideoUploadCallback(upload, data, callback, this@WsUploadFile)
                )
            } else {
                // Uses the compressed image when one exists and otherwise falls back to the
                // original path.
                OkUploaderFile.uploadFile(
                    data.url, localMedia.compressImgPath ?: localMedia.originalImgPath,
                    isVideo, ImageUploadCallback(data, upload, callback)
                )
            }
        }
    }
}
