/*
 * Drives HandlerFileActivity end to end against the in-process ChatServer: it shows a PDF's
 * details, downloads the file with progress on a click, and on a second click hands it to another
 * app through a content URI. A second test cuts off a raw HTTP download partway and checks that
 * cancelling DownloadUtil's job removes its temporary .part file.
 */
package com.elvator.chat.sdk.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import chatserver.ChatServer
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.common.tools.downLoad.DownloadCallback
import com.elvator.chat.sdk.common.tools.downLoad.DownloadUtil
import com.elvator.chat.sdk.databinding.StarActHandlerFileBinding
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import kotlin.concurrent.thread
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HandlerFileActivityTest {

    @Test
    fun showsTheFileReceivesItWithProgressThenOpensItWithAnotherApp() {
        // Port 0 lets the server take any free port. The finally block stops it even when an
        // assert fails.
        val server = ChatServer(0, ChatServer.KEY_FILE).apply { start() }
        try {
            val slot = server.uploadSlot("file", "pdf")
            // The bytes repeat the 0..255 pattern, so the later byte-by-byte comparison catches
            // reordered or dropped chunks; 50_000 matches the size in the JSON below.
            val bytes = ByteArray(50_000) { it.toByte() }
            (URL(slot["url"].asString).openConnection() as HttpURLConnection).run {
                requestMethod = "PUT"
                doOutput = true
                outputStream.use { it.write(bytes) }
                assertEquals(200, responseCode)
            }
            // The name has two dots. The title assert expects "report.v2", so only the last
            // extension is dropped.
            val json = """{"fileName":"report.v2.pdf","size":50000,"fileSuffix":"pdf",
                "mimeType":"application/pdf","loadUrl":"${slot["url"].asString}"}"""
            val intent = Intent(RuntimeEnvironment.getApplication(), HandlerFileActivity::class.java)
            val activity = Robolectric.buildActivity(HandlerFileActivity::class.java, intent.putExtra("fileInfo", json))
                .setup().get()
            // Idling runs the posts the activity queued during setup, so the views hold their
            // bound values before they are read.
            shadowOf(Looper.getMainLooper()).idle()
            val content = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
            val binding = DataBindingUtil.getBinding<StarActHandlerFileBinding>(content)!!
            assertEquals("report.v2", (binding.topBar.getChildAt(1) as TextView).text)
            assertEquals(R.mipmap.star_chat_file_pdf, shadowOf(binding.imgFileIcon.background).createdFromResId)
            assertEquals(activity.getString(R.string.star_str_receiveFile), binding.tvOperation.text)
            assertEquals(View.GONE, binding.tvOpenTips.visibility)

            binding.tvOperation.performClick()
            val open = activity.getString(R.string.star_str_openWithOtherApplications)
            val until = System.currentTimeMillis() + 10_000
            // The download runs off the main thread. Each pass sleeps briefly and then idles the
            // main looper so the queued progress and completion updates apply. The loop stops when
            // the button text changes or after 10 seconds.
            while (binding.tvOperation.text != open && System.currentTimeMillis() < until) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(open, binding.tvOperation.text)
            assertEquals(100, binding.progressBar.progress)
            assertEquals(View.VISIBLE, binding.tvOpenTips.visibility)
            // The downloaded copy lives in cacheDir under the model's cache file name and must
            // equal the uploaded bytes.
            assertArrayEquals(bytes, File(activity.cacheDir, binding.model!!.getCacheFileName()!!).readBytes())

            // Once the file is received, the same button opens it. The started intent must be
            // ACTION_VIEW with a FileProvider content URI and read permission granted.
            binding.tvOperation.performClick()
            val view = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals("com.seltarix.myths.fileprovider", view.data!!.authority)
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } finally {
            server.stop()
        }
    }

    @Test
    fun aDownloadCancelledPartWayLeavesNoPartialFile() {
        val app = RuntimeEnvironment.getApplication()
        ServerSocket(0).use { server ->
            val sender = thread { server.accept().getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\n".toByteArray() + ByteArray(1000)) }
            val job = DownloadUtil.downloadFile(app, "http://localhost:${server.localPort}/cut.pdf", app.cacheDir, null, object : DownloadCallback {
                override fun onSpeed(speed: String) = Unit
                override fun onSuccess(file: File) = Unit
                override fun onProgress(progress: Int) = Unit
                override fun onError(exception: Exception) = Unit
            })
            // While the download is in progress it writes to the target name plus ".part". The
            // final name exists only after it completes.
            val part = File(app.cacheDir, "cut.pdf.part")
            val until = System.currentTimeMillis() + 10_000
            // The test waits until all 1000 sent bytes are on disk, or for 10 seconds.
            while (part.length() < 1000 && System.currentTimeMillis() < until) Thread.sleep(10)
            // The download now waits for the main thread to show its progress.
            assertFalse(File(app.cacheDir, "cut.pdf").exists())
            job.cancel()
            // awaitMain idles the main looper on each round. The download waits on that looper, so
            // this is what lets the cancelled job complete.
            awaitMain { job.isCompleted.takeIf { it } }
            sender.join()
            // Cancelling deletes the partial file instead of leaving it or renaming it.
            assertFalse(part.exists())
        }
    }
}
