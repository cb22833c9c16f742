package com.elvator.chat.sdk.bean

/**
 * A card message's JSON content. Message parses it from its content; no member is read yet.
 */
class WebInfoBean
