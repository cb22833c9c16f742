/*
 * Adds fixed platform, product, secret-id and SDK-version headers to every outgoing request before
 * passing it down the chain.
 */
package com.star.sdk.data.network.interceptor

import com.star.sdk.data.utils.MConstant
import com.star.sdk.data.utils.WCommonUtil.wLogE
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * 请求拦截器
 *
 * 功能：
 * 1.统一添加header
 *
 */
class CommonRequestInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        try {
            val request = chain.request()
            val requestBuilder = request.newBuilder()

            requestBuilder.addHeader("XH-OS", "android")
            requestBuilder.addHeader("XH-P-ID", "10")
            requestBuilder.addHeader("XH-SECRET-ID", MConstant.SECRET_ID)
            requestBuilder.addHeader("XH-SDK-VERSION", "4.12.2")
            // The proceed call sits inside the try, so failures from later interceptors and the
            // network are also logged here; non-IO throwables are wrapped in IOException to match
            // the declared @Throws type.
            return chain.proceed(requestBuilder.build())
        } catch (throwable: Throwable) {
            // 处理异常的逻辑
            "CommonRequestInterceptor>>拦截器异常：$throwable".wLogE()
            if(throwable is IOException){
                throw throwable
            }else{
                throw IOException(throwable)
            }
        }
    }

}
