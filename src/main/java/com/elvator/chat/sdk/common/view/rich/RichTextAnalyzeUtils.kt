package com.elvator.chat.sdk.common.view.rich

import com.elvator.chat.sdk.bean.ImgListBean

import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Node

object RichTextAnalyzeUtils {

    /**
     * Splits rich text (HTML) into the rows StarRichTextView shows: each picture (img src) and video
     * (video src or its source's src, poster as cover) is a row of its own, and the HTML between
     * them is a text row; text with nothing to read gives no row.
     */
    fun extractContent(content: String): List<ImgListBean> {
        val document = Jsoup.parseBodyFragment(content)
        document.outputSettings().prettyPrint(false)
        val rows = mutableListOf<ImgListBean>()
        val text = StringBuilder()
        fun addText() {
            if (Jsoup.parseBodyFragment(text.toString()).text().isNotBlank()) {
                rows.add(ImgListBean(imgType = 2, text = text.toString()))
            }
            text.clear()
        }
        fun walk(nodes: List<Node>) {
            for (node in nodes) {
                if (node is Element && node.tagName() == "img") {
                    addText()
                    rows.add(ImgListBean(imgPath = node.attr("src"), imgType = 0))
                } else if (node is Element && node.tagName() == "video") {
                    addText()
                    val src = node.attr("src").ifEmpty { node.selectFirst("source")?.attr("src") }
                    rows.add(ImgListBean(imgPath = node.attr("poster").ifEmpty { null }, imgType = 1, videoUrl = src))
                } else if (node is Element && node.selectFirst("img, video") != null) {
                    walk(node.childNodes())
                } else {
                    text.append(node.outerHtml())
                }
            }
        }
        walk(document.body().childNodes())
        addText()
        return rows
    }
}
