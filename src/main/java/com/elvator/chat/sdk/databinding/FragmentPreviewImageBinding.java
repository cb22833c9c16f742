package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * Binding for layout fragment_preview_image. Each field is a view from that layout, fixed once at
 * construction and never reassigned.
 */
public abstract class FragmentPreviewImageBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SubsamplingScaleImageView sbsamplingScaleImageView;

  protected FragmentPreviewImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, SubsamplingScaleImageView sbsamplingScaleImageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.sbsamplingScaleImageView = sbsamplingScaleImageView;
  }
}
