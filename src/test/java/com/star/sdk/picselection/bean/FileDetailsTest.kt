/*
 * Checks FileDetails' derived values. The type flags and icon follow the MIME type first and the
 * suffix second, and the suffix is matched case-sensitively. The cache file name stays fixed once
 * computed and ignores a leading dot on the suffix. deleteFile removes the file from disk, and
 * showInfo formats the size in binary units, prefixed by the suffix when there is one.
 */
package com.star.sdk.picselection.bean

import com.elvator.chat.sdk.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FileDetailsTest {

    @Test
    fun typeFlagsAndIconComeFromMimeTypeBeforeSuffix() {
        // The name and suffix say pdf, but the image MIME type wins, giving the image flag and
        // icon.
        val image = FileDetails(fileName = "a.pdf", mimeType = "image/png", fileSuffix = "pdf")
        assertTrue(image.isImage)
        assertFalse(image.isVideo)
        assertEquals(R.mipmap.star_chat_file_img, image.fileIcon)
        assertEquals(R.mipmap.star_chat_file_video, FileDetails(fileName = "v", mimeType = "video/mp4").fileIcon)
        assertEquals(R.mipmap.star_chat_file_xls_icon, FileDetails(fileName = "t.csv", fileSuffix = "csv").fileIcon)
        assertEquals(R.mipmap.star_chat_file_pdf, FileDetails(fileName = "r.pdf", fileSuffix = "pdf").fileIcon)
        // Upper-case "PDF" does not match "pdf" and falls through to the unknown icon.
        assertEquals(R.mipmap.star_chat_file_unknown, FileDetails(fileName = "r.PDF", fileSuffix = "PDF").fileIcon)
        assertTrue(FileDetails(fileName = "g.apk", fileSuffix = "apk").isApk)
        assertFalse(FileDetails(fileName = "g.zip", fileSuffix = "zip", mimeType = "application/zip").isApk)
    }

    @Test
    fun cacheFileNameIsMd5OfUrlNameAndSizeWithTheSuffixAndIsKept() {
        val expected = "1879bd98a5aff9a5e1a15bd7bff0a4cd.pdf"
        val file = FileDetails(fileName = "report.v2.pdf", size = 2048, fileSuffix = "pdf", loadUrl = "http://h/f")
        assertEquals(expected, file.getCacheFileName())
        // Changing loadUrl afterwards leaves the name unchanged, so the first computed name is
        // kept.
        file.loadUrl = "http://h/other"
        assertEquals(expected, file.getCacheFileName())
        // A suffix given as ".pdf" yields the same name as "pdf", so the dot is not doubled.
        val dotted = FileDetails(fileName = "report.v2.pdf", size = 2048, fileSuffix = ".pdf", loadUrl = "http://h/f")
        assertEquals(expected, dotted.getCacheFileName())
    }

    @Test
    fun deleteFileRemovesItFromDisk() {
        val file = File.createTempFile("details", ".bin")
        FileDetails(fileName = file.name, file = file).deleteFile()
        // Polls for up to 5 s so the test also passes when deleteFile removes the file off the
        // calling thread.
        val until = System.currentTimeMillis() + 5_000
        while (file.exists() && System.currentTimeMillis() < until) Thread.sleep(10)
        assertFalse(file.exists())
    }

    @Test
    fun sizeTextHasTheSuffixAndBinaryUnits() {
        // 1023 stays in bytes; 1536 / 1024 = 1.5 gives "1.50 KB". Without a suffix the "pdf·"
        // prefix is dropped, and a null size shows as "0 B".
        assertEquals("pdf·1023 B", FileDetails(fileName = "a", size = 1023, fileSuffix = "pdf").showInfo)
        assertEquals("pdf·1.50 KB", FileDetails(fileName = "a", size = 1536, fileSuffix = "pdf").showInfo)
        assertEquals("2.00 MB", FileDetails(fileName = "a", size = 2L * 1024 * 1024).showInfo)
        assertEquals("0 B", FileDetails(fileName = "a", size = null).showInfo)
    }
}
