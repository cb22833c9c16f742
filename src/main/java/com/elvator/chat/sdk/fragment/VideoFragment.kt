/*
 * Plays or pauses one video page from a path passed in the arguments. onViewCreated reads the path
 * and builds a VideoUtils around the layout's video view, preview image and progress bar. Resume,
 * pause and the visibility hint then all go through reset, which asks VideoUtils either to play
 * the path or to pause. The video view's size follows screen orientation, and VideoUtils is
 * released only when the fragment itself is destroyed.
 */
package com.elvator.chat.sdk.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.video.VideoUtils
import com.elvator.chat.sdk.databinding.ActivityPreviewLayoutBinding

class VideoFragment : Fragment() {
    /**
     * Lazy per fragment instance, so a view recreated after onDestroyView returns this same
     * inflated root.
     */
    private val binding: ActivityPreviewLayoutBinding by lazy {
        DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.activity_preview_layout, null, false
        )
    }
    /**
     * Stays null when no arguments were given; every use goes through ?., so play, pause and
     * release then do nothing.
     */
    private var videoUtils: VideoUtils? = null
    private var isVisibleToUser = false
    private var videoPath: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let { bundle ->
            updateVideoViewLayout(resources.configuration.orientation) // 根据初始方向更新布局

            // A missing key leaves videoPath null, and that null is still passed to dealWithPlay.
            videoPath = bundle.getString("videoPath")
            WCommonUtil.wLog(
                message = "$isVisibleToUser>>videoPath：$videoPath"
            )
            videoUtils = binding.run {
                VideoUtils(videoView, imgPreview, progressBar)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs only when the host receives the change without being recreated, so the layout is
        // adjusted in place.
        updateVideoViewLayout(newConfig.orientation)
    }

    /**
     * Landscape lets the height fill the parent and the width wrap; any other orientation fills
     * the width and wraps the height.
     */
    private fun updateVideoViewLayout(orientation: Int) {
        val params = binding.videoView.layoutParams
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        binding.videoView.layoutParams = params
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in onDestroy, not onDestroyView, since the lazy binding and its video view
        // outlive view destruction.
        videoUtils?.release()
    }

    override fun onPause() {
        super.onPause()
        reset(false)
    }

    override fun onResume() {
        super.onResume()
        reset(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        reset(true)
    }

    /**
     * The default follows the last visibility hint. ViewPager2 never gives that hint and resumes
     * only the page shown, so onResume passes true and onPause false.
     */
    private fun reset(isVisibleToUser: Boolean = this.isVisibleToUser) {
        if (isVisibleToUser) {
            videoUtils?.dealWithPlay(videoPath)
        } else {
            videoUtils?.pause()
        }
    }
}
