/*
 * Tests the crash guards that ChatApplication.init installs, against a recording handler set up
 * beforehand. An activity's main-thread crash is logged to crash/crash.log, finishes the activity
 * and is passed to the earlier handler. A second crash within 100ms is only passed on. A crash in
 * onCreate is logged and the activity finished without reaching that handler.
 */
package com.elvator.chat.sdk.common.tools.crash

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import com.elvator.chat.sdk.ChatApplication
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * This activity throws from onCreate when its failStart extra is true, and throws from tap on
 * every call.
 */
open class CrashingActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        check(!intent.getBooleanExtra("failStart", false)) { "start failed" }
    }

    open fun tap(): Unit = throw IllegalStateException("tap failed")
}

/**
 * A second activity type, so the test can show that a repeated crash inside the time window is
 * skipped even in a different activity.
 */
class OtherCrashingActivity : CrashingActivity() {
    override fun tap(): Unit = throw IllegalStateException("other tap failed")
}

/** The crash package reads Robolectric's clock, which stands still, so no crash is 100ms after another. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.elvator.chat.sdk.common.tools.crash"])
class CrashProtectTest {
    private val originalHandler = Thread.getDefaultUncaughtExceptionHandler()
    private val passedOn = mutableListOf<Throwable>()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun initWithAnEarlierHandler() {
        // Set before init, so the installed guard keeps this handler as the one it passes crashes
        // on to, and this list records each one.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> passedOn += e }
        // INSTANT is cleared because init only runs while it is unset.
        ChatApplication::class.java.getDeclaredField("INSTANT").set(null, null)
        ChatApplication.init(app)
    }

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(originalHandler)

    /**
     * Only create is run. With failStart the crash happens inside it, so the guard has to deal
     * with it there.
     */
    private fun <T : CrashingActivity> started(type: Class<T>, failStart: Boolean = false) =
        Robolectric.buildActivity(type, Intent().putExtra("failStart", failStart)).create().get()

    /** What the runtime does when the activity's code throws on the main thread. */
    private fun crashIn(activity: CrashingActivity): Throwable {
        // The error is caught so it can be handed to the default handler by hand, with the main
        // thread as its thread.
        val error = runCatching { activity.tap() }.exceptionOrNull()!!
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, error)
        return error
    }

    /**
     * The guard writes its log under the app's files directory.
     */
    private fun crashLog() = File(app.filesDir, "crash/crash.log").readText()

    @Test
    fun mainThreadCrashInAnActivityIsWrittenFinishesItAndIsPassedOn() {
        val activity = started(CrashingActivity::class.java)
        val error = crashIn(activity)
        assertTrue(crashLog().contains("tap failed"))
        assertTrue(activity.isFinishing)
        assertEquals(listOf(error), passedOn)
    }

    @Test
    fun crashWithin100msOfTheLastHandledOneIsOnlyPassedOn() {
        val first = started(CrashingActivity::class.java)
        val second = started(OtherCrashingActivity::class.java)
        // Both crashes happen at the same frozen clock time. The first is handled and finishes its
        // activity; the second falls inside the 100ms window, so its activity stays open.
        crashIn(first)
        crashIn(second)
        assertTrue(first.isFinishing)
        assertFalse(second.isFinishing)
        // Both errors still reach the earlier handler, including the one inside the window.
        assertEquals(2, passedOn.size)
    }

    @Test
    fun activityThatFailsToStartIsWrittenAndFinished() {
        val activity = started(CrashingActivity::class.java, failStart = true)
        // The failure in onCreate is caught through the instrumentation, so it is logged and the
        // activity finished without any uncaught-exception call.
        assertTrue(crashLog().contains("start failed"))
        assertTrue(activity.isFinishing)
        assertTrue(passedOn.isEmpty())
    }
}
