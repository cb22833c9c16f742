/*
 * Sends one request through CommonRequestInterceptor to a MockWebServer and checks the four XH-
 * headers it adds, one taken from the static MConstant.SECRET_ID.
 */
package com.star.sdk.data.network.interceptor

import com.star.sdk.data.utils.MConstant
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test

class CommonRequestInterceptorTest {
    @Test
    fun addsTheCommonHeaders() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse())
            // SECRET_ID is shared static state; it is set before the call and stays set for later
            // tests in the same JVM.
            MConstant.SECRET_ID = "secret-7"
            val client = OkHttpClient.Builder().addInterceptor(CommonRequestInterceptor()).build()
            client.newCall(Request.Builder().url(server.url("/data")).build()).execute().close()
            val headers = server.takeRequest().headers
            assertEquals("android", headers["XH-OS"])
            assertEquals("10", headers["XH-P-ID"])
            assertEquals("secret-7", headers["XH-SECRET-ID"])
            assertEquals("4.12.2", headers["XH-SDK-VERSION"])
        }
    }
}
