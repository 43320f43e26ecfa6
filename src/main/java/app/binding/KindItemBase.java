/*
 * Abstract binding base holding one FrameLayout container. With zero observed fields, setVariable
 * accepts no variable and onFieldChange reports no change.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class KindItemBase extends ViewDataBinding {
  public KindItemBase(Object bindingComponent, View root_
, FrameLayout container) {
    super(bindingComponent, root_, 0);
    this.container = container;
  }
  public final FrameLayout container;
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
