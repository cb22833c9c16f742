package com.elvator.chat.sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout star_in_chat_reply. The layout has no views with ids, so the binding holds
 * only its root.
 */
public abstract class StarInChatReplyBinding extends ViewDataBinding {
  protected StarInChatReplyBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
