/*
 * The constructor builds the popup once: it inflates the layout, sets up two horizontal lists that
 * share one FilterItemListener, and starts the filter task. Clicks flow from FilterItemListener
 * into updateFilters, which moves the highlights, updates the names and filters, and notifies the
 * handler. setCategories fills the category row once the categories arrive. selectedType,
 * selectedArea and selectedYear hold adapter positions that each click carries forward. After
 * clear the listener is detached and later clicks do nothing.
 */
package app.vod.ui2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;

import app.home.VodMainFragment;
import app.listeners.OnItemEventListener;
import app.vod.loader.VodLoader;
import app.vod.tasks.VodTaskManager;
import app.vod.ui.ReverseNumberAdapter;
import app.vod.ui.VodCategoryAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Filter popup of the VOD browser with a category row and a year row. A choice becomes the filter
 * kind (pid and kid -4) named "category|area|language|year" and the chosen category's kid in
 * filters; message 32 then reloads the grid with them. The categories arrive from the filter
 * task the panel starts (message 46 to the browser, which hands them to setCategories).
 */
public final class FilterPanel {
    public Context context;
    public Handler handler;
    public View contentView;
    public PopupWindow popupWindow;
    public LinearLayout categoryRoot;
    public RecyclerView categoryList;
    public VodCategoryAdapter categoryAdapter;
    public LinearLayout yearRoot;
    public RecyclerView yearList;
    public ReverseNumberAdapter yearAdapter;
    public FilterItemListener selectListener;
    /**
     * Localized "all" label, used for the default names and for the first year item.
     */
    public String allText;
    /**
     * Category, area, language and year names; the area and language stay "all".
     */
    public String[] selectedNames;
    /**
     * One object is kept for the whole panel's life; only its name changes on each choice.
     */
    public VODKind selectedKind;
    /**
     * Kid of the chosen category, held as text.
     */
    public String filters;
    /**
     * Adapter positions of the current choices. Area is only carried through, because no row here
     * changes it.
     */
    public int selectedType;
    public int selectedArea;
    public int selectedYear;

