package com.elvator.chat.sdk.bean

/**
 * The app config: the media formats that may be sent and whether recalled messages are shown (1).
 */
data class ProjectConfigItem(
    val media_config: MediaConfigBean? = null,
    val show_recall_message: Int? = null,
)
