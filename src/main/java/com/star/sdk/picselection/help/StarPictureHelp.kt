/*
 * Routes a caller's choice of camera or album to a PictureSelection built for the given activity,
 * wrapping the caller's PicOnSelectCallbackListener in a result listener before the picker opens.
 * selectImage builds a fresh selection for each source and passes the width and height limits into
 * SelectImageListener. selectAvatarPic builds one cropping selection up front and shares it
 * between both branches.
 */
package com.star.sdk.picselection.help

import android.app.Activity
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.star.sdk.picselection.listener.PicOnSelectCallbackListener
import com.star.sdk.picselection.pic.PictureSelection

/**
 * 图片选择
 */
object StarPictureHelp {

    /**
     * 选择图片
     *
     * @param type 1相机，2相簿
     */
    fun selectImage(
        act: Activity,
        type: String,
        maxWidth: Int,
        maxHeight: Int,
        listener: PicOnSelectCallbackListener
    ) {
        // Matching is on strings, so any type other than "1" or "2" opens nothing and the listener
        // is never called.
        when (type) {

            /**
             * 相机
             */
            "1" -> openCamera(act, SelectImageListener(listener, act, maxWidth, maxHeight))

            /**
             * 相簿
             */
            "2" -> openPhoto(act, SelectImageListener(listener, act, maxWidth, maxHeight))
        }
    }

    /*
      * 相机 1
      */
    private fun openCamera(act: Activity, listener: PicOnResultCallbackListener) {

        PictureSelection.pictureBuild(act)
            .build()// 拍照
            .openCamera(listener)
    }

    /*
      * 相簿 2
      */
    private fun openPhoto(act: Activity, listener: PicOnResultCallbackListener) {

        PictureSelection.pictureBuild(act)
            .setMimeType(1)
            .build()
            .openPhoto(null, listener)
    }

    /**
     * 选择头像
     *
     * @param type 1拍照，其他为相簿
     */
    fun selectAvatarPic(
        act: Activity,
        type: Int,
        outPutX: Int,
        outPutY: Int,
        listener: PicOnSelectCallbackListener
    ) {
        // Crop size and the crop flag are set before build, so both branches below share one
        // cropping configuration.
        val selection = PictureSelection.pictureBuild(act)
            .setCropXY(outPutX, outPutY)//裁剪尺寸
            .isCrop(true)//裁剪
            .setMimeType(1)
            .build()
        val selectListener = SelectAvatarPicListener(listener, act)
        // Unlike selectImage, type is an Int here, and any value other than 1, such as 0 or 2,
        // opens the album.
        when (type) {
            /*
            * 相机 1
            */
            1 -> {
                selection.openCamera(selectListener)
            }
            /*
            * 相簿
            */
            else -> {
                selection.openPhoto(null, selectListener)
            }
        }
    }

}
