/*
 * Runs the detail page for one VOD title: metadata text, an embedded IjkVideoView player that can
 * grow to full screen, a strip of episode pages and a grid of episodes, all driven by TV remote
 * keys, clicks and voice commands. onCreate builds the handler and listener objects, and initViews
 * binds the views and starts loading the detail. MSG_SHOW_DETAIL fills the text from the local
 * database and sends MSG_UPDATE_JI, which requests a play url. A MSG_CLEAR_DATAS message carrying
 * that url resets the controls and starts the player. The player callbacks then drive loading,
 * progress saving and a 30 s watchdog (MSG_PLAY_ERROR) that switches host and reloads. Every
 * nested class reaches the fragment's public fields through a host reference, which teardown sets
 * to null so late callbacks return early.
 */
package app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.coorchice.library.SuperTextView;
import com.vallarex.live.DeferredActionRunnable;
import com.rendara.data.UsrInfo;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.views.MSeekBar;
import com.models.vod.views.medias.IjkVideoView;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;
import com.utils.AppMain;
import com.views.MarqueeTextView;
import com.melmeria.datas.MeanParser;

import app.vod.ui.JujiCategoryAdapter;
import app.vod.ui.JujiEpisodeAdapter;
import app.vod.ui.MenuAdapter;
import app.vod.ui.SubMenuAdapter;
import util.StringUtils;
import app.ui.JujiItemSpacing;
import app.ui.RightOffsetSpacing;
import app.fragment.BaseViewFragment;
import helpers.ActionBroker;
import helper.PlayerPrefs;
import ui.ViewUtils;
import app.listeners.OnItemEventListener;
import app.listeners.OnSeekProgressListener;
import app.vod.loader.VodLoader;
import speech.SpeechTaskManager;
import app.vod.store.VodDatabaseManager;
import subconfig.SubtitleConfig;
import subload.Analytics;
import app.subtitle3.SubtitleWindow;
import app.vod.tasks.VodTaskManager;
import app.voice.PlayerAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * State lives in public fields so the nested static listener classes can read and write it through
 * their host reference instead of being inner classes.
 */
public final class DetailFragment extends BaseViewFragment
{
    private static final String TAG = "DetailFragment";
    /**
     * Zero used in three roles: the "no drawable" argument to showSeekIcon, a reset play progress,
     * and the lower bound for a page index.
     */
    public static final int NONE = 0;

    /**
     * When true, MSG_SEND_SEEK_POS resumes playback after a seek bar jump even if the pause icon
     * is hidden, then clears the flag; onCreate starts it false.
     */
    public AtomicBoolean seekPending;

    /**
     * pageAdapter lists pages of 40 episodes in upList; episodeAdapter lists the episodes of the
     * selected page in the 10-column downList grid.
     */
    public JujiCategoryAdapter pageAdapter;
    public JujiEpisodeAdapter episodeAdapter;

    public TextView ctrlTitleView, introView;
    public TextView langView, areaView, durationView , directorView, actorView;
    public TextView loadSpeedView, playTipsView;

    public RecyclerView upList, downList;

    public Button aspectButton, fullScreenButton, decoderButton, favButton;

    public LinearLayout episodeRoot, loadRoot;
    public FrameLayout playRoot;
    public FrameLayout upListRoot, downListRoot;

    public KindListener kindListener;
    public EpisodeListener episodeListener;

    /**
     * Set to 10 in initViews to match the GridLayoutManager span; EpisodeListener uses it to
     * detect the first row and the end of a row.
     */
    public int episodesPerRow;

    /**
     * movie comes from the fragment arguments, movieUrl is replaced by each MSG_CLEAR_DATAS and
     * carries the play progress, and movieDetail is set by MSG_SHOW_DETAIL from the database.
     */
    public VODMovie movie;
    public VODMovieUrl movieUrl;
    public VODMovieDetail movieDetail;
    /**
     * Target of a pending seek in milliseconds; 30 s steps from keys, clicks or voice change it,
     * and MSG_APPLY_SEEK applies it 500 ms after the last step, so quick repeated presses add up.
     */
    public int seekPosition;
    /**
     * durationMs caps forward seeks and drives saveProgress; durationSeconds is the same value in
     * seconds; both are set in onPrepared.
     */
    public int durationMs;
    public int durationSeconds;
    /**
     * Set by MSG_PLAY_ERROR and cleared by the next MSG_CLEAR_DATAS after it has called
     * switchNextDataHost once.
     */
    public boolean switchHostPending;
    public String totalTimeText;
    /**
     * Duration used to scale the seek bar; onPrepared sets it before the seek bar max, and
     * updateSeekBar does nothing while it is 0.
     */
    public long durationMs2;

    public IjkVideoView videoView;

    public VodLoader playbackHelper;
    public MessageHandler handler;
    public ClickListener clickListener;
    public KeyListener keyListener;
    public CompletionListener completionListener;
    public PreparedListener preparedListener;
    public InfoListener infoListener;
    public ErrorListener errorListener;

    public HostUtil hostUtil;
    public TokenListener tokenListener;
    /**
     * Recorded by each MSG_CLEAR_DATAS. While it is true the player is not started, and
     * TokenListener.onToken uses it to reload the episode once headers are available.
     */
    public final AtomicBoolean tokenExpired = new AtomicBoolean(false);

    public SubMenuAdapter subMenuAdapterView;
    public MenuAdapter menuAdapterView;

    /**
     * Sized to the menu entries shown; slot 0 holds the play position when the title has more than
     * one play url.
     */
    public Integer[] menuIndexes;

    /**
     * Local favourite toggle set from the movie in MSG_SHOW_DETAIL and flipped by the fav button;
     * onFragmentDestroy pushes a refresh only if it differs from movie.getIsFav().
     */
    public boolean isFav;
    public boolean fullScreen;
    /**
     * Gates playOrPause, clicks on the video, seek bar drags and the progress refresh loop; in
     * this class only the full-screen button click sets it to true.
     */
    public boolean controlsEnabled;
    /**
     * True from onPrepared until stopPlayback, an error or completion; voice seek commands, the
     * full-screen button and onResume check it.
     */
    public boolean isPrepared;
    /**
     * Captured in onStart before super.onStart(); TokenListener reloads the episode once when it
     * is set.
     */
    public boolean hiddenOnResume;
    /**
     * Records the view of the latest click handled by ClickListener.
     */
    public View lastClickedView;

    /**
     * Runnable that re-enables focus in playRoot and shows the control bar.
     */
    public CtrlHider ctrlHider;

    public SubtitleWindow subtitleMenu;
    public SubtitleListener subtitleSelectListener;
    public SimpleSubtitleView subtitleView;
    public String subtitleUrl;
    public SeekListener seekListener;

    public FrameLayout scrollRoot;
    public MarqueeTextView marqueeView;

    public AppCompatTextView currentTimeView;
    public AppCompatImageView ctrlOpIcon;
    public AppCompatTextView endTimeView;

    public SuperTextView subtitleToggle, ratioToggle, decoderToggle;

    public MSeekBar seekBar;
    public LinearLayout menuRoot;
    public RelativeLayout ctrlRoot;

    public HorizontalGridView menuGrid, subMenuGrid;

    public AppCompatImageButton playButton, rewindButton, forwardButton, downButton;

    public ImageView opIcon;

    public TextView titleView;

