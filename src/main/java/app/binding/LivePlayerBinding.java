/*
 * Binds a live player layout that can have several root views. mapBindings scans all of them into
 * one three-slot array, and the private constructor tags every root with this binding, passing the
 * first root as the main one. Slot 0 is the video view, slot 1 the title, and slot 2 the ViewStub
 * for login_ui_v, which is wrapped in a ViewStubProxy linked back to this binding. executeBindings
 * clears the dirty bit and then runs the stub's child binding, if one is present.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.library.R;

import com.widget.media.LiveIjkVideoView;

public final class LivePlayerBinding extends LivePlayerBase {
  public static final SparseIntArray viewIdMap;
  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(com.android.super7.R.id.login_ui_v, 2);
  }
  public long dirtyFlags = -1;
  public LivePlayerBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View[] roots) {
    this(bindingComponent, roots, mapRootViews(bindingComponent, roots));
  }
  // Collects the views of all root views into one array.
  private static Object[] mapRootViews(androidx.databinding.DataBindingComponent bindingComponent, View[] roots) {
    // 3 slots: video view, title and the stub at slot 2; every root is scanned into the same array.
    return mapBindings(bindingComponent, roots, 3, null, viewIdMap);
  }
  private LivePlayerBinding(androidx.databinding.DataBindingComponent bindingComponent,
		  View[] roots, Object[] bindings) {
    // roots[0] must exist, so an empty roots array fails here. The stub in slot 2 is wrapped in a
    // new proxy rather than stored directly.
    super(bindingComponent, roots[0], (TextView) bindings[1], new androidx.databinding.ViewStubProxy((ViewStub) bindings[2]), (LiveIjkVideoView) bindings[0]);
    this.titleText.setTag(null);
    // Links the proxy to this binding so that a child binding created from the stub is tied to it
    // as its container.
    this.viewStub.setContainingBinding(this);
    this.videoView.setTag(null);
    // Every root gets the binding tag, so a lookup that starts from any of them finds this
    // binding.
    for (View root : roots) {
      root.setTag(R.id.dataBinding, this);
    }
    synchronized(this) {
      // Start dirty so requestRebind requests the first pass.
      dirtyFlags = 1L;
    }
	this.requestRebind();
  }
  @Override
  protected final void executeBindings() {
    synchronized(this) {
        dirtyFlags = 0L;
    }
	ViewDataBinding viewStub$childBinding = this.viewStub.getBinding();
	// getBinding returns null while the proxy holds no child binding; once it holds one, that
	// child's bindings run as part of this pass.
	if (viewStub$childBinding != null) {
      executeBindingsOn(viewStub$childBinding);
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
