/*
 * Runs a TV-style movie detail screen that plays the chosen title in an embedded IjkVideoView,
 * shows its metadata and lets the user pick episodes from two lists: an upper row of groups of 40
 * episodes and a lower grid holding the episodes of the chosen group. Lifecycle callbacks build
 * the views, start an asynchronous detail scan, and on stop and destroy save playback progress and
 * favorite state. Key, touch, focus and list listeners turn input into seeks, pause and resume,
 * full-screen changes and focus moves between the button row and the two lists. Timed work runs
 * through PlayHandler messages: seekbar refresh, delayed seek, hiding the control bar, showing
 * loaded details, starting a fetched URL, load-speed display and a marquee notice. The helper
 * classes reach the fragment through a public field, and destroy nulls that field on the handler,
 * click, key and list listeners so their late callbacks return early.
 */
package app.lock;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.views.UiSeeKBar;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.views.medias.IjkVideoView;
import com.views.MarqueeTextView;

import java.util.List;

import app.keypad.EpisodeGridAdapter;
import app.keypad.JujiAdapter;
import app.keypad.SelectionRunnable;
import app.fragment.BaseViewFragment;
import vod.cache.VodCacheManager;
import app.cache.AppDbHolder;
import listener.ItemEventListener;
import app.vod.tasks.VodTaskManager;
import app.ui.JujiItemSpacing;
import app.ui.RightOffsetSpacing;
import app.ui.RotateTransformation;
import helpers.ActionBroker;
import ui.ViewUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * VOD详情页
 */
public class VodDetailFragment extends BaseViewFragment {
    /**
     * Used both as this class's log tag and by the static nested listeners, which have no instance
     * of their own to log through.
     */
    public static final String TAG = VodDetailFragment.class.getSimpleName();

    /**
     * Inflated once and kept, so onCreateView returns the same tree when the fragment's view is
     * asked for again instead of inflating and rewiring everything.
     */
    public ViewGroup rootView;

    //播放控制区域
    public FrameLayout playRoot;
    public FrameLayout pageContentRoot; //翻页内容区域，控制全屏时的隐藏和显示
    public FrameLayout videoCtrlRoot;

    //
    public TextView titleView;
    public UiSeeKBar seekBar;
    public TextView totalTimeView;
    public TextView speedView;

    public TextView playTipsView;
    public LinearLayout loadingRoot;
    public TextView loadSpeedView;
    public ImageView opImageView;

    //跑马灯
    public FrameLayout scrollRoot;
    public MarqueeTextView scrollView;

    /**
     * Server prefix built in onCreate; each relative path from VODMovieUrl and VODMovieDetail is
     * appended to it with "%s%s" before being handed to the player or to Glide.
     */
    public String hostUrl;

    public TextView mainTitleView;//主标题，大字
    public TextView directorView;//导演
    public TextView actorsView;//演员
    public TextView overviewView;//剩余的概览内容变化好多，单独放到一个TextView下
    public ImageView smallImageView;

    public RecyclerView upList;
    public RecyclerView downList;

    public Button playButton;
    public Button favButton;
    public Button fullScreenButton;
    public Button episodeButton;

    public LinearLayout opRoot;
    public FrameLayout upListRoot;
    public FrameLayout downListRoot;
    public LinearLayout overviewLayout; //概览内容框 ，可以显示和隐藏
    public LinearLayout playlistRoot; //播放列表根，可以显示和隐藏

    public FragmentActivity activity;

    public IjkVideoView videoView;//播放器

    public EpisodeGridAdapter kindAdapter;
    public JujiAdapter episodeAdapter;

    public VODMovie movie; //点击item前的影片信息，上个页面带过来的
    public VODMovieDetail movieDetail; //异步查询取得
    public VODMovieUrl movieUrl; //通过异步查询取得

    /**
     * Written by FocusListener whenever a button row view gains focus; nothing else in this class
     * reads it.
     */
    public View focusedView; //当前获得焦点的按钮

    /**
     * Number of columns in the episode grid; EpisodeItemListener treats any position below it as
     * the top row, from which DPAD_UP leaves the grid.
     */
    public int gridSpanCount;
    public boolean isFavorite;
    /**
     * True only between onPrepared and either an error or completion; clicks, keys, gestures and
     * onResume all check it before touching the player.
     */
    public boolean isPrepared;
    /**
     * Working playback position in milliseconds shared by the key and gesture seek code; it is
     * moved ahead of the player and applied later by message 39.
     */
    public int currentPosition;
    public int durationMs; //从mediaPlayer中取得的单位
    public int durationSec; //单位秒

    public ClickListener clickListener;//点击事件
    public FocusListener focusListener;//焦点变化
    public KeyListener keyListener;

    public TouchListener touchListener;
    public KindItemListener kindListener;
    public EpisodeItemListener episodeListener;

    public PlayHandler playHandler;
    //播放器监听器
    public PreparedListener preparedListener;
    public InfoListener infoListener;
    public ErrorListener errorListener;
    public CompletionListener completionListener;

    public int screenWidth;
    //手势允许的抖动值，太小了就任意的单击操作都会触发滑动
    public int flingThreshold = 1;
    /**
     * Left and right keys move currentPosition by this step, clamped to the range 0 to durationMs;
     * message 39 also uses it to back off from the very end.
     */
    public int seekStepMs = 30 * 1000; // 按左右键时快进或快退的时长单位毫秒 30秒

    /**
     * 单独使用一个状态表示当前的手势处理，可避免多种手势同时处理的问题；
     * 0-初始状态 3-进度区域
     */
    public int gestureState = 0;
    /**
     * Playback position, as a whole percent from 0 to 100, captured at finger down; onScroll adds
     * the drag distance to it rather than starting from zero.
     */
    public int gestureStartProgress; //手势开始的进度

