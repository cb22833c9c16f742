package com.star.sdk.picselection.help

import android.app.Activity
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.listener.PicOnSelectCallbackListener
import com.star.sdk.picselection.pic.PictureSelection

/**
 * Hands a picked image on scaled down to fit maxWidth by maxHeight: the scaled copy is the bean's
 * compressImgPath, so getImgPath() gives it.
 */
class SelectImageListener(
    private val listener: PicOnSelectCallbackListener,
    private val act: Activity,
    private val maxWidth: Int,
    private val maxHeight: Int
) : PicOnResultCallbackListener {

    override fun onResult(bean: LocalMediaBean?) {
        bean?.originalImgPath?.let {
            bean.compressImgPath = PictureSelection.compressImage(act, it, maxWidth, maxHeight)
            bean.isCompress = bean.compressImgPath != null
        }
        listener.onResult(bean)
    }

    override fun onFailure(code: Int, msg: String?) {
        listener.onFailure(code, msg)
    }
}
