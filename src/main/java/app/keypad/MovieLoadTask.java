/*
 * Clamps the MovieAdapter's selectedIndex into 0..itemCount-1, then focuses that cell unless the
 * parent blocks descendant focus. For example, with itemCount 5 an index of -1 becomes 0 and 7
 * becomes 4. With itemCount 0, an index of 0 becomes -1 and nothing is selected.
 */
package app.keypad;

import com.rendara.utils.MLog;

import util.StringUtils;

public final class MovieLoadTask implements Runnable {
    public final MovieAdapter adapter;

    public MovieLoadTask(MovieAdapter movieAdapter2) {
        this.adapter = movieAdapter2;
    }

    @Override
    public final void run() {
        int i = MovieAdapter.DEFAULT_INDEX;
        MLog.d("g", StringUtils.builder("loadDatas ").append(this.adapter.selectedIndex).toString());
        if (this.adapter.selectedIndex < 0) {
            this.adapter.selectedIndex = 0;
        } else if (this.adapter.selectedIndex >= this.adapter.itemCount) {
            this.adapter.selectedIndex = this.adapter.itemCount - 1;
        }
        // 393216 == ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (this.adapter.itemCount > 0 && this.adapter.parentView.getDescendantFocusability() != 393216) {
            this.adapter.setSelection(this.adapter.selectedIndex);
        }
    }
}
