/*
 * Describes one picked or downloaded file. The companion factories build it from a local path or a
 * content Uri, reading the name, size and MIME type on the IO dispatcher. An instance then
 * supplies display values (icon, label, base name, dotted suffix), type checks against the MIME
 * prefix or the suffix, size limits in whole megabytes, and a cache file name under the app cache
 * directory. The cache name is memoized on first use, so loadUrl must be set before
 * getCacheFileName or isCacheFile is first called.
 */
package com.star.sdk.picselection.bean

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.star.sdk.picselection.tools.WCommonUtil
import com.star.sdk.picselection.tools.WCommonUtil.formatByte
import com.star.sdk.picselection.tools.WCommonUtil.toMD5
import com.elvator.chat.sdk.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class FileDetails(
    val uri: Uri? = null,
    val locPath: String? = null,
    val fileName: String?,
    val size: Long? = 0,
    val mimeType: String? = null,
    val fileSuffix: String? = null,
    var loadUrl: String? = null,
    var preLoadUrl: String? = null,
    var file: File? = null,
    private var cacheFileName: String? = null
) {

  // 缓存文件名：MD5(下载地址_文件名_大小) + 后缀
  fun getCacheFileName(): String? {
    if (cacheFileName == null) {
      // A null loadUrl is concatenated as the text "null". Example: loadUrl "u", fileName "a.pdf",
      // size 10, suffix "pdf" hashes "u_a_10" and appends ".pdf".
      cacheFileName = (loadUrl + "_" + showFileName + "_" + size).toMD5() + showFileSuffix
    }
    return cacheFileName ?: fileName
  }

  /**
   * Keeps only the fields that describe the download; uri, file, preLoadUrl and the memoized cache
   * name are dropped, so the copy derives its own cache name.
   */
  fun getDownFileInfo(): FileDetails {
    return FileDetails(
      locPath = locPath,
      fileName = fileName,
      size = size,
      mimeType = mimeType,
      fileSuffix = fileSuffix,
      loadUrl = loadUrl,
    )
  }

  val showFileSuffix: String
    get() {
      // Takes the suffix with or without a leading dot: "pdf" and ".pdf" both give ".pdf". No
      // suffix gives "".
      return if (fileSuffix == null || fileSuffix.startsWith(".")) {
        fileSuffix.orEmpty()
      } else {
        ".$fileSuffix"
      }
    }

  /**
   * Only checks for a file with the derived name directly inside cacheDir; the content is not
   * validated.
   */
  fun isCacheFile(context: Context): Boolean {
    // 获取应用的缓存目录
    val cacheDir = context.cacheDir
    // 创建 File 对象
    val cacheFile = File(cacheDir, getCacheFileName())
    return cacheFile.exists()
  }

  val showFileName: String
    get() {
      // Only the last dot is cut: "a.b.pdf" gives "a.b", and a name with no dot is returned whole.
      if (fileName != null) {  //没有后缀的文件名
        return fileName.substringBeforeLast('.')
      }
      return ""
    }

  val fileIcon: Int
    get() {
      // The first match wins. Image and video are judged by MIME type before any suffix check.
      // Suffix checks are exact and case-sensitive, so "PDF" falls through to the unknown icon.
      return if (isImage) R.mipmap.star_chat_file_img
      else if (isVideo) R.mipmap.star_chat_file_video
      else if (isXlsx) R.mipmap.star_chat_file_xls_icon
      else if (isDocx) R.mipmap.star_chat_file_word
      else if (isTxt) R.mipmap.star_chat_file_txt
      else if (isPpt) R.mipmap.star_chat_file_ppt
      else if (isPdf) R.mipmap.star_chat_file_pdf
      else if (isRtf) R.mipmap.star_chat_file_rtf
      else R.mipmap.star_chat_file_unknown
    }
  val isImage: Boolean
    get() = mimeType != null && mimeType.startsWith("image")

  val isVideo: Boolean
    get() = mimeType != null && mimeType.startsWith("video")

  val isApk: Boolean
    get() = fileSuffix?.endsWith("apk") == true || mimeType?.endsWith("apk") == true

  fun getSizeMb(): Long {
    // Integer division truncates. For example, 2,000,000 bytes gives 1953 KB and then 1 MB, so
    // isMaxFileSize(1) is false for anything under 2 MB.
    return (size ?: 0L) / 1024 / 1024
  }

  fun isMaxFileSize(maxSize: Int): Boolean {
    return getSizeMb() > maxSize
  }

  fun isAllowFileTypes(
    allowFileTypes: List<String>, isAllowImage: Boolean = true, isAllowVideo: Boolean = true
  ): Boolean {
    if (isAllowImage && isImage) return true
    if (isAllowVideo && isVideo) return true
    for (str in allowFileTypes) {
      // Uses endsWith, not equality, so an entry "ocx" also accepts "docx". A null suffix never
      // matches, and an empty list accepts only the allowed images and videos.
      if (fileSuffix != null && fileSuffix.endsWith(str)) {
        return true
      }
    }
    return false
  }

  val isXlsx: Boolean
    get() = fileSuffix == "xlsx" || fileSuffix == "xls" || fileSuffix == "csv"

  val isRtf: Boolean
    get() = fileSuffix == "rtf"

  val isDocx: Boolean
    get() = fileSuffix == "docx" || fileSuffix == "doc"

  val isTxt: Boolean
    get() = fileSuffix == "txt"

  val isPpt: Boolean
    get() = fileSuffix == "ppt" || fileSuffix == "pptx"

  val isPdf: Boolean
    get() = fileSuffix == "pdf"

  val showInfo: String
    get() {
      val sizeStr = size.formatByte()
      // Yields just the formatted size when there is no suffix, otherwise suffix and size joined
      // by a middle dot, e.g. "pdf·" followed by the size text.
      if (fileSuffix.isNullOrEmpty()) {
        return sizeStr
      } else {
        return "$fileSuffix·$sizeStr"
      }
    }


  fun deleteFile() {
    // Taken now, as the property is cleared below before the coroutine runs.
    val toDelete = file
    GlobalScope.launch {
      withContext(Dispatchers.IO) {  //文件操作 使用IO线程池
        toDelete?.delete()
      }
    }
    // Cleared at once, so callers see null even before the background delete has run.
    file = null
  }

  companion object {
    // 从文件路径或 Uri 创建实体
    suspend fun fromUri(
      context: Context?,
      path: Any?,  // 可以是 String 路径或 Uri
    ): FileDetails? {
      // A String must name an existing file, otherwise the call logs and returns null. A Uri
      // passes through with no File.
      val (uri, file) = when (path) {
        is String -> File(path).takeIf { it.exists() }?.let {
          null to it
        } ?: run {
          WCommonUtil.wLog("文件不存在: $path")
          return null
        }

        is Uri -> path to null
        else -> return null  // 异常类型
      }

      return withContext(Dispatchers.IO) {
        if (file != null) {
          // Takes the text after the last dot, or "" when there is none; unknown extensions give a
          // null MIME type.
          val suffix = file.extension
          FileDetails(
            locPath = file.absolutePath,
            fileName = file.name,
            size = file.length(),
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix),
            fileSuffix = suffix,
            file = file,
          )
        } else {
          // A Uri without a context yields null rather than a partial entry.
          val resolver = context?.contentResolver ?: return@withContext null
          var name: String? = null
          var fileSize: Long? = null
          // 从内容提供者读取文件名和大小
          resolver.query(uri!!, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
              // A missing column or empty cursor leaves name and size null, which then makes the
              // suffix null too.
              val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
              val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
              if (nameIndex >= 0) name = cursor.getString(nameIndex)
              if (sizeIndex >= 0) fileSize = cursor.getLong(sizeIndex)
            }
          }
          // Unlike the constructor default of 0, size may be null here. The suffix is "" for a
          // name with no dot.
          FileDetails(
            uri = uri,
            fileName = name,
            size = fileSize,
            mimeType = resolver.getType(uri),
            fileSuffix = name?.substringAfterLast('.', ""),
          )
        }
      }
    }

    // 从文件路径或 Uri 创建实体
    suspend fun fromUriV1(
      context: Context?,
      path: Any?,  // 可以是 String 路径或 Uri
    ): FileDetails? {
      // Unlike fromUri, a String is parsed as a Uri rather than opened as a file, so every input
      // goes through the content resolver.
      val uri = when (path) {
        is String -> Uri.parse(path)
        is Uri -> path
        else -> return null  // 异常类型
      }

      return withContext(Dispatchers.IO) {
        val resolver = context?.contentResolver ?: return@withContext null
        var name: String? = null
        var fileSize: Long? = null
        // 从内容提供者读取文件名和大小
        resolver.query(uri, null, null, null, null)?.use { cursor ->
          if (cursor.moveToFirst()) {
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE)
            if (nameIndex >= 0) name = cursor.getString(nameIndex)
            if (sizeIndex >= 0) fileSize = cursor.getLong(sizeIndex)
          }
        }
        FileDetails(
          uri = uri,
          fileName = name,
          size = fileSize,
          mimeType = resolver.getType(uri),
          fileSuffix = name?.substringAfterLast('.', ""),
        )
      }
    }
  }
}