    /**
     * The movie is stored under the string resource load_datas, the same key onCreate and
     * MSG_CLEAR_DATAS read.
     */
    public static DetailFragment newInstance(Context context, VODMovie datas)
    {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(context.getString(R.string.load_datas), datas);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds the voice_start flag beside the movie; both keys are string resources resolved through
     * the given context.
     */
    public static DetailFragment newInstanceWithVoice(Context context, VODMovie vodMovie, boolean voiceStart)
    {
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putBoolean(context.getString(R.string.voice_start), voiceStart);
        args.putParcelable(context.getString(R.string.load_datas), vodMovie);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called on every click, key press and buffering end. While the control bar is visible and the
     * pause icon is hidden, it queues MSG_HIDE_CTRL 8 s later.
     */
    public static void checkCtrlSeek(DetailFragment fragment)
    {
        MLog.d(TAG, "checkCtrlSeek");
        View root = fragment.ctrlRoot;
        if (null != root && root.isShown() && !fragment.ctrlOpIcon.isShown())
        {
            Utils.sendMsg(fragment.handler, MessageHandler.MSG_HIDE_CTRL, 8000L);
        }
    }

    /**
     * The button label names the mode the next press switches to. A label equal to res_21_9 sets
     * mode 6 and relabels to res_16_9, and the reverse holds for res_16_9. Any other text changes
     * nothing.
     */
    public static void toggleAspectRatio(DetailFragment fragment, String text)
    {
        // 6 is the 21:9 mode, 4 the 16:9 mode
        if (text.equals(AppMain.res().getString(R.string.res_21_9)))
        {
            fragment.setAspectRatio(6);
            fragment.aspectButton.setText(R.string.res_16_9);
        }
        else if (StringUtils.equalsRes(R.string.res_16_9, text))
        {
            fragment.setAspectRatio(4);
            fragment.aspectButton.setText(R.string.res_21_9);
        }
    }

    /**
     * Goes through the handler as MSG_LOADING with a Boolean obj, so the overlay and speed task
     * change on the handler's thread.
     */
    public static void showLoading(DetailFragment host, boolean bl) {
        Utils.sendMsg(host.handler, Boolean.valueOf(bl), MessageHandler.MSG_LOADING);
    }

    @Override
    public final int getLayoutId()
    {
        return R.layout.vod_detail_page;
    }

    /**
     * Stops and releases the player while the views still exist, detaches the subtitle listener
     * and releases the subtitle view. It then drops the view references and resets fullScreen so a
     * recreated view starts windowed.
     */
    @Override
    public final void onDestroyView()
    {
        // Hiding first also cancels the pending hide and progress messages, while ctrlRoot and
        // menuRoot are still bound.
        showOrHideCtrl(false, false, false);
        if (null != videoView)
        {
            // stop(true) comes before release(); the field is then nulled so onFragmentDestroy
            // skips a second release.
            videoView.stop(true);
            videoView.release();
            videoView = null;
        }

        if (null != subtitleMenu)
        {
            if (null != subtitleSelectListener)
            {
                subtitleMenu.delListener(subtitleSelectListener);
            }
        }

        if (null != subtitleView)
        {
            subtitleView.release();
        }

        // Setting the runnable's host to null makes any queued run() return at its null check.
        if (null != ctrlHider)
        {
            ctrlHider.host = null;
            ctrlHider = null;
        }
        if (null != playRoot)
        {
            playRoot.removeCallbacks(ctrlHider);
        }

        seekBar = null;
        playButton = null;
        currentTimeView = null;
        ctrlOpIcon = null;
        endTimeView = null;

        ctrlRoot = null;

        introView = null;
        durationView = null;
        areaView = null;
        langView = null;
        titleView = null;

        playRoot = null;

        fullScreen = false;

        contentView = null;

        IjkMediaPlayer.native_profileEnd();

        super.onDestroyView();
    }

    /**
     * The subtitle listener is attached only between onResume and onPause, so selections made
     * while paused are not delivered.
     */
    @Override
    public final void onPause()
    {
        super.onPause();

        if (null != subtitleMenu)
        {
            if (null != subtitleSelectListener) {
                subtitleMenu.delListener(subtitleSelectListener);
            }
        }
    }

    /**
     * Re-attaches the subtitle listener and restarts the marquee when its container is visible.
     */
    @Override
    public final void onResume()
    {
        super.onResume();
        MLog.d(TAG, "onResume");

        if (null != subtitleMenu && null != subtitleSelectListener)
        {
            subtitleMenu.addListener(subtitleSelectListener);
        }

        // Checks visibility as well as isShown() because isShown() is false while any ancestor is
        // hidden.
        if ((null != scrollRoot) && (scrollRoot.isShown() || View.VISIBLE == scrollRoot.getVisibility()))
        {
            if (null != marqueeView) {
                marqueeView.startScroll();
            }
        }
        // Returning with a prepared player reopens the same url at the saved progress; relative
        // urls use the current VOD host.
        if (isPrepared)
        {
            String url = movieUrl.getUrl();
            videoView.setVideoPath(url.startsWith("http") ? url : String.format("%s%s", HostUtil.Ins().getCurVodHost(), url));
            videoView.seekTo(movieUrl.getPlayProgress());
            videoView.start();
        }
    }

    /**
     * Registers the token listener with VodTaskManager on each start; onFragmentStop removes it
     * again.
     */
    @Override
    public final void onStart()
    {
        // The hidden state is captured before super.onStart() can change it; TokenListener uses it to
        // reload once a token is available.
        hiddenOnResume = isHidden();
        super.onStart();
        // Created once and reused, because onFragmentStop removes this same instance.
        if (null == tokenListener)
        {
            tokenListener = new TokenListener(this);
        }
        VodTaskManager.getInstance().addActListener(tokenListener);
        // A token that is already valid is handled at once, so headers are applied and any blocked
        // reload is triggered without waiting for a token event.
        if (!UsrInfo.Ins().tokenExpired())
        {
            tokenListener.onToken();
        }
        // Detail loading is retried on start only while no detail has arrived; the result comes
        // back through the handler.
        if (null == movieDetail && null != movie)
        {
            VodTaskManager.getInstance().loadMovieDetail(getContext(), movie, handler);
        }
    }

    /**
     * Builds the handler, listeners and adapters before any view exists, because initViews
     * attaches these same objects to the views.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Each helper gets this fragment as host; onFragmentDestroy later sets those references to
        // null.
        handler = new MessageHandler(this);
        playbackHelper = VodLoader.getInstance();
        clickListener = new ClickListener(this);
        keyListener = new KeyListener(this);
        kindListener = new KindListener(this);
        episodeListener = new EpisodeListener(this);
        subtitleSelectListener = new SubtitleListener(this);
        ctrlHider = new CtrlHider(this);
        seekListener = new SeekListener(this);

        // Arguments are optional; without them movie stays null and no detail load starts.
        Bundle args = getArguments();
        if (null != args)
        {
            args.getBoolean(getString(R.string.voice_start));
            movie = args.getParcelable(getString(R.string.load_datas));
        }

        subtitleMenu = new SubtitleWindow(getContext());
        hostUtil = HostUtil.Ins();

        // Fresh flag per fragment instance; see the field comment.
        seekPending = new AtomicBoolean(false);

        pageAdapter = new JujiCategoryAdapter(getContext());
        episodeAdapter = new JujiEpisodeAdapter(getContext());

        // The adapters report item clicks, keys and selection changes to KindListener and
        // EpisodeListener.
        pageAdapter.addRvItemListener(kindListener);
        episodeAdapter.addRvItemListener(episodeListener);

        preparedListener = new PreparedListener(this);
        infoListener = new InfoListener(this);
        errorListener = new ErrorListener(this);
        completionListener = new CompletionListener(this);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs the final teardown. It cancels the speed task, unregisters from ActionBroker, persists
     * a changed favourite, saves unfinished progress and releases the player. It then sets every
     * helper's host to null so callbacks still queued become no-ops. movie must still be non-null
     * on entry because it is read before being cleared.
     */
    @Override
    public final void onFragmentDestroy()
    {
        // Stops the speed polling that MSG_LOADING may have started.
        VodTaskManager.getInstance().cancelSpeedTask();
        ActionBroker.getInstance().unregister(this);
        // Example: the movie was not a favourite and the button was pressed once, so isFav is true
        // and a refresh is started with the new state.
        if (isFav != movie.getIsFav())
        {
            VodTaskManager.getInstance().startMovieRefresh(getContext(), null, movie, -1, isFav, true, null);
        }

        if (null != subtitleMenu)
        {
            subtitleMenu.onDestroy();
            subtitleMenu = null;
        }

        // Progress is kept only when it is below the total. Before onPrepared both are 0, and 0 <
        // 0 is false, so nothing is written.
        if (null != movieUrl && movieUrl.getPlayProgress() < movieUrl.getPlayTotalProgress()) {
            VodDatabaseManager.getInstance().saveMovieUrl(movieUrl);
        }

        // Skipped when onDestroyView already released and nulled the player.
        if (null != videoView)
        {
            videoView.release();
            videoView = null;
        }

        movieUrl = null;
        movie = null;

        // Passing null removes every pending message and posted runnable, which ends the 30 s save
        // and watchdog loops.
        if (null != handler)
        {
            handler.removeCallbacksAndMessages(null);
            handler.host = null;
            handler = null;
        }

        // Each helper keeps its own host reference, so each one is cleared separately.
        if (null != tokenListener)
        {
            tokenListener.host = null;
            tokenListener = null;
        }

        if (null != clickListener)
        {
            clickListener.host = null;
            clickListener = null;
        }

        if (null != keyListener)
        {
            keyListener.host = null;
            keyListener = null;
        }

        // Detaches the listener and empties the page list before dropping the adapter.
        if (null != pageAdapter)
        {
            pageAdapter.delVodKindListener(kindListener);
            pageAdapter.clearAll();
            pageAdapter.unbindView();
            pageAdapter = null;
        }

        if (null != episodeAdapter)
        {
            episodeAdapter.delVodKindListener(episodeListener);
            episodeAdapter.unbindView();
            episodeAdapter = null;
        }

        if (null != kindListener)
        {
            kindListener.host = null;
            kindListener = null;
        }
        if (null != episodeListener)
        {
            episodeListener.release();
            episodeListener = null;
        }

        if (null != subtitleSelectListener)
        {
            subtitleSelectListener.host = null;
            subtitleSelectListener = null;
        }
    }

    /**
     * Saves progress before stopping, because saveProgress only reads a position while the player
     * is still playing.
     */
    @Override
    public final void onFragmentStop()
    {
        // Reads the live position; after stopPlayback isPlaying() is false and nothing would be
        // saved.
        saveProgress();
        stopPlayback();

        // Matches the registration in onStart.
        VodTaskManager.getInstance().delActListener(tokenListener);

        if ((null != scrollRoot) &&
                (scrollRoot.isShown() || View.VISIBLE == scrollRoot.getVisibility())) {
            if (null != marqueeView) {
                marqueeView.stopScroll();
            }
        }
        // Cancels detail and url requests still running on the shared VodLoader so their results
        // do not arrive for a stopped fragment.
        if (null != playbackHelper)
        {
            playbackHelper.cancelMovieDetails();
            playbackHelper.cancelMovieUrl();
        }
    }

    /**
     * Handles a parsed voice command. Every branch that cannot act answers with a spoken tip
     * through SpeechTaskManager.toAsrTask.
     */
    @Override
    public final void onParserReady(MeanParser meanParser)
    {
        // A null parse result is ignored without any spoken reply.
        if (null == meanParser)
        {
            return;
        }

        SpeechTaskManager ins;
        switch (meanParser.getMeanType())
        {
            // Episode numbers are spoken 1-based and stored 0-based.
            case MEAN_NUM_SWITCH:
                if (null == movieDetail)
                {
                    ins = SpeechTaskManager.getInstance();
                    String speechTips = getString(R.string.speech_wait_get_cur_data_tips);
                    ins.toAsrTask(speechTips);
                } else {
                    // Example: "episode 3" gives index 2. A spoken 0 gives -1, which is clamped to
                    // 0.
                    long itemIndex = meanParser.getItemIndex();
                    int dsjPos = (int) (itemIndex - 1);
                    if (dsjPos < 0) {
                        dsjPos = 0;
                    }
                    // With 5 play urls, index 2 is played; index 6 (spoken 7) is answered with the
                    // too-large tip quoting 7 and 5; with 0 urls the no-channel tip is used.
                    int count = movieDetail.getPlayUrlNum();

                    String tips;
                    if (count > 0)
                    {
                        if (dsjPos < count)
                        {
                            movie.setPlayPos(dsjPos);
                            Utils.sendMsg(handler, MessageHandler.MSG_UPDATE_JI);
                            tips = getString(R.string.speech_switch_di_ji_ji_tips, dsjPos + 1);
                        }
                        else
                        {
                            tips = getString(R.string.speech_num_switch_too_no_ji, dsjPos + 1, count);
                        }
                    } else {
                        tips = getString(R.string.speech_num_switch_no_chal, dsjPos + 1);
                    }
                    ins = SpeechTaskManager.getInstance();
                    ins.toAsrTask(tips);
                }
                break;
            // Every play control needs the detail first; until it has loaded, only the wait tip is
            // spoken.
            case MEAN_PLAY_CTRL:
            {
                if (null == movieDetail)
                {
                    ins = SpeechTaskManager.getInstance();
                    String speechTips = getString(R.string.speech_wait_get_cur_data_tips);
                    ins.toAsrTask(speechTips);
                    break;
                }
                // A null action, or one not handled below, falls through to the unsupported tip
                // after the switch.
                PlayerAction action = meanParser.getPlayCtrlType();
                if (action != null)
                {
                    switch (action)
                    {
                        // Cancelling the pending apply and bar tracking first keeps the bar at the
                        // new target instead of jumping back to the live position.
                        case FORWARD:
                            if (isPrepared)
                            {
                                Utils.removeMsg(handler, MessageHandler.MSG_APPLY_SEEK);
                                Utils.removeMsg(handler, MessageHandler.MSG_UPDATE_SEEK_BAR);

                                // Example: seekPosition 60000 and getSeekMs() 30000 give 90000,
                                // which is applied after 500 ms. A target past durationMs is
                                // ignored rather than clamped, unlike the button steps.
                                long newPos = seekPosition + meanParser.getSeekMs();
                                if (newPos <= durationMs)
                                {
                                    seekPosition = (int) newPos;
                                    updateSeekBar(seekPosition);
                                    Utils.sendMsg(handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                                    showSeekIcon(true, R.drawable.ic_liv_right);
                                }
                            } else {
                                ins = SpeechTaskManager.getInstance();
                                String speechTips = getString(R.string.speech_op_wait_play);
                                ins.toAsrTask(speechTips);
                            }
                            return;
                        // Mirror of FORWARD; a target below 0 is ignored.
                        case REWIND:
                            if (isPrepared)
                            {
                                Utils.removeMsg(handler, MessageHandler.MSG_APPLY_SEEK);
                                Utils.removeMsg(handler, MessageHandler.MSG_UPDATE_SEEK_BAR);

                                long newPos = seekPosition - meanParser.getSeekMs();
                                if (newPos >= 0)
                                {
                                    seekPosition = (int) newPos;

                                    updateSeekBar(seekPosition);
                                    Utils.sendMsg(handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                                    showSeekIcon(true, R.drawable.ic_liv_left);
                                }
                            } else {
                                ins = SpeechTaskManager.getInstance();
                                String speechTips = getString(R.string.speech_op_wait_play);
                                ins.toAsrTask(speechTips);
                            }
                            return;
                        // Pausing shows the stop icon over the video; PLAY below hides it again.
                        case PAUSE:
                            if (isPrepared && videoView.isPlaying())
                            {
                                videoView.pause();
                                showSeekIcon(true, R.drawable.ic_liv_stop);
                            }
                            return;
                        // Stops playback and returns the player to windowed size.
                        case EXIT:
                            stopPlayback();
                            setFullScreen(false);
                            if (playRoot.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT)
                            {
                                setFullScreen(false);
                            }
                            return;
                        // Only resumes a prepared player that is currently paused.
                        case PLAY:
                            if (isPrepared && !videoView.isPlaying())
                            {
                                videoView.start();
                                showSeekIcon(false, NONE);
                            }
                            return;
                        // Full screen is entered only when the player is not already MATCH_PARENT
                        // wide; the spoken confirmation is given in both cases.
                        case SCALE_BIG:
                            if (isPrepared)
                            {
                                if (playRoot.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT)
                                {
                                    setFullScreen(true);
                                }

                                ins = SpeechTaskManager.getInstance();
                                String speechTips = getString(R.string.speech_switch_full_screen);
                                ins.toAsrTask(speechTips);
                            } else {
                                ins = SpeechTaskManager.getInstance();
                                String speechTips = getString(R.string.speech_op_wait_play);
                                ins.toAsrTask(speechTips);
                            }
                            return;
                        // Mirror of SCALE_BIG, leaving full screen only when it is MATCH_PARENT
                        // wide.
                        case SCALE_SMALL:
                            if (isPrepared)
                            {
                                if (playRoot.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                                    setFullScreen(false);
                                }

                                ins = SpeechTaskManager.getInstance();
                                String speechTips = getString(R.string.speech_switch_small_screen);
                                ins.toAsrTask(speechTips);
                            } else {
                                ins = SpeechTaskManager.getInstance();
                                String speechTips = getString(R.string.speech_op_wait_play);
                                ins.toAsrTask(speechTips);
                            }
                            return;
                        // Next episode wraps around. Example: with 5 urls, position 4 becomes 0. A
                        // single url only gets the no-episode tip.
                        case DOWN:
                            if ((movieDetail != null ? movieDetail.getPlayUrlNum() : 0) > 1)
                            {
                                int playPos = movie.getPlayPos() + 1;
                                if (playPos >= movieDetail.getPlayUrlNum())
                                {
                                    playPos = 0;
                                }
                                movie.setPlayPos(playPos);
                                Utils.sendMsg(handler, MessageHandler.MSG_UPDATE_JI);
                                ins = SpeechTaskManager.getInstance();
                                ins.toAsrTask(getString(R.string.speech_switch_down_ji_tips));
                            } else {
                                ins = SpeechTaskManager.getInstance();
                                ins.toAsrTask(getString(R.string.speech_switch_no_ji_tips));
                            }
                            return;
                        // Previous episode wraps around. Example: with 5 urls, position 0 becomes
                        // 4.
                        case UP:
                            if ((movieDetail != null ? movieDetail.getPlayUrlNum() : 0) > 1)
                            {
                                int playPos = movie.getPlayPos() - 1;
                                if (playPos < 0)
                                {
                                    playPos = movieDetail.getPlayUrlNum() - 1;
                                }
                                movie.setPlayPos(playPos);
                                Utils.sendMsg(handler, MessageHandler.MSG_UPDATE_JI);
                                ins = SpeechTaskManager.getInstance();
                                ins.toAsrTask(getString(R.string.speech_switch_up_ji_tips));
                            }
                            else
                            {
                                ins = SpeechTaskManager.getInstance();
                                ins.toAsrTask(getString(R.string.speech_switch_no_ji_tips));
                            }
                            return;
                        default:
                            break;
                    }
                }

                // Reached only by MEAN_PLAY_CTRL commands whose action is null or not handled,
                // because every handled action returns.
                SpeechTaskManager.getInstance().toAsrTask(getString(R.string.speech_ctrl_no_support));
                break;
            }
            default:
                break;
        }
    }

    /**
     * Looks up every view in contentView, attaches the shared click, key, seek and player
     * listeners, and sets up both lists and both menu grids. It then starts the detail load and
     * posts the initial focus. It needs onCreate to have built the listeners and adapters first.
     */
    @Override
    public final void initViews()
    {
        ctrlTitleView = (TextView) contentView.findViewById(R.id.movie_details_ctrl_title_v);
        currentTimeView = (AppCompatTextView) contentView.findViewById(R.id.movie_details_time_v);
        ImageView opStatusView = (ImageView) contentView.findViewById(R.id.detail_page_op_status);
        titleView = (TextView) contentView.findViewById(R.id.detail_page_title_v);
        langView = (TextView) contentView.findViewById(R.id.detail_page_lang_v);
        areaView = (TextView) contentView.findViewById(R.id.detail_page_area_v);
        durationView = (TextView) contentView.findViewById(R.id.detail_page_duration_v);
        directorView = (TextView) contentView.findViewById(R.id.detail_page_director_v);
        actorView = (TextView) contentView.findViewById(R.id.detail_page_actor_v);
        introView = (TextView) contentView.findViewById(R.id.detail_page_intro_v);
        upList = (RecyclerView) contentView.findViewById(R.id.details_list_up);
        downList = (RecyclerView) contentView.findViewById(R.id.details_list_down);
        favButton = (Button) contentView.findViewById(R.id.detail_page_fav_btn_v);
        playRoot = (FrameLayout) contentView.findViewById(R.id.detail_page_play_root_v);
        loadRoot = (LinearLayout) contentView.findViewById(R.id.detail_page_load_root_v);
        loadSpeedView = (TextView) contentView.findViewById(R.id.detail_load_speed_v);
        playTipsView = (TextView) contentView.findViewById(R.id.detail_page_play_tips_v);
        opIcon = (ImageView) contentView.findViewById(R.id.detail_page_op_v);
        aspectButton = (Button) contentView.findViewById(R.id.detail_page_21_9_btn_v);
        fullScreenButton = (Button) contentView.findViewById(R.id.detail_page_full_screen_btn_v);
        decoderButton = (Button) contentView.findViewById(R.id.detail_page_dec_btn_v);
        episodeRoot = (LinearLayout) contentView.findViewById(R.id.detail_page_js_root_v);
        upListRoot = (FrameLayout) contentView.findViewById(R.id.details_list_root_up_v);
        downListRoot = (FrameLayout) contentView.findViewById(R.id.details_list_root_down_v);
        videoView = (IjkVideoView) contentView.findViewById(R.id.detail_page_video_v);
        subtitleView = (SimpleSubtitleView) contentView.findViewById(R.id.subtitle_view);
        scrollRoot = (FrameLayout) contentView.findViewById(R.id.scroll_root);
        marqueeView = (MarqueeTextView) contentView.findViewById(R.id.scroll_tv);
        ctrlOpIcon = (AppCompatImageView) contentView.findViewById(R.id.movie_details_ctrl_op_v);
        endTimeView = (AppCompatTextView) contentView.findViewById(R.id.movie_details_end_time_v);
        subtitleToggle = (SuperTextView) contentView.findViewById(R.id.subtitile);
        ratioToggle = (SuperTextView) contentView.findViewById(R.id.ratio);
        decoderToggle = (SuperTextView) contentView.findViewById(R.id.decoder_mode);
        seekBar = (MSeekBar) contentView.findViewById(R.id.movie_details_seek_v);
        playButton = (AppCompatImageButton) contentView.findViewById(R.id.movie_details_play_v);
        ctrlRoot = (RelativeLayout) contentView.findViewById(R.id.movie_details_ctrl_root_v);
        menuRoot = (LinearLayout) contentView.findViewById(R.id.menu_root_v);
        menuGrid = (HorizontalGridView) contentView.findViewById(R.id.menu_gh);
        subMenuGrid = (HorizontalGridView) contentView.findViewById(R.id.submenu_gh);
        rewindButton = (AppCompatImageButton) contentView.findViewById(R.id.movie_details_back_ward_v);
        forwardButton = (AppCompatImageButton) contentView.findViewById(R.id.movie_details_fast_ward_v);
        downButton = (AppCompatImageButton) contentView.findViewById(R.id.down_img);

        // The seek bar reports drags to SeekListener, which turns them into delayed
        // MSG_SEND_SEEK_POS seeks.
        seekBar.setOnSeekBarChangeListener(seekListener);

        // One ClickListener serves all of these views and tells them apart by view id.
        playRoot.setOnClickListener(clickListener);
        favButton.setOnClickListener(clickListener);
        aspectButton.setOnClickListener(clickListener);
        decoderButton.setOnClickListener(clickListener);
        fullScreenButton.setOnClickListener(clickListener);
        playButton.setOnClickListener(clickListener);
        seekBar.setOnClickListener(clickListener);
        forwardButton.setOnClickListener(clickListener);
        rewindButton.setOnClickListener(clickListener);
        subtitleToggle.setOnClickListener(clickListener);
        ratioToggle.setOnClickListener(clickListener);
        decoderToggle.setOnClickListener(clickListener);

        // KeyListener likewise dispatches on view id and key code; downList is included so a left
        // press from the grid can reach the side buttons.
        playRoot.setOnKeyListener(keyListener);
        favButton.setOnKeyListener(keyListener);
        aspectButton.setOnKeyListener(keyListener);
        decoderButton.setOnKeyListener(keyListener);
        fullScreenButton.setOnKeyListener(keyListener);
        playButton.setOnKeyListener(keyListener);
        seekBar.setOnKeyListener(keyListener);
        rewindButton.setOnKeyListener(keyListener);
        forwardButton.setOnKeyListener(keyListener);
        downList.setOnKeyListener(keyListener);
        subtitleToggle.setOnKeyListener(keyListener);
        ratioToggle.setOnKeyListener(keyListener);
        decoderToggle.setOnKeyListener(keyListener);

        // Player events drive the prepared, buffering, error and completion flows through the
        // listener classes below.
        videoView.setOnCompletionListener(completionListener);
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnInfoListener(infoListener);
        videoView.setOnErrorListener(errorListener);
        videoView.setOnKeyListener(keyListener);
        videoView.setOnClickListener(clickListener);

        getActivity();
        // The page strip scrolls horizontally, one item per 40-episode page.
        upList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        upList.setAdapter(pageAdapter);
        upList.addItemDecoration(new RightOffsetSpacing(getContext()));

        FragmentActivity activity = getActivity();
        // Ten columns; this must stay equal to episodesPerRow and to the modulo 10 in
        // EpisodeListener.onIndexChanged.
        episodesPerRow = 10;
        downList.setLayoutManager(new GridLayoutManager(activity, 10));
        downList.setAdapter(episodeAdapter);
        downList.addItemDecoration(new JujiItemSpacing(getContext()));

        // A stored dec_index of 0 shows the sf_dec label and any other value shows hw_dec; the
        // decoder click handler toggles between 0 and 1.
        int decIndex = AppAdapter.getInstance().getInt("dec_index");
        decoderButton.setText(decIndex == 0 ? getString(R.string.sf_dec) : getString(R.string.hw_dec));
        // Starts the detail load with this handler as the result target, as onStart does.
        if (null != movie)
        {
            VodTaskManager.getInstance().loadMovieDetail(getContext(), movie, handler);
        }
        // Initial label; the first press of this button therefore selects the 21:9 mode.
        aspectButton.setText(R.string.res_21_9);

        // Sub menu choices and the top menu are horizontal grids; the callback objects receive
        // this fragment and, where given, a mode index.
        subMenuAdapterView = new SubMenuAdapter(subMenuGrid);
        subMenuGrid.setAdapter(subMenuAdapterView);
        subMenuAdapterView.setOnItemFocusChangeListener(new PlayerActionCallback(this, 0));
        subMenuAdapterView.setOnItemClickListener(new SettingsItemClickListener(this));

        menuAdapterView = new MenuAdapter(menuGrid);
        menuGrid.setAdapter(menuAdapterView);
        menuAdapterView.setOnItemKeyListener(new PlayerRefHolder(this));
        menuAdapterView.setOnItemFocusChangeListener(new SettingsSelectionCallback(this));
        menuAdapterView.setOnItemClickListener(new OptionClickListener(this));

        // Without a detail, any earlier detail scan on the shared VodLoader is cancelled and a new
        // one is submitted. The task and its future are stored on the loader so cancelMovieDetails
        // can stop it. A detail that is already present is shown at once through MSG_SHOW_DETAIL.
        if (null != movie)
        {
            if (null == movieDetail)
            {
                VodLoader loader = playbackHelper;
                Context context = getContext();
                loader.cancelMovieDetails();
                loader.movieDetailsFuture = VodTaskManager.getInstance().submit(
                        loader.movieDetailsTask = new VodLoader.ScanMovieDetailsTask(context, movie, handler));
            }
            else
            {
                Utils.sendMsg(handler, MessageHandler.MSG_SHOW_DETAIL);
            }
        }

        // Posting to playButton's queue runs the focus task after the current layout pass.
        playButton.post(new PlayerFocusTask(this, 1));
        // Registers the MODE_FIRST global focus listener; KeyListener later adds MODE_SECOND on
        // each key press.
        contentView.getViewTreeObserver().addOnGlobalFocusChangeListener(FocusChangeListener.MODE_FIRST);
    }

    /**
     * Switches the player between full screen and its windowed dimension resources. It also moves
     * focusability between the side buttons, the episode area and the player, and hides the detail
     * text in full screen. The fullScreen flag set here gates most click and key handling.
     */
    public final void setFullScreen(boolean isFull)
    {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) playRoot.getLayoutParams();
        Resources resources = getResources();
        int playRootVPadding, marginTop;
        // Full screen uses MATCH_PARENT on both axes with zero margins and padding.
        if (isFull)
        {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            fullScreen = true;
            ViewUtils.changeFocus(fullScreenButton, false, false);
            ViewUtils.changeFocus(aspectButton, false, false);
            ViewUtils.changeFocus(favButton, false, false);
            ViewUtils.changeFocus(decoderButton, false, false);

            // Blocking descendants keeps d-pad focus from entering the episode lists behind the
            // full-screen player.
            episodeRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            ViewUtils.changeFocus(episodeRoot, false, false);
            playRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            layoutParams.setMargins(0, 0, 0, 0);

            videoView.post(new PlayerFocusTask(this, 3));
            playRootVPadding = 0;
        } else {
            layoutParams.width = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_width);
            layoutParams.height = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_height);
            playRootVPadding = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_padding);
            marginTop = resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_marginTop);
            fullScreen = false;

            layoutParams.setMargins(resources.getDimensionPixelSize(R.dimen.detail_page_play_root_v_marginLeft),
                    marginTop, 0, 0);

            ViewUtils.changeFocus(videoView, false, false);
        }
        // The same padding goes on all four sides, 0 in full screen.
        playRoot.setPadding(playRootVPadding, playRootVPadding, playRootVPadding, playRootVPadding);
        playRoot.setLayoutParams(layoutParams);

