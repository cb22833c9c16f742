/*
 * Holds one picked media item's URI, file paths, sizes and duration, and picks the image path to
 * use, preferring the compressed file, then the crop, then the original.
 */
package com.star.sdk.picselection.bean

import android.net.Uri
import android.text.TextUtils

data class LocalMediaBean(
    var uri: Uri? = null,
    var originalImgPath: String? = null,
    var isCompress: Boolean = false,
    var compressImgPath: String? = null,
    var isCrop: Boolean = false,
    var cropPath: String? = null,
    var videoPath: String? = null,
    var compressVideoPath: String? = null,
    var mimeType: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var cropWidth: Int = 0,
    var cropHeight: Int = 0,
    var duration: Long = 0,
    var fileName: String? = null,
    var corpUri: Uri? = null,
) {
    fun getImgPath(): String? {
        // A null or empty path counts as absent, so an empty compressImgPath falls through to
        // cropPath; originalImgPath is returned as is, even when empty or null.
        return if (!TextUtils.isEmpty(compressImgPath)) {
            compressImgPath
        } else {
            if (!TextUtils.isEmpty(cropPath)) {
                cropPath
            } else {
                originalImgPath
            }
        }
    }
}
