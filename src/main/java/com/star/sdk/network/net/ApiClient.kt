package com.star.sdk.network.net

import com.star.sdk.network.interceptor.CommonRequestInterceptor
import com.star.sdk.network.tools.NConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * OkHttp 4 with Retrofit 2 (Gson). Every request passes CommonRequestInterceptor, which adds the
 * common headers and the Sign.
 */
class ApiClient {

    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(CommonRequestInterceptor())
        .build()

    /**
     * A Retrofit service for baseUrl, by default the chat API's from the config file.
     */
    fun <T> create(service: Class<T>, baseUrl: String = NConstant.BASE_URL): T =
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
