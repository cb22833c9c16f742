package com.elvator.chat.sdk.common.tools

import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View

/**
 * The click of a link in chat text: a legal web address (https:// added when it has no scheme)
 * opens in the browser; anything else does nothing.
 */
class UrlClickableSpan(private val urlSpan: URLSpan) : ClickableSpan() {
    override fun onClick(widget: View) {
        JumpUtils.jumpBrowser(WCommonUtil.getLegalWebUrl(urlSpan.url))
    }
}
