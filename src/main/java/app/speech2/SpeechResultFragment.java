/*
 * Drives a grid of speech-search results from a MeanParser and an optional submitted TitleData.
 * When the view is created, onParserReady works out the page count and asks
 * VodTaskManager.queryPages for the current page. Results come back to MessageHandler as message
 * 47 and are loaded into a RecomImgAdapter. A clicked item starts a SpeechTitleTask, and message
 * 46 opens the chosen movie's details. The fragment, its item listener, its touch listener and its
 * handler all refer to each other, and onFragmentDestroy breaks those links.
 */
package app.speech2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.vallarex.RecomImgAdapter;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.vod.base.BaseActivity;
import com.models.vod.datas.VODMovie;
import com.utils.AppMain;
import com.melmeria.datas.MeanParser;
import com.melmeria.db.datas.TitleData;

import java.util.ArrayList;
import java.util.concurrent.Future;

import app.fragment.BaseViewFragment;
import app.home.DetailFragment;
import app.ui2.RecomImgDecoration;
import app.vod.tasks.VodTaskManager;
import helpers.ActionBroker;
import speech.SpeechTaskManager;
import gestures.BaseTouchListener;

/**
 * Shows one page of speech-search results in a grid. Paging happens from the D-pad at the grid's
 * top or bottom row, or by swiping, and each page change reloads titles through queryPages.
 */
public final class SpeechResultFragment extends BaseViewFragment {

	public static final String TAG = SpeechResultFragment.class.getSimpleName();

	/**
	 * -1 means no selection to restore. onDestroyView stores the adapter's selection here, and the
	 * next page message applies it once.
	 */
	public int selIndex;
	public int spanCount;
	/**
	 * Positions below this index are the first grid row, and positions at or above downEdgeIndex
	 * lie past the second row. For example, with a page size of 12 the grid has 4 columns, so
	 * positions 0-3 page up and positions 8-11 page down.
	 */
	public int upEdgeIndex;
	public int downEdgeIndex;

	public Handler parentHandler;
	public MessageHandler messageHandler;
	public RecomItemListener itemListener;
	public PageSwipeListener touchListener;
	public MeanParser parser; // voice datas

	/**
	 * Passed to the first queryPages and then cleared, so the auto-open in message 47 fires only
	 * for that first query.
	 */
	public TitleData titleData;

	public View rootView;
	public RecyclerView recyclerView;
	public RecomImgAdapter adapter;
	public FragmentActivity activity;

	public SpeechResultFragment(MeanParser parser, TitleData datas) {
		super();
		this.parser = parser;
		this.titleData = datas;
	}

	public static final class RecomItemListener implements OnAdapterItemListener {

		public SpeechResultFragment fragment;

		public RecomItemListener(SpeechResultFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onItemLongClick(View v, int pos) {
		}

		@Override
		public final void onItemClick(View v, int pos) {
			// The fragment reference is nulled in onFragmentDestroy, so late clicks are ignored.
			if(fragment == null) return;
			RecomImgAdapter adapter = fragment.adapter;
			if(adapter != null) {
				TitleData item = adapter.getItemObject(pos);
				VodTaskManager manager = VodTaskManager.getInstance();
				// only one title task may run at a time
				Future future = manager.titleFuture;
				// cancel(true) interrupts a running task, and the field is cleared before the new
				// future is stored.
				if(future != null) {
					future.cancel(true);
					manager.titleFuture = null;
				}
				// The task gets this fragment's handler, the activity's parent handler, the
				// current parser and the clicked item.
				manager.titleFuture = manager.submitTask(new VodTaskManager.SpeechTitleTask(
						fragment.messageHandler, fragment.parentHandler, fragment.parser, item));
			}
		}

		@Override
		public final void onItemSelected(View v, int pos) {
			if(fragment == null) return;
			RecomImgAdapter adapter = fragment.adapter;
			if(adapter != null)
				adapter.setSelIndex(pos);
		}

		@Override
		public final void onItemKeyCode(View v, int keyCode, KeyEvent event, int position) {
			if(fragment == null) return;
			switch(keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if(position < fragment.upEdgeIndex) {
						int oldPage = fragment.parser.getPageIndex();
						// An unset index (-1) counts as page 0, so from page 0 the result is -1
						// and nothing is queried. From page 2, page 1 is set and queried.
						if(oldPage == -1) oldPage = 0; oldPage--;
						if(oldPage >= 0){
							fragment.parser.setPageIndex(oldPage);
							VodTaskManager.getInstance().queryPages(fragment.messageHandler, fragment.parser, null);
						}
					}break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(position >= fragment.downEdgeIndex) {
						int newPage = fragment.parser.getPageIndex();
						// An unset index counts as page 0, so the next page is 1. For example,
						// with 3 pages, index 2 becomes 3 and is rejected.
						if(newPage == -1) { newPage = 0; }
						newPage++;
						if(newPage < fragment.parser.getPageNum()) {
							int total = fragment.parser.getPageNum();
							if(newPage < total)	{
								fragment.parser.setPageIndex(newPage);
								VodTaskManager.getInstance().queryPages(fragment.messageHandler, fragment.parser, null);
							}
						}
					}break;
				case KeyEvent.KEYCODE_SEARCH:
					// The search key starts a new voice recognition instead of paging.
					SpeechTaskManager.getInstance().startVoiceRecognition(fragment.activity);
					break;
			}
		}
	}

