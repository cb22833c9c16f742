/*
 * Lets an Activity or Fragment open the system picker for one file of a MIME type or for several
 * documents, and returns them as FileDetails. The constructor resolves a context and registers
 * both launchers at once. Each pick method stores its callback and then starts the matching
 * launcher. Results come back through handleSingleUri or handleMultipleUris, which build
 * FileDetails in the owner's lifecycleScope and pass them to the stored callback.
 */
package com.star.sdk.picselection.tools

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.star.sdk.picselection.bean.FileDetails
import com.star.sdk.picselection.tools.WCommonUtil.wLog
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
class FilePickerUtil(private val owner: Any) {

    // 确定 context
    private val context: Context = when (owner) {
        is ComponentActivity -> owner
        is Fragment -> owner.requireContext()
        else -> throw IllegalArgumentException("所有者必须是 ComponentActivity 或 Fragment 类型")
    }

    private var singleFileLauncher: ActivityResultLauncher<String>? = null
    private var multipleFilesLauncher: ActivityResultLauncher<Array<String>>? = null

    /**
     * Only the latest callback is kept, so if a second pick starts before the first returns, the
     * earlier callback is never called.
     */
    private var onSingleFileSelected: ((FileDetails?) -> Unit)? = null
    private var onMultipleFilesSelected: ((List<FileDetails>) -> Unit)? = null

    /**
     * This runs after the context initializer, which has already thrown for any other owner type,
     * and requireContext throws for an unattached Fragment, so one branch always registers both
     * launchers.
     */
    init {
        // 初始化 Activity Result Launcher（Activity 或 Fragment）
        if (owner is ComponentActivity) {
            // registerForActivityResult must be called before the owner is STARTED, so this class
            // has to be built early, for example in a field initializer or onCreate.
            singleFileLauncher = owner.registerForActivityResult(
                ActivityResultContracts.GetContent()
            ) { uri ->
                handleSingleUri(uri)
            }

            multipleFilesLauncher = owner.registerForActivityResult(
                ActivityResultContracts.OpenMultipleDocuments()
            ) { uris ->
                handleMultipleUris(uris)
            }
        } else if (owner is Fragment) {
            singleFileLauncher = owner.registerForActivityResult(
                ActivityResultContracts.GetContent()
            ) { uri ->
                handleSingleUri(uri)
            }

            multipleFilesLauncher = owner.registerForActivityResult(
                ActivityResultContracts.OpenMultipleDocuments()
            ) { uris ->
                handleMultipleUris(uris)
            }
        }
    }

    // 处理单文件的 URI
    private fun handleSingleUri(uri: Uri?) {
        wLog("获取到的文件uri:${uri}")
        // GetContent gives null when the user cancels, and the callback then gets null right away.
        if (uri != null) {
            // The cast cannot fail because the context initializer already rejected every other
            // owner type.
            val lifecycleOwner: LifecycleOwner = if (owner is ComponentActivity) owner else owner as Fragment
            lifecycleOwner.lifecycleScope.launch {
                val fileDetails = FileDetails.fromUri(context, uri)
                onSingleFileSelected?.invoke(fileDetails)
            }
        } else {
            onSingleFileSelected?.invoke(null)
        }
    }

    // 处理多文件的 URI 列表
    private fun handleMultipleUris(uris: List<Uri>) {
        val lifecycleOwner: LifecycleOwner = if (owner is ComponentActivity) owner else owner as Fragment
        // URIs whose details come back null are dropped, so the list can be shorter than the
        // selection, and a cancelled picker gives an empty list.
        lifecycleOwner.lifecycleScope.launch {
            // 加载多个文件的详情
            val fileDetailsList = uris.mapNotNull { uri ->
                FileDetails.fromUri(context, uri)
            }
            onMultipleFilesSelected?.invoke(fileDetailsList)
        }
    }

    // 选择某些类型的文件，比如 "image/*" 图片类型
    fun pickFile(mimeType: String = "*/*", onResult: (FileDetails?) -> Unit) {
        onSingleFileSelected = onResult
        singleFileLauncher?.launch(mimeType)
    }

    fun pickImage(onResult: (FileDetails?) -> Unit) {
        pickFile("image/*", onResult)
    }

    fun pickVideo(onResult: (FileDetails?) -> Unit) {
        pickFile("video/*", onResult)
    }

    // 启动多文件选择和多文件回调
    fun pickMultipleFiles(
        mimeTypes: Array<String> = arrayOf("*/*"),
        onResult: (List<FileDetails>) -> Unit
    ) {
        onMultipleFilesSelected = onResult
        // OpenMultipleDocuments takes several MIME types at once, unlike the single type
        // GetContent gets in pickFile.
        multipleFilesLauncher?.launch(mimeTypes)
    }

}
