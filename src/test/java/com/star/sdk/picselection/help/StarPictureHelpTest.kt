package com.star.sdk.picselection.help

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnSelectCallbackListener
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StarPictureHelpTest {
    private val app = RuntimeEnvironment.getApplication()
    private val albumPermissions = arrayOf(
        Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    )
    private lateinit var activity: AppCompatActivity
    /**
     * JUnit makes a new instance for each test, so result and failure start as null every time.
     */
    private var result: LocalMediaBean? = null
    private var failure: Int? = null
    private val listener = object : PicOnSelectCallbackListener {
        override fun onResult(bean: LocalMediaBean?) = run { result = bean }
        override fun onFailure(code: Int, msg: String?) = run { failure = code }
    }

    @Before
    fun start() {
        // An app that gives images.
        val album = ComponentName("com.example.album", "com.example.album.Pick")
        shadowOf(app.packageManager).addActivityIfNotPresent(album)
        shadowOf(app.packageManager).addIntentFilterForActivity(album, IntentFilter(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("image/*")
        })
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // AppCompatActivity throws at creation without an AppCompat theme, so the theme is set
        // before setup() runs the lifecycle.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        activity = controller.setup().get()
    }

    private fun albumAnswers(resultCode: Int, data: Intent?) {
        shadowOf(app).grantPermissions(*albumPermissions)
        StarPictureHelp.selectImage(activity, "2", 300, 200, listener)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals("image/*", pick.intent.type)
        shadowOf(activity).receiveResult(pick.intent, resultCode, data)
        // Runs whatever the result handling posted to the main thread before the test reads result
        // or failure.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun albumImageComesBackScaledToFit() {
        val source = File(app.cacheDir, "album.png")
        source.outputStream().use { Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        albumAnswers(Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))

        val bean = result!!
        assertEquals("image/png", bean.mimeType)
        assertEquals(1200, bean.width)
        // The original copy must match the source byte for byte, while the width stays at the
        // source's 1200.
        assertArrayEquals(source.readBytes(), File(bean.originalImgPath!!).readBytes())
        val scaled = BitmapFactory.decodeFile(bean.getImgPath())
        // Scaling 1200x900 to fit 300x200 uses min(300/1200, 200/900) ≈ 0.222, which gives about
        // 267x200. The height is therefore the binding limit, and 199 allows for rounding.
        assertTrue("${scaled.width}x${scaled.height}", scaled.width <= 300 && scaled.height <= 200 && scaled.height >= 199)
    }

    @Test
    fun cancelReportsZero() {
        albumAnswers(Activity.RESULT_CANCELED, null)
        assertEquals(0, failure)
        assertNull(result)
    }

    @Test
    fun missingPermissionsAreAskedAndARefusalFails() {
        // No permissions are granted here, so selectImage has to ask for all three before starting
        // any picker.
        StarPictureHelp.selectImage(activity, "2", 300, 200, listener)
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(albumPermissions, request.requestedPermissions)
        // One denial per requested permission; the refusal reaches the listener as code -1.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(3) { PackageManager.PERMISSION_DENIED })
        assertEquals(-1, failure)
    }
}
