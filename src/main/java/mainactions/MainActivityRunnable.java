/*
 * Posted task that moves focus in the main activity. Action 1 focuses the first home-top list
 * item, while 0 and any other value request focus on the view MainActivity.getLiveV returns.
 */
package mainactions;

import app.home.top.HomeTopAdapter;
import ui.ViewUtils;

import com.vallarex.ListUpdateTask;
import com.renbevia.MainActivity;

public final class MainActivityRunnable implements Runnable{
    public final int action;
    public final MainActivity.MainHandler holder;

    public MainActivityRunnable(MainActivity.MainHandler mainHandler, int i) {
        this.action = i;
        this.holder = mainHandler;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ViewUtils.requestFocus(MainActivity.getLiveV(holder.activity));
                break;
            case 1:
                HomeTopAdapter adapter = MainActivity.getHomeTopRvAdapter(holder.activity);
                // An empty list leaves focus unchanged.
                if (adapter.itemCount != 0) {
                    // Returns null when position 0 has no bound view yet, for example when the
                    // list is scrolled far down or not yet laid out.
                    HomeTopAdapter.TopItemHolder topHolder = (HomeTopAdapter.TopItemHolder) adapter.recyclerView.findViewHolderForAdapterPosition(0);
                    if (topHolder == null) {
                        // Item not laid out yet: scroll to it and retry after layout
                        adapter.recyclerView.scrollToPosition(0);
                        adapter.recyclerView.post(new ListUpdateTask(adapter, 0, 10));
                    } else {
                        ViewUtils.changeViewFocus(topHolder.itemView, true, true);
                    }
                }
                break;
            default:
                ViewUtils.requestFocus(MainActivity.getLiveV(holder.activity));
                break;
        }
    }
}
