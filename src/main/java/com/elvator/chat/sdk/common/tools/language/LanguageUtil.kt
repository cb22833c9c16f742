package com.elvator.chat.sdk.common.tools.language

import java.util.Locale

object LanguageUtil {
    /**
     * "en", "zh-TW" and "zh_TW" give that locale; null or empty gives the device's.
     */
    fun getLocale(languageCode: String?): Locale {
        if (languageCode.isNullOrEmpty()) return Locale.getDefault()
        return Locale.forLanguageTag(languageCode.replace('_', '-'))
    }
}
