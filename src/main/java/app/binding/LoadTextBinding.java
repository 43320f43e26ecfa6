/*
 * Binds a loading text layout whose root is a RelativeLayout, kept as LoadTextBase's
 * loadingLayout. mapBindings fills a two-slot array with the root and the load_text view, and only
 * the root is kept. The constructor clears the root's plain tag, sets the binding tag, and
 * requests the first pass. Afterwards one dirty bit is all that hasPendingBindings checks:
 * invalidateAll sets it and executeBindings clears it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class LoadTextBinding extends LoadTextBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.load_text, 1);
  }
  public long dirtyFlags = -1;
  public LoadTextBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private LoadTextBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root, Object[] bindings) {
    // load_text in slot 1 is located but held in no field; loadingLayout is the root at slot 0.
    super(bindingComponent, root, (RelativeLayout) bindings[0]);
    this.loadingLayout.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Mark dirty so requestRebind schedules the first pass.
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
