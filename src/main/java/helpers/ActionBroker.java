/*
 * Keeps a process-wide list of open pages with a counter that moves in step with it. addFragment
 * ignores null and repeats, and the removal methods decrement only when an entry really left, so
 * fragmentCount stays equal to the list's size.
 */
package helpers;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages shown in the VOD screens, in the order they were opened: the activities add each page
 * when they show it, and a page takes itself out when it is destroyed. fragmentCount is one past
 * the top page; 0 means none is open.
 */
public final class ActionBroker {

    public static ActionBroker instance;

    public List<Fragment> fragments = new ArrayList<>();
    public int fragmentCount;

    /**
     * Created on the first call under the class lock, so two threads calling at once get the same
     * instance.
     */
    public static synchronized ActionBroker getInstance() {
        if (instance == null) {
            instance = new ActionBroker();
        }
        return instance;
    }

    /**
     * Adds the page once.
     */
    public void addFragment(Fragment fragment) {
        if (fragment != null && !fragments.contains(fragment)) {
            fragments.add(fragment);
            fragmentCount++;
        }
    }

    /**
     * Takes the page out, if it is there.
     */
    public void unregister(Object fragment) {
        if (fragments.remove(fragment)) {
            fragmentCount--;
        }
    }

    // The same operation under the names the pages use.
    public void cancelActions(Object fragment) { unregister(fragment); }
    public void removeListener(Object fragment) { unregister(fragment); }
    public void unregisterListener(Object fragment) { unregister(fragment); }

    /**
     * Forgets every page of the activity that is leaving.
     */
    public void release(Activity activity) {
        // Walks backward so that removing an entry never shifts one not yet visited; pages of
        // other activities stay.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i).getActivity() == activity) {
                fragments.remove(i);
                fragmentCount--;
            }
        }
    }
}
