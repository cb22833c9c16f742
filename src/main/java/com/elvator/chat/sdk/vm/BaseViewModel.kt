package com.elvator.chat.sdk.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvator.chat.sdk.http.ChatApi
import com.elvator.chat.sdk.http.OpenGatewayApi
import com.star.sdk.network.net.ApiClient
import com.star.sdk.network.tools.NConstant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A view model that requests the chat API: its services, and rqMap for the parameters of the
 * requests that take only the view model.
 */
open class BaseViewModel : ViewModel() {
    val client = ApiClient()

    val rqMap = HashMap<String, Any>()

    val netWorkApi: ChatApi by lazy { client.create(ChatApi::class.java) }

    val netWorkApiOpenGateway: OpenGatewayApi by lazy {
        client.create(OpenGatewayApi::class.java, NConstant.OPEN_GATEWAY_URL)
    }

    /** Runs a request in the view model's scope, on the main thread. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewModelScope.launch(block = block)
}
