/*
 * Runs one deferred focus or selection step on a UI object, chosen by an integer action id, so
 * callers can post it and have the step run later. The target is cast to the type the chosen
 * branch expects, so a mismatched pair throws ClassCastException when run. Ids 0 and 1 go through
 * static entry points on the recommendation adapters; the other ids move focus directly in
 * fragment, dialog or activity views.
 */
package com.vallarex.live;

import android.view.View;

import com.rendara.utils.Utils;
import com.models.vod.fragments.MoviesPageFragment;
import com.renbevia.MainActivity;

import app.vod.ui.CategoryKindAdapter;

import app.home.DetailFragment;
import app.home.HomeFragment;

import app.subtitle3.AdjustPositionFragment;
import app.subtitle3.SubSettingsPageFragment;

import app.dialog.PinDialog;

import ui.ViewUtils;

/**
 * UI操作使用handler 做延迟执行
 */
public final class DeferredActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); id 5 and any id outside 0 to 11 both take the PIN dialog
     * branch.
     */
    public final int actionId;
    /**
     * Object the action works on; its runtime type must match what the chosen branch casts it to.
     */
    public final Object target;

    public DeferredActionRunnable(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (actionId) {
            case 0:
                RecomAdapter.scrollToSelIndex((RecomAdapter) target);
                break;
            case 1:
                RecomImgAdapter.scrollToSelection((RecomImgAdapter) target);
                break;
            case 2:
                ((CategoryKindAdapter.KindViewHolder) target).handleFocus(true);
                break;
            case 3:
                ((DetailFragment.EpisodeListener) target).host.upListRoot.setDescendantFocusability(262144);
                // After the list root's descendant focusability is changed, the page adapter's own
                // selected index is applied again.
                DetailFragment host = ((DetailFragment.EpisodeListener) target).host;
                host.pageAdapter.setSelection(host.pageAdapter.selectedIndex);
                break;
            case 4:
                ViewUtils.changeViewFocus(((DetailFragment.MessageHandler) target).host.fullScreenButton, true, true);
                break;
            case 5:
            // Reached for id 5 and for any unlisted id; the first PIN input is made focusable in
            // both modes first, since requestFocus does nothing on a view that cannot take focus.
            default:
                PinDialog dialog = ((PinDialog) target);
                View childView = dialog.psInputs[0];
                childView.setFocusable(true);
                childView.setFocusableInTouchMode(true);
                childView.requestFocus();
                break;
            case 6:
                Utils.changeViewFocus(((HomeFragment) target).lastFocused, true, true);
                break;
            case 7:
                ((MoviesPageFragment.UiHandler) target).page.rightRoot.setDescendantFocusability(262144);
                ((MoviesPageFragment.UiHandler) target).page.subKindAdapter.highlightAndFocus();
                break;
            case 8:
                ((MoviesPageFragment.ContentItemListener) target).page.rightRoot.setDescendantFocusability(262144);
                ((MoviesPageFragment.ContentItemListener) target).page.subKindAdapter.highlightAndFocus();
                break;
            // Focuses the settings item at the fragment's selected index, which must lie within
            // itemViews.
            case 9:
                ((SubSettingsPageFragment) target).itemViews[((SubSettingsPageFragment) target).selectedIndex].requestFocus();
                break;
            case 10:
                ((AdjustPositionFragment) target).pageView.requestFocus();
                break;
            // Last case, so no break is needed.
            case 11:
                MainActivity.focusLiveButton((MainActivity) target);
        }
    }

}
