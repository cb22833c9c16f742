package com.elvator.chat.sdk.common.view.rich

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View

import com.elvator.chat.sdk.common.listener.ImgClickBackListener

import org.xml.sax.XMLReader

/**
 * Makes the pictures of rich text clickable: when the document closes, each picture gets a
 * ClickableSpan that hands its src to the listener. With no listener the text is left as it is.
 */
class MyTagHandler(private val listener: ImgClickBackListener?) : Html.TagHandler {

    override fun handleTag(opening: Boolean, tag: String, output: Editable, xmlReader: XMLReader) {
        // Html hands on the tags it does not know itself; "html" closes last.
        if (opening || listener == null || !tag.equals("html", ignoreCase = true)) return
        for (image in output.getSpans(0, output.length, ImageSpan::class.java)) {
            val src = image.source ?: continue
            val click = object : ClickableSpan() {
                override fun onClick(widget: View) = listener.onImgClickBack(src)
            }
            output.setSpan(click, output.getSpanStart(image), output.getSpanEnd(image), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
