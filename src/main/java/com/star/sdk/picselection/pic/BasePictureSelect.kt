/*
 * Shared helpers for picture selectors: checks for an album or camera app on the device, mime type
 * code mapping, and a direct runtime permission request. Subclasses set context and activity.
 * hasAlbumApp and hasCamera read context, and requestPermission does nothing when activity is
 * null.
 */
package com.star.sdk.picselection.pic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.core.content.ContextCompat

abstract class BasePictureSelect {

    protected var context: Context? = null
    protected var activity: Activity? = null
    /**
     * 是否有相册应用
     */
    fun hasAlbumApp(): Boolean {
        var result = false
        try {
            // Looks for any app that answers ACTION_PICK on external images. Any exception,
            // including the one thrown for a null context, yields false.
            val albumIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            val list = context!!.packageManager.queryIntentActivities(albumIntent, 0)
            result = list.isNotEmpty()
        } catch (ignored: Exception) {
        }
        return result
    }
    /**
     * hasCamera
     * 是否有相机应用
     */
    fun hasCamera(): Boolean {
        // FEATURE_CAMERA_ANY is true for a front, back or external camera; unlike hasAlbumApp, a
        // null context throws here.
        return context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }
    /**
     * MimeType
     */
    fun getMimetypes(mimeType: Int): Array<String> {
        val pictureTypes: Array<String>
        // Codes 1 to 4 map to image, video, audio, or image plus video; any other code, such as 0,
        // accepts all types.
        when (mimeType) {
            1 -> pictureTypes = arrayOf("image/*")
            2 -> pictureTypes = arrayOf("video/*")
            3 -> pictureTypes = arrayOf("audio/*")
            4 -> pictureTypes = arrayOf("image/*", "video/*")
            else -> pictureTypes = arrayOf("*/*")
        }
        return pictureTypes
    }

    fun getMimetype(mimeType: Int): String {
        var pictureTypes: String = "*/*"
        when (mimeType) {
            1 -> pictureTypes = "image/*"
            2 -> pictureTypes = "video/*"
            3 -> pictureTypes = "audio/*"
            else -> pictureTypes = "*/*"
        }
        return pictureTypes
    }
   /**
    * 检查权限
    */
    fun requestPermission(permission: Array<String>, requestPermissionCode: Int): Boolean {
        var appliedPermission = false
        // Returns true only when a system request was made. False means below API 23, no activity,
        // or everything already granted, so the caller may go ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (null != activity) {
                val checkPermissionList = ArrayList<String>()
                for (permissionItem in permission) {
                    val hasPermission = ContextCompat.checkSelfPermission(activity!!, permissionItem)
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        checkPermissionList.add(permissionItem)
                    }
                }
                if (checkPermissionList.isNotEmpty()) {
                    val permissions = checkPermissionList.toTypedArray()
                    // These results arrive in the activity's own onRequestPermissionsResult, not
                    // in PermissionFragment.
                    activity!!.requestPermissions(permissions, requestPermissionCode)
                    appliedPermission = true
                }
            }
        }
        return appliedPermission
    }
}