        // Side buttons become focusable again only when windowed.
        setButtonsFocus(!isFull);

        // The seven detail text views share one visibility value.
        int detailHide = isFull ? View.GONE : View.VISIBLE;

        titleView.setVisibility(detailHide);
        langView.setVisibility(detailHide);
        areaView.setVisibility(detailHide);
        durationView.setVisibility(detailHide);
        directorView.setVisibility(detailHide);

        actorView.setVisibility(detailHide);
        introView.setVisibility(detailHide);
    }

    /**
     * Applies the mode to the player only if it differs, but always stores it under
     * app_resolution. Example: a stray value 5 falls back to 4 and 4 is stored.
     */
    public final void setAspectRatio(int ratio)
    {
        // only 6 (21:9) and 4 (16:9) are supported, anything else falls back to 16:9
        if (ratio != 6 && ratio != 4)
        {
            ratio = 4;
        }

        if (null != videoView && videoView.getAspectMode() != ratio) {
            videoView.setAspectRatio(ratio);
        }

        // The stored value lets the chosen ratio persist across sessions.
        AppAdapter adapter = AppAdapter.getInstance();
        adapter.saveInt(getString(R.string.app_resolution), ratio);
    }

    /**
     * With true, the aspect, fav and decoder buttons get focus back and a focus task is posted to
     * the full-screen button. With false, all four buttons lose it.
     */
    public final void setButtonsFocus(boolean visible)
    {
        if (visible)
        {
            Utils.changeViewFocus(aspectButton, true, false);
            Utils.changeViewFocus(favButton, true, false);
            Utils.changeViewFocus(decoderButton, true, false);
            fullScreenButton.post(new PlayerFocusTask(this, 2));
            return;
        }

        // The full-screen button is included here, though the true branch handles it through a
        // posted task.
        Utils.changeViewFocus(fullScreenButton, false, false);
        Utils.changeViewFocus(aspectButton, false, false);
        Utils.changeViewFocus(favButton, false, false);
        Utils.changeViewFocus(decoderButton, false, false);
    }

    /**
     * Builds the subtitle address for the current play url. A relative path is joined to the
     * current data host with "/", so "a.srt" becomes host + "/a.srt". A null or empty path is
     * returned unchanged. movieUrl must be non-null once movieDetail is set.
     */
    public final String getSubtitleUrl()
    {
        String subUrl = movieDetail == null ? null : movieDetail.getSubtitle(movieUrl.getUrlIndex());
        if (!TextUtils.isEmpty(subUrl)) {
            subUrl = HostUtil.Ins().getCurDataHost() + "/" + subUrl;
        }
        return subUrl;
    }

    /**
     * Toggles play and pause from the control bar or the video.
     */
    public final void playOrPause()
    {
        MLog.d(TAG, "playOrPause");
        // Does nothing until the full-screen button has enabled the controls.
        if (!controlsEnabled)
        {
            return;
        }
        // The old state decides the new one: pausing shows the pause icon and keeps the bar open,
        // while resuming hides the icon and lets the bar hide after 8 s.
        boolean playing = videoView.isPlaying();
        if (playing)
        {
            videoView.pause();
            ctrlOpIcon.setVisibility(View.VISIBLE);
        } else {
            videoView.start();
            ctrlOpIcon.setVisibility(View.GONE);
        }
        // Arguments: show, keep the bar open when the player was playing (now paused), and draw
        // the pause-state icon when the player was paused (now playing).
        showOrHideCtrl(true, playing, !playing);
        // Starts the save loop in MSG_SAVE_PROGRESS, which then repeats every 30 s.
        Utils.sendMsg(handler, MessageHandler.MSG_SAVE_PROGRESS);
    }

    /**
     * Stores the current position in movieUrl and the database, but only while the player is
     * playing with a known duration and a url.
     */
    public final void saveProgress()
    {
        int playProgress = 0;
        // When these are not met, nothing is written.
        if (null != videoView && videoView.isPlaying() && durationMs > 0 && movieUrl != null)
        {
            playProgress = videoView.getCurrentPosition();
            // near the end the progress is reset so the next play starts from the beginning
            if (playProgress < 0 || playProgress >= durationMs - 30000)
            {
                playProgress = 0;
            }
            movieUrl.setPlayProgress(playProgress);
            VodDatabaseManager.getInstance().saveMovieUrl(movieUrl);
        }
    }

    /**
     * Passing NONE (0) as resId clears the icon background.
     */
    public final void showSeekIcon(boolean isShow, int resId)
    {
        if (opIcon != null)
        {
            opIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
            opIcon.setBackgroundResource(resId);
        }
    }

    /**
     * Shows or hides the bottom control bar. show starts the 1 s progress refresh and, unless
     * isKeep is set, an 8 s auto-hide; isPlaying picks the pause or play icon. Hiding also closes
     * the settings menu.
     */
    public final void showOrHideCtrl(boolean show, boolean isKeep, boolean isPlaying)
    {
        MLog.d(TAG, String.format("showOrHideCtrl isShow=%b keyLR=%b isKeep=%b isPlaying=%b", show, false, isKeep, isPlaying));

        // Cancelling both timers first means every call starts fresh timers instead of stacking
        // them.
        Utils.removeMsg(handler, MessageHandler.MSG_HIDE_CTRL);
        Utils.removeMsg(handler, MessageHandler.MSG_REFRESH_PROGRESS);

        if (show)
        {
            // A playing video shows the pause background, because the button would pause it.
            playButton.setBackgroundResource(isPlaying ? R.drawable.p_pause_bg : R.drawable.p_play_bg);

            if (!ctrlRoot.isShown())
            {
                ctrlRoot.setVisibility(View.VISIBLE);

                ViewUtils.changeFocus(playButton, true, true);
            }

            // Starts the MSG_REFRESH_PROGRESS loop, which re-arms itself every second.
            Utils.sendMsg(handler, MessageHandler.MSG_REFRESH_PROGRESS);
            // isKeep leaves the bar up with no auto-hide, as when paused.
            if (!isKeep)
            {
                Utils.sendMsg(handler, MessageHandler.MSG_HIDE_CTRL, 8000L);
            }
            ViewUtils.changeFocus(playButton, true, true);
        }
        else
        {
            // Hiding closes the settings menu together with the bar.
            ctrlRoot.setVisibility(View.GONE);
            menuRoot.setVisibility(View.GONE);
            MLog.d("videoRootVFullScreen ", "" + fullScreen);
            // In full screen, focus is returned to the video through a posted PlayerFocusTask so
            // key presses still reach it.
            if (fullScreen)
            {
                videoView.post(new PlayerFocusTask(this, 4));
            }
        }
    }

    /**
     * Stops and resets the player.
     */
    public final void stopPlayback()
    {
        // Cleared first, so voice commands and the full-screen button treat the player as not
        // ready from here on.
        isPrepared = false;
        // Ends the 30 s save loop; a stopped player would otherwise be saved repeatedly.
        Utils.removeMsg(handler, MessageHandler.MSG_SAVE_PROGRESS);
        if (videoView != null)
        {
            videoView.stopPlayback();
            videoView.resetVideo();
        }
    }

    /**
     * Moves the seek bar and time labels to a position given in milliseconds.
     */
    public final void updateSeekBar(float value)
    {
        MLog.d(TAG, "updateSeekBar " + value);
        // A zero duration means onPrepared has not run yet, and skipping the update avoids a
        // division by zero.
        if (durationMs2 > 0)
        {
            // Scales milliseconds to the bar's max. Example: duration 3600000 with max 360 and
            // value 900000 gives progress 90.
            int progress = (int) (seekBar.getMax() * value / durationMs2);
            seekBar.setProgress(progress);
            seekBar.setSecondaryProgress(progress);
            seekBar.currentTimestamp = (int) value;
            currentTimeView.setText(ViewUtils.formatTime((int) (value / 1000)));
            endTimeView.setText(totalTimeText);
        }
    }

    /**
     * Runnable that re-enables focus in playRoot, moves focus there and shows the control bar.
     */
    public static final class CtrlHider implements Runnable
    {
        public DetailFragment host;

        public CtrlHider(DetailFragment fragment)
        {
            host = fragment;
        }

        /**
         * Both null checks let a run that is still queued after teardown return quietly.
         */
        @Override
        public final void run()
        {
            if (host == null)
            {
                return;
            }

            if (host.playRoot == null)
            {
                return;
            }

            // Allows focus into the player's children before focusing playRoot.
            host.playRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            ViewUtils.changeFocus(host.playRoot, true, true);
            // The bar is kept open when the pause icon is showing, and the button icon follows the
            // player's state.
            host.showOrHideCtrl(true, host.ctrlOpIcon.isShown(), host.videoView.isPlaying());
        }
    }

    /**
     * Single point where asynchronous results, timers and UI updates meet. Loaders, player
     * callbacks and the helper classes send it message codes. The host is set to null in
     * onFragmentDestroy, so any message still pending afterwards is dropped.
     */
    public static final class MessageHandler extends Handler
    {
        private static final int MSG_SAVE_PROGRESS = 4;
        private static final int MSG_PLAY_ERROR = 10;
        private static final int MSG_SHOW_DETAIL = 34;
        private static final int MSG_CLEAR_DATAS = 35;
        private static final int MSG_LOADING = 36;
        private static final int MSG_UPDATE_SPEED = 37;
        private static final int MSG_UPDATE_SEEK_BAR = 38;
        private static final int MSG_APPLY_SEEK = 39;
        private static final int MSG_HIDE_SEEK_CTRL = 40;
        private static final int MSG_UPDATE_JI = 51;
        private static final int MSG_HIDE_CTRL = 57;
        private static final int MSG_REFRESH_PROGRESS = 58;
        private static final int MSG_SEND_SEEK_POS = 59;
        private static final int MSG_CHG_SUBTITLE = 61;

        /**
         * 30 s is the period of the save loop and of the play-error watchdog; 1 s is the period of
         * the seek bar and progress refresh loops.
         */
        private static final long DELAY_30_S = 30000L;
        private static final long DELAY_1_S = 1000L;

        /**
         * Set to null in onFragmentDestroy, after pending messages have been removed.
         */
        public DetailFragment host;

        public MessageHandler(DetailFragment host)
        {
            this.host = host;
        }

        @SuppressLint("StringFormatMatches")
        @Override
        public final void handleMessage(Message msg)
        {
            // Messages that arrive after teardown are ignored here.
            if (null == host)
            {
                return;
            }

            switch (msg.what)
            {
                // Saves, then re-arms itself 30 s later; stopPlayback ends the loop by removing
                // the message.
                case MessageHandler.MSG_SAVE_PROGRESS:
                    host.saveProgress();
                    Utils.sendMsg(this, MessageHandler.MSG_SAVE_PROGRESS, MessageHandler.DELAY_30_S);
                    break;
                // Watchdog that fires 30 s after playback was started, an error occurred or
                // buffering began. onPrepared and buffering end cancel it. It marks a host switch
                // and reloads the current episode.
                case MessageHandler.MSG_PLAY_ERROR:
                    host.switchHostPending = true;
                    Utils.sendMsg(this, MessageHandler.MSG_UPDATE_JI);
                    break;
                // Reloads the episode at movie.getPlayPos(). The old episode's progress is saved
                // first, because movieUrl is replaced once the new url arrives.
                case MessageHandler.MSG_UPDATE_JI:
                {
                    host.saveProgress();
                    VodTaskManager instance = VodTaskManager.getInstance();
                    Context context = host.getContext();
                    VODMovie movie = host.movie;
                    VODMovieDetail detail = host.movieDetail;
                    MessageHandler handler = host.handler;
                    // Cancels the previous request before submitting, so only the newest url
                    // request delivers. The future is kept in refreshFuture for that cancellation.
                    instance.cancelPlayUrlTask();
                    instance.refreshFuture = instance.submit(new VodTaskManager.PlayUrlTask(context, movie, detail, handler));
                    // The shared VodLoader is also asked for the url, with this handler as target.
                    host.playbackHelper.loadMovieUrl(host.getActivity(), host.movie, host.movieDetail, this);
                    break;
                }
                // The bundle's sub_src_path string is passed to Analytics together with the
                // subtitle view.
                case MessageHandler.MSG_CHG_SUBTITLE:
                {
                    Bundle bundle = msg.getData();
                    if (null != bundle && null != host.subtitleView)
                    {
                        Analytics.getInstance().changeSubTtfPath(host.subtitleView,
                                bundle.getString(host.getString(R.string.sub_src_path)));
                    }
                    break;
                }
                // Shows the detail and starts playback. The detail is taken from the first
                // VODMovieDetail row in the local database rather than from the message, and with
                // no row nothing on screen changes.
                case MessageHandler.MSG_SHOW_DETAIL:
                {
                    if (host.movie != null) {
                        host.isFav = host.movie.getIsFav();
                    }
                    // A null or empty query result leaves detail null and skips the whole block.
                    List<VODMovieDetail> list = VodDatabaseManager.getInstance().dataDb.session
                            .getVODMovieDetailDao().queryBuilder().list();
                    VODMovieDetail detail;
                    if (list == null || list.size() <= 0)
                    {
                        detail = null;
                    } else {
                        detail = list.get(0);
                    }
                    // Needs movie to be non-null here, since its favourite state and play position
                    // are read.
                    if (detail != null)
                    {
                        host.titleView.setText(detail.getTitle());
                        host.langView.setText(host.getString(R.string.detail_lang_fmt, detail.getLanguage()));
                        host.areaView.setText(host.getString(R.string.detail_area_fmt, detail.getArea()));
                        host.directorView.setText(host.getString(R.string.detail_dy_fmt, detail.getDirector()));
                        host.actorView.setText(host.getString(R.string.detail_yy_fmt, detail.getActor()));
                        host.introView.setText(host.getString(R.string.detail_overview_fmt, detail.getContent()));
                        host.favButton.setText(host.getString(host.movie.getIsFav() ? R.string.unfav : R.string.fav));
                        host.fullScreenButton.post(new DeferredActionRunnable(this, 4));

                        host.movieDetail = detail;

                        int playPos = host.movie.getPlayPos();
                        // Category pages hold 40 episodes each, so play position 87 maps to page
                        // 2; a position of -1 (nothing chosen yet) maps to page 0.
                        int pageIndex = playPos == -1 ? 0 : playPos / 40;
                        // The page containing the play position is marked, and the current
                        // selection is set to -1 before the page titles are loaded.
                        host.pageAdapter.setSrcSelIndex(pageIndex);
                        host.pageAdapter.setSelIndex(-1);
                        host.pageAdapter.loadDatas(host.movieDetail.getPageTitles());

                        // onIndexChanged loads an episode range only when the index differs from
                        // pageAdapter.selectedIndex; Math.max keeps it at 0 or more.
                        if (host.kindListener != null)
                        {
                            host.kindListener.onIndexChanged(Math.max(pageIndex, NONE));
                        }

                        // The menu entries come from the menu_arr array resource, copied into a
                        // mutable list.
                        ArrayList<String> strings = new ArrayList<>(Arrays.asList(AppMain.res().getStringArray(R.array.menu_arr)));

                        // With one or no play urls, two entries are dropped. remove(0) shifts the
                        // list, so remove(2) takes what was entry 3. Example: A, B, C, D, E
                        // becomes B, C, E. The array needs at least four entries.
                        if (detail.getPlayUrlNum() <= 1)
                        {
                            strings.remove(0);
                            strings.remove(2);
                        }

                        // Slot 0 is filled only for titles with several urls, and the sub menu
                        // highlights that episode.
                        host.menuIndexes = new Integer[strings.size()];
                        if (detail.getPlayUrlNum() > 1)
                        {
                            int dsjIndex = 0;
                            host.menuIndexes[dsjIndex] = host.movie.getPlayPos();
                            host.subMenuAdapterView.highlightPosition(host.menuIndexes[dsjIndex]);
                        }

                        // The top menu is filled after menuIndexes is sized, so both describe the
                        // same entries.
                        host.menuAdapterView.setList(strings);

                        // Playback of the selected episode starts with the url request.
                        Utils.sendMsg(this, MessageHandler.MSG_UPDATE_JI);
                    }
                    break;
                }
                // Resets the player and controls for a newly loaded play url and starts it. The
                // url is in the message bundle under load_datas. movieDetail must be set whenever
                // a url arrives.
                case MessageHandler.MSG_CLEAR_DATAS:
                {
                    // Stops any previous stream and clears isPrepared before the new one is
                    // opened.
                    host.stopPlayback();
                    host.seekBar.setProgress(0);
                    host.seekBar.setSecondaryProgress(0);
                    host.currentTimeView.setText("__:__:__");
                    host.endTimeView.setText("__:__:__");

                    host.ctrlTitleView.setText("");
                    // Both drag flags are cleared, so the MSG_REFRESH_PROGRESS loop can run again.
                    host.seekListener.seeking = false;
                    host.seekBar.seeking = false;
                    // Restores the seek bar's current step value to its base value.
                    host.seekBar.curSecondSeekEach = host.seekBar.secondSeekEach;

                    // A null url leaves the player stopped with blank labels.
                    host.movieUrl = msg.getData().getParcelable(host.getString(R.string.load_datas));
                    // The title gets the 1-based episode number when there are several urls.
                    // Example: url index 2 shows as 3.
                    if (host.movieUrl != null)
                    {
                        int playUrlNum = host.movieDetail.getPlayUrlNum();
                        String title = host.movieDetail.getTitle();
                        if (playUrlNum > 1)
                        {
                            title = host.getString(R.string.detail_seekbar_title_fmt, title, host.movieUrl.getUrlIndex() + 1);
                        }
                        host.ctrlTitleView.setText(title);

                        // after a play timeout the next data host is tried
                        if (host.switchHostPending)
                        {
                            host.switchHostPending = false;
                            host.hostUtil.switchNextDataHost();
                        }

                        // An empty url shows no loading overlay and arms no watchdog.
                        String url = host.movieUrl.getUrl();
                        if (!TextUtils.isEmpty(url))
                        {
                            if (!url.startsWith("http"))
                            {
                                url = String.format("%s%s", host.hostUtil.getCurVodHost(), url);
                            }
                            // An expired token leaves the player unstarted; TokenListener.onToken
                            // re-sends MSG_UPDATE_JI once headers exist.
                            boolean expired = UsrInfo.Ins().tokenExpired();
                            host.tokenExpired.set(expired);

                            // Opens the url and seeks to the stored progress before starting.
                            if (!expired)
                            {
                                host.videoView.setVideoPath(url);
                                host.videoView.seekTo(host.movieUrl.getPlayProgress());
                                host.videoView.start();
                            }

                            // The overlay and the 30 s watchdog are set even when the token
                            // blocked the start; onPrepared or buffering end cancel the watchdog.
                            DetailFragment.showLoading(host, true);
                            Utils.sendMsg(this, MessageHandler.MSG_PLAY_ERROR, MessageHandler.DELAY_30_S);
                        }
                    }
                    break;
                }
                // Shows or hides the loading overlay. The obj must be a Boolean, as sent by
                // showLoading.
                case MessageHandler.MSG_LOADING:
                {
                    boolean isShow = (boolean) msg.obj;
                    if (null != host.loadRoot)
                    {
                        host.loadRoot.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    }
                    // The speed task is started or cancelled only while the control bar is hidden.
                    if (isShow) {
                        if (!host.ctrlRoot.isShown()) {
                            VodTaskManager.getInstance().prepareSpeedTask(this);
                        }
                    } else {
                        if (!host.ctrlRoot.isShown()) {
                            VodTaskManager.getInstance().cancelSpeedTask();
                        }
                    }
                    break;
                }
                // Network speed text, a String obj, shown while the loading overlay or the control
                // bar is visible.
                case MessageHandler.MSG_UPDATE_SPEED:
                {
                    String obj = (String) msg.obj;
                    if (host.loadRoot.isShown())
                    {
                        host.loadSpeedView.setText(obj);
                    }
                    if (host.ctrlRoot.isShown())
                    {
                        host.loadSpeedView.setText(obj);
                    }
                    break;
                }
                // Keeps the bar on the live position every second after a seek; seek steps and
                // completion remove it.
                case MessageHandler.MSG_UPDATE_SEEK_BAR:
                    host.updateSeekBar(host.videoView.getCurrentPosition());
                    Utils.sendMsg(this, MessageHandler.MSG_UPDATE_SEEK_BAR, MessageHandler.DELAY_1_S);
                    break;
                // Applies the accumulated seekPosition, starts the player and resumes bar tracking
                // after 1 s.
                case MessageHandler.MSG_APPLY_SEEK:
                    host.showSeekIcon(false, NONE);
                    // A target at the exact end is pulled back 30 s. Example: duration 600000 and
                    // target 600000 give 570000.
                    if (host.seekPosition == host.durationMs)
                    {
                        host.seekPosition -= 30000;
                    }
                    host.videoView.seekTo(host.seekPosition);
                    host.videoView.start();
                    Utils.sendMsg(this, MessageHandler.MSG_UPDATE_SEEK_BAR, MessageHandler.DELAY_1_S);
                    break;
                // Sent 5 s after the last d-pad seek key. It drops any pending seek and tracking
                // and hides the bar.
                case MessageHandler.MSG_HIDE_SEEK_CTRL:
                    Utils.removeMsg(this, MessageHandler.MSG_APPLY_SEEK);
                    Utils.removeMsg(this, MessageHandler.MSG_UPDATE_SEEK_BAR);
                    host.ctrlRoot.setVisibility(View.GONE);
                    break;
                // Auto-hide timer queued by showOrHideCtrl and checkCtrlSeek.
                case MessageHandler.MSG_HIDE_CTRL:
                    host.showOrHideCtrl(false, false, false);
                    break;
                // The loop stops itself while the user drags the bar or the controls are disabled;
                // showOrHideCtrl restarts it.
                case MessageHandler.MSG_REFRESH_PROGRESS:
                    if (!host.seekListener.seeking && !host.seekBar.seeking && host.controlsEnabled)
                    {
                        host.updateSeekBar(host.videoView.getCurrentPosition());
                        sendEmptyMessageDelayed(MessageHandler.MSG_REFRESH_PROGRESS, MessageHandler.DELAY_1_S);
                    }
                    break;
                // Seek from a bar drag, with the position in ms in arg1, sent 1 s after the last
                // drag step.
                case MessageHandler.MSG_SEND_SEEK_POS:
                    MLog.d(TAG, String.format("onProgressChanged SEND_SEEK_POS seekPos-%d", msg.arg1));
                    host.videoView.seekTo(msg.arg1);
                    // A paused video, or one with a pending seek, is resumed after the jump.
                    if (host.ctrlOpIcon.isShown() || host.seekPending.get())
                    {
                        host.ctrlOpIcon.setVisibility(View.GONE);
                        host.videoView.start();
                    }
                    // Cleared so the next jump follows the pause icon alone.
                    if (host.seekPending.get())
                    {
                        host.seekPending.set(false);
                    }
                    // Shows the pause background, as for a playing video.
                    host.playButton.setBackgroundResource(R.drawable.p_pause_bg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles clicks for the player, the control bar and the side buttons, dispatching on view id.
     */
    public static final class ClickListener implements View.OnClickListener
    {
        public DetailFragment host;

        public ClickListener(DetailFragment host)
        {
            this.host = host;
        }

        @Override
        public final void onClick(View v)
        {
            if (null == host)
            {
                return;
            }
            // Each click pushes back the control bar's auto-hide.
            DetailFragment.checkCtrlSeek(host);
            // Recorded before dispatch, so even ignored clicks update it.
            host.lastClickedView = v;
            int id = v.getId();
            switch (id)
            {
                // Acts only in full screen with controls enabled. With the bar hidden, it closes
                // the menu and shows the bar; with the bar visible, it toggles pause.
                case R.id.detail_page_play_root_v:
                case R.id.detail_page_video_v:
                {
                    if (!host.fullScreen || !host.controlsEnabled) {
                        return;
                    }

                    // A visible bar means this click is a play or pause toggle.
                    if (!host.ctrlRoot.isShown())
                    {
                        if (host.menuRoot.isShown()) {
                            host.menuRoot.setVisibility(View.GONE);
                        }
                    } else {
                        host.playOrPause();
                        return;
                    }

                    // A playing video keeps the bar open (isKeep true) and shows the pause icon.
                    boolean isPlaying = host.videoView.isPlaying();
                    host.showOrHideCtrl(true, isPlaying, isPlaying);
                    ViewUtils.changeFocus(host.playButton, true, true);
                    break;
                }
                // The control bar's play button and the pause icon both toggle, but only in full
                // screen.
                case R.id.movie_details_play_v:
                case R.id.movie_details_ctrl_op_v:
                    if (!host.fullScreen) {
                        return;
                    }
                    host.playOrPause();
                    break;
                // Entering full screen requires a prepared player not already at MATCH_PARENT
                // width. This is also where controlsEnabled becomes true.
                case R.id.detail_page_full_screen_btn_v:
                    if (host.isPrepared && host.playRoot.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
                        host.controlsEnabled = true;
                        host.setFullScreen(true);
                    }
                    break;
                // Changes only the local flag and label; onFragmentDestroy sends the change.
                case R.id.detail_page_fav_btn_v:
                    if (host.movieDetail != null) {
                        host.isFav = !host.isFav;
                        host.favButton.setText(host.getString(host.isFav ? R.string.unfav : R.string.fav));
                    }
                    break;
                // The current label is passed on, and toggleAspectRatio picks the mode from it.
                case R.id.detail_page_21_9_btn_v:
                    Objects.toString(host.aspectButton.getText());
                    DetailFragment.toggleAspectRatio(host, host.aspectButton.getText().toString());
                    break;
                // Toggles dec_index between 0 and 1, saves it, and applies the matching player
                // settings. It then stops the stream and reloads the current episode through
                // MSG_UPDATE_JI.
                case R.id.detail_page_dec_btn_v:
                {
                    int decIndex = AppAdapter.getInstance().getInt("dec_index");
                    // A value other than 0 or 1 is left as is here and reset to 0 just below.
                    if (decIndex == 0)
                    {
                        AppMain.showToast(host.getString(R.string.change_dec, host.getString(R.string.sf_dec)));
                        decIndex = 1;
                    }
                    else if (decIndex == 1)
                    {
                        AppMain.showToast(host.getString(R.string.change_dec, host.getString(R.string.hw_dec)));
                        decIndex = 0;
                    }
                    host.decoderButton.setText(decIndex == 0 ? host.getString(R.string.sf_dec) : host.getString(R.string.hw_dec));
                    AppAdapter.getInstance().saveInt("dec_index", decIndex);

                    // apply the stored decoder mode to the player settings
                    int decodeMode = AppAdapter.getInstance().getInt("dec_index");
                    // Out-of-range stored values are rewritten as 0.
                    if (decodeMode != 0 && decodeMode != 1)
                    {
                        AppAdapter.getInstance().saveInt("dec_index", 0);
                        decodeMode = 0;
                    }
                    IjkVideoView videoView = host.videoView;
                    // Mode 0 gives true, and that one value drives MediaCodec use, auto rotation,
                    // resolution-change handling and the media data source preference.
                    boolean enable = decodeMode == 0;
                    PlayerPrefs prefs = videoView.settings;
                    prefs.setUsingMediaCodec(enable);
                    prefs.setAutoRotate(enable);
                    prefs.setHandleResolutionChange(enable);
                    String key = prefs.context.getString(R.string.pref_key_using_mediadatasource);
                    prefs.preferences.edit().putBoolean(key, enable).apply();

                    // Saves progress while the old stream still plays, since saveProgress ignores
                    // a stopped player.
                    host.saveProgress();
                    if (null != host.videoView)
                    {
                        host.videoView.stopPlayback();
                        host.videoView.resetVideo();
                    }

                    // Reopening the episode builds a new stream under the changed settings.
                    Utils.sendMsg(host.handler, MessageHandler.MSG_UPDATE_JI);
                    break;
                }
                // Steps of 30 s, clamped to 0 and durationMs, applied only while the control bar
                // is visible.
                case R.id.movie_details_back_ward_v:
                case R.id.movie_details_fast_ward_v:
                {
                    if (!host.ctrlRoot.isShown()) {
                        return;
                    }
                    // Example: seekPosition 20000 with a rewind becomes 0; forward from durationMs
                    // - 10000 stops at durationMs.
                    int advanceOf = 30000;
                    Utils.removeMsg(host.handler, MessageHandler.MSG_APPLY_SEEK);
                    Utils.removeMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR);

                    // Each press cancels the pending apply, so presses within 500 ms of each other
                    // add up into one seek.
                    if (id == R.id.movie_details_fast_ward_v)
                    {
                        host.seekPosition += advanceOf;
                        if (host.seekPosition > host.durationMs)
                        {
                            host.seekPosition = host.durationMs;
                        }

                        host.updateSeekBar(host.seekPosition);
                        Utils.sendMsg(host.handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                        host.showSeekIcon(true, R.drawable.ic_liv_right);
                    } else {
                        // Rewind mirrors the forward branch with a floor of 0.
                        host.seekPosition -= advanceOf;
                        if (host.seekPosition < 0)
                        {
                            host.seekPosition = 0;
                        }

                        host.updateSeekBar(host.seekPosition);
                        Utils.sendMsg(host.handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                        host.showSeekIcon(true, R.drawable.ic_liv_left);
                    }
                    break;
                }
                // Each of the three toggles opens the settings menu in place of the bar, in full
                // screen only. It cancels the auto-hide and posts ModeSwitchTask with 0 for
                // subtitles, 1 for ratio and 2 for decoder.
                case R.id.subtitile:
                    if (!host.fullScreen) {
                        return;
                    }
                    Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                    host.ctrlRoot.setVisibility(View.GONE);
                    host.menuRoot.setVisibility(View.VISIBLE);
                    host.menuRoot.post(new ModeSwitchTask(this, 0));
                    break;
                // Ratio menu, mode 1.
                case R.id.ratio:
                    if (!host.fullScreen) {
                        return;
                    }
                    Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                    host.ctrlRoot.setVisibility(View.GONE);
                    host.menuRoot.setVisibility(View.VISIBLE);
                    host.menuRoot.post(new ModeSwitchTask(this, 1));
                    break;
                // Decoder menu, mode 2.
                case R.id.decoder_mode:
                    if (!host.fullScreen) {
                        return;
                    }
                    Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                    host.ctrlRoot.setVisibility(View.GONE);
                    host.menuRoot.setVisibility(View.VISIBLE);
                    host.menuRoot.post(new ModeSwitchTask(this, 2));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles d-pad, enter and menu keys on the detail page, dispatching first on key code and
     * then on view id.
     */
    public static final class KeyListener implements View.OnKeyListener
    {
        public DetailFragment host;

        public KeyListener(DetailFragment host)
        {
            this.host = host;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event)
        {
            // Only key-down events are handled. Returning false lets the default focus search run
            // too, except for the consumed MENU key.
            if (event.getAction() == KeyEvent.ACTION_UP || host == null)
            {
                return false;
            }

            // Any key pushes back the bar's auto-hide.
            DetailFragment.checkCtrlSeek(host);
            event.toString();
            // Removing before adding keeps exactly one MODE_SECOND listener on the tree however
            // many keys are pressed.
            v.getViewTreeObserver().removeOnGlobalFocusChangeListener(FocusChangeListener.MODE_SECOND);
            v.getViewTreeObserver().addOnGlobalFocusChangeListener(FocusChangeListener.MODE_SECOND);

            int id = v.getId();

            switch (keyCode)
            {
                // On the player, left works only in full screen. The first press shows the bar and
                // syncs seekPosition to the live position. Later presses step back 30 s. The bar
                // hides 5 s after the last press.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    switch (id)
                    {
                        case R.id.detail_page_video_v:
                        case R.id.detail_page_play_root_v:
                        case R.id.details_tips_root_v:
                        {
                            // The windowed player is told apart from full screen by its
                            // MATCH_PARENT height.
                            if (v.getLayoutParams().height != ViewGroup.LayoutParams.MATCH_PARENT) {
                                break;
                            }

                            Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_SEEK_CTRL);

                            int advanceOf = 30000;
                            // A visible bar means the press is a seek step; the first press only
                            // shows the bar.
                            if (host.ctrlRoot.isShown())
                            {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_APPLY_SEEK);
                                Utils.removeMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR);

                                int newInt = host.seekPosition - advanceOf;
                                if (newInt < 0)
                                {
                                    newInt = 0;
                                }
                                host.seekPosition = newInt;

                                host.updateSeekBar(host.seekPosition);
                                Utils.sendMsg(host.handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                                host.showSeekIcon(true, R.drawable.ic_liv_left);
                            } else {
                                // The live position is read so the following steps start from it.
                                host.ctrlRoot.setVisibility(View.VISIBLE);
                                host.updateSeekBar(host.videoView.getCurrentPosition());
                                host.seekPosition = host.videoView.getCurrentPosition();
                                Utils.sendMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR, MessageHandler.DELAY_1_S);
                            }
                            // Each press restarts the 5 s hide timer.
                            Utils.sendMsg(host.handler, MessageHandler.MSG_HIDE_SEEK_CTRL, 5000L);
                            break;
                        }
                        // Left moves across the side buttons: decoder to fav, and fav to full
                        // screen.
                        case R.id.detail_page_dec_btn_v:
                            ViewUtils.changeFocus(host.fullScreenButton, false, false);
                            ViewUtils.changeFocus(host.aspectButton, false, false);
                            ViewUtils.changeFocus(host.favButton, true, true);
                            break;
                        case R.id.detail_page_fav_btn_v:
                            ViewUtils.changeFocus(host.fullScreenButton, true, true);
                            break;
                        // In the control bar, left moves from play to rewind and from forward to
                        // play.
                        case R.id.movie_details_play_v:
                            ViewUtils.changeFocus(host.rewindButton, true, true);
                            ViewUtils.changeFocus(host.ratioToggle, false, false);
                            ViewUtils.changeFocus(host.subtitleToggle, false, false);
                            ViewUtils.changeFocus(host.decoderToggle, false, false);
                            break;
                        case R.id.movie_details_fast_ward_v:
                            ViewUtils.changeFocus(host.playButton, true, true);
                            ViewUtils.changeFocus(host.rewindButton, false, false);
                            ViewUtils.changeFocus(host.downButton, false, false);
                            ViewUtils.changeFocus(host.ratioToggle, false, false);
                            ViewUtils.changeFocus(host.subtitleToggle, false, false);
                            ViewUtils.changeFocus(host.decoderToggle, false, false);
                            break;
                        // Left from the episode grid goes to the decoder button.
                        case R.id.details_list_down:
                        case R.id.juji_item:
                            ViewUtils.changeFocus(host.decoderButton, true, true);
                            break;
                    }
                    break;
                // Right in the windowed player hands focus to the side buttons; in full screen it
                // mirrors the left seek.
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    switch (id)
                    {
                        case R.id.detail_page_video_v:
                        case R.id.detail_page_play_root_v:
                        case R.id.details_tips_root_v:
                        {
                            // Windowed mode is detected here by width, while the left branch
                            // checks height.
                            if (v.getLayoutParams().width != ViewGroup.LayoutParams.MATCH_PARENT) {
                                Utils.changeViewFocus(v, false, false);
                                host.setButtonsFocus(true);
                                break;
                            }
                            // Example: seekPosition 590000 with durationMs 600000 is capped at
                            // 600000.
                            Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_SEEK_CTRL);

                            int advanceOf = 30000;
                            if (host.ctrlRoot.isShown())
                            {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_APPLY_SEEK);
                                Utils.removeMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR);

                                int newInt = host.seekPosition + advanceOf;
                                if (newInt > host.durationMs)
                                {
                                    newInt = host.durationMs;
                                }
                                host.seekPosition = newInt;

                                host.updateSeekBar(host.seekPosition);
                                Utils.sendMsg(host.handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                                host.showSeekIcon(true, R.drawable.ic_liv_right);
                            } else {
                                host.ctrlRoot.setVisibility(View.VISIBLE);
                                host.updateSeekBar(host.videoView.getCurrentPosition());
                                host.seekPosition = host.videoView.getCurrentPosition();
                                Utils.sendMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR, MessageHandler.DELAY_1_S);
                            }
                            Utils.sendMsg(host.handler, MessageHandler.MSG_HIDE_SEEK_CTRL, 5000L);
                            break;
                        }
                        // Right from the episode grid changes the full-screen button's focus
                        // state.
                        case R.id.details_list_down:
                            ViewUtils.changeFocus(host.fullScreenButton, false, false);
                            break;
                        // Right from the decoder button moves into the episode grid. It removes
                        // the side buttons' and player's focus and lets the episode area take
                        // focus again.
                        case R.id.detail_page_dec_btn_v:
                            host.setButtonsFocus(false);

                            ViewUtils.changeFocus(host.playRoot, false, false);

                            host.episodeRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                            ViewUtils.changeFocus(host.downListRoot, true, false);
                            ViewUtils.changeFocus(host.downList, true, true);

                            // The FocusResetTask mode 6 is posted so it runs after the focus
                            // changes above take effect.
                            host.downList.post(new FocusResetTask(this, 6));
                            break;
                        // Right moves from rewind to play and from play to forward.
                        case R.id.movie_details_back_ward_v:
                            ViewUtils.changeFocus(host.playButton, true, true);
                            ViewUtils.changeFocus(host.forwardButton, false, false);
                            break;
                        case R.id.movie_details_play_v:
                            ViewUtils.changeFocus(host.forwardButton, true, true);
                            break;
                    }
                    break;
                // Up from the side buttons changes playRoot and the video view; up from the bar
                // buttons moves to the seek bar while the bar is visible.
                case KeyEvent.KEYCODE_DPAD_UP:
                    switch (id)
                    {
                        case R.id.detail_page_dec_btn_v:
                        case R.id.detail_page_fav_btn_v:
                        case R.id.detail_page_full_screen_btn_v:
                            Utils.changeViewFocus(host.playRoot, false, false);
                            Utils.changeViewFocus(host.videoView, false, false);
                            break;
                        case R.id.movie_details_play_v:
                        case R.id.movie_details_back_ward_v:
                        case R.id.movie_details_fast_ward_v:
                            if (host.ctrlRoot.isShown()) {
                                ViewUtils.changeFocus(host.seekBar, true, true);
                            }
                            break;
                    }
                    break;
                // Down from the player or the bar buttons opens the settings menu in full screen,
                // through FocusResetTask mode 4. When windowed, it changes the pressed view's
                // focus.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    switch (id)
                    {
                        // Down among the side buttons goes to the aspect button.
                        case R.id.detail_page_dec_btn_v:
                        case R.id.detail_page_fav_btn_v:
                        case R.id.detail_page_full_screen_btn_v:
                            ViewUtils.changeFocus(host.aspectButton, true, true);
                            break;
                        case R.id.menu_root_v:
                        case R.id.detail_page_play_root_v:
                        case R.id.detail_page_video_v:
                        case R.id.movie_details_play_v:
                        case R.id.movie_details_back_ward_v:
                        case R.id.movie_details_fast_ward_v:
                            if (host.fullScreen)
                            {
                                v.toString();
                                Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                                host.ctrlRoot.setVisibility(View.GONE);
                                host.menuRoot.setVisibility(View.VISIBLE);
                                host.menuRoot.post(new FocusResetTask(this, 4));
                            } else {
                                ViewUtils.changeFocus(v, false, false);
                            }
                            break;
                        // Down from the seek bar returns to the play button.
                        case R.id.movie_details_seek_v:
                            ViewUtils.changeFocus(host.playButton, true, true);
                            ViewUtils.changeFocus(host.downButton, false, false);
                            break;
                    }

                    // In addition, down from the windowed player moves into the page strip when
                    // there are pages. It reselects the current page and posts FocusResetTask mode
                    // 5.
                    if (R.id.detail_page_play_root_v == id && host.pageAdapter.getItemCount() > 0)
                    {
                        ViewUtils.changeFocus(host.playRoot, false, false);

                        ViewUtils.changeFocus(host.episodeRoot, true, false);

                        ViewUtils.changeFocus(host.upListRoot, true, false);
                        ViewUtils.changeFocus(host.upList, true, true);

                        host.pageAdapter.setSelIndex(host.pageAdapter.selectedIndex);

                        host.upList.post(new FocusResetTask(this, 5));
                    }
                    break;
                // Enter and d-pad center open the menus and work the player and seek buttons.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    switch (id)
                    {
                        // Opens the menu through FocusResetTask with the same indexes as the click
                        // handler: 2 decoder, 1 ratio, 0 subtitles.
                        case R.id.decoder_mode:
                            if (host.fullScreen) {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                                host.ctrlRoot.setVisibility(View.GONE);
                                host.menuRoot.setVisibility(View.VISIBLE);
                                host.menuRoot.post(new FocusResetTask(this, 2));
                            }
                            break;
                        case R.id.ratio:
                            if (host.fullScreen) {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                                host.ctrlRoot.setVisibility(View.GONE);
                                host.menuRoot.setVisibility(View.VISIBLE);
                                host.menuRoot.post(new FocusResetTask(this, 1));
                            }
                            break;
                        case R.id.subtitile:
                            if (host.fullScreen) {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                                host.ctrlRoot.setVisibility(View.GONE);
                                host.menuRoot.setVisibility(View.VISIBLE);
                                host.menuRoot.post(new FocusResetTask(this, 0));
                            }
                            break;
                        // Same rule as a click on the player: the first press shows the bar, the
                        // next toggles pause; it requires full screen with controls enabled.
                        case R.id.detail_page_video_v:
                        case R.id.detail_page_play_root_v:
                            if (!host.fullScreen || !host.controlsEnabled) {
                                break;
                            }

                            if (!host.ctrlRoot.isShown()) {
                                boolean isPlaying = host.videoView.isPlaying();
                                host.showOrHideCtrl(true, isPlaying, isPlaying);
                                ViewUtils.changeFocus(host.playButton, true, true);
                            } else {
                                host.playOrPause();
                            }
                            break;
                        // Rewind and forward steps of 30 s, applied 500 ms after the last press;
                        // they work only while the bar is visible.
                        case R.id.movie_details_back_ward_v:
                            if (host.ctrlRoot.isShown())
                            {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_APPLY_SEEK);
                                Utils.removeMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR);

                                host.seekPosition -= 30000;
                                if (host.seekPosition < 0)
                                {
                                    host.seekPosition = 0;
                                }
                                host.updateSeekBar(host.seekPosition);
                                Utils.sendMsg(host.handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                                host.showSeekIcon(true, R.drawable.ic_liv_left);
                            }
                            break;
                        case R.id.movie_details_fast_ward_v:
                            if (host.ctrlRoot.isShown())
                            {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_APPLY_SEEK);
                                Utils.removeMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR);

                                host.seekPosition += 30000;
                                if (host.seekPosition > host.durationMs)
                                {
                                    host.seekPosition = host.durationMs;
                                }
                                host.updateSeekBar(host.seekPosition);
                                Utils.sendMsg(host.handler, MessageHandler.MSG_APPLY_SEEK, 500L);
                                host.showSeekIcon(true, R.drawable.ic_liv_right);
                            }
                            break;
                    }
                    break;
                // Menu on the player or seek bar opens the settings menu in full screen with
                // FocusResetTask mode 3.
                case KeyEvent.KEYCODE_MENU:
                    switch (id)
                    {
                        case R.id.detail_page_play_root_v:
                        case R.id.detail_page_video_v:
                        case R.id.movie_details_seek_v:
                            if (host.fullScreen) {
                                Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
                                host.ctrlRoot.setVisibility(View.GONE);
                                host.menuRoot.setVisibility(View.VISIBLE);
                                host.menuRoot.post(new FocusResetTask(this, 3));
                            }
                            // The key is consumed for these views even when windowed, so no
                            // default handling follows.
                            return true;
                    }
                    break;
            }

            // Unhandled keys fall through to default handling.
            return false;
        }
    }

    /**
     * Events from the page strip. Left from a page item goes to the decoder button. Right from the
     * last page leaves the strip for the side buttons. A changed page loads its 40-episode range
     * into the grid.
     */
    public static final class KindListener implements OnItemEventListener
    {
        public DetailFragment host;

        public KindListener(DetailFragment host)
        {
            this.host = host;
        }

        @Override
        public final void onItemClick(View view, int position)
        {
        }

        /**
         * currentFocus must be non-null for the left branch, which reads its id.
         */
        @Override
        public final void onKeyEvent(View currentFocus, int position, KeyEvent event, int keyEvent)
        {
            if (null == host)
            {
                return;
            }

            // Only a view with id juji_cate_item sends focus to the decoder button.
            if (keyEvent == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                int id = currentFocus.getId();
                if (id == R.id.juji_cate_item)
                {
                    ViewUtils.changeFocus(host.decoderButton, true, true);
                }
            } else if (keyEvent == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // Right on the last page item blocks focus into the strip and gives it to the side
                // buttons.
                if (host.pageAdapter.getItemCount() - 1 == position)
                {
                    ViewUtils.changeFocus(host.upListRoot, false, false);
                    ViewUtils.changeFocus(host.upList, false, false);
                    host.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    host.setButtonsFocus(true);
                }
            }
        }

        /**
         * Loads the episodes of a newly selected page. It needs movie and movieDetail to be set.
         */
        @Override
        public final void onIndexChanged(int index)
        {
            if (null == host)
            {
                return;
            }

            // A repeated selection of the same page does nothing.
            if (index != host.pageAdapter.selectedIndex)
            {
                host.pageAdapter.setSelIndex(index);
                int playUrlIndex = host.movie.getPlayPos();
                // Page n covers urls n*40 up to n*40+40, cut at the url count. Example: page 2 of
                // 87 urls covers 80 to 87.
                int rangeStart = index * 40;
                int rangeEnd = rangeStart + 40;
                int playUrlNum = host.movieDetail.getPlayUrlNum();
                if (rangeEnd > playUrlNum)
                {
                    rangeEnd = playUrlNum;
                }
                // The playing episode is highlighted only if it lies in the range. Example:
                // position 85 on page 2 is passed on; position 10 becomes -1.
                if (rangeStart <= playUrlIndex && playUrlIndex < rangeEnd)
                {
                    host.episodeAdapter.loadDatas(rangeStart, rangeEnd, playUrlIndex, false);
                } else {
                    host.episodeAdapter.loadDatas(rangeStart, rangeEnd, -1, false);
                }
            }
        }
    }

    /**
     * Events from the episode grid: clicks start an episode, and d-pad presses at the grid's edges
     * move focus to the page strip or the side buttons.
     */
    public static final class EpisodeListener implements OnItemEventListener
    {
        public DetailFragment host;
        /**
         * True while the selected episode is in the grid's first column, set by onIndexChanged.
         */
        public boolean focusAtRowStart = false;

        public EpisodeListener(DetailFragment host)
        {
            this.host = host;
        }

        @Override
        public final void onItemClick(View view, int position)
        {
            Objects.toString(view);
            if (null == host)
            {
                return;
            }

            // Adds the adapter offset to get the absolute url index. Example: offset 40 and
            // position 5 give 45.
            int requestJi = host.episodeAdapter.offset + position;
            // Clicking the episode that is already prepared and playing only enters full screen.
            if (requestJi == host.movie.getPlayPos() && host.isPrepared)
            {
                host.setFullScreen(true);
            } else {

                // The page for a clicked episode uses 40 per page, the same as the detail display,
                // so episode 45 selects page 1.
                int pageIndex = requestJi / 40;
                // Stores the new play position before the reload reads it.
                host.movie.setPlayPos(requestJi);

                JujiCategoryAdapter pageAdapter = host.pageAdapter;
                // The page strip follows when the clicked episode lies on another page.
                if (pageAdapter.sourceIndex != pageIndex)
                {
                    host.pageAdapter.setSrcSelIndex(pageIndex);
                }
                host.episodeAdapter.clearHighlight();
                host.episodeAdapter.highlightPosition(requestJi);
                // MSG_UPDATE_JI saves the old progress and requests the new url.
                Utils.sendMsg(host.handler, MessageHandler.MSG_UPDATE_JI);

                // The shared VodLoader is also asked for the url, with this fragment's handler as
                // target.
                VodLoader.getInstance().loadMovieUrl(host.getContext(),
                        host.movie, host.movieDetail, host.handler);
            }
        }

        public final void release() {
            host = null;
            focusAtRowStart = false;
        }

        /**
         * Moves focus out of the grid at its edges.
         */
        @Override
        public final void onKeyEvent(View currentFocus, int position, KeyEvent event, int keyEvent)
        {
            if (null == host)
            {
                return;
            }

            int id = currentFocus.getId();
            // Up from the side buttons changes the video view. Up from the first row (position
            // below episodesPerRow) blocks the grid, focuses the page strip and posts
            // DeferredActionRunnable mode 3.
            if (keyEvent == KeyEvent.KEYCODE_DPAD_UP)
            {
                if (R.id.detail_page_full_screen_btn_v == id ||
                        R.id.detail_page_dec_btn_v == id ||
                            R.id.detail_page_fav_btn_v == id)
                {
                    Utils.changeViewFocus(host.videoView, false, false);
                }
                else if (position < host.episodesPerRow)
                {
                    ViewUtils.changeFocus(host.downListRoot, false, false);
                    ViewUtils.changeFocus(host.downList, false, false);
                    host.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.changeFocus(host.upListRoot, true, false);
                    ViewUtils.changeFocus(host.upList, true, true);

                    host.playRoot.post(new DeferredActionRunnable(this, 3));
                }
            }
            else if (keyEvent == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                // Right at the end of a row, or past the last item, leaves the grid for the side
                // buttons. Example: position 9 gives 10, and 10 % 10 == 0.
                int nextIndex = position + 1;
                if (nextIndex > 0 && (nextIndex >= host.episodeAdapter.getItemCount() || nextIndex % host.episodesPerRow == 0))
                {
                    // Stores the adapter's current position as selected before focus leaves.
                    host.episodeAdapter.selectedIndex = host.episodeAdapter.currentPosition;
                    ViewUtils.changeFocus(host.downListRoot, false, false);
                    ViewUtils.changeFocus(host.downList, false, false);
                    host.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    host.setButtonsFocus(true);
                }
            }
            else if (keyEvent == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                // Left in the first column sends focus to the decoder button and clears the flag.
                if (focusAtRowStart)
                {
                    ViewUtils.changeFocus(host.upListRoot, false, false);
                    ViewUtils.changeFocus(host.upList, false, false);
                    host.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    Utils.changeViewFocus(host.decoderButton, true, true);

                    focusAtRowStart = false;
                }
            }
        }

        /**
         * Records the selected item and whether it starts a row.
         */
        @Override
        public final void onIndexChanged(int index)
        {
            String.format("JuJi Item onItemSelected %d", index);

            if (null == host)
            {
                return;
            }

            // Example: index 20 gives focusAtRowStart true; 21 gives false.
            host.episodeAdapter.selectedIndex = index;
            // rows hold 10 episodes
            focusAtRowStart = index % 10 == 0;
        }
    }

    /**
     * At the end of a stream, resets its progress so the next play starts at 0, and fills the bar.
     * It then either shows the end tips on the last episode or advances to the next one. It needs
     * movieUrl, movie and movieDetail.
     */
    public static final class CompletionListener implements IMediaPlayer.OnCompletionListener
    {
        public DetailFragment host;
        public CompletionListener(DetailFragment fragment)
        {
            host = fragment;
        }

        @Override
        public final void onCompletion(IMediaPlayer mp)
        {
            if (null == host)
            {
                return;
            }

            // Cleared before stopping so voice and button commands see the player as not ready.
            host.isPrepared = false;
            host.movieUrl.setPlayProgress(NONE);
            Utils.removeMsg(host.handler, MessageHandler.MSG_UPDATE_SEEK_BAR);
            Utils.removeMsg(host.handler, MessageHandler.MSG_APPLY_SEEK);
            host.stopPlayback();
            host.movieUrl.setPlayProgress(NONE);
            // Fills the bar to the end position.
            host.updateSeekBar(host.durationMs);
            // Example with 5 urls: position 4 is last (5 == 4 + 1), so the tips appear; position 2
            // moves on to 3. A single url at position 0 also shows the tips.
            int playNum = host.movieDetail.getPlayUrlNum();
            int playPos = host.movie.getPlayPos();
            if (playNum == (playPos + 1))
            {
                host.playTipsView.setVisibility(View.VISIBLE);
            }
            else if (playNum > 1)
            {
                // The next episode plays through the normal url request.
                VODMovie movie = host.movie;
                movie.setPlayPos(movie.getPlayPos() + 1);
                Utils.sendMsg(host.handler, MessageHandler.MSG_UPDATE_JI);
            }
        }
    }

    /**
     * Runs when a stream is ready. It cancels the watchdog, marks the player prepared, hides the
     * loading overlay and sizes the seek bar. It then sets the title and durations, links the
     * subtitle view to the player, requests subtitles and starts the save loop.
     */
    public static final class PreparedListener implements IMediaPlayer.OnPreparedListener
    {
        public DetailFragment host;

        public PreparedListener(DetailFragment host) {
            this.host = host;
        }

        @Override
        public final void onPrepared(IMediaPlayer mp)
        {
            if (null == host)
            {
                return;
            }

            // The stream opened, so the 30 s host-switch watchdog is cancelled.
            Utils.removeMsg(host.handler, MessageHandler.MSG_PLAY_ERROR);
            host.isPrepared = true;
            DetailFragment.showLoading(host, false);

            // Set before the seek bar max, because updateSeekBar and SeekListener divide by the
            // max and scale by this value.
            host.durationMs2 = host.videoView.getDuration();
            // One bar unit per getSecondSeekEach() milliseconds. Example: 5400000 ms with a step
            // of 10000 gives max 540.
            double multiple = 1.0D * host.durationMs2 / host.seekBar.getSecondSeekEach();
            MLog.d(TAG, "initCtrl multiple=" + multiple);
            host.seekBar.setMax((int) Math.round(multiple));

            host.seekBar.initSeekBar(host.videoView);
            host.totalTimeText = ViewUtils.formatTime((int) (host.durationMs2 / 1000));

            // Titles with several urls show the 1-based episode number, so position 0 shows as 1.
            int playUrlNum = host.movieDetail.getPlayUrlNum();
            if (playUrlNum > 1)
            {
                String msg = host.getString(R.string.details_ctrl_dsj_title_fmt, host.movie.getTitle(), host.movie.getPlayPos() + 1);
                host.ctrlTitleView.setText(msg);
            }
            else
            {
                host.ctrlTitleView.setText(host.movie.getTitle());
            }

            // The bar is shown with auto-hide only if the play button is on screen.
            if (host.playButton.isShown())
            {
                host.showOrHideCtrl(true, false, true);
            }

            // Sets the duration fields that seek clamping and saveProgress depend on.
            host.durationMs = host.videoView.getDuration();
            host.durationSeconds = host.videoView.getDuration() / 1000;
            host.currentTimeView.setText(ViewUtils.formatTime(host.durationSeconds));
            // The total lets onFragmentDestroy save only progress that is short of the end.
            host.movieUrl.setPlayTotalProgress(host.durationMs);
            // The subtitle presenter reads timing from this player.
            host.subtitleView.presenter.player = mp;

            host.movie.getSubtitles();
            // Requests the subtitle of the current url; the result comes back through the handler.
            Analytics.getInstance().requestSubtitle(host.getContext(), host.getSubtitleUrl(), host.handler);
            // Starts the 30 s save loop for the new stream.
            Utils.sendMsg(host.handler, MessageHandler.MSG_SAVE_PROGRESS);
        }
    }

    /**
     * On a player error, marks the player not prepared and arms the watchdog, which switches host
     * and reloads 30 s later.
     */
    public static final class ErrorListener implements IMediaPlayer.OnErrorListener
    {
        public DetailFragment host;
        public ErrorListener(DetailFragment fragment) {
            host = fragment;
        }

        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra)
        {
            if (null == host) {
                return false;
            }

            host.isPrepared = false;

            // Nothing cancels this watchdog until a new stream prepares or buffering ends.
            Utils.sendMsg(host.handler, MessageHandler.MSG_PLAY_ERROR, MessageHandler.DELAY_30_S);

            return false;
        }
    }

    /**
     * Follows buffering: the start shows the loading overlay and arms the watchdog, and the end
     * cancels it and resumes playback.
     */
    public static final class InfoListener implements IMediaPlayer.OnInfoListener
    {
        public DetailFragment host;

        public InfoListener(DetailFragment host)
        {
            this.host = host;
        }

        @Override
        public final boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra)
        {
            if (null == host)
            {
                return false;
            }

            switch (what)
            {
                // Buffering that lasts 30 s leads to a host switch and reload through
                // MSG_PLAY_ERROR.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    DetailFragment.showLoading(host, true);

                    Utils.sendMsg(host.handler, MessageHandler.MSG_PLAY_ERROR, MessageHandler.DELAY_30_S);
                    break;
                // Buffering end clears the watchdog, pushes back the bar's auto-hide and hides the
                // end tips.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Utils.removeMsg(host.handler, MessageHandler.MSG_PLAY_ERROR);
                    DetailFragment.checkCtrlSeek(host);
                    // The player is started when it is not playing, paused or not.
                    if (!host.videoView.isPlaying())
                    {
                        host.videoView.start();
                    }

                    DetailFragment.showLoading(host, false);
                    if (host.playTipsView.isShown())
                    {
                        host.playTipsView.setVisibility(View.GONE);
                    }

                    // Restarts the save loop after buffering.
                    Utils.sendMsg(host.handler, MessageHandler.MSG_SAVE_PROGRESS);
                    break;
                default:
                    break;
            }

            return false;
        }
    }

    /**
     * Turns user drags on the seek bar into a delayed seek and marks dragging, which stops the
     * progress refresh loop.
     */
    public static final class SeekListener implements OnSeekProgressListener
    {
        /**
         * Set on the first user drag and cleared by MSG_CLEAR_DATAS; while true,
         * MSG_REFRESH_PROGRESS does not re-arm.
         */
        public boolean seeking;
        public DetailFragment host;

        public SeekListener(DetailFragment host)
        {
            this.host = host;
        }

        /**
         * Cancels the auto-hide, shows the target time and sends MSG_SEND_SEEK_POS 1 s later.
         */
        public final void scheduleSeek(int position)
        {
            Utils.removeMsg(host.handler, MessageHandler.MSG_HIDE_CTRL);
            host.currentTimeView.setText(ViewUtils.formatTime(position / 1000));
            host.endTimeView.setText(host.totalTimeText);
            // arg1 carries the position in milliseconds.
            Utils.sendMsgArg1(host.handler, position, MessageHandler.MSG_SEND_SEEK_POS, 1000L);
        }

        @Override
        @SuppressLint("DefaultLocale")
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
        {
            // Changes made by code (fromUser false) are ignored, as are drags before the controls
            // are enabled.
            if (host != null && fromUser)
            {
                if (!host.controlsEnabled)
                {
                    return;
                }
                seeking = fromUser;
                // The long duration keeps the product from overflowing int. Example: 5400000 * 270
                // / 540 = 2700000 ms.
                long seekPos = host.durationMs2 * progress / bar.getMax();
                MLog.d(TAG, String.format("onProgressChanged progress=%d seekPos=%d duration=%d increment=%d max=%d",
                        progress, seekPos, host.durationMs2, bar.getKeyProgressIncrement(), bar.getMax()));
                scheduleSeek((int) seekPos);
            }
        }

        /**
         * Touch start and stop are only logged.
         */
        @Override
        public final void onStartTrackingTouch(SeekBar bar)
        {
            if (host == null)
            {
                return;
            }
            MLog.d(TAG, "onStartTrackingTouch");
        }

        @Override
        public final void onStopTrackingTouch(SeekBar bar)
        {
            if (host == null)
            {
                return;
            }
            MLog.d(TAG, "onStopTrackingTouch");
        }
    }

    /**
     * When a subtitle is chosen in the subtitle window, clears the one on screen and, unless the
     * close entry was chosen, loads the subtitle again.
     */
    public static final class SubtitleListener implements SubtitleWindow.OnSubtitleSelectedListener
    {
        public DetailFragment host;

        public SubtitleListener(DetailFragment host)
        {
            this.host = host;
        }

        @Override
        public final void onSubtitleSelected(String datas)
        {
            if (null == host)
            {
                return;
            }

            // Clears the shown text and the presenter's pending work message before any new load.
            if (null != host.subtitleView)
            {
                host.subtitleView.showSubtitle(null);
                Handler h = host.subtitleView.presenter.workHandler;
                if (null != h)
                {
                    h.removeMessages(2184);
                }
            }
            // The close entry is recognised by comparing with the sub_close string; any other
            // entry triggers a toast and a fresh request.
            if (!datas.equals(host.getString(R.string.sub_close)))
            {
                AppMain.showToast(host.getString(R.string.sub_load_tips, datas), Gravity.CENTER, 0, 0);
                SubtitleConfig.getInstance().createSetting();

                Analytics.getInstance().requestSubtitle(host.getContext(), host.getSubtitleUrl(), host.handler);
            }
        }
    }

    /**
     * Reacts to token events from VodTaskManager by giving the player fresh request headers and
     * reloading when needed.
     */
    public static final class TokenListener extends OnSimpleActListener
    {
        public DetailFragment host;

        public TokenListener(DetailFragment host) {
            this.host = host;
        }

        @Override
        public final void onToken()
        {
            if (null == host) {
                return;
            }

            VodTaskManager instance = VodTaskManager.getInstance();
            // Null headers mean no usable token, and playback is stopped.
            Map<String, String> headers = instance.getHeaders(host.getContext(), false);
            if (null != headers) {
                if (null != host.videoView) {
                    host.videoView.setHeaders(headers);
                }
                // Reloads once if the fragment was hidden at start or the last start was blocked
                // by an expired token, provided the detail has loaded.
                if (host.hiddenOnResume || host.tokenExpired.get()) {
                    if (host.movieDetail != null) {
                        host.hiddenOnResume = false;
                        Utils.sendMsg(host.handler, MessageHandler.MSG_UPDATE_JI);
                    }
                }
            } else {
                // Without headers, the player is stopped.
                host.stopPlayback();
            }
        }
    }
}
