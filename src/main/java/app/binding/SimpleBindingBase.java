/*
 * Abstract binding base for layouts that expose only their root: it has no view fields and zero
 * observed fields, and setVariable and onFieldChange always return false.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleBindingBase extends ViewDataBinding {
  public SimpleBindingBase(Object bindingComponent, View root_) {
    super(bindingComponent, root_, 0);
  }
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
