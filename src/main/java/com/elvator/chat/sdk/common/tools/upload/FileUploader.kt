package com.elvator.chat.sdk.common.tools.upload

import android.content.Context
import com.star.sdk.picselection.bean.FileDetails
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Puts a file to the upload URL that the server handed out, as the request body, reporting
 * progress through ProgressRequestBody. The file is read from FileDetails' file or locPath, else
 * from its uri.
 */
object FileUploader {

    private val client by lazy { OkHttpClient() }

    /**
     * Returns the started call, or null when the file cannot be read.
     */
    fun upload(context: Context, uploadUrl: String, fileDetails: FileDetails, callback: UploadFileCallback): Call? {
        val file = (fileDetails.file ?: fileDetails.locPath?.let { File(it) })?.takeIf { it.exists() }
        val inputStream = if (file == null) {
            fileDetails.uri?.let { runCatching { context.contentResolver.openInputStream(it) }.getOrNull() } ?: return null
        } else null
        val body = ProgressRequestBody(inputStream, file, fileDetails.mimeType?.toMediaTypeOrNull(), fileDetails.size, callback)
        val call = client.newCall(Request.Builder().url(uploadUrl).put(body).build())
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) callback.onSuccess(it.body?.string())
                    else callback.onFailure(IOException("Upload failed: HTTP ${it.code}"))
                }
            }
        })
        return call
    }
}
