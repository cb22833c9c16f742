/*
 * Checks under Robolectric that the rich-text list view turns HTML into one row per text run,
 * image or video, shows the right widgets in each row and reports row clicks. It also checks that
 * a picture served by a local chat server keeps its natural size unless it is wider than the
 * screen width left after the given offset. The first test hands the view HTML and drains the main
 * looper so the adapter's rows and child views exist before they are read. The second waits until
 * the decoded bitmap is in the ImageView, then lets layout run before reading the view's size.
 */
package com.elvator.chat.sdk.common.view.rich

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import chatserver.ChatServer
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.adapter.chat.RichListAdapter
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.bean.ImgListBean
import java.io.ByteArrayOutputStream
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class StarRichTextViewTest {

    @Test
    fun htmlIsSplitIntoTextAndMediaRowsThatAnswerClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The view is set as the activity's content so it is laid out; getChildAt below only finds
        // rows that have been laid out.
        val view = StarRichTextView(activity)
        activity.setContentView(view)
        var clicked: ImgListBean? = null
        // The listener keeps the bean of the clicked row and ignores isLongClick, so either kind
        // of click is recorded.
        view.setRichClickBackListener(object : StarRichTextView.RichClickListener {
            override fun onClickBackListener(isLongClick: Boolean, itemBean: ImgListBean) {
                clicked = itemBean
            }
        })
        // The HTML holds a paragraph with text and an image, a video with a poster and a source,
        // and a closing paragraph; trimMargin strips the indentation up to each "|".
        view.setContent(
            """<p>Hello <b>you</b><img src="http://localhost:1/a.png"></p>
              |<video poster="http://localhost:1/c.jpg"><source src="http://localhost:1/v.mp4"></video><p>Bye</p>""".trimMargin()
        )
        // The parsed rows reach the adapter through the main looper, so idle() must run before the
        // data or children are read.
        shadowOf(Looper.getMainLooper()).idle()

        val rows = (view.adapter as RichListAdapter).data
        // The rows come out as text, image, video, text, so type 2 marks text, 0 an image and 1 a
        // video, as the assertions that follow bear out.
        assertEquals(listOf(2, 0, 1, 2), rows.map { it.imgType })
        assertEquals("http://localhost:1/a.png", rows[1].imgPath)
        // The video row holds two URLs: the source's URL as videoUrl and the poster as imgPath.
        assertEquals("http://localhost:1/v.mp4", rows[2].videoUrl)
        assertEquals("http://localhost:1/c.jpg", rows[2].imgPath)
        // A local helper that finds the text widget of a row; !! fails the test if that row's
        // layout lacks it.
        fun shown(row: Int) = view.getChildAt(row).findViewById<TextView>(R.id.tv_rich)!!
        // The bold tag leaves no mark in the string; trim allows for whitespace placed around the
        // paragraph's text.
        assertEquals("Hello you", shown(0).text.toString().trim())
        // An image row hides its text widget and shows its image widget.
        assertEquals(View.GONE, shown(1).visibility)
        assertEquals(View.VISIBLE, view.getChildAt(1).findViewById<View>(R.id.img_rich)!!.visibility)
        assertEquals("Bye", shown(3).text.toString().trim())
        // The click goes to the row view itself; assertSame requires that the listener get the
        // very bean object held in the adapter, not an equal copy.
        view.getChildAt(1).performClick()
        assertSame(rows[1], clicked)
    }

    /**
     * The qualifiers give a 360dp screen at xxhdpi (3 px per dp), which is 1080 px wide; the
     * offsets below are in dp and are multiplied by 3.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun picturesKeepTheirSizeScaledDownOnlyToTheMaxWidth() {
        // The server is stopped in finally, so a failed assertion does not leave it running for
        // later tests.
        val server = ChatServer(0, ChatServer.KEY_FILE).apply { start() }
        try {
            // A 900x300 bitmap is PNG-encoded into memory; the image it yields is wider than one
            // of the two limits and narrower than the other.
            val png = ByteArrayOutputStream().also { Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // saveFile stores the bytes under the given name and returns the URL the view then
            // downloads.
            val url = server.saveFile("image/banner.png", png.toByteArray())
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // A 1080 px screen less 16dp (1032 px), then less 200dp (480 px).
            for ((offset, size) in listOf(16f to "900x300", 200f to "480x160")) {
                // Each pass uses a fresh view, so the first layout cannot carry over into the
                // second.
                val view = StarRichTextView(activity)
                activity.setContentView(view)
                // The second argument is the offset in dp that is taken off the screen width to
                // give the largest width the picture may have.
                view.setContent("<p><img src=\"$url\"></p>", offset)
                // The wait ends only once the drawable's bitmap is 900 wide, that is, once the
                // downloaded picture is in place; the bitmap stays 900 wide in both passes, and
                // only the view's size differs.
                val image = awaitMain { view.getChildAt(0)?.findViewById<ImageView>(R.id.img_rich)?.takeIf { (it.drawable as? BitmapDrawable)?.bitmap?.width == 900 } }
                // A further 100 ms of looper time lets the size change and the layout that follows
                // it run before width and height are read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // At 1032 px of room the 900x300 picture fits unchanged; at 480 px it is scaled to
                // 480 wide and keeps its 3:1 ratio, giving a height of 300 × 480 / 900 = 160.
                assertEquals(size, "${image.width}x${image.height}")
            }
        } finally {
            server.stop()
        }
    }
}
