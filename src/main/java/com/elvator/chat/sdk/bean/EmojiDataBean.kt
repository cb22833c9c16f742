package com.elvator.chat.sdk.bean

/**
 * One emoji of the emoji list; no member is read yet.
 */
class EmojiDataBean
