/*
 * Checks the list in SwitchLanguageDialog. It is given three languages and the current code, marks
 * the current language, and filters rows by a case-insensitive substring as the search text
 * changes. A clicked row takes the mark and keeps it across filter changes, and confirming passes
 * the marked bean to the callback and closes the dialog. The rows helper drains the main looper
 * after each change, so the RecyclerView has laid out its children before they are read.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.LanguageBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SwitchLanguageDialogTest {

    @Test
    fun listsFiltersAsOneTypesKeepsTheMarkAndReturnsTheChoice() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var chosen: LanguageBean? = null
        // builder() returns the dialog ready for data; the callback only records the bean it is
        // given.
        val dialog = SwitchLanguageDialog(activity) { chosen = it }.builder()
        dialog.setData(mutableListOf(LanguageBean("en", "English"), LanguageBean("fr", "Français"), LanguageBean("de", "Deutsch")))
        // "fr" is passed as the current choice, so Français starts marked.
        dialog.show("fr")
        val window = ShadowDialog.getLatestDialog()
        val list = window.findViewById<RecyclerView>(R.id.recyclerView)!!
        val search = window.findViewById<EditText>(R.id.edit_search)!!
        // Each shown row: its name, with "*" when it carries the mark.
        fun rows(): List<String> {
            // Text changes and adapter updates are drained first; only laid-out children are read,
            // which covers the whole of this short list.
            shadowOf(Looper.getMainLooper()).idle()
            return (0 until list.childCount).map { list.getChildAt(it) }.map {
                it.findViewById<TextView>(R.id.tv_language)!!.text.toString() +
                    if (it.findViewById<View>(R.id.tv_check)!!.visibility == View.VISIBLE) "*" else ""
            }
        }
        assertEquals(listOf("English", "Français*", "Deutsch"), rows())

        // "EN" matches "English" but not "Deutsch" or "Français", so case is ignored and only
        // names containing the letters match.
        search.setText("EN")
        assertEquals(listOf("English"), rows())
        // Clicks the only shown row, English, which moves the mark from Français.
        list.getChildAt(0).performClick()
        assertEquals(listOf("English*"), rows())
        search.setText("")
        // Clearing the search brings back the full list in its first order, with the mark still on
        // English.
        assertEquals(listOf("English*", "Français", "Deutsch"), rows())
        // "glis" lies in the middle of "English", so matches are not limited to the start of a
        // name.
        search.setText("glis")
        assertEquals(listOf("English*"), rows())

        // Confirming passes the marked language, not the one first given, and closes the dialog.
        window.findViewById<View>(R.id.tv_determine)!!.performClick()
        assertEquals("en", chosen!!.code)
        assertFalse(window.isShowing)
    }
}
