/*
 * Shows the top subtitle settings menu and opens the page for the chosen item. onCreate fills the
 * inherited itemTitles from a string-array resource and gives every item a true state.
 * onItemChosen reads the chosen title and asks the parent SubSetFragment to replace the visible
 * page: position 0 opens AdjustPositionFragment and positions 1 to 5 open a SubtitleStyleFragment.
 */
package app.subtitle3;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.vod.ui2.SubtitleStyleFragment;

import com.android.super7.R;

import java.util.Arrays;
import java.util.Objects;

public final class SubMenuFragment extends SubSettingsPageFragment {

    /**
     * Construct a new {@link SubMenuFragment} object.
     * @param aTitle The title of the page.
     */
    public SubMenuFragment (final String aTitle) {
        super(aTitle);
    }

    @Override
    public final void onCreate(final Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);

        // Loading the string array.
        itemTitles = this.getResources().getStringArray(R.array.sub_menu_title_arr);

        // Fitting the array.
        itemStates = new boolean[itemTitles.length];
        Arrays.fill(itemStates, true);
    }

    @Override
    public final void onViewPrepared() {
        // Nothing to do here.
    }

    @Override
    public final void onItemChosen(final int aPos) {
        // A parent that is not a SubSetFragment, or no parent at all, leaves the choice ignored.
        final Fragment frag = this.getParentFragment();

        Objects.toString(frag);

        // Validating the parents.
        if (frag instanceof SubSetFragment) {
            final SubSetFragment pf = (SubSetFragment) frag;
            // An index past the end of itemTitles throws here, before the switch runs.
            final String title = itemTitles[aPos];

            // Style pages get the position minus one, so position 3 passes 2; positions above 5
            // change nothing.
            switch (aPos) {
                case 0 :
                    pf.replaceFragment(new AdjustPositionFragment(title));
                    break;
                case 1:
                    pf.replaceFragment(new SubtitleStyleFragment(title, 0));
                    break;
                case 2:
                    pf.replaceFragment(new SubtitleStyleFragment(title, 1));
                    break;
                case 3:
                    pf.replaceFragment(new SubtitleStyleFragment(title, 2));
                    break;
                case 4:
                    pf.replaceFragment(new SubtitleStyleFragment(title, 3));
                    break;
                case 5:
                    pf.replaceFragment(new SubtitleStyleFragment(title, 4));
                    break;
            }
        }
    }
}
