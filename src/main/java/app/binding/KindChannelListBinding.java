package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

import com.views.MListView;

/**
 * Binding for the two-list layout; mapped ids occupy slots 1 to 12, the root slot 0.
 */
public final class KindChannelListBinding extends KindChannelListBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.left_arrow, 1);
    viewIdMap.put(com.android.super7.R.id.imgLine1, 2);
    viewIdMap.put(com.android.super7.R.id.kind_layout, 3);
    viewIdMap.put(com.android.super7.R.id.kind_list, 4);
    viewIdMap.put(com.android.super7.R.id.emptyType, 5);
    viewIdMap.put(com.android.super7.R.id.imgLine2, 6);
    viewIdMap.put(com.android.super7.R.id.channelLayout, 7);
    viewIdMap.put(com.android.super7.R.id.editLiveFav, 8);
    viewIdMap.put(com.android.super7.R.id.chal_list, 9);
    viewIdMap.put(com.android.super7.R.id.emptyChannel, 10);
    viewIdMap.put(com.android.super7.R.id.imgLine3, 11);
    viewIdMap.put(com.android.super7.R.id.right_arrow, 12);
  }
  public long dirtyFlags = -1;
  public KindChannelListBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root) {
    // 13 slots: root plus twelve mapped ids; adding an id needs a larger size.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, viewIdMap));
  }
  // bindings holds the mapped views, the root at index 0 and the rest as in viewIdMap.
  private KindChannelListBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View root, Object[] bindings) {
    // channelList is slot 9 (chal_list), channelLayout slot 7 (channelLayout), kindList slot 4
    // (kind_list) and kindLayout slot 3 (kind_layout); reordering viewIdMap silently changes which
    // view each field gets.
    super(bindingComponent, root, (MListView) bindings[9], (LinearLayout) bindings[7], (MListView) bindings[4], (LinearLayout) bindings[3]);
    // This clears the root's plain tag before the binding tag is set.
    root.setTag(null);
    root.setTag(R.id.dataBinding, this);
    // Start dirty so requestRebind requests the initial pass.
    synchronized(this) {
      dirtyFlags = 1L;
    }
	this.requestRebind();
  }
  @Override
  protected final void executeBindings() {
    // No expressions, so executing only clears the flag.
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
        // Invalidation sets one pending bit and requests a rebind.
        dirtyFlags = 1L;
    }
	this.requestRebind();
  }
}
