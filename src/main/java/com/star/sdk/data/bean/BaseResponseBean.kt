package com.star.sdk.data.bean

/**
 * A response envelope: its code, msg and the data that parseDataFromJson reads.
 */
class BaseResponseBean<T>(val code: Int, val msg: String?, val data: T?)
