/*
 * Binds a channel info layout whose root is a RelativeLayout and exposes no view fields, because
 * SimpleBindingBase takes only the root. The four ids in viewIdMap are still located into a
 * five-slot array, but the private constructor uses only slot 0, to clear the root's plain tag. A
 * single dirty bit drives rebinding: the constructor and invalidateAll set it and call
 * requestRebind, executeBindings clears it, and hasPendingBindings reads it.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

public final class ChannelInfoBinding extends SimpleBindingBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.imgPlayTag, 1);
    viewIdMap.put(com.android.super7.R.id.channelName, 2);
    viewIdMap.put(com.android.super7.R.id.channel_ts, 3);
    viewIdMap.put(com.android.super7.R.id.nowProgram, 4);
  }
  public long dirtyFlags = -1;
  public ChannelInfoBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root) {
    // Five slots: the root plus the four mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private ChannelInfoBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root, Object[] bindings) {
    super(bindingComponent, root);
    ((RelativeLayout) bindings[0]).setTag(null);
    root.setTag(R.id.dataBinding, this);
    synchronized(this) {
      // Marks the initial pass pending before requestRebind requests it.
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
