/*
 * Uploads a LocalMediaBean through WsUploadFile against the in-process ChatServer, started and
 * initialised with a token before each test. A good picture comes back as an UploadBean whose
 * resource key serves the same bytes, while a missing file or an unknown auth token gives -1.
 */
package com.elvator.chat.sdk.common.tools

import chatserver.ChatServer
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.bean.UploadBean
import com.elvator.chat.sdk.startChatServer
import com.star.sdk.network.tools.NConstant
import com.star.sdk.picselection.bean.LocalMediaBean
import java.io.File
import java.net.URL
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WsUploadFileTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer

    @Before
    fun start() {
        server = startChatServer(app)
    }

    @After
    fun stop() = server.stop()

    /**
     * The callback may run later on the main looper. awaitMain idles that looper until the result
     * is set, which is an UploadBean or -1.
     */
    private fun upload(bean: LocalMediaBean): Any {
        var result: Any? = null
        WsUploadFile(app).startUpload(bean) { result = it }
        return awaitMain { result }
    }

    @Test
    fun uploadsThePictureAndHandsOnItsKeyOrMinusOne() {
        val picture = File(app.cacheDir, "w.png").apply { writeBytes(Random.nextBytes(4000)) }
        val bean = upload(LocalMediaBean(originalImgPath = picture.path, fileName = "w.png", mimeType = "image/png")) as UploadBean
        assertEquals("w.png image", "${bean.name} ${bean.type}")
        // The key from the response is enough to fetch the stored bytes back from the server's
        // files/ path.
        assertArrayEquals(picture.readBytes(), URL(server.baseUrl() + "files/" + bean.resource_key).readBytes())

        // A video path that does not exist gives -1 rather than an exception.
        assertEquals(-1, upload(LocalMediaBean(videoPath = "/no/v.mp4", mimeType = "video/mp4")))
        // Replacing the token set during init makes the server refuse the next upload, which is
        // also reported as -1.
        NConstant.AUTH_TOKEN = "unknown"
        assertEquals(-1, upload(LocalMediaBean(originalImgPath = picture.path, mimeType = "image/png")))
    }
}
