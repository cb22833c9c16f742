package com.elvator.chat.sdk.common.tools

/**
 * Image addresses for Glide.
 */
object GlideUtils {
    /**
     * Rich text may give a protocol-relative address ("//host/a.png"), which Glide cannot load: it
     * gets "https:" in front. Any other address is returned as it is.
     */
    fun dealWithHttps(url: String?): String? {
        return if (url?.startsWith("//") == true) "https:$url" else url
    }
}
