package com.star.sdk.network.base

/**
 * The server's answer envelope: code 20000 is success; any other code is a failure that msg
 * explains. data is the answer's payload.
 */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T?) {

    fun isSuccess() = code == SUCCESS_CODE

    companion object {
        const val SUCCESS_CODE = 20000
    }
}
