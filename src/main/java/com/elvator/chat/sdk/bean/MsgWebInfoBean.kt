package com.elvator.chat.sdk.bean

/**
 * The web card that a message carries. Message parses it from its content; no member is read yet.
 */
class MsgWebInfoBean
