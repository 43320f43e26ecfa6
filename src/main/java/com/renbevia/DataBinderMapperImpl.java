/*
 * An Android data binding mapper that turns an inflated view and a layout resource id into the
 * matching generated binding class. A resource id is first translated through LAYOUT_ID_LOOKUP to
 * a local index from 1 to 9. The view's root tag must then equal "layout/<name>_0" before the
 * binding is built. An unknown id gives null, a missing tag throws RuntimeException and a
 * mismatched tag throws IllegalArgumentException. getLayoutId runs the reverse direction through
 * LayoutTagMap, and collectDependencies chains the base adapters mapper from the data binding
 * library.
 */
package com.renbevia;

import util.StringUtils;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import app.binding.BottomChallengeBinding;
import app.binding.ChannelInfoBinding;
import app.binding.KindChannelListBinding;
import app.binding.KindItemTextAltBinding;
import app.binding.KindItemTextBinding;
import app.binding.KindNameBinding;
import app.binding.LivePlayerBinding;
import app.binding.LoadTextBinding;
import app.binding.LoadingOverlayBinding;

import com.android.super7.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
   /**
    * SparseIntArray.get returns 0 for an absent key, so local indexes start at 1 and 0 means the
    * layout is not one of these nine.
    */
   public static final SparseIntArray LAYOUT_ID_LOOKUP = new SparseIntArray(9);

   static {
      LAYOUT_ID_LOOKUP.put(R.layout.bottom_layout, 1);
      LAYOUT_ID_LOOKUP.put(R.layout.center_load_layout, 2);
      LAYOUT_ID_LOOKUP.put(R.layout.epg_item, 3);
      LAYOUT_ID_LOOKUP.put(R.layout.kind_item, 4);
      LAYOUT_ID_LOOKUP.put(R.layout.list_layout, 5);
      LAYOUT_ID_LOOKUP.put(R.layout.login_layout, 6);
      LAYOUT_ID_LOOKUP.put(R.layout.my_anim, 7);
      LAYOUT_ID_LOOKUP.put(R.layout.palyback_kind_item, 8);
      LAYOUT_ID_LOOKUP.put(R.layout.vod_kind_item, 9);
   }

   @Override
   public final List<DataBinderMapper> collectDependencies() {
      // The chained library mapper is consulted for layouts this class does not know.
      ArrayList<DataBinderMapper> list = new ArrayList<>(1);
      list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
      return list;
   }

   @Override
   public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
      // Example: R.layout.epg_item maps to 3, the tag must be "layout/epg_item_0", and a
      // ChannelInfoBinding is returned; an id from another module maps to 0 and yields null.
      int localizedLayoutId = LAYOUT_ID_LOOKUP.get(layoutId);
      if (localizedLayoutId > 0) {
         Object tag = view.getTag();
         // A known layout without a root tag cannot be matched to a binding, so this fails rather
         // than returning null.
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         } else {
            switch(localizedLayoutId) {
            case 1:
               if ("layout/bottom_layout_0".equals(tag)) {
                  return new BottomChallengeBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for bottom_layout is invalid. Received: ", tag));
            case 2:
               if ("layout/center_load_layout_0".equals(tag)) {
                  return new LoadingOverlayBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for center_load_layout is invalid. Received: ", tag));
            case 3:
               if ("layout/epg_item_0".equals(tag)) {
                  return new ChannelInfoBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for epg_item is invalid. Received: ", tag));
            case 4:
               if ("layout/kind_item_0".equals(tag)) {
                  return new KindNameBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for kind_item is invalid. Received: ", tag));
            case 5:
               if ("layout/list_layout_0".equals(tag)) {
                  return new KindChannelListBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for list_layout is invalid. Received: ", tag));
            case 6:
               if ("layout/login_layout_0".equals(tag)) {
                  return new LoadTextBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for login_layout is invalid. Received: ", tag));
            case 7:
               if ("layout/my_anim_0".equals(tag)) {
                  // The my_anim binding takes an array of roots, so the single view is wrapped in
                  // a one-element array.
                  return new LivePlayerBinding(component, new View[]{view});
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for my_anim is invalid. Received: ", tag));
            case 8:
               if ("layout/palyback_kind_item_0".equals(tag)) {
                  return new KindItemTextBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for palyback_kind_item is invalid. Received: ", tag));
            case 9:
               if ("layout/vod_kind_item_0".equals(tag)) {
                  return new KindItemTextAltBinding(component, view);
               }

               throw new IllegalArgumentException(StringUtils.concat("The tag for vod_kind_item is invalid. Received: ", tag));
            // Reachable only if an index is added to LAYOUT_ID_LOOKUP without a matching case.
            default:
               return null;
            }
         }
      } else {
         return null;
      }
   }

   @Override
   public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
      // An empty array or an unknown layout id returns null; only the first root's tag is checked.
      if (view.length != 0 && LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
         Object tag = view[0].getTag();
         if (tag == null) {
            throw new RuntimeException("view must have a tag");
         } else if (7 == LAYOUT_ID_LOOKUP.get(layoutId)) {
            if ("layout/my_anim_0".equals(tag)) {
               return new LivePlayerBinding(component, view);
            } else {
               StringBuilder message = StringUtils.newBuilder("The tag for my_anim is invalid. Received: ");
               message.append(tag);
               throw new IllegalArgumentException(message.toString());
            }
         } else {
            return null;
         }
      } else {
         return null;
      }
   }

   @Override
   public final int getLayoutId(String tag) {
      // A null tag returns 0, the same result as an unknown tag.
      if (tag == null) {
         return 0;
      }
      Integer layoutId = LayoutTagMap.TAG_LAYOUT_IDS.get(tag);
      // The null check avoids unboxing a missing entry; unknown tags give 0.
      return layoutId != null ? layoutId : 0;
   }

   @Override
   public final String convertBrIdToString(int localId) {
      // The only BR id of these layouts is _all.
      return localId == 0 ? "_all" : null;
   }

   /**
    * Reverse table from the view tag to the layout resource id, used by getLayoutId.
    */
   public static final class LayoutTagMap {
      /**
       * Keys must be exactly the tag strings that getDataBinder compares against, so that
       * getLayoutId and getDataBinder agree on each layout.
       */
      public static final HashMap<String, Integer> TAG_LAYOUT_IDS;

      static {
         TAG_LAYOUT_IDS = new HashMap<>(9);
         StringUtils.putPairs(R.layout.bottom_layout, TAG_LAYOUT_IDS, "layout/bottom_layout_0", R.layout.center_load_layout, "layout/center_load_layout_0", R.layout.epg_item, "layout/epg_item_0", R.layout.kind_item, "layout/kind_item_0");
         StringUtils.putPairs(R.layout.list_layout, TAG_LAYOUT_IDS, "layout/list_layout_0", R.layout.login_layout, "layout/login_layout_0", R.layout.my_anim, "layout/my_anim_0", R.layout.palyback_kind_item, "layout/palyback_kind_item_0");
         TAG_LAYOUT_IDS.put("layout/vod_kind_item_0", R.layout.vod_kind_item);
      }
   }
}
