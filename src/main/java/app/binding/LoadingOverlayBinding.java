package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

/**
 * Binding for the loading overlay; no variables, so executeBindings only clears the dirty flag.
 */
public final class LoadingOverlayBinding extends LoadingOverlayBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.loading_img, 1);
    viewIdMap.put(com.android.super7.R.id.buffer_tips, 2);
    viewIdMap.put(com.android.super7.R.id.loading_line, 3);
    viewIdMap.put(com.android.super7.R.id.buffer_speed, 4);
  }
  public long dirtyFlags = -1;
  public LoadingOverlayBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root) {
    // 5 slots: the root plus the four mapped ids; slot numbers must stay below this size.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private LoadingOverlayBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root, Object[] bindings) {
    // Title comes from slot 4 (buffer_speed) and icon from slot 1 (loading_img), matching
    // viewIdMap.
    super(bindingComponent, root, (TextView) bindings[4], (ImageView) bindings[1], (RelativeLayout) bindings[0]);
    this.container.setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Start dirty so requestRebind triggers the initial binding pass.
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
        // Reset to one pending bit and request a rebind through requestRebind.
        dirtyFlags = 1L;
    }
	this.requestRebind();
  }
}
