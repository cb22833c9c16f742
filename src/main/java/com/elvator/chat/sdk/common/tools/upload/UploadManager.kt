package com.elvator.chat.sdk.common.tools.upload

import android.content.Context
import com.star.sdk.picselection.bean.FileDetails
import java.io.IOException
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import okhttp3.Call

/**
 * Keeps at most one call per fileId in activeUploads and publishes every file's state through
 * uploadStates.
 */
object UploadManager {

    private val activeUploads = ConcurrentHashMap<String, Call>()
    private val _uploadStates = MutableStateFlow<Map<String, UploadState>>(emptyMap())
    val uploadStates: StateFlow<Map<String, UploadState>> = _uploadStates.asStateFlow()

    fun uploadFile(
        context: Context,
        uploadUrl: String,
        fileId: String,
        fileDetails: FileDetails
    ) {
        // Starting the same fileId again first cancels its earlier call and drops its state.
        cancelUpload(fileId)

        // The call this upload's callback belongs to, set once FileUploader has started it.
        var uploadCall: Call? = null
        val uploadCallback = object : UploadFileCallback {

            /** Takes this call out of activeUploads; false once it was cancelled or replaced. */
            private fun removeOwnCall() = synchronized(activeUploads) { uploadCall?.let { activeUploads.remove(fileId, it) } == true }

            override fun onStart() {
                // The initial state is set once the call has been created
            }

            override fun onProgress(
                currentBytes: Long,
                totalBytes: Long,
                percent: Int,
                speed: Double
            ) = synchronized(activeUploads) {
                // Progress of a call that was cancelled or replaced is dropped, like its result.
                if (uploadCall == null || activeUploads[fileId] !== uploadCall) return@synchronized
                updateState(
                    fileId,
                    UploadState.InProgress(
                        percent,
                        speed,
                        formatSpeed(speed)
                    )
                )
            }

            override fun onFailure(e: IOException) {
                // Failures of uploads that are no longer active (cancelled, or replaced by a restart
                // of the same fileId) are ignored
                val isPending = removeOwnCall()

                if (isPending) {
                    updateState(fileId, UploadState.Failed(e))
                }
            }

            override fun onSuccess(response: String?) {
                // Like failures, the success of a call that was cancelled or replaced is ignored.
                if (removeOwnCall()) {
                    updateState(fileId, UploadState.Success(response))
                }
            }
        }

        // The callbacks wait for this lock, so a call that ends at once finds itself stored.
        synchronized(activeUploads) {
            val call = FileUploader.upload(context, uploadUrl, fileDetails, uploadCallback)
            uploadCall = call
            if (call != null) {
                activeUploads[fileId] = call
                updateState(fileId, UploadState.InProgress(0, 0.0, "0B/s"))
            } else {
                // Nothing is stored in activeUploads here, so a later cancelUpload only clears this
                // Failed state.
                updateState(fileId, UploadState.Failed(IOException("Failed to create upload call, file might not exist.")))
            }
        }
    }

    fun cancelAllUpload() {
        // ConcurrentHashMap keys can be iterated while cancelUpload removes entries, without a
        // ConcurrentModificationException.
        activeUploads.keys.forEach { fileId ->
            cancelUpload(fileId)
        }
        clearAllStates() // 清空 UI 状态
    }

    fun clearAllStates() {
        _uploadStates.value = emptyMap()
    }


    fun cancelUpload(fileId: String) = synchronized(activeUploads) {
        activeUploads[fileId]?.cancel()
        activeUploads.remove(fileId)
        removeState(fileId)
    }

    /**
     * A new map is built each time, so the StateFlow receives an unequal value and emits it.
     */
    private fun updateState(fileId: String, newState: UploadState) {
        // update retries on a concurrent change, so another upload's state is never lost.
        _uploadStates.update { it + (fileId to newState) }
    }

    /**
     * Afterwards getUploadState returns null for this fileId.
     */
    fun removeState(fileId: String) {
        _uploadStates.update { it - fileId }
    }

    fun getUploadState(fileId: String): UploadState? {
        return _uploadStates.value[fileId]
    }

    // Helper to format speed
    private fun formatSpeed(speed: Double): String {
        // For example, 1536 gives "1.5KB/s". Locale.US keeps the decimal separator a dot.
        return when {
            speed < 1024 -> String.format(Locale.US, "%.1fB/s", speed)
            speed < 1024 * 1024 -> String.format(Locale.US, "%.1fKB/s", speed / 1024)
            speed < 1024 * 1024 * 1024 -> String.format(
                Locale.US,
                "%.1fMB/s",
                speed / (1024 * 1024)
            )

            else -> String.format(Locale.US, "%.1fGB/s", speed / (1024 * 1024 * 1024))
        }
    }
}
