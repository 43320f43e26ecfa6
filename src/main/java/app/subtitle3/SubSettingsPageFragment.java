/*
 * Shows a titled menu page with up to eight toggle items. Subclasses fill itemTitles and
 * itemStates before the view is created, and onCreateView binds them to fixed layout slots,
 * tagging each slot with its index. A click goes through ItemClickListener, which stores
 * selectedIndex and calls the onItemChosen hook. onResume posts a deferred action to the selected
 * item's view. The listener is created in onCreate, before onCreateView attaches it, and detached
 * in onDestroy.
 */
package app.subtitle3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.vallarex.live.DeferredActionRunnable;

public class SubSettingsPageFragment extends Fragment {
    public String title;
    /**
     * -1 means nothing is selected. onResume ignores any value outside 0 to itemViews.length - 1.
     */
    public int selectedIndex = -1;
    public String[] itemTitles;
    public boolean[] itemStates;
    public View rootView;
    public SuperTextView[] itemViews;
    public ItemClickListener clickListener;

    public SubSettingsPageFragment(String title){
        super();
        this.title = title;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The built view is reused on later calls, so titles and states are bound only once. If no
        // items were bound, itemViews stays null and the layout is inflated again on each call.
        if(rootView == null || itemViews == null) {
            rootView = inflater.inflate(R.layout.sub_set_menu_page_layout,container,false);

            TextView titleView = rootView.findViewById(R.id.sub_set_menu_pape_title_v);
            titleView.setText(title);

            // Content views
            int size1 = (itemTitles == null)? 0 : itemTitles.length;
            int size2 = (itemStates == null)? 0 : itemStates.length;

            // Items appear only when both arrays are non-empty and equally long. For example, 3
            // titles with 2 states shows none.
            if (size1 > 0 && size1 == size2) {
                int[] viewIds = {R.id.sub_set_menu_pape_v1, R.id.sub_set_menu_pape_v2,
                        R.id.sub_set_menu_pape_v3, R.id.sub_set_menu_pape_v4,
                        R.id.sub_set_menu_pape_v5, R.id.sub_set_menu_pape_v6,
                        R.id.sub_set_menu_pape_v7, R.id.sub_set_menu_pape_v8};

                // Only eight slots exist, so 10 titles show just the first 8.
                int maxSize = Math.min(8, size1);
                itemViews = new SuperTextView[maxSize];

                for (int i = 0; i < maxSize; i++) {
                    SuperTextView view = rootView.findViewById(viewIds[i]);
                    view.setVisibility(View.VISIBLE);
                    view.setText(itemTitles[i]);
                    // The tag holds the index boxed as an Integer, which onClick unboxes.
                    view.setTag(i);
                    view.setShowState(itemStates[i]);
                    view.setOnClickListener(clickListener);

                    itemViews[i] = view;
                }
            }
        }

        // Runs on every call, including when the cached view is returned.
        onViewPrepared();
        return rootView;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onCreateView, which attaches it to each item view.
        clickListener = new ItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(itemViews != null && selectedIndex >= 0 && selectedIndex < itemViews.length){
            itemViews[selectedIndex].post(new DeferredActionRunnable(this, 9));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(clickListener != null){
            clickListener.owner = null;
            clickListener = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    public void onViewPrepared(){}
    public void onItemChosen(int index){}

    public static final class ItemClickListener implements View.OnClickListener {
        public SubSettingsPageFragment owner;
        public ItemClickListener(SubSettingsPageFragment owner1){owner = owner1;}

        @Override
        public final void onClick(View v) {
            // owner is null after onDestroy, so clicks that arrive later are ignored.
            if(owner != null){
                owner.selectedIndex = (int)v.getTag();
                owner.onItemChosen(owner.selectedIndex);
            }
        }
    }
}
