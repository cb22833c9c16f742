package com.elvator.chat.sdk.bean

/**
 * The form that the player rejects; no member is set yet.
 */
class ContentJsonBean
