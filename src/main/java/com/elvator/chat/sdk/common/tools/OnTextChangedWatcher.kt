package com.elvator.chat.sdk.common.tools

import android.text.Editable
import android.text.TextWatcher

import com.elvator.chat.sdk.common.bean.EditTextBean

/**
 * Hands each text change on to the function; the before and after callbacks do nothing.
 */
class OnTextChangedWatcher(private val function: (EditTextBean) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        function(EditTextBean(s, start, before, count))
    }

    override fun afterTextChanged(s: Editable?) {}
}
