package com.elvator.chat.sdk.bean

/**
 * The custom entries of the app; no member is read yet.
 */
class EntryConfigResponseBean
