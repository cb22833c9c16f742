/*
 * Declares the chat API's endpoints for Retrofit. Each suspend method sends a JSON RequestBody, a
 * Token header or nothing, and returns the server's answer in a BaseResponse whose data
 * ChatViewModel's request and task functions read. Login comes first in use, because loginRequest
 * makes its session id the token of the later calls. The rest are separate requests about
 * messages, comments, buttons, entries, views and FAQ search.
 */
package com.elvator.chat.sdk.http

import com.elvator.chat.sdk.bean.AppConfigResult
import com.elvator.chat.sdk.bean.CommentInfoResult
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.CustomerBtnMenuBean
import com.elvator.chat.sdk.bean.CustomerButtonList
import com.elvator.chat.sdk.bean.CustomerStatusResult
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.FaqResult
import com.elvator.chat.sdk.bean.InitResult
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.MessageReceipt
import com.elvator.chat.sdk.bean.MsgViewResult
import com.elvator.chat.sdk.bean.SessionInfoBean
import com.elvator.chat.sdk.bean.UnreadResult
import com.elvator.chat.sdk.bean.UpdateHeadResult
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.http.result.LoadOldMsg
import com.star.sdk.network.base.BaseResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The chat API (NConstant.BASE_URL). Bodies are JSON; the session's requests carry its Token.
 */
interface ChatApi {
    @POST("api/init")
    suspend fun init(@Body body: RequestBody): BaseResponse<InitResult>

    @GET("api/app/config")
    suspend fun appConfig(): BaseResponse<AppConfigResult>

    /**
     * loginRequest keeps the CusResult and sets its session_id as the token only when the answer
     * succeeds and carries an id.
     */
    @POST("api/login")
    suspend fun login(@Body body: RequestBody): BaseResponse<CusResult>

    /**
     * Retrofit leaves out a header whose value is null, and loginCustomerRequest turns an empty
     * token into null, so an empty token is left out rather than sent empty.
     */
    @POST("api/customer/login")
    suspend fun loginCustomer(@Header("Token") token: String?): BaseResponse<LoginCustomerResult>

    @GET("api/emoji")
    suspend fun emojiData(): BaseResponse<EmoResult>

    /**
     * The body has type, session_id and suffix; the DownLoadUrl answer supplies the url and
     * resource_key that the upload callbacks write into the message.
     */
    @POST("api/upload/url")
    suspend fun uploadUrl(@Body body: RequestBody): BaseResponse<DownLoadUrl>

    @POST("api/head/upload")
    suspend fun upLoadHeadData(@Body body: RequestBody): BaseResponse<UpdateHeadResult>

    /**
     * messageReceiptNumberTask sends the receipts under items and hands on this list as it came,
     * or null.
     */
    @POST("api/message/receipt/number")
    suspend fun messageReceiptNumber(@Body body: RequestBody): BaseResponse<List<MessageReceipt>>

    @POST("api/sessions/info")
    suspend fun sessionsInfo(@Body body: RequestBody): BaseResponse<List<SessionInfoBean>>

    /**
     * Pages by seq with chat_id, last_seq, page_size and is_desc; messageRecordsTask saves every
     * item before posting the list.
     */
    @POST("api/message/records")
    suspend fun messageRecords(@Body body: RequestBody): BaseResponse<List<Message>>

    /**
     * Unlike messageRecords, messages are chosen by msg_ids and the list comes wrapped in
     * LoadOldMsg.items.
     */
    @POST("api/message/records/after")
    suspend fun recordsFromMsgId(@Body body: RequestBody): BaseResponse<LoadOldMsg>

    @POST("api/message/offline/clear")
    suspend fun clearingOfflineMessages(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/message/read")
    suspend fun messageReadReceipt(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/message/unread")
    suspend fun messageUnread(@Body body: RequestBody): BaseResponse<Any>

    /**
     * No body: the session is named only by this Token header, which cannot be null here.
     */
    @POST("api/message/unread/number")
    suspend fun unreadNumber(@Header("Token") token: String): BaseResponse<UnreadResult>

    @POST("api/device/info")
    suspend fun uploadDeviceInfo(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/message/welcome")
    suspend fun pushWelcome(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/comment/submit")
    suspend fun submitComment(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/comment/robot/submit")
    suspend fun submitCommentRobot(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/comment/info")
    suspend fun commentInfo(@Body body: RequestBody): BaseResponse<CommentInfoResult>

    /**
     * Takes the same chat_id body as bottomBtn, but the answer is a CustomerButtonList object
     * rather than a bare list; the tasks post each to its own LiveData.
     */
    @POST("api/customer/button/v1")
    suspend fun bottomBtnV1(@Body body: RequestBody): BaseResponse<CustomerButtonList>

    @POST("api/customer/button")
    suspend fun bottomBtn(@Body body: RequestBody): BaseResponse<List<CustomerBtnMenuBean>>

    @POST("api/customer/status")
    suspend fun customerStatus(@Body body: RequestBody): BaseResponse<CustomerStatusResult>

    @POST("api/customer/menu/click")
    suspend fun customerClickMenu(@Body body: RequestBody): BaseResponse<Any>

    /**
     * transferHumanTask posts the returned Int as the chat's customer-service status.
     */
    @POST("api/customer/transfer")
    suspend fun transferHuman(@Body body: RequestBody): BaseResponse<Int>

    /**
     * type is 1 for like or 2 for step on; msgLikeTask hands on the returned Int, or the sent type
     * when data is null.
     */
    @POST("api/message/like")
    suspend fun msgLike(@Body body: RequestBody): BaseResponse<Int>

    /**
     * msgLikeInfoTask reads a null answer as 0, no like.
     */
    @POST("api/message/like/info")
    suspend fun msgLikeInfo(@Body body: RequestBody): BaseResponse<Int>

    @GET("api/entry/custom")
    suspend fun customEntryConfig(): BaseResponse<EntryConfigResponseBean>

    @POST("api/entry/config")
    suspend fun entryConfig(@Body body: RequestBody): BaseResponse<EntryConfigBean>

    @POST("api/entry/click")
    suspend fun clickCustomEntry(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/firebase/report")
    suspend fun reportFireBase(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/message/view/config")
    suspend fun msgViewConfig(@Body body: RequestBody): BaseResponse<MsgViewResult>

    @POST("api/message/view/submit")
    suspend fun submitMsgView(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/message/click")
    suspend fun customerClickMsg(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/form/reject")
    suspend fun formsPlayerReject(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/language/switch")
    suspend fun switchLanguage(@Body body: RequestBody): BaseResponse<Any>

    @POST("api/faq/search")
    suspend fun chatFaqSearch(@Body body: RequestBody): BaseResponse<FaqResult>
}
