/*
 * OkHttp interceptor that stamps every request with fixed and configured headers, then adds a Sign
 * header computed from those headers plus the query or body. A request is built once only to read
 * the final header set. SignUtil then signs it, Sign is appended to the same builder, and the
 * rebuilt request is sent on. Any error, including one from later in the chain, is logged and
 * rethrown as an IOException.
 */
package com.star.sdk.network.interceptor

import android.text.TextUtils

import com.star.sdk.network.http.SignUtil
import com.star.sdk.network.http.TraceIDGenerator
import com.star.sdk.network.net.okLogE
import com.star.sdk.network.tools.NConstant

import java.io.IOException

import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

import okio.Buffer

class CommonRequestInterceptor:Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            val request = chain.request()
            "请求的tag:${request.tag()}".okLogE()
            // A new ID is made on each pass, so a retry that goes through this interceptor again
            // gets a new ID and a new signature.
            val requestId = TraceIDGenerator.generateTraceID()
            val builder = request.newBuilder()
            // addHeader appends rather than replaces. OkHttp's Headers.get returns the last value,
            // so the values added here are the ones that get signed.
            builder.addHeader("Sign-Version", "3.0.1")//固定
            builder.addHeader("Xh-Source", "customer")//固定
            builder.addHeader("Xh-Os", "android")//固定
            builder.addHeader("Xh-Client-Platform", "android")//固定
            builder.addHeader("Key", NConstant.SIGN_KEY)
            builder.addHeader("Request-Id", requestId);
            NConstant.getPackageName()?.let { builder.addHeader("Xh-Package-Name", it) }
            NConstant.sdkVersion?.let { builder.addHeader("Xh-Sdk-Version", it) }
            // Token is added only when one is configured and the request does not already carry
            // its own, so a per-request Token wins.
            if (!TextUtils.isEmpty(NConstant.getTOKEN()) && TextUtils.isEmpty(request.header("Token"))){
                builder.addHeader("Token", NConstant.getTOKEN());
            }
            if (!TextUtils.isEmpty(NConstant.AUTH_TOKEN)){
                builder.addHeader("Xh-Auth-Token",NConstant.AUTH_TOKEN)
            }
            // Signing must come after every header is added, because SignUtil reads these values
            // from the built request.
            val newRequest = builder.build()
            val newReqHeaders = newRequest.headers
            val signStr = getSignStr(request, newReqHeaders)
            // 拼接签名
            if (signStr != null) {
                // When signing fails, the request is still sent, just without a Sign header.
                builder.addHeader("Sign", signStr)
            }
            return chain.proceed(builder.build())
        }catch (e:Throwable){
            "CommonRequestInterceptor>>拦截器异常：${e}".okLogE()
            // Anything other than an IOException is wrapped, so callers only see the exception
            // type an interceptor is expected to throw.
            if (e is IOException){
                throw e
            }else{
                throw IOException(e)
            }
        }
    }

    /**
     * 获取签名字符串
     */
    private fun getSignStr(request: Request, headers: Headers):String? {
        // GET signs the encoded query string, which is null when there is no query and is then
        // signed as empty; other methods sign the body.
        val signStr:String?=if (request.method=="GET"){
            request.url.encodedQuery
        }else{
            bodyToString(request)
        }
        return SignUtil.getSignStr(signStr,headers)
    }

    /**
     * Copies the body into an okio Buffer and reads it as UTF-8. A missing body gives an empty
     * string, and a write failure gives null.
     */
    private fun bodyToString(request: Request):String?{
       try {
           val buffer= Buffer()
           request.body?.writeTo(buffer)
           return buffer.readUtf8()
       }catch (e:IOException){
           "获取body参数异常：${e.message}".okLogE(isShow = true)
       }
        return null
    }

}