	public static final class PageSwipeListener extends BaseTouchListener {

		public SpeechResultFragment fragment;

		public PageSwipeListener(SpeechResultFragment fragment, RecyclerView rv) {
			super(rv);
			this.fragment = fragment;
		}

		@Override
		public final void release() {
			// Drops the fragment reference after the base release.
			super.release();
			fragment = null;
		}
		@Override
		public final void onItemTap(View v) { }
		@Override
		public final void onFlingStart() { }
		@Override
		public final void onFlingUp() {
			// A fling up moves forward one page, using the same bounds as D-pad down.
			int oldPage = fragment.parser.getPageIndex();
			if(oldPage == -1) { oldPage = 0; }
			oldPage++;
			if(oldPage < fragment.parser.getPageNum()) {
				int total = fragment.parser.getPageNum();
				if(oldPage < total)
				{
					fragment.parser.setPageIndex(oldPage);
					VodTaskManager.getInstance().queryPages(fragment.messageHandler, fragment.parser, null);
				}
			}
		}
		@Override
		public final void onFlingDown() {
			// A fling down moves back one page. An unset index gives -2 and page 0 gives -1, so
			// neither is queried.
			int newPage = fragment.parser.getPageIndex() - 1;
			if(newPage >= 0) {
				fragment.parser.setPageIndex(newPage);
				VodTaskManager.getInstance().queryPages(fragment.messageHandler, fragment.parser, null);
			}
		}
	}

	public static final class MessageHandler extends Handler {
		public SpeechResultFragment fragment;

