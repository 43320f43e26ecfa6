/*
 * Abstract binding base holding two TextViews, a MarqueeTextView and a FrameLayout container, each
 * set once by the constructor in its parameter order. No observed fields are registered, and both
 * setVariable and onFieldChange always return false. Subclasses must pass the views in this exact
 * order; BottomChallengeBinding, for example, passes its root as the container.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.views.MarqueeTextView;

public abstract class MarqueeItemBinding extends ViewDataBinding {
  public MarqueeItemBinding(Object bindingComponent, View root_
, TextView titleText, MarqueeTextView marqueeText, FrameLayout container, TextView subtitleText) {
    super(bindingComponent, root_, 0);
    this.titleText = titleText;
    this.marqueeText = marqueeText;
    this.container = container;
    this.subtitleText = subtitleText;
  }
  public final TextView titleText;
  public final MarqueeTextView marqueeText;
  public final FrameLayout container;
  public final TextView subtitleText;
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
