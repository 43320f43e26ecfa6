/*
 * Runs a live TV screen on a data-bound video player, with a kind list, a channel list, a timed
 * channel banner and a buffering overlay stacked above it. Worker tasks load the channels, fetch
 * the guide, report network speed and handle voice commands; they reach the screen only as
 * messages to LiveHandler, which runs them on the main thread. Every way of switching channel ends
 * in playChal: list clicks, D-pad steps, spoken numbers and voice picks. playChal writes the
 * chosen indexes into the shared ChalSelector before asking it for the channel. onExecDestroy
 * unregisters the listeners, stops the executors and cuts the handler off from the screen.
 */
package com.renbevia.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.android.super7.R;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODMovie;
import com.renbevia.playback.PlaybackAct;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.HostUtil;
import com.utils.AppMain;
import com.vallarex.live.Chal;
import com.vallarex.live.ChalAdapter;
import com.vallarex.live.KindAdapter;
import com.vallarex.playback.EpgObj;

import app.binding.BottomChallengeBinding;
import app.binding.KindChannelListBinding;
import app.binding.LivePlayerBinding;
import app.binding.LoadingOverlayBinding;
import app.speech.ChalEpgManager;
import app.speech.ChalSelector;
import app.ui2.RecomImgWindow;
import app.ui2.RecomWindow;
import app.voice.ContentType;
import app.voice.PlayerAction;
import app.vod.tasks.VodTaskManager;
import speech.SpeechTaskManager;
import tv.danmaku.ijk.media.player.IMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The live screen: the player, the kind and channel lists, the channel banner and the buffering
 * overlay. The lists come from ChalSelector (method 1-1-4); the playing channel is AppMain.curChal.
 * The search key asks for a voice command: a channel number switches to it, a name shows the
 * found titles in the recommendation popups, whose pick plays the channel or opens its screen.
 */
public class LiveAct extends BaseActivity {

    /** The channel lists are loaded (the selector's act listener, on a worker thread). */
    public static final int MSG_DATA_OVER = 1;
    /** A voice pick set the selector's kind and channel. */
    public static final int MSG_SPEECH_CHAL = 9;
    /** The recogniser's text, parsed. */
    public static final int MSG_SPEECH_RESULT = 41;
    /** A page of the titles a voice command found. */
    public static final int MSG_SPEECH_PAGE = 43;
    /** The text that answers a voice pick. */
    public static final int MSG_SPEECH_SPEAK = 44;
    /** A voice pick that belongs to another screen. */
    public static final int MSG_SPEECH_OTH_APP = 45;
    /** The page of titles with their shown names translated. */
    public static final int MSG_SPEECH_TRANSLATED = 64;
    /** The request code of the recogniser. */
    public static final int REQUEST_SPEECH = 65534;
    /**
     * Hides the banner; showBottom sends it delayed, so the banner goes 5000 ms after it was last
     * shown.
     */
    public static final int MSG_HIDE_BOTTOM = 2;
    /**
     * Carries a speed text from LiveSpeedListener, shown in both the banner and the buffering
     * overlay.
     */
    public static final int MSG_SPEED = 3;
    /** The playing channel's guide of the day is in. */
    public static final int MSG_EPG_READY = 4;

    /**
     * The content view: the video player, its title text and the stub of the loading view.
     */
    public LivePlayerBinding playerBind;
    /**
     * The kind and channel lists; GONE until showList opens them.
     */
    public KindChannelListBinding listBind;
    public BottomChallengeBinding bottomBind;
    public LoadingOverlayBinding loadingBind;
    /**
     * Bound from the player's view stub on the first loadChals and reused after that; it shows the
     * loading text until the lists are in.
     */
    public ViewDataBinding loginBind;

