/*
 * Checks the data binding of the chat SDK's layouts under Robolectric. Each listed layout must
 * give its generated binding class both when inflated through DataBindingUtil and when bound after
 * a plain inflate, the binding must be registered on its root, and every public field of the
 * binding must hold a value. The second test sets the chat screen as an activity's content and
 * checks where its three included layouts sit and that pending bindings flush. An AppCompat Light
 * theme wrapper lets themed attributes resolve during inflation.
 */
package com.elvator.chat.sdk.databinding

import android.app.Activity
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.elvator.chat.sdk.R
import java.lang.reflect.Modifier
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChatLayoutsInflateTest {

    /**
     * Wrapping the application in an AppCompat theme lets layouts that use AppCompat attributes or
     * widgets inflate outside an activity.
     */
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    )

    /**
     * Through the app's mapper chain each layout gives its binding, both when inflated by
     * DataBindingUtil and when bound afterwards from the root's tag (as the list adapters do), and
     * the binding finds every view it names.
     */
    @Test
    fun eachChatLayoutGivesItsBindingWithItsViews() {
        // Each layout id is mapped to the binding class it is expected to produce.
        val layouts = mapOf(
            R.layout.star_act_chat to StarActChatBinding::class.java,
            R.layout.star_in_chat_reply to StarInChatReplyBinding::class.java,
            R.layout.star_in_chat_selector to StarInChatSelectorBinding::class.java,
            R.layout.star_in_service to StarInServiceBinding::class.java,
            R.layout.star_act_handler_file to StarActHandlerFileBinding::class.java,
            R.layout.star_item_msg_tab3 to StarItemMsgTab3Binding::class.java,
            R.layout.star_pop_comment to StarPopCommentBinding::class.java,
            R.layout.star_pop_switch_language to StarPopSwitchLanguageBinding::class.java,
            R.layout.fragment_preview_image to FragmentPreviewImageBinding::class.java,
            R.layout.activity_preview_layout to ActivityPreviewLayoutBinding::class.java
        )
        for ((layout, type) in layouts) {
            // The first path: DataBindingUtil inflates the layout with no parent and does not
            // attach it.
            val inflated = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            // The second path: a plain inflate, then bind() on the root, which builds the binding
            // from the root view's tag.
            val bound = DataBindingUtil.bind<ViewDataBinding>(inflater.inflate(layout, null, false))
            for (binding in listOf(inflated, bound)) {
                assertTrue(type.simpleName, type.isInstance(binding))
                // getBinding on the root must return the same object, which shows the binding
                // registered itself on its root.
                assertSame(binding, DataBindingUtil.getBinding(binding!!.root))
                // Only the class's own public fields are read, which are the views and included
                // bindings the generated class exposes; a null value means one of them was not
                // found in the layout.
                type.declaredFields.filter { Modifier.isPublic(it.modifiers) }.forEach {
                    assertNotNull("${type.simpleName}.${it.name}", it.get(binding))
                }
            }
        }
    }

    @Test
    fun chatScreenBindsItsThreeIncludesInTheirContainers() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // setContentView inflates the chat layout into the activity and returns its binding.
        val chat = DataBindingUtil.setContentView<StarActChatBinding>(activity, R.layout.star_act_chat)

        // The selector include must sit in layoutBottom, while the service and reply includes must
        // sit in layoutBottomView.
        assertSame(chat.layoutBottom, chat.inSelector.root.parent)
        assertSame(chat.layoutBottomView, chat.inService.root.parent)
        assertSame(chat.layoutBottomView, chat.inReply.root.parent)
        // An included layout's binding must also be registered on its own root.
        assertSame(chat.inReply, DataBindingUtil.getBinding(chat.inReply.root))
        // After executePendingBindings has flushed, no bindings may remain pending.
        chat.executePendingBindings()
        assertFalse(chat.hasPendingBindings())
    }
}
