package com.elvator.chat.sdk.bean

/**
 * One FAQ found by a search; no member is read yet.
 */
class FaqBean
