/*
 * Runs the catch-up screen: onCreate wires the channel list, the programme list, the horizontal
 * day strip and the player, registers listeners and submits a week load to epgManager. Background
 * callbacks reach the UI only as MSG_DATA_OVER and MSG_EPG_READY posted to PlaybackHandler, which
 * calls onDataOver and onEpgReady on the main thread. Channel and day each keep two indexes, the
 * browsed (sel) one and the playing (cur) one. playEpg copies sel into cur, and full-screen
 * toggling, auto-advance and focus moves compare the two. The static accessors let helpers outside
 * the class read and set its fields.
 */
package com.renbevia.playback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.base.BaseActivity;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.vallarex.playback.Chal;
import com.vallarex.playback.ChalAdapter;
import com.vallarex.playback.ChalDate;
import com.vallarex.playback.EpgAdapter;
import com.vallarex.playback.EpgObj;
import com.vallarex.playback.WeekAdapter;
import com.widget.media.LiveIjkVideoView;

import app.binding.KindItemTextBinding;
import app.epg.OnEpgLoadedListener;
import app.speech.ChalEpgManager;
import app.ui2.WeekItemDecoration;
import app.vod.tasks.VodTaskManager;

/**
 * The catch-up screen: the channels of method 1-1-8, the strip of today and the six days before,
 * and the chosen channel's programmes of the chosen day. A programme plays from the data host's
 * dvr; a second click on the playing one shows it full screen.
 */
public class PlaybackAct extends BaseActivity {

    /**
     * Message codes handled by PlaybackHandler; any other what value is ignored.
     */
    public static final int MSG_DATA_OVER = 1;
    public static final int MSG_EPG_READY = 2;

    public ChalEpgManager epgManager;
    public ChalAdapter chalAdapter;
    public EpgAdapter epgAdapter;
    public WeekAdapter weekAdapter;
    /**
     * The date set last shown, compared by reference in onDataOver so a repeated data-over for the
     * same set doesn't reset the lists.
     */
    public SparseArray<ChalDate> shownDates;

    public ListView chalListView;
    public ListView epgListView;
    public RecyclerView weekListView;
    public LiveIjkVideoView videoView;
    public KindItemTextBinding titleBind;
    public View selDateView;
    /** The programme to select once the day's programmes are in; a day picked by hand drops it. */
    public EpgObj pendingItem;
    /**
     * True while the lists are hidden; Back or a click on the playing programme clears it through
     * setFullScreen.
     */
    public boolean fullScreen;
    /**
     * The last address given to the player, rebuilt on every playEpg.
     */
    public String curPlayUrl;