    public FilterPanel(VodMainFragment fragment, Handler handler) {
        this.context = fragment.getContext();
        this.handler = handler;
        Resources res = context.getResources();
        this.allText = res.getString(R.string.all);
        this.selectedNames = new String[4];
        Arrays.fill(this.selectedNames, this.allText);
        this.selectedKind = new VODKind();
        this.selectedKind.setPid(-4);
        this.selectedKind.setKid(-4);
        // The Object[] cast spreads the array over the four %s. For example, with the label All
        // the name starts as "All|All|All|All".
        this.selectedKind.setName(String.format("%s|%s|%s|%s", (Object[]) selectedNames));
        // kid 0 is the "all" entry the filter task puts first in the categories
        this.filters = "0";

        contentView = LayoutInflater.from(context).inflate(R.layout.vod_filter_window, null);
        ((TextView) contentView.findViewById(R.id.vod_filter_category_head_v)).setText(R.string.kind_head);
        ((TextView) contentView.findViewById(R.id.vod_filter_year_head_v)).setText(R.string.year_head);
        // Both rows use the same item width.
        int itemWidth = (int) res.getDimension(R.dimen.cr_vod_filter_category_item_width);
        selectListener = new FilterItemListener(this);

        categoryRoot = (LinearLayout) contentView.findViewById(R.id.vod_filter_category_root_v);
        categoryList = (RecyclerView) contentView.findViewById(R.id.vod_filter_category_rv);
        categoryList.addItemDecoration(new CategoryItemDecoration(context));
        categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new VodCategoryAdapter(itemWidth);
        categoryAdapter.addRvItemListener(selectListener);
        categoryList.setAdapter(categoryAdapter);

        // "all", then this year and the 19 before it
        yearRoot = (LinearLayout) contentView.findViewById(R.id.vod_filter_year_root_v);
        yearList = (RecyclerView) contentView.findViewById(R.id.vod_filter_year_rv);
        yearList.addItemDecoration(new CategoryItemDecoration(context));
        yearList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        yearAdapter = new ReverseNumberAdapter(itemWidth);
        yearAdapter.firstItemText = allText;
        yearAdapter.maxNumber = Calendar.getInstance().get(Calendar.YEAR);
        // 21 items: index 0 is the all entry and indexes 1 to 20 are years. With maxNumber Y,
        // index 1 is Y and index 20 is Y - 19.
        yearAdapter.itemCount = 21;
        yearAdapter.addRvItemListener(selectListener);
        yearList.setAdapter(yearAdapter);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) res.getDimension(R.dimen.cr_vod_filter_category_window_height));
        // PopupWindow needs a background for outside taps and Back to dismiss it on older Android
        // releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Focusable so that D-pad keys reach the lists inside the popup.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        VodLoader loader = VodLoader.getInstance();
        // The task and its future are kept on the VodLoader singleton, not on the panel, in public
        // fields other code can reach.
        loader.filtersTask = new VodLoader.LoadFiltersTask(context, handler);
        loader.filtersFuture = VodTaskManager.getInstance().submit(loader.filtersTask);
    }

    public final void setCategories(ArrayList<VODKind> categories) {
        // The adapter keeps the given list itself, not a copy. A null list shows no items.
        categoryAdapter.kinds = categories;
        categoryAdapter.itemCount = categories == null ? 0 : categories.size();
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Marks the category at type and the year at year as chosen. A category or year given here
     * also enters the filter, which reloads the grid (message 32) and closes the panel.
     */
    public final void updateFilters(VODKind category, String yearName, int type, int area, int year) {
        selectedType = type;
        selectedArea = area;
        selectedYear = year;
        // Highlights are refreshed on every call, even when nothing else changes.
        categoryAdapter.selectedPosition = type;
        categoryAdapter.notifyDataSetChanged();
        yearAdapter.selectedPosition = year;
        yearAdapter.notifyDataSetChanged();
        // When both are null, only the highlights change; the filter, the name and the handler
        // stay as they were.
        if (category == null && yearName == null) {
            return;
        }
        if (category != null) {
            selectedNames[0] = category.getName();
            // For example, a category with kid 5 sets filters to "5".
            filters = String.valueOf(category.getKid());
        }
        if (yearName != null) {
            selectedNames[3] = yearName;
        }
        // Rebuilt from all four names, so a year choice keeps the earlier category name.
        selectedKind.setName(String.format("%s|%s|%s|%s", (Object[]) selectedNames));
        Utils.sendMsg(handler, 32);
        popupWindow.dismiss();
    }

    /**
     * Dismisses the popup and unhooks the shared listener from both adapters. Nulling its panel
     * also makes any click that still reaches it do nothing.
     */
    public final void clear() {
        popupWindow.dismiss();
        categoryAdapter.delVodKindListener(selectListener);
        yearAdapter.delVodKindListener(selectListener);
        if (selectListener != null) {
            selectListener.panel = null;
        }
    }

    /**
     * One listener serves both rows and tells them apart by the clicked view's parent.
     */
    public static final class FilterItemListener implements OnItemEventListener {
        public FilterPanel panel;

        public FilterItemListener(FilterPanel panel) {
            this.panel = panel;
        }

        @Override
        public void onItemClick(View view, int pos) {
            if (panel == null) {
                return;
            }
            // Any view whose parent is not the category list is treated as a year item.
            if (view.getParent() == panel.categoryList) {
                panel.updateFilters(panel.categoryAdapter.getKind(pos), null, pos, panel.selectedArea, panel.selectedYear);
            } else {
                // Position 0 is "all". Position p of 1 or more maps to maxNumber - (p - 1); for
                // example, p 3 gives maxNumber - 2.
                String year = pos == 0 ? panel.allText : String.valueOf(panel.yearAdapter.maxNumber - (pos - 1));
                // The category position and the area are carried over; only the year position
                // changes.
                panel.updateFilters(null, year, panel.selectedType, panel.selectedArea, pos);
            }
        }

        @Override
        public void onKeyEvent(View view, int pos, KeyEvent key, int keyCode) {
        }

        @Override
        public void onIndexChanged(int pos) {
        }
    }
}
