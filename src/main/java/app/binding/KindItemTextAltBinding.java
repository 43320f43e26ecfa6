package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

/**
 * Second binding for a layout with the same ids and types as KindItemTextBinding.
 */
public final class KindItemTextAltBinding extends KindItemBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.kind_item_text, 1);
  }
  public long dirtyFlags = -1;
  public KindItemTextAltBinding(androidx.databinding.c_2 bindingComponent,
		  View root) {
    // 2 slots: root at 0 and kind_item_text at 1.
    this(bindingComponent, root, ViewDataBinding.I(bindingComponent, root, 2, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private KindItemTextAltBinding(androidx.databinding.c_2 bindingComponent,
		  View root, Object[] bindings) {
    super(bindingComponent, root, (FrameLayout) bindings[0]);
    // container is the root; its plain tag is cleared before the binding tag is set.
    this.container.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Mark dirty so J requests the first pass.
      dirtyFlags = 1L;
    }
	this.J();
  }
  @Override
  public final void A() {
    synchronized(this) {
        // No variables, so the pass only clears the flag.
        dirtyFlags = 0L;
    }
  }
  @Override
  public final boolean D() {
    synchronized(this) {
      return dirtyFlags != 0;
    }
  }
  @Override
  public final void F() {
    synchronized(this) {
        // Resets one pending bit and requests a rebind.
        dirtyFlags = 1L;
    }
	this.J();
  }
}
