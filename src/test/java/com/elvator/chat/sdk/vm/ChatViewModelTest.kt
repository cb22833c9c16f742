/*
 * Exercises ChatViewModel against a local chat server that starts without app init, checking both
 * what the view model hands to callbacks and LiveData and the rows the server stores in its
 * tables. Before each test the static token and customer result are cleared and a fresh view model
 * is built. initApp and chat run the init, login and loginCustomer steps in order, waiting after
 * each, because later calls need the token and session the earlier step stored. posts records
 * every LiveData value, and waits are written as takeIf expressions that stay null until the
 * awaited state holds.
 */
package com.elvator.chat.sdk.vm

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.LiveData
import chatserver.ChatServer
import com.elvator.chat.sdk.Constants
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.awaitRequests
import com.elvator.chat.sdk.bean.CommentRequestBean
import com.elvator.chat.sdk.bean.ContentJsonBean
import com.elvator.chat.sdk.bean.CusRequestBean
import com.elvator.chat.sdk.bean.DownLoadUrl
import com.elvator.chat.sdk.bean.GoodsResult
import com.elvator.chat.sdk.bean.MessageReceipt
import com.elvator.chat.sdk.bean.MsgClickRequest
import com.elvator.chat.sdk.bean.UpdateHeadResult
import com.elvator.chat.sdk.common.listener.UploadCallback
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.database.IMDataBase
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.elvator.chat.sdk.startChatServer
import com.elvator.chat.sdk.utils.SharedPreferencesUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.star.sdk.network.tools.NConstant
import com.star.sdk.picselection.bean.FileDetails
import java.net.URL
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatViewModelTest {
    private lateinit var server: ChatServer
    private lateinit var vm: ChatViewModel
    /**
     * A getter, so every use fetches the application from Robolectric.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // init = false leaves app init to each test, so initialisation itself can be tested.
        server = startChatServer(app, init = false)
        // NConstant and MConstant hold static session state, and clearing it keeps one test's
        // login from leaking into the next.
        NConstant.setTOKEN("")
        MConstant.cusResultBean = null
        vm = ChatViewModel()
    }

    @After
    fun stop() = server.stop()

    /**
     * observeForever is never removed, so the list keeps growing with each value posted, nulls
     * included, for the rest of the test.
     */
    private fun <T> posts(data: LiveData<T>) = ArrayList<T?>().also { list -> data.observeForever { list.add(it) } }

    private fun rows(table: String) = server.table(table)

    /**
     * The row is built through the server's own Gson, so it has the same JSON shape as the rows
     * the server writes.
     */
    private fun row(vararg pairs: Pair<String, Any?>) = server.gson.toJsonTree(mapOf(*pairs)) as JsonObject

    /**
     * The wait ends only when AUTH_TOKEN is no longer empty, because ifEmpty turns "" into null.
     */
    private fun initApp() {
        vm.init("com.seltarix.myths") { _, _ -> }
        awaitMain { NConstant.AUTH_TOKEN.ifEmpty { null } }
    }

    /** Inits, logs a player in and opens the chat: its id. */
    private fun chat(): String {
        initApp()
        vm.login(CusRequestBean()) { _, _ -> }
        awaitMain { MConstant.cusResultBean }
        // loginCustomer answers through a callback, so the chat id is captured and awaited.
        var chatId: String? = null
        vm.loginCustomer { chatId = it?.chat_id }
        return awaitMain { chatId }
    }

    /**
     * Message ids are "<chatId>-<seq>", which the tests use to address single messages; the
     * default content is "m<seq>" with type 1.
     */
    private fun message(chatId: String, seq: Long, sender: String = "service", content: String = "m$seq", contentType: Int = 1) =
        row("message_id" to "$chatId-$seq", "chatId" to chatId, "seq" to seq, "sender" to sender,
            "content" to content, "contentType" to contentType)

    @Test
    fun initStoresTokenAndKeyThenLoadsAppConfig() {
        // The observer is attached before init so the config post is recorded.
        val config = posts(vm.liveDataAppConfig)
        var answer = ""
        vm.init("com.seltarix.myths") { code, msg -> answer = "$code $msg" }
        awaitMain { config.firstOrNull() }
        // Code and message are joined exactly as the server returns them on success.
        assertEquals("20000 初始化成功", answer)
        // The server's first app row holds the token and key that init copies into the static
        // fields.
        val held = rows("apps")[0]
        assertEquals(held["token"].asString, NConstant.AUTH_TOKEN)
        assertEquals(held["app_key"].asString, MConstant.APP_KEY)
        assertTrue(MConstant.appConfigBean!!.allow_image_types!!.contains("png"))
        assertTrue(MConstant.showRecallMessage)

        // An empty package name is refused; waiting for an answer that starts with "4" tells the
        // new answer apart from the earlier "20000 …" held in the same variable.
        vm.init("") { code, msg -> answer = "$code $msg" }
        assertEquals("40003 no package_name", awaitMain { answer.takeIf { it.startsWith("4") } })
    }

    @Test
    fun loginAndLoginCustomerCallBackSessionAndChatAndBindTheGuest() {
        var failed: String? = null
        // Login before init fails and passes null data with an explanatory message.
        vm.login(CusRequestBean()) { data, msg -> failed = "$data $msg" }
        assertEquals("null app not initialized", awaitMain { failed })

        initApp()
        var guest: String? = null
        // The guest logs in first, and its chat is opened so there is something to bind.
        vm.login(CusRequestBean(isGuest = true)) { data, _ -> guest = data?.session_id }
        awaitMain { guest }
        var guestChat: String? = null
        vm.loginCustomer { guestChat = it?.chat_id }
        awaitMain { guestChat }

        // With the bind flag set, a player login must store the guest's session under the player's
        // session key and make the player's session the token.
        MConstant.IS_BIND_GUEST_TO_PLAYER = true
        var player: String? = null
        vm.login(CusRequestBean()) { data, _ -> player = data?.session_id }
        awaitMain { player }
        assertEquals(guest, awaitMain { SharedPreferencesUtil.getSharedPreferences(app, player) })
        assertEquals(player, NConstant.getTOKEN())
        var playerChat: String? = null
        vm.loginCustomer { playerChat = it?.chat_id }
        // The player's loginCustomer returns the guest's chat, so the chat is carried over by the
        // bind.
        assertEquals(guestChat, awaitMain { playerChat })

        // Starting from Unit lets the wait tell a null answer apart from no answer at all.
        var none: Any? = Unit
        vm.loginCustomer("unknown") { none = it }
        awaitMain { true.takeIf { none == null } }
    }

    @Test
    fun emojiDataIsCachedAndRepostedOnlyWhenChanged() {
        initApp()
        // The server seeds one emoji before the first load.
        rows("emojis").add(row("name" to "smile"))
        val posted = posts(vm.liveDataEmoResult)
        vm.loadEmojiData()
        // The first load writes the cache entry and posts once.
        awaitMain { SharedPreferencesUtil.getDataFromSharedPreferences(app, "star_chat_emoji").ifEmpty { null } }
        assertEquals(1, posted.size)

        // Unchanged server data means only the cached value is posted, which makes 2 posts in all.
        vm.loadEmojiData()
        awaitRequests(vm)
        assertEquals("the cached value only", 2, posted.size)

        // After a new emoji is added, the load posts the cached value and then the fresh list,
        // reaching 4 posts; the fourth holds both emojis and the cache is rewritten.
        rows("emojis").add(row("name" to "wink"))
        vm.loadEmojiData()
        awaitMain { posted.takeIf { it.size == 4 } }
        assertEquals(2, posted[3]!!.emojis!!.size())
        assertTrue(SharedPreferencesUtil.getDataFromSharedPreferences(app, "star_chat_emoji").contains("wink"))

        val list = posts(vm.liveDataEmojiData)
        // getEmojiData posts the two emojis now held in the cache.
        vm.getEmojiData()
        assertEquals(2, awaitMain { list.firstOrNull() }.size)
    }

    @Test
    fun historyPagesComeFromTheStoreThenTheServerDownToMinSeq() {
        val chatId = chat()
        (1L..8).forEach {
            // The server holds seq 1 to 8; seq 7 is a card whose JSON content (type 3) must be
            // parsed into goodsData.
            rows("messages").add(if (it == 7L) message(chatId, 7, content = "{\"name\":\"Sword\"}", contentType = 3) else message(chatId, it))
        }
        // The local store holds seq 9 and 10, and seq 10 is left in the loading state.
        val store = IMDataBase.getInstance(app)
        (9L..10).forEach { seq ->
            store.saveMessage(Message().apply {
                this.chatId = chatId; message_id = "local$seq"; this.seq = seq; content = "l$seq"
                msg_status = if (seq == 10L) Constants.SEND_MESSAGE_LOADING else 0
            }, false)
        }
        val pages = posts(vm.liveDataMsgList)
        // Worked case: a page of 5 below lastSeq 10 gives 10 and 9 from the store, then 8, 7 and 6
        // from the server.
        vm.getHistoryMessages(app, chatId, pageSize = 5, minSeq = 4, lastSeq = 10)
        val first = awaitMain { pages.firstOrNull() }
        assertEquals(listOf(10L, 9, 8, 7, 6), first.map { it.seq })
        // Index 0 is seq 10; a message still loading when the history is read comes back as
        // failed.
        assertEquals(Constants.SEND_MESSAGE_FAILED, first[0].msg_status)
        assertEquals("Sword", first[3].goodsData.name)

        // The second page from lastSeq 5 stops at minSeq 4 and gives only seq 5, so minSeq itself
        // is not included.
        vm.getHistoryMessages(app, chatId, startPos = 5, pageSize = 5, minSeq = 4, lastSeq = 5)
        assertEquals(listOf(5L), awaitMain { pages.getOrNull(1) }.map { it.seq })
        // The store now has 6 messages: the local 9 and 10, plus 8, 7, 6 and 5 fetched from the
        // server.
        assertEquals(6, store.getMessages(chatId, 0, 20, true).size)

        // Reading from the id of seq 6 gives 7 and 8, not the local 9 and 10.
        vm.queryMessageRecordsFromMsgId(app, chatId, "$chatId-6")
        assertEquals(listOf(7L, 8), awaitMain { pages.getOrNull(2) }.map { it.seq })
    }

    @Test
    fun unreadNumberFallsAsMessagesAreRead() {
        val chatId = chat()
        (1L..4).forEach { rows("messages").add(message(chatId, it)) }
        // Asks for the unread count with the current token and waits for the answer.
        fun unread(): Int {
            var n: Int? = null
            vm.queryUnreadMessageNumber(NConstant.getTOKEN()) { n = it }
            return awaitMain { n }
        }
        assertEquals(4, unread())
        // A read receipt on seq 4 makes the server set read_number on the fourth row.
        vm.messageReadReceipt(chatId, listOf("$chatId-4"))
        awaitMain { rows("messages")[3].takeIf { it.has("read_number") } }
        // Clearing up to seq 2 marks the first two rows read; with seq 4 already read, one unread
        // message is left.
        vm.clearingOfflineMessages(chatId, 2)
        awaitMain { rows("messages")[1].takeIf { it.has("read") } }
        assertEquals(1, unread())
        var receipts: Any? = null
        // The receipt count for seq 4 comes back as 1.
        vm.getMessageReceiptNumber(listOf(MessageReceipt("$chatId-4"))) { receipts = it }
        assertEquals(listOf(MessageReceipt("$chatId-4", 1)), awaitMain { receipts })
        // messageUnread then marks the remaining row, seq 3, read, leaving 0.
        vm.messageUnread(chatId)
        awaitMain { rows("messages")[2].takeIf { it.has("read") } }
        assertEquals(0, unread())
    }

    @Test
    fun commentsSubmitAndReadBack() {
        val chatId = chat()
        var answer: String? = null
        // A submitted comment comes back as msg when its info is read.
        vm.submitComment(CommentRequestBean("quick help", 5, chatId)) { code, _ -> answer = "$code" }
        assertEquals("20000", awaitMain { answer })
        var read: String? = null
        vm.getCommentInfo(CommentRequestBean(chatFlowId = chatId)) { read = it?.msg }
        assertEquals("quick help", awaitMain { read })

        // The robot comments are sent one at a time, each answer awaited before the next, so the
        // server sees scores 0, 3 and 4 in that order.
        val robot = listOf(0, 3, 4).map { score ->
            var code: Int? = null
            vm.submitCommentRobot(CommentRequestBean("", score, chatId)) { c, _ -> code = c }
            awaitMain { code }
        }
        assertEquals(listOf(40003, 20000, 180418), robot)
    }

    @Test
    fun bottomButtonsCustomerStatusMenuClickAndTransferToHuman() {
        val chatId = chat()
        rows("menus").add(row("id" to 1, "name" to "Orders", "reply" to "Your orders"))
        var done: Int? = null
        // A robot comment is sent and answered before the button queries run.
        vm.submitCommentRobot(CommentRequestBean("ok", 4, chatId)) { code, _ -> done = code }
        awaitMain { done }
        val v1 = posts(vm.liveDataButtonList)
        val menus = posts(vm.liveDataBtnMenuList)
        val complaints = posts(vm.liveDataComplaintStatus)
        // Both versions of the bottom-button call run; each LiveData must receive a post, and the
        // menu list holds the one seeded menu.
        vm.customerBottomBtnV1(chatId)
        vm.customerBottomBtn(chatId)
        awaitMain { v1.firstOrNull() }
        assertEquals(1, awaitMain { menus.firstOrNull() }.size)
        awaitMain { complaints.firstOrNull() }

        // Clicking menu 1 makes the server add a message whose content is that menu's reply.
        vm.customerClickMenu(MConstant.cusResultBean!!.session_id!!, chatId, 1)
        awaitMain { rows("messages").toList().firstOrNull { it["content"].asString == "Your orders" } }

        val status = posts(vm.liveDataCustomerLoinStatus)
        // Transfer to a human posts status 1.
        vm.transferHuman(chatId)
        assertEquals(1, awaitMain { status.firstOrNull() })
    }

    @Test
    fun likeAndLikeInfo() {
        val chatId = chat()
        rows("messages").add(message(chatId, 1))
        val types = ArrayList<Int>()
        // Like info starts at 0; after msgLikeOrStepOn both its callback and a new info read give
        // 2.
        vm.msgLikeInfo("$chatId-1") { types.add(it) }
        awaitMain { types.firstOrNull() }
        vm.msgLikeOrStepOn(chatId, "$chatId-1", 3, 4, 2) { types.add(it) }
        awaitMain { types.getOrNull(1) }
        vm.msgLikeInfo("$chatId-1") { types.add(it) }
        awaitMain { types.getOrNull(2) }
        assertEquals(listOf(0, 2, 2), types)
    }

    @Test
    fun entryConfigClickAndWelcome() {
        val chatId = chat()
        // One entry, "vip", carries a welcome text.
        rows("entries").add(row("entry_code" to "vip", "welcome" to "Hello VIP"))
        var all: Any? = null
        vm.customEntryConfig { all = it }
        awaitMain { all }
        val entries = ArrayList<Any?>()
        vm.getEntryConfig("vip") { entries.add(it) }
        awaitMain { entries.firstOrNull() }
        // An unknown entry code gives null, which is swapped for "none" so the wait can see it.
        vm.getEntryConfig("none") { entries.add(it ?: "none") }
        assertEquals("none", awaitMain { entries.getOrNull(1) })

        // A click makes the server add a clicks field to the entry's row.
        vm.clickCustomEntry("vip")
        awaitMain { rows("entries")[0]["clicks"] }
        // pushWelcome adds the entry's welcome text as a message in the chat.
        vm.pushWelcome(chatId, "vip")
        awaitMain { rows("messages").toList().firstOrNull { it["content"].asString == "Hello VIP" } }
    }

    @Test
    fun fireBaseTokenIsReportedOncePerPlayerAndToken() {
        initApp()
        MConstant.PLAYER_ID = "player1"
        MConstant.FIREBASE_TOKEN = "token1"
        // The first report stores the token in preferences under the player id and sends it to the
        // server.
        vm.reportFireBaseInfo(app)
        assertEquals("token1", awaitMain { SharedPreferencesUtil.getSharedPreferences(app, "player1") })
        assertEquals("token1", rows("firebase")[0]["firebase_token"].asString)

        // The server's table is emptied so that an unwanted second send would show up.
        rows("firebase").clear()
        vm.reportFireBaseInfo(app)
        // The same player and token must send nothing, and there is no event to wait on, so the
        // test waits a fixed 200 ms and drains the looper.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows("firebase").isEmpty())

        // A new token is reported again, and the stored preference is updated to it.
        MConstant.FIREBASE_TOKEN = "token2"
        vm.reportFireBaseInfo(app)
        awaitMain { rows("firebase").firstOrNull() }
        assertEquals("token2", awaitMain { SharedPreferencesUtil.getSharedPreferences(app, "player1").takeIf { it == "token2" } })
    }

    @Test
    fun messageViewConfigAndSubmit() {
        initApp()
        rows("msg_views").add(row("msg_id" to "m1", "form" to "rate"))
        var views: Int? = null
        // Only m1 was seeded, so asking for m1 and m2 gives one config.
        vm.getMsgViewConfigInfo(listOf("m1", "m2")) { views = it?.size }
        assertEquals(1, awaitMain { views })
        val codes = ArrayList<Int>()
        vm.submitMsgView("m1", "{\"stars\":5}") { codes.add(it) }
        awaitMain { codes.firstOrNull() }
        // Submitting for m2, which has no config, gives NOT_FOUND.
        vm.submitMsgView("m2", "{}") { codes.add(it) }
        awaitMain { codes.getOrNull(1) }
        // m1's submit returns 20000, and its data is stored as the raw JSON string.
        assertEquals(listOf(20000, ChatServer.NOT_FOUND), codes)
        assertEquals("{\"stars\":5}", rows("msg_views")[0]["submit_data"].asString)
    }

    @Test
    fun clickReportFormRejectAndSwitchLanguage() {
        val chatId = chat()
        // A message click is recorded as a row in msg_clicks.
        vm.customerClickMsg(MsgClickRequest())
        awaitMain { rows("msg_clicks").firstOrNull() }
        val answers = ArrayList<Boolean>()
        // Only one of the two reject calls adds an answer, and one form_rejects row is stored.
        vm.formsPlayerReject(null) { answers.add(it) }
        vm.formsPlayerReject(ContentJsonBean()) { answers.add(it) }
        awaitMain { answers.firstOrNull() }
        assertEquals(1, rows("form_rejects").size)
        // Switching language for the real chat answers true and stores the code on the chat row;
        // an unknown chat answers false.
        vm.switchLanguage(chatId, "en") { answers.add(it) }
        awaitMain { answers.getOrNull(1) }
        vm.switchLanguage("nochat", "fr") { answers.add(it) }
        awaitMain { answers.getOrNull(2) }
        assertEquals(listOf(true, true, false), answers)
        assertEquals("en", rows("chats")[0]["language_code"].asString)
    }

    @Test
    fun faqSearchFindsByKeywordAndANewSearchCancelsTheLast() {
        initApp()
        rows("faqs").add(row("question" to "How to pay", "language_code" to "en"))
        rows("faqs").add(row("question" to "Payment failed", "language_code" to "de"))
        var first: Any? = null
        var second: Int? = null
        // The second search is started before the first returns, which cancels the first, so its
        // callback never runs.
        vm.chatFaqSearch("pay", "en") { first = it }
        // "PAY" with no language matches both questions, across both languages and whatever the
        // case.
        vm.chatFaqSearch("PAY", null) { second = it?.size }
        assertEquals(2, awaitMain { second })
        assertNull(first)
        // "pay" limited to "de" finds only "Payment failed".
        vm.chatFaqSearch("pay", "de") { first = it?.size }
        assertEquals(1, awaitMain { first })
    }

    @Test
    fun workflowRollbackAndItsCancel() {
        val chatId = chat()
        rows("workflow").add(row("chat_id" to chatId, "step" to "ask"))
        rows("workflow").add(row("chat_id" to chatId, "step" to "answer"))
        var cancelled = false
        // A rollback started and cancelled at once never reaches its callback.
        vm.workflowRollback(chatId, 1) { cancelled = true }
        vm.cancelWorkflowRollback()
        val stories = posts(vm.liveDataWorkflowRollback)
        // A rollback with no step argument posts to the LiveData.
        vm.workflowRollback(chatId)
        awaitMain { stories.firstOrNull() }
        assertFalse(cancelled)

        // With only the "ask" step left, a rollback by 1 answers null, and the server then holds
        // no workflow rows.
        rows("workflow").removeIf { it["step"].asString == "answer" }
        var after: Any? = Unit
        vm.workflowRollback(chatId, 1) { after = it }
        awaitMain { true.takeIf { after == null } }
        assertTrue(rows("workflow").isEmpty())
    }

    @Test
    fun goodsDataForScenesTwoToSixAndTheCardMessage() {
        val chatId = chat()
        rows("goods").add(row("sku_id" to "k1", "spu_id" to "u1", "name" to "Sword"))
        rows("orders").add(row("order_id" to "o1"))
        rows("footprints").add(row("spu_id" to "u1"))
        val results = posts(vm.liveDataGoodsResult)
        listOf(2 to "k1", 3 to "u1", 4 to "o1", 5 to "o1", 6 to "u1", 2 to "nothing").forEachIndexed { i, (scene, id) ->
            vm.getGoodsData(scene, id)
            // The i-th call waits until the list holds more than i posts, so each scene's result
            // is posted before the next call.
            awaitMain<Any> { results.takeIf { it.size > i } }
        }
        // Scenes 2 to 6 each post a GoodsResult; the unknown sku posts null, at index 5.
        assertEquals(5, results.filterIsInstance<GoodsResult>().size)
        assertNull(results[5])

        val sent = ArrayList<Boolean>()
        // A type 3 card built from a map is sent and answers true.
        vm.sendCardMsg(3, mapOf("spu_id" to "u1", "name" to "Sword"), chatId, MConstant.cusResultBean?.session_id) { sent.add(it) }
        awaitMain { sent.firstOrNull() }
        // Type 9 answers false and adds no row, so exactly one message is stored.
        vm.sendCardMsg(9, "x", chatId, null) { sent.add(it) }
        awaitMain { sent.getOrNull(1) }
        assertEquals(listOf(true, false), sent)
        // The card is stored with contentType 3 and its map as a JSON string.
        val card = rows("messages").single()
        assertEquals(3, card["contentType"].asInt)
        assertEquals("Sword", JsonParser.parseString(card["content"].asString).asJsonObject["name"].asString)
    }

    @Test
    fun headUploadStoresThePictureForTheSession() {
        chat()
        val jpeg = byteArrayOf(-1, -40, -1, -32, 0, 16, 74, 70, 73, 70, 0, 1, -1, -39)
        var result: Any? = null
        // The picture's bytes are sent as standard Base64, and the callback gets an
        // UpdateHeadResult.
        vm.upLoadHeadData(Base64.getEncoder().encodeToString(jpeg)) { result = it }
        assertTrue(awaitMain { result } is UpdateHeadResult)
        // The session row's head_url serves back exactly the bytes that were sent.
        val url = rows("sessions")[0]["head_url"].asString
        assertArrayEquals(jpeg, URL(url).readBytes())

        // The session info for this session includes the same URL.
        var info: Any? = null
        vm.getSessionsInfo(listOf(MConstant.cusResultBean!!.session_id!!)) { info = it }
        assertTrue(awaitMain { info }.toString().contains(url))
    }

    @Test
    fun uploadUrlsAreHandedOnOrTheMessageFails() {
        chat()
        val session = MConstant.cusResultBean!!.session_id!!
        var slot: Any? = null
        // An "image" upload URL has a resource key under "image/" and a URL that ends in the given
        // suffix.
        vm.upLoadAwsUrl("image", session, "jpg", Callback { slot = it })
        val url = (awaitMain { slot } as DownLoadUrl)
        assertTrue(url.resource_key!!.startsWith("image/") && url.url!!.endsWith(".jpg"))

        // The message is saved in the loading state with file info, so its failure and its kept
        // path can be checked after the next calls.
        val msg = Message().apply {
            message_id = "up1"; chatId = "c1"; msg_status = Constants.SEND_MESSAGE_LOADING
            fileInfo = FileDetails(uri = Uri.parse("content://files/1"), locPath = "/sdcard/a.pdf", fileName = "a.pdf")
        }
        IMDataBase.getInstance(app).saveMessage(msg, false)
        val handed = ArrayList<Any>()
        val callback = object : UploadCallback {
            override fun back(any: Any, msg: Message) {
                handed.add(any)
            }
        }
        // With a message and an UploadCallback, the URL for a "video" upload is handed to the
        // callback.
        vm.upLoadAwsUrl("video", session, "mp4", msg, callback)
        assertTrue((awaitMain { handed.firstOrNull() } as DownLoadUrl).url!!.endsWith(".mp4"))
        // A "sticker" upload does not hand on a URL; the stored message turns failed instead.
        vm.upLoadAwsUrl("sticker", session, "x", msg, callback)
        val failed = awaitMain { IMDataBase.getInstance(app).getMessages("c1", 0, 1, true)[0].takeIf { it.msg_status == Constants.SEND_MESSAGE_FAILED } }
        // The failed message still keeps its local file path.
        assertEquals("/sdcard/a.pdf", failed.fileInfo.locPath)
    }
}
