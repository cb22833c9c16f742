package com.elvator.chat.sdk.bean

/**
 * The app config answer.
 */
data class AppConfigResult(
    val item: ProjectConfigItem? = null,
)
