/*
 * Abstract binding base holding a title TextView, an icon ImageView and a RelativeLayout
 * container, each set once in the constructor. Zero observed fields are registered, and
 * setVariable and onFieldChange return false for every input, so no variables are bound.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LoadingOverlayBase extends ViewDataBinding {
  public LoadingOverlayBase(Object bindingComponent, View root_
, TextView titleText, ImageView icon, RelativeLayout container) {
    super(bindingComponent, root_, 0);
    this.titleText = titleText;
    this.icon = icon;
    this.container = container;
  }
  public final TextView titleText;
  public final ImageView icon;
  public final RelativeLayout container;
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
