package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout activity_preview_layout. Each field is a view from that layout, fixed once at
 * construction and never reassigned.
 */
public abstract class ActivityPreviewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final VideoView videoView;

  protected ActivityPreviewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgPreview, ProgressBar progressBar, VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgPreview = imgPreview;
    this.progressBar = progressBar;
    this.videoView = videoView;
  }
}
