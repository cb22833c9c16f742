package com.elvator.chat.sdk.bean

/**
 * One picture or video of a message, or one row of rich text: imgType 0 is a picture, 1 a video
 * (videoUrl, with imgPath as its cover) and 2 a piece of text (text, as HTML).
 */
data class ImgListBean(
    var imgPath: String? = null,
    val thumbUrl: String? = null,
    val imgType: Int = 0,
    val imgWidth: Float = 0f,
    val imgHeight: Float = 0f,
    val videoUrl: String? = null,
    val text: String? = null,
)
