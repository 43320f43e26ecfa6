/*
 * Shows a popup list of recommended titles that closes itself after about ten idle seconds.
 * Clicking an item writes its text and type into meanParser and submits it through the presenter
 * with the shared handler. Every item event cancels the pending countdown and starts a new one.
 * AutoHideTask posts itself on that handler once a second and calls hideNow on its tenth run. The
 * constructor does not start the countdown and sets neither meanParser nor presenter, so both must
 * be assigned before a click arrives.
 */
package app.ui2;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.speech.ChalSelector;

import com.android.super7.R;
import com.vallarex.live.RecomAdapter;
import com.rendara.listeners.OnAdapterItemListener;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

/**
 * 推荐窗口
 */
public final class RecomWindow {

    /**
     * 推荐窗口
     */
    public PopupWindow popupWindow;

    /**
     * 推荐Adapter
     */
    public RecomAdapter adapter;

    public RecomWindow(Activity activity,Handler sp_handler) {
        final View recomView = LayoutInflater.from(activity).inflate(R.layout.recom_window_layout,null);
        //
        this.activity = activity;
        //
        recyclerView = (RecyclerView) recomView.findViewById(R.id.recom_window_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new RecomTitleDecoration(activity));
        //
        adapter = new RecomAdapter(activity);
        recyclerView.setAdapter(adapter);
        WindowItemListener itemListener = new WindowItemListener(this);
        adapter.addAdapterItemListener(itemListener);
        //
        Resources res = activity.getResources();
        BitmapDrawable bitDraw;
        //
        popupWindow = new PopupWindow(recomView,(int)res.getDimension(R.dimen.recom_window_w),(int)res.getDimension(R.dimen.recom_window_h));
        popupWindow.setAnimationStyle(R.style.recom_window_anim_style);
        bitDraw = new BitmapDrawable(res);
        // An empty BitmapDrawable gives the popup a transparent but non-null background.
        popupWindow.setBackgroundDrawable(bitDraw);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        handler = sp_handler;
        //
        hideTask = new AutoHideTask(this);
    }

    /**
     * 所属Activity
     */
    public Activity activity;

    /**
     * 普通话题推荐列表
     */
    public RecyclerView recyclerView;

    /**
     * 处理推荐列表的点击和按键事件
     *
     */
    public static final class WindowItemListener implements OnAdapterItemListener {

        /**
         * 外部窗口
         */
        public RecomWindow recomWindow;

        public WindowItemListener(RecomWindow recomWindow) {
            this.recomWindow = recomWindow;
        }

        @Override
        public void onItemClick(View child, int viewpos) {
            if (recomWindow != null) {
                if (recomWindow.adapter != null) {
                    // viewpos is used as the adapter index into the title list.
                    TitleData data = recomWindow.adapter.getItemObject(viewpos);
                    recomWindow.meanParser.setTitle(data.getSrcText());
                    recomWindow.meanParser.setTitleTextTypeName(data.getTextType());
                    //提交选中的话题
                    recomWindow.presenter.submitSpeechResult(recomWindow.handler, recomWindow.meanParser, data);
                    //事件重置自退时间
                    RecomWindow.cancelAutoHide(recomWindow);
                    // Cancelling first matters: two queued chains would share one elapsed counter
                    // and hide the window after about five seconds instead of ten.
                    recomWindow.scheduleAutoHide();
                }
            }
        }

        @Override
        public void onItemKeyCode(View child, int keycode, KeyEvent event, int viewpos) {
            //子选项处理按键事件
            if (recomWindow == null) {
                return;
            }
            //事件重置自退时间
            RecomWindow.cancelAutoHide(recomWindow);
            // The countdown is restarted before the switch, so a search key that then calls
            // hideNow also removes the task just posted.
            recomWindow.scheduleAutoHide();
            //
            switch (keycode) {
                // Only the search key gets handling beyond the restart: it goes to the activity,
                // then the window closes.
                case KeyEvent.KEYCODE_SEARCH: {
                    if (recomWindow.activity != null) {
                        //如果按的是搜索键,则让主页处理
                        recomWindow.activity.onKeyDown(keycode, event);
                    }
                    //按下按键后关闭整个窗口
                    recomWindow.hideNow();
                }
                    break;
            }
        }

        @Override
        public void onItemSelected(View child, int viewpos) {
            //子选项执行选中事件
            if (recomWindow == null) {
                return;
            }
            //事件重置自退时间
            RecomWindow.cancelAutoHide(recomWindow);
            recomWindow.scheduleAutoHide();
        }

        @Override
        public void onItemLongClick(View child, int viewpos) {
            //子选项执行长按事件
            if (recomWindow == null) {
                return;
            }
            //事件重置自退时间
            RecomWindow.cancelAutoHide(recomWindow);
            recomWindow.scheduleAutoHide();
        }
    }

    /**
     * 当前的话题信息
     */
    public MeanParser meanParser;

    /**
     * 用于延时关闭子选项window
     */
    public Handler handler;

    /**
     * 窗口自动关闭计划
     */
    public AutoHideTask hideTask;

    /**
     * 提交选中的话题
     */
    public ChalSelector presenter;

    /**
     * 定时关闭任务
     *
     */
    public static final class AutoHideTask implements Runnable {

        /**
         * 已经过了多少秒
         */
        public int elapsed;

        /**
         * 要关闭的窗口
         */
        public RecomWindow recomWindow;

        public AutoHideTask(RecomWindow recomWindow) {
            this.recomWindow = recomWindow;
        }

        @Override
        public final void run() {
            if (recomWindow != null) {
                elapsed += 1;
                // Trace: scheduleAutoHide posts the task at one second with elapsed 0. The runs at
                // seconds 1 to 9 raise elapsed to 1 through 9 and repost. The run at second 10
                // reaches 10 and hides the window.
                if (elapsed < 10) {
                    //每隔一秒发送一次消息
                    recomWindow.handler.postDelayed(this, 1000L);
                } else {
                    //约十秒后自动关闭
                    recomWindow.hideNow();
                }
            }
        }
    }

    /**
     * 删除计划中的自动关闭任务
     */
    public static final void cancelAutoHide(RecomWindow recomWindow) {
        // This removes only the pending posts of this window's current task, and does nothing when
        // there is no handler or task.
        if (recomWindow.handler != null && recomWindow.hideTask != null) {
            recomWindow.handler.removeCallbacks(recomWindow.hideTask);
        }
    }

    /**
     * 现在关闭窗口
     */
    public final void hideNow() {
        // Removing the task first stops a pending run from calling hideNow again after the popup
        // has closed.
        if (handler != null && hideTask != null) {
            handler.removeCallbacks(hideTask);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public final void scheduleAutoHide() {
        // With no handler, the window never hides itself.
        if (handler == null) {
            return;
        }
        if (hideTask == null) {
            hideTask = new AutoHideTask(this);
        }
        // elapsed is reset so that a restarted countdown runs the full ten seconds. Callers cancel
        // pending posts first, as the listener does.
        hideTask.elapsed = 0;
        //每隔一秒发送一次消息
        handler.postDelayed(hideTask, 1000L);
    }

}
