/*
 * Holds ChatViewModel's request functions. Each one builds a body from its arguments, from
 * MConstant values or from the view model's rqMap, and returns the raw BaseResponse, either from
 * ChatApi or from a call object invoked with vm.client. None of them catches a failure. The
 * Success functions build handlers that ignore the answer's data and either report SUCCESS_CODE or
 * save state. Of the requests, only loginRequest changes shared state itself.
 */
package com.elvator.chat.sdk.vm

import android.content.Context
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.AppConfigResult
import com.elvator.chat.sdk.bean.CommentInfoResult
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.ContentJsonBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.CustomerStatusResult
import com.elvator.chat.sdk.bean.EmojiResponse
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.FaqResult
import com.elvator.chat.sdk.bean.GoodsInfoRequest
import com.elvator.chat.sdk.bean.GoodsResponse
import com.elvator.chat.sdk.bean.InitResult
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.MsgClickRequest
import com.elvator.chat.sdk.bean.MsgViewResult
import com.elvator.chat.sdk.bean.UnreadResult
import com.elvator.chat.sdk.bean.WorkflowRollbackResponse
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.body
import com.star.sdk.network.tools.NConstant

// The requests of ChatViewModel, each run through fetchRequest, and the success handlers that it
// chains after some of them.

internal suspend fun initRequest(vm: ChatViewModel, packageName: String): BaseResponse<InitResult> =
    vm.netWorkApi.init(mapOf("package_name" to packageName).body(true))

internal suspend fun appConfigRequest(vm: ChatViewModel): BaseResponse<AppConfigResult> =
    vm.netWorkApi.appConfig()

/**
 * The session logged in is the customer's (MConstant.cusResultBean) and its id is the Token of
 * the later requests; a guest's session is kept for binding to the player who logs in later.
 */
internal suspend fun loginRequest(vm: ChatViewModel, rqBean: CusRequestBean): BaseResponse<CusResult> {
    val response = vm.netWorkApi.login(rqBean.body(true))
    val sessionId = response.data?.session_id
    // Both conditions guard the writes: a success without a session id leaves the previous token
    // and customer in place.
    if (response.isSuccess() && sessionId != null) {
        MConstant.cusResultBean = response.data
        NConstant.setTOKEN(sessionId)
        // A guest id is saved only when ChatApplication.INSTANT is initialized, since it is the
        // context passed to the save; otherwise the guest session is not kept for a later bind.
        if (rqBean.isGuest && ChatApplication.applicationIsInitialized()) {
            SharedPreferencesUtil.saveGuestSessionInfo(ChatApplication.INSTANT, sessionId)
        }
    }
    // The response is returned unchanged either way, so the caller still sees a failed login.
    return response
}

/** With no token, the logged-in session's (NConstant.getTOKEN()) is sent. */
internal suspend fun loginCustomerRequest(vm: ChatViewModel, token: String?): BaseResponse<LoginCustomerResult> =
    vm.netWorkApi.loginCustomer(token?.ifEmpty { null })

internal suspend fun emojiDataRequest(vm: ChatViewModel): BaseResponse<EmoResult> = vm.netWorkApi.emojiData()

/**
 * Goes through EmojiDataCall invoked with the view model's client, not through netWorkApi.
 */
internal suspend fun emojiListRequest(vm: ChatViewModel): BaseResponse<EmojiResponse> =
    EmojiDataCall(vm)(vm.client)

internal suspend fun clearingOfflineMessagesRequest(vm: ChatViewModel, chatId: String, seq: Long): BaseResponse<Any> =
    vm.netWorkApi.clearingOfflineMessages(mapOf("chat_id" to chatId, "seq" to seq).body())

/**
 * The token is passed to the Token header as given, so the caller must supply a non-null one.
 */
internal suspend fun unreadNumberRequest(vm: ChatViewModel, token: String): BaseResponse<UnreadResult> =
    vm.netWorkApi.unreadNumber(token)

internal suspend fun submitCommentRequest(vm: ChatViewModel, rqBean: CommentRequestBean): BaseResponse<Any> =
    vm.netWorkApi.submitComment(rqBean.body(true))

/**
 * The answer's data is ignored: whenever this handler runs, the callback gets SUCCESS_CODE and an
 * empty message.
 */
internal fun submitCommentSuccess(callback: (code: Int, msg: String) -> Unit): (Any?) -> Unit =
    { callback(BaseResponse.SUCCESS_CODE, "") }

