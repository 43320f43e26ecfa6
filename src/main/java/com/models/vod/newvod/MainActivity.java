/*
 * Hosts the video-on-demand pages in one activity and routes remote keys and voice results between
 * them. onCreate reads the launching intent to pick the first page: the home page when the
 * main-state extra is present, otherwise a hot list, search, category or detail page chosen from
 * the parcelled kind or movie. Menu and search keys start voice recognition; its matches come back
 * through onActivityResult and go to the speech manager with this activity's handler, and the
 * resulting messages reach MainHandler, which calls handleVoiceResult, handleItemClick or
 * handleAppLunch. Back presses are judged against the page stack kept by the shared ActionBroker,
 * and leaving the last page releases the broker and the loader's listener lists before finishing.
 */
package com.models.vod.newvod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.android.super7.R;
import com.vallarex.ListUpdateTask;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.renbevia.live.LiveAct;
import com.renbevia.playback.PlaybackAct;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;

import app.vod.ui.JujiCategoryAdapter;
import app.fragment.BaseViewFragment;
import helpers.ActionBroker;
import ui.ViewUtils;
import app.home.DetailFragment;
import app.home.HomeFragment;
import app.home.HotMoviesFragment;
import app.home.PlayerFocusTask;
import app.home.VodMainFragment;
import app.home.VodSearchFragment;
import app.vod.loader.VodLoader;
import speech.SpeechTaskManager;
import app.vod.tasks.VodTaskManager;
import app.voice.ContentType;
import app.speech2.SpeechResultFragment;

public class MainActivity extends BaseActivity {
    private final static String TAG = "WinTV31/Vod/Main";
    /**
     * Created in onCreate, so getParentHandler returns null before then; it is also given to the
     * speech manager so that voice replies come back to this activity.
     */
    private MainHandler mHandler;
    private Bundle othAppBundle;
    private View contentV;
    private UsrInfo usrInfo;
    private VodTaskManager exActer;

    @Override
    public Handler getParentHandler() {
        return mHandler;
    }

    /**
     * Set in onCreate for the category and default cases; in the movie case it is built too, but
     * the detail page is the one shown.
     */
    private VodMainFragment mainKindFragment;


