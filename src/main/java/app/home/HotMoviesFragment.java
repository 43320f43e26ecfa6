/*
 * Shows the hot movies of one VODKind in a seven-column grid paged with the D-pad. The constructor
 * sets the kind's hot count to 28 and saves it. onCreate makes the message handler, the item
 * listener and the shared VodLoader, and onCreateView builds the grid and asks the loader for
 * movies. Replies come back to HotHandler: message 30 fills the grid and page and kind labels, and
 * 33 shows a toast. HotItemListener opens details on click, records the selected index and asks
 * the loader to scan on UP from the first row or DOWN from lower rows.
 */
package app.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.super7.R;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import java.util.ArrayList;

import app.fragment.BaseViewFragment;
import app.listeners.OnItemEventListener;
import helpers.ActionBroker;
import ui.ViewUtils;
import app.vod.loader.VodLoader;
import app.vod.store.VodDatabaseManager;
import app.vod.ui.MovieGridAdapter2;
import app.vod.ui2.MovieItemDecoration;

public final class HotMoviesFragment extends BaseViewFragment {
    
	public static final String TAG = HotMoviesFragment.class.getSimpleName();
	
    public HotItemListener listener;
    public VODKind kind;
    public VodLoader presenter;
    /**
     * Passed to every VodLoader request, so all loader replies arrive through it.
     */
    public HotHandler handler;
    public MovieGridAdapter2 movieAdapter;
	
	public HotMoviesFragment(VODKind indexKind) {
		kind = indexKind;
		// Changes the caller's kind object and writes it to the database before the fragment is
		// shown.
		kind.setHotNum(28);
		VodDatabaseManager.getInstance().updateKind(kind);
    }
    