    /**
     * Stores the movie as a Parcelable under the key from R.string.load_datas; onCreate reads it
     * back with the same key, so both sides must use that resource string.
     */
    public static VodDetailFragment newInstance(Context context, VODMovie datas) {
        VodDetailFragment f = new VodDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(context.getString(R.string.load_datas), datas);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public int getLayoutId() { return R.layout.cr_vod_detail_page; }

    //创建视图
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView " + rootView);
        // Listeners and adapters were created in onCreate, which the lifecycle runs before this,
        // so they are non-null when they are attached below.
        if (rootView == null) {

            activity = getActivity();//getActivity();

            rootView = (ViewGroup) inflater.inflate(R.layout.cr_vod_detail_page,
                    container, false);

            titleView = rootView.findViewById(R.id.movie_title_v);
            seekBar = rootView.findViewById(R.id.ui_seekbar);
            totalTimeView = rootView.findViewById(R.id.total_time_v);
            speedView = rootView.findViewById(R.id.speed_v);

            smallImageView = rootView.findViewById(R.id.details_small_img);
            ImageView opV = rootView.findViewById(R.id.oper_status);
            mainTitleView = rootView.findViewById(R.id.details_main_title);
            directorView = rootView.findViewById(R.id.details_dy);
            actorsView = rootView.findViewById(R.id.details_yy);
            overviewView = rootView.findViewById(R.id.details_overview_text);
            upList = rootView.findViewById(R.id.details_list_up);
            downList = rootView.findViewById(R.id.details_list_down);
            playButton = rootView.findViewById(R.id.details_op_play);
            favButton = rootView.findViewById(R.id.details_op_fav);
            fullScreenButton = rootView.findViewById(R.id.details_op_fulls);
            episodeButton = rootView.findViewById(R.id.details_op_juji);
            opRoot = rootView.findViewById(R.id.details_op_root);
            playRoot = rootView.findViewById(R.id.detail_page_play_root_v);
            loadingRoot = rootView.findViewById(R.id.detail_load_root_v);
            pageContentRoot = rootView.findViewById(R.id.detail_page_content_root_v);
            videoCtrlRoot = rootView.findViewById(R.id.detail_video_ctrl_root_v);
            loadSpeedView = rootView.findViewById(R.id.detail_load_speed_v);
            playTipsView = rootView.findViewById(R.id.detail_play_tips_v);
            opImageView = rootView.findViewById(R.id.detail_op_v);
            scrollRoot = rootView.findViewById(R.id.scroll_root);
            scrollView = rootView.findViewById(R.id.scroll_tv);

            // The same click, key and focus listener objects serve all four buttons; each one
            // tells the buttons apart by view id.
            playButton.setOnClickListener(clickListener);
            episodeButton.setOnClickListener(clickListener);
            favButton.setOnClickListener(clickListener);
            fullScreenButton.setOnClickListener(clickListener);

            playButton.setOnKeyListener(keyListener);
            episodeButton.setOnKeyListener(keyListener);
            favButton.setOnKeyListener(keyListener);
            fullScreenButton.setOnKeyListener(keyListener);

            playButton.setOnFocusChangeListener(focusListener);
            episodeButton.setOnFocusChangeListener(focusListener);
            favButton.setOnFocusChangeListener(focusListener);
            fullScreenButton.setOnFocusChangeListener(focusListener);

            upListRoot = rootView.findViewById(R.id.details_list_root_up_v);
            downListRoot = rootView.findViewById(R.id.details_list_root_down_v);
            overviewLayout = rootView.findViewById(R.id.details_overview);
            playlistRoot = rootView.findViewById(R.id.details_rv_root);

            videoView = rootView.findViewById(R.id.video_view);

            // The player callbacks drive isPrepared and the loading overlay; the key and touch
            // listeners on the video view handle seeking and pause while it is focused or touched.
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnKeyListener(keyListener);
            videoView.setOnTouchListener(touchListener);

            // The upper list is a horizontal row of group labels; its adapter gets labels only
            // when the episode button first gains focus.
            upList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            upList.setAdapter(kindAdapter);
            upList.addItemDecoration(new RightOffsetSpacing(getContext()));

            // Ten columns per grid row; with groups of 40 episodes a full group fills four rows.
            gridSpanCount = 10;
            downList.setLayoutManager(new GridLayoutManager(activity, gridSpanCount));
            downList.setAdapter(episodeAdapter);
            downList.addItemDecoration(new JujiItemSpacing(getContext()));

            //跳入详情页后启动详情数据的异步解析
            if (movie != null) {
                // The cache manager is a singleton, so a detail task left by an earlier detail
                // page is cleared and its future cancelled before a new one starts; only one
                // detail scan is kept at a time.
                VodCacheManager manager = VodCacheManager.getInstance();
                Context context = getContext();
                if (manager.movieDetailsTask != null) {
                    manager.movieDetailsTask.clear();
                    manager.movieDetailsTask = null;
                }
                if (manager.movieDetailsFuture != null) {
                    manager.movieDetailsFuture.cancel(true);
                    manager.movieDetailsFuture = null;
                }
                // The task is given playHandler to report back on; message 34 is where the stored
                // detail is read and shown.
                manager.movieDetailsTask = new VodCacheManager.ScanMovieDetailsTask(context, movie, playHandler);
                manager.movieDetailsFuture = VodTaskManager.getInstance().submit(manager.movieDetailsTask);
            }

            // Message 45 shows the marquee notice, if one is configured, as soon as the view
            // exists.
            Utils.sendMsg(playHandler, 45);
        }
        return rootView;
    }

    //onActivityCreated
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    //onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");

        // Builds the host prefix by formatting the VOD host string around the server URL string.
        hostUrl = getString(R.string.cr_vod_host, getString(R.string.server_url));

        // Created before the view so that onCreateView can hand it to the detail task and post
        // message 45 to it.
        playHandler = new PlayHandler(this);

        WindowManager wm = (WindowManager) com.rendara.utils.Utils.getApp().getSystemService(Context.WINDOW_SERVICE);
        // Stays -1 when no WindowManager is available; otherwise it holds the real display width
        // in pixels, which onScroll uses as the full width of a drag.
        int screenWidth = -1;
        if (wm != null) {
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            screenWidth = point.x;
        }
        this.screenWidth = screenWidth;

        clickListener = new ClickListener(this);
        touchListener = new TouchListener(this);
        focusListener = new FocusListener(this);
        keyListener = new KeyListener(this);

        kindListener = new KindItemListener(this);
        episodeListener = new EpisodeItemListener(this);
        // Without arguments movie stays null, and onCreateView then starts no detail scan.
        Bundle args = getArguments();
        if (args != null) {
            movie = args.getParcelable(getString(R.string.load_datas));
        }

        kindAdapter = new EpisodeGridAdapter(getContext());
        episodeAdapter = new JujiAdapter(getContext());

        // The adapters report selection, click and key events back through these listeners;
        // onFragmentDestroy removes them again.
        kindAdapter.addRvItemListener(kindListener);
        episodeAdapter.addRvItemListener(episodeListener);

