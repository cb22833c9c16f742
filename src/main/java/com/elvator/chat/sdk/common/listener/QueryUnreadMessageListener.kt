package com.elvator.chat.sdk.common.listener

/**
 * Hands on the number of unread messages, -1 when it is not known.
 */
fun interface QueryUnreadMessageListener {
    fun queryUnreadMessageBack(unread: Int)
}
