package com.elvator.chat.sdk.vm

import android.content.Context
import android.os.Build
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.EntryConfigBean
import com.elvator.chat.sdk.bean.MessageReceipt
import com.elvator.chat.sdk.bean.SendCardMsgRequest
import com.elvator.chat.sdk.common.listener.PublicCallback
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.http.result.LoadOldMsg
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.socket.SocketUtil
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.star.sdk.network.net.body
import com.star.sdk.network.net.fetchRequest
import com.star.sdk.network.net.onFailure
import com.star.sdk.network.net.onSuccess
import java.util.LinkedList

// The requests of ChatViewModel that hand their result on themselves.

/** Binds the guest session to the player's, once: the pair is kept under the player's session. */
internal suspend fun identityBindTask(guestSessionInfo: String, playerSessionId: String, vm: ChatViewModel, context: Context) {
    fetchRequest { IdentityBindCall(guestSessionInfo, playerSessionId, vm)(vm.client) }.onSuccess {
        SharedPreferencesUtil.saveDataToSharedPreferences(context, playerSessionId, guestSessionInfo)
    }
}

private suspend fun uploadUrl(type: String, sessionId: String?, suffix: String?, vm: ChatViewModel) =
    fetchRequest { vm.netWorkApi.uploadUrl(mapOf("type" to type, "session_id" to sessionId, "suffix" to suffix).body()) }

/** Hands on the upload slot of a message's file; without one the message has failed. */
internal suspend fun awsUploadTask(
    type: String, sessionId: String?, suffix: String?, vm: ChatViewModel, callback: UploadCallback?, msg: Message
) {
    uploadUrl(type, sessionId, suffix, vm).onSuccess {
        if (it != null) callback?.back(it, msg)
    }.onFailure {
        SocketUtil.getInstance(ChatApplication.INSTANT).setMsgFailed(msg)
    }
}

/** Hands on the upload slot, or null. */
internal suspend fun awsUploadCallbackTask(type: String, sessionId: String?, suffix: String?, vm: ChatViewModel, callback: Callback?) {
    callback?.back(uploadUrl(type, sessionId, suffix, vm).data)
}

/** Hands on how many have read each message, or null. */
internal suspend fun messageReceiptNumberTask(messageReceipts: List<MessageReceipt>?, vm: ChatViewModel, callback: Callback?) {
    callback?.back(fetchRequest { vm.netWorkApi.messageReceiptNumber(mapOf("items" to messageReceipts).body()) }.data)
}

/** Hands on the upload's answer, or -1. */
internal suspend fun headUploadTask(headBase64Str: String, vm: ChatViewModel, callback: PublicCallback?) {
    fetchRequest { UpLoadHeadCall(headBase64Str, vm)(vm.client) }
        .onSuccess { callback?.back(it) }
        .onFailure { callback?.back(-1) }
}

/** Hands on the sessions' info, or null. */
internal suspend fun sessionsInfoTask(sessionIds: List<String>?, vm: ChatViewModel, callback: Callback?) {
    callback?.back(fetchRequest { vm.netWorkApi.sessionsInfo(mapOf("session_ids" to sessionIds).body()) }.data)
}

/** The session's head picture goes to its stored messages. */
internal suspend fun ChatViewModel.sessionInfoTask(sessionId: String?, context: Context) {
    fetchRequest { netWorkApi.sessionsInfo(mapOf("session_ids" to listOf(sessionId)).body()) }.onSuccess {
        it?.firstOrNull()?.let { info -> IMDataBase.getInstance(context).updateSenderHead(info.session_id ?: "", info.head_url) }
    }
}

/**
 * A page of history: the stored messages from startPos first; what the store lacks comes from the
 * server, below (or, ascending, above) the last one it gave, or from lastSeq when it gave none.
 */
internal suspend fun historyMessagesTask(
    context: Context, chatId: String?, startPos: Int, pageSize: Int, isDesc: Boolean, minSeq: Long,
    vm: ChatViewModel, lastSeq: Long, isNeedSatisfyPage: Boolean
) {
    val local = LinkedList(IMDataBase.getInstance(context).getMessages(chatId, startPos, pageSize, isDesc))
    if (local.size >= pageSize) {
        vm.liveDataMsgList.postValue(vm.updateHistoryMsgStatus(local))
        return
    }
    val next = local.peekLast()?.let { if (isDesc) it.seq - 1 else it.seq + 1 } ?: lastSeq
    vm.getMessageRecords(context, chatId, pageSize - local.size, minSeq, next, local, isDesc, null, isNeedSatisfyPage)
}

private suspend fun records(vm: ChatViewModel, chatId: String?, lastSeq: Long, pageSize: Int, isDesc: Boolean) =
    fetchRequest {
        vm.netWorkApi.messageRecords(
            mapOf("chat_id" to chatId, "last_seq" to lastSeq, "page_size" to pageSize, "is_desc" to isDesc).body()
        )
    }

/**
 * The server's messages of seqs lastSeq down to above lastSeq - size (or up from lastSeq) are
 * stored and follow list. A page short of pageSize (seqs the chat lacks) goes on below when
 * isNeedSatisfyPage.
 */
internal suspend fun messageRecordsTask(
    chatId: String?, lastSeq: Long, size: Int, isDesc: Boolean, vm: ChatViewModel, historyMessages: LinkedList<Message>?,
    pageSize: Int, isNeedSatisfyPage: Boolean, minSeq: Long, context: Context, list: ArrayList<Message>
) {
    val items = records(vm, chatId, lastSeq, size, isDesc).data.orEmpty()
    items.forEach { IMDataBase.getInstance(context).saveMessage(it, false) }
    list.addAll(items)
    if (isNeedSatisfyPage && isDesc && items.size < pageSize && lastSeq - size > minSeq) {
        vm.getMessageRecords(context, chatId, pageSize - items.size, minSeq, lastSeq - size, LinkedList(list), true, null, true)
    } else {
        vm.liveDataMsgList.postValue(vm.updateHistoryMsgStatus(LinkedList(list)))
    }
}

