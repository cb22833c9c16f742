/*
 * Packs a call to ChatControl.handleListResult into a one-argument function object. It captures
 * the result ref, both contents, the message, the adapter and the RecyclerView, so that only the
 * position has to be supplied when it is invoked.
 */
package com.elvator.chat.sdk.control

import androidx.recyclerview.widget.RecyclerView
import com.elvator.chat.sdk.adapter.chat.MsgListAdapterV2
import com.elvator.chat.sdk.bean.ContentListBean
import com.elvator.chat.sdk.entity.Message
import kotlin.jvm.internal.Ref

class ChatControlListResultFunction(
    private val resultRef: Ref.ObjectRef<Any?>,
    private val firstContent: ContentListBean,
    private val secondContent: ContentListBean,
    private val message: Message,
    private val msgListAdapter: MsgListAdapterV2,
    private val recyclerView: RecyclerView
) : Function1<Any?, Any?> {
    /**
     * The argument is cast to Int?, so null passes through, while a value of any other type throws
     * ClassCastException.
     */
    override fun invoke(position: Any?): Any? {
        return ChatControl.handleListResult(
            resultRef,
            firstContent,
            secondContent,
            message,
            msgListAdapter,
            recyclerView,
            (position as Int?)
        )
    }
}
