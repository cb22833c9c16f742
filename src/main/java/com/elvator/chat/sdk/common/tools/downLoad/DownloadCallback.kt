package com.elvator.chat.sdk.common.tools.downLoad

import java.io.File

/**
 * Events of one download, on the main thread: speed text, percent done, the finished file, or the
 * error that ended it.
 */
interface DownloadCallback {
    fun onSpeed(speed: String)

    fun onSuccess(file: File)

    fun onProgress(progress: Int)

    fun onError(exception: Exception)
}
