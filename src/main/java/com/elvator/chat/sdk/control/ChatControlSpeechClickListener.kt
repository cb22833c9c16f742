/*
 * Passes a click on a speech item to ChatControl.handleSpeechClick, together with the speech bean,
 * shared ref, adapter, controller and message captured at construction.
 */
package com.elvator.chat.sdk.control

import android.view.View
import com.elvator.chat.sdk.adapter.chat.RobotSpeechAdapter
import com.elvator.chat.sdk.bean.SpeechBean
import com.elvator.chat.sdk.entity.Message
import kotlin.jvm.internal.Ref

class ChatControlSpeechClickListener(
    private val speechBean: SpeechBean,
    private val speechRef: Ref.ObjectRef<Any?>,
    private val speechAdapter: RobotSpeechAdapter,
    private val chatControl: ChatControl,
    private val message: Message
) : View.OnClickListener {
    /**
     * The clicked view is passed along as the last argument, after the captured values.
     */
    override fun onClick(view: View) {
        ChatControl.handleSpeechClick(
            speechBean,
            speechRef,
            speechAdapter,
            chatControl,
            message,
            view
        )
    }
}
