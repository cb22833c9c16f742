/*
 * Concrete binding for the chat layout: it locates every view once, tracks whether a rebind is
 * due, and forwards binding work to three included sub-layouts. The static tables tell mapBindings
 * which slot of a 29-entry array each view lands in. Slots 0-2 hold the root and the two
 * containers that hold includes, 3-5 the included bindings, and 6-28 the views found by id. The
 * private constructor casts those slots into the parent's fields, registers the included bindings
 * and schedules a first rebind. The only state is mDirtyFlags, guarded by synchronized(this); the
 * layout declares no variables, so a rebind only runs the nested bindings.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;
import com.elvator.chat.sdk.R;

public class StarActChatBindingImpl extends StarActChatBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized 29 to match the slot count passed to mapBindings in the public constructor; both
        // numbers must grow together when a bound view is added.
        sIncludes = new ViewDataBinding.IncludedLayouts(29);
        // Slot 1 is the ConstraintLayout that becomes layoutBottom; its include
        // star_in_chat_selector is placed in slot 5, which becomes inSelector.
        sIncludes.setIncludes(1, 
            new String[] {"star_in_chat_selector"},
            new int[] {5},
            new int[] {R.layout.star_in_chat_selector});
        // The parallel arrays pair each include with its slot: star_in_service goes to slot 3
        // (inService) and star_in_chat_reply to slot 4 (inReply), inside the container in slot 2
        // (layoutBottomView).
        sIncludes.setIncludes(2, 
            new String[] {"star_in_service", "star_in_chat_reply"},
            new int[] {3, 4},
            new int[] {R.layout.star_in_service,
                R.layout.star_in_chat_reply});
        // Each id maps to the fixed slot the private constructor reads; for example, R.id.editText
        // goes to slot 16, which is cast to EditText and stored in editText.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topBar, 6);
        sViewsWithIds.put(R.id.tv_appName, 7);
        sViewsWithIds.put(R.id.progressBar, 8);
        sViewsWithIds.put(R.id.img_refreshLogin, 9);
        sViewsWithIds.put(R.id.img_opt, 10);
        sViewsWithIds.put(R.id.layout_language, 11);
        sViewsWithIds.put(R.id.tv_switch_language, 12);
        sViewsWithIds.put(R.id.rv_btnMenu, 13);
        sViewsWithIds.put(R.id.rv_faq, 14);
        sViewsWithIds.put(R.id.layout_bottom_controls, 15);
        sViewsWithIds.put(R.id.editText, 16);
        sViewsWithIds.put(R.id.img_face, 17);
        sViewsWithIds.put(R.id.img_more, 18);
        sViewsWithIds.put(R.id.tv_send, 19);
        sViewsWithIds.put(R.id.layout_more, 20);
        sViewsWithIds.put(R.id.img_camera, 21);
        sViewsWithIds.put(R.id.img_picture, 22);
        sViewsWithIds.put(R.id.img_video, 23);
        sViewsWithIds.put(R.id.face_layout, 24);
        sViewsWithIds.put(R.id.layout_dot, 25);
        sViewsWithIds.put(R.id.view_pager, 26);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 27);
        sViewsWithIds.put(R.id.recyclerView, 28);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Entry used by the library: mapBindings walks the inflated tree once and fills a 29-slot
     * array using sIncludes and sViewsWithIds, and the private constructor then unpacks it.
     */
    public StarActChatBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private StarActChatBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed objects, matching the onFieldChange cases 0-2. Argument
        // order must follow the parent constructor exactly, since each slot is cast to the type of
        // the parameter at its position.
        super(bindingComponent, root, 3
            , (android.widget.EditText) bindings[16]
            , (android.widget.LinearLayout) bindings[24]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[21]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[23]
            , (com.elvator.chat.sdk.databinding.StarInChatReplyBinding) bindings[4]
            , (com.elvator.chat.sdk.databinding.StarInChatSelectorBinding) bindings[5]
            , (com.elvator.chat.sdk.databinding.StarInServiceBinding) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.ProgressBar) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[28]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[27]
            , (com.elvator.chat.sdk.common.view.TopBar) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (android.widget.TextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.viewpager.widget.ViewPager) bindings[26]
            );
        // Linking the included bindings to this one routes a rebind they request through this
        // binding.
        setContainedBinding(this.inReply);
        setContainedBinding(this.inSelector);
        setContainedBinding(this.inService);
        // These three views carried binding tags in the layout so they could be mapped; clearing
        // the tags leaves getTag() free for other use.
        this.layoutBottom.setTag(null);
        this.layoutBottomView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, which is how the library later finds the existing
        // binding for that view.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks everything dirty, invalidates the three included bindings as well, and schedules one
     * rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 3 (0x8) stands for a full rebind; assigning it instead of OR-ing drops the
                // per-include bits, which it already covers.
                mDirtyFlags = 0x8L;
        }
        inService.invalidateAll();
        inReply.invalidateAll();
        inSelector.invalidateAll();
        // Only schedules executeBindings; nothing is bound synchronously here.
        requestRebind();
    }

    /**
     * True if any dirty bit is set here or any included binding still has pending work; the nested
     * checks run after this object's lock is released.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inService.hasPendingBindings()) {
            return true;
        }
        if (inReply.hasPendingBindings()) {
            return true;
        }
        if (inSelector.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * The layout declares no variables, so no variableId is handled; the method stores nothing and
     * returns true for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Passes the same owner to the three included bindings, so any lifecycle-aware observation in
     * them follows this owner.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        inService.setLifecycleOwner(lifecycleOwner);
        inReply.setLifecycleOwner(lifecycleOwner);
        inSelector.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * localFieldId indexes the 3 observed objects: 0 inService, 1 inSelector, 2 inReply. Returning
     * true tells the base class that a rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeInService((com.elvator.chat.sdk.databinding.StarInServiceBinding) object, fieldId);
            case 1 :
                return onChangeInSelector((com.elvator.chat.sdk.databinding.StarInChatSelectorBinding) object, fieldId);
            case 2 :
                return onChangeInReply((com.elvator.chat.sdk.databinding.StarInChatReplyBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Reacts only to whole-object notifications (BR._all) by setting flag 0 (0x1); a notification
     * for a single field returns false and marks nothing.
     */
    private boolean onChangeInService(com.elvator.chat.sdk.databinding.StarInServiceBinding InService, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern as onChangeInService, setting flag 1 (0x2).
     */
    private boolean onChangeInSelector(com.elvator.chat.sdk.databinding.StarInChatSelectorBinding InSelector, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern, setting flag 2 (0x4).
     */
    private boolean onChangeInReply(com.elvator.chat.sdk.databinding.StarInChatReplyBinding InReply, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Flags are cleared before the nested bindings run, so a change that arrives during execution
     * sets them again and leads to another pass. No view of this layout is set directly.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(inService);
        executeBindingsOn(inReply);
        executeBindingsOn(inSelector);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): InService
        flag 1 (0x2L): InSelector
        flag 2 (0x4L): InReply
        flag 3 (0x8L): null
    flag mapping end*/
}