    @Override
    public void onPause() {
		super.onPause();
		MLog.d(TAG, "onPause");
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	MLog.d(TAG, "onResume");
		// Zero when onFragmentDestroy has dropped the adapter or no movies are loaded; nothing is
		// reselected then.
		int count = movieAdapter == null ? 0 : movieAdapter.itemCount;
		if( count > 0 ) {
		    // Posted so the selection is restored after layout.
		    movieAdapter.recyclerView.post(new Runnable() {
		        @Override
		        public void run() {
		            // selectedPosition is kept current by HotItemListener.onIndexChanged, so this
		            // returns to the last highlighted movie.
		            movieAdapter.setSelection(movieAdapter.selectedPosition);
		        }
		    });
		}
    }
    
    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
    }
	
	@Override
    public void onFragmentDestroy() {
		MLog.d(TAG, "execExDestroy");
	    
		ActionBroker.getInstance().unregister(this);
		
		if( movieAdapter != null ) {
		    // Detached before release so the adapter stops calling back into the listener.
		    movieAdapter.delVodKindListener(listener);
		    movieAdapter.release();
		    movieAdapter = null;
		}

		if( listener != null ) {
			// Clearing the back link makes any event still delivered to the listener return early.
			listener.fragment = null;
			listener = null;
		}
		
		if( presenter != null ) {
			// Cancels both kinds of loader work so no reply targets this fragment; the loader is a
			// shared instance and is only dereferenced here.
			presenter.cancelInitKindMovies();
			presenter.cancelScanMoviesForServer();
			presenter = null;
		}

		if( handler != null ) {
		    // A null token removes every pending callback and message; clearing fragment also
		    // makes handleMessage ignore anything posted later.
		    handler.removeCallbacksAndMessages(null);
			handler.fragment = null;
			handler = null;
		}
	}
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MLog.d(TAG, "onActivityCreated");
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MLog.d(TAG, "onCreate");
		
		handler = new HotHandler(this);
		listener = new HotItemListener(this);
		presenter = VodLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, 
			      ViewGroup container, 
			      Bundle savedInstanceState) {
		MLog.d(TAG, "onCreateView");
		getActivity();
		// The grid is built once; a recreated view reuses it and its movies.
		if( contentView == null ) {
			contentView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);
			RecyclerView grid = (RecyclerView) contentView.findViewById(R.id.hot_content_list);
			// Hot pages hold 14 movies: two rows of 7, UP on the first row and DOWN on the second page.
			grid.setLayoutManager(new GridLayoutManager(getContext(), 7));
			grid.addItemDecoration(new MovieItemDecoration(getContext()));
			movieAdapter = new MovieGridAdapter2(grid);
			grid.setAdapter(movieAdapter);
			movieAdapter.addRvItemListener(listener);
			movieAdapter.setFocusBorderVisibility(true);
			// The reply arrives later on handler as message 30, which fills the adapter created
			// above.
			presenter.initKindMovies(kind, getContext(), handler, 3, "");
		}
		return contentView;
	}

	@Override
	public int getLayoutId() {
		return R.layout.home_hot_layout;
	}
	
	@Override
	public void onFragmentStop() {
		MLog.d(TAG, "execExStop");
	}
	
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that ran onCreate.
	 */
	public static final class HotHandler extends Handler {
		
		public HotHandler(HotMoviesFragment fragment) {
			this.fragment = fragment;
		}

		public HotMoviesFragment fragment;
		
		private void handleResultMessage(Message msg) {
			
			Bundle data = msg.getData();
			if( data != null ) {
			    if( fragment.movieAdapter != null ) {
			    	// Bundle keys are string resources, so the loader must write the data under
			    	// the same resource strings.
			    	ArrayList<VODMovie> movies = data.getParcelableArrayList(fragment.getString(R.string.load_datas));
			    	fragment.movieAdapter.setMovies(movies, 0);
			    
				    String info = data.getString(fragment.getResources().getString(R.string.page_info_key));
				    ((TextView) fragment.contentView.findViewById(R.id.hot_page_v)).setText(info);
				    ((TextView) fragment.contentView.findViewById(R.id.hot_kind_v)).setText(data.getString(fragment.getString(R.string.kind_info_key)));
			    }
			}
			// Reset after every result, with or without data, so the next UP or DOWN at an edge
			// may start a new scan; until then repeated presses in one direction start nothing.
			fragment.listener.lastKeyCode = -1;
		}
		
		private void handlePageInfoMessage(Message msg) {
			Bundle data = msg.getData();
			if( data != null ) {					    
			    String info = data.getString(fragment.getString(R.string.info_key));
			    int[] params = data.getIntArray(fragment.getString(R.string.toast_params_key));
			    // Only a four-element array produces a toast: element 0 picks the edge, 2 and 3
			    // are the last two toast arguments, and 1 is not read. Example: params[0] =
			    // Gravity.TOP | Gravity.LEFT = 51 masks to 48, giving top centre; 80 gives bottom
			    // centre.
			    if( params != null && params.length == 4 ) {
			    	int gravity;
			    	if( (params[0] & Gravity.TOP) == 48 ) {
			    		gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			    	}
			    	else {
			    		gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			    	}
			        ViewUtils.showToast(
			        		fragment.getActivity(), info, gravity, 0, params[2], params[3]);
			    }
			}
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			if( fragment == null ) {
                return;
            }
			
			// Codes other than 30 and 33 are ignored.
			switch( msg.what ) {
			
			case 33:
				handlePageInfoMessage(msg);
				break;
			
			case 30:
                handleResultMessage(msg);
				break;
			}
		}
	}
	
	/**
	 * lastKeyCode holds the direction of the scan in flight, or -1 when no scan is pending.
	 */
	public static final class HotItemListener implements OnItemEventListener {
		
		public HotItemListener(HotMoviesFragment fragment) {
			this.fragment = fragment;
			this.lastKeyCode = -1;
		}
		
		public HotMoviesFragment fragment;
		public int lastKeyCode;
		
		@Override
		public void onItemClick(View view, int position) {
			
			if( fragment == null ) {
                return;
            }
			
			VODMovie movie = fragment.movieAdapter.getMovie(position);
			if( movie != null ) {
				 FragmentActivity activity = fragment.getActivity();
				 // Only a MainActivity host can open the detail page; under any other activity the
				 // click does nothing.
				 if( activity instanceof MainActivity ) {
				     ((MainActivity)activity).changeFragment(DetailFragment.newInstanceWithVoice(fragment.getContext(), movie, true));
			     }
			}
		}

		@Override
		public void onIndexChanged(int newDistance) {
			
			if( fragment == null ) {
                return;
            }
			
			fragment.movieAdapter.selectedPosition = newDistance;
		}

		@Override
		public void onKeyEvent(View view, int selection, KeyEvent event, int action) {
			if( fragment == null ) {
                return;
            }
			
			VodLoader presenter = VodLoader.getInstance();
			// Any key different from lastKeyCode cancels running scans first. Since lastKeyCode is
			// -1 when idle, LEFT or RIGHT also cancel. Example: a DOWN scan is pending (20) and UP
			// (19) is pressed: both scans stop, then an UP scan starts if the selection is on the
			// first row.
			if( lastKeyCode != action ) {
				presenter.cancelScanMoviesForServer();
				presenter.cancelScanMovies();
			}
			switch( action ) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// With spanCount 7, selections 0 to 6 form the first row and may scan with true;
				// selection 7 does nothing here.
				if( selection < fragment.movieAdapter.spanCount ) {
					if( lastKeyCode != KeyEvent.KEYCODE_DPAD_UP && fragment.kind != null ) {
						presenter.scanMovies(fragment.kind, fragment.getContext(), true, false, fragment.handler, 3, "");
						// Set only after a scan starts, so a repeat press in the same direction
						// waits for handleResultMessage to reset it.
						lastKeyCode = action;
					}
				}
				break;
				
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Also scans from any position when one row holds the whole page, for example
				// spanCount 7 with 5 items.
				if( selection >= fragment.movieAdapter.spanCount 
				    || 
					fragment.movieAdapter.spanCount >= fragment.movieAdapter.itemCount ) {
					if( lastKeyCode != KeyEvent.KEYCODE_DPAD_DOWN && fragment.kind != null ) {
						presenter.scanMovies(fragment.kind, fragment.getContext(), false, false, fragment.handler, 3, "");
						lastKeyCode = action;
					}
				}
				break;
				
			default:
			    break;
			}
		}
		
	}
}
