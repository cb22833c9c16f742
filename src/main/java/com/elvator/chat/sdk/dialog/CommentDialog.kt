/*
 * Shows a bottom-anchored dialog where the user gives a star rating and an optional text comment,
 * then sends both through the chat view model. The constructor builds the whole dialog at once: it
 * inflates the binding, sizes the root to the screen width (narrowed in landscape), wires the
 * close and submit buttons, and resets the rating bar with submit disabled. Submit stays disabled
 * until the rating reaches at least one. The isSubmit flag blocks repeated sends until the
 * callback reports a non-success code, and show() clears it so each showing allows a fresh
 * submission.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.view.Display
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.common.tools.ScreenUtils
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.databinding.StarPopCommentBinding
import com.elvator.chat.sdk.utils.Util
import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.base.BaseResponse

/**
 * 弹窗，评分 + 评论内容输入
 */
internal class CommentDialog(
    private val activity: Activity,
    private val chatId: String?,
    private val viewModel: ChatViewModel
) {

    private var dialog: Dialog? = null
    private val display: Display
    /**
     * Inflated on first access inside builder(), with a null parent, so the root has no layout
     * params until builder() assigns them.
     */
    private val binding: StarPopCommentBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(activity),
            R.layout.star_pop_comment,
            null,
            false
        )
    }
    /**
     * Screen width in pixels, read once and reused for both orientations.
     */
    private val dWidth: Int by lazy { ScreenUtils.getScreenWidth(activity) }

    /* 防止多点导致重复点击 */
    private var isSubmit = false

    init {
        val windowManager = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        display = windowManager.defaultDisplay
        // builder() runs from init, so the dialog and its listeners exist before any call to
        // show().
        builder()
    }

    /**
     * 创建样式，绑定点击事件
     */
    private fun builder(): CommentDialog {
        dialog = Dialog(activity, R.style.AlertDialogStyle)

        /* 不编辑对话框全局，直接在window里面设置位置 */
        dialog?.window?.run {
            // A fresh LayoutParams replaces the window attributes; only gravity is set, so the
            // dialog sits at the bottom and every other field keeps its default.
            val lp = WindowManager.LayoutParams()
            lp.gravity = Gravity.BOTTOM
            attributes = lp
        }

        /* 获取根布局，用于设置对话框的大小 */
        val dialogView = binding.root
        dialog?.setContentView(dialogView)
        /* 横屏时需要限制宽度 */
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The status-bar height is passed through dp2px and subtracted from the width, e.g. a
            // 2000 px width and a converted 72 px gives a 1928 px wide root.
            val statusBar = ScreenUtils.dp2px(
                activity,
                ScreenUtils.getStatusBarHeight(activity)
            )
            binding.root.layoutParams = FrameLayout.LayoutParams(
                dWidth - statusBar,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        } else {
            dialogView.layoutParams = FrameLayout.LayoutParams(
                dWidth,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        }

        /* 默认为取消按钮 */
        binding.imgClose.setOnClickListener { dismiss() }
        // Reachable only while the button is enabled, that is, while the rating is at least 1.
        binding.btnSubmitComment.setOnClickListener { submit() }

        // Runs on every dismiss path (close icon, successful submit, back key), so the keyboard
        // never stays up over the activity.
        dialog?.setOnDismissListener {
            Util.hideKeyboard(binding.editComment)
        }

        initView()
        return this
    }

    private fun initView() {
        binding.ratingBar.run {
            // Starting at 0 keeps submit disabled; the listener enables it at 1 or more, so a
            // rating of 0.5 still leaves it disabled.
            rating = 0f
            isIndicator = false
            updateBtnSubmitStatus(false)
            setOnRatingChangeListener { _, rating, _ ->
                updateBtnSubmitStatus(rating >= 1f)
            }
        }
    }

    /**
     * 更新提交按钮状态
     */
    private fun updateBtnSubmitStatus(isEnabled: Boolean) = binding.btnSubmitComment.run {
        setEnabled(isEnabled)
        if (isEnabled) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
            setBackgroundResource(R.drawable.star_shape_096dd9_18dp)
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.star_97))
            setBackgroundResource(R.drawable.star_shape_d9_18dp)
        }
    }

    /**
     * 提交 评分 + 内容 给后台
     */
    private fun submit() {
        // Guards against double taps sending the same comment twice while a request is pending.
        if (isSubmit) return
        isSubmit = true

        // toInt() truncates the rating, so 3.5 stars is sent as score 3; chatFlowId may be null.
        val restBean =
            CommentRequestBean(
                content = binding.editComment.text.toString(),
                score = binding.ratingBar.rating.toInt(),
                chatFlowId = chatId
            )
        // On success the bottom buttons are refreshed for this chat and the dialog closes; code
        // 180418 shows the str_unsupportedEvaluation string; any other code shows the server
        // message.
        viewModel.submitCommentRobot(restBean) { code, msg ->
            when (code) {
                /* 成功 */
                BaseResponse.SUCCESS_CODE -> {
                    viewModel.customerBottomBtn(chatId)
                    dismiss()
                }
                /* 不支持评价 */
                180418 -> {
                    activity.getString(R.string.str_unsupportedEvaluation).toast()
                }
                else -> {
                    msg.toast()
                }
            }
            // Any non-success code re-allows submission, so the user can retry without reopening.
            if (BaseResponse.SUCCESS_CODE != code) {
                isSubmit = false
            }
        }
    }

    /**
     * 显示
     */
    fun show() {
        // Cleared here because a success leaves isSubmit true, and the dialog instance is reused
        // for later showings.
        isSubmit = false
        // Skips showing once the activity is finishing, since a dialog cannot attach to a closing
        // window.
        if (!activity.isFinishing) {
            dialog?.show()
        }
    }

    private fun dismiss() {
        dialog?.dismiss()
    }
}
