/*
 * Holds the close icon, rating bar, comment box and submit button of star_pop_comment, supplied
 * already found by the subclass constructor.
 */
package com.elvator.chat.sdk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.common.view.RatingBar;

/**
 * Binding for layout star_pop_comment. Each field is a view from that layout, fixed once at
 * construction and never reassigned.
 */
public abstract class StarPopCommentBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSubmitComment;

  @NonNull
  public final EditText editComment;

  @NonNull
  public final ImageView imgClose;

  /**
   * This is the app's own RatingBar from common.view, not the framework widget.
   */
  @NonNull
  public final RatingBar ratingBar;

  /**
   * StarPopCommentBindingImpl passes 0 for the local field count because no observable fields are
   * watched.
   */
  protected StarPopCommentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSubmitComment, EditText editComment, ImageView imgClose, RatingBar ratingBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSubmitComment = btnSubmitComment;
    this.editComment = editComment;
    this.imgClose = imgClose;
    this.ratingBar = ratingBar;
  }
}
