/*
 * Shows a popup with a paged grid of recommended images, two rows of spanCount columns per page.
 * The constructor wires up the grid, adapter and item listener and builds the popup, but
 * meanParser is not set there and must be assigned before any item event arrives. ImgItemListener
 * writes either the page index or the chosen topic into meanParser and hands it, with the handler,
 * to the presenter. Choosing an image or pressing search dismisses the popup.
 */
package app.ui2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.speech.ChalSelector;

import com.android.super7.R;
import com.vallarex.live.RecomImgAdapter;
import com.rendara.listeners.OnAdapterItemListener;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

/**
 * 推荐图片选择窗口
 */
public final class RecomImgWindow {

    /**
     * 推荐窗口
     */
    public PopupWindow popupWindow;

    /**
     * 推荐Adapter
     */
    public RecomImgAdapter adapter;

    /**
     * 每页个数的一半
     */
    public int spanCount;

    public RecomImgWindow(Activity activity, Handler sp_handler) {
        View recomView = LayoutInflater.from(activity).inflate(R.layout.recom_img_window_layout,null);
        Resources res = activity.getResources();
        this.activity = activity;
        //
        spanCount = res.getInteger(R.integer.live_speech_num_each_page) / 2;
        //
        titleView = (TextView) recomView.findViewById(R.id.recom_window_title);
        //
        recyclerView = (RecyclerView) recomView.findViewById(R.id.recom_window_rv);
        // spanCount is the per-page integer halved with integer division, so 8 gives 4 columns and
        // 7 gives 3. Positions 0 to spanCount-1 form the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount, GridLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecomImgDecoration(activity));
        //
        adapter = new RecomImgAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.addAdapterItemListener(new ImgItemListener(this));
        //
        popupWindow = new PopupWindow(recomView, ViewGroup.LayoutParams.MATCH_PARENT,(int) res.getDimension(R.dimen.recom_window_img_h));
        popupWindow.setAnimationStyle(R.style.recom_window_anim_style);
        // An empty BitmapDrawable draws nothing, which gives the popup a transparent but non-null
        // background.
        BitmapDrawable bitDraw = new BitmapDrawable(res);
        popupWindow.setBackgroundDrawable(bitDraw);
        popupWindow.setTouchable(true);
        // A focusable popup takes key input, so D-pad and search keys reach the list inside it.
        popupWindow.setFocusable(true);
        //
        handler = sp_handler;
        //
        presenter = new ChalSelector();
    }

    /**
     * 所属Activity
     */
    public Activity activity;

    /**
     * 标题文本
     */
    public TextView titleView;

    /**
     * 图片列表
     */
    public RecyclerView recyclerView;

    /**
     * 处理图片列表的点击和按键事件
     *
     */
    public static final class ImgItemListener implements OnAdapterItemListener {

        public RecomImgWindow imgWindow;

        public ImgItemListener(RecomImgWindow imgWindow) {
            this.imgWindow = imgWindow;
        }

        @Override
        public void onItemClick(View child, int viewpos) {
            //点击了按钮
            if (imgWindow != null) {
                if (imgWindow.adapter != null) {
                    // viewpos is used as the adapter index. The item's text and type are written
                    // into the shared meanParser before it is submitted.
                    TitleData titleData = imgWindow.adapter.getItemObject(viewpos);
                    imgWindow.meanParser.setTitle(titleData.getSrcText());
                    imgWindow.meanParser.setTitleTextTypeName(titleData.getTextType());
                    //提交选中的话题
                    imgWindow.presenter.submitSpeechResult(imgWindow.handler, imgWindow.meanParser, titleData);
                    //点击后关闭整个窗口
                    imgWindow.dismiss();
                }
            }
        }

        @Override
        public void onItemKeyCode(View child, int keycode, KeyEvent event, int viewpos) {
            //上下键切换页
            if (imgWindow == null) {
                return;
            }
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_UP:{
                    // Up only changes page when the focus is in the first row, for example
                    // spanCount 4 and viewpos 2. From a lower row the key does nothing here.
                    if (viewpos < imgWindow.spanCount) {
                        //在第一行再向上则向前切换
                        int newpos = imgWindow.meanParser.getPageIndex() - 1;
                        // On the first page the new index would be -1, so no query is sent.
                        if (newpos >= 0) {
                            imgWindow.meanParser.setPageIndex(newpos);
                            imgWindow.presenter.submitTitleQuery(imgWindow.handler, imgWindow.meanParser);
                        }
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_DOWN:{
                    // Any position at or past spanCount counts as the last row, which assumes a
                    // page holds at most two rows.
                    if (viewpos >= imgWindow.spanCount) {
                        //在第二行再向下则向后切换
                        int newpos = imgWindow.meanParser.getPageIndex() + 1;
                        // Example: with 3 pages and index 2, the new index 3 fails this check and
                        // no query is sent.
                        if (newpos < imgWindow.meanParser.getPageNum()) {
                            imgWindow.meanParser.setPageIndex(newpos);
                            imgWindow.presenter.submitTitleQuery(imgWindow.handler, imgWindow.meanParser);
                        }
                    }
                }
                break;
                case KeyEvent.KEYCODE_SEARCH: {
                    // The window is dismissed even when there is no activity to forward the key
                    // to. Other key codes get no handling.
                    if (imgWindow.activity != null) {
                        //如果按的是搜索键,则让主页处理
                        imgWindow.activity.onKeyDown(keycode, event);
                    }
                    //按下按键后关闭整个窗口
                    imgWindow.dismiss();
                }
                break;
            }
        }

        @Override
        public void onItemSelected(View view, int pos) {

        }

        @Override
        public void onItemLongClick(View child, int viewpos) {

        }
    }

    /**
     * 当前的话题和分页信息
     */
    public MeanParser meanParser;

    /**
     * 提交查询所用的Handler
     */
    public Handler handler;

    /**
     * 提交选中话题和分页查询
     */
    public ChalSelector presenter;

    public final void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
