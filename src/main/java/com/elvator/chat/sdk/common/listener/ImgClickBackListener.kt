package com.elvator.chat.sdk.common.listener

/**
 * A click on a picture of rich text; imgUrl is its img tag's src.
 */
interface ImgClickBackListener {
    fun onImgClickBack(imgUrl: String)
}
