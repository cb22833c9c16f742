package com.elvator.chat.sdk.bean

/**
 * The complaint (rating) submitted in a chat; no member is read yet.
 */
class ComplaintBean
