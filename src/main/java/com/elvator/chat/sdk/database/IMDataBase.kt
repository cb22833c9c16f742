package com.elvator.chat.sdk.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.net.Uri
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.entity.Message
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder

/**
 * The local message store (SQLite): each message as JSON, under its id, with the chat, seq and
 * sender it is looked up by. A file message's Uri is not kept (Gson cannot make one again).
 */
class IMDataBase private constructor(val context: Context) :
    SQLiteOpenHelper(context, "star_chat_im.db", null, 1) {

    private val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes) = f.declaredClass == Uri::class.java
        override fun shouldSkipClass(clazz: Class<*>) = false
    }).create()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE message (message_id TEXT PRIMARY KEY, chat_id TEXT, seq INTEGER, sender TEXT, data TEXT)")
        db.execSQL("CREATE INDEX message_chat_seq ON message (chat_id, seq)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Stores a message, replacing the one with its id; isUpdate only rewrites a message already
     * stored.
     */
    @Synchronized
    fun saveMessage(msg: Message, isUpdate: Boolean) {
        val values = ContentValues().apply {
            put("message_id", msg.message_id)
            put("chat_id", msg.chatId)
            put("seq", msg.seq)
            put("sender", msg.sender)
            put("data", gson.toJson(msg))
        }
        if (isUpdate) {
            writableDatabase.update("message", values, "message_id = ?", arrayOf(msg.message_id))
        } else {
            writableDatabase.insertWithOnConflict("message", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    /**
     * One page of a chat's messages by seq, newest first when isDesc, from startPos on.
     */
    @Synchronized
    fun getMessages(chatId: String?, startPos: Int, pageSize: Int, isDesc: Boolean): List<Message> =
        query(
            "SELECT data FROM message WHERE chat_id = ? ORDER BY seq ${if (isDesc) "DESC" else "ASC"} LIMIT ? OFFSET ?",
            chatId, pageSize.toString(), startPos.toString()
        )

    /**
     * Gives the stored messages of a sender its head picture.
     */
    @Synchronized
    fun updateSenderHead(sender: String, headUrl: String?) {
        query("SELECT data FROM message WHERE sender = ?", sender).forEach {
            it.headUrl = headUrl
            saveMessage(it, true)
        }
    }

    private fun query(sql: String, vararg args: String?): List<Message> =
        readableDatabase.rawQuery(sql, args).use { cursor ->
            List(cursor.count) {
                cursor.moveToNext()
                gson.fromJson(cursor.getString(0), Message::class.java)
            }
        }

    companion object {
        private var instance: IMDataBase? = null

        /**
         * The store of the given context's app (the chat app's when null).
         */
        @Synchronized
        @JvmStatic
        fun getInstance(context: Context?): IMDataBase {
            val app = (context ?: ChatApplication.INSTANT).applicationContext
            return instance?.takeIf { it.context === app } ?: IMDataBase(app).also { instance = it }
        }
    }
}