    /**
     * Receives the voice results: 41 the parsed utterance, 44 a tip to show, 45 a chosen title
     * that belongs to another screen. The activity's hooks get each first.
     */
    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive while the handler has no activity are dropped.
            if (activity == null) {
                return;
            }
            Bundle data = msg.getData();
            // Every message kind reads the parser from the same key, and it may be null;
            // handleVoiceResult then returns false, which leads to the fallback string below.
            MeanParser parser = data.getParcelable(activity.getString(R.string.speech_mean_parser));
            switch (msg.what) {
                case 41:
                    if (!activity.handleVoiceResult(parser, data)) {
                        SpeechTaskManager.getInstance().toAsrTask(activity.getString(R.string.speech_nono_chal));
                    }
                    break;
                case 44:
                    SpeechTaskManager.getInstance().toAsrTask(data.getString(activity.getString(R.string.speech_final_speak)));
                    break;
                case 45:
                    TitleData titleData = data.getParcelable(activity.getString(R.string.speech_oth_app_submit_titledata));
                    // handleItemClick gets the chosen title first; only when it declines is the
                    // same parser and bundle passed on to handleAppLunch.
                    if (!activity.handleItemClick(titleData, parser)) {
                        activity.handleAppLunch(parser, data);
                    }
                    break;
            }
        }
    }

    /**
     * Acts on a voice result: another screen opens, the found titles show in the results page,
     * or the page on screen takes a player command or a number. False when nothing fits.
     */
    @Override
    public boolean handleVoiceResult(MeanParser parser, Bundle extra) {
        if (parser == null) {
            return false;
        }
        // The page in the main container decides whether player and number commands can be taken.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        switch (parser.getMeanType()) {
            case MEAN_JUMP_OTH_APP:
                return handleAppLunch(parser, extra);
            case MEAN_OPEN:
                // An open request with no matched items, a count of zero or below, is reported as
                // not handled, so the caller falls back.
                if (parser.getItemNum() <= 0) {
                    return false;
                }
                changeFragment(new SpeechResultFragment(parser, null));
                return true;
            case MEAN_PLAY_CTRL:
            case MEAN_NUM_SWITCH:
                // Only pages derived from BaseViewFragment take these commands; any other page, or
                // an empty container, gives false.
                if (!(shown instanceof BaseViewFragment)) {
                    return false;
                }
                ((BaseViewFragment) shown).onParserReady(parser);
                return true;
            default:
                return false;
        }
    }

    /**
     * Starts the screen named by the parser's jump target, chosen by the position of that name in
     * ContentType: positions 1, 2 and 3 open the live screen, this activity class again and the
     * playback screen, and any other position starts nothing yet still returns true. An unknown or
     * null name makes valueOf throw, which is caught and reported as false, as is a null parser.
     */
    @Override
    public boolean handleAppLunch(MeanParser par, Bundle bundle) {
        try {
            ActionBroker cf = ActionBroker.getInstance();
            final int now = cf.fragmentCount;
            // With exactly one page open, the broker is released for this activity before the
            // other screen starts.
            if (now == 1) {
                cf.release(this);
            }
            switch (ContentType.valueOf(par.getJumpAppName()).ordinal()) {
                case 1:
                    launchActivity(LiveAct.class, bundle);
                    break;
                case 2:
                    // The parser taken from the bundle is only logged; the whole bundle is passed
                    // on unchanged.
                    Parcelable mean = bundle.getParcelable(getString(R.string.speech_mean_parser));
                    MLog.i(TAG, "execSpeech MEAN " + mean);
                    launchActivity(MainActivity.class, bundle);
                    break;
                case 3:
                    launchActivity(PlaybackAct.class, bundle);
                    break;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Extras are copied only from a non-null bundle, and request code 0 keeps these results apart
     * from the speech code checked in onActivityResult.
     */
    public final void launchActivity(Class<?> clz, Bundle bundle) {
        Intent inte = new Intent(this, clz);
        if (bundle != null)
            inte.putExtras(bundle);
        startActivityForResult(inte, 0);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.d(TAG, "onActivityResult " + data + " requestCode " + requestCode);
        // 65534: request code of the speech recognition screen
        if (requestCode == 65534 && data != null) {
            // The list is null when the result carries no matches, and it is passed on as is.
            final ArrayList matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Tagging the matches as VOD and handing over mHandler sends the replies to
            // MainHandler.
            SpeechTaskManager.getInstance().startHandleResult(this, ContentType.VOD, mHandler, matches);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_activity_main);
        mHandler = new MainHandler(this);
        MLog.d(TAG, "onCreate " + this);
        enableAutoStart(false);
        execDNS(false);

        // Clears the background of the content view and of each ancestor, walking up parents until
        // one is null.
        View view = findViewById(android.R.id.content);
        contentV = view;
        while (view != null) {
            view.setBackgroundResource(0);
            view = (View) view.getParent();
        }

        Intent inte = getIntent();
        // The presence of this extra alone selects the home page; its text is not otherwise used.
        String vodState = inte.getStringExtra(getString(R.string.vod_main));
        vodState = inte.getStringExtra(getString(R.string.vod_main));

        // Without it, the page comes from the load_datas parcelable: a kind, a movie, or anything
        // else, including nothing.
        if (vodState == null) {
            Object obj = inte.getParcelableExtra(getString(R.string.load_datas));
            if (obj instanceof VODKind) {
                VODKind vkind = (VODKind) obj;
                int kid = vkind.getKid();
                // pid marking the hot movies list
                if (vkind.getPid() == 2147483646) {
                    // The pid test comes first, so a kind that carries both markers opens the hot
                    // list.
                    super.changeFragment(new HotMoviesFragment(vkind));
                // kid marking the search page
                } else if (kid == 2147483645) {
                    super.changeFragment(new VodSearchFragment());
                } else {
                    mainKindFragment = new VodMainFragment(vkind);
                    super.changeFragment(mainKindFragment);
                }
            } else if (obj instanceof VODMovie) {
                VODMovie movie = (VODMovie) obj;
                mainKindFragment = new VodMainFragment(null);
                // The movie opens straight into its detail page.
                final DetailFragment detailFragment = DetailFragment.newInstance(this, movie);
                changeFragment(detailFragment);
            } else {
                // No recognised parcelable: the category page with no kind.
                mainKindFragment = new VodMainFragment(null);
                super.changeFragment(mainKindFragment);
            }
        } else {
            super.changeFragment(new HomeFragment());
        }
    }

    /**
     * Releases the broker for this activity, empties both listener lists of the shared VodLoader
     * and sets them to null, then finishes; the null checks let a second call pass.
     */
    @Override
    public final void onExecDestroy() {
        MLog.d(TAG, "execExDestroy");
        ActionBroker.getInstance().release(this);
        VodLoader loader = VodLoader.getInstance();
        ArrayList cacheList = loader.kindListeners;
        if (cacheList != null) {
            cacheList.clear();
            loader.kindListeners = null;
        }
        ArrayList dataList = loader.movieListeners;
        if (dataList != null) {
            dataList.clear();
            loader.movieListeners = null;
        }
        finish();
    }

    @Override
    public final void onExecStop() {
        MLog.d(TAG, "execExStop");
    }

    /**
     * Network changes are ignored on this screen.
     */
    @Override
    public final void onNetworkChanged(boolean t) {
    }

    /**
     * Back is first offered to a detail page playing full screen, which consumes it and returns
     * true; otherwise back on the last open page stops and destroys the activity. Key 217, menu
     * and search start voice recognition, and every path except the full-screen one ends in the
     * base class's result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        MLog.i(TAG, "onKeyDown " + event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ActionBroker cf = ActionBroker.getInstance();
                final int nowIndex = cf.fragmentCount;
                // The broker's fragments list holds the open fragments, and fragmentCount is one past
                // the last of them; index 0 means none is open.
                final BaseViewFragment bv = nowIndex == 0 ? null : (BaseViewFragment) ((ArrayList) cf.fragments).get(nowIndex - 1);
                MLog.i(TAG, "onKeyBack " + bv);
                if (bv instanceof DetailFragment) {
                    DetailFragment detail = (DetailFragment) bv;
                    // the player fills the screen: leave full screen or close the shown panel
                    if (detail.playRoot.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        // With neither the control bar nor the menu shown, back leaves full
                        // screen: the episode list is moved to the playing episode's page and
                        // focus is set before the player shrinks.
                        if (!detail.ctrlRoot.isShown() && !detail.menuRoot.isShown()) {
                            int playPos = detail.movie.getPlayPos();
                            // category index of the playing episode
                            int category = playPos / 40;
                            JujiCategoryAdapter categoryAdapter = detail.pageAdapter;
                            // The page is switched only when it differs; for example playPos 85
                            // gives page 2 while page 0 is selected, so page 2 becomes the source,
                            // the episode selection is cleared with -1 and the listener is told.
                            // Math.max keeps a page below 0 from reaching the listener.
                            if (categoryAdapter.selectedIndex != category) {
                                detail.pageAdapter.setSrcSelIndex(category);
                                detail.pageAdapter.setSelIndex(-1);
                                detail.episodeAdapter.notifyDataSetChanged();
                                DetailFragment.KindListener categoryListener = detail.kindListener;
                                if (categoryListener != null) {
                                    categoryListener.onIndexChanged(Math.max(category, 0));
                                }
                            }
                            // When the list lets its children take focus, focus leaves the player
                            // and a list task for the playing position is posted to the list's
                            // queue, so it runs after this key event.
                            if (detail.downListRoot.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS) {
                                ViewUtils.changeFocus(detail.playRoot, false, false);
                                detail.downListRoot.post(new ListUpdateTask(detail, playPos, 4));
                            } else {
                                // Otherwise focus goes back to the last clicked view, unless that
                                // is the player or there is none, in which case the player keeps
                                // it.
                                View lastFocus = detail.lastClickedView;
                                if (lastFocus != null && lastFocus != detail.playRoot) {
                                    Utils.changeViewFocus(lastFocus, true, true);
                                    ViewUtils.changeFocus(detail.playRoot, false, false);
                                } else {
                                    ViewUtils.changeFocus(detail.playRoot, true, true);
                                }
                            }
                            detail.setFullScreen(false);
                        } else if (detail.menuRoot.isShown()) {
                            // An open menu is hidden and focus is handed back to the player by a
                            // posted task; the player stays full screen.
                            detail.menuRoot.setVisibility(View.INVISIBLE);
                            detail.playRoot.post(new PlayerFocusTask(detail, 0));
                        } else if (detail.ctrlRoot.getVisibility() == View.VISIBLE) {
                            // With the control bar visible, message 40 goes to the detail page's
                            // handler and the key is consumed.
                            Utils.sendMsg(detail.handler, 40);
                        }
                        return true;
                    }
                }
                // With more than one page open, back is left to the base class.
                if (ActionBroker.getInstance().fragmentCount == 1) {
                    execStop();
                    execDestroy();
                }
                break;
            case 217:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                // Recognition starts only while the speech manager reports it is running.
                if (SpeechTaskManager.getInstance().isRunning()) {
                    SpeechTaskManager.getInstance().startVoiceRecognition(this);
                } else {
                    String tip = getString(R.string.speech_not_work_no_init_over);
                    TextUtils.isEmpty(tip);
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

}
