package com.star.sdk.network.net

import android.util.Log
import com.google.gson.Gson
import com.star.sdk.network.base.BaseResponse
import kotlin.coroutines.cancellation.CancellationException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The code of a request that ended in an exception: no answer, or one that could not be read.
 */
const val REQUEST_ERROR_CODE = -1

private val gson by lazy { Gson() }

/**
 * Runs one request. An exception becomes a failed answer (REQUEST_ERROR_CODE and the exception's
 * message), so the caller chains onSuccess and the failure handlers; a cancellation is passed on.
 * isShow logs a failure.
 */
suspend fun <T> fetchRequest(
    isShow: Boolean = false,
    request: suspend () -> BaseResponse<T>
): BaseResponse<T> {
    val response: BaseResponse<T> = try {
        request()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        BaseResponse<T>(REQUEST_ERROR_CODE, e.message ?: e.toString(), null)
    }
    if (!response.isSuccess()) {
        "请求失败：${response.code} ${response.msg}".okLogE(isShow = isShow)
    }
    return response
}

/** Code 20000: hands on data. */
inline fun <T> BaseResponse<T>.onSuccess(action: (data: T?) -> Unit): BaseResponse<T> {
    if (isSuccess()) action(data)
    return this
}

/** Any other code, or an exception. */
inline fun <T> BaseResponse<T>.onFailure(action: () -> Unit): BaseResponse<T> {
    if (!isSuccess()) action()
    return this
}

inline fun <T> BaseResponse<T>.onWithCodeMsg(action: (code: Int, msg: String) -> Unit): BaseResponse<T> {
    if (!isSuccess()) action(code, msg ?: "")
    return this
}

inline fun <T> BaseResponse<T>.onWithMsgFailure(action: (msg: String?) -> Unit): BaseResponse<T> {
    if (!isSuccess()) action(msg)
    return this
}

/**
 * The receiver as a JSON request body; isShow logs the JSON.
 */
fun Any.body(isShow: Boolean = false): RequestBody {
    val json = gson.toJson(this)
    "请求参数：$json".okLogE(isShow = isShow)
    return json.toRequestBody("application/json; charset=utf-8".toMediaType())
}

fun ByteArray.body(mediaType: MediaType?): RequestBody = toRequestBody(mediaType)

fun String.okLogE(tag: String = "STAR_NET_E", isShow: Boolean = false) {
    if (isShow) {
        Log.e(tag, this)
    }
}
