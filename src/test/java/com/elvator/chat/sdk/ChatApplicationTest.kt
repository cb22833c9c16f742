/*
 * Tests ChatApplication.init under Robolectric. The first call stores the application in INSTANT,
 * fills NConstant's SDK version, package name and base URL from the app's config, and installs
 * IProtectApp as the default uncaught-exception handler and InstrumentationProxy as the
 * instrumentation. A second call, with another Application and a config file name, then changes
 * none of these.
 */
package com.elvator.chat.sdk

import android.app.Application
import com.elvator.chat.sdk.common.tools.crash.IProtectApp
import com.elvator.chat.sdk.common.tools.crash.InstrumentationProxy
import com.star.sdk.network.tools.NConstant
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowInstrumentation

@RunWith(RobolectricTestRunner::class)
class ChatApplicationTest {
    private val earlierHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun notInitialized() {
        // Other tests set INSTANT themselves; init only runs while it is unset.
        ChatApplication::class.java.getDeclaredField("INSTANT").set(null, null)
    }

    @After
    fun restoreHandler() = Thread.setDefaultUncaughtExceptionHandler(earlierHandler)

    @Test
    fun initSetsTheSdkUpOnceLoadsTheConfigAndInstallsBothGuards() {
        val app = RuntimeEnvironment.getApplication()
        ChatApplication.init(app)
        assertSame(app, ChatApplication.INSTANT)
        assertEquals("5.4.1", NConstant.sdkVersion)
        assertEquals(app.packageName, NConstant.getPackageName())
        assertEquals("http://localhost:8085/", NConstant.BASE_URL)
        val guard = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(guard is IProtectApp)
        assertTrue(ShadowInstrumentation.getInstrumentation() is InstrumentationProxy)

        // BASE_URL is overwritten before the second init, so the assert after it shows that no
        // config was loaded again.
        NConstant.BASE_URL = "http://changed/"
        ChatApplication.init(Application(), "missing.json")
        assertSame(app, ChatApplication.INSTANT)
        assertEquals("http://changed/", NConstant.BASE_URL)
        assertSame(guard, Thread.getDefaultUncaughtExceptionHandler())
    }
}
