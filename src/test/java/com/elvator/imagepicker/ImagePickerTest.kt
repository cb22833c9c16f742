/*
 * Drives ImagePicker inside a Robolectric AppCompatActivity. One test checks that the
 * activity-built and fragment-built pickers start a gallery pick and a camera capture. The other
 * runs a whole pick, crop and encode round trip. Results of started activities are fed back by
 * hand, and background work is waited out with waitFor while the main looper keeps draining.
 */
package com.elvator.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.canhub.cropper.CropImageActivity
import java.io.File
import kotlin.random.Random
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {

    /**
     * Polls done for up to ten seconds of wall time, idling the main looper on each pass so work
     * posted back from other threads can run; the final assertion turns a timeout into a test
     * failure instead of a silent return.
     */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    @Test
    fun fiveArgumentAndFragmentPickersOpenTheGalleryAndTheCamera() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat) }
        controller.create()
        val listener = object : OnResultCallbackListener {
            override fun onResult(result: String?, uri: Uri?) = Unit
            override fun onCancel(msg: String?) = Unit
            override fun onRefuse(requestType: Int, msg: String?) = Unit
        }
        val gallery = ImagePicker(activity, 400, 400, 30, listener)
        // commitNow attaches the fragment at once, so it already has its host activity when the
        // fragment picker is built on the next line.
        val fragment = Fragment().also { activity.supportFragmentManager.beginTransaction().add(it, "page").commitNow() }
        val camera = ImagePicker(fragment, 400, 400, listener)
        controller.start().resume()

        gallery.pickFromGallery()
        assertNotNull(shadowOf(activity).nextStartedActivityForResult)
        // With a camera feature reported and CAMERA granted, captureImage should start the capture
        // intent directly; the fragment's start is recorded on its host activity's shadow.
        shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        camera.captureImage()
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }

    @Test
    fun picksCropsAndReturnsBase64UnderItsLimit() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        val activity = controller.get().apply { setTheme(androidx.appcompat.R.style.Theme_AppCompat) }
        controller.create()
        var base64: String? = null
        val picker = ImagePicker(activity, 400, 400, object : OnResultCallbackListener {
            override fun onResult(result: String?, uri: Uri?) = run { base64 = result }
            override fun onCancel(msg: String?) = Unit
            override fun onRefuse(requestType: Int, msg: String?) = Unit
        })
        controller.start().resume()
        // A noisy 600 x 500 image, far over 55 KB once cropped and encoded.
        val pixels = IntArray(600 * 500) { Random.nextInt() or (0xff shl 24) }
        val source = File(activity.cacheDir, "pick.png")
        source.outputStream().use { Bitmap.createBitmap(pixels, 600, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        picker.pickFromGallery()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Returns the gallery result as RESULT_OK with the file's URI, which makes the picker open
        // the crop screen next.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(203, crop.requestCode)
        // The crop screen is built as its own activity from the picker's intent, so its result
        // does not reach the picker by itself and is handed over below with the same request code
        // 203.
        val cropScreen = Robolectric.buildActivity(CropImageActivity::class.java, crop.intent).setup().get()
        // The image loads asynchronously; a non-null whole-image rect shows it is in the view
        // before cropping.
        waitFor { cropScreen.findViewById<com.canhub.cropper.CropImageView>(com.canhub.cropper.R.id.cropImageView)!!.wholeImageRect != null }
        cropScreen.cropImage()
        waitFor { cropScreen.isFinishing }
        picker.handleActivityResult(203, shadowOf(cropScreen).resultCode, shadowOf(cropScreen).resultIntent)

        val text = base64!!
        // Length is counted in characters: 55 × 1024 = 56,320 characters pass, 56,321 fail.
        assertTrue(text.length / 1024f <= 55)
        val bytes = Base64.decode(text, Base64.DEFAULT)
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // The decoded image must match the 400 × 400 the picker was built with, though the source
        // is 600 × 500.
        assertEquals(400, image.width)
        assertEquals(400, image.height)
    }
}
