package com.star.sdk.picselection.listener

import com.star.sdk.picselection.bean.LocalMediaBean

/**
 * The outcome of StarPictureHelp.selectImage or selectAvatarPic for its caller, with the codes of
 * PicOnResultCallbackListener.
 */
interface PicOnSelectCallbackListener {
    fun onResult(bean: LocalMediaBean?)

    fun onFailure(code: Int, msg: String?)
}
