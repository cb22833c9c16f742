package com.elvator.chat.sdk.bean

/**
 * The JSON content of a robot's message. Message parses it from its content; no member is read yet.
 */
class RobotContentMsgBean
