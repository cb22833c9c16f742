package com.elvator.chat.sdk.common.view

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View

/**
 * A prompt with a title, a message and one or two buttons, built in a chain:
 * AlertDialog(activity).builder().setTitle(…).setMsg(…).setPositiveButton(…).show().
 * A button click runs its listener with the button's view and closes the dialog.
 */
class AlertDialog(private val activity: Activity) {
    private lateinit var dialog: android.app.AlertDialog

    val isShowing: Boolean
        get() = dialog.isShowing

    fun builder(): AlertDialog {
        dialog = android.app.AlertDialog.Builder(activity).create()
        return this
    }

    fun setCancelable(cancel: Boolean): AlertDialog {
        dialog.setCancelable(cancel)
        return this
    }

    fun setTitle(title: String?): AlertDialog {
        dialog.setTitle(title)
        return this
    }

    fun setMsg(msg: String?): AlertDialog {
        dialog.setMessage(msg)
        return this
    }

    /** With no text there is no left button. */
    fun setNegativeButton(text: String?, listener: View.OnClickListener?): AlertDialog {
        return setButton(DialogInterface.BUTTON_NEGATIVE, text, listener)
    }

    fun setPositiveButton(text: String?, listener: View.OnClickListener?): AlertDialog {
        return setButton(DialogInterface.BUTTON_POSITIVE, text, listener)
    }

    private fun setButton(which: Int, text: String?, listener: View.OnClickListener?): AlertDialog {
        if (!TextUtils.isEmpty(text)) {
            dialog.setButton(which, text) { _, _ -> listener?.onClick(dialog.getButton(which)) }
        }
        return this
    }

    fun show() {
        dialog.show()
    }
}
