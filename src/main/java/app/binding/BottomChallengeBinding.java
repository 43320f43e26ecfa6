/*
 * Binds a bottom challenge layout whose root is a FrameLayout. The public constructor locates the
 * root and seven identified descendants into an eight-slot array, and the private constructor
 * passes four of those views to MarqueeItemBinding's final fields. Rebinding works with a single
 * dirty bit: the constructor and invalidateAll set it and call requestRebind, executeBindings
 * clears it, and hasPendingBindings reports whether it is set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

import com.views.MarqueeTextView;

public final class BottomChallengeBinding extends MarqueeItemBinding {
  /**
   * Maps each layout id to its slot in the bindings array; slot 0 is kept for the root, so the
   * numbering starts at 1.
   */
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.bottom_chal_id_v, 1);
    viewIdMap.put(com.android.super7.R.id.bottom_chal_name_v, 2);
    viewIdMap.put(com.android.super7.R.id.bottom_preview_now_head_v, 3);
    viewIdMap.put(com.android.super7.R.id.bottom_preview_now_body_v, 4);
    viewIdMap.put(com.android.super7.R.id.bottom_preview_next_head_v, 5);
    viewIdMap.put(com.android.super7.R.id.bottom_preview_next_body_v, 6);
    viewIdMap.put(com.android.super7.R.id.bottom_speed_v, 7);
  }
  /**
   * The initializer gives -1, and the constructor then sets 1. Any nonzero value reads as pending.
   */
  public long dirtyFlags = -1;
  public BottomChallengeBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root) {
    // The 8 is the array size: the root plus the seven ids in viewIdMap.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private BottomChallengeBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root, Object[] bindings) {
    // The title is slot 1, the marquee slot 2, the container the root at slot 0, and the subtitle
    // slot 7. Slots 3 to 6, the preview head and body views, are located but kept in no field.
    super(bindingComponent, root, (TextView) bindings[1], (MarqueeTextView) bindings[2], (FrameLayout) bindings[0], (TextView) bindings[7]);
    // The container is the root itself, so this clears the root's plain tag before the binding tag
    // is set.
    this.container.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Marks the binding dirty so requestRebind schedules the first rebind.
      dirtyFlags = 1L;
    }
	this.requestRebind();
  }
  @Override
  protected final void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0L;
    }
  }
  @Override
  public final boolean hasPendingBindings() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
  @Override
  public final void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1L;
    }
	this.requestRebind();
  }
}
