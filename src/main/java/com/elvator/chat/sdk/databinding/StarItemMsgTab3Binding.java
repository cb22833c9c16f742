package com.elvator.chat.sdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.elvator.chat.sdk.bean.MsgTabItemBean;

/**
 * Binding for layout star_item_msg_tab3. Each field is a view from that layout, fixed once at
 * construction and never reassigned.
 */
public abstract class StarItemMsgTab3Binding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rv;

  /**
   * The tab page shown. The layout binds no expression to it.
   */
  @Bindable
  protected MsgTabItemBean mModel;

  protected StarItemMsgTab3Binding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rv = rv;
  }

  public abstract void setModel(@Nullable MsgTabItemBean model);

  @Nullable
  public MsgTabItemBean getModel() {
    return mModel;
  }
}
