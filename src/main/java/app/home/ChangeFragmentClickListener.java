/*
 * Click handler that reaches the hosting BaseActivity through the MoviesPageFragment it was built
 * with and replaces the current fragment with a new VodSearchFragment.
 */
package app.home;

import android.view.View;

import com.models.vod.base.BaseActivity;
import com.models.vod.fragments.MoviesPageFragment;

public final class ChangeFragmentClickListener implements View.OnClickListener
{
    public final MoviesPageFragment fragment;
    public ChangeFragmentClickListener(MoviesPageFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity baseActivity = (BaseActivity) fragment.getActivity();
        baseActivity.changeFragment(new VodSearchFragment());
    }
}
