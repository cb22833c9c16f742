package com.star.sdk.picselection.listener

import android.content.Intent

/**
 * The result of an activity that PermissionFragment.startActivityForResult started.
 */
interface PicOnActivityResult {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
