package com.elvator.chat.sdk.bean

/**
 * The config of one entry; no member is read yet.
 */
class EntryConfigBean
