package com.elvator.chat.sdk.common.tools

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import com.elvator.chat.sdk.ChatApplication

/**
 * Shows the text in a short toast on the main thread, through the given context or else the
 * application that ChatApplication.init stored. Before init and with no context nothing shows.
 */
fun String.toast(context: Context? = null) {
    val showContext = context ?: if (ChatApplication.applicationIsInitialized()) ChatApplication.INSTANT else return
    Handler(Looper.getMainLooper()).post { Toast.makeText(showContext, this, Toast.LENGTH_SHORT).show() }
}
