package com.elvator.chat.sdk.bean

/**
 * One item of a robot's speech message (msg_type 18). Message parses it from its content; no member is read yet.
 */
class SpeechItem
