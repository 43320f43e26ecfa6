/*
 * Builds and immediately shows a bottom popup with two horizontal rows, categories and years, and
 * turns clicks in them into a filter request for the main screen. A click fills one slot of the
 * four-entry selectedNames array. notifyFilterChanged then joins the slots into the name of
 * filterKind and sends kindId to the handler as message 32, and the popup dismisses itself.
 * FilterItemListener and YearItemListener carry row events back to the popup. setFocusState and
 * FocusRestoreTask move focus between the rows.
 */
package app.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;

import app.keypad.CategoryAdapter;
import app.keypad.EpisodeNumberAdapter;
import app.lock.VodMainFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import listener.ItemEventListener;
import ui.ViewUtils;

public final class FilterPopup {
    public Handler handler;
    public RecyclerView categoryList;
    public CategoryAdapter categoryAdapter;
    public LinearLayout categoryRoot;
    public RecyclerView yearList;
    public EpisodeNumberAdapter yearAdapter;
    public LinearLayout yearRoot;
    /**
     * Label for the "all" choice. It fills every slot of selectedNames at the start and is the
     * first item of the year row.
     */
    public String allText;
    public String[] selectedNames;
    public VODKind filterKind;
    /**
     * Sent as the message payload. It is -5 when no category is chosen or when the first category
     * is chosen.
     */
    public String kindId;
    public FilterSpacingDecoration itemSpacing;
    public PopupWindow popupWindow;
    public Fragment fragment;

