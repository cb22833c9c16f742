/*
 * Tests the preview screen that StarDownloadManager.openFile launches. An image opens an
 * ImageFragment whose arguments carry the URL, and a video opens a VideoFragment whose VideoView
 * is already playing. The second test detaches and reattaches an image page to check that the
 * picture is loaded again from the in-process ChatServer into the recreated view.
 */
package com.elvator.chat.sdk.activity

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.widget.VideoView
import chatserver.ChatServer
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.common.tools.downLoad.StarDownloadManager
import com.elvator.chat.sdk.fragment.ImageFragment
import com.elvator.chat.sdk.fragment.VideoFragment
import com.star.sdk.picselection.bean.FileDetails
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class NPreViewActivityTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh host activity to
     * start the preview from.
     */
    private val chat = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Robolectric records started activities rather than launching them. This helper checks that
     * the recorded intent targets NPreViewActivity, builds the activity from that same intent, and
     * idles the main looper so its fragments are attached before it returns.
     */
    private fun open(fileDetails: FileDetails): NPreViewActivity {
        StarDownloadManager.openFile(chat, fileDetails)
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals(NPreViewActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(NPreViewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun openFileShowsAnImageOrAPlayingVideoPage() {
        val image = open(FileDetails(fileName = "a.png", mimeType = "image/png", loadUrl = "http://localhost:1/a.png"))
        val imageFragment = image.supportFragmentManager.fragments.filterIsInstance<ImageFragment>().single()
        // The image page receives its data as text under "imgListBean", so a substring check is
        // enough to show that the load URL went through.
        assertTrue(imageFragment.requireArguments().getString("imgListBean")!!.contains("http://localhost:1/a.png"))

        val video = open(FileDetails(fileName = "v.mp4", mimeType = "video/mp4", loadUrl = "http://localhost:1/v.mp4"))
        val videoFragment = video.supportFragmentManager.fragments.filterIsInstance<VideoFragment>().single()
        val videoView = shadowOf(videoFragment.requireView().findViewById<VideoView>(R.id.videoView))
        assertEquals("http://localhost:1/v.mp4", videoView.videoURIString)
        // START means play was requested on the VideoView, not just that a URI was set.
        assertEquals(ShadowVideoView.START, videoView.currentVideoState)
    }

    @Test
    fun anImagePageShowsItsPictureAgainInARecreatedView() {
        val server = ChatServer(0, ChatServer.KEY_FILE).apply { start() }
        try {
            // This encodes a 30x20 bitmap as PNG in memory. saveFile stores the bytes on the
            // server and returns the URL passed as loadUrl.
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val page = open(FileDetails(fileName = "p.png", mimeType = "image/png", loadUrl = server.saveFile("image/p.png", png.toByteArray())))
            val fragment = page.supportFragmentManager.fragments.filterIsInstance<ImageFragment>().single()
            // Detach and then attach, each committed at once, destroy the fragment's view and
            // build a new one, so the image must be loaded into the new view.
            page.supportFragmentManager.beginTransaction().detach(fragment).commitNow()
            page.supportFragmentManager.beginTransaction().attach(fragment).commitNow()

            // This waits for hasImage on the recreated view. awaitMain fails with "timed out"
            // after 1000 rounds.
            awaitMain { fragment.requireView().findViewById<SubsamplingScaleImageView>(R.id.sbsamplingScaleImageView)!!.takeIf { it.hasImage() } }
        } finally {
            server.stop()
        }
    }
}
