/*
 * Exercises CommentDialog against a local chat server. The submit button stays disabled until the
 * rating is at least one star. A submit sends the typed comment, the score and the chat id, which
 * the server stores in its comments table, and the dialog closes. Showing the same dialog again
 * and submitting gives a toast and leaves it open. The app config set during the run is cleared,
 * and the server stopped, in finally, so later tests start from a clean state.
 */
package com.elvator.chat.sdk.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.elvator.chat.sdk.R
import com.elvator.chat.sdk.awaitMain
import com.elvator.chat.sdk.common.tools.MConstant
import com.elvator.chat.sdk.common.view.RatingBar
import com.elvator.chat.sdk.startChatServer
import com.elvator.chat.sdk.vm.ChatViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CommentDialogTest {

    @Test
    fun submitNeedsOneStarSendsScoreAndCommentDismissesOnSuccessAndToastsWhenUnsupported() {
        val app = RuntimeEnvironment.getApplication()
        val server = startChatServer(app)
        try {
            val vm = ChatViewModel()

            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // "c1" is the chat id that later comes back as chatFlowId in the stored comment.
            val commentDialog = CommentDialog(activity, "c1", vm)
            commentDialog.show()
            // Robolectric's latest shown dialog gives access to the views the CommentDialog put on
            // screen.
            val dialog = ShadowDialog.getLatestDialog()
            val ratingBar = dialog.findViewById<RatingBar>(R.id.ratingBar)!!
            val submit = dialog.findViewById<TextView>(R.id.btn_submit_comment)!!
            // Whether submit is enabled follows the rating: 0 stars disabled, 1 star enabled, back
            // to 0 disabled.
            assertFalse(submit.isEnabled)
            ratingBar.rating = 1f
            assertTrue(submit.isEnabled)
            ratingBar.rating = 0f
            assertFalse(submit.isEnabled)

            // A rating of 4 and the comment text are what the server row must later hold.
            ratingBar.rating = 4f
            dialog.findViewById<EditText>(R.id.edit_comment)!!.setText("quick help")
            submit.performClick()
            // true.takeIf stays null while the dialog is showing, so the wait ends when the dialog
            // is dismissed.
            awaitMain { true.takeIf { !dialog.isShowing } }
            // single() fails unless exactly one comment row was stored.
            val sent = server.table("comments").single()
            assertEquals(listOf("quick help", 4, "c1"),
                listOf(sent["content"].asString, sent["score"].asInt, sent["chatFlowId"].asString))

            // The same dialog object is shown again for a second submit on the same chat.
            commentDialog.show()
            submit.performClick()
            // The toast is read only once it has been posted, then compared with the refusal text.
            assertEquals(app.getString(R.string.str_unsupportedEvaluation), awaitMain { ShadowToast.getTextOfLatestToast() })
            assertTrue(dialog.isShowing)
        } finally {
            // appConfigBean is static state, so it is reset here to keep it from reaching other
            // tests.
            MConstant.appConfigBean = null
            server.stop()
        }
    }
}
