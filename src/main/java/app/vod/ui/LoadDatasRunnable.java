/*
 * Posted by MovieGridAdapter.setMovies to clamp the stored selection to the new data and, unless
 * the parent blocks child focus, reselect that cell through setSelection.
 */
package app.vod.ui;

import android.view.ViewGroup;

import com.rendara.utils.MLog;

// 数据加载后校正选中索引并恢复选中项。
public final class LoadDatasRunnable implements Runnable {
    public final MovieGridAdapter owner;
    public LoadDatasRunnable(MovieGridAdapter own) {
        owner = own;
    }

    @Override
    public final void run() {
        MLog.d("g", "loadDatas " + owner.selectedIndex);
        final int toSel = owner.selectedIndex;
        // Example: with 5 movies a stored 12 becomes 4 and -1 becomes INITIAL_INDEX; with no
        // movies 0 becomes -1 before the return below.
        if(toSel < 0) owner.selectedIndex = MovieGridAdapter.INITIAL_INDEX;
        else if(toSel >= owner.itemCount) owner.selectedIndex = owner.itemCount -1;
        if(owner.itemCount <= 0) return;
        if(owner.parentView.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS)
            // 子视图焦点被阻止时不选中。
            return;
        owner.setSelection(owner.selectedIndex);
    }
}