        preparedListener = new PreparedListener(this);
        infoListener = new InfoListener(this);
        errorListener = new ErrorListener(this);
        completionListener = new CompletionListener(this);
    }

    //onStart
    @Override
    public final void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }

    //onResume
    @Override
    public final void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
        // 重新得到焦点要解决跑马灯
        if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE)) {
            if (scrollView != null)
                scrollView.startScroll();
        }

        //每次从其他应用返回时都重新获取位置
        //第一次跳入页面进入resume时，movieUrl为空
        if (isPrepared) {
            // isPrepared is still true only when the player had prepared before the pause, so a
            // first resume does nothing; later resumes reload the same URL and seek to the
            // progress saved in onFragmentStop.
            videoView.setVideoPath(String.format("%s%s",
                    hostUrl,
                    movieUrl.getUrl()));

            videoView.seekTo(movieUrl.getPlayProgress());
            videoView.start();
        }
    }

    //onPause
    @Override
    public final void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    //onViewCreated
    @Override
    public final void onViewCreated(View view, Bundle state) {
        super.onViewCreated(view, state);
        MLog.d(TAG, "onViewCreated");
    }

    //onDestroyView
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public final void onFragmentStop() {
        super.onFragmentStop();
        MLog.d(TAG, "execExStop");

        // Records the player position into movieUrl before stopping, so both onResume and destroy
        // see where playback stopped.
        if (videoView != null) {
            if (movieUrl != null) {
                int curPos = videoView.getCurrentPosition();
                MLog.d(TAG, "curPos = " + curPos);
                movieUrl.setPlayProgress(curPos);
            }
            //仅仅是视频停止
            videoView.stopPlayback();
            // Stops background playback as well as the foreground playback stopped just before.
            videoView.stopBackgroundPlay();
        }

        if (scrollRoot != null && (scrollRoot.isShown() || scrollRoot.getVisibility() == View.VISIBLE)) {
            if (scrollView != null)
                scrollView.stopScroll();
        }
    }

    @Override
    public final void onFragmentDestroy() {
        super.onFragmentDestroy();
        MLog.d(TAG, "execExDestroy");

        // Cancels the load-speed task first, since it posts to playHandler, which is cleared
        // further down; the favorite flag is written back only when the toggle differs from the
        // value the movie came with.
        VodCacheManager.getInstance().cancelSpeedTask();
        ActionBroker.getInstance().removeListener(this);

        //收藏的状态有变化时保存
        if (isFavorite != movie.getIsFav())
            VodCacheManager.getInstance().startFavoriteUpdateTask(getContext(), null, movie, isFavorite, true, null);

        //未播放完时写入播放进度
        if (movieUrl != null && movieUrl.getPlayProgress() < movieUrl.getPlayTotalProgress()) {
            // Progress is saved only while it is below the stored total; after completion progress
            // is 0, so a finished episode is saved as starting from 0.
            AppDbHolder.getInstance().saveMovieUrl(movieUrl);
        }

        // Released before movieUrl and movie are cleared, so no player callback runs later against
        // the nulled fields.
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

        movieUrl = null;
        movie = null;

        // Drops every pending message and the back-reference, so a message that still arrives
        // returns at the fragment null check.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
            playHandler.fragment = null;
            playHandler = null;
        }

        if (clickListener != null) {
            clickListener.fragment = null;
            clickListener = null;
        }

        if (keyListener != null) {
            keyListener.fragment = null;
            keyListener = null;
        }

        // Detaches the listeners and clears the label list and RecyclerView references the
        // adapters hold, before the fragment drops the adapters themselves.
        if (kindAdapter != null) {
            kindAdapter.delVodKindListener(kindListener);
            if (kindAdapter.labels != null) {
                kindAdapter.labels.clear();
                kindAdapter.labels = null;
            }
            kindAdapter.recyclerView = null;
            kindAdapter = null;
        }

        if (episodeAdapter != null) {
            episodeAdapter.delVodKindListener(episodeListener);
            episodeAdapter.recyclerView = null;
            episodeAdapter = null;
        }

        if (kindListener != null) {
            kindListener.fragment = null;
            kindListener = null;
        }

        if (episodeListener != null) {
            episodeListener.fragment = null;
            episodeListener = null;
        }
    }

    /**
     * Handles the play, favorite and full-screen buttons; clicks on any other view id are ignored.
     */
    public final static class ClickListener implements View.OnClickListener {

        public VodDetailFragment fragment;

        public ClickListener(VodDetailFragment f) {
            this.fragment = f;
        }

        @Override
        public final void onClick(View v) {
            if (fragment == null)
                return;

            switch (v.getId()) {
                case R.id.details_op_play: {
                    //已准备好则全屏，否则查询播放地址
                    VodDetailFragment f = fragment;
                    // When a URL is already prepared, play only expands the player; otherwise it
                    // starts the play-progress query, whose result arrives as message 35 with a
                    // VODMovieUrl.
                    if (f.isPrepared) {
                        setFullScreen(f, true);
                    } else {
                        VodCacheManager.getInstance().startPlayProgressTask(f.getContext(), f.movie, f.movieDetail, f.playHandler);
                    }
                }
                break;

                case R.id.details_op_fav: {
                    //收藏状态的改变，先更改值，退出时再保存
                    VodDetailFragment f = fragment;
                    // The toggle is ignored until message 34 has set movieDetail; the new value is
                    // only kept in memory and saved on destroy.
                    if (f.movieDetail != null) {
                        f.isFavorite = !f.isFavorite;
                        f.favButton.setText(f.getString(f.isFavorite ? R.string.vod_unfav : R.string.vod_fav));
                    }
                }
                break;

                case R.id.details_op_fulls: {
                    //全屏播放
                    VodDetailFragment f = fragment;
                    if (f.isPrepared) {
                        setFullScreen(f, true);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Swaps the lower panel: focus on play shows the overview text, focus on the episode button
     * shows the episode lists.
     */
    public final static class FocusListener implements View.OnFocusChangeListener {

        public VodDetailFragment fragment;

        public FocusListener(VodDetailFragment f) {
            this.fragment = f;
        }

        @Override
        public final void onFocusChange(View v, boolean hasFocus) {
            if (fragment == null)
                return;

            final int id = v.getId();
            if (hasFocus) {
                VodDetailFragment f = fragment;
                // Remembers the view that gained focus; losing focus changes nothing here.
                f.focusedView = v;
                switch (id) {
                    case R.id.details_op_play: {
                        // Hiding the playlist and showing the overview can move focus, so focus is
                        // handed back to the play button in a posted Runnable after layout.
                        if (f.playlistRoot.isShown()) {
                            f.playlistRoot.setVisibility(View.GONE);
                        }

                        if (!f.overviewLayout.isShown()) {
                            f.overviewLayout.setVisibility(View.VISIBLE);

                            //延后获取焦点
                            f.playButton.post(new Runnable() {
                                @Override
                                public void run() {
                                    ViewUtils.setFocus(f.playButton, true, true);
                                }
                            });
                        }
                    }
                    break;

                    case R.id.details_op_juji: {
                        if (f.overviewLayout.isShown()) {
                            f.overviewLayout.setVisibility(View.GONE);
                        }

                        if (!f.playlistRoot.isShown()) {
                            // Finds the group of the current episode, for example playPos 85 gives
                            // group 85 / 40 = 2, holding episodes 80 to 119; with no episode
                            // played (-1) the group is -1.
                            int playPos = f.movie.getPlayPos();
                            int kindStart = playPos == -1 ? -1 : playPos / 40; //得到的是第几个，起点0
                            f.kindAdapter.setSourceSelIndex(kindStart);
                            f.kindAdapter.setSelIndex(-1);

                            f.playlistRoot.setVisibility(View.VISIBLE);

                            //更新分组标题
                            EpisodeGridAdapter ka = f.kindAdapter;
                            // Refreshes the group labels from the loaded detail and clears the
                            // adapter's held holders so stale views are not shown as selected.
                            List<String> pageTitles = f.movieDetail.getPageTitles();
                            ka.selectedHolder = null;
                            ka.currentHolder = null;
                            ka.labels = pageTitles;
                            ka.itemCount = pageTitles == null ? 0 : pageTitles.size();
                            ka.notifyDataSetChanged();
                            KindItemListener l = f.kindListener;
                            // Loads the lower grid for that group, falling back to group 0 when no
                            // episode has been played.
                            if (l != null) l.onItemSelected(kindStart > 0 ? kindStart : 0);
                        }
                    }
                    break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Acts on key-down events only, including repeats; it returns false for most keys so normal
     * focus navigation still runs.
     */
    public final static class KeyListener implements View.OnKeyListener {

        public VodDetailFragment fragment;

        public KeyListener(VodDetailFragment f) {
            this.fragment = f;
        }

        @Override
        public final boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key-up events pass through, so every action below fires once per press or repeat.
            if (event.getAction() == KeyEvent.ACTION_UP)
                return false;

            if (fragment == null)
                return false;

            VodDetailFragment f = fragment;
            final int id = v.getId();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    // Seek keys only apply while the video view has focus; the pending hide
                    // (message 40) is cancelled first and rescheduled five seconds out at the end.
                    if (id == R.id.video_view) {
                        Utils.removeMsg(f.playHandler, 40);

                        //显示出SeekBar了，快退30秒
                        if (f.videoCtrlRoot.isShown()) {
                            Utils.removeMsg(f.playHandler, 39);
                            Utils.removeMsg(f.playHandler, 38);
                            // A press while the bar is visible moves the target back 30 s, for
                            // example 20000 ms minus 30000 ms is clamped to 0; the seek itself
                            // runs 500 ms later via message 39, so quick repeats only move the
                            // target.
                            f.currentPosition -= f.seekStepMs;
                            if (f.currentPosition < 0) {
                                f.currentPosition = 0;
                            }
                            updateSeekBarProgress(f, f.currentPosition);

                            Utils.sendMsg(f.playHandler, 39, 500L);
                            setOpIcon(f, true, R.drawable.ic_liv_left);
                        } else {
                            // The first press just reveals the control bar, syncs it with the
                            // player and starts the one-second refresh; it does not seek.
                            f.videoCtrlRoot.setVisibility(View.VISIBLE);
                            updateSeekBar(f);
                            f.currentPosition = f.videoView.getCurrentPosition();
                            Utils.sendMsg(f.playHandler, 38, 1000L);
                        }
                        // Each press restarts the five-second timer that hides the control bar.
                        Utils.sendMsg(f.playHandler, 40, 5000L);
                    }
                }
                break;

                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (id == R.id.video_view) {
                        Utils.removeMsg(f.playHandler, 40);

                        //显示出SeekBar了，快进30秒
                        if (f.videoCtrlRoot.isShown()) {
                            Utils.removeMsg(f.playHandler, 39);
                            Utils.removeMsg(f.playHandler, 38);
                            f.currentPosition += f.seekStepMs;
                            if (f.currentPosition > f.durationMs) {
                                f.currentPosition = f.durationMs;
                            }
                            updateSeekBarProgress(f, f.currentPosition);

                            Utils.sendMsg(f.playHandler, 39, 500L);
                            setOpIcon(f, true, R.drawable.ic_liv_right);
                        } else {
                            f.videoCtrlRoot.setVisibility(View.VISIBLE);
                            updateSeekBar(f);
                            f.currentPosition = f.videoView.getCurrentPosition();
                            Utils.sendMsg(f.playHandler, 38, 1000L);
                        }
                        Utils.sendMsg(f.playHandler, 40, 5000L);
                    }
                }
                break;

                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    //从上往下移动
                    //从opRoot的按钮中任意Item向下
                    if (id == R.id.details_op_juji || id == R.id.details_op_fav
                            || id == R.id.details_op_fulls) {
                        // Moves from the button row into the group row only when groups exist;
                        // blocking the row's descendants stops focus from falling back onto a
                        // button.
                        if (f.kindAdapter.itemCount > 0) {
                            ViewUtils.setFocus(f.opRoot, false, false);
                            f.opRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                            ViewUtils.setFocus(f.upListRoot, true, false);
                            ViewUtils.setFocus(f.upList, true, true);

                            int selectedIndex = f.kindAdapter.selectedIndex;
                            int playPos = f.movie.getPlayPos();
                            // Picks the group to highlight: the one last chosen, else the current
                            // episode's group; with playPos -1, -1 / 40 is 0 in Java, so group 0.
                            int selPos = selectedIndex == -1 ? playPos / 40 : selectedIndex; //得到的是第几个，起点0
                            f.kindAdapter.setSelIndex(selPos);
                            // Descendant focus is reopened and the selection applied after the
                            // list has laid out, in a posted Runnable.
                            f.upList.post(new Runnable() {
                                @Override
                                public void run() {
                                    f.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                                    f.kindAdapter.setSelection(f.kindAdapter.selectedIndex);
                                }
                            });
                        }
                    } else {
                        //暂时什么都不做
                        f.pageContentRoot.isShown();
                    }
                }
                break;

                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: {
                    if (id == R.id.video_view) {
                        if (f.isPrepared) {
                            // Center and Enter toggle playback on the video view and show the
                            // pause icon while paused.
                            if (f.videoView.isPlaying()) {
                                f.videoView.pause();
                                setOpIcon(f, true, R.drawable.ic_liv_stop);
                            } else {
                                f.videoView.start();
                                setOpIcon(f, false, 0);
                            }
                        }
                    }
                }
                break;

                case KeyEvent.KEYCODE_BACK: {
                    if (id == R.id.video_view) {
                        //进度条正在显示，先隐藏
                        if (f.videoCtrlRoot.isShown()) {
                            Utils.sendMsg(f.playHandler, 40);
                            return true;
                        } else {
                            //全屏时按BACK键，返回到详情页面
                            if (!f.pageContentRoot.isShown()) {
                                // A second BACK in full screen shrinks the player back into the
                                // page; only when the page is already visible does BACK fall
                                // through to the default handling.
                                setFullScreen(f, false);
                                return true;
                            }
                            return false;
                        }
                    }
                }
                break;

                default:
                    break;
            }
            // Keys not handled above return false so the default focus navigation and back
            // handling still run.
            return false;
        }
    }

    // 在down时设置好开始值，避免一次手指滑动都没结束时就要在内部做记录
    public final static class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Gesture callbacks for the video view; the drag origin is taken in onDown so onScroll
         * only needs the distance from the first touch point.
         */
        public VodDetailFragment fragment;
        /**
         * Last drag result as a percent clamped to 0 to 100.
         */
        public int gestureProgress;

        public GestureListener(VodDetailFragment f) {
            this.fragment = f;
        }

        @Override
        public final boolean onDown(MotionEvent e) {
            if (fragment == null)
                return false;

            VodDetailFragment f = fragment;
            // Touches before the player is prepared only reach the false return below.
            if (f.isPrepared) {
                //按下时停止进度刷新，5秒后隐藏进度条
                Utils.removeMsg(f.playHandler, 39);
                Utils.removeMsg(f.playHandler, 38);

                MLog.d(TAG, "onDown " + f.gestureStartProgress + " old");
                // The drag origin is the current playback position, as a percentage of the
                // duration.
                f.gestureStartProgress = f.durationMs > 0
                        ? (int) ((long) f.videoView.getCurrentPosition() * 100L / f.durationMs) : 0;
                MLog.d(TAG, "onDown " + f.gestureStartProgress + " new");

                // Example: at 600000 ms of 1800000 ms the origin is 600000 * 100 / 1800000 = 33;
                // gestureState goes back to 0 so the next scroll decides again whether the drag is
                // a seek.
                f.gestureState = 0;

                // Restarts the one-second seekbar refresh and a five-second hide after cancelling
                // the pending refresh and seek.
                Utils.sendMsg(f.playHandler, 38, 1 * 1 * 1000L);

                Utils.sendMsg(f.playHandler, 40, 5000L);
            }
            return false;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            //向上滑动，distanceY +，手指向下滑动，distanceY -，滑动单位是像素
            MLog.d(TAG, String.format("onScroll distanceX=%f distanceY=%f", distanceX, distanceY));

            if (fragment == null)
                return true;

            VodDetailFragment f = fragment;
            if (f.isPrepared) {
                // State 0 is the start of a drag; a drag that turns out to be a seek switches to
                // state 3 and stays there until the next finger down.
                switch (f.gestureState) {
                    case 0: {
                        //水平距离大于垂直距离的滑动为进度调整
                        if (Math.abs(distanceX) - Math.abs(distanceY) > f.flingThreshold) {
                            // Only a drag whose horizontal step beats the vertical one by more
                            // than flingThreshold pixels becomes a seek; otherwise the state stays
                            // 0 and later steps are tested again.
                            f.gestureState = 3;

                            //此次滑动后如果Seekbar没有显示，则显示（1次）
                            //如果进度条已经显示，则执行更长时间的隐藏（5秒）
                            Utils.removeMsg(f.playHandler, 40);
                            Utils.removeMsg(f.playHandler, 39);
                            if (!f.videoCtrlRoot.isShown()) {
                                f.videoCtrlRoot.setVisibility(View.VISIBLE);
                                updateSeekBar(f);
                                Utils.sendMsg(f.playHandler, 38, 1000L);
                            }
                            Utils.sendMsg(f.playHandler, 40, 5000L);
                        }
                    }
                    break;

                    case 3: {
                        // Uses the total distance from the first touch point, not the per-step
                        // distance, so the result depends only on where the finger is now.
                        float dis = e2.getX() - e1.getX(); //左负右正
                        Utils.removeMsg(f.playHandler, 40);
                        Utils.removeMsg(f.playHandler, 39);
                        Utils.removeMsg(f.playHandler, 38);
                        //第一个点的位置并非progress=0，因此有一个偏移
                        gestureProgress = (int) (f.gestureStartProgress + (dis / f.screenWidth) * 100);
                        // Example: origin 33, drag 480 px on a 1920 px screen gives 33 + 25 = 58;
                        // values past either end are clamped to 0 or 100.
                        if (gestureProgress > 100)
                            gestureProgress = 100;
                        else if (gestureProgress < 0)
                            gestureProgress = 0;

                        // Turns the percent back into milliseconds, for example 1800000 * 58 / 100
                        // = 1044000; the long cast keeps the product from overflowing int.
                        f.currentPosition = (int) ((long) f.durationMs * gestureProgress / 100L);
                        updateSeekBarProgress(f, f.currentPosition);
                        // Schedules the seek (message 39) 500 ms out with the position and percent
                        // as arguments; each drag step cancels the previous one, so only the last
                        // position is sought.
                        Utils.sendMsgArg12(f.playHandler,
                                f.currentPosition,
                                gestureProgress,
                                39,
                                500L
                        );

                        setOpIcon(f,
                                true,
                                dis > 0 ? R.drawable.ic_liv_right : R.drawable.ic_liv_left);
                        Utils.sendMsg(f.playHandler, 40, 5000L);
                    }
                    break;

                    default:
                        break;
                }
            }

            return true;//true表示已经消耗
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {
            if (fragment == null)
                return true;

            //控制暂停和开始播放，无状态取反即可
            VodDetailFragment f = fragment;
            // A single tap toggles pause and play like the center key, with the same icon
            // handling.
            if (f.isPrepared) {
                if (f.videoView.isPlaying()) {
                    f.videoView.pause();
                    setOpIcon(f, true, R.drawable.ic_liv_stop);
                } else {
                    f.videoView.start();
                    setOpIcon(f, false, 0);
                }
            }
            return true;//true表示已经消耗
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }

    /**
     * Routes every touch on the video view through a GestureDetector built on GestureListener.
     */
    public final static class TouchListener implements View.OnTouchListener {

        public GestureDetector gestureHelper;

        public TouchListener(VodDetailFragment f) {
            gestureHelper = new GestureDetector(f.getActivity(), new GestureListener(f));
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            boolean ret = gestureHelper.onTouchEvent(event);
            MLog.d(TAG, "onTouch " + ret);
            // Always reports the event as consumed, whatever the detector returned, so the video
            // view receives the full gesture sequence.
            return true;
        }
    }

    /**
     * Handles the group row: selecting a group loads its episodes into the lower grid, and up and
     * down keys move focus out of the row.
     */
    public final static class KindItemListener implements ItemEventListener {

        public VodDetailFragment fragment;

        public KindItemListener(VodDetailFragment v) {
            this.fragment = v;
        }

        @Override
        public final void onItemClick(View v, int position) {

        }

        @Override
        public final void onItemSelected(int kindPosition) {
            if (fragment == null)
                return;

            VodDetailFragment f = fragment;
            // Reselecting the group that is already selected does nothing.
            if (kindPosition != f.kindAdapter.selectedIndex) {
                f.kindAdapter.setSelIndex(kindPosition);

                //第几个视频
                int playPos = f.movie.getPlayPos();
                //分组点击的第1个视频在列表位置
                int startIndex = kindPosition * 40;
                // Example: group 2 with 95 episodes gives start 80 and end 120, cut back to 95, so
                // 15 cells are shown.
                int endIndex = startIndex + 40;
                int playUrlNum = f.movieDetail.getPlayUrlNum();
                if (endIndex > playUrlNum)
                    endIndex = playUrlNum;
                // The current episode is kept only when it falls inside the group; for playPos 85
                // that holds, otherwise it becomes -1 and no cell is marked.
                if (startIndex <= playPos && playPos < endIndex) {
                } else {
                    playPos = -1;
                }

                //加载分组内的剧集
                JujiAdapter ja = f.episodeAdapter;
                MLog.d("q", String.format("loadDatas start=%d end=%d initPos=%d reqFocus=%b",
                        startIndex, endIndex, playPos, false));
                ja.currentHolder = null;
                ja.pendingHolder = null;
                ja.startIndex = startIndex;
                ja.endIndex = endIndex;
                ja.itemCount = endIndex - startIndex;
                // Focus goes to the current episode's cell within the group, 85 % 40 = 5, or to
                // the first cell when it is not in this group.
                ja.focusPosition = playPos != -1 ? playPos % 40 : 0;
                ja.selectedIndex = playPos;
                ja.notifyDataSetChanged();
                // The selection is applied after the grid has processed the data change, in a
                // posted Runnable.
                ja.recyclerView.post(new SelectionRunnable(ja, playPos));
            }
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null)
                return;

            VodDetailFragment f = fragment;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    // DPAD_DOWN moves focus into the episode grid, blocking the group row so focus
                    // cannot drift back, and reopens the grid's descendants after layout.
                    ViewUtils.setFocus(f.upListRoot, false, false);
                    ViewUtils.setFocus(f.upList, false, false);
                    f.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.setFocus(f.downListRoot, true, false);
                    ViewUtils.setFocus(f.downList, true, true);
                    f.downList.post(new Runnable() {
                        @Override
                        public void run() {
                            f.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                        }
                    });
                }
                break;
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // DPAD_UP leaves the group row for the button row and focuses play once the
                    // row has laid out.
                    ViewUtils.setFocus(f.upListRoot, false, false);
                    ViewUtils.setFocus(f.upList, false, false);
                    f.upListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                    ViewUtils.setFocus(f.opRoot, true, false);//播放
                    f.opRoot.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.setFocus(f.playButton, true, true);
                        }
                    });
                }
                break;
            }
        }
    }

    /**
     * Handles the episode grid: clicking an episode starts it, and UP from the top row goes back
     * to the group row.
     */
    public final static class EpisodeItemListener implements ItemEventListener {

        public VodDetailFragment fragment;

        public EpisodeItemListener(VodDetailFragment v) {
            this.fragment = v;
        }

        @Override
        public final void onItemClick(View v, int position) {
            if (fragment == null)
                return;

            VodDetailFragment f = fragment;
            // Grid positions are relative to the group, so the episode number is position plus
            // startIndex, for example cell 3 of group 2 is 83.
            int id = (position + f.episodeAdapter.startIndex);
            if (id == f.movie.getPlayPos()
                    && f.isPrepared) {
                setFullScreen(f, true);
                return;
            }
            // Clicking the episode that is already playing only expands the player; otherwise the
            // new episode becomes the play position and its group is 83 / 40 = 2.
            int kindId = id / 40;
            f.movie.setPlayPos(id);

            EpisodeGridAdapter ke = f.kindAdapter;
            // When the episode is in a different group from the one marked as playing, the old
            // group's holder is unmarked and the playing-group index moved.
            if (ke.sourceIndex != kindId) {//切换到其他分组
                if (ke.currentHolder != null) {
                    ke.currentHolder.setSelectedState(ke, false);
                }

                f.kindAdapter.setSourceSelIndex(kindId);
            }

            //设置当前项
            f.episodeAdapter.clearCurrentSelection();
            // Marks the clicked episode; the play-progress query then fetches its URL and saved
            // progress, which arrive as message 35.
            f.episodeAdapter.selectIndex(id);

            //在切换集数前先查询取得播放的URL，同时查询到播放时长和进度
            VodCacheManager.getInstance().startPlayProgressTask(f.getContext(), f.movie, f.movieDetail, f.playHandler);
        }

        @Override
        public final void onItemSelected(int position) {
            MLog.d(TAG, String.format("JuJi Item onItemSelected %d", position));
            if (fragment == null)
                return;
            // Keeps the focused cell so the adapter can restore focus to it.
            fragment.episodeAdapter.focusPosition = position;
        }

        @Override
        public final void onItemKey(int position, int keyCode) {
            if (fragment == null)
                return;

            VodDetailFragment f = fragment;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP: {
                    // Only cells in the top row (position below gridSpanCount, 10 here) hand focus
                    // up to the group row, which is scrolled back to its start.
                    if (position < f.gridSpanCount) {
                        ViewUtils.setFocus(f.downListRoot, false, false);
                        ViewUtils.setFocus(f.downList, false, false);
                        f.downListRoot.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

                        ViewUtils.setFocus(f.upListRoot, true, false);//上播放源列表
                        ViewUtils.setFocus(f.upList, true, true);
                        f.opRoot.post(new Runnable() {
                            @Override
                            public void run() {
                                f.upList.scrollToPosition(0);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    //前置条件是videoView.setVideoPath(playUrl)之后
    public final static class PreparedListener implements IMediaPlayer.OnPreparedListener {

        /**
         * Marks the player ready, hides the loading overlay and records the duration in ms and s;
         * movieUrl must already be set, as message 35 does before setVideoPath.
         */
        public VodDetailFragment fragment;

        public PreparedListener(VodDetailFragment v) {
            this.fragment = v;
        }

        @Override
        public final void onPrepared(IMediaPlayer mp) {
            if (fragment == null) return;

            // From here on clicks, keys, gestures and onResume treat the player as usable.
            fragment.isPrepared = true;
            showLoading(fragment, false);

            //mediaPlayer.getDuration()得到的单位是ms
            fragment.durationMs = fragment.videoView.getDuration();
            //换算成秒
            fragment.durationSec = fragment.videoView.getDuration() / 1000;
            fragment.totalTimeView.setText(ViewUtils.formatTime((int) fragment.durationSec));
            // The stored total lets destroy tell a finished episode from an unfinished one.
            fragment.movieUrl.setPlayTotalProgress(fragment.durationMs); //保存播放的总时长，得到的单位是ms
        }
    }

    /**
     * Shows the loading overlay while the player buffers and hides it, along with the
     * end-of-series tip, when buffering ends.
     */
    public final static class InfoListener implements IMediaPlayer.OnInfoListener {

        public VodDetailFragment fragment;

        public InfoListener(VodDetailFragment v) {
            this.fragment = v;
        }

        @Override
        public final boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (fragment == null) return false;

            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    showLoading(fragment, true);
                    break;

                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    showLoading(fragment, false);
                    if (fragment.playTipsView.isShown())
                        fragment.playTipsView.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    }

    /**
     * An error only clears isPrepared, so input handlers stop touching the player; returning false
     * reports the error as not handled.
     */
    public final static class ErrorListener implements IMediaPlayer.OnErrorListener {

        public VodDetailFragment fragment;

        public ErrorListener(VodDetailFragment v) {
            this.fragment = v;
        }

        @Override
        public final boolean onError(IMediaPlayer mp, int what, int extra) {
            if (fragment == null) return false;

            fragment.isPrepared = false;
            return false;
        }
    }

    /**
     * At the end of an episode stops the seekbar refresh, resets progress and either shows the end
     * tip or starts the next episode.
     */
    public final static class CompletionListener implements IMediaPlayer.OnCompletionListener {

        public VodDetailFragment fragment;

        public CompletionListener(VodDetailFragment v) {
            this.fragment = v;
        }

        @Override
        public final void onCompletion(IMediaPlayer mp) {
            if (fragment == null) return;

            // Cleared first so input during the switch to the next episode does not touch the
            // finished player.
            fragment.isPrepared = false;
            Utils.removeMsg(fragment.playHandler, 38);
            Utils.removeMsg(fragment.playHandler, 39);
            //播放完成后播放进度重置0，总时长字段保留
            fragment.movieUrl.setPlayProgress(0);
            // Draws the bar full, since the player's own position may stop short of the duration.
            updateSeekBarProgress(fragment, fragment.durationMs);//播放完成后更新seekbar至满

            //最后一集时显示播放完成提示
            int playUrlNum = fragment.movieDetail.getPlayUrlNum();
            // Example: with 12 episodes and playPos 11 this is the last one, so the tip is shown;
            // playPos 5 moves on to 6.
            if (playUrlNum == fragment.movie.getPlayPos() + 1) {
                fragment.playTipsView.setVisibility(View.VISIBLE);
            } else {
                //自动播放下一集
                if (playUrlNum > 1) {
                    // Advances the play position before the query, since the query reads the
                    // episode from movie.
                    fragment.movie.setPlayPos(fragment.movie.getPlayPos() + 1);
                    //在切换集数前先查询取得播放的URL，同时查询到播放时长和进度
                    VodCacheManager.getInstance().startPlayProgressTask(fragment.getContext(), fragment.movie, fragment.movieDetail, fragment.playHandler);
                }
            }
        }
    }

    /**
     * Main-thread message loop for timed UI work; messages are sent and removed by number through
     * Utils, and each case below documents what its number does.
     */
    public final static class PlayHandler extends Handler {

        public VodDetailFragment fragment;

        public PlayHandler(VodDetailFragment v) {
            this.fragment = v;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (fragment == null)
                return;

            VodDetailFragment f = fragment;
            switch (msg.what) {
                // seekbar更新进度
                case 38: {
                    // Refreshes the seekbar and reschedules itself every second until message 39's
                    // restart, message 40 or a seek input removes it.
                    updateSeekBar(f);
                    Utils.sendMsg(this, 38, 1000L);
                }
                break;

                //按进度跳转并继续播放
                case 39: {
                    setOpIcon(f, false, 0);

                    // A target exactly at the end backs off one seek step, for example 1800000
                    // becomes 1770000, so seeking does not land on the end itself.
                    if (f.currentPosition == f.durationMs)
                        f.currentPosition = f.currentPosition - f.seekStepMs;
                    f.videoView.seekTo(f.currentPosition);
                    f.videoView.start();
                    // seekbar启动定时刷新器
                    Utils.sendMsg(this, 38, 1000L);
                }
                break;

                //隐藏进度条
                case 40: {
                    // Hiding the bar also drops a pending seek and the refresh timer.
                    Utils.removeMsg(this, 39);
                    Utils.removeMsg(this, 38);
                    f.videoCtrlRoot.setVisibility(View.GONE);
                }
                break;

                //影片详情查询完成
                case 34: {
                    // The favorite toggle starts from the value the movie came with, and destroy
                    // compares against that same value.
                    if (f.movie != null)
                        f.isFavorite = f.movie.getIsFav();

                    // Reads every stored detail row and shows the first one; with none stored the
                    // rest of this case is skipped and movieDetail stays null.
                    List<VODMovieDetail> datas = AppDbHolder.getInstance().vodDataDb.session.getVODMovieDetailDao().queryBuilder().list();
                    VODMovieDetail vmd = null;
                    if (datas != null && datas.size() > 0) {
                        vmd = datas.get(0);
                    }
                    if (vmd == null) return;

                    //影片的标题
                    String mainTitle = vmd.getTitle();
                    if (!TextUtils.isEmpty(mainTitle)) {
                        Resources res = f.getResources();
                        // The first mainTitle.length() characters of the formatted title get the
                        // big text size and the rest the small size, for example a 5-character
                        // title gets 5 big characters.
                        int cnLen = mainTitle.length();
                        //(美国) 2021 89 mins
                        String totalTitle = f.getString(R.string.detail_title_fmt,
                                mainTitle, vmd.getArea(), vmd.getLanguage(), vmd.getYear(), vmd.getDuration());
                        SpannableString spannableString = new SpannableString(totalTitle);
                        AbsoluteSizeSpan bigSpan = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.cr_vod_details_main_title_big_textsize));
                        spannableString.setSpan(bigSpan, 0, cnLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan((int) res.getDimension(R.dimen.cr_vod_details_main_title_small_textsize));
                        spannableString.setSpan(smallSpan, cnLen, totalTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        f.mainTitleView.setText(spannableString);
                    }
                    //需要格式化的字符：导演 演员表 简介
                    f.directorView.setText(f.getString(R.string.detail_dy_fmt, vmd.getDirector()));
                    f.actorsView.setText(f.getString(R.string.detail_yy_fmt, vmd.getActor()));
                    f.overviewView.setText(f.getString(R.string.detail_overview_fmt, vmd.getContent()));
                    // Button text follows the movie's stored favorite flag at load time.
                    f.favButton.setText(f.getString(f.movie.getIsFav() ? R.string.vod_unfav : R.string.vod_fav));

                    // Loads the poster from the host plus image path, with the same placeholder
                    // used while loading and on error, rotated by RotateTransformation.
                    FragmentActivity ac = f.activity;
                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide
                            .with(ac).load(String.format("%s%s", f.hostUrl, vmd.getImgUrl()))
                            .placeholder(R.drawable.linkvod)).error(R.drawable.linkvod)).transform(new RotateTransformation())).into(f.smallImageView);

                    //触发右侧播放Button的焦点
                    f.playButton.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtils.setFocus(f.playButton, true, true);
                        }
                    });

                    //集数大于1时显示选集按键
                    if (vmd.getPlayUrlNum() > 1)
                        f.episodeButton.setVisibility(View.VISIBLE);
                    else
                        f.episodeButton.setVisibility(View.GONE);

                    // Set last, so the click and focus handlers that check movieDetail see it only
                    // after the views above are filled.
                    f.movieDetail = vmd;
                }
                break;

                //异步查询得到完，开始播放
                case 35: {
                    // Before switching URLs, the outgoing episode's position is written back and
                    // saved, so switching episodes keeps the old episode's progress.
                    f.playTipsView.setVisibility(View.GONE);

                    if (f.movieUrl != null) {
                        f.movieUrl.setPlayProgress(f.videoView.getCurrentPosition());
                        AppDbHolder.getInstance().saveMovieUrl(f.movieUrl);
                    }
                    f.movieUrl = msg.getData().getParcelable(f.getString(R.string.load_datas));

                    // A message without a VODMovieUrl leaves the old URL cleared and nothing
                    // playing.
                    if (f.movieUrl == null) return;

                    //多集时标题带上集数
                    int playNum = f.movieDetail.getPlayUrlNum();
                    String titleHead = f.movieDetail.getTitle();
                    String titleContent;
                    if (playNum > 1) {
                        // urlIndex counts from 0, so episode index 4 is titled as episode 5;
                        // single-episode titles show the bare title.
                        titleContent = f.getString(R.string.detail_seekbar_title_fmt,
                                titleHead, f.movieUrl.getUrlIndex() + 1);
                    } else {
                        titleContent = titleHead;
                    }

                    f.titleView.setText(titleContent);

                    f.videoView.setVideoPath(String.format("%s%s",
                            f.hostUrl,
                            f.movieUrl.getUrl()));
                    // Resumes at the stored progress; isPrepared stays false until onPrepared, and
                    // the loading overlay shows meanwhile.
                    f.videoView.seekTo(f.movieUrl.getPlayProgress());
                    f.videoView.start();
                    showLoading(f, true);
                }
                break;

                //显示或隐藏加载进度及网速
                case 36: {
                    // The flag comes from showLoading; a new speed task is started only while the
                    // control bar is hidden, and otherwise the running task is left as it is.
                    boolean show = (Boolean) msg.obj;
                    if (f.loadingRoot != null)
                        f.loadingRoot.setVisibility(show ? View.VISIBLE : View.GONE);
                    if (show) {
                        if (!f.videoCtrlRoot.isShown()) {
                            VodCacheManager manager = VodCacheManager.getInstance();
                            manager.cancelSpeedTask();
                            // The speed task is given this handler and its readings arrive as
                            // message 37.
                            manager.speedTask = new VodCacheManager.SpeedTask(this);
                            manager.speedFuture = VodTaskManager.getInstance().submit(manager.speedTask);
                        }
                    } else if (!f.videoCtrlRoot.isShown()) {
                        VodCacheManager.getInstance().cancelSpeedTask();
                    }
                }
                break;

                case 37: {
                    // Writes the speed string into the loading overlay, the control bar, or both,
                    // whichever is visible.
                    String speed = (String) msg.obj;
                    if (f.loadingRoot.isShown())
                        f.loadSpeedView.setText(speed);
                    if (f.videoCtrlRoot.isShown())
                        f.speedView.setText(speed);
                }
                break;

                //隐藏跑马灯
                case 6: {
                    // Ends the marquee notice; sent by message 45 after the configured duration.
                    f.scrollView.stopScroll();
                    f.scrollRoot.setVisibility(View.GONE);
                }
                break;

                // 接收滚动信息
                case 45: {
                    // Reads the notice text and its duration in seconds from app settings.
                    AppAdapter aa = AppAdapter.getInstance();
                    String noticeTxt = aa.getStr(f.getString(R.string.notice_text));
                    long noticeTxtDur = aa.getLong(f.getString(R.string.notice_duration));
                    boolean isEmpty = TextUtils.isEmpty(noticeTxt);
                    if (!isEmpty) {
                        f.scrollView.setTextSize(f.getResources().getDimension(R.dimen.cr_vod_detail_scroll_text_size));
                        f.scrollRoot.setVisibility(View.VISIBLE);
                        f.scrollView.stopScroll();
                        f.scrollView.setContent(noticeTxt);
                    }
                    // Schedules the hide: a duration of 20 hides it after 20000 ms, an empty text
                    // hides at once, and a duration of -1 with text leaves it showing.
                    if (noticeTxtDur != -1 || isEmpty) {
                        Utils.sendMsg(this, 6, isEmpty ? 0 : noticeTxtDur * 1000L);
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Full screen hides the page content and stretches the player root to match its parent;
     * leaving full screen restores the content and the fixed player height from resources.
     */
    public static void setFullScreen(VodDetailFragment f, boolean isFs) {
        ViewGroup.LayoutParams params = f.playRoot.getLayoutParams();
        //全屏
        if (isFs) {
            f.pageContentRoot.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            f.playRoot.setLayoutParams(params);
        } else {
            f.pageContentRoot.setVisibility(View.VISIBLE);
            params.height = (int) f.getResources().getDimension(R.dimen.cr_vod_detail_page_play_root_v_height);
            f.playRoot.setLayoutParams(params);
        }

        //限制播放器显示区域，防止出现“在播放切换为非全屏时，超出播放框显示”的问题
        f.playRoot.invalidate();
        // Redraws the player root and posts a ScrollRunnable after the layout change.
        f.playRoot.post(new ScrollRunnable(f, isFs));
    }

    /**
     * Hands the flag to message 36, which reads it from msg.obj and also starts or stops the speed
     * task.
     */
    public static void showLoading(VodDetailFragment f, boolean show) {
        Utils.sendMsg(f.playHandler, show, 36);
    }

    /**
     * Returns quietly when the icon view is missing.
     */
    public static void setOpIcon(VodDetailFragment f, boolean show, int bgId) {
        if (f.opImageView == null)
            return;

        f.opImageView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Callers pass 0 when hiding, which clears the background.
        f.opImageView.setBackgroundResource(bgId);
    }

    /**
     * Pulls the player's position into currentPosition and draws it; nothing is drawn until a
     * duration in seconds is known.
     */
    public static void updateSeekBar(VodDetailFragment f) {
        f.currentPosition = f.videoView.getCurrentPosition();
        float curPosSec = f.currentPosition / 1000f;

        if (f.durationSec != 0) {
            // Example: 90000 ms with 1800 s gives 90 * 100 / 1800 = 5 percent, and the label shows
            // 90 s formatted by ViewUtils.
            int progress = (int) (curPosSec * 100 / f.durationSec);
            MLog.d(TAG, "upateVideoCtrlSeekBar progress=" + progress);

            f.seekBar.setProgress(progress);
            f.seekBar.setCurProgress(progress);
            f.seekBar.setNumText(ViewUtils.formatTime((int) curPosSec));
        }
    }

    /**
     * Draws a given position without reading the player, used while a seek target is still pending
     * so the bar shows the target instead of the live position.
     */
    public static void updateSeekBarProgress(VodDetailFragment f, int pos) {
        float curPosSec = pos / 1000f;

        if (f.durationSec != 0) {
            int progress = (int) (curPosSec * 100 / f.durationSec);

            f.seekBar.setProgress(progress);
            f.seekBar.setCurProgress(progress);
            f.seekBar.setNumText(ViewUtils.formatTime((int) curPosSec));
        }
    }
}
