/*
 * Handles the camera picker's outcome for a chat message. Failures become toasts chosen by code. A
 * non-null result is logged as JSON, its format is checked against its original image path, and on
 * success it is uploaded through MediaUtils with the message and callback supplied at
 * construction.
 */
package com.elvator.chat.sdk.control

import androidx.appcompat.app.AppCompatActivity
import com.star.sdk.picselection.bean.LocalMediaBean
import com.star.sdk.picselection.listener.PicOnResultCallbackListener
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLog
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.MediaUtils

class ChatControlOpenCameraListener(
    private val activity: AppCompatActivity, private val maxMediaSize: Int,
    private val chatControl: ChatControl, private val msg: Message, private val callback: Callback,
) : PicOnResultCallbackListener {
    /**
     * Inside this method msg is the picker's text, shadowing the Message property of the same
     * name.
     */
    override fun onFailure(code: Int, msg: String?) {
        "相机--图片选择结果回调code：$code>>>msg:$msg".wLogE(toastMsg = true)
        // Codes -2 and -3 both show the size-limit text, for example "20MB" when maxMediaSize is
        // 20; code 0 stays silent, and any other code is shown in the generic failure text.
        when (code) {
            -2 -> {
                val tip = activity.getString(R.string.str_maxFileLimitWasExceeded, "${maxMediaSize}MB")
                tip.toast()
            }
            -3 -> {
                val tip = activity.getString(R.string.str_maxFileLimitWasExceeded, "${maxMediaSize}MB")
                tip.toast()
            }
            // 0 不提示
            0 -> {
            }
            else -> {
                val tip = activity.getString(R.string.star_fileSelectionFailure, code.toString())
                tip.toast()
            }
        }
    }

    override fun onResult(bean: LocalMediaBean?) {
        // A null result is dropped without calling the callback.
        if (bean != null) {
            wLog("图片选择结果回调：${chatControl.gson.toJson(bean)}")
            // Only originalImgPath is checked here, even when the picked media is a video.
            if (WCommonUtil.isAllowFormat(activity, bean.mimeType, bean.originalImgPath)) {
                MediaUtils.getInstance(chatControl.context).uploadMediaFile(msg, bean, callback)
            }
        }
    }
}
