/*
 * Forwards the picker's outcome to the caller's listener as is; unlike SelectImageListener, no
 * scaled copy is made, so the bean arrives as the picker gave it.
 */
package com.star.sdk.picselection.help

import android.app.Activity
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.listener.PicOnSelectCallbackListener

/**
 * Hands the cropped avatar (the bean's cropPath) on to the caller.
 */
class SelectAvatarPicListener(
    private val listener: PicOnSelectCallbackListener,
    private val act: Activity
) : PicOnResultCallbackListener {

    /**
     * A null bean is passed on as null.
     */
    override fun onResult(bean: LocalMediaBean?) {
        listener.onResult(bean)
    }

    /**
     * Codes keep their meanings, such as 0 for cancelled.
     */
    override fun onFailure(code: Int, msg: String?) {
        listener.onFailure(code, msg)
    }
}
