package com.elvator.chat.sdk.bean

/**
 * One bottom menu button (v2); no member is read yet.
 */
class CustomerBtnMenuBean
