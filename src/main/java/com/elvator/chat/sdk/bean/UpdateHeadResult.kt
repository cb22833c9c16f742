package com.elvator.chat.sdk.bean

/**
 * The head upload answer; no member is read yet.
 */
class UpdateHeadResult
