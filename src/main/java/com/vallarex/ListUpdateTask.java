/*
 * Runs one of several deferred UI updates, chosen by an action code fixed at construction, against
 * a target whose type depends on that code. It is built to be posted to a view's queue, as
 * RecomImgAdapter.setSelection does with action 0 after scrolling. Codes 0 to 9 each cast the
 * target to their own type and return; any other code falls through to the HomeTopAdapter branch
 * after the switch. A target of the wrong type for its code throws ClassCastException when run.
 */
package com.vallarex;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vallarex.live.RecomAdapter;
import com.rendara.utils.Utils;
import com.models.vod.fragments.MoviesPageFragment;

import java.io.PrintStream;
import java.util.Objects;

import app.home.DetailFragment;
import app.home.OptionClickListener;
import app.home.PlayerRefHolder;
import app.home.SettingsSelectionCallback;
import app.home.top.HomeTopAdapter;
import app.vod.ui.FocusHolderRunnable;
import app.vod.ui.KindListAdapter;
import app.vod.ui.SubMenuAdapter;

import kotlin.jvm.internal.Ref;

import ui.ViewUtils;

public final class ListUpdateTask implements Runnable {
    /**
     * Selects the branch in run(); values outside 0 to 9 select the HomeTopAdapter path.
     */
    private final int action;
    private final Object target;
    private final int index;

    /**
     * Arguments come as target, position, action, which differs from the field order.
     */
    public ListUpdateTask(Object target1, int pos, int act) {
        this.action = act;
        this.target = target1;
        this.index = pos;
    }

