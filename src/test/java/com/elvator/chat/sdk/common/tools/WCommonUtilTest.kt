/*
 * Tests WCommonUtil's text helpers under Robolectric. HTML anchors and bare www addresses become
 * UrlClickableSpans that open the browser, and img tags become ImageSpans whose click reports
 * their src. The tests also cover stripping img tags, reading absent manifest meta-data, checking
 * media types against the configured allow lists, and the settings prompt after storage
 * permissions are refused. Each test sets ChatApplication.INSTANT first and clears
 * MConstant.appConfigBean afterwards.
 */
package com.elvator.chat.sdk.common.tools

import android.app.Application
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.MediaConfigBean
import com.elvator.chat.sdk.common.listener.ImgClickBackListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.time.Duration
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WCommonUtilTest {
    private lateinit var app: Application

    @Before
    fun start() {
        app = RuntimeEnvironment.getApplication()
        // Set before each test so that any code reaching ChatApplication.INSTANT finds this test's
        // application.
        ChatApplication.INSTANT = app
    }

    @After
    fun clearConfig() {
        // The allow-list config is global. Clearing it keeps the first check of the format test,
        // which has no config, true whatever ran before.
        MConstant.appConfigBean = null
    }

    /**
     * Returns the exact characters a span covers, so the asserts can check which words became the
     * link.
     */
    private fun Spanned.textOf(span: Any) = subSequence(getSpanStart(span), getSpanEnd(span)).toString()

    @Test
    fun htmlBecomesTextWithLinksThatOpenTheBrowser() {
        val textView = TextView(app)
        WCommonUtil.htmlToString(textView, "Read <a href=\"docs.example.com/a\">the guide</a> first", true)
        var text = textView.text as Spanned
        assertEquals("Read the guide first", text.toString())
        val anchor = text.getSpans(0, text.length, UrlClickableSpan::class.java).single()
        assertEquals("the guide", text.textOf(anchor))
        anchor.onClick(textView)
        assertEquals("https://docs.example.com/a", shadowOf(app).nextStartedActivity.dataString)

        WCommonUtil.htmlToString(textView, "line one\nsee www.example.com/p now", true)
        text = textView.text as Spanned
        // A space is added before each newline. For example, "line one\n" becomes "line one \n",
        // and the bare www address still gets its own link span.
        assertEquals("line one \nsee www.example.com/p now", text.toString())
        val found = text.getSpans(0, text.length, UrlClickableSpan::class.java).single()
        assertEquals("www.example.com/p", text.textOf(found))

        WCommonUtil.htmlToString(textView, "plain words", true)
        // Text with no link ends up with no clickable spans, whether or not the TextView holds a
        // Spanned.
        assertTrue((textView.text as? Spanned)?.getSpans(0, textView.text.length, ClickableSpan::class.java).isNullOrEmpty())
        WCommonUtil.htmlToString(textView, null, true)
        // Null input clears the TextView rather than keeping the earlier text.
        assertEquals("", textView.text.toString())
    }

    @Test
    fun htmlPicturesShowAndHandTheirSourceToTheListener() {
        val textView = TextView(app)
        val clicked = mutableListOf<String>()
        val listener = object : ImgClickBackListener {
            override fun onImgClickBack(imgUrl: String) {
                clicked.add(imgUrl)
            }
        }
        WCommonUtil.htmlToImgStr(app, textView, "look\n<img src=\"https://cdn.example.com/a.png\">", listener = listener)
        val text = textView.text as Spanned
        assertEquals("look \n\uFFFC", text.toString())
        val image = text.getSpans(0, text.length, ImageSpan::class.java).single()
        assertEquals("https://cdn.example.com/a.png", image.source)
        // Over the image range, the one clickable span that is not a UrlClickableSpan is the
        // image's own, and clicking it sends the src to the listener.
        text.getSpans(text.getSpanStart(image), text.getSpanEnd(image), ClickableSpan::class.java)
            .filter { it !is UrlClickableSpan }.single().onClick(textView)
        assertEquals(listOf("https://cdn.example.com/a.png"), clicked)
    }

    @Test
    fun clearingPicturesKeepsTheTextBetweenThem() {
        // Both quote styles are removed, and the text around each tag is kept as it was. For
        // example, "a " + "b" + " c" gives "a b c".
        assertEquals("a b c", WCommonUtil.clearHtmlImg("a <img src='x.png'>b<img src=\"y.png\"> c"))
    }

    @Test
    fun metaDataIsAbsentWhenTheManifestDeclaresNone() {
        // The Robolectric test manifest declares no meta-data, so both lookups give null rather
        // than throwing.
        assertNull(WCommonUtil.readMetaDataFromApplication(app, "chat_key"))
        assertNull(WCommonUtil.readMetaData(app, "chat_flag"))
    }

    @Test
    fun mediaFormatsAreCheckedOnlyAgainstAConfiguredList() {
        // With no config set, any type passes, including bmp.
        assertTrue(WCommonUtil.isAllowFormat(app, "image/bmp", "/a.bmp"))
        MConstant.appConfigBean = MediaConfigBean(allow_image_types = listOf("png", "jpg"), allow_video_types = listOf("mp4"))
        assertTrue(WCommonUtil.isAllowFormat(app, "image/png", "/a.png"))
        assertTrue(WCommonUtil.isAllowFormat(app, "video/mp4", "/v.mp4"))
        // Once a list is set, a null path does not make an image fail, and audio is not checked
        // against the image or video lists.
        assertTrue(WCommonUtil.isAllowFormat(app, "image/gif", null))
        assertTrue(WCommonUtil.isAllowFormat(app, "audio/mpeg", "/a.mp3"))
        assertFalse(WCommonUtil.isAllowFormat(app, "video/quicktime", "/v.mov"))
        // "jpeg" is rejected although "jpg" is allowed, so names are compared exactly. The
        // rejection shows a toast listing the allowed image types.
        assertFalse(WCommonUtil.isAllowFormat(app, "image/jpeg", "/a.jpeg"))
        // The toast is posted, so the main looper must run before it can be read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Only these formats can be sent: [png, jpg]", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun savingAPictureWithThePermissionsRefusedPromptsForSettings() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        WCommonUtil.saveImgPathPhoto(activity, "/a.png")
        // Idling for 500ms runs anything posted with a delay in that window, after which the
        // permission request has been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val request = shadowOf(activity).lastRequestedPermission
        // Every requested permission is answered as denied, through the same callback the system
        // would use.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.star_youHaveDisabledPermissionPleaseGoToSettingsCenterToEnable), shadowOf(dialog).message)
    }
}
