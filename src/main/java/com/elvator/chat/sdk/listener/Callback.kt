package com.elvator.chat.sdk.listener

/**
 * Hands on a result: a message, an answer's data, or null when the request failed.
 */
fun interface Callback {
    fun back(any: Any?)
}
