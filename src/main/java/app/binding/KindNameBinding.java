/*
 * Binds a kind name layout with a RelativeLayout root. It keeps no view fields, because
 * SimpleBindingBase takes only the root. mapBindings fills a two-slot array with the root and
 * kind_name, but only slot 0 is used, to clear the root's plain tag. Rebinding uses one dirty bit:
 * the constructor and invalidateAll set it before calling requestRebind, and executeBindings
 * resets it to zero.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class KindNameBinding extends SimpleBindingBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.kind_name, 1);
  }
  public long dirtyFlags = -1;
  public KindNameBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private KindNameBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root, Object[] bindings) {
    // kind_name in slot 1 is located but has nowhere to go, since the base class holds no views.
    super(bindingComponent, root);
    ((RelativeLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    // Set pending before requestRebind so the first pass is requested.
    synchronized(this) {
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
        // Sets the pending bit and asks requestRebind to schedule a rebind.
        dirtyFlags = 1L;
    }
	this.requestRebind();
  }
}
