package com.elvator.chat.sdk.common.bean

/**
 * One text change of an EditText, as TextWatcher.onTextChanged reports it: count characters at
 * start replaced before old ones.
 */
data class EditTextBean(
    val text: CharSequence?,
    val start: Int,
    val before: Int,
    val count: Int,
)