    public FilterPopup(Fragment fragment, Handler handler) {
        this.allText = fragment.getString(R.string.all);
        // Four name slots, each starting as allText. The category listener writes slot 0 and the
        // year listener writes slot 3.
        this.selectedNames = new String[4];
        Arrays.fill(this.selectedNames, this.allText);
        this.kindId = String.valueOf(-5);
        // The kind handed to the main screen. Its ids stay at -4, and its name is rewritten on
        // each filter change.
        this.filterKind = new VODKind();
        this.filterKind.setPid(-4);
        this.filterKind.setKid(-4);
        this.filterKind.setName(fragment.getString(R.string.filter));
        // One decoration instance adds the spacing to both rows.
        this.itemSpacing = new FilterSpacingDecoration(fragment.getContext());
        this.handler = handler;

        View root = LayoutInflater.from(fragment.getContext()).inflate(R.layout.vod_filter_window, null);

        TextView categoryHead = (TextView) root.findViewById(R.id.vod_filter_category_head_v);
        TextView yearHead = (TextView) root.findViewById(R.id.vod_filter_year_head_v);
        categoryHead.setText(fragment.getString(R.string.kind_head));
        yearHead.setText(fragment.getString(R.string.year_head));

        int itemWidth = (int) fragment.getResources().getDimension(
                R.dimen.cr_vod_filter_category_item_width);

        categoryRoot = (LinearLayout) root.findViewById(R.id.vod_filter_category_root_v);
        categoryList = (RecyclerView) root.findViewById(R.id.vod_filter_category_rv);
        categoryList.addItemDecoration(itemSpacing);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the row scrolls sideways; the year
        // row below uses the same setting.
        categoryList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), 0, false));
        // Both adapters get the same item width from one dimension resource.
        categoryAdapter = new CategoryAdapter(itemWidth);
        categoryList.setAdapter(categoryAdapter);

        yearRoot = (LinearLayout) root.findViewById(R.id.vod_filter_year_root_v);
        yearList = (RecyclerView) root.findViewById(R.id.vod_filter_year_rv);
        yearList.addItemDecoration(itemSpacing);
        yearList.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), 0, false));
        yearAdapter = new EpisodeNumberAdapter(itemWidth);
        yearList.setAdapter(yearAdapter);

        int windowHeight = (int) fragment.getResources().getDimension(
                R.dimen.cr_vod_filter_category_window_height);
        // The window is full width with a fixed height from a dimension. It is focusable so the
        // rows receive key events while it is shown.
        popupWindow = new PopupWindow(root,
                ViewGroup.LayoutParams.MATCH_PARENT, windowHeight);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        categoryAdapter.addRvItemListener(new FilterItemListener(this));
        this.fragment = fragment;

        // The year row starts with "all", then counts down from this year.
        yearAdapter.firstLabel = allText;
        // With YEAR_COUNT at 20 there are 21 items. Position 0 is allText, and positions 1 to 20
        // map to maxNumber down to maxNumber - 19.
        yearAdapter.maxNumber = Calendar.getInstance().get(Calendar.YEAR);
        yearAdapter.itemCount = YEAR_COUNT + 1;
        yearAdapter.addRvItemListener(new YearItemListener(this));

        // The categories are the top kinds of the main screen, whose first entry is "all".
        if (fragment instanceof VodMainFragment && ((VodMainFragment) fragment).kindLeftAdapter != null) {
            setCategories(((VodMainFragment) fragment).kindLeftAdapter.kinds);
        }
        // The popup is shown inside the constructor, so fragment.getView() must already exist. The
        // category row stays empty unless the fragment is a VodMainFragment whose kindLeftAdapter
        // is set.
        popupWindow.showAtLocation(fragment.getView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Number of year items that follow the "all" entry.
     */
    public static final int YEAR_COUNT = 20;

    /**
     * Copies the list, so later changes to the caller's list don't reach the adapter; a null list
     * gives an empty row. itemCount is kept equal to the copy's size before the adapter is
     * notified.
     */
    public final void setCategories(java.util.List<VODKind> kinds) {
        ArrayList<VODKind> categories = kinds == null ? new ArrayList<VODKind>() : new ArrayList<>(kinds);
        categoryAdapter.kinds = categories;
        categoryAdapter.itemCount = categories.size();
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Takes focus from the category row and hands it to the year row. Passing null for either pair
     * skips that half. The category half also stops its children from taking focus. The year half
     * posts a FocusRestoreTask, which runs after the current event once the year row can take
     * focus.
     */
    public final void setFocusState(LinearLayout categoryRoot, RecyclerView categoryList,
                               LinearLayout yearRoot, RecyclerView yearList,
                               CategoryAdapter categoryAdapter) {
        if (categoryRoot != null && categoryList != null) {
            ViewUtils.updateFocus(categoryRoot, false, false);
            ViewUtils.updateFocus(categoryList, false, false);
            categoryRoot.setDescendantFocusability(LinearLayout.FOCUS_BLOCK_DESCENDANTS);
        }
        if (yearRoot != null && yearList != null) {
            ViewUtils.updateFocus(yearRoot, true, false);
            yearRoot.post(new FocusRestoreTask(yearRoot, categoryAdapter));
        }
    }

    /**
     * Joins the four slots with '|'. For example, the slots {X, A, A, Y} give "X|A|A|Y".
     */
    public final void notifyFilterChanged() {
        String format = String.format("%s|%s|%s|%s",
                this.selectedNames[0], this.selectedNames[1], this.selectedNames[2],
                this.selectedNames[3]);
        this.filterKind.setName(format);
        // The filter kind becomes the main screen's current kind, which message 32 loads.
        if (this.fragment instanceof VodMainFragment) {
            ((VodMainFragment) this.fragment).currentKind = this.filterKind;
        }
        Utils.sendMsg(this.handler, this.kindId, 32);
    }

    public final void dismissPopup() {
        this.popupWindow.dismiss();
    }

    /**
     * Deselects the previous holder, records the new index and highlights the new holder.
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and then no
     * holder is highlighted. The chosen kind's name then goes into slot 0.
     */
    public static void applySelection(FilterPopup popup, CategoryAdapter adapter,
                                       int position) {
        CategoryAdapter.CategoryViewHolder prev = adapter.selectedHolder;
        if (prev != null) {
            prev.setSelectedState(adapter, false);
        }
        adapter.selectedIndex = position;
        if (adapter.selectedIndex >= 0) {
            adapter.selectedHolder = (CategoryAdapter.CategoryViewHolder)
                    adapter.recyclerView.findViewHolderForAdapterPosition(adapter.selectedIndex);
        }
        if (adapter.selectedHolder != null) {
            adapter.selectedHolder.setSelectedState(adapter, true);
        }
        VODKind kind = adapter.getKindAt(adapter.selectedIndex);
        popup.selectedNames[0] = kind.getName();
        kind = popup.categoryAdapter.getKindAt(popup.categoryAdapter.selectedIndex);
        // Index 0 is the "all" entry of the main screen's kinds. Like a missing kind, it resets
        // kindId to -5; any other index sends that kind's id.
        if (kind != null && popup.categoryAdapter.selectedIndex != 0) {
            popup.kindId = String.valueOf(kind.getKid());
        } else {
            popup.kindId = String.valueOf(-5);
        }
        popup.notifyFilterChanged();
        popup.dismissPopup();
    }

    /**
     * A year click: the year (or "all") fills the last name slot, then the filter is applied.
     */
    public static final class YearItemListener implements ItemEventListener {
        public FilterPopup owner;

        public YearItemListener(FilterPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onItemSelected(int position) {
        }

        @Override
        public void onItemKey(int position, int keyCode) {
        }

        @Override
        public void onItemClick(View v, int position) {
            if (owner == null) return;
            EpisodeNumberAdapter adapter = owner.yearAdapter;
            if (adapter.selectedHolder != null) {
                adapter.selectedHolder.setSelectedState(adapter, false);
            }
            adapter.selectedIndex = position;
            // All rows rebind so they can reflect the new selectedIndex; the newly chosen holder
            // is not looked up here.
            adapter.notifyDataSetChanged();
            // Position 0 maps to allText, and position p maps to maxNumber - (p - 1). For example,
            // position 1 gives maxNumber and position 4 gives maxNumber - 3.
            owner.selectedNames[3] = position == 0 ? owner.allText : String.valueOf(adapter.maxNumber - (position - 1));
            owner.notifyFilterChanged();
            owner.dismissPopup();
        }
    }

    /**
     * Carries category-row events back to the owning popup.
     */
    public static final class FilterItemListener implements ItemEventListener {
        public FilterPopup owner;

        public FilterItemListener(FilterPopup owner) {
            this.owner = owner;
        }

        @Override
        public void onItemSelected(int position) {
        }

        @Override
        public void onItemKey(int position, int direction) {
            if (owner == null) return;
            // Only the direction value 20 moves focus from the category row to the year row; other
            // values are ignored.
            if (direction == 20) {
                owner.setFocusState(owner.categoryRoot, owner.categoryList,
                        owner.yearRoot, owner.yearList, owner.categoryAdapter);
            }
        }

        @Override
        public void onItemClick(View v, int position) {
            if (owner == null) return;
            // The click has already dismissed the popup through applySelection; afterwards only
            // the category row's focus is switched off.
            applySelection(owner, owner.categoryAdapter, position);
            owner.setFocusState(owner.categoryRoot, owner.categoryList,
                    null, null, null);
        }
    }
}
