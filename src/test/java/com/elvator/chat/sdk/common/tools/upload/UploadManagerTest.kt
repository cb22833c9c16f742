/*
 * Tests UploadManager's per-id uploads to a ChatServer slot. A file is uploaded with InProgress
 * states and then Success carrying the server's response. Cancelling removes the state and leaves
 * nothing stored, and an unreadable file fails at once. A stream of unknown size is uploaded
 * whole, and a second upload under the same id is not marked failed by the first one.
 */
package com.elvator.chat.sdk.common.tools.upload

import chatserver.ChatServer
import android.net.Uri
import com.star.sdk.picselection.bean.FileDetails
import java.io.File
import java.net.HttpURLConnection
import java.net.ServerSocket
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UploadManagerTest {
    private lateinit var server: ChatServer
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        server = ChatServer(0, ChatServer.KEY_FILE).apply { start() }
    }

    @After
    fun stop() = server.stop()

    /**
     * Each call writes new random bytes to the same cache file, so a test compares against the
     * file's contents at the time of the call.
     */
    private fun file(size: Int) = File(context.cacheDir, "up.bin").apply { writeBytes(Random.nextBytes(size)) }

    private fun details(file: File) = FileDetails(fileName = file.name, size = file.length(), file = file)

    /** Waits for fileId's upload to leave InProgress, and gives its state then. */
    private fun finished(fileId: String): UploadState? {
        val deadline = System.currentTimeMillis() + 10_000
        while (UploadManager.getUploadState(fileId) is UploadState.InProgress && System.currentTimeMillis() < deadline) Thread.sleep(20)
        return UploadManager.getUploadState(fileId)
    }

    /**
     * Any status other than 200 gives null, which the cancel test uses to show that nothing was
     * stored.
     */
    private fun download(url: String) = (URL(url).openConnection() as HttpURLConnection).run {
        if (responseCode == 200) inputStream.readBytes() else null
    }

    @Test
    fun uploadsTheFileToItsSlotWithProgress() {
        val slot = server.uploadSlot("file", "bin")
        val file = file(300_000)
        val states = CopyOnWriteArrayList<UploadState>()
        // An unconfined scope collects on the emitting thread, so each map emitted for f1 is
        // recorded without a looper. Cancelling the scope ends the collection.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { UploadManager.uploadStates.collect { map -> map["f1"]?.let { states.add(it) } } }

        UploadManager.uploadFile(context, slot["url"].asString, "f1", details(file))
        val done = finished("f1") as UploadState.Success
        scope.cancel()

        // The server's response names the stored size, 300000, which shows the whole file arrived.
        assertTrue(done.response, done.response!!.contains("\"size\":300000"))
        assertTrue(states.first() is UploadState.InProgress)
        assertArrayEquals(file.readBytes(), download(slot["download_url"].asString))
    }

    @Test
    fun cancelStopsTheUpload() {
        val slot = server.uploadSlot("file", "bin")
        // At 8,000,000 bytes the upload is still running when cancelUpload is called right after.
        UploadManager.uploadFile(context, slot["url"].asString, "f2", details(file(8_000_000)))
        UploadManager.cancelUpload("f2")
        Thread.sleep(500)

        // After a cancel no state is kept for the id, and the slot serves nothing.
        assertNull(UploadManager.getUploadState("f2"))
        assertNull(download(slot["download_url"].asString))
        // A file that cannot be read fails at once.
        UploadManager.uploadFile(context, slot["url"].asString, "f3", FileDetails(fileName = "gone", locPath = "/no/such"))
        // The missing path is detected inside uploadFile, so Failed is already set when the call
        // returns.
        assertTrue(UploadManager.getUploadState("f3") is UploadState.Failed)
    }

    @Test
    fun aStreamOfUnknownSizeIsUploadedWhole() {
        val slot = server.uploadSlot("file", "bin")
        val file = file(100_000)
        // A null size with a file URI means the length is not known ahead, and the bytes must
        // still arrive complete.
        UploadManager.uploadFile(context, slot["url"].asString, "f4", FileDetails(fileName = "up.bin", size = null, uri = Uri.fromFile(file)))
        val state = finished("f4")

        assertTrue(state.toString(), state is UploadState.Success)
        assertArrayEquals(file.readBytes(), download(slot["download_url"].asString))
    }

    @Test
    fun restartingAnUploadIgnoresTheReplacedCallsFailure() {
        // This socket is bound but never accepts, so both uploads stay waiting rather than failing
        // from a response.
        ServerSocket(0).use { silent ->
            val url = "http://localhost:${silent.localPort}/upload/x"
            UploadManager.uploadFile(context, url, "f5", details(file(1000)))
            // The same id is reused. If the replaced first call's failure were recorded, the state
            // would read Failed instead of InProgress.
            UploadManager.uploadFile(context, url, "f5", details(file(1000)))
            Thread.sleep(500)

            assertTrue(UploadManager.getUploadState("f5") is UploadState.InProgress)
            // The last upload is cancelled before the socket closes, so it does not keep running
            // into later tests.
            UploadManager.cancelUpload("f5")
        }
    }
}
