/*
 * Supplies this module's data-binding lookups and lists four further mappers that the binding
 * framework also consults. Neither getDataBinder overload builds a binding: each returns null, or
 * throws when a layout found in the lookup table has a view without a tag. getLayoutId and
 * convertBrIdToString answer from two static tables.
 */
package com.unity3d.player;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
       int layoutId) {
     // SparseIntArray.get yields 0 for an absent key, and nothing is put into this table, so the
     // check never passes and null is returned.
     if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
       if (view.getTag() == null) {
         throw new RuntimeException("view must have a tag");
       }
     } else {
       return null;
     }
     return null;
   }

   @Override
   public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view,
       int layoutId) {
     // A null or empty array returns null before view[0] is read, which would otherwise throw.
     if (view == null || view.length == 0) {
       return null;
     }
     if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
       if (view[0].getTag() == null) {
         throw new RuntimeException("view must have a tag");
       }
     } else {
       return null;
     }
     return null;
   }

   @Override
   public int getLayoutId(String tag) {
     if (tag == null) {
       return 0;
     }
     // The map is never filled, so any tag gives null here, which maps to 0 as a null tag does.
     Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
     return tmpVal == null ? 0 : tmpVal;
   }

   @Override
   public String convertBrIdToString(int localId) {
     // Ids 0 to 3 give the same names as custom.android.res.BR; any other id gives null.
     String tmpVal = InnerBrLookup.sKeys.get(localId);
     return tmpVal;
   }

   @Override
   public List<DataBinderMapper> collectDependencies() {
     // Capacity 4 matches the four mappers added below.
     ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
     result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
     result.add(new com.star.union.elvator.DataBinderMapperImpl());
     result.add(new com.elvator.chat.sdk.DataBinderMapperImpl());
     result.add(new custom.android.res.DataBinderMapperImpl());
     return result;
   }

   private static class InnerBrLookup {
     static final SparseArray<String> sKeys = new SparseArray<String>(4);

     static {
       sKeys.put(0, "_all");
       sKeys.put(1, "bean");
       sKeys.put(2, "model");
       sKeys.put(3, "uiModel");
     }
   }

   private static class InnerLayoutIdLookup {
     static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
   }
}
