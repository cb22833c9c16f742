/*
 * Covers WCommonUtil's JSON merge and parse extensions, tablet detection under Robolectric screen
 * qualifiers, and the time-zone offset string.
 */
package com.star.sdk.data.utils

import com.star.sdk.data.utils.WCommonUtil.mergeJsonStr
import com.star.sdk.data.utils.WCommonUtil.parseDataFromJson
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WCommonUtilTest {
    @Test
    fun mergeKeepsTheReceiversKeysAndIgnoresWhatIsNotAnObject() {
        // On a shared key the receiver's value wins; keys found only in the argument are added.
        assertEquals("{\"a\":1,\"b\":3}", "{\"a\":1}".mergeJsonStr("{\"a\":2,\"b\":3}"))
        assertEquals("{\"a\":1}", "{\"a\":1}".mergeJsonStr("[1]"))
        // An array or malformed argument leaves the receiver as it was.
        assertEquals("{\"a\":1}", "{\"a\":1}".mergeJsonStr("{bad}"))
    }

    @Test
    fun parseReadsTheResponsesDataOrGivesNull() {
        assertEquals(listOf("x", "y"), "{\"code\":0,\"msg\":\"ok\",\"data\":[\"x\",\"y\"]}".parseDataFromJson<List<String>>())
        assertNull("not json".parseDataFromJson<List<String>>())
    }

    @Test
    fun tabletFromSevenInchesOfDiagonal() {
        val context = RuntimeEnvironment.getApplication()
        RuntimeEnvironment.setQualifiers("w320dp-h470dp-mdpi")
        assertFalse(WCommonUtil.isTablet(context))
        // At mdpi one dp is one pixel at 160 dpi, so 600 × 960 dp is 3.75 × 6 inches, about a
        // 7.08-inch diagonal, while 320 × 470 dp gives about 3.55.
        RuntimeEnvironment.setQualifiers("w600dp-h960dp-mdpi")
        assertTrue(WCommonUtil.isTablet(context))
    }

    @Test
    fun timeZoneIsSignedWholeHoursWithoutDaylightSaving() {
        val default = TimeZone.getDefault()
        try {
            // The half hour is dropped, so +5:30 gives +5.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
            assertEquals("+5", WCommonUtil.getTimeZone())
            TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"))
            assertEquals("-3", WCommonUtil.getTimeZone())
        } finally {
            // The default zone is JVM-wide, so it is restored for the tests that follow.
            TimeZone.setDefault(default)
        }
    }
}
