/*
 * Tracks downloads by URL, each with its Job and target File, and offers helpers that open
 * downloaded or local files. startDownload starts a job through DownloadUtil only for a URL
 * beginning with "http" that has no active job, and records it in downloadJobs. The cancel methods
 * cancel the job, launch cleanup on the object's IO scope and drop the map entry.
 * useExternalOpenFile hands a file to another app through a FileProvider URI, and openFile routes
 * a FileDetails to in-app preview, the browser or HandlerFileActivity by its type.
 */
package com.elvator.chat.sdk.common.tools.downLoad

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.text.TextUtils

import androidx.core.content.FileProvider

import com.star.sdk.picselection.bean.FileDetails
import com.elvator.chat.sdk.activity.HandlerFileActivity
import com.elvator.chat.sdk.activity.NPreViewActivity
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.WCommonUtil

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object StarDownloadManager {

    /**
     * 下载信息
     */
    internal data class DownloadInfo(
        val job: Job, // 协程任务
        val file: File, // 文件实体
    )

    // IO 线程的 CoroutineScope
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    //下载任务 / 下载任务标识
    internal val downloadJobs = mutableMapOf<String, DownloadInfo>()

    // 从 URL 获取文件名
    private fun getFileNameFromUrl(url: String): String {
        return url.substring(url.lastIndexOf('/') + 1)
    }

    /**
     * 开始下载单个文件
     * @param context 上下文
     * @param fileUrl 文件链接
     * @param fileName 文件名（若为null则使用链接获取名字）
     * @param destinationDir 文件存储目录（若null则尝试获取手机外部存储上的下载目录）
     * @param callback 下载回调
     */
    fun startDownload(
        context: Context,
        fileUrl: String?,
        destinationDir: File? = null,
        fileName: String? = null,
        callback: DownloadCallback
    ) {
        // 检查链接是否有效且未在下载
        if (fileUrl?.startsWith("http") == true && !isDownloading(fileUrl)) {
            val fileNameToUse = fileName ?: getFileNameFromUrl(fileUrl)
            // getExternalFilesDir returns null when external storage is unavailable, and that case
            // is reported through onError.
            val fileDir = destinationDir ?: context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            if (fileDir == null) {
                callback.onError(Exception("External storage not available."))
                return
            }
            val file = File(fileDir, fileNameToUse)
            val job = DownloadUtil.downloadFile(
                context, fileUrl, destinationDir, fileName, jobCallback(callback, fileUrl)
            )
            downloadJobs[fileUrl] = DownloadInfo(job, file)
        }
    }

    /**
     * 取消下载（通过fileUrl）
     * @param fileUrl 文件链接
     */
    fun cancelDownload(fileUrl: String) {
        downloadJobs[fileUrl]?.let { downloadInfo ->
            downloadInfo.job.cancel()
            // Cleanup runs in a new coroutine on the IO scope, so the caller is not blocked; the
            // entry is removed even if none existed.
            scope.launch { cancelDownloadInfo(downloadInfo) }
        }
        downloadJobs.remove(fileUrl)
    }

    /**
     * 取消所有下载
     */
    fun cancelAllDownloads() {
        downloadJobs.values.forEach { downloadInfo ->
            downloadInfo.job.cancel()
            scope.launch { cancelAllDownloadInfo(downloadInfo) }
        }
        // Cleared only after the loop, so the map is not changed while its values are iterated.
        downloadJobs.clear()
    }

    /**
     * 检查是否正在下载
     */
    fun isDownloading(fileUrl: String): Boolean {
        // True only for a recorded job that has not completed or been cancelled.
        return downloadJobs.containsKey(fileUrl) && downloadJobs[fileUrl]?.job?.isActive == true
    }

    /**
     * 打开文件
     */
    fun useExternalOpenFile(context: Context, any: Any, callback: ((Exception) -> Unit)) {
        // Exceptions such as FileProvider rejecting a path outside its configured roots, or no app
        // handling the intent, are printed and passed to callback.
        try {
            // 通过文件地址打开文件
            var file: File? = null
            // A String is taken as a file path; any other type leaves file null, which only logs
            // and never calls callback.
            if (any is String) {
                file = File(any)
            } else if (any is File) {
                file = any
            }
            if (file?.exists() == true) {
                val fileUri: Uri = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".fileprovider",
                    file
                )
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    val mimeType = context.contentResolver.getType(fileUri)
                    setDataAndType(fileUri, mimeType)
                    // The read grant lets the receiving app open the content URI, and NEW_TASK
                    // allows starting from a non-Activity context.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)

            } else {
                WCommonUtil.wLog("打开的文件不存在")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback.invoke(e)
        }

    }

    /**
     * 打开文件
     * 判断类型->文件预览（本地或下载）>外部应用打开
     */
    fun openFile(context: Context, fileInfo: FileDetails?) {
        // 判断类型->文件预览（本地或下载）->外部应用打开
        if (fileInfo == null) {
            return
        }
        if (fileInfo.isImage || fileInfo.isVideo) {
            //图片视频预览
            val loadUrl = fileInfo.loadUrl ?: fileInfo.file?.absolutePath
            if (TextUtils.isEmpty(loadUrl)) return
            // Builds a one-entry JSON array by string interpolation, with imgType 0 for images and
            // 1 for videos.
            val jsonList = if (fileInfo.isImage) {
                //图片类型
                """[{"imgPath":"$loadUrl","imgType":0}]"""
            } else {
                //视频类型
                """[{"videoUrl":"$loadUrl","imgType":1}]"""
            }
            NPreViewActivity.start(context, 0, jsonList)
        } else if (fileInfo.isApk) {
            //安装包不可打开 直接跳转浏览器下载
            JumpUtils.jumpBrowser(fileInfo.loadUrl ?: fileInfo.uri)
        } else {
            //其他文件预览
            HandlerFileActivity.start(context, fileInfo.getDownFileInfo())
        }
    }
}
