/*
 * Runs MediaUtils uploads against a local chat server. An image sends both its compressed and
 * original files, a video sends the file and a thumbnail taken from faked metadata, and a document
 * goes through uploadFile. The test reads each stored message's attributes, downloads the URLs
 * they name and compares the bytes with the local files. The files are random 3000-byte blobs, so
 * only their bytes matter, apart from the video metadata faked through
 * ShadowMediaMetadataRetriever. A second test checks that an image whose paths do not exist ends
 * with its stored message marked failed.
 */
package com.elvator.chat.sdk.utils

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import chatserver.ChatServer
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.common.tools.upload.UploadManager
import com.elvator.chat.sdk.common.tools.upload.UploadState
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.startChatServer
import com.star.sdk.picselection.bean.FileDetails
import com.star.sdk.picselection.bean.LocalMediaBean
import java.io.File
import java.net.URL
import kotlin.random.Random
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaMetadataRetriever

@RunWith(RobolectricTestRunner::class)
class MediaUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    /**
     * A getter, so each use goes through getInstance with the application.
     */
    private val media get() = MediaUtils.getInstance(app)
    /**
     * Collects the messages handed to the send callbacks, in order; sentMessage waits on the last
     * one.
     */
    private val sent = ArrayList<Message>()

    @Before
    fun start() {
        MediaUtils.mContext = app
        server = startChatServer(app)
    }

    @After
    fun stop() = server.stop()

    /**
     * Searches the newest 50 stored messages of c1; first() throws when none has the id.
     */
    private fun stored(id: String?) = IMDataBase.getInstance(app).getMessages("c1", 0, 50, true).first { it.message_id == id }

    /** The stored message once its content has no token left. */
    private fun sentMessage(token: String) = awaitMain { stored(sent.last().message_id).takeIf { !it.content.contains(token) } }

    /**
     * Random bytes, not a real image, so the test compares exact bytes.
     */
    private fun file(name: String) = File(app.cacheDir, name).apply { writeBytes(Random.nextBytes(3000)) }

    private fun download(url: String) = URL(url).readBytes()

    /**
     * The leading space keeps " src=" from matching inside "data-src=", because there the name
     * follows a "-".
     */
    private fun attr(content: String, name: String) = Regex(" $name=\"([^\"]*)\"").find(content)!!.groupValues[1]

    /**
     * Each send uses a new message in chat c1 and records what its callback receives.
     */
    private fun send(bean: LocalMediaBean) = media.uploadMediaFile(Message().apply { chatId = "c1" }, bean) { sent.add(it as Message) }

    @Test
    fun sendsImageVideoAndFileMessages() {
        val original = file("a.png")
        val thumb = file("a.jpg")
        // The width and height given here are what the image attributes must carry.
        send(LocalMediaBean(originalImgPath = original.path, compressImgPath = thumb.path, mimeType = "image/png", width = 40, height = 30))
        val image = sentMessage("img_url")
        // src points at the compressed file and data-src at the original.
        assertArrayEquals(thumb.readBytes(), download(attr(image.content, "src")))
        assertArrayEquals(original.readBytes(), download(attr(image.content, "data-src")))
        assertEquals("40 30", attr(image.content, "width") + " " + attr(image.content, "height"))

        // The video's thumbnail is its middle frame.
        val video = file("v.mp4")
        // Metadata is faked for this path: a 32x24 video lasting 4000 ms.
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "24")
        ShadowMediaMetadataRetriever.addMetadata(video.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "4000")
        // Frame times are in microseconds, so 2,000,000 is 2 s, half of the 4000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(video.path, 2_000_000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888))
        // The duration in the bean, 4500, differs from the 4000 in the metadata.
        send(LocalMediaBean(videoPath = video.path, mimeType = "video/mp4", duration = 4500))
        val clip = sentMessage("url_1")
        assertArrayEquals(video.readBytes(), download(attr(clip.content, "src")))
        // The thumbnail written locally to video_thumb_path is the file uploaded as data-image.
        assertArrayEquals(File(clip.video_thumb_path).readBytes(), download(attr(clip.content, "data-image")))
        assertEquals("64 4", attr(clip.content, "width") + " " + attr(clip.content, "duration"))

        val doc = file("a.pdf")
        // A fixed id lets the upload state and the stored message be looked up by it.
        val fileMsg = Message().apply { chatId = "c1"; message_id = "media-file" }
        media.uploadFile(fileMsg, FileDetails(locPath = doc.path, fileName = "a.pdf", size = 3000, mimeType = "application/pdf", fileSuffix = "pdf")) { sent.add(it as Message) }
        // Waits until UploadManager reports Success for that id, not merely any state.
        awaitMain { UploadManager.getUploadState("media-file") as? UploadState.Success }
        val stored = stored("media-file")
        // The file message's content carries the name and the size in bytes.
        assertTrue(stored.isFileMsg && stored.content.contains(" name=\"a.pdf\" size=\"3000\""))
        assertArrayEquals(doc.readBytes(), download(attr(stored.content, "src")))
    }

    @Test
    fun failedUploadMarksTheMessageFailed() {
        // Neither path exists, so the upload cannot read a file and the stored message must end
        // with the failed status.
        send(LocalMediaBean(originalImgPath = "/no/a.png", compressImgPath = "/no/a.jpg", mimeType = "image/png"))
        awaitMain { stored(sent[0].message_id).takeIf { it.msg_status == Constants.SEND_MESSAGE_FAILED } }
    }
}
