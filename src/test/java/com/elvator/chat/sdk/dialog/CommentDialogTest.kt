package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import chatserver.ChatServer
import com.elvator.chat.sdk.ChatApplication
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.RatingBar
import com.elvator.chat.sdk.utils.ClientConfigUtils
import com.elvator.chat.sdk.vm.ChatViewModel
import com.star.sdk.network.tools.NConstant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommentDialogTest {

    private fun <T> await(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun submitNeedsOneStarSendsScoreAndCommentDismissesOnSuccessAndToastsWhenUnsupported() {
        val app = RuntimeEnvironment.getApplication()
        ClientConfigUtils.initConfig(app, null)
        ChatApplication.INSTANT = app
        val server = ChatServer(0, ChatServer.KEY_FILE).apply { start() }
        try {
            NConstant.BASE_URL = server.baseUrl()
            NConstant.OPEN_GATEWAY_URL = server.baseUrl()
            NConstant.AUTH_TOKEN = ""
            val vm = ChatViewModel()
            vm.init("com.seltarix.myths") { _, _ -> }
            await { NConstant.AUTH_TOKEN.ifEmpty { null } }

            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val commentDialog = CommentDialog(activity, "c1", vm)
            commentDialog.show()
            val dialog = ShadowDialog.getLatestDialog()
            val ratingBar = dialog.findViewById<RatingBar>(R.id.ratingBar)!!
            val submit = dialog.findViewById<TextView>(R.id.btn_submit_comment)!!
            assertFalse(submit.isEnabled)
            ratingBar.rating = 1f
            assertTrue(submit.isEnabled)
            ratingBar.rating = 0f
            assertFalse(submit.isEnabled)

            ratingBar.rating = 4f
            dialog.findViewById<EditText>(R.id.edit_comment)!!.setText("quick help")
            submit.performClick()
            await { true.takeIf { !dialog.isShowing } }
            val sent = server.table("comments").single()
            assertEquals(listOf("quick help", 4, "c1"),
                listOf(sent["content"].asString, sent["score"].asInt, sent["chatFlowId"].asString))

            commentDialog.show()
            submit.performClick()
            assertEquals(app.getString(R.string.str_unsupportedEvaluation), await { ShadowToast.getTextOfLatestToast() })
            assertTrue(dialog.isShowing)
        } finally {
            MConstant.appConfigBean = null
            server.stop()
        }
    }
}
