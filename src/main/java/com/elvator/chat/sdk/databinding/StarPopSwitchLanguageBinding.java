/*
 * Holds the cancel and confirm text views, search box and list of star_pop_switch_language, which
 * the subclass finds and passes in.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding for layout star_pop_switch_language. Each field is a view from that layout, fixed once at
 * construction and never reassigned.
 */
public abstract class StarPopSwitchLanguageBinding extends ViewDataBinding {
  @NonNull
  public final EditText editSearch;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDetermine;

  /**
   * StarPopSwitchLanguageBindingImpl supplies 0 as the local field count because no observable
   * field is tracked.
   */
  protected StarPopSwitchLanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editSearch, RecyclerView recyclerView, TextView tvCancel, TextView tvDetermine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editSearch = editSearch;
    this.recyclerView = recyclerView;
    this.tvCancel = tvCancel;
    this.tvDetermine = tvDetermine;
  }
}
