/*
 * Builds outgoing chat messages for files, images and videos, saves them locally and starts
 * uploading their media. Each path fills a Message, often with an HTML-like tag template, and
 * saves it through IMDataBase. It then hands the message to the caller's Callback and asks
 * ConnectionUtil for an upload URL. For images and videos, the returned DownLoadUrl goes to
 * OkUploaderFile along with a callback object that holds this instance. The singleton keeps the
 * Context used for database and thumbnail work, and the session id from MConstant.cusResultBean
 * becomes the sender and upload owner.
 */
package com.elvator.chat.sdk.utils

import android.content.Context
import android.provider.MediaStore
import android.text.TextUtils
import com.star.sdk.picselection.bean.FileDetails
import com.star.sdk.picselection.bean.LocalMediaBean
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil.getFileSuffix
import com.elvator.chat.sdk.common.tools.upload.OkUploaderFile
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.ConnectionUtil
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.socket.SocketUtil
import java.io.File
import java.util.UUID

class MediaUtils {

    /**
     * Tag templates whose quoted placeholder words can be swapped with String.replace; here only
     * the file template is filled, while images and videos store their template as is.
     */
    private val imageStyle: String =
        "<img src=\"img_url\" data-src=\"data_2\" width=\"num_1\" height=\"num_2\" resource-key=\"resource_url\" data-resource-key=\"resource_url_2\">"
    private val videoStyle: String =
        "<video src=\"url_1\" data-image=\"url_2\" width=\"num_1\" height=\"num_2\" duration=\"num_3\" resource-key=\"resource_url\" data-resource-key=\"resource_url_2\">"
    private val fileStyle: String =
        "<file src=\"filePath\" name=\"fileName\" size=\"fileSize\" type=\"fileType\" ext=\"fileSuffix\" icon=\"fileIcon\">"

    /**
     * Null values fall back to defaults in the tag: name and suffix become empty, size becomes 0
     * and mime type becomes file. The src attribute keeps its filePath token.
     */
    fun uploadFile(m: Message,info: FileDetails,callback: Callback?) {
        
        m.fileInfo = info
        m.content = fileStyle.replace(
            "fileName",
            info.fileName ?: ""
        ).replace("fileSize", (info.size ?: 0L).toString()).replace(
            "fileType", info.mimeType ?: "file"
        ).replace(
            "fileSuffix", info.fileSuffix ?: ""
        ).replace("fileIcon", "")

        // The message is saved and passed to the callback before the upload URL is requested, so
        // the caller already holds it when the upload starts.
        IMDataBase.getInstance(mContext).saveMessage(
            m,false
        )
        callback?.back(m)

        ConnectionUtil.getInstance().uploadFileUrl("file",MConstant.cusResultBean?.session_id,info.fileSuffix,m, UploadFileCallback(m,info))
    }

    /**
     * Only routing fields are copied into a fresh Message, so the caller's m is never modified.
     */
    fun uploadMediaFile(m: Message,localMedia: LocalMediaBean,callback: Callback?) {
        val newMsg  = Message()
        newMsg.chatId = m.chatId
        newMsg.chat_type = m.chat_type
        newMsg.receive = m.receive
        newMsg.msg_type = m.msg_type
        newMsg.presetSeq = m.presetSeq

        // Video is chosen only when the mime type starts with video and a video path exists.
        // Otherwise a non-empty original image path selects an image. If neither holds, nothing is
        // saved and the callback is never called.
        if(localMedia.mimeType.startsWith("video") && !TextUtils.isEmpty(localMedia.videoPath)){ // 文件上传--视频
            uploadFileVideo(newMsg,localMedia,callback)
        } else if(!TextUtils.isEmpty(localMedia.originalImgPath)){

            // Time is stored in seconds, not milliseconds.
            newMsg.sendTime = System.currentTimeMillis() / 1000
            newMsg.content = imageStyle

            newMsg.image_path = localMedia.originalImgPath
            // The compressed path is the one startUpload sends for images.
            newMsg.image_thumb_path = localMedia.compressImgPath
            newMsg.image_height = localMedia.height
            newMsg.image_width = localMedia.width

            buildMediaMessage(newMsg,callback,false)
        }
    }

