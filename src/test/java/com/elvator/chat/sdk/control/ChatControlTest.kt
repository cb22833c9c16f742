/*
 * Drives ChatControl's photo-pick flow from start to finish under Robolectric. A fake album
 * activity answers the GET_CONTENT intent with a PNG file, the picked file is checked against the
 * allowed image types in the app config, and an allowed image is uploaded to a local chat server
 * and stored as a message. The start method registers the album, grants media permissions and
 * builds an AppCompat activity. The pick helper sets the allowed types, calls openPhoto, feeds the
 * album's result back and drains the looper; the test then compares the uploaded bytes and checks
 * that a refused format only produces a toast.
 */
package com.elvator.chat.sdk.control

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import chatserver.ChatServer
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.bean.MediaConfigBean
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.startChatServer
import com.elvator.chat.sdk.utils.MediaUtils
import java.io.File
import java.net.URL
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatControlTest {
    /**
     * The single application context is shared by MediaUtils, the server helper and the message
     * database.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ChatServer
    private lateinit var activity: AppCompatActivity

    @Before
    fun start() {
        // MediaUtils takes its context from this static field, so it is set before anything uses
        // it.
        MediaUtils.mContext = app
        // The chat server is started afresh for each test and stopped in stop().
        server = startChatServer(app)
        // An album app that gives any media.
        val album = ComponentName("com.example.album", "com.example.album.Pick")
        // The album is registered for GET_CONTENT with the default category and any MIME type, so
        // the pick intent resolves to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(album)
        shadowOf(app.packageManager).addIntentFilterForActivity(album, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("*/*")
        })
        // The read-media permissions are granted up front, so the flow runs as it would for a user
        // who has already allowed media access.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() because AppCompatActivity needs an AppCompat theme by
        // the time its content is created.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        activity = controller.setup().get()
    }

    @After
    fun stop() = server.stop()

    /** Picks the PNG from the album, allowing the given image formats; the message sent, if any. */
    private fun pick(png: File, vararg allowed: String): ArrayList<Message> {
        // Each call replaces the app config, so the second pick in the test sees only "jpeg" as
        // allowed.
        MConstant.appConfigBean = MediaConfigBean(allow_image_types = allowed.toList())
        val sent = ArrayList<Message>()
        // The message template carries chat id "c1", which the database query later filters on;
        // each message the callback receives is collected in order.
        ChatControl().openPhoto(activity, 10, Message().apply { chatId = "c1" }) { sent.add(it as Message) }
        // Takes the intent openPhoto started for a result and answers it with RESULT_OK and the
        // file's URI as data, as an album would.
        val album = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Runs the queued result handling on the main looper before the sent list is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return sent
    }

    @Test
    fun photoPickUploadsAnAllowedImageAndToastsARefusedFormat() {
        val png = File(app.cacheDir, "pick.png")
        // Writes a real 60x40 PNG to the cache directory, so the file both has the png format and
        // decodes.
        png.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val sent = pick(png, "png")
        // Polls until the newest stored message of c1 no longer contains the text "img_url".
        val message = awaitMain {
            IMDataBase.getInstance(app).getMessages("c1", 0, 1, true).firstOrNull()?.takeIf { !it.content.contains("img_url") }
        }
        // The message handed to the send callback and the one stored share an id.
        assertEquals(sent[0].message_id, message.message_id)
        // Takes the resource key from the content; the server serves that file under files/<key>,
        // and matching bytes show the PNG was uploaded unchanged.
        val key = Regex("data-resource-key=\"([^\"]*)\"").find(message.content)!!.groupValues[1]
        assertArrayEquals(png.readBytes(), URL(server.baseUrl() + "files/" + key).readBytes())

        // With only "jpeg" allowed, the PNG is refused and nothing reaches the send callback.
        assertTrue(pick(png, "jpeg").isEmpty())
        // The toast is the format string filled with the list of allowed types.
        assertEquals(app.getString(R.string.star_sendOnly_XX_formatFile, listOf("jpeg")), ShadowToast.getTextOfLatestToast())
    }
}
