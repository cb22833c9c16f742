/*
 * Streams a file or an input stream into an OkHttp request body in reads of up to 8192 bytes,
 * telling an UploadFileCallback when it starts and, at most about once a second, how far it has
 * got. Each writeTo call takes a new attempt number from a shared counter. Start and progress
 * events from an attempt that is no longer current are dropped, and that attempt's read loop
 * throws at its next chunk. The timing fields are shared by all attempts and reset at the start of
 * each write.
 */
package com.elvator.chat.sdk.common.tools.upload

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer
import okio.source

internal class ProgressRequestBody(
    private val inputStream: InputStream?,
    private val file: File?,
    private val mediaType: MediaType?,
    private val fileSize: Long?,
    private val callback: UploadFileCallback
) : RequestBody() {

    /**
     * Each writeTo increments this, and a running write compares its own number against it to
     * learn whether a newer write has begun.
     */
    private val attemptId = AtomicInteger(0)
    /**
     * Start time and byte count of the last reported interval, from which speed is derived.
     */
    private var lastTime = 0L
    private var lastWritten = 0L

    override fun contentType(): MediaType? = mediaType

    // A stream can be read only once, so OkHttp must not write this body a second time.
    override fun isOneShot(): Boolean = inputStream != null

    override fun contentLength(): Long {
        return if (file != null) {
            file.length()
        } else {
            // Without a file, the length comes from fileSize. If that is null the length is unknown
            // (-1), the body is sent chunked, and progress stays 0.
            fileSize ?: -1L
        }
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val currentAttemptId = attemptId.incrementAndGet()

        val source =
            if (inputStream != null) {
                inputStream.source()
            } else {
                // With no stream the file must be set; if both are null this throws
                // NullPointerException.
                file!!.source()
            }

        val totalBytes = contentLength()
        lastTime = System.currentTimeMillis()

        // Reset per attempt, so the final-chunk report depends only on what this attempt has
        // already reported.
        lastWritten = 0

        // Progress events of a superseded attempt are dropped; failure and success always pass through.
        val delegateCallback = object : UploadFileCallback {
            private val delegate: UploadFileCallback = callback

            private fun isCurrentAttempt(): Boolean {
                return attemptId.get() == currentAttemptId
            }

            override fun onStart() {
                if (isCurrentAttempt()) {
                    delegate.onStart()
                }
            }

            override fun onProgress(
                bytesWritten: Long,
                contentLength: Long,
                progress: Int,
                speed: Double
            ) {
                if (isCurrentAttempt()) {
                    delegate.onProgress(bytesWritten, contentLength, progress, speed)
                }
            }

            override fun onFailure(e: IOException) {
                delegate.onFailure(e)
            }

            override fun onSuccess(response: String?) {
                delegate.onSuccess(response)
            }
        }

        delegateCallback.onStart()
        // An initial 0% event with speed 0 goes out before any bytes are read.
        delegateCallback.onProgress(0L, totalBytes, 0, 0.0)

        source.use { src ->
            val buffered = src.buffer()
            var totalWritten = 0L

            while (true) {
                val read = buffered.read(sink.buffer(), 8192L)
                if (read == -1L) break

                // A newer attempt has started, so this one stops rather than keep writing into its
                // sink.
                if (attemptId.get() != currentAttemptId) {
                    throw IOException("Upload attempt #$currentAttemptId was cancelled due to retry.")
                }

                totalWritten += read
                // Flushing each chunk makes the counted bytes reach the sink before progress
                // reports them.
                sink.flush()

                val now = System.currentTimeMillis()
                val timeDiff = now - lastTime
                val writtenDiff = totalWritten - lastWritten

                // Report at most once per second, plus the final chunk once something was reported
                if (timeDiff > 1000 || (totalWritten == totalBytes && lastWritten > 0)) {
                    // Integer percent, for example 2500 of 10000 bytes gives 25; an unknown length
                    // of -1 gives 0.
                    val progress = if (totalBytes > 0) {
                        (totalWritten * 100 / totalBytes).toInt()
                    } else 0

                    // For example, 1048576 bytes over 2000 ms gives 524288 bytes per second.
                    val finalSpeed =
                        if (timeDiff > 0) {
                            // Average speed in bytes per second over the elapsed interval
                            (writtenDiff.toDouble() / timeDiff) * 1000
                        } else 0.0

                    delegateCallback.onProgress(
                        totalWritten,
                        totalBytes,
                        progress,
                        finalSpeed
                    )

                    // The next interval's speed is measured from this report.
                    lastTime = now
                    lastWritten = totalWritten

                }
            }
        }
    }
}