    @Override
    public final void run() {
        // Fallback index for actions 5 to 7 when the fragment's menuIndexes entry is null.
        int idx = -1;

        switch (this.action) {
            case 0: RecomImgAdapter.runSetSelection((RecomImgAdapter) this.target, this.index); return;
            case 1: RecomAdapter.focusItemAt((RecomAdapter) this.target, this.index); return;
            case 2: com.vallarex.live.RecomImgAdapter.focusViewHolder((com.vallarex.live.RecomImgAdapter) this.target, this.index); return;
            case 3:
            {
                KindListAdapter adapter =((KindListAdapter) this.target);
                var pos = this.index;

                if (adapter.itemCount > 0) {
                    // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS: while the parent blocks focus,
                    // only the selection colour is reset; otherwise the row is selected.
                    // selectedPosition is stored in every case, including an empty list.
                    if (adapter.parentView.getDescendantFocusability() == 393216) {
                        adapter.resetSelectedColor();
                    } else {
                        adapter.setSelection(pos);
                    }
                }

                adapter.selectedPosition = pos;
                return;
            }
            case 4:
            {
                var detailFrag = (DetailFragment) this.target;
                int pos = this.index;

                // The play position is folded with % 40, and a negative remainder clamps to 0. For
                // example, 45 gives 5 and -3 gives 0. The episode highlighted afterwards is pos,
                // which is independent of that selection.
                int playPos = detailFrag.movie.getPlayPos();
                detailFrag.episodeAdapter.setSelection(Math.max(playPos % 40, 0));
                detailFrag.episodeAdapter.clearHighlight();
                detailFrag.episodeAdapter.highlightPosition(pos);
                return;
            }
            case 5:
            {
                var holder = (PlayerRefHolder) this.target;
                int pos = this.index;
                ViewUtils.changeFocus(holder.owner.subMenuGrid, true, true);
                DetailFragment fragment = holder.owner;
                SubMenuAdapter adapter = fragment.subMenuAdapterView;
                // A null menuIndexes entry leaves position at -1, which fails the range check
                // below, so nothing is focused. For example, menuIndexes[2] = 4 with six items
                // focuses item 4.
                int position = idx;
                if (fragment.menuIndexes[pos] != null) {
                    position = fragment.menuIndexes[pos];
                }

                Objects.requireNonNull(adapter);
                if (position >= 0 && position < adapter.getItemCount()) {
                    Ref.ObjectRef<BaseViewHolder> holderRef = new Ref.ObjectRef<>();
                    holderRef.element = (BaseViewHolder) adapter.getSubMenuRv().findViewHolderForAdapterPosition(position);
                    if (holderRef.element != null) {
                        PrintStream out = System.out;
                        String message = "itemView.requestFocus";
                        out.println(message);
                        holderRef.element.itemView.requestFocus();
                        return;
                    }
                    // When the holder is not bound, FocusHolderRunnable is posted after
                    // scrollToPosition(position) with the same holderRef, to retry the focus.
                    adapter.getSubMenuRv().scrollToPosition(position);
                    adapter.getSubMenuRv().post(new FocusHolderRunnable(holderRef, adapter, position));
                    return;
                }
                return;
            }
            case 6: {
                var detailFrag = (SettingsSelectionCallback) this.target;
                int pos = this.index;

                SubMenuAdapter adapter = detailFrag.owner.subMenuAdapterView;
                if (detailFrag.owner.menuIndexes[pos] != null) {
                    idx = detailFrag.owner.menuIndexes[pos];
                }
                // With a null entry, -1 is passed to highlightPosition unchanged.
                adapter.highlightPosition(idx);
                return;
            }
            case 7: {
                var detailFrag = (OptionClickListener) this.target;
                int pos = this.index;

                SubMenuAdapter adapter = detailFrag.owner.subMenuAdapterView;
                if (detailFrag.owner.menuIndexes[pos] != null) {
                    idx = detailFrag.owner.menuIndexes[pos];
                }
                // Same lookup as action 6, reached through an OptionClickListener target.
                adapter.highlightPosition(idx);
                return;
            }
            case 8: {
                var movieFrag = (MoviesPageFragment) this.target;
                int pos = this.index;

                // Widens rightRoot and searchView to twice rightRoot's current width, for example
                // 300 px becomes 600 px; the width is read on each run, so running it again
                // doubles it again.
                int width = movieFrag.rightRoot.getWidth() * 2;
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) movieFrag.rightRoot.getLayoutParams();
                lp.width = width;
                movieFrag.rightRoot.setLayoutParams(lp);
                ViewGroup.MarginLayoutParams searchLp = (ViewGroup.MarginLayoutParams) movieFrag.searchView.getLayoutParams();
                searchLp.width = width;
                movieFrag.searchView.setLayoutParams(searchLp);
                // Two cacheKey values load the fixed kinds 192 and 222 in place of the posted
                // index.
                if ("MALAY DRAMA".equals(movieFrag.cacheKey)) {
                    movieFrag.loadKindMovies(192);
                } else if ("MALAY FILM".equals(movieFrag.cacheKey)) {
                    movieFrag.loadKindMovies(222);
                } else {
                    movieFrag.loadKindMovies(pos);
                }

                return;
            }
            case 9: {
                var listener = (MoviesPageFragment.RightListListener) this.target;
                int pos = this.index;

                // 262144 is ViewGroup.FOCUS_AFTER_DESCENDANTS, which lets the right list take
                // focus again before its colours and selection are restored.
                listener.page.rightRoot.setDescendantFocusability(262144);
                listener.page.subKindAdapter.restoreSelectedColor();
                listener.page.subKindAdapter.setSelection(pos);
                // currentKind is updated from the adapter before message 32 is sent through
                // Utils.sendMsg with 100L.
                listener.page.currentKind = listener.page.subKindAdapter.getKind(pos);
                Objects.requireNonNull(listener.page);
                Utils.sendMsg(listener.page.uiHandler, 32, 100L);
                return;
            }
        }

        // Reached only when action is not 0 to 9. An unbound holder leaves focus unchanged and,
        // unlike action 5, gets no retry.
        HomeTopAdapter adapter = (HomeTopAdapter) this.target;
        int position = this.index;

        RecyclerView.ViewHolder holder = (HomeTopAdapter.TopItemHolder) adapter.recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            View view = holder.itemView;
            ViewUtils.changeFocus(view, true, true);
        }
    }
}
