package com.elvator.chat.sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout star_in_chat_selector. The layout has no views with ids, so the binding holds
 * only its root.
 */
public abstract class StarInChatSelectorBinding extends ViewDataBinding {
  protected StarInChatSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