/** Hands on the server's messages, or null. */
internal suspend fun messageRecordsCallbackTask(
    chatId: String?, lastSeq: Long, pageSize: Int, isDesc: Boolean, vm: ChatViewModel, callback: Callback?
) {
    callback?.back(records(vm, chatId, lastSeq, pageSize, isDesc).data)
}

internal suspend fun messageReadReceiptTask(chatId: String?, msgIds: List<String>?, vm: ChatViewModel) {
    fetchRequest { vm.netWorkApi.messageReadReceipt(mapOf("chat_id" to chatId, "msg_ids" to msgIds).body()) }
}

internal suspend fun uploadDeviceInfoTask(chatId: String?, vm: ChatViewModel) {
    fetchRequest {
        vm.netWorkApi.uploadDeviceInfo(
            mapOf(
                "chat_id" to chatId, "brand" to Build.BRAND, "model" to Build.MODEL,
                "os_version" to Build.VERSION.RELEASE, "sdk_int" to Build.VERSION.SDK_INT
            ).body()
        )
    }
}

internal suspend fun pushWelcomeTask(chatId: String?, entryCode: String?, vm: ChatViewModel) {
    fetchRequest { vm.netWorkApi.pushWelcome(mapOf("chat_id" to chatId, "entry_code" to entryCode).body()) }
}

private suspend fun recordsFromMsgId(chatId: String?, msgIds: List<String>?, vm: ChatViewModel) =
    fetchRequest { vm.netWorkApi.recordsFromMsgId(mapOf("chat_id" to chatId, "msg_ids" to msgIds).body()) }

/** The messages after the given ones are stored and posted. */
internal suspend fun recordsFromMsgIdTask(chatId: String?, msgIds: List<String>?, vm: ChatViewModel, context: Context?) {
    recordsFromMsgId(chatId, msgIds, vm).onSuccess {
        val items = it?.items.orEmpty()
        items.forEach { msg -> IMDataBase.getInstance(context).saveMessage(msg, false) }
        vm.liveDataMsgList.postValue(vm.updateHistoryMsgStatus(LinkedList(items)))
    }
}

/** Hands on the messages after the given one; none when the request failed. */
internal suspend fun recordsFromMsgIdCallbackTask(chatId: String?, msgId: String, vm: ChatViewModel, callback: (data: LoadOldMsg) -> Unit) {
    callback(recordsFromMsgId(chatId, listOf(msgId), vm).data ?: LoadOldMsg())
}

internal suspend fun bottomBtnV1Task(chatId: String?, vm: ChatViewModel) {
    fetchRequest { vm.netWorkApi.bottomBtnV1(mapOf("chat_id" to chatId).body()) }
        .onSuccess { vm.liveDataButtonList.postValue(it) }
}

internal suspend fun bottomBtnTask(chatId: String?, vm: ChatViewModel) {
    fetchRequest { vm.netWorkApi.bottomBtn(mapOf("chat_id" to chatId).body()) }
        .onSuccess { vm.liveDataBtnMenuList.postValue(it) }
}

internal suspend fun customerClickMenuTask(chatId: String, menuId: Int?, sessionId: String, vm: ChatViewModel) {
    fetchRequest {
        vm.netWorkApi.customerClickMenu(mapOf("chat_id" to chatId, "menu_id" to menuId, "session_id" to sessionId).body())
    }
}

/** The chat's customer-service status after the transfer is posted. */
internal suspend fun transferHumanTask(chatId: String?, vm: ChatViewModel) {
    fetchRequest { vm.netWorkApi.transferHuman(mapOf("chat_id" to chatId).body()) }
        .onSuccess { vm.liveDataCustomerLoinStatus.postValue(it) }
}

/** Hands on the type stored: 1 like, 2 step on. */
internal suspend fun msgLikeTask(
    chatId: String?, flowId: Int?, nodeId: Int?, msgId: String?, type: Int, vm: ChatViewModel, callback: (Int) -> Unit
) {
    fetchRequest {
        vm.netWorkApi.msgLike(
            mapOf("chat_id" to chatId, "flow_id" to flowId, "node_id" to nodeId, "msg_id" to msgId, "type" to type).body()
        )
    }.onSuccess { callback(it ?: type) }
}

/** Hands on the message's like type, 0 for none. */
internal suspend fun msgLikeInfoTask(msgId: String?, vm: ChatViewModel, callback: (type: Int) -> Unit) {
    fetchRequest { vm.netWorkApi.msgLikeInfo(mapOf("msg_id" to msgId).body()) }.onSuccess { callback(it ?: 0) }
}

internal suspend fun entryConfigTask(entryCode: String?, vm: ChatViewModel, callback: (data: EntryConfigBean?) -> Unit) {
    fetchRequest { vm.netWorkApi.entryConfig(mapOf("entry_code" to entryCode).body()) }
        .onSuccess { callback(it) }
        .onFailure { callback(null) }
}

internal suspend fun clickCustomEntryTask(entryCode: String?, vm: ChatViewModel) {
    fetchRequest { vm.netWorkApi.clickCustomEntry(mapOf("entry_code" to entryCode).body()) }
}

internal suspend fun sendCardTask(
    chatId: String?, sessionId: String?, type: Int, goodsInfo: Any, vm: ChatViewModel, callback: (data: Boolean) -> Unit
) {
    callback(fetchRequest { SendCardMsgCall(vm, SendCardMsgRequest(chatId, sessionId, type, goodsInfo))(vm.client) }.isSuccess())
}
