/*
 * Drives a VideoView shown together with a cover image and a loading spinner. The constructor
 * registers listeners that hide both once the video is prepared, or bring the cover back on an
 * error. dealWithPlay loads a source only on a fresh start and otherwise resumes; pause and
 * release stop playback.
 */
package com.elvator.chat.sdk.common.tools.video

import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import android.widget.ProgressBar
import android.widget.VideoView

import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE

class VideoUtils(private val videoView: VideoView, private val imgView: ImageView, private val progressBar: ProgressBar) {


    /**
     * Created on first access, which can come from either a play call or a pause call.
     */
    private val mediaController: MediaController by lazy { MediaController(videoView.context) } //videoView播放控制面板

    init {
        videoView.setOnPreparedListener {
            WCommonUtil.wLog("准备完成之后开始播放")
            imgView.visibility = View.GONE
            progressBar.visibility = View.GONE
        }
        videoView.setOnErrorListener { _, what, extra ->
            "播放错误what:$what>>extra:$extra".wLogE()
            imgView.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            // Returning false leaves the error unhandled here, so VideoView goes on to its own
            // default error handling.
            false
        }
    }

    fun dealWithPlay(path: String?) {
        WCommonUtil.wLog("当前播放 isPlaying：${videoView.isPlaying}》》》getCurrentPosition:${videoView.currentPosition}>>>$path")
        if (path != null) {
            // A fresh start needs both conditions: nothing playing and position 0. A video paused
            // at a later position skips setup and just resumes.
            if (!videoView.isPlaying && videoView.currentPosition == 0) {
                mediaController.setAnchorView(videoView) //设置拖动条指针
                val uri = Uri.parse(path)
                if (WCommonUtil.isLandscape(videoView.context)) {
                    //如果是横屏就设置暂停按钮控制宽度
                    val width = videoView.context.resources.displayMetrics.widthPixels / 3 * 2
                    // The width is two thirds of the screen, divided as integers first: a 1000 px
                    // screen gives 333 * 2 = 666.
                    val layoutParams = FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT)
                    layoutParams.gravity = Gravity.CENTER
                    mediaController.layoutParams = layoutParams
                }
                videoView.setMediaController(mediaController) //设置mediaController
                videoView.setVideoURI(uri) //设置播放路径
                startPlay()
            } else {
                startPlay()
            }
        }
    }


    private fun startPlay() {
        mediaController.visibility = View.VISIBLE
        videoView.start()
    }

    fun release() {
        videoView.stopPlayback()
    }

    fun pause() {
        mediaController.visibility = View.INVISIBLE
        videoView.pause()
    }
}
