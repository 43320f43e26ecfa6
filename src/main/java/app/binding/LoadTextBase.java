/*
 * Abstract binding base holding the RelativeLayout loadingLayout. It observes no fields and
 * returns false from setVariable and onFieldChange, so no variable can be set on it.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LoadTextBase extends ViewDataBinding {
  public LoadTextBase(Object bindingComponent, View root_
, RelativeLayout loadingLayout) {
    super(bindingComponent, root_, 0);
    this.loadingLayout = loadingLayout;
  }
  public final RelativeLayout loadingLayout;
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