    public PlaybackHandler handler;
    public PlaybackActListener actListener;
    public PlaybackEpgListener epgListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_act);
        // Created first because both listeners post through handler; a callback arriving before it
        // existed would fail on null.
        handler = new PlaybackHandler(this);
        chalListView = findViewById(R.id.playback_chal_list);
        epgListView = findViewById(R.id.playback_epg_list);
        weekListView = findViewById(R.id.playback_week_rv);
        videoView = findViewById(R.id.playback_video_v);
        // attachToRoot is true, so the inflated item is added under playback_title_v, and
        // titleBind.container is what browseChal and setFullScreen show or hide.
        titleBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.palyback_kind_item,
                (ViewGroup) findViewById(R.id.playback_title_v), true);

        chalAdapter = new ChalAdapter();
        chalListView.setAdapter(chalAdapter);
        // Moving the selection only browses; a click browses and also sends focus to the day
        // strip.
        chalListView.setOnItemSelectedListener(new ChalSelectedListener(this));
        chalListView.setOnItemClickListener((parent, view, position, id) -> {
            browseChal(position);
            focusWeek();
        });
        chalListView.setOnKeyListener(new ListKeyListener(this));

        epgAdapter = new EpgAdapter();
        epgAdapter.attachChalAdapter(chalAdapter);
        epgListView.setAdapter(epgAdapter);
        epgListView.setOnItemClickListener((parent, view, position, id) -> clickEpg(position));
        epgListView.setOnKeyListener(new ListKeyListener(this));

        weekAdapter = new WeekAdapter();
        weekAdapter.setOnAdapterItemListener(new WeekItemListener(this));
        weekListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        weekListView.addItemDecoration(new WeekItemDecoration());
        weekListView.setAdapter(weekAdapter);

        // Each finished programme tries the next one of the shown list.
        videoView.setOnCompletionListener(mp -> playNext());

        actListener = new PlaybackActListener(this);
        epgListener = new PlaybackEpgListener(this);
        // Registration comes before the task is submitted, so a fast task cannot report before a
        // listener exists.
        VodTaskManager.getInstance().addActListener(actListener);
        epgManager = new ChalEpgManager();
        epgManager.addOnEpgListener(epgListener);
        epgManager.loading.set(true);
        epgManager.submitTask(new ChalEpgManager.WeekLoadTask(epgManager));
    }

    /**
     * The channels and days are in: show them and the first channel's programmes of today.
     */
    public void onDataOver() {
        // Either list missing means the data is incomplete; the same dates object means it is
        // already on screen.
        if (epgManager.chalList == null || epgManager.dates == null || epgManager.dates == shownDates) {
            return;
        }
        shownDates = epgManager.dates;
        chalAdapter.setDatas(epgManager.chalList);
        weekAdapter.setDatas(shownDates);
        weekAdapter.notifyDataSetChanged();
        // With no channels the strip is filled, but nothing is selected or fetched.
        if (chalAdapter.getCount() > 0) {
            chalListView.setSelection(0);
            chalListView.requestFocus();
            // Browses at once rather than waiting for the selection callback.
            browseChal(0);
        }
    }

    /**
     * Shows the programmes of the channel at index on the chosen day.
     */
    public void browseChal(int index) {
        // Set first, because getSelChal and selectDate read the new index.
        chalAdapter.setSelChalIndex(index);
        Chal chal = chalAdapter.getSelChal();
        if (chal != null) {
            titleBind.container.setVisibility(View.VISIBLE);
            ((TextView) titleBind.container.findViewById(R.id.kind_item_text)).setText(chal.getName());
        }
        // Keeps the strip's chosen day, so switching channel fetches the same day for the new one.
        selectDate(weekAdapter.getWeekSelIndex());
    }

    /**
     * Asks for the browsed channel's programmes of the day at index of the strip.
     */
    public void selectDate(int index) {
        Chal chal = chalAdapter.getSelChal();
        ChalDate date = weekAdapter.getSelDate(index);
        // A null channel or day fetches nothing.
        if (chal == null || date == null) {
            return;
        }
        // Only submits and never waits for the result, so several fetches may be in flight at
        // once.
        epgManager.submitTask(epgManager.new EpgFetchTask(chal.getId(), date.getDate()));
    }

    public void onEpgReady(SparseArray<EpgObj> epgs) {
        // Only the browsed channel's guide of the browsed day: an earlier pick's fetch can land last.
        Chal chal = chalAdapter.getSelChal();
        ChalDate date = weekAdapter.getSelDate(weekAdapter.getWeekSelIndex());
        // Reference comparison with the cache entry for the current pair: after browsing A then B,
        // A's list differs from B's entry and is dropped, while B's own list passes.
        if (chal == null || date == null || epgs != epgManager.getCachedEpg(chal.getId(), date.getDate())) {
            return;
        }
        epgAdapter.setDatas(epgs);
        // The playing programme is found by equals. pendingItem is cleared whether or not a match
        // was found, so it cannot select a row on a later day.
        if (pendingItem != null) {
            for (int i = 0; i < epgAdapter.getCount(); i++) {
                if (pendingItem.equals(epgAdapter.getItem(i))) {
                    epgListView.setSelection(i);
                    break;
                }
            }
            pendingItem = null;
        }
    }

    /**
     * A click on the playing programme toggles full screen; any other programme plays.
     */
    public void clickEpg(int position) {
        EpgObj epg = (EpgObj) epgAdapter.getItem(position);
        if (epg == null) {
            return;
        }
        // All three must hold: the browsed channel per isSameChal, the programme equal to the
        // playing one, and the browsed day equal to the playing day. The same programme slot on
        // another day plays instead.
        if (chalAdapter.isSameChal() && epg.equals(epgAdapter.getCurEpg())
                && weekAdapter.getWeekCurIndex() == weekAdapter.getWeekSelIndex()) {
            setFullScreen(!fullScreen);
            return;
        }
        playEpg(position);
    }

    /**
     * Plays the programme at position of the shown list, on the browsed channel and day.
     */
    public void playEpg(int position) {
        EpgObj epg = (EpgObj) epgAdapter.getItem(position);
        if (epg == null) {
            return;
        }
        // Sel is copied into cur before the address is built, since the address reads getCurChal.
        chalAdapter.setCurChalIndex(chalAdapter.getSelChalIndex());
        weekAdapter.setWeekCurIndex(weekAdapter.getWeekSelIndex());
        epgAdapter.setCurEpg(epg);
        // Stored so playNext can step to position + 1 of the same list.
        epgAdapter.setCurEpgIndex(position);
        // Rows are rebound so the playing mark moves.
        epgAdapter.notifyDataSetChanged();
        // Host H, channel id 7 and timestamps 100 and 200 give H/dvr/mt9txb8x/play/7/100-200.m3u8.
        curPlayUrl = String.format("%s/dvr/mt9txb8x/play/%s/%s-%s.m3u8", HostUtil.Ins().getCurDataHost(),
                chalAdapter.getCurChal().getId(), epg.getPlayTimestamp(), epg.getEndTimestamp());
        videoView.setHeaders(epgManager.buildInnerHeaders(this, false));
        videoView.setVideoPath(curPlayUrl);
        videoView.start();
    }

    /**
     * At the end of a programme the next one of the same day plays, if there is one.
     */
    public void playNext() {
        EpgObj next = epgAdapter.next();
        // Only while the shown list is the playing channel's playing day, because getCurEpgIndex()
        // + 1 indexes the shown list; a next that is the very playing object plays nothing.
        if (next != null && next != epgAdapter.getCurEpg() && chalAdapter.isSameChal()
                && weekAdapter.getWeekCurIndex() == weekAdapter.getWeekSelIndex()) {
            playEpg(epgAdapter.getCurEpgIndex() + 1);
        }
    }

    public void setFullScreen(boolean full) {
        fullScreen = full;
        // One value for all four views: GONE in full screen, so they take no space.
        int visibility = full ? View.GONE : View.VISIBLE;
        chalListView.setVisibility(visibility);
        weekListView.setVisibility(visibility);
        titleBind.container.setVisibility(visibility);
        epgListView.setVisibility(visibility);
        if (!full) {
            // Back on the lists, the playing channel and day are shown with the playing programme.
            chalAdapter.setSelChalIndex(chalAdapter.getSelChalIndex());
            // The strip goes back to the playing day, and pendingItem lets onEpgReady select the
            // playing programme once that day's list arrives.
            weekAdapter.setWeekSelIndex(weekAdapter.getWeekCurIndex());
            pendingItem = epgAdapter.getCurEpg();
            selectDate(weekAdapter.getWeekCurIndex());
            // Focus goes to the programmes, where the pending selection will land.
            epgListView.requestFocus();
        }
    }

    /**
     * Moves the focus from the lists onto the browsed day of the strip.
     */
    public void focusWeek() {
        // FOCUS_AFTER_DESCENDANTS lets the strip's day items take focus before the RecyclerView
        // itself.
        weekListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        weekAdapter.resumeCurDate();
        weekAdapter.selkCurDate(weekAdapter.getWeekSelIndex());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only in full screen; elsewhere it goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && fullScreen) {
            setFullScreen(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExecDestroy() {
        // Listeners are removed and executors stopped first, so no new result is posted;
        // shutdownNow also interrupts tasks already running.
        VodTaskManager.getInstance().delActListener(actListener);
        epgManager.delOnEpgListener(epgListener);
        epgManager.netExecutor.shutdownNow();
        epgManager.downloadExecutor.shutdownNow();
        weekAdapter.release();
        // Drops queued messages; nulling activity makes handleMessage ignore any message posted
        // after this point.
        handler.removeCallbacksAndMessages(null);
        handler.activity = null;
        videoView.release();
    }

    public static WeekAdapter getWeekAdapter(PlaybackAct activity) {
        return activity.weekAdapter;
    }

    public static View getSelDateView(PlaybackAct activity) {
        return activity.selDateView;
    }

    public static void setSelDateView(PlaybackAct activity, View view) {
        activity.selDateView = view;
    }

    public static void setPendingItem(PlaybackAct activity, EpgObj item) {
        activity.pendingItem = item;
    }

    public static ViewGroup getWeekListView(PlaybackAct activity) {
        return activity.weekListView;
    }

    /**
     * Focus targets from the day strip: up to the player, down to the programmes, left to the
     * channels.
     */
    public static View getUpFocusView(PlaybackAct activity) {
        return activity.videoView;
    }

    public static View getDownFocusView(PlaybackAct activity) {
        return activity.epgListView;
    }

    public static View getLeftFocusView(PlaybackAct activity) {
        return activity.chalListView;
    }

    /**
     * The day strip's listener: WeekAdapter reaches the activity through it.
     */
    public static class WeekItemListener implements OnAdapterItemListener {
        /**
         * Public and non-final; the focus runnables read it and do nothing when it is null.
         */
        public PlaybackAct activity;

        public WeekItemListener(PlaybackAct activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(View view, int position) {
        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

        @Override
        public void onItemSelected(View view, int position) {
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
        }
    }

    /**
     * Up from the first programme, or right from the channels, goes to the day strip.
     */
    public static final class ListKeyListener implements View.OnKeyListener {
        public final PlaybackAct activity;

        public ListKeyListener(PlaybackAct activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only key-down acts; key-up returns false and reaches the list's default handling.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            // From the programmes, up leaves only at row 0 or with no selection (-1, e.g. an empty
            // list); from the channels, right always leaves.
            boolean toWeek = v == activity.epgListView
                    ? keyCode == KeyEvent.KEYCODE_DPAD_UP && activity.epgListView.getSelectedItemPosition() <= 0
                    : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            // An empty strip leaves the key unconsumed, so the list handles it.
            if (toWeek && activity.weekAdapter.getItemCount() > 0) {
                activity.focusWeek();
                return true;
            }
            return false;
        }
    }

    public static final class ChalSelectedListener implements AdapterView.OnItemSelectedListener {
        public final PlaybackAct activity;

        public ChalSelectedListener(PlaybackAct activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Skips a second fetch when the index is already browsed, e.g. the selection callback
            // after onDataOver's browseChal(0).
            if (position != activity.chalAdapter.getSelChalIndex()) {
                activity.browseChal(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * The screen's messages, on the main thread.
     */
    public static final class PlaybackHandler extends Handler {
        public PlaybackAct activity;

        public PlaybackHandler(PlaybackAct activity) {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // posts.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // A message posted after onExecDestroy does nothing.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA_OVER:
                    activity.onDataOver();
                    break;
                case MSG_EPG_READY:
                    // msg.obj is the list PlaybackEpgListener put in; the cast is unchecked.
                    activity.onEpgReady((SparseArray<EpgObj>) msg.obj);
                    break;
            }
        }
    }

    public static final class PlaybackActListener extends OnSimpleActListener {
        public final PlaybackAct activity;

        public PlaybackActListener(PlaybackAct activity) {
            this.activity = activity;
        }

        @Override
        public void onGetDataOver() {
            // Hands the callback over to the main thread instead of touching views here.
            activity.handler.sendEmptyMessage(MSG_DATA_OVER);
        }
    }

    public static final class PlaybackEpgListener implements OnEpgLoadedListener {
        public final PlaybackAct activity;

        public PlaybackEpgListener(PlaybackAct activity) {
            this.activity = activity;
        }

        @Override
        public void onEpgReady(SparseArray<EpgObj> epgList) {
            // The list rides in msg.obj, and onEpgReady then checks it against the cache.
            activity.handler.obtainMessage(MSG_EPG_READY, epgList).sendToTarget();
        }
    }
}
