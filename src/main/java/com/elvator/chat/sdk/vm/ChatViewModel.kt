/*
 * This is the chat screen's view model. Each public method starts a coroutine that runs either a
 * request builder or a task helper, and always passes this view model along. Results come back in
 * one of two ways: through the caller's lambda or listener, or by posting to the MutableLiveData
 * fields that the UI observes. init must succeed first, because it stores the auth token and app
 * key in NConstant and MConstant and then loads the app config into MConstant. login and
 * loginCustomer come after it. Several methods clear and refill the inherited rqMap right before
 * their request. FAQ search and workflow rollback keep their Job so that they can be cancelled.
 */
package com.elvator.chat.sdk.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.star.sdk.network.base.BaseResponse
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import com.star.sdk.network.net.onWithCodeMsg
import com.star.sdk.network.net.onWithMsgFailure
import com.star.sdk.network.tools.NConstant
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.StarChatUtil
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.ComplaintBean
import com.elvator.chat.sdk.bean.ContentJsonBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.CusResult
import com.elvator.chat.sdk.bean.CustomerBtnMenuBean
import com.elvator.chat.sdk.bean.CustomerButtonList
import com.elvator.chat.sdk.bean.EmojiDataBean
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.EntryConfigResponseBean
import com.elvator.chat.sdk.bean.FaqBean
import com.elvator.chat.sdk.bean.GoodsInfoRequest
import com.elvator.chat.sdk.bean.GoodsResult
import com.elvator.chat.sdk.bean.LoginCustomerResult
import com.elvator.chat.sdk.bean.MessageReceipt
import com.elvator.chat.sdk.bean.MsgClickRequest
import com.elvator.chat.sdk.bean.MsgContentBean
import com.elvator.chat.sdk.bean.MsgViewBean
import com.elvator.chat.sdk.bean.OrderListReq
import com.elvator.chat.sdk.bean.ProjectConfigItem
import com.elvator.chat.sdk.bean.SpeechItem
import com.elvator.chat.sdk.bean.WorkflowStoryDataBean
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.QueryUnreadMessageListener
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.tools.WCommonUtil
import com.elvator.chat.sdk.common.tools.WCommonUtil.wLogE
import com.elvator.chat.sdk.common.tools.toast
import com.elvator.chat.sdk.control.ChatControl
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.EmoResult
import com.elvator.chat.sdk.http.result.LoadOldMsg
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import java.util.LinkedList
import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ChatViewModel : BaseViewModel() {

    /**
     * Holds the most recent FAQ search coroutine. chatFaqSearch cancels it before starting a new
     * one, so a new keyword replaces a search that is still running.
     */
    private var faqSearchJob: Job? = null
    /**
     * Holds the coroutine from the last workflowRollback call. Each call overwrites it, and
     * cancelWorkflowRollback cancels it and clears it.
     */
    private var rollbackJob: Job? = null

    /**
     * Created on first use, which happens only in updateHistoryMsgStatus, where it reformats
     * card-type messages.
     */
    private val control: ChatControl by lazy {
        ChatControl()
    }

    /**
     * One shared Gson instance, created lazily. loadEmojiData uses it to read and write the cached
     * emoji JSON, and internal visibility lets other code in the module reuse it.
     */
    internal val _gson: Gson by lazy {
        Gson()
    }

    /**
     * Receives pages of chat messages. getMessageRecords also posts historyMessages here unchanged
     * when no more records remain to load.
     */
    var liveDataMsgList = MutableLiveData<List<Message>>()
    /**
     * Can receive two values per loadEmojiData call: first the cached copy, then a newer remote
     * result.
     */
    var liveDataEmoResult = MutableLiveData<EmoResult>()
    var liveDataEmojiData = MutableLiveData<List<EmojiDataBean>>()
    var liveDataSpeech = MutableLiveData<SpeechItem>()

    /*** v1 pushEvent 机器人推出的按钮**/
    val liveDataButtonList: MutableLiveData<CustomerButtonList> by lazy {
        MutableLiveData<CustomerButtonList>()
    }
    val liveDataJsoup: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    //用户端客服在线状态
    val liveDataCustomerLoinStatus: MutableLiveData<Int> by lazy {
        MutableLiveData<Int>()
    }

    val liveDataBtnMenuList: MutableLiveData<List<CustomerBtnMenuBean>> by lazy {
        MutableLiveData<List<CustomerBtnMenuBean>>()
    }

    val liveDataAppConfig: MutableLiveData<ProjectConfigItem> by lazy {
        MutableLiveData<ProjectConfigItem>()
    }

    val liveDataComplaintStatus: MutableLiveData<ComplaintBean> by lazy {
        MutableLiveData<ComplaintBean>()
    }

    /**
     * 工作流的反馈
     */
    val liveDataWorkflowRollback: MutableLiveData<WorkflowStoryDataBean> by lazy {
        MutableLiveData<WorkflowStoryDataBean>()
    }

    /**
     * 游戏商品
     */
    val liveDataGoodsResult: MutableLiveData<GoodsResult> by lazy {
        MutableLiveData<GoodsResult>()
    }


    /*** 初始化**/
    fun init(packageName: String, callback: (code: Int, msg: String) -> Unit) {
        // On success, the token and app key from the response are copied into both constant
        // holders before the callback runs. If the response body is null, the callback still
        // reports success and the stored values stay as they were.
        this.launch {
            fetchRequest(true) {
                initRequest(this@ChatViewModel, packageName)
            }.onSuccess {
                it?.let {
                    NConstant.AUTH_TOKEN = it.token
                    NConstant.APP_KEY = it.app_key

                    //内部常量复制一份
                    MConstant.APP_KEY = it.app_key
                }
                // The success callback fires before getAppConfigInfo is even started. Code that
                // runs inside the callback therefore cannot rely on MConstant.projectConfig or
                // appConfigBean being set yet.
                callback(BaseResponse.SUCCESS_CODE, "初始化成功")
                getAppConfigInfo()
            }.onWithCodeMsg { code, msg ->
                callback(code, msg)
            }
        }
    }

    /**
     * 获取appConfig信息
     */
    fun getAppConfigInfo() {
        // Loads the project configuration and fills the MConstant globals from it. It then posts
        // the item to liveDataAppConfig, and posts null when the response or its item is missing.
        this.launch {
            fetchRequest {
                appConfigRequest(this@ChatViewModel)
            }.onSuccess {
                it?.let { bean ->
                    bean.item?.let { itemBean ->
                        MConstant.appConfigBean = itemBean.media_config
                        // Only the value 1 turns recall-message display on. Any other value, such
                        // as 0 or 2, leaves it off.
                        MConstant.showRecallMessage = itemBean.show_recall_message == 1
                        MConstant.projectConfig = itemBean
                    }
                }
                liveDataAppConfig.postValue(it?.item)
            }
        }
    }


    /*** 初始化之后调用 登录**/
    fun login(rqBean: CusRequestBean, callback: (data: CusResult?, errMsg: String?) -> Unit) {
        // The caller's callback always runs first. Guest binding happens afterwards, and only for
        // non-guest logins whose result carries a session_id.
        this.launch {
            fetchRequest(true) {
                loginRequest(this@ChatViewModel, rqBean)
            }.onSuccess {
                callback(it, null)
                //有sessionId,才进行绑定
                if (!rqBean.isGuest && null != it) {
                    it.session_id?.let { session_id ->
                        identityBind(session_id)
                    }
                }
            }.onWithMsgFailure { errMsg ->
                callback(null, errMsg)
            }
        }

    }

    /**
     * 游客绑定到角色
     */
    private fun identityBind(playerSessionId: String) {
        // The flag is a nullable Boolean. Both null and false skip binding, and only an explicit
        // true lets it go on.
        if (MConstant.IS_BIND_GUEST_TO_PLAYER != true) {
            return
        }
        //请求接口，把游客id绑定到新用户id
        if (ChatApplication.applicationIsInitialized()) {
            ChatApplication.INSTANT.let {
                val guestSessionInfo =
                    SharedPreferencesUtil.getGuestSessionInfo(it)
                // Binding needs a guest session stored earlier. With nothing stored there is
                // nothing to bind, and no request is sent.
                if (!TextUtils.isEmpty(guestSessionInfo)) {
                    //如果比对过一次，playerSessionId 绑定过一次，则不在走绑定接口
                    val sharedPreferences =
                        SharedPreferencesUtil.getSharedPreferences(it, playerSessionId)
                    if (sharedPreferences == guestSessionInfo) {
                        WCommonUtil.wLog("${playerSessionId}-已经绑定过-${sharedPreferences}-则不在重复绑定")
                        return
                    }
                    this.launch {
                        identityBindTask(
                            guestSessionInfo,
                            playerSessionId,
                            this@ChatViewModel,
                            it
                        )

                    }
                }
            }
        }
    }


    /**
     * On a non-null result, marks that no new customer needs to be built and reports device info
     * for the returned chat_id. The callback receives the result even when it is null.
     */
    fun loginCustomer(token: String? = null, callback: (data: LoginCustomerResult?) -> Unit) {
        this.launch {
            fetchRequest {
                loginCustomerRequest(this@ChatViewModel, token)
            }.onSuccess {
                if (null != it) {
                    StarChatUtil.getInstance().setNeed_build_new_custom(false)
                    uploadDeviceInfo(it.chat_id)
                }

                callback(it)
            }.onWithMsgFailure {
                callback(null)
                // A failure toast is shown only when no token was passed in. When the caller
                // supplies a token, a failure just delivers null to the callback.
                if (TextUtils.isEmpty(token)) {
                    if (null != it) {
                        it.toast()
                    }
                }
            }
        }
    }

    /*** 从远程获取表情数据 Remote**/
    fun loadEmojiData() {
        // Works cache-first. Any stored emoji JSON is posted at once, and then the remote list is
        // fetched. The remote result is posted and saved only when it differs from the cache.
        this.launch {
            //LOCAL
            val fromSharedPreferences = SharedPreferencesUtil.getDataFromSharedPreferences(
                ChatApplication.INSTANT,
                "star_chat_emoji"
            )
            // TextUtils.isEmpty returns true for null, so the !! cannot throw here. The "{" check
            // skips parsing anything that is not a JSON object.
            if (!TextUtils.isEmpty(fromSharedPreferences) && fromSharedPreferences!!.startsWith("{")) {
                val emoResult = _gson.fromJson(fromSharedPreferences, EmoResult::class.java)
                liveDataEmoResult.postValue(emoResult)
            }

            //REMOTE
            fetchRequest {
                emojiDataRequest(this@ChatViewModel)
            }.onSuccess {
                if (it?.emojis != null) {
                    val emojiJson = _gson.toJson(it)
                    // Compares Gson's serialized form with the cached string. A response that
                    // serializes to the same text is neither posted again nor rewritten to
                    // storage.
                    if (emojiJson != fromSharedPreferences) {
                        liveDataEmoResult.postValue(it)
                        //更新文件
                        SharedPreferencesUtil.saveDataToSharedPreferences(
                            ChatApplication.INSTANT,
                            "star_chat_emoji", emojiJson
                        )
                    }
                }
            }.onWithMsgFailure {
                "表情数据请求失败：$it".wLogE()
            }
        }
    }

    /**
     * 从后端接口请求表情
     */
    fun getEmojiData() {
        // Posts the items list from the emoji list endpoint, which may be null. Failures are only
        // logged, and nothing is posted.
        this.launch {
            fetchRequest {
                emojiListRequest(this@ChatViewModel)
            }.onSuccess {
                liveDataEmojiData.postValue(it?.items)
            }.onWithMsgFailure {
                "表情数据请求失败：$it".wLogE()
            }
        }
    }

    /**
     * Uploads media for an existing Message. The message and the UploadCallback are handed to
     * awsUploadTask.
     */
    fun upLoadAwsUrl(
        type: String,//类型 audio video image
        sessionId: String,
        suffix: String,
        msg: Message,
        callback: UploadCallback?
    ) {
        this.launch {
            awsUploadTask(type, sessionId, suffix, this@ChatViewModel, callback, msg)

        }
    }

    /*** 上传图片、音频、视频**/
    fun upLoadAwsUrl(
        type: String,//类型 audio video image
        sessionId: String,
        suffix: String,
        callback: Callback?
    ) {
        this.launch {
            awsUploadCallbackTask(type, sessionId, suffix, this@ChatViewModel, callback)
        }
    }

    /**
     * 获取已读人数
     */
    fun getMessageReceiptNumber(messageReceipts: List<MessageReceipt>?, callback: Callback?) {
        this.launch {
            messageReceiptNumberTask(messageReceipts, this@ChatViewModel, callback)

        }
    }

    fun upLoadHeadData(headBase64Str: String, callback: PublicCallback?) {
        this.launch {
            headUploadTask(headBase64Str, this@ChatViewModel, callback)

        }
    }

    /**
     * 获取会话列表信息
     * 群聊时获取用户信息
     */
    fun getSessionsInfo(sessionIds: List<String>?, callback: Callback?) {
        this.launch {
            sessionsInfoTask(sessionIds, this@ChatViewModel, callback)
        }
    }

    /**
     * 含本地
     */
    fun getHistoryMessages(
        context: Context,
        chatId: String?,
        startPos: Int = 0,
        pageSize: Int = 30,
        minSeq: Long = 0,
        lastSeq: Long = 0,
        isDesc: Boolean = true,
        isNeedSatisfyPage: Boolean = false
    ) {
        // Returns early for a null or empty chatId. The task runs in viewModelScope, so it is
        // cancelled when the view model is cleared.
        if (TextUtils.isEmpty(chatId)) {
            return
        }
        WCommonUtil.wLog("获取历史消息：startPos：$startPos>>>>>>pageSize:$pageSize>>>>lastSeq:$lastSeq>>>chatId:${chatId}>>>minSeq:$minSeq")
        viewModelScope.launch {
            historyMessagesTask(
                context,
                chatId,
                startPos,
                pageSize,
                isDesc,
                minSeq,
                this@ChatViewModel,
                lastSeq,
                isNeedSatisfyPage
            )

        }
    }

    /*** 获取本地历史消息记录**/
    fun getMessageRecords(
        context: Context,
        chatId: String?,
        pageSize: Int = 30,
        minSeq: Long = 0,
        lastSeq: Long = 1,
        historyMessages: LinkedList<Message>? = null,
        isDesc: Boolean = true,
        cDataList: List<Message>? = null,
        isNeedSatisfyPage: Boolean = false
    ) {
        // For descending reads, the page is shrunk so it does not reach below minSeq. For example,
        // pageSize 30, lastSeq 100, minSeq 80 gives 100 − 30 = 70 < 80, so size becomes 20.
        // Ascending reads keep the full pageSize.
        var size = pageSize
        if (isDesc) {
            if (lastSeq - size < minSeq) {
                size = (lastSeq - minSeq).toInt()
            }
        }
        // Nothing remains to read when size drops to 0 or below, as when lastSeq equals minSeq, or
        // when lastSeq is below 1. The messages already gathered are posted as they are, and no
        // task starts.
        if (size < 1 || lastSeq < 1) {
            liveDataMsgList.postValue(historyMessages)
            return
        }
        // Builds a combined list with cDataList first and historyMessages after it. The task still
        // receives historyMessages separately, along with the original pageSize as well as the
        // clamped size.
        val list = ArrayList<Message>()
        if (null != cDataList) {
            list.addAll(cDataList.toList())
        }
        if (null != historyMessages) {
            list.addAll(historyMessages.toList())
        }
        this.launch {
            messageRecordsTask(
                chatId,
                lastSeq,
                size,
                isDesc, this@ChatViewModel, historyMessages, pageSize,
                isNeedSatisfyPage, minSeq, context, list
            )
        }
    }


    /**
     * Callback variant. Its default page size is 20 instead of 30, and it delivers the result to
     * the Callback instead of liveDataMsgList.
     */
    fun getMessageRecords(
        chatId: String?,
        pageSize: Int = 20,
        lastSeq: Long = 1,
        isDesc: Boolean = true,
        callback: Callback?
    ) {
        this.launch {
            messageRecordsCallbackTask(chatId, lastSeq, pageSize, isDesc, this@ChatViewModel, callback)
        }
    }

    /**
     * Changes the given list in place and returns that same list. First, messages still in the
     * loading state are marked as failed. Then card-style messages are replaced with formatted
     * copies.
     */
    internal fun updateHistoryMsgStatus(listMsg: LinkedList<Message>): LinkedList<Message> {

        /**
         * 更新历史消息发送失败
         */
        val failures = listMsg.filter {
            // A message loaded from history that still has the sending status is treated as a
            // failed send.
            Constants.SEND_MESSAGE_LOADING == it.msg_status
        }
        // Both branches return listMsg itself. The card pass below therefore edits the caller's
        // list.
        val findFailureData = when (failures.isNotEmpty()) {
            true -> {
                failures.forEach {
                    val index = listMsg.indexOfFirst { msg ->
                        msg.message_id == it.message_id
                    }
                    if (index > -1) {
                        it.msg_status = Constants.SEND_MESSAGE_FAILED
                        listMsg[index] = it
                    }
                }

                listMsg
            }

            else -> {
                listMsg
            }
        }

        val filterCard =
            findFailureData.filter { 2 == it.contentType || 4 == it.itemType || it.contentType == 3 }
        filterCard.forEach {
            var j = -1
            for (index in 0 until findFailureData.size) {
                val item = findFailureData[index]
                if (item.message_id == it.message_id) {
                    j = index
                    break
                }
            }
            if (j > -1) {
                findFailureData[j] = control.formattingData(it)
            }
        }
        return findFailureData
    }

    /**
     * 获取单个会话信息
     */
    fun getSessionsInfo(context: Context, sessionId: String?) {
        // Skips a null or empty id, and also the literal "0".
        if (!TextUtils.isEmpty(sessionId) && "0" != sessionId) {
            viewModelScope.launch {
                sessionInfoTask(sessionId, context)
            }
        }
    }

    /**
     * 清除离线消息
     */
    fun clearingOfflineMessages(chatId: String?, seq: Long?) {
        // Sends the request only when both chatId and seq are present. The response is not used.
        if (chatId != null && seq != null) {
            this.launch {
                fetchRequest {
                    clearingOfflineMessagesRequest(this@ChatViewModel, chatId, seq)
                }
            }
        }
    }


    /**
     * 已读
     */
    fun messageReadReceipt(chatId: String?, msgIds: List<String>?) {
        this.launch {
            messageReadReceiptTask(chatId, msgIds, this@ChatViewModel)
        }
    }

    /**
     * 上报设备信息
     */
    private fun uploadDeviceInfo(chatId: String?) {
        this.launch {
            uploadDeviceInfoTask(chatId, this@ChatViewModel)
        }
    }

    /**
     * 触发首次推送消息
     */
    fun pushWelcome(chatId: String?, entryCode: String? = null) {
        this.launch {
            pushWelcomeTask(chatId, entryCode, this@ChatViewModel)
        }
    }

    /**
     *  查询会话ID用于查询未读消息数量
     */
    fun queryUnreadMessageNumber(
        token: String,
        queryUnreadMessageListener: QueryUnreadMessageListener? = null
    ) {
        // Reports the unread count to the listener. It reports −1 both when the request fails and
        // when the response has no unread value.
        this.launch {
            fetchRequest {
                unreadNumberRequest(this@ChatViewModel, token)
            }.onSuccess {
                queryUnreadMessageListener?.queryUnreadMessageBack(it?.unread ?: -1)
            }.onFailure {
                queryUnreadMessageListener?.queryUnreadMessageBack(-1)
            }
        }
    }

    /**
     * 系统消息  从指定的消息ID之后拉取新消息
     */
    fun queryMessageRecordsFromMsgId(
        context: Context? = null,
        chatId: String?,
        msgId: String
    ) {
        // Wraps the single id in a list and delegates to the private list-based overload.
        queryMessageRecordsFromMsgId(
            context,
            chatId,
            arrayListOf(msgId)
        )
    }

    /**
     * 系统消息  从指定的消息ID之后拉取新消息
     */
    private fun queryMessageRecordsFromMsgId(
        context: Context? = null,
        chatId: String?,
        msgIds: List<String>?
    ) {
        this.launch {
            recordsFromMsgIdTask(chatId, msgIds, this@ChatViewModel, context)
        }
    }


    /**
     * 系统消息  从指定的消息ID之后拉取新消息 回调
     */
    fun queryMessageRecordsFromMsgId(
        chatId: String?,
        msgId: String,
        callback: (data: LoadOldMsg) -> Unit
    ) {
        this.launch {
            recordsFromMsgIdCallbackTask(chatId, msgId, this@ChatViewModel, callback)
        }
    }

    /*** 提交点赞或者踩**/
    fun submitComment(
        rqBean: CommentRequestBean,
        callback: (code: Int, msg: String) -> Unit
    ) {
        // The success handler is built by submitCommentSuccess from the callback. On failure, the
        // server code and message go straight to the callback.
        this.launch {
            fetchRequest {
                submitCommentRequest(this@ChatViewModel, rqBean)
            }.onSuccess(submitCommentSuccess(callback)).onWithCodeMsg { code, msg ->
                callback(code, msg)
            }
        }
    }

    /**
     * 机器人回答点赞
     */
    fun submitCommentRobot(
        rqBean: CommentRequestBean,
        callback: (code: Int, msg: String) -> Unit
    ) {

        // Same flow as submitComment, but against the robot-answer endpoint and with its own
        // success handler.
        this.launch {
            fetchRequest {
                submitCommentRobotRequest(this@ChatViewModel, rqBean)
            }.onSuccess(submitCommentRobotSuccess(callback))
                .onWithCodeMsg { code, msg ->
                    callback(code, msg)
                }
        }
    }

    /**
     * 查询已经提交的评论
     */
    fun getCommentInfo(rqBean: CommentRequestBean, callback: (data: MsgContentBean?) -> Unit) {
        // Delivers the stored comment items, or null when the request fails.
        this.launch {
            fetchRequest {
                commentInfoRequest(this@ChatViewModel, rqBean)
            }.onSuccess {
                callback(it?.items)
            }.onFailure {
                callback(null)
            }
        }
    }

    /**
     * 底部按钮  v1
     */
    fun customerBottomBtnV1(chatId: String?) {
        this.launch {
            bottomBtnV1Task(chatId, this@ChatViewModel)
        }
    }

    /**
     * 底部按钮  v2，并查询 customerStatus
     */
    fun customerBottomBtn(chatId: String?) {
        // The bottom-button task and the status request are both launched right away.
        // customerStatus does not wait for the button task to finish.
        this.launch {
            bottomBtnTask(chatId, this@ChatViewModel)
        }
        customerStatus(chatId)
    }

    /**
     * 底部按钮  v2
     */
    fun customerStatus(chatId: String?) {
        // Posts only the complaint part of the status, and only when it is present. A failure
        // posts nothing.
        this.launch {
            fetchRequest {
                customerStatusRequest(this@ChatViewModel, chatId)
            }.onSuccess {
                it?.let {
                    it.complaint?.run {
                        //投诉提交数据
                        liveDataComplaintStatus.postValue(this)
                    }
                }
            }
        }
    }

    /**
     * 点击底部按钮 v1
     */
    fun customerClickMenu(
        sessionId: String,
        chatId: String,
        menuId: Int?
    ) {
        // Records a click on a v1 bottom menu item. Everything, including the nullable menuId,
        // goes to customerClickMenuTask.
        this.launch {
            customerClickMenuTask(chatId, menuId, sessionId, this@ChatViewModel)
        }
    }

    /**
     * 转人工
     */
    fun transferHuman(chatId: String?) {
        this.launch {
            transferHumanTask(chatId, this@ChatViewModel)
        }
    }

    /**
     * 点赞 踩
     */
    fun msgLikeOrStepOn(
        chatId: String?,
        msgId: String?,
        flowId: Int?,
        nodeId: Int?,
        type: Int,
        callback: (Int) -> Unit
    ) {
        // The type value and the flow and node ids are forwarded unchanged to msgLikeTask, which
        // calls the callback with an Int.
        this.launch {
            msgLikeTask(chatId, flowId, nodeId, msgId, type, this@ChatViewModel, callback)
        }
    }

    /**
     * 消息获取
     */
    fun msgLikeInfo(msgId: String?, callback: (type: Int) -> Unit) {
        this.launch {
            msgLikeInfoTask(msgId, this@ChatViewModel, callback)
        }
    }

    /**
     * 打开聊天页面
     */
    fun messageUnread(chatId: String?) {
        // Runs in GlobalScope instead of the view model's scope. The request is therefore not tied
        // to this view model's lifetime.
        if (chatId == null) {
            return
        }
        //单独立刻执行
        GlobalScope.launch {
            fetchRequest {
                messageUnreadRequest(this@ChatViewModel, chatId)
            }
        }
    }

    /**
     * 初始化自定义后端的入口
     */
    fun customEntryConfig(callback: (data: EntryConfigResponseBean?) -> Unit) {
        // Passes the entry config response to the callback, or null when the request fails.
        this.launch {
            fetchRequest {
                customEntryConfigRequest(this@ChatViewModel)
            }.onSuccess {
                callback(it)
            }.onFailure {
                callback(null)
            }
        }
    }

    fun getEntryConfig(entryCode: String?, callback: (data: EntryConfigBean?) -> Unit) {
        this.launch {
            entryConfigTask(entryCode, this@ChatViewModel, callback)
        }
    }

    fun clickCustomEntry(entryCode: String?) {
        this.launch {
            clickCustomEntryTask(entryCode, this@ChatViewModel)
        }
    }

    /**
     * 上报 FireBase 信息，同一角色同一 token 只上报一次
     */
    fun reportFireBaseInfo(context: Context) {
        // Reports at most once per player and token pair. The preference entry keyed by the player
        // id is compared with the current token. For example, if the entry for player "42" already
        // holds the current token, nothing is sent.
        if (!TextUtils.isEmpty(MConstant.FIREBASE_TOKEN) && !TextUtils.isEmpty(MConstant.PLAYER_ID)) {
            val playerId = MConstant.PLAYER_ID
            val fireBaseToken = MConstant.FIREBASE_TOKEN
            if (fireBaseToken == SharedPreferencesUtil.getSharedPreferences(context, playerId)) {
                WCommonUtil.wLog("当前角色（${playerId}）已经上报过该 FireBaseToken")
                return
            }
            // playerId and fireBaseToken are read before the launch, and the success handler
            // receives those values.
            this.launch {
                fetchRequest {
                    reportFireBaseRequest(this@ChatViewModel)
                }.onSuccess(reportFireBaseSuccess(context, playerId, fireBaseToken))
            }
        }
    }

    /**
     * 获取消息视图配置
     */
    fun getMsgViewConfigInfo(msgIds: List<String>, callback: (List<MsgViewBean>?) -> Unit) {
        // Returns the msg_view list for the given ids, or null when the request fails.
        this.launch {
            fetchRequest {
                msgViewConfigRequest(this@ChatViewModel, msgIds)
            }.onSuccess {
                callback(it?.msg_view)
            }.onFailure {
                callback(null)
            }
        }
    }

    /**
     * 提交消息视图数据
     */
    fun submitMsgView(msgId: String, submitData: String, callback: (Int) -> Unit) {
        // Success goes through the handler from submitMsgViewSuccess. On failure, only the server
        // code reaches the callback, and the message is dropped.
        this.launch {
            fetchRequest {
                submitMsgViewRequest(this@ChatViewModel, msgId, submitData)
            }.onSuccess(submitMsgViewSuccess(callback))
                .onWithCodeMsg { code, _ ->
                    callback(code)
                }
        }
    }

    /**
     * 消息点击上报
     */
    fun customerClickMsg(rqBean: MsgClickRequest) {
        // Reports the click and ignores the response.
        this.launch {
            fetchRequest {
                customerClickMsgRequest(this@ChatViewModel, rqBean)
            }.onSuccess {
            }
        }
    }

    /**
     * 表单玩家拒绝
     */
    fun formsPlayerReject(rqBean: ContentJsonBean?, callback: (Boolean) -> Unit) {
        // A null request returns at once without calling the callback.
        if (rqBean == null) {
            return
        }
        this.launch {
            fetchRequest {
                formsPlayerRejectRequest(this@ChatViewModel, rqBean)
            }.onSuccess {
                callback(true)
            }.onFailure {
                callback(false)
            }
        }
    }

    /**
     * 切换语言
     */
    fun switchLanguage(chatId: String, languageCode: String, callback: (Boolean) -> Unit) {
        this.launch {
            // The request builder receives only this view model, so its parameters come from
            // rqMap. The map is cleared first so that keys from an earlier request do not leak in.
            rqMap.clear()
            rqMap["chat_id"] = chatId
            rqMap["language_code"] = languageCode
            fetchRequest {
                switchLanguageRequest(this@ChatViewModel)
            }.onSuccess {
                callback(true)
            }.onFailure {
                callback(false)
            }
        }
    }

    fun jsoupUri(webUrl: String?, callback: (footFlag: Boolean, uri: String, title: String, des: String) -> Unit) {
    }

    fun cancelFaqSearch() {
        faqSearchJob?.cancel()
    }

    /**
     * faq搜索
     */
    fun chatFaqSearch(keyword: String,languageCode: String?,callback: (List<FaqBean>?) -> Unit) {
        // Cancels any search still in flight before starting this one.
        cancelFaqSearch()
        faqSearchJob = viewModelScope.launch {
            try {
                rqMap.clear()
                rqMap["keyword"] = keyword
                // The language falls back in order: the argument, then the global
                // MConstant.LANGUAGE_CODE, then an empty string.
                rqMap["language_code"] = languageCode ?: MConstant.LANGUAGE_CODE ?: ""
                fetchRequest {
                    chatFaqSearchRequest(this@ChatViewModel)
                }.onSuccess {
                    callback(it?.items)
                }.onFailure {
                }
            }catch (e:CancellationException){
                e.printStackTrace()
            }
        }
    }

    /**
     * 工作流反馈
     */
    fun workflowRollback(chatId: String) {
        // Posts the result to liveDataWorkflowRollback without a rollback value. This includes
        // null when the request fails.
        workflowRollback(chatId, null) {
            liveDataWorkflowRollback.postValue(it)
        }
    }

    fun workflowRollback(
        chatId: String,
        rollback: Int? = null,
        callback: (data: WorkflowStoryDataBean?) -> Unit
    ) {
        rollbackJob = viewModelScope.launch {
            try {
                rqMap.clear()
                rqMap["chat_id"] = chatId
                // The rollback key is added only when a value is given, so the request without it
                // carries just chat_id.
                rollback?.let {
                    rqMap["rollback"] = it
                }
                fetchRequest {
                    workflowRollbackRequest(this@ChatViewModel)
                }.onSuccess({
                    callback(it?.workflow_story_data)
                }).onFailure {
                    callback(null)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 取消流程反馈 rollback 请求
     */
    fun cancelWorkflowRollback() {
        rollbackJob?.cancel()
        rollbackJob = null
    }

    /**
     * 获取游戏数据
     */
    fun getGoodsData(scene: Int = 3, id: String?) {
        // A null id does nothing. Otherwise the id is wrapped in a one-element list and sent with
        // the default page and page size.
        id?.run {
            getGoodsData(scene, arrayListOf(this))
        }
    }

    /**
     * 获取游戏数据
     */
    fun getGoodsData(scene: Int = 3, ids: List<String>, page: Int = 1, pageSize: Int = 20) {
        // Builds one sub-request that depends on scene. Scenes 2, 3 and 4 attach rqMap itself,
        // holding the first id and the language. Scene 5 sends the whole id list with paging.
        // Scene 6 sends the first id as spu_id. Any other scene sends only the scene number.
        launch {
            rqMap.clear()
            val goodsInfoRequest = GoodsInfoRequest(scene)
            when (scene) {
                2 -> {
                    // ids[0] throws on an empty list. Scenes 2, 3, 4 and 6 therefore need at least
                    // one id.
                    rqMap["sku_id"] = ids[0]
                    rqMap["language"] = MConstant.LANGUAGE_CODE ?: ""
                    goodsInfoRequest.sku_detail_req = rqMap
                }
                3 -> {
                    rqMap["spu_id"] = ids[0]
                    rqMap["language"] = MConstant.LANGUAGE_CODE ?: ""
                    goodsInfoRequest.spu_detail_req = rqMap
                }
                4 -> {
                    rqMap["order_id"] = ids[0]
                    rqMap["language"] = MConstant.LANGUAGE_CODE ?: ""
                    goodsInfoRequest.order_detail_req = rqMap
                }
                5 -> {
                    goodsInfoRequest.order_list_req =
                        OrderListReq(order_id_list = ids, page = page, page_size = pageSize)
                }
                6 -> {
                    goodsInfoRequest.footprint_list_req =
                        OrderListReq(spu_id = ids[0], page = page, page_size = pageSize)
                }
                else -> {

                }
            }

            fetchRequest {
                goodsRequest(this@ChatViewModel, goodsInfoRequest)
            }.onSuccess {
                // Posts the result on success and null on failure. Observers must treat null as
                // "no goods data".
                liveDataGoodsResult.postValue(it?.result)
            }.onFailure {
                liveDataGoodsResult.postValue(null)
            }

        }
    }

    /*** 发送名片卡片：SKU/SPU/订单/足迹**/
    fun sendCardMsg(
        type: Int,//spu/sku/order/order_list/footprint/faq 2/3/4/5/6/7
        goodsInfo: Any,
        chatId: String?,
        sessionId: String?,
        callback: ((data: Boolean) -> Unit) = {}
    ) {
        // The callback defaults to a no-op. The type code and goodsInfo are passed unchanged to
        // sendCardTask together with the chat and session ids.
        launch {
            sendCardTask(chatId, sessionId, type, goodsInfo, this@ChatViewModel, callback)
        }
    }
}
