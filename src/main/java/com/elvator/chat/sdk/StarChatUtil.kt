package com.elvator.chat.sdk

/**
 * The chat SDK's entry point for the game.
 */
class StarChatUtil private constructor() {

    /** Whether the customer must be logged in anew before the chat opens; a customer login clears it. */
    private var needBuildNewCustom = true

    fun setNeed_build_new_custom(need: Boolean) {
        needBuildNewCustom = need
    }

    companion object {
        private val starChatUtil by lazy { StarChatUtil() }

        @JvmStatic
        fun getInstance(): StarChatUtil = starChatUtil
    }
}
