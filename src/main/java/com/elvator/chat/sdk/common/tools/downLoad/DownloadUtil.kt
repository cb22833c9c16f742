package com.elvator.chat.sdk.common.tools.downLoad

import android.content.Context

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object DownloadUtil {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Downloads fileUrl on the IO threads into destinationDir (the cache when null) as fileName (the
     * URL's last part when null). The returned job cancels it.
     */
    fun downloadFile(
        context: Context,
        fileUrl: String,
        destinationDir: File?,
        fileName: String?,
        callback: DownloadCallback
    ): Job = scope.launch { downloadFileTask(fileName, fileUrl, destinationDir, context, callback) }
}

internal fun getFileNameFromUrl(url: String): String = url.substring(url.lastIndexOf('/') + 1)

internal fun updateSpeed(callback: DownloadCallback, speed: String) = callback.onSpeed(speed)

internal fun updateProgress(callback: DownloadCallback, progress: Int) = callback.onProgress(progress)

internal fun onFinished(callback: DownloadCallback, file: File) = callback.onSuccess(file)

internal fun onFailed(callback: DownloadCallback, exception: Exception) = callback.onError(exception)

/**
 * Hands each event on to callback; a download that ends, done or failed, leaves
 * StarDownloadManager's list of downloads.
 */
internal fun jobCallback(callback: DownloadCallback, fileUrl: String) = object : DownloadCallback {
    override fun onSpeed(speed: String) = callback.onSpeed(speed)

    override fun onProgress(progress: Int) = callback.onProgress(progress)

    override fun onSuccess(file: File) {
        StarDownloadManager.downloadJobs.remove(fileUrl)
        callback.onSuccess(file)
    }

    override fun onError(exception: Exception) {
        StarDownloadManager.downloadJobs.remove(fileUrl)
        callback.onError(exception)
    }
}

/**
 * Waits for a cancelled download to stop, then deletes its partial file; a finished file stays.
 */
internal suspend fun cancelDownloadInfo(downloadInfo: StarDownloadManager.DownloadInfo) {
    downloadInfo.job.join()
    if (downloadInfo.job.isCancelled) downloadInfo.file.delete()
}

internal suspend fun cancelAllDownloadInfo(downloadInfo: StarDownloadManager.DownloadInfo) =
    cancelDownloadInfo(downloadInfo)
