/*
 * Turns a layout resource id and its inflated root view into the generated binding for one of ten
 * chat layouts. getDataBinder maps the resource id to a private number from 1 to 10. It then
 * checks the root's tag against the id through getLayoutId, and only then picks the binding class
 * by that number. getLayoutId and convertBrIdToString read two tables held in nested classes, and
 * collectDependencies names the one mapper this one relies on.
 */
package com.elvator.chat.sdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.databinding.ActivityPreviewLayoutBindingImpl;
import com.elvator.chat.sdk.databinding.FragmentPreviewImageBindingImpl;
import com.elvator.chat.sdk.databinding.StarActChatBindingImpl;
import com.elvator.chat.sdk.databinding.StarActHandlerFileBindingImpl;
import com.elvator.chat.sdk.databinding.StarInChatReplyBindingImpl;
import com.elvator.chat.sdk.databinding.StarInChatSelectorBindingImpl;
import com.elvator.chat.sdk.databinding.StarInServiceBindingImpl;
import com.elvator.chat.sdk.databinding.StarItemMsgTab3BindingImpl;
import com.elvator.chat.sdk.databinding.StarPopCommentBindingImpl;
import com.elvator.chat.sdk.databinding.StarPopSwitchLanguageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each chat layout to its binding. The root of an inflated layout carries the tag
 * "layout/NAME_0", which must name the layout that is bound.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The private numbers start at 1 because SparseIntArray.get answers 0 for an id it does not
   * hold, so 0 has to mean that the layout is not one of this mapper's.
   */
  private static final int LAYOUT_ACTIVITYPREVIEWLAYOUT = 1;
  private static final int LAYOUT_FRAGMENTPREVIEWIMAGE = 2;
  private static final int LAYOUT_STARACTCHAT = 3;
  private static final int LAYOUT_STARACTHANDLERFILE = 4;
  private static final int LAYOUT_STARINCHATREPLY = 5;
  private static final int LAYOUT_STARINCHATSELECTOR = 6;
  private static final int LAYOUT_STARINSERVICE = 7;
  private static final int LAYOUT_STARITEMMSGTAB3 = 8;
  private static final int LAYOUT_STARPOPCOMMENT = 9;
  private static final int LAYOUT_STARPOPSWITCHLANGUAGE = 10;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_preview_layout, LAYOUT_ACTIVITYPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_preview_image, LAYOUT_FRAGMENTPREVIEWIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_chat, LAYOUT_STARACTCHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_act_handler_file, LAYOUT_STARACTHANDLERFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_chat_reply, LAYOUT_STARINCHATREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_chat_selector, LAYOUT_STARINCHATSELECTOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_in_service, LAYOUT_STARINSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_item_msg_tab3, LAYOUT_STARITEMMSGTAB3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_comment, LAYOUT_STARPOPCOMMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.star_pop_switch_language, LAYOUT_STARPOPSWITCHLANGUAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For an id that is not in the table, get yields 0, so the check below returns null: this
    // mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId <= 0) {
      return null;
    }
    // By this point the layout id is one of this mapper's, so a root without a tag is an error and
    // not a miss.
    final Object tag = view.getTag();
    if (tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    // The tag must name the same layout as the id. For R.layout.star_act_chat the tag must be
    // "layout/star_act_chat_0", whose lookup gives back that id. The tag of another chat layout
    // gives another id, and an unknown tag gives 0, so either one throws.
    if (getLayoutId(String.valueOf(tag)) != layoutId) {
      throw new IllegalArgumentException("The tag for layout " + layoutId + " is invalid. Received: " + tag);
    }
    // The table holds only the numbers 1 to 10, and each has a case, so the null after the switch
    // is not reached for ids that passed the first check.
    switch (localizedLayoutId) {
      case LAYOUT_ACTIVITYPREVIEWLAYOUT:
        return new ActivityPreviewLayoutBindingImpl(component, view);
      case LAYOUT_FRAGMENTPREVIEWIMAGE:
        return new FragmentPreviewImageBindingImpl(component, view);
      case LAYOUT_STARACTCHAT:
        return new StarActChatBindingImpl(component, view);
      case LAYOUT_STARACTHANDLERFILE:
        return new StarActHandlerFileBindingImpl(component, view);
      case LAYOUT_STARINCHATREPLY:
        return new StarInChatReplyBindingImpl(component, view);
      case LAYOUT_STARINCHATSELECTOR:
        return new StarInChatSelectorBindingImpl(component, view);
      case LAYOUT_STARINSERVICE:
        return new StarInServiceBindingImpl(component, view);
      case LAYOUT_STARITEMMSGTAB3:
        return new StarItemMsgTab3BindingImpl(component, view);
      case LAYOUT_STARPOPCOMMENT:
        return new StarPopCommentBindingImpl(component, view);
      case LAYOUT_STARPOPSWITCHLANGUAGE:
        return new StarPopSwitchLanguageBindingImpl(component, view);
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No chat layout has a merge root, so none is bound from several views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The table is read through its holder class, which is built on the first call that reaches
    // this line. The Integer stays boxed until the null check, so a missing tag gives 0 and does
    // not throw on unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Gives the binding variable's name, for example 2 gives "model"; an id that is not in the
    // table gives null.
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // A new list is built on each call, and it holds the one mapper for the library's base
    // adapters.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Keeping the id-to-name table in a class of its own means it is built only when
   * convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    /**
     * Keys must match the constants in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(BR._all, "_all");
      sKeys.put(BR.bean, "bean");
      sKeys.put(BR.model, "model");
      sKeys.put(BR.uiModel, "uiModel");
    }
  }

  /**
   * Each key is "layout/" plus the layout's name plus "_0", the tag that the root of that layout
   * carries.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_preview_layout_0", R.layout.activity_preview_layout);
      sKeys.put("layout/fragment_preview_image_0", R.layout.fragment_preview_image);
      sKeys.put("layout/star_act_chat_0", R.layout.star_act_chat);
      sKeys.put("layout/star_act_handler_file_0", R.layout.star_act_handler_file);
      sKeys.put("layout/star_in_chat_reply_0", R.layout.star_in_chat_reply);
      sKeys.put("layout/star_in_chat_selector_0", R.layout.star_in_chat_selector);
      sKeys.put("layout/star_in_service_0", R.layout.star_in_service);
      sKeys.put("layout/star_item_msg_tab3_0", R.layout.star_item_msg_tab3);
      sKeys.put("layout/star_pop_comment_0", R.layout.star_pop_comment);
      sKeys.put("layout/star_pop_switch_language_0", R.layout.star_pop_switch_language);
    }
  }
}
