package com.elvator.chat.sdk.bean

/**
 * The buttons that the robot pushes (v1); no member is read yet.
 */
class CustomerButtonList
