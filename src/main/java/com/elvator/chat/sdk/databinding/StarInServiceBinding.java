package com.elvator.chat.sdk.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout star_in_service. The layout has no views with ids, so the binding holds
 * only its root.
 */
public abstract class StarInServiceBinding extends ViewDataBinding {
  protected StarInServiceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
