/*
 * Finds the five views of star_act_handler_file for StarActHandlerFileBinding and accepts a
 * FileDetails model through setVariable or setModel. The constructor maps a six-slot array, casts
 * the slots, retags the root and calls invalidateAll. Two flag bits exist, 0x1 for the model and
 * 0x2 for a full rebind, but only invalidateAll and executeBindings write them. Storing a model
 * therefore changes no view.
 */
package com.elvator.chat.sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.elvator.chat.sdk.BR;
import com.elvator.chat.sdk.R;

/**
 * Finds the views of star_act_handler_file; there are no expressions to bind;
 * the model is only stored.
 */
public class StarActHandlerFileBindingImpl extends StarActHandlerFileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root, slots 1 to 5 are the views with ids in layout order.
        sViewsWithIds = new SparseIntArray();
        // The top bar takes slot 1 and the two text views slots 4 and 5; the constructor reads
        // them by these numbers.
        sViewsWithIds.put(R.id.topBar, 1);
        sViewsWithIds.put(R.id.img_file_icon, 2);
        sViewsWithIds.put(R.id.progressBar, 3);
        sViewsWithIds.put(R.id.tv_open_tips, 4);
        sViewsWithIds.put(R.id.tv_operation, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public StarActHandlerFileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus the five ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private StarActHandlerFileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ProgressBar) bindings[3]
            , (com.elvator.chat.sdk.common.view.TopBar) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // The root is a LinearLayout here; a different root type in the layout would fail this
        // cast.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the bit labelled null in the flag map below and stands for a full rebind,
                // while 0x1 would mark only the model.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.model is accepted. Any other id leaves the binding unchanged and returns false,
        // so a caller can tell that the layout has no such variable.
        if (BR.model == variableId) {
            // A null variable passes the cast and clears the model, and an object of another type
            // throws ClassCastException.
            setModel((com.star.sdk.picselection.bean.FileDetails) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.star.sdk.picselection.bean.FileDetails Model) {
        // Only the field is written. No flag is set and no rebind is requested, so
        // hasPendingBindings is unaffected by this call.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Both bits are dropped together, since neither has any view work attached.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
