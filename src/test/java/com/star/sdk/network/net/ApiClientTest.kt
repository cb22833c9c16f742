/*
 * Tests ApiClient under Robolectric against a local ChatServer. The server's /echo route sends
 * back the posted JSON under "sent" together with the request's Key header, or throws ApiError
 * 40010 when the body has a chat_id. Setup loads the client config, starts the server, points
 * NConstant.BASE_URL at it and only then creates the ApiClient. The tests then cover three paths:
 * a normal signed call through fetchRequest, a body changed after the client's interceptors ran,
 * and the failure handlers for an API error, a dead server and cancellation.
 */
package com.star.sdk.network.net

import chatserver.ChatServer
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.google.gson.JsonObject
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.tools.NConstant
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.http.Body
import retrofit2.http.POST

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    interface EchoApi {
        @POST("echo")
        suspend fun echo(@Body body: RequestBody): BaseResponse<JsonObject>
    }

    private lateinit var server: ChatServer
    private lateinit var client: ApiClient

    @Before
    fun start() {
        // The shipped config names the key pair: its public key signs, the stand-in's private key verifies.
        ClientConfigUtils.initConfig(RuntimeEnvironment.getApplication(), null)
        server = ChatServer(0, ChatServer.KEY_FILE)
        // A body with chat_id, as in the third test, turns into an API error; any other body is
        // echoed with the Key header, so the first test can check both what arrived and what the
        // client signed with.
        server.route("/echo") { call ->
            val sent = call.json()
            if (sent.has("chat_id")) throw ChatServer.ApiError(40010, "no chat ${sent["chat_id"].asString}")
            JsonObject().apply {
                add("sent", sent)
                addProperty("key", call.headers.getFirst("Key"))
            }
        }
        server.start()
        NConstant.BASE_URL = server.baseUrl()
        client = ApiClient()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun signedRequestReachesTheStandInAndSucceeds() = runBlocking {
        var data: JsonObject? = null
        fetchRequest { client.create(EchoApi::class.java).echo(mapOf("n" to 1).body()) }
            .onSuccess { data = it }
            .onFailure { throw AssertionError("failed") }
        assertEquals(1, data!!["sent"].asJsonObject["n"].asInt)
        assertEquals("local-chat-key", data!!["key"].asString)
    }

    @Test
    fun tamperedBodyFailsTheSign() {
        // OkHttp runs network interceptors in the order they were added, so this one runs after
        // every interceptor the ApiClient already has. It swaps {"n":1} for {"n":2} after the
        // client has derived its headers from the original body.
        val tampering = client.okHttpClient.newBuilder().addNetworkInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().post("{\"n\":2}".toRequestBody(JSON)).build())
        }.build()
        val request = Request.Builder().url(server.baseUrl() + "echo").post("{\"n\":1}".toRequestBody(JSON)).build()
        // The raw OkHttp call bypasses fetchRequest, so the error comes back as JSON text, and the
        // assertion message shows the whole answer if the code is missing.
        val answer = tampering.newCall(request).execute().body!!.string()
        assertTrue(answer, answer.contains("\"code\":${ChatServer.SIGN_ERROR}"))
    }

    @Test
    fun otherCodeAndExceptionGoToTheFailureHandlers() = runBlocking {
        val api = client.create(EchoApi::class.java)
        var failed = ""
        // The string records both handlers in order: onWithCodeMsg gets 40010 and the message,
        // then onWithMsgFailure gets the message alone, giving "40010 no chat 7 / no chat 7".
        fetchRequest { api.echo(mapOf("chat_id" to "7").body()) }
            .onSuccess { throw AssertionError("no success") }
            .onWithCodeMsg { code, msg -> failed = "$code $msg" }
            .onWithMsgFailure { failed += " / $it" }
        assertEquals("40010 no chat 7 / no chat 7", failed)

        // With the server stopped, the call cannot connect. fetchRequest still returns an answer,
        // with REQUEST_ERROR_CODE and null data, and runs onFailure exactly once.
        server.stop()
        var failures = 0
        val answer = fetchRequest { api.echo(mapOf("n" to 1).body()) }.onFailure { failures++ }
        assertEquals(REQUEST_ERROR_CODE, answer.code)
        assertNull(answer.data)
        assertEquals(1, failures)

        // A CancellationException thrown inside the block must come out of fetchRequest unchanged
        // rather than become a failure answer, so coroutine cancellation keeps propagating.
        try {
            fetchRequest<Unit> { throw CancellationException("new search") }
            throw AssertionError("cancellation was swallowed")
        } catch (e: CancellationException) {
            assertEquals("new search", e.message)
        }
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
