package com.elvator.chat.sdk.http.result

import com.google.gson.JsonArray

/**
 * The emoji data, cached as JSON as it came: only a changed answer is posted and cached again.
 */
data class EmoResult(
    val emojis: JsonArray? = null,
)
