package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

/**
 * Binding for the kind name layout; only the root is used.
 */
public final class KindNameBinding extends SimpleBindingBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.kind_name, 1);
  }
  public long dirtyFlags = -1;
  public KindNameBinding(androidx.databinding.c_2 bindingComponent,
		  View root) {
    // 2 slots: root at 0 and kind_name at 1.
    this(bindingComponent, root, ViewDataBinding.I(bindingComponent, root, 2, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private KindNameBinding(androidx.databinding.c_2 bindingComponent,
		  View root, Object[] bindings) {
    super(bindingComponent, root);
    ((RelativeLayout) bindings[0]).setTag(null);
    // Lets the binding be recovered from the root view.
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Start dirty so the first pass is requested.
      dirtyFlags = 1L;
    }
	this.J();
  }
  @Override
  public final void A() {
    synchronized(this) {
        // No variables, so executing only clears the flag.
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
        // Sets the pending bit and asks J to schedule a rebind.
        dirtyFlags = 1L;
    }
	this.J();
  }
}
