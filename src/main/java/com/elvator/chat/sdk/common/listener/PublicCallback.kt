package com.elvator.chat.sdk.common.listener

/**
 * Hands on a result, or -1 when it failed.
 */
fun interface PublicCallback {
    fun back(any: Any?)
}
