/*
 * Unit checks for the properties Message derives from its content and send time. JSON content
 * gives its msg text and its type, plain text passes through with no type, and tag-shaped content
 * is recognised as a file or an emoji. showTime prints the year only for other years and accepts
 * seconds as well as milliseconds. The default time zone is set to UTC for the time test and
 * restored afterwards.
 */
package com.elvator.chat.sdk.entity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class MessageTest {
    /**
     * Builds a message that has only its content set.
     */
    private fun message(content: String) = Message().apply { this.content = content }

    @Test
    fun contentGivesTextTypeFileAndEmojiViews() {
        val json = message("{\"type\":\"card\",\"msg\":\"hi there\"}")
        // For JSON content, contentTxt is the "msg" field and contentMsgType is the "type" field.
        assertEquals("hi there", json.contentTxt)
        assertEquals("card", json.contentMsgType)
        val text = message("hello")
        assertEquals("hello", text.contentTxt)
        // Non-JSON content gives itself as the text and null as the type.
        assertNull(text.contentMsgType)
        // JSON without a "type" field gives an empty string, not null.
        assertEquals("", message("{\"msg\":\"x\"}").contentMsgType)
        assertTrue(message("<file name=\"a.pdf\" url=\"u\">").isFileMsg())
        assertFalse(text.isFileMsg())
        // An <img> tag that carries emoji-name marks an emoji message.
        assertTrue(message("<img emoji-name=\"smile\" src=\"e.png\">").isEmojiMsg)
        assertFalse(text.isEmojiMsg)
    }

    @Test
    fun showTimeDropsTheYearOnlyWithinTheCurrentYear() {
        val zone = TimeZone.getDefault()
        // showTime uses the default zone, which is global to the JVM, so it is pinned to UTC here
        // and restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // Calendar months start at 0, so 2 is March; the current year is kept, so the year is
            // left out of the output.
            val march = Calendar.getInstance().apply { set(get(Calendar.YEAR), 2, 7, 14, 5, 9) }
            val thisYear = Message().apply { sendTime = march.timeInMillis }
            assertEquals("03-07 14:05:09", thisYear.showTime)
            // The assertion shows that a count in seconds is accepted and, since it falls in
            // another year, is printed with the year.
            val inSeconds = Message().apply { sendTime = 1551967509L }
            assertEquals("2019-03-07 14:05:09", inSeconds.showTime)
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
