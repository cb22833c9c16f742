/*
 * Declares the open gateway's endpoints for Retrofit. BaseViewModel creates this service against
 * its own base URL, so these paths resolve there and not under the chat API's base URL.
 */
package com.elvator.chat.sdk.http

import com.elvator.chat.sdk.bean.EmojiResponse
import com.elvator.chat.sdk.bean.GoodsResponse
import com.elvator.chat.sdk.bean.WorkflowRollbackResponse
import com.star.sdk.network.base.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The chat API's open gateway (NConstant.OPEN_GATEWAY_URL).
 */
interface OpenGatewayApi {
    /**
     * This is a second emoji source, separate from ChatApi.emojiData, and it answers with
     * EmojiResponse rather than EmoResult.
     */
    @GET("open/emoji/list")
    suspend fun getEmojiData(): BaseResponse<EmojiResponse>

    @POST("open/goods/info")
    suspend fun getGoodsData(@Body body: RequestBody): BaseResponse<GoodsResponse>

    @POST("open/identity/bind")
    suspend fun identityBind(@Body body: RequestBody): BaseResponse<Any>

    @POST("open/message/card")
    suspend fun sendCardMsg(@Body body: RequestBody): BaseResponse<Any>

    @POST("open/workflow/rollback")
    suspend fun workflowRollback(@Body body: RequestBody): BaseResponse<WorkflowRollbackResponse>
}
