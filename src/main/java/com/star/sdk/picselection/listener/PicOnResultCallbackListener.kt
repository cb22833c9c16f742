package com.star.sdk.picselection.listener

import com.star.sdk.picselection.bean.LocalMediaBean

/**
 * The outcome of PictureSelection.openCamera or openPhoto: the picked media, or a failure code
 * (0 cancelled, -1 failed, -2 an image over the size limit, -3 a video over the size limit).
 */
interface PicOnResultCallbackListener {
    fun onResult(bean: LocalMediaBean?)

    fun onFailure(code: Int, msg: String?)
}
