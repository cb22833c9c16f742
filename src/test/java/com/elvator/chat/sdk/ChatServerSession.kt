package com.elvator.chat.sdk

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chatserver.ChatServer
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.tools.NConstant
import kotlinx.coroutines.job
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until value gives non-null. */
fun <T> awaitMain(value: () -> T?): T {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        Thread.sleep(5)
    }
    throw AssertionError("timed out")
}

/** Runs the main looper until the view model has no request left running. */
fun awaitRequests(vm: ViewModel) = awaitMain { true.takeIf { vm.viewModelScope.coroutineContext.job.children.none() } }

/**
 * Starts the chat server's stand-in in-process on a free port, with the app's config read and the
 * SDK's base URLs pointed at it; with init, the SDK is initialised against it (its token is set).
 */
fun startChatServer(app: Application, init: Boolean = true): ChatServer {
    ClientConfigUtils.initConfig(app, null)
    ChatApplication.INSTANT = app
    val server = ChatServer(0, ChatServer.KEY_FILE).apply { start() }
    NConstant.BASE_URL = server.baseUrl()
    NConstant.OPEN_GATEWAY_URL = server.baseUrl()
    NConstant.AUTH_TOKEN = ""
    if (init) {
        val vm = ChatViewModel().apply { init("com.seltarix.myths") { _, _ -> } }
        // The app config that init fetches next has come as well, so it lands in no later test.
        awaitRequests(vm)
        awaitMain { NConstant.AUTH_TOKEN.ifEmpty { null } }
    }
    return server
}
