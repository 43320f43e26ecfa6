/*
 * Abstract binding base that holds the two MListView lists and their two LinearLayout containers,
 * each assigned once by the constructor. It registers zero observed fields with ViewDataBinding.
 * setVariable declines every variable by returning false, and onFieldChange never reports a
 * change.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.views.MListView;

public abstract class KindChannelListBase extends ViewDataBinding {
  public KindChannelListBase(Object bindingComponent, View root_
, MListView channelList, LinearLayout channelLayout, MListView kindList, LinearLayout kindLayout) {
    super(bindingComponent, root_, 0);
    this.channelList = channelList;
    this.channelLayout = channelLayout;
    this.kindList = kindList;
    this.kindLayout = kindLayout;
  }
  public final MListView channelList;
  public final LinearLayout channelLayout;
  public final MListView kindList;
  public final LinearLayout kindLayout;
  @Override
  public boolean setVariable(int variableId, Object variable) {
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