    // 视频上传
    private fun uploadFileVideo(msgBean: Message,localMedia: LocalMediaBean,callback: Callback?) {
        msgBean.sendTime = System.currentTimeMillis() / 1000
        msgBean.content = videoStyle

        // If no thumbnail is produced, the thumb path and size stay unset. If only the save fails,
        // the size is still recorded.
        val bitmap = Util.getVideoThumbnail(localMedia.videoPath, MediaStore.Video.Thumbnails.MINI_KIND,mContext)
        if(bitmap != null){
            val file = Util.saveBitmap(System.currentTimeMillis().toString() + ".jpg",bitmap,mContext)
            if(file!= null){
                msgBean.video_thumb_path = file.path
            }
            msgBean.setVideo_thumb_width(bitmap.width)
            msgBean.setVideo_thumb_height(bitmap.height)
        }

        msgBean.video_path = localMedia.videoPath
        // Milliseconds are converted to whole seconds by integer division, for example 12345
        // becomes 12.
        msgBean.duration = localMedia.duration.toInt() / 1000

        buildMediaMessage(msgBean,callback,true)
    }

    private fun buildMediaMessage(msgBean: Message,callback: Callback?,isVideo: Boolean){
        msgBean.item_type = 0
        msgBean.isSelf = true
        msgBean.contentType = 2
        msgBean.createTime = System.currentTimeMillis() / 1000
        msgBean.sender = MConstant.cusResultBean?.session_id
        msgBean.msg_status = Constants.SEND_MESSAGE_LOADING
        // The id hashes the session id text plus a random UUID; a null session contributes the
        // text null.
        msgBean.message_id = Util.hashKeyForDisk((MConstant.cusResultBean?.session_id).toString() + UUID.randomUUID())
        IMDataBase.getInstance(mContext).saveMessage(
            msgBean,false
        )

        startUpload(msgBean,callback,isVideo)
    }

    /**
     * Runs after the message is stored; the callback fires before the URL request. A path without
     * a suffix falls back to mp4 for video and jpg for images.
     */
    fun startUpload(msgBean: Message,callback: Callback?,isVideo: Boolean){

        callback?.back(msgBean)

        val mediaPath = if(isVideo){
            msgBean.video_path
        } else {
            msgBean.image_thumb_path
        }

        var suffix = mediaPath.getFileSuffix()
        if(TextUtils.isEmpty(suffix)){
            suffix = if(isVideo) "mp4" else "jpg"
        }

        ConnectionUtil.getInstance().uploadFileUrl(if(isVideo) "video" else "image",MConstant.cusResultBean?.session_id,suffix,msgBean, object: UploadCallback{
            // The video branch reads the path from the returned msg, while the image branch uses
            // the path captured before the request.
            override fun back(any: Any,msg:Message) {
                var data = any as DownLoadUrl

                if(isVideo){

                    // 上传视频
                    OkUploaderFile.uploadFile(data.url,msg.video_path,msg,isVideo,StartUploadVideoCallback(data, this@MediaUtils))

                } else {

                    // 上传图片
                    OkUploaderFile.uploadFile(data.url,mediaPath,msg,isVideo,StartUploadImageCallback(data, this@MediaUtils))
                }
            }
        })
    }

    /**
     * An empty path marks the message failed and stops. The URL request always uses type image;
     * isVideo only reaches OkUploaderFile and the callback.
     */
    fun sendMedia(path: String, isVideo: Boolean, msgBean: Message) {
        if (TextUtils.isEmpty(path)) {
            SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msgBean)
            return;
        }

        // 获取图片资源文件后缀名
        val fileSuffix = path.getFileSuffix()
        var suffix = fileSuffix
        if (TextUtils.isEmpty(suffix)) {
            val file = File(path)
            val fileName = file.name
            // With no dot, lastIndexOf gives -1, so substring(0) yields the whole name, for
            // example photo stays photo.
            val start = fileName.lastIndexOf(".")
            suffix = fileName.substring(start + 1)
        }
        // Logs the first suffix lookup, not the fallback value.
        com.star.sdk.picselection.tools.WCommonUtil.wLog("media_path:$path--suffix:$fileSuffix")

        // 上传之前先获取上传图片路径和参数
        ConnectionUtil.getInstance().uploadFileUrl("image",MConstant.cusResultBean?.session_id,suffix,msgBean, object: UploadCallback {
            override fun back(any: Any,msg:Message) {
                var downLoadUrl = any as DownLoadUrl

                OkUploaderFile.uploadFile(downLoadUrl.url, path, msg, isVideo,SendMediaBackCallback(isVideo, downLoadUrl, path, this@MediaUtils))
            }
        })
    }

    companion object {
        internal var mContext: Context? = null

        private var instance: MediaUtils? = null

        /**
         * The context is stored only on the first call; contexts passed to later calls are
         * ignored.
         */
        @Synchronized
        fun getInstance(context: Context): MediaUtils {
            if (MediaUtils.instance == null) {
                mContext = context
                MediaUtils.instance = MediaUtils()
            }
            return MediaUtils.instance!!
        }

    }
}
