/*
 * Abstract binding base for a live player layout. It holds a title TextView, a ViewStubProxy
 * wrapping a stub, and the LiveIjkVideoView, each set once in the constructor. No fields are
 * observed, and setVariable and onFieldChange always return false.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.widget.media.LiveIjkVideoView;

public abstract class LivePlayerBase extends ViewDataBinding {
  public LivePlayerBase(Object bindingComponent, View root_
, TextView titleText, androidx.databinding.ViewStubProxy viewStub, LiveIjkVideoView videoView) {
    super(bindingComponent, root_, 0);
    this.titleText = titleText;
    this.viewStub = viewStub;
    this.videoView = videoView;
  }
  public final TextView titleText;
  public final androidx.databinding.ViewStubProxy viewStub;
  public final LiveIjkVideoView videoView;
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
