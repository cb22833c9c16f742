/*
 * Gives typed access to the views of the star_act_chat layout, with one public final field for
 * each identified view or included sub-layout, filled once by the constructor. Callers get an
 * instance through the static inflate or bind methods. These hand the layout resource to the data
 * binding library, which creates the concrete subclass and passes the located views into the
 * constructor. The three in* fields are nested bindings, not views, so the views of the included
 * layouts are reached through their own fields.
 */
package com.elvator.chat.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvator.chat.sdk.R;
import com.elvator.chat.sdk.common.view.TopBar;

/**
 * Abstract: StarActChatBindingImpl in this package supplies the view lookup and rebinding logic,
 * while callers work against this type.
 */
public abstract class StarActChatBinding extends ViewDataBinding {
  @NonNull
  public final EditText editText;

  @NonNull
  public final LinearLayout faceLayout;

  @NonNull
  public final AppCompatImageView imgCamera;

  @NonNull
  public final ImageView imgFace;

  @NonNull
  public final ImageView imgMore;

  @NonNull
  public final AppCompatImageView imgOpt;

  @NonNull
  public final AppCompatImageView imgPicture;

  @NonNull
  public final AppCompatImageView imgRefreshLogin;

  @NonNull
  public final AppCompatImageView imgVideo;

  /**
   * Binding of the included reply layout, not a View; its root view comes from inReply.getRoot().
   * The same holds for inSelector and inService below.
   */
  @NonNull
  public final StarInChatReplyBinding inReply;

  @NonNull
  public final StarInChatSelectorBinding inSelector;

  @NonNull
  public final StarInServiceBinding inService;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final LinearLayout layoutBottomControls;

  @NonNull
  public final LinearLayoutCompat layoutBottomView;

  @NonNull
  public final LinearLayout layoutDot;

  @NonNull
  public final LinearLayout layoutLanguage;

  @NonNull
  public final LinearLayout layoutMore;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvBtnMenu;

  @NonNull
  public final RecyclerView rvFaq;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final AppCompatTextView tvAppName;

  @NonNull
  public final TextView tvSend;

  @NonNull
  public final AppCompatTextView tvSwitchLanguage;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Called only from a subclass, after the views have been found in the inflated tree.
   * _localFieldCount tells the base class how many observable objects the binding tracks; the
   * subclass passes 3, one for each included binding.
   */
  protected StarActChatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText editText, LinearLayout faceLayout, AppCompatImageView imgCamera,
      ImageView imgFace, ImageView imgMore, AppCompatImageView imgOpt,
      AppCompatImageView imgPicture, AppCompatImageView imgRefreshLogin,
      AppCompatImageView imgVideo, StarInChatReplyBinding inReply,
      StarInChatSelectorBinding inSelector, StarInServiceBinding inService,
      ConstraintLayout layoutBottom, LinearLayout layoutBottomControls,
      LinearLayoutCompat layoutBottomView, LinearLayout layoutDot, LinearLayout layoutLanguage,
      LinearLayout layoutMore, ProgressBar progressBar, RecyclerView recyclerView,
      RecyclerView rvBtnMenu, RecyclerView rvFaq, SwipeRefreshLayout swipeRefreshLayout,
      TopBar topBar, AppCompatTextView tvAppName, TextView tvSend,
      AppCompatTextView tvSwitchLanguage, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editText = editText;
    this.faceLayout = faceLayout;
    this.imgCamera = imgCamera;
    this.imgFace = imgFace;
    this.imgMore = imgMore;
    this.imgOpt = imgOpt;
    this.imgPicture = imgPicture;
    this.imgRefreshLogin = imgRefreshLogin;
    this.imgVideo = imgVideo;
    this.inReply = inReply;
    this.inSelector = inSelector;
    this.inService = inService;
    this.layoutBottom = layoutBottom;
    this.layoutBottomControls = layoutBottomControls;
    this.layoutBottomView = layoutBottomView;
    this.layoutDot = layoutDot;
    this.layoutLanguage = layoutLanguage;
    this.layoutMore = layoutMore;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.rvBtnMenu = rvBtnMenu;
    this.rvFaq = rvFaq;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.topBar = topBar;
    this.tvAppName = tvAppName;
    this.tvSend = tvSend;
    this.tvSwitchLanguage = tvSwitchLanguage;
    this.viewPager = viewPager;
  }

  /**
   * Usual entry point: inflates star_act_chat under root with the default binding component. With
   * attachToRoot false, root only supplies layout parameters, and the caller must add getRoot() to
   * a parent itself.
   */
  @NonNull
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form. Every inflate overload ends in one of the two inflateInternal calls,
   * both with R.layout.star_act_chat, so changing the layout id means changing both.
   */
  @Deprecated
  @NonNull
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StarActChatBinding>inflateInternal(inflater, R.layout.star_act_chat, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root view has no container layout parameters
   * until the caller attaches it somewhere.
   */
  @NonNull
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StarActChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<StarActChatBinding>inflateInternal(inflater, R.layout.star_act_chat, null, false, component);
  }

  /**
   * Wraps views that are already inflated instead of creating new ones; the view must be the root
   * of a star_act_chat layout, since the library matches it against that layout id.
   */
  public static StarActChatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StarActChatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding type registered for this layout.
    return (StarActChatBinding)bind(component, view, R.layout.star_act_chat);
  }
}
