package com.elvator.chat.sdk.bean

/**
 * The app config's media part: the formats (MIME subtype endings such as "png" or "mp4") that may
 * be sent. A null list allows every format.
 */
data class MediaConfigBean(
    val allow_image_types: List<String>? = null,
    val allow_video_types: List<String>? = null,
)
