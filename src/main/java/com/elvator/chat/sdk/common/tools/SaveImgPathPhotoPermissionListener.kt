package com.elvator.chat.sdk.common.tools

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.star.sdk.picselection.permission.CheckRequestPermissionsListener

/**
 * Saves the picture at imgPath (a file or an address) to the gallery once the permissions are
 * granted; a refusal shows the prompt to enable them in Settings.
 */
class SaveImgPathPhotoPermissionListener(private val imgPath: String?, private val activity: FragmentActivity) :
    CheckRequestPermissionsListener {

    override fun onAllPermissionOk(allPermissions: Array<String>?) {
        Glide.with(activity).asBitmap().load(GlideUtils.dealWithHttps(imgPath)).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                WCommonUtil.saveBitmapPhoto(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    override fun onPermissionDenied(refusePermissions: Array<String>) {
        WCommonUtil.createAlertDialog(activity)
    }
}