		public MessageHandler(SpeechResultFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void handleMessage(Message msg) {
			if(fragment == null) return;
			switch(msg.what) {
			case 43: // forwarded as a list refresh
				// Resends the same bundle to this handler as 47, so it is drawn by the page
				// branch.
				Utils.sendMsg(this, msg.getData(), 47);
				break;
			case 46: // a movie was chosen: open its details
				// The bundle key is read from a string resource, and the same holds for the other
				// bundle keys below.
				VODMovie result = (VODMovie) msg.getData().getParcelable(
					AppMain.res().getString(R.string.speech_sel_movie));
				MLog.d(TAG, "SPEECH_LIB_FINAL_RESULT " + result);
				if(result != null) {
					((BaseActivity)fragment.requireActivity()).changeFragment(
							DetailFragment.newInstance(fragment.requireContext(), result));
				}
				break;
			case 47: // a page of results to show
				Bundle datas = msg.getData();
				if(fragment.adapter != null) {
					if(datas != null) {
						int selIndex = 0;
						// Applies a selection saved by onDestroyView once, then resets it to -1 so
						// later pages start at item 0.
						if(fragment.selIndex >= 0) {
							selIndex = fragment.selIndex;
							fragment.selIndex = -1;
						}
						// A parser carried in the bundle replaces the fragment's parser, so later
						// paging and the item index below use the latest query state.
						MeanParser parser = datas.getParcelable(fragment.getString(R.string.speech_mean_parser));
						if(parser != null)
							fragment.parser = parser;
						TitleData titleData = datas.getParcelable(
							fragment.getString(R.string.speech_oth_app_submit_titledata));
						ArrayList<TitleData> list = datas.getParcelableArrayList(fragment
							.getString(R.string.speech_final_page_result));
						fragment.adapter.loadDatas(list, selIndex);
						// When the bundle carries the submitted title, a click on the parser's
						// item index is simulated so that title's details open without user input.
						if(titleData != null) {
							fragment.itemListener.onItemClick(null, (int)fragment.parser.getItemIndex());
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		MLog.d(TAG, "onStart");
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
	public final void onParserReady(MeanParser parser) {
		// With a null parser nothing runs, and titleData is kept.
		if(parser == null) return;
		try {
			this.parser = parser;
			boolean isLive = false;
			String queryDBCon = parser.getQueryDBCon();
			// Any exception here, including a null query string, is caught below.
			if(queryDBCon.startsWith("LIVE")) {
				isLive = true;
			}
			// With zero items no page is queried, so the grid stays empty.
			if (parser.getItemNum() > 0) {
				int pageTotalNum = AppMain.res().getInteger(
						R.integer.speech_num_each_page
				);
				int itemCount = parser.getItemNum();
				// This is ceiling division: 25 items at 12 per page give 2 pages with a remainder
				// of 1, so 3 pages.
				int pageCount = itemCount / pageTotalNum;
				if ( (itemCount % pageTotalNum) != 0){
					pageCount += 1;
				}
				// The query limit equals the page size, so each queryPages call fetches exactly
				// one page.
				parser.setDbLimit(pageTotalNum);
				parser.setPageNum(pageCount);

				SpeechTaskManager.getInstance();
				// A query string starting with "LIVE" selects the other result phrase. The item
				// count is formatted into it and handed to toAsrTask.
				String resultText = AppMain.res().getString(isLive
					?R.string.speech_search_result_jm:R.string.speech_search_result,
					parser.getItemNum());
				SpeechTaskManager.getInstance().toAsrTask(resultText);

				VodTaskManager.getInstance().queryPages(messageHandler, this.parser, titleData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MLog.e(TAG, "handleVoiceDatas " + parser + "err:" + e.getMessage());
		}
		// Cleared even after an exception, so the submitted title is passed to queryPages at
		// most once.
		this.titleData = null;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d(TAG, "onCreate");
		messageHandler = new MessageHandler(this);
		// Integer division gives three rows per page. For example, a page size of 12 gives 4
		// columns.
		spanCount = getResources().getInteger(R.integer.speech_num_each_page) / 3;
		upEdgeIndex = spanCount;
		downEdgeIndex = spanCount * 2;
		itemListener = new RecomItemListener(this);
		selIndex = -1;
	}

	@Override
	public final int getLayoutId() {
		return R.layout.recom_img_window_layout;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// onDestroyView nulls rootView, so every recreated view is built again here and
		// onParserReady queries the page afresh.
		if(rootView == null) {
			activity = requireActivity();
			rootView = inflater.inflate(getLayoutId(), container, false);
			recyclerView = rootView.findViewById(R.id.recom_window_rv);
			recyclerView.setLayoutManager(new GridLayoutManager(
					activity, spanCount, GridLayoutManager.VERTICAL, false));
			recyclerView.addItemDecoration(new RecomImgDecoration(requireContext()));
			adapter = new RecomImgAdapter(requireContext(), recyclerView);
			recyclerView.setAdapter(adapter);
			adapter.addAdapterItemListener(itemListener);
			parentHandler = ((BaseActivity)requireActivity()).getParentHandler();
			// Called only after the adapter and the listener are set up, so the page message that
			// follows has a grid to fill.
			onParserReady(parser);
			// The swipe listener is created only once and is attached to each newly built
			// RecyclerView.
			if(touchListener == null) {
				touchListener = new PageSwipeListener(this, recyclerView);
			}
			recyclerView.addOnItemTouchListener(touchListener);
		}
		return rootView;
	}

	@Override
	public final void onFragmentStop() {
		MLog.d(TAG, "execExStop");
	}

	@Override
	public final void onDestroyView() {
		if(parser != null) { parser.getPageIndex(); }
		// Keeps the grid selection so the first page shown in a recreated view restores it.
		selIndex = adapter.getSelIndex();
		rootView = null;
		activity = null;
		recyclerView = null;
		if(adapter != null) {
			adapter.release();
			adapter = null;
		}
		// Drops pending page or detail messages so none reach the released adapter. The handler
		// itself stays in use for the next view.
		if(messageHandler != null)
			messageHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public final void onFragmentDestroy() {
		MLog.d(TAG, "execExDestroy");
		ActionBroker.getInstance().unregister(this);
		parser = null;
		// Nulling the back-references makes messages, clicks and flings from tasks that still hold
		// these objects stop at their null checks.
		if(itemListener != null) {
			itemListener.fragment = null;
			itemListener = null;
		}
		if(messageHandler != null) {
			messageHandler.fragment = null;
			messageHandler = null;
		}
		if(touchListener != null) {
			touchListener.release();
			touchListener = null;
		}
		parentHandler = null;
	}
}