    /**
     * Shared with the scan, title query and translate tasks; playChal writes its kindIndex,
     * currentKindIndex and chalIndex before it reads the current channel back.
     */
    public ChalSelector chalSelector;
    /** Fetches the playing channel's guide of the day for the banner's Now and Next. */
    public ChalEpgManager epgManager;
    public KindAdapter kindAdapter;
    /**
     * Rebuilt by every showKind call; only the adapter of the shown kind gets the playing
     * channel's name marked.
     */
    public ChalAdapter chalAdapter;
    /** The kind whose channels the channel list shows. */
    public int shownKindIndex;
    /**
     * Null until the first playChal succeeds; the banner and the guide check read its id.
     */
    public Chal curChal;
    /** The day of the guide that the banner asked for last. */
    public String guideDay;
    public String curPlayUrl;
    /** The lists are shown; later data-over notices of other tasks change nothing. */
    public boolean chalsLoaded;

    /**
     * The last voice search with results; showRecom does nothing while it is null, and it is
     * handed to the popups so their picks can act on it.
     */
    public MeanParser meanParser;
    public RecomWindow recomWindow;
    public RecomImgWindow recomImgWindow;

    /**
     * Holds the screen only through its activity field, which onExecDestroy clears.
     */
    public LiveHandler handler;
    public LiveActListener actListener;
    public LiveSpeedListener speedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The player layout becomes the content view, and the three overlays are then inflated
        // into the same content frame, so they are drawn above the player in this order.
        super.onCreate(savedInstanceState);
        playerBind = DataBindingUtil.setContentView(this, R.layout.my_anim);
        ViewGroup content = findViewById(android.R.id.content);
        listBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.list_layout, content, true);
        bottomBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.bottom_layout, content, true);
        loadingBind = DataBindingUtil.inflate(getLayoutInflater(), R.layout.center_load_layout, content, true);
        listBind.getRoot().setVisibility(View.GONE);
        bottomBind.container.setVisibility(View.GONE);
        loadingBind.container.setVisibility(View.GONE);

        handler = new LiveHandler(this);
        chalSelector = new ChalSelector();
        kindAdapter = new KindAdapter();
        listBind.kindList.setAdapter(kindAdapter);
        listBind.kindList.setOnItemSelectedListener(new KindSelectedListener(this));
        listBind.kindList.setOnItemClickListener((parent, view, position, id) -> {
            showKind(position);
            listBind.channelList.requestFocus();
        });
        // The channel list always shows shownKindIndex's channels, so a click plays from that kind
        // even if it is not the playing one.
        listBind.channelList.setOnItemClickListener((parent, view, position, id) -> playChal(shownKindIndex, position));

        playerBind.videoView.setOnInfoListener(new BufferInfoListener(this));
        // Pairs with playChal, which shows the overlay before each new path; the player being
        // prepared hides it.
        playerBind.videoView.setOnPreparedListener(mp -> loadingBind.container.setVisibility(View.GONE));

        actListener = new LiveActListener(this);
        speedListener = new LiveSpeedListener(this);
        // Registered before loadChals submits the scan, so the scan's data-over notice cannot come
        // before a listener is there to forward it.
        VodTaskManager.getInstance().addActListener(actListener);
        VodTaskManager.getInstance().addSpeedListener(speedListener);
        VodTaskManager.getInstance().startSpeedMonitor();
        epgManager = new ChalEpgManager();
        epgManager.epgCache = new ArrayMap<>();
        // The guide listener forwards the list as the message object; the MSG_EPG_READY case later
        // checks it against the cache by reference.
        epgManager.addOnEpgListener(epgs -> handler.obtainMessage(MSG_EPG_READY, epgs).sendToTarget());
        loadChals();
    }

    /**
     * Shows the loading text of the login stub and asks for the kinds and channels.
     */
    public void loadChals() {
        // Inflates the stub only once; later calls reuse the binding kept in loginBind.
        if (!playerBind.viewStub.isInflated()) {
            playerBind.viewStub.getViewStub().inflate();
        }
        if (loginBind == null) {
            loginBind = playerBind.viewStub.getBinding();
        }
        loginBind.getRoot().setVisibility(View.VISIBLE);
        chalSelector.scanTask = new ChalSelector.ScanChalListTask(chalSelector);
        // The future is kept so onExecDestroy can cancel a scan still running.
        chalSelector.scanFuture = VodTaskManager.getInstance().submitTask(chalSelector.scanTask);
    }

    /**
     * The lists are in: fill the kind list, show the default kind and play its default channel,
     * then act on a voice request the intent brought.
     */
    public void onChalsLoaded() {
        // Data-over notices come from the shared task manager for any task. chalsLoaded makes the
        // setup run once, and isReady waits until the selector actually holds the lists.
        if (chalsLoaded || !chalSelector.isReady()) {
            return;
        }
        chalsLoaded = true;
        if (loginBind != null) {
            loginBind.getRoot().setVisibility(View.GONE);
        }
        kindAdapter.setDatas(chalSelector.kinds);
        // showKind runs first so chalAdapter exists for the kind about to play, which lets
        // playChal mark the playing channel in it.
        showKind(chalSelector.kindIndex);
        playChal(chalSelector.kindIndex, chalSelector.chalIndex);

        Bundle extras = getIntent().getExtras();
        // A voice request passed on by another screen arrives as a parsed command and an optional
        // picked title; it is only submitted once the lists are ready to resolve it.
        MeanParser meanParser = extras == null ? null : extras.getParcelable(getString(R.string.speech_mean_parser));
        if (meanParser != null && !TextUtils.isEmpty(meanParser.getTitle())) {
            TitleData titleData = extras.getParcelable(getString(R.string.speech_oth_app_submit_titledata));
            chalSelector.submitSpeechResult(handler, meanParser, titleData);
        }
    }

    /**
     * Fills the channel list with the channels of one kind and marks the playing one.
     */
    public void showKind(int kindIndex) {
        // The kind is looked up by name, so the channels shown follow the selector's name for that
        // index.
        List<Chal> chals = chalSelector.getChalsForKind(chalSelector.getKindName(kindIndex));
        shownKindIndex = kindIndex;
        chalAdapter = new ChalAdapter(chals);
        // Marks the playing channel by name; before anything plays curChal is null and nothing is
        // marked.
        chalAdapter.setCurName(curChal == null ? null : curChal.getName());
        listBind.channelList.setAdapter(chalAdapter);
    }

    /**
     * Plays the channel at chalIndex of the kind at kindIndex and shows its banner.
     */
    public void playChal(int kindIndex, int chalIndex) {
        // updateCurrentChal reads these indexes, so they must be set first; a spoken pick later
        // reads currentKindIndex back in MSG_SPEECH_CHAL.
        chalSelector.kindIndex = kindIndex;
        chalSelector.currentKindIndex = kindIndex;
        chalSelector.chalIndex = chalIndex;
        Chal chal = chalSelector.updateCurrentChal();
        // A missing channel or one with an empty URL returns early: the old stream keeps playing
        // and curChal stays as it was, but the selector's indexes have already moved.
        if (chal == null || TextUtils.isEmpty(chal.getUrl())) {
            return;
        }
        curChal = chal;
        TitleData titleData = new TitleData();
        titleData.setSrcText(chal.getName());
        titleData.setShowName(chal.getName());
        // The playing channel is published app-wide as a TitleData whose source and shown text are
        // both the channel name.
        AppMain.curChal = titleData;

        curPlayUrl = chal.getUrl();
        // The overlay is shown before the new path is set; the prepared or buffering-end callback
        // hides it.
        loadingBind.container.setVisibility(View.VISIBLE);
        playerBind.videoView.setVideoPath(curPlayUrl);
        playerBind.videoView.start();
        playerBind.titleText.setText(chal.getName());

        // The list is refreshed only when it shows the kind that now plays; another kind's list
        // has no row for this channel.
        if (chalAdapter != null && shownKindIndex == kindIndex) {
            chalAdapter.setCurName(chal.getName());
            chalAdapter.notifyDataSetChanged();
        }
        showBottom();
    }

    /**
     * Shows the banner of the playing channel for a few seconds.
     */
    public void showBottom() {
        // The banner title is the channel number, not its name; the name scrolls in the marquee.
        bottomBind.titleText.setText(String.valueOf(curChal.getId()));
        bottomBind.marqueeText.setText(curChal.getName());
        // Clears the last channel's programmes at once, so the old Now and Next are never shown
        // while the new guide loads.
        showNowNext(null);
        // guideDay is set before the fetch, and MSG_EPG_READY reads it with the channel id to pick
        // the guide that still matches. The format gives, for example, "2024.03.05".
        guideDay = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        epgManager.submitTask(epgManager.new EpgFetchTask(String.valueOf(curChal.getId()), guideDay));
        bottomBind.container.setVisibility(View.VISIBLE);
        // Dropping the pending hide restarts the 5000 ms countdown. Zapping every 3 seconds keeps
        // the banner up until 5 seconds after the last zap.
        handler.removeMessages(MSG_HIDE_BOTTOM);
        handler.sendEmptyMessageDelayed(MSG_HIDE_BOTTOM, 5000L);
    }

    /**
     * Fills the banner's Now and Next from a guide of the day: the programme running now and the
     * one after it. No guide leaves them empty.
     */
    public void showNowNext(SparseArray<EpgObj> epgs) {
        String now = "";
        String next = "";
        // The guide timestamps are read as whole seconds, so the clock is cut to seconds too.
        long time = System.currentTimeMillis() / 1000L;
        // The loop does not stop at a match, so if programmes overlap, the last entry holding the
        // current time wins.
        for (int i = 0; epgs != null && i < epgs.size(); i++) {
            // A programme runs from its start up to, but not including, its end. With start 1000,
            // end 2000 and time 1500, entry i is Now and entry i+1 is Next, or Next is empty if i
            // is the last entry.
            if (Long.parseLong(epgs.valueAt(i).getPlayTimestamp()) <= time
                    && time < Long.parseLong(epgs.valueAt(i).getEndTimestamp())) {
                now = epgs.valueAt(i).getTitle();
                next = i + 1 < epgs.size() ? epgs.valueAt(i + 1).getTitle() : "";
            }
        }
        ((TextView) bottomBind.container.findViewById(R.id.bottom_preview_now_body_v)).setText(now);
        ((TextView) bottomBind.container.findViewById(R.id.bottom_preview_next_body_v)).setText(next);
    }

    /**
     * True while the lists are open; onKeyDown then leaves every key but BACK to the default
     * handling.
     */
    public boolean isListShown() {
        return listBind.getRoot().getVisibility() == View.VISIBLE;
    }

    /**
     * Opens the lists on the playing kind with the playing channel focused.
     */
    public void showList() {
        listBind.getRoot().setVisibility(View.VISIBLE);
        // The kind list is moved to the playing kind and the channel list refilled for it before
        // the channel row is selected, because the selection indexes that kind's adapter.
        listBind.kindList.setSelection(chalSelector.kindIndex);
        showKind(chalSelector.kindIndex);
        listBind.channelList.setSelection(chalSelector.chalIndex);
        listBind.channelList.requestFocus();
    }

    public void hideList() {
        listBind.getRoot().setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Until the lists are loaded, every key gets the default handling, so nothing can step or
        // open an empty list.
        if (!chalSelector.isReady()) {
            return super.onKeyDown(keyCode, event);
        }
        if (isListShown()) {
            // While the lists are open, BACK only closes them and does not leave the screen; other
            // keys go to the default handling, which moves focus in the lists.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                hideList();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                startVoice();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                showList();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // UP steps back (-1) and DOWN steps forward (+1) through the playing kind.
                stepChal(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Steps through the playing kind's channels, wrapping at either end.
     */
    public void stepChal(int step) {
        // chalListSize is read as the playing kind's channel count; zero does nothing and avoids a
        // modulo by zero.
        int count = chalSelector.chalListSize;
        if (count > 0) {
            // Adding count keeps the sum non-negative before the modulo. With 10 channels, index 0
            // with step -1 gives (0 - 1 + 10) % 10 = 9, and index 9 with step +1 gives 20 % 10 =
            // 0.
            playChal(chalSelector.kindIndex, (chalSelector.chalIndex + step + count) % count);
        }
    }

    /**
     * Asks the recogniser for a command; the speech engine starts on first use, before the
     * command is handled.
     */
    public void startVoice() {
        SpeechTaskManager manager = SpeechTaskManager.getInstance();
        // The idle task is submitted only when the engine is not running, an executor exists and
        // no earlier start is still pending, so repeated presses cannot queue more than one start.
        if (!manager.isRunning() && manager.singleExecutor != null
                && (manager.initFuture == null || manager.initFuture.isDone())) {
            manager.initFuture = manager.singleExecutor.submit(new SpeechTaskManager.IdleTask(manager, this, handler));
        }
        // Recognition is asked for even while the engine is still starting.
        manager.startVoiceRecognition(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the recogniser's request code counts; a null result intent, as when nothing was
        // returned, is ignored.
        if (requestCode == REQUEST_SPEECH && data != null) {
            SpeechTaskManager.getInstance().startHandleResult(this, ContentType.LIVE, handler,
                    data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS));
        }
    }

    /**
     * A channel number plays that channel; next and previous step through the channels, pause and
     * play hold and resume the player; a search with results asks for their first page; another
     * screen's command opens it. False when nothing fits.
     */
    @Override
    public boolean handleVoiceResult(MeanParser parser, Bundle extra) {
        // A false result makes the handler speak the no-channel phrase, so the guard also covers
        // commands that come before the lists are ready.
        if (parser == null || parser.getMeanType() == null || !chalSelector.isReady()) {
            return false;
        }
        switch (parser.getMeanType()) {
            case MEAN_JUMP_OTH_APP:
                return handleAppLunch(parser, extra);
            case MEAN_NUM_SWITCH:
                // The spoken item index is taken as a channel number, not a list position.
                return playChalById(parser.getItemIndex());
            case MEAN_PLAY_CTRL:
                switch (parser.getPlayCtrlType()) {
                    case UP:
                    case DOWN:
                        // The same direction as the D-pad: UP is the previous channel, DOWN the
                        // next one.
                        stepChal(parser.getPlayCtrlType() == PlayerAction.UP ? -1 : 1);
                        return true;
                    case PAUSE:
                        playerBind.videoView.pause();
                        return true;
                    case PLAY:
                        playerBind.videoView.start();
                        return true;
                    default:
                        return false;
                }
            case MEAN_OPEN:
                // An open command with no found items returns false, and the no-channel reply is
                // spoken.
                if (parser.getItemNum() <= 0) {
                    return false;
                }
                // Searches that are not LIVE queries go to the picture popup and are paged here;
                // LIVE queries keep whatever paging the parser already holds.
                if (!parser.getQueryDBCon().startsWith("LIVE")) {
                    // The picture popup pages live_speech_num_each_page titles, from the first.
                    int pageSize = getResources().getInteger(R.integer.live_speech_num_each_page);
                    parser.setDbLimit(pageSize);
                    // The page count rounds up: 23 items at 10 a page give (23 + 9) / 10 = 3
                    // pages, starting at page 0.
                    parser.setPageNum((parser.getItemNum() + pageSize - 1) / pageSize);
                    parser.setPageIndex(0);
                }
                // Stored before the query is submitted, so the page that comes back can be shown
                // with the command that asked for it.
                meanParser = parser;
                chalSelector.submitTitleQuery(handler, parser);
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the screen a voice command names: the VOD screen or catch-up. Live is this screen.
     */
    @Override
    public boolean handleAppLunch(MeanParser parser, Bundle extra) {
        Class<?> screen;
        try {
            // An unknown or null jump name makes valueOf throw; the catch turns that into false.
            switch (ContentType.valueOf(parser.getJumpAppName())) {
                case LIVE:
                    // Nothing opens for LIVE, since this screen already is live, but the command
                    // still counts as handled.
                    return true;
                case VOD:
                    screen = com.models.vod.newvod.MainActivity.class;
                    // A picked title opens its detail page.
                    TitleData title = extra.getParcelable(getString(R.string.speech_oth_app_submit_titledata));
                    if (title != null) {
                        VODMovie movie = new VODMovie();
                        movie.setMid(title.getMid());
                        movie.setTitle(title.getSrcText());
                        // The title's image is turned into a full URL by the host helper before it
                        // is passed on.
                        movie.setImg(HostUtil.Ins().dataUrl(title.getImg()));
                        extra.putParcelable(getString(R.string.load_datas), movie);
                    }
                    break;
                case PLAYBACK:
                    screen = PlaybackAct.class;
                    break;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            return false;
        }
        // All the command's extras go to the new screen, with the built movie added for the VOD
        // screen.
        startActivity(new Intent(this, screen).putExtras(extra));
        return true;
    }

    /**
     * Plays the channel whose number is given, in the first kind that holds it.
     */
    public boolean playChalById(long number) {
        // Kinds are searched in order and channels in list order, so a channel listed under
        // several kinds plays from the earliest one.
        for (int k = 0; k < chalSelector.kindsSize; k++) {
            List<Chal> chals = chalSelector.getChalsForKind(chalSelector.getKindName(k));
            for (int c = 0; chals != null && c < chals.size(); c++) {
                if (chals.get(c).getId() == number) {
                    playChal(k, c);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a page of found titles: channels in the text list, other titles in the picture grid.
     */
    public void showRecom(Bundle bundle) {
        ArrayList<TitleData> titles = bundle.getParcelableArrayList(getString(R.string.speech_final_page_result));
        if (titles == null || titles.isEmpty() || meanParser == null) {
            return;
        }
        String con = bundle.getString(getString(R.string.speech_query_con));
        View anchor = getWindow().getDecorView();
        // The query condition decides the popup. LIVE results go to the centred text list, whose
        // auto-hide restarts with every page; other results go to the picture grid at the bottom,
        // which has no auto-hide here.
        if (con != null && con.startsWith("LIVE")) {
            if (recomWindow == null) {
                // Each popup is built once, linked to the selector, and reused for later pages;
                // only its parser and data are replaced.
                recomWindow = new RecomWindow(this, handler);
                recomWindow.presenter = chalSelector;
            }
            recomWindow.meanParser = meanParser;
            recomWindow.adapter.loadDatas(titles, -1);
            // A popup already showing just gets the new page and is not shown again.
            if (!recomWindow.popupWindow.isShowing()) {
                recomWindow.popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
            }
            RecomWindow.cancelAutoHide(recomWindow);
            recomWindow.scheduleAutoHide();
        } else {
            if (recomImgWindow == null) {
                recomImgWindow = new RecomImgWindow(this, handler);
                recomImgWindow.presenter = chalSelector;
            }
            recomImgWindow.meanParser = meanParser;
            recomImgWindow.adapter.loadDatas(titles, -1);
            if (!recomImgWindow.popupWindow.isShowing()) {
                recomImgWindow.popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    @Override
    public void onExecDestroy() {
        // The task manager outlives this screen, so its listeners are removed and the speed
        // monitor stopped, or it would keep calling into a closed screen.
        VodTaskManager.getInstance().delActListener(actListener);
        VodTaskManager.getInstance().delSpeedListener(speedListener);
        VodTaskManager.getInstance().stopSpeedMonitor();
        // shutdownNow interrupts guide fetches still running.
        epgManager.netExecutor.shutdownNow();
        epgManager.downloadExecutor.shutdownNow();
        if (chalSelector.scanFuture != null) {
            chalSelector.scanFuture.cancel(true);
        }
        if (recomWindow != null) {
            recomWindow.hideNow();
            recomWindow.adapter.release();
        }
        if (recomImgWindow != null) {
            recomImgWindow.dismiss();
            recomImgWindow.adapter.release();
        }
        // Drops queued messages, and clearing activity makes any message still delivered return at
        // once.
        handler.removeCallbacksAndMessages(null);
        handler.activity = null;
        // The player is released last, after nothing can start or steer it again.
        playerBind.videoView.release();
    }

    /**
     * The screen's messages, on the main thread.
     */
    public static final class LiveHandler extends Handler {
        public LiveAct activity;

        public LiveHandler(LiveAct activity) {
            // Bound to the main looper, so messages sent from worker threads are handled on the UI
            // thread whatever thread built this handler.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_DATA_OVER:
                    activity.onChalsLoaded();
                    break;
                case MSG_SPEECH_CHAL:
                    // The selector's indexes were set by the voice task; they are passed back
                    // through playChal so the player, banner and list follow.
                    activity.playChal(activity.chalSelector.currentKindIndex, activity.chalSelector.chalIndex);
                    break;
                case MSG_SPEECH_RESULT:
                    MeanParser parser = msg.getData().getParcelable(activity.getString(R.string.speech_mean_parser));
                    // A command that fits nothing here makes the speech manager say the no-channel
                    // phrase.
                    if (!activity.handleVoiceResult(parser, msg.getData())) {
                        SpeechTaskManager.getInstance().toAsrTask(activity.getString(R.string.speech_nono_chal));
                    }
                    break;
                case MSG_SPEECH_PAGE:
                    // The found page is translated on the task manager before it is shown; the
                    // future is kept in the selector.
                    activity.chalSelector.translateFuture = VodTaskManager.getInstance().submitTask(
                            new ChalSelector.TitleTranslateTask(activity, this, msg.getData()));
                    break;
                case MSG_SPEECH_TRANSLATED:
                    activity.showRecom(msg.getData());
                    break;
                case MSG_SPEECH_SPEAK:
                    SpeechTaskManager.getInstance().toAsrTask(
                            msg.getData().getString(activity.getString(R.string.speech_final_speak)));
                    break;
                case MSG_SPEECH_OTH_APP:
                    // Another screen's command asked for by the selector; its result is ignored
                    // because nothing is spoken when it fails.
                    activity.handleAppLunch((MeanParser) msg.getData().getParcelable(
                            activity.getString(R.string.speech_mean_parser)), msg.getData());
                    break;
                case MSG_HIDE_BOTTOM:
                    activity.bottomBind.container.setVisibility(View.GONE);
                    break;
                case MSG_EPG_READY:
                    // Only the playing channel's guide of the day: a fetch for a channel zapped
                    // past can land after it.
                    if (msg.obj == activity.epgManager.getCachedEpg(String.valueOf(activity.curChal.getId()), activity.guideDay)) {
                        activity.showNowNext((SparseArray<EpgObj>) msg.obj);
                    }
                    break;
                case MSG_SPEED:
                    // The same speed text fills the banner subtitle and the buffering overlay, so
                    // it can be seen whichever of them is up.
                    activity.bottomBind.subtitleText.setText((String) msg.obj);
                    activity.loadingBind.titleText.setText((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * Hands the end of the channel scan to the main thread.
     */
    public static final class LiveActListener extends OnSimpleActListener {
        public final LiveAct activity;

        public LiveActListener(LiveAct activity) {
            this.activity = activity;
        }

        @Override
        public void onGetDataOver() {
            // Only a notice is sent, with no data; onChalsLoaded checks the selector's state
            // itself, so notices from other tasks are harmless.
            activity.handler.sendEmptyMessage(MSG_DATA_OVER);
        }
    }

    /**
     * Forwards the task manager's speed reports as MSG_SPEED messages, carrying the text unchanged
     * as the message object.
     */
    public static final class LiveSpeedListener implements OnSpeedListener {
        public final LiveAct activity;

        public LiveSpeedListener(LiveAct activity) {
            this.activity = activity;
        }

        @Override
        public void onSpeed(String speed) {
            activity.handler.obtainMessage(MSG_SPEED, speed).sendToTarget();
        }
    }

    /**
     * Focusing a kind shows its channels.
     */
    public static final class KindSelectedListener implements AdapterView.OnItemSelectedListener {
        public final LiveAct activity;

        public KindSelectedListener(LiveAct activity) {
            this.activity = activity;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The kind already shown is not reloaded, so the channel list keeps its adapter and
            // selection when focus comes back to that kind.
            if (position != activity.shownKindIndex) {
                activity.showKind(position);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Shows the buffering overlay while the player buffers.
     */
    public static final class BufferInfoListener implements IMediaPlayer.OnInfoListener {
        public final LiveAct activity;

        public BufferInfoListener(LiveAct activity) {
            this.activity = activity;
        }

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Only buffering start and end change the overlay; other infos are still reported as
            // handled by returning true.
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                activity.loadingBind.container.setVisibility(View.VISIBLE);
            } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                activity.loadingBind.container.setVisibility(View.GONE);
            }
            return true;
        }
    }
}
