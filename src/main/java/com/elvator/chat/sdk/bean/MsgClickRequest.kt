package com.elvator.chat.sdk.bean

/**
 * A message click report; no member is set yet.
 */
class MsgClickRequest
