package com.elvator.chat.sdk

/**
 * Message states kept in Message.msg_status (0: sent).
 */
object Constants {
    const val SEND_MESSAGE_LOADING = 1
    const val SEND_MESSAGE_FAILED = 2
}
