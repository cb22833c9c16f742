/*
 * Shows one file, described by JSON in the intent extra, and lets the user download it into the
 * app cache directory or, once it is cached, open it with another app. The label on tvOperation
 * also holds the screen's state. initOperation sets that label from whether the cached copy
 * exists. handlerFile compares the label with the same string resources to choose between download
 * and open. The download callback posts progress to the bar and calls initOperation again on
 * success. Destroying the screen cancels downloads in the shared manager.
 */
package com.elvator.chat.sdk.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.star.sdk.picselection.bean.FileDetails
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.base.WBaseActivity
import com.elvator.chat.sdk.common.tools.JumpUtils
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.downLoad.DownloadCallback
import com.elvator.chat.sdk.common.tools.downLoad.StarDownloadManager
import com.elvator.chat.sdk.common.view.TopBar
import com.elvator.chat.sdk.databinding.StarActHandlerFileBinding
import com.elvator.chat.sdk.vm.FaqViewModel

import java.io.File

class HandlerFileActivity : WBaseActivity<StarActHandlerFileBinding, FaqViewModel>() {

    private val fileInfoStr by lazy { intent.getStringExtra("fileInfo") }

    /**
     * Parsed once, on first access, from the fileInfo extra that the start methods write.
     */
    private val fileDetails: FileDetails by lazy { Gson().fromJson(fileInfoStr, FileDetails::class.java) }
    /**
     * The download target and the path opened later are both built from this directory plus
     * getCacheFileName, so the two must stay in step.
     */
    private val rootDir by lazy { cacheDir }

    /**
     * Progress and success both go through methods that post to views, so the UI changes run on
     * the main thread whichever thread invokes the callback.
     */
    private val downCallback = object : DownloadCallback {
        override fun onSpeed(speed: String) {
        }

        override fun onSuccess(file: File) {
            WCommonUtil.wLog("下载完成")
            initOperation()
        }

        override fun onProgress(progress: Int) {
            updateProgress(progress)
        }

        override fun onError(exception: Exception) {
        }
    }

    override fun initView() {
        binding?.apply {
            topBar.setActivity(this@HandlerFileActivity)
            topBar.setTitle(fileDetails.showFileName)

            setModel(fileDetails)
            imgFileIcon.setBackgroundResource(fileDetails.fileIcon)
            tvOperation.setOnClickListener {
                handlerFile()
            }
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // Checking again on every resume picks up a file that was cached or removed while the
        // screen was in the background.
        initOperation()
    }

    private fun initOperation() {
        // Posting to the view lets this run from the download callback as well as from onResume.
        binding?.tvOperation?.post {
            if (fileDetails.isCacheFile(this)) {
                binding?.tvOpenTips?.visibility = View.VISIBLE
                binding?.tvOperation?.text = getString(R.string.star_str_openWithOtherApplications)
            } else {
                binding?.tvOpenTips?.visibility = View.GONE
                binding?.tvOperation?.text = getString(R.string.star_str_receiveFile)
            }
        }

    }

    private fun updateProgress(progress: Int) {
        binding?.progressBar?.post {
            binding?.progressBar?.progress = progress
        }
    }

    private fun handlerFile() {
        val txt = binding?.tvOperation?.text
        WCommonUtil.wLog("操作文件-txt：${txt == getString(R.string.star_str_receiveFile)}--loadUrl：${fileDetails.loadUrl}")
        // Picking the action by the visible label means the texts set in initOperation and the
        // ones tested here must match. If the label is neither string, for example null before
        // binding, nothing happens.
        if (txt == getString(R.string.star_str_receiveFile)) {
            StarDownloadManager.startDownload(
                this,
                fileDetails.loadUrl,
                rootDir,
                fileDetails.getCacheFileName(),
                downCallback,
            )
        } else if (txt == getString(R.string.star_str_openWithOtherApplications)) {
            StarDownloadManager.useExternalOpenFile(
                this,
                rootDir.absolutePath + "/" + fileDetails.getCacheFileName()
            ) {
                // A non-null value passed to the lambda is treated as an error and shown as a
                // toast.
                if (it != null) {
                    getString(R.string.star_chat_openFileErrorTips).toast(this)
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops downloading when the screen goes away, since the callback updates this activity's
        // views.
        StarDownloadManager.cancelAllDownloads()
    }

    companion object {
        private val _gson: Gson by lazy { Gson() }

        /**
         * A null fileInfo does nothing. APK files open their loadUrl in the browser instead of
         * this screen. Other files are serialized with Gson into the extra that fileInfoStr reads.
         */
        fun start(context: Context, fileInfo: FileDetails?) {
            if (fileInfo != null) {
                if (fileInfo.isApk) {
                    JumpUtils.jumpBrowser(fileInfo.loadUrl)
                } else {
                    context.startActivity(
                        Intent(context, HandlerFileActivity::class.java).putExtra(
                            "fileInfo", _gson.toJson(
                                fileInfo
                            )
                        )
                    )
                }
            }
        }

        /**
         * Passes the string through unchanged, so the caller must supply JSON that parses into
         * FileDetails. There is no APK redirect on this path.
         */
        fun start(context: Context, fileInfo: String) {
            context.startActivity(
                Intent(context, HandlerFileActivity::class.java).putExtra(
                    "fileInfo", fileInfo
                )
            )

        }
    }
}