internal suspend fun submitCommentRobotRequest(vm: ChatViewModel, rqBean: CommentRequestBean): BaseResponse<Any> =
    vm.netWorkApi.submitCommentRobot(rqBean.body(true))

internal fun submitCommentRobotSuccess(callback: (code: Int, msg: String) -> Unit): (Any?) -> Unit =
    { callback(BaseResponse.SUCCESS_CODE, "") }

internal suspend fun commentInfoRequest(vm: ChatViewModel, rqBean: CommentRequestBean): BaseResponse<CommentInfoResult> =
    vm.netWorkApi.commentInfo(rqBean.body())

internal suspend fun customerStatusRequest(vm: ChatViewModel, chatId: String?): BaseResponse<CustomerStatusResult> =
    vm.netWorkApi.customerStatus(mapOf("chat_id" to chatId).body())

internal suspend fun messageUnreadRequest(vm: ChatViewModel, chatId: String): BaseResponse<Any> =
    vm.netWorkApi.messageUnread(mapOf("chat_id" to chatId).body())

internal suspend fun customEntryConfigRequest(vm: ChatViewModel): BaseResponse<EntryConfigResponseBean> =
    vm.netWorkApi.customEntryConfig()

/**
 * PLAYER_ID and FIREBASE_TOKEN are read from MConstant when the request runs, not taken as
 * arguments, so they must be set beforehand.
 */
internal suspend fun reportFireBaseRequest(vm: ChatViewModel): BaseResponse<Any> =
    vm.netWorkApi.reportFireBase(
        mapOf("player_id" to MConstant.PLAYER_ID, "firebase_token" to MConstant.FIREBASE_TOKEN).body()
    )

/** Records the token reported for the player, so the same pair is not reported again. */
internal fun reportFireBaseSuccess(context: Context, playerId: String?, fireBaseToken: String?): (Any?) -> Unit =
    { SharedPreferencesUtil.saveDataToSharedPreferences(context, playerId, fireBaseToken) }

/**
 * All ids go as one list under msg_ids, so one request covers many messages.
 */
internal suspend fun msgViewConfigRequest(vm: ChatViewModel, msgIds: List<String>): BaseResponse<MsgViewResult> =
    vm.netWorkApi.msgViewConfig(mapOf("msg_ids" to msgIds).body())

internal suspend fun submitMsgViewRequest(vm: ChatViewModel, msgId: String, submitData: String): BaseResponse<Any> =
    vm.netWorkApi.submitMsgView(mapOf("msg_id" to msgId, "submit_data" to submitData).body(true))

/**
 * Passes only SUCCESS_CODE; unlike the comment handlers, there is no message argument.
 */
internal fun submitMsgViewSuccess(callback: (Int) -> Unit): (Any?) -> Unit = { callback(BaseResponse.SUCCESS_CODE) }

internal suspend fun customerClickMsgRequest(vm: ChatViewModel, rqBean: MsgClickRequest): BaseResponse<Any> =
    vm.netWorkApi.customerClickMsg(rqBean.body())

internal suspend fun formsPlayerRejectRequest(vm: ChatViewModel, rqBean: ContentJsonBean): BaseResponse<Any> =
    vm.netWorkApi.formsPlayerReject(rqBean.body(true))

/**
 * This and chatFaqSearchRequest read the same vm.rqMap, and nothing here clears it, so the caller
 * fills it just before each call.
 */
internal suspend fun switchLanguageRequest(vm: ChatViewModel): BaseResponse<Any> =
    vm.netWorkApi.switchLanguage(vm.rqMap.body(true))

internal suspend fun chatFaqSearchRequest(vm: ChatViewModel): BaseResponse<FaqResult> =
    vm.netWorkApi.chatFaqSearch(vm.rqMap.body())

internal suspend fun workflowRollbackRequest(vm: ChatViewModel): BaseResponse<WorkflowRollbackResponse> =
    WorkflowRollbackCall(vm)(vm.client)

/**
 * The request bean goes to GoodsDataCall along with the view model, and the call is then invoked
 * with vm.client.
 */
internal suspend fun goodsRequest(vm: ChatViewModel, goodsInfoRequest: GoodsInfoRequest): BaseResponse<GoodsResponse> =
    GoodsDataCall(vm, goodsInfoRequest)(vm.client)
