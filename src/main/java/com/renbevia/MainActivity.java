package com.renbevia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODKind;
import com.rendara.listeners.OnAdapterItemListener;

import app.home.top.HomeTopAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the live preview, the top row of VOD entries and the account and CR buttons.
 */
public class MainActivity extends BaseActivity {

    /** The kid of the search entry and the pid of the hot entry, as the VOD screen reads them. */
    public static final int SEARCH_KID = 2147483645;
    public static final int HOT_PID = 2147483646;

    public MainHandler handler;
    public View liveV;
    public RecyclerView homeTopRv;
    public HomeTopAdapter homeTopRvAdapter;
    public TopItemListener topItemListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
        handler = new MainHandler(this);
        liveV = findViewById(R.id.main_live_v);
        liveV.setOnClickListener(v -> startActivity(new android.content.Intent(this, com.renbevia.live.LiveAct.class)));

        homeTopRv = findViewById(R.id.main_top_rv);
        homeTopRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        homeTopRvAdapter = new HomeTopAdapter(this);
        homeTopRvAdapter.kinds = topKinds();
        homeTopRvAdapter.itemCount = homeTopRvAdapter.kinds.size();
        homeTopRvAdapter.recyclerView = homeTopRv;
        topItemListener = new TopItemListener(this);
        homeTopRvAdapter.addRvItemListener(topItemListener);
        homeTopRv.setAdapter(homeTopRvAdapter);

        focusLiveButton(this);
    }

    /**
     * The entries of the top row: the VOD home menu, hot movies and search.
     */
    private List<VODKind> topKinds() {
        String[] titles = getResources().getStringArray(R.array.home_top_title_arr);
        List<VODKind> kinds = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            VODKind kind = new VODKind();
            kind.setName(titles[i]);
            kind.setPid(i == 1 ? HOT_PID : 0);
            kind.setKid(i == 2 ? SEARCH_KID : 0);
            kinds.add(kind);
        }
        return kinds;
    }

    @Override
    public void onExecDestroy() {
        if (homeTopRvAdapter != null) {
            homeTopRvAdapter.release();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.activity = null;
        }
    }

    public static Handler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public static View getLiveV(MainActivity activity) {
        return activity.liveV;
    }

    public static HomeTopAdapter getHomeTopRvAdapter(MainActivity activity) {
        return activity.homeTopRvAdapter;
    }

    public static void focusLiveButton(MainActivity activity) {
        activity.liveV.requestFocus();
    }

    /**
     * The launcher's messages.
     */
    public static final class MainHandler extends Handler {
        public MainActivity activity;

        public MainHandler(MainActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Marks the focused entry of the top row as the chosen one.
     */
    public static final class TopItemListener implements OnAdapterItemListener {
        public final MainActivity activity;

        public TopItemListener(MainActivity activity) {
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
            RecyclerView rv = activity.homeTopRv;
            activity.homeTopRvAdapter.selectedPosition = position;
            for (int i = 0; i < rv.getChildCount(); i++) {
                View child = rv.getChildAt(i);
                child.setActivated(rv.getChildAdapterPosition(child) == position);
            }
        }

        @Override
        public void onItemKeyCode(View view, int keyCode, KeyEvent event, int position) {
        }
    }
}
