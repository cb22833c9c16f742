package com.elvator.chat.sdk.bean

/**
 * The view config of one message; no member is read yet.
 */
class MsgViewBean
