package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Base for the loading text layout, exposing its root layout.
 */
public abstract class LoadTextBase extends ViewDataBinding {
  public LoadTextBase(Object bindingComponent, View root_
, RelativeLayout loadingLayout) {
    super(bindingComponent, root_);
    this.loadingLayout = loadingLayout;
  }
  public final RelativeLayout loadingLayout;
}
