package com.elvator.chat.sdk.bean

/**
 * One picture or video of a message: imgType 0 is a picture, 1 a video.
 */
data class ImgListBean(
    var imgPath: String? = null,
    val thumbUrl: String? = null,
    val imgType: Int = 0,
    val imgWidth: Float = 0f,
    val imgHeight: Float = 0f,
)
