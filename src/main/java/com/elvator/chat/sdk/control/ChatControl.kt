package com.elvator.chat.sdk.control

import android.content.Context
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.bean.GoodsDataBeans
import com.elvator.chat.sdk.entity.Message
import com.google.gson.Gson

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
}
