package com.elvator.chat.sdk.control

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.adapter.chat.MsgListAdapterV2
import com.elvator.chat.sdk.adapter.chat.RobotSpeechAdapter
import com.elvator.chat.sdk.bean.ContentListBean
import com.elvator.chat.sdk.bean.GoodsDataBeans
import com.elvator.chat.sdk.bean.SpeechBean
import com.elvator.chat.sdk.entity.Message
import com.elvator.chat.sdk.listener.Callback
import com.google.gson.Gson
import com.star.sdk.picselection.pic.PictureSelection
import kotlin.jvm.internal.Ref

/**
 * The chat screen's helper.
 */
class ChatControl {
    val gson = Gson()

    val context: Context
        get() = ChatApplication.INSTANT

    /**
     * A card message's content is the card's goods data as JSON; it is read into goodsData.
     */
    fun formattingData(msg: Message): Message {
        if (msg.content?.startsWith("{") == true) {
            msg.goodsData = gson.fromJson(msg.content, GoodsDataBeans::class.java)
        }
        return msg
    }

    /**
     * Takes a photo (at most maxMediaSize MB) and sends it as an image message of msg's chat;
     * callback gets the message.
     */
    fun openCamera(activity: AppCompatActivity, maxMediaSize: Int, msg: Message, callback: Callback) {
        PictureSelection.pictureBuild(activity).isCompress(true).setMaxSize(maxMediaSize).build()
            .openCamera(ChatControlOpenCameraListener(activity, maxMediaSize, this, msg, callback))
    }

    /**
     * Picks an image or a video (at most maxMediaSize MB) from the album and sends it as a message
     * of msg's chat; callback gets the message.
     */
    fun openPhoto(activity: AppCompatActivity, maxMediaSize: Int, msg: Message, callback: Callback) {
        PictureSelection.pictureBuild(activity).setMimeType(4).isCompress(true).setMaxSize(maxMediaSize).build()
            .openPhoto(null, ChatControlOpenPhotoListener(activity, maxMediaSize, this, msg, callback))
    }

    companion object {
        /**
         * The answer picked in a message's list: position 0 is firstContent, any other
         * secondContent, null none. The pick is kept in resultRef, becomes the list's row and is
         * scrolled to; it is returned.
         */
        @JvmStatic
        fun handleListResult(
            resultRef: Ref.ObjectRef<Any?>, firstContent: ContentListBean, secondContent: ContentListBean,
            message: Message, msgListAdapter: MsgListAdapterV2, recyclerView: RecyclerView, position: Int?
        ): Any? {
            position ?: return null
            val picked = if (position == 0) firstContent else secondContent
            resultRef.element = picked
            msgListAdapter.setNewInstance(mutableListOf(picked))
            recyclerView.scrollToPosition(0)
            return picked
        }

        /**
         * A click on a robot's speech: it becomes the message's chosen speech (speechRef and the
         * message's speechBean) and the speech list is drawn again.
         */
        @JvmStatic
        fun handleSpeechClick(
            speechBean: SpeechBean, speechRef: Ref.ObjectRef<Any?>, speechAdapter: RobotSpeechAdapter,
            chatControl: ChatControl, message: Message, view: View
        ) {
            speechRef.element = speechBean
            message.speechBean = speechBean
            speechAdapter.notifyDataSetChanged()
        }
    }
}
