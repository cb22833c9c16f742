package com.elvator.chat.sdk.common.tools.upload

import java.io.IOException

/**
 * The events of one FileUploader upload: its start, its progress (bytes sent, total, percent,
 * bytes per second), and its end in failure or success (the server's answer).
 */
interface UploadFileCallback {
    fun onStart()

    fun onProgress(currentBytes: Long, totalBytes: Long, percent: Int, speed: Double)

    fun onFailure(e: IOException)

    fun onSuccess(response: String?)
}
