package com.elvator.chat.sdk.common.tools

import android.content.Intent
import android.net.Uri

import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE

object JumpUtils {
    /**
     * Opens a web address (a String) or a Uri in the browser, from the application that
     * ChatApplication.init stored. Null, another type, or no app to open it, does nothing.
     */
    fun jumpBrowser(url: Any?) {
        val uri = when (url) {
            is Uri -> url
            is String -> Uri.parse(url)
            else -> return
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ChatApplication.INSTANT.startActivity(intent)
        } catch (e: Exception) {
            "打开浏览器失败：$uri $e".wLogE()
        }
    }
}
