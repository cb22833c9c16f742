package com.elvator.chat.sdk.bean

/**
 * One language of the switch-language list: its code, its name as shown, and whether it is marked.
 */
data class LanguageBean(
    val code: String,
    val text: String,
    private var check: Boolean = false,
) {
    fun isCheck(): Boolean = check

    fun setCheck(check: Boolean) {
        this.check = check
    }
}
