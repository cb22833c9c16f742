package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.common.view.TopBar;
import com.star.sdk.picselection.bean.FileDetails;

/**
 * Binding for layout star_act_handler_file. Each field is a view from that layout, fixed once at
 * construction and never reassigned.
 */
public abstract class StarActHandlerFileBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgFileIcon;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView tvOpenTips;

  @NonNull
  public final TextView tvOperation;

  /**
   * The file shown. The layout binds no expression to it.
   */
  @Bindable
  protected FileDetails mModel;

  protected StarActHandlerFileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgFileIcon, ProgressBar progressBar, TopBar topBar, TextView tvOpenTips,
      TextView tvOperation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgFileIcon = imgFileIcon;
    this.progressBar = progressBar;
    this.topBar = topBar;
    this.tvOpenTips = tvOpenTips;
    this.tvOperation = tvOperation;
  }

  public abstract void setModel(@Nullable FileDetails model);

  @Nullable
  public FileDetails getModel() {
    return mModel;
  }
}
