/*
 * Downloads one URL into a named file under a given directory or the app cache, reporting speed,
 * percentage, completion or failure to a DownloadCallback through helpers run on the main thread.
 * Bytes go to a sibling ".part" file that is renamed only after the stream ends. Cancelling the
 * calling scope stops the copy between reads and deletes the partial file without a callback,
 * while any exception closes the streams recorded in the opened list and deletes partFile before
 * onFailed.
 */
package com.elvator.chat.sdk.common.tools.downLoad

import android.content.Context

import com.elvator.chat.sdk.common.tools.WCommonUtil

import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun CoroutineScope.downloadFileTask(
    fileName: String?,
    fileUrl: String,
    destinationDir: File?,
    context: Context,
    callback: DownloadCallback
) {
    // Streams open while the file is written, and that file, so a failure part-way closes them and
    // deletes what was written.
    val opened = mutableListOf<Closeable>()
    var partFile: File? = null
    try {
        // 确定保存文件的路径
        val name = fileName?: getFileNameFromUrl(fileUrl)
        val path = destinationDir?:context.cacheDir
        val file = File(path, name)
        val basePath = path.canonicalPath
        // Canonical paths resolve "..", so a name such as "../x.pdf" under /data/cache becomes
        // /data/x.pdf, which lacks the "/data/cache/" prefix and is rejected; the exception goes
        // to the catch below and reaches onFailed with no file yet to delete.
        if (!file.canonicalPath.startsWith(basePath.trimEnd(File.separatorChar) + File.separator)) {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        WCommonUtil.wLog("文件缓存地址：${file.absolutePath}")
        // 创建目录（如果需要）
        file.parentFile?.mkdirs()
        // 开始下载
        val url = URL(fileUrl)
        val urlConnection = url.openConnection()
        urlConnection.connect()
        val totalSize = urlConnection.contentLength
        val inputStream: InputStream = urlConnection.getInputStream().also { opened += it }
        // Written under a ".part" name and renamed once whole, so an unfinished download is never
        // taken for the file.
        val part = File(path, "$name.part")
        val outputStream = FileOutputStream(part).also { opened += it; partFile = part }
        val buffer = ByteArray(4096)
        var bytesRead: Int
        var totalBytesRead = 0L
        // 自上次计算速度以来读取的字节数
        var intervalBytesRead = 0L
        var lastTime = System.currentTimeMillis()
        while (inputStream.read(buffer).also { bytesRead = it } != -1) {
            // 检查协程是否取消
            if (!isActive) {
                inputStream.close()
                outputStream.close()
                part.delete() // 取消下载时删除文件
                return
            }
            outputStream.write(buffer, 0, bytesRead)
            totalBytesRead += bytesRead
            intervalBytesRead += bytesRead
            // 下载速度
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastTime > 1000) {
                // Speed is the bytes since the last report divided by elapsed seconds, sampled
                // only after more than a second: 3,145,728 bytes over 1,500 ms gives 2,097,152
                // B/s, above 1 MiB, so "2.00 MB/s".
                val downloadSpeed = intervalBytesRead / ((currentTime - lastTime) / 1000.0)
                val speedText = when {
                    downloadSpeed > 1024 * 1024 -> "%.2f MB/s".format(downloadSpeed / (1024 * 1024))
                    downloadSpeed > 1024 -> "${(downloadSpeed / 1024).roundToInt()} KB/s"
                    else -> "${downloadSpeed.toInt()} B/s"
                }
                withContext(Dispatchers.Main) { updateSpeed(callback, speedText) }
                lastTime = currentTime
                intervalBytesRead = 0L
            }
            // 下载进度
            if (totalSize > 0) {
                // contentLength is -1 when no length is sent, so progress is then never reported;
                // the multiply is done in Long, e.g. 2,500 of 10,000 bytes gives 25.
                val progress = ((totalBytesRead * 100) / totalSize).toInt()
                withContext(Dispatchers.Main) { updateProgress(callback, progress) }
            }
        }
        outputStream.flush()
        outputStream.close()
        inputStream.close()
        // Both streams are already closed, so the list is emptied to keep the catch from closing
        // them again if the rename fails.
        opened.clear()
        if (!part.renameTo(file)) throw IOException("Could not rename $part")
        // Once renamed, the ".part" path no longer holds the data, so the catch must not try to
        // delete it.
        partFile = null
        withContext(Dispatchers.Main) { onFinished(callback, file) }
    } catch (e: Exception) {
        // Each close is wrapped so one failing close cannot stop the others or the delete.
        opened.forEach { runCatching { it.close() } }
        partFile?.delete()
        withContext(Dispatchers.Main) { onFailed(callback, e) }
    }
}
