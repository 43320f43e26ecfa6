/*
 * Caches video-on-demand catalog data on the device and feeds it to the UI through background
 * jobs. Each public start method cancels the previous job of the same kind, builds a Runnable task
 * and submits it to VodTaskManager, keeping the task and its Future in paired fields. Tasks fetch
 * category, tag, list and detail text over HTTP with retries, hand it to parsers that fill
 * AppDbHolder's database, then read pages back and post Bundles to the caller's Handler under
 * integer message codes. Tasks chain: InitKindMoviesTask starts ScanMoviesTask, which submits
 * ScanMoviesForServerTask for an uncached page, which restarts ScanMoviesTask with skipReload set;
 * FavoriteUpdateTask starts KindPageTask. Every task's run calls clear() in its finally block, so
 * a finished task drops its Context and Handler.
 */
package vod.cache;

import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.super7.R;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieDetail;
import com.models.vod.datas.VODMovieUrl;

import app.vod.tasks.VodTaskManager;
import app.cache.AppDbHolder;
import app.vod.parser.TagParser;
import vod.parser.VodDetailParser;
import vod.parser.VodKindParser;
import vod.parser.VodMovieParser;
import app.listeners.VodKindListener;
import app.listeners.VodMovieListener;
import ui.ViewUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * 点播本地缓存管理
 *
 * */
public final class VodCacheManager {
	/**
	 * Shared instance, created on the first getInstance call; tasks that chain further work reach
	 * it through their manager field.
	 */
	public static VodCacheManager s_instance;

	/**
	 * The add methods skip null and any listener already present (indexOf compares with equals),
	 * so each listener is held at most once.
	 */
	public ArrayList kindListeners=new ArrayList<>();
	public ArrayList movieListeners=new ArrayList<>();

	/**
	 * The outer null check skips the lock once the instance exists; the inner check, made under
	 * the class lock, stops two threads that both saw null from each creating an instance.
	 */
	public static VodCacheManager getInstance() {
		if(s_instance == null) {
			synchronized(VodCacheManager.class) {
				if(s_instance == null)
					s_instance = new VodCacheManager();
			}
		}
		return s_instance;
	}

	public void addVodKindListener(VodKindListener kindListener)
	{
		if(kindListener!=null)
		{
			if(kindListeners!=null&&kindListeners.indexOf(kindListener)<0)
			{
				kindListeners.add(kindListener);
			}
		}

	}

	/**
	 * Removing null or a listener that was never added leaves the list unchanged.
	 */
	public void delVodKindListener(VodKindListener kindListener)
	{
		if(kindListener!=null)
		{
			if(kindListeners!=null&&kindListeners.indexOf(kindListener)>=0)
			{
				kindListeners.remove(kindListener);
			}
		}
	}

	/**
	 * Same rule as for kind listeners: null is ignored and a listener already in movieListeners is
	 * not added a second time.
	 */
	public void addVodMovieListener(VodMovieListener movieListener)
	{
		if(movieListener!=null&&kindListeners!=null)
		{
			if(movieListeners.indexOf(movieListener)<0)
			{
				movieListeners.add(movieListener);
			}
		}

	}

	public void delVodMovieListener(VodMovieListener movieListener)
	{
		if(movieListener!=null&&kindListeners!=null)
		{
			if(movieListeners.indexOf(movieListener)>=0)
			{
				movieListeners.remove(movieListener);
			}
		}
	}

	/**
	 * cancel(true) interrupts the worker thread if the task has already started; clear() then
	 * nulls the task's references, so a task that keeps running no longer holds the Context or
	 * Handler it was given. Both fields are reset to null so the next start or cancel call finds
	 * nothing to stop.
	 */
	public final void cancelScanMoviesForServerTask() {
		if (this.scanMoviesForServerFuture != null) {
			this.scanMoviesForServerFuture.cancel(true);
			this.scanMoviesForServerFuture = null;
		}
		if (this.scanMoviesForServerTask != null) {
			this.scanMoviesForServerTask.clear();
			this.scanMoviesForServerTask = null;
		}
	}

	public final void cancelInitKindTask() {
		if (this.initKindFuture != null) {
			this.initKindFuture.cancel(true);
			this.initKindFuture = null;
		}

		if (this.initKindTask != null) {
			this.initKindTask.clear();
			this.initKindTask = null;
		}
	}

	public final void cancelScanMoviesTask() {
		if (this.scanMoviesFuture != null) {
			this.scanMoviesFuture.cancel(true);
			this.scanMoviesFuture = null;
		}

		if (this.scanMoviesTask != null) {
			this.scanMoviesTask.clear();
			this.scanMoviesTask = null;
		}
	}

	/**
	 * clear() sets running to false, which ends SpeedTask's loop at its next check; cancel(true)
	 * interrupts the one-second sleep, whose InterruptedException is caught inside run.
	 */
	public final void cancelSpeedTask(){
		if (this.speedTask != null) {
			this.speedTask.clear();
			this.speedTask = null;
		}
		if (this.speedFuture != null) {
			this.speedFuture.cancel(true);
			this.speedFuture = null;
		}
	}
	public final void cancelKindPageTask() {
		if (this.kindPageTask != null) {
			this.kindPageTask.clear();
			this.kindPageTask = null;
		}
		if (this.kindPageFuture != null) {
			this.kindPageFuture.cancel(true);
			this.kindPageFuture = null;
		}
	}

	/**
	 * Each task field is paired with the Future returned when that task was submitted; the start
	 * and cancel methods for a job replace or null both together.
	 */
	public ScanMediaKindsForServerTask mediaKindsTask;
	public Future<?> mediaKindsFuture;
	public LoadKindsTask loadKindsTask;
	public Future<?> loadKindsFuture;
	public InitKindMoviesTask initKindTask;
	public Future<?> initKindFuture;
	public ScanMoviesTask scanMoviesTask;
	public Future<?> scanMoviesFuture;
	public ScanMoviesForServerTask scanMoviesForServerTask;
	public Future<?> scanMoviesForServerFuture;
	public ScanMovieDetailsTask movieDetailsTask;
	public Future<?> movieDetailsFuture;
	public PlayProgressTask playProgressTask;
	public Future<?> playProgressFuture;
	public SpeedTask speedTask;
	public Future<?> speedFuture;
	public KindPageTask kindPageTask;
	public Future<?> kindPageFuture;

	/**
	 * Cancelling first keeps at most one page task per manager; a new request replaces one still
	 * queued or running.
	 */
	public final void startKindPageTask(Context context,Handler handler, VODKind kind, boolean isPrev, boolean checkBounds) {
		this.cancelKindPageTask();
		this.kindPageTask = new KindPageTask(this, context,kind, handler, isPrev, checkBounds);
		this.kindPageFuture = VodTaskManager.getInstance().submit((Runnable)this.kindPageTask);
	}

	public final void startInitKindTask(VODKind kind, Context context, Handler handler, int filterType, String filterValue) {
		this.cancelInitKindTask();
		this.initKindTask = new InitKindMoviesTask(this, kind, context, handler, filterType, filterValue);
		this.initKindFuture = VodTaskManager.getInstance().submit((Runnable)this.initKindTask);
	}

	/**
	 * Called from the UI side and also from InitKindMoviesTask and ScanMoviesForServerTask on
	 * worker threads, so these fields can be replaced from more than one thread.
	 */
	public final void startScanMoviesTask(VODKind kind, Context context, boolean isPrev, boolean skipReload, Handler handler, int filterType, String searchKeyword) {
		this.cancelScanMoviesTask();
		this.scanMoviesTask = new ScanMoviesTask(this, kind, context, isPrev, skipReload, handler, filterType, searchKeyword);
		this.scanMoviesFuture = VodTaskManager.getInstance().submit((Runnable)this.scanMoviesTask);
	}

	/**
	 * Clears and cancels any earlier kind-list load before submitting a new one, in the same way
	 * as the other start methods.
	 */
	public final void startLoadKindsTask(Context context, Handler handler, VODKind kind) {
		if (this.loadKindsTask != null) {
			this.loadKindsTask.clear();
			this.loadKindsTask = null;
		}

		if (this.loadKindsFuture != null) {
			this.loadKindsFuture.cancel(true);
			this.loadKindsFuture = null;
		}

		this.loadKindsTask = new LoadKindsTask(context, handler, kind);
		this.loadKindsFuture = VodTaskManager.getInstance().submit((Runnable)this.loadKindsTask);
	}

	/**
	 * Only one play-progress lookup runs at a time; starting playback of another movie stops the
	 * earlier lookup.
	 */
	public final void startPlayProgressTask(Context context, VODMovie movie, VODMovieDetail detail, Handler handler) {
		if (this.playProgressFuture != null) {
			this.playProgressFuture.cancel(true);
			this.playProgressFuture = null;
		}

		if (this.playProgressTask != null) {
			this.playProgressTask.clear();
			this.playProgressTask = null;
		}

		this.playProgressTask = new PlayProgressTask(context, movie, detail, handler);
		this.playProgressFuture = VodTaskManager.getInstance().submit((Runnable)this.playProgressTask);
	}

	/**
	 * This task is neither stored nor cancelled, so several favourite or history updates can run
	 * at the same time.
	 */
	public final void startFavoriteUpdateTask(Context context,VODKind kind, VODMovie movie, boolean isAdd, boolean isFavKind, Handler handler) {
		VodTaskManager.getInstance().submit((Runnable)(new VodCacheManager.FavoriteUpdateTask(this,context, kind, movie, isAdd, isFavKind, handler)));
	}

	/**
	 * Adds or removes one movie from favourites or history, or clears the whole list when no movie
	 * is given, then refreshes the shown page through KindPageTask.
	 */
	public static final class FavoriteUpdateTask implements Runnable {
		public VodCacheManager manager;
		public VODKind kind;
		public Handler handler;
		public boolean isAdd;
		public VODMovie movie;
		public boolean isFavKind;
		public Context context;

		public FavoriteUpdateTask(VodCacheManager manager, Context context, VODKind kind, VODMovie movie, boolean isAdd, boolean isFavKind, Handler handler) {
			this.manager = manager;
			this.kind = kind;
			this.handler = handler;
			this.isAdd = isAdd;
			this.movie = movie;
			this.isFavKind = isFavKind;
			this.context = context;
		}

		public final void clear() {
			this.handler = null;
			this.manager = null;
			this.kind = null;
			this.movie = null;
			this.context = null;
		}

		@Override
		public final void run() {
			try {
				AppDbHolder db = AppDbHolder.getInstance();
				boolean isFav;
				// The list is chosen by comparing the kind's name with the fav_jl string; when no
				// kind is passed, the caller's isFavKind flag decides instead.
				if (kind != null) {
					isFav = kind.getName().equals(context.getString(R.string.fav_jl));
				} else {
					isFav = isFavKind;
				}
				if (movie == null) {
					// no movie given: clear the whole list
					if (isFav) {
						db.clearFavorites();
					} else {
						db.clearHistory();
					}
				} else if (isFav) {
					if (isAdd) {
						db.addFavorite(movie);
					} else {
						db.unfavorite(movie);
					}
				} else if (isAdd) {
					db.addHistory(movie);
				} else {
					db.unhistory(movie);
				}
				// Refresh only when a Handler was given; checkBounds true makes KindPageTask keep
				// and clamp the current page index instead of stepping one page.
				if (handler != null) {
					manager.startKindPageTask(context, handler, kind, false, true);
				}
			} catch (Exception they) {
				they.printStackTrace();
			} finally {
				this.clear();
			}
		}
	}

	/**
	 * Rebuilds the kind catalog from the server: empties the kind and movie tables, fetches and
	 * parses categories, reads back the top-level kinds, fetches and parses tags, then posts the
	 * kind list with code 28.
	 */
	public static final class ScanMediaKindsForServerTask implements Runnable {
		public VodCacheManager manager;
		public Handler handler;
		public Context context;

		public void run() {


			// clear() sets manager to null, so a task cleared before its thread picks it up
			// returns here without touching the database.
			if(manager==null)
			{
				return;
			}
			try {
				AppDbHolder aDBCacheHelper = AppDbHolder.getInstance();

				// Rows are deleted and the holder's in-memory copies detached so the fresh parse
				// starts from empty tables.
				aDBCacheHelper.vodDataDb.session.getVODKindDao().deleteAll();
				aDBCacheHelper.detachKinds();
				aDBCacheHelper.vodDataDb.session.getVODMovieDao().deleteAll();
				aDBCacheHelper.detachDataMovies();

				String apiHost = this.context.getString(R.string.cr_vod_api_host, this.context.getString(R.string.server_url));

				int count = 0;
				String rVal;
				// Retries while the response is empty: count is tested before it is incremented,
				// so the checks 0, 1 and 2 pass and the loop makes at most four requests; if all
				// four are empty, the empty text still goes to the parser.
				do {
					rVal = OKHttpUtils.getIns().getUrlStr(context.getString(R.string.cr_vod_category_fmt, apiHost));
				} while(TextUtils.isEmpty(rVal) && count++ < 3);
				MLog.d("a", String.format("ScanMediaKindsForServerTask rVal=%s", rVal));
				(new VodKindParser()).parseKinds(this.context, rVal);
				// Read after parsing so the list holds what parseKinds just stored; pid 0 selects
				// kinds that have no parent.
				ArrayList<VODKind> kindList= AppDbHolder.getInstance().queryKindsByPid(0);

				int tagCount = 0;
				String tagVal;
				do {
					tagVal = OKHttpUtils.getIns().getUrlStr(context.getString(R.string.cr_vod_tag_fmt, apiHost));
				} while(TextUtils.isEmpty(tagVal) && tagCount++ < 3);
				MLog.d("a", "ScanMediaKindsForServerTask filter " + tagVal);

				new TagParser(13).parseTags(this.context, tagVal);

				Bundle bundle = new Bundle();
				bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), kindList);
				Utils.sendMsg(handler, bundle, 28);

				// If a Future.cancel(true) has interrupted this thread, sleep throws at once and
				// the exception ends in the catch below; the same one-millisecond sleep closes
				// every task here.
				Thread.sleep(1L);
			}catch (Exception they) {
				they.printStackTrace();
			} finally {
				this.clear();
			}
		}

		public final void clear() {
			this.handler = null;
			this.manager = null;
			this.context = null;
		}

		public ScanMediaKindsForServerTask(VodCacheManager manager, Context context, Handler handler) {
			this.manager = manager;
			this.handler = handler;
			this.context = context;
		}
	}

	/**
	 * Loads the first server page of movies for a kind: makes sure the kind is stored, builds a
	 * query string, fetches page 1, replaces the movie table with the parsed result, fetches the
	 * overall total once when none is saved, and then starts ScanMoviesTask to show a page.
	 */
	public static final class InitKindMoviesTask implements Runnable{
		public VodCacheManager manager;
		public VODKind kind;
		public Handler handler;
		public int filterType;
		public String filterValue;
		public Context context;



		public void run() {
			   if(manager==null)
			   {
			       return;
               }
		       try{

		           long startTime = System.currentTimeMillis();
		           AppDbHolder db= AppDbHolder.getInstance();

		           int kid = this.kind.getKid();
		           VODKind kindCache = db.findKind(kid);

		            boolean isHotSearch = this.kind.getName().equals(this.context.getString(R.string.hot_search));

		            ViewUtils.prepare(context);

		            if (kindCache == null)
		            {
		                // A kind not yet stored is inserted, and a stored kind whose name changed
		                // is updated, so later tasks reading db.findKind(kid) see the current name.
		                db.vodDataDb.session.getVODKindDao().insert(kind);
		                kindCache = kind;
		            }
		          else if (!kindCache.getName().equals( this.kind.getName())) {
					   db.updateKind(this.kind);
					   kindCache = kind;
				   }


		            StringBuilder movieIndices = new StringBuilder();

		            // For kid -1 the query depends on the kind: the hot-search kind sends an empty
		            // category, filterType 0 or 1 sends letter, 2 sends title, and any other type
		            // adds nothing, so the string starts with "&page=". Example: filterType 2 and
		            // name "ab" give "?title=ab&page=1&number=96".
		            if (kid == -1) {
		                if (isHotSearch) {
							movieIndices.append("?category=");
		                }
		                else {
		                    if (filterType != 0 && filterType != 1) {
		                        if(filterType == 2){
									movieIndices.append("?title=");
									movieIndices.append(kind.getName());
								}
		                    }else {
								movieIndices.append("?letter=");
								movieIndices.append(kind.getName());
							}
		                }

		            }

		            else if (kind.getPid() == -4) {
		                // The name is split on a literal '|' (a bare "|" would be an empty
		                // alternation in the regex); segments 1 to 3 are used and segment 0 is
		                // ignored, so the name needs at least four segments or the indexing throws
		                // and the task ends in its catch. A segment equal to the "all" string is
		                // sent as an empty value.
		                String tag = context.getString(R.string.all);
		                String name = kind.getName();
						String[] nameSplited = name.split("[|]");

						String xiaqu = nameSplited[1];
						String yuyan = nameSplited[2];
						String niandai = nameSplited[3];

		                MLog.d("a", "exKindName " + filterValue);

		                // A filterValue of "-5" leaves category out; any other value is sent as
		                // the category. Example: filterValue "7" with segments "all", "A", "B"
		                // gives "?category=7&area=&language=A&year=B".
		                if (filterValue.equals(String.valueOf(-5))) {
		                    movieIndices.append("?area=");
		                    movieIndices.append(xiaqu.equals(tag) ? "":xiaqu);
		                    movieIndices.append("&language=");
		                    movieIndices.append(yuyan.equals(tag) ? "":yuyan);
		                    movieIndices.append("&year=");
		                    movieIndices.append(niandai.equals(tag) ? "":niandai);
						}
		                else {
		                    movieIndices.append("?category=");
		                    movieIndices.append(this.filterValue);
		                    movieIndices.append("&area=");
		                    movieIndices.append(xiaqu.equals(tag) ? "":xiaqu);
		                    movieIndices.append("&language=");
		                    movieIndices.append(yuyan.equals(tag) ? "":yuyan);
		                    movieIndices.append("&year=");
		                    movieIndices.append(niandai.equals(tag) ? "":niandai);
		                }

					}

		            else {
						// Ordinary kinds query by their own id as the category.
						movieIndices.append("?category=");
						movieIndices.append(kid);
		            }

		            movieIndices.append("&page=");
		            movieIndices.append(1);

		            // Page size: 96 movies per request for kid -1 and 144 for every other kind;
		            // ScanMoviesForServerTask uses the same sizes.
		            int exKindSize = (kid == -1) ? 96 : 144;

		            movieIndices.append("&number=");
		            movieIndices.append(exKindSize);

                String rVal;
                int count = 0;
                OKHttpUtils okHttpUtils;


                do {
					okHttpUtils = OKHttpUtils.getIns();
					rVal= okHttpUtils.getUrlStr(context.getString(R.string.cr_vod_list_fmt,
							context.getString(R.string.cr_vod_api_host, context.getString(R.string.server_url)), movieIndices.toString()));
                } while (TextUtils.isEmpty(rVal) && (count++ < 3));

		           // The table is emptied only after the response has arrived, so the old list
		           // stays in place during the request; the parse then fills it with this kind's
		           // movies.
		           db.vodDataDb.session.getVODMovieDao().deleteAll();
		           db.detachDataMovies();

		           VodMovieParser parser=new VodMovieParser();
		           parser.parseMovies(this.context, rVal, kindCache, true);

                String key = context.getString(R.string.cr_vod_m_total_num);

		        // A negative saved total means none has been fetched yet; the request asks for one
		        // movie with an empty category only to read the overall total, which is saved so
		        // later tasks read it from AppAdapter.
		        if (AppAdapter.getInstance().getInt(key) < 0) {
					movieIndices.setLength(0);
					movieIndices.append("?category=");
					movieIndices.append("&page=");
					movieIndices.append(1);
					movieIndices.append("&number=");
					movieIndices.append(1);
					String totalVal;
					do {
						okHttpUtils = OKHttpUtils.getIns();
						totalVal= okHttpUtils.getUrlStr(context.getString(R.string.cr_vod_list_fmt,
								context.getString(R.string.cr_vod_api_host, context.getString(R.string.server_url)), movieIndices.toString()));
					}while (TextUtils.isEmpty(totalVal) && (count++ < 3));

					int totalMovieNum = parser.parseTotalCount(totalVal);
					AppAdapter.getInstance().saveInt(key, totalMovieNum);
				}

		           // The parser's references are dropped before the chained task starts.
		           parser.parser=(null);
		           parser.movies=(null);
		           // isPrev false and skipReload false, so ScanMoviesTask steps forward from the
		           // stored ui page index and may start a server fetch if that page is empty.
		           manager.startScanMoviesTask(kind,context, false, false, handler, filterType, filterValue);

		           MLog.d("a", String.format("InitCkindMoviesTask cost %d ms",
		                   Long.valueOf(System.currentTimeMillis() - startTime)));

		           Thread.sleep(1L);

	       }catch (Exception temp) {
		          temp.printStackTrace();
	       } finally {
	           this.clear();
	       }
        }

		  public final void clear() {
	       this.handler = (Handler)null;
	       this.kind = (VODKind)null;
	       this.manager = null;
	       this.context = (Context)null;
	   }

		public InitKindMoviesTask(VodCacheManager manager, VODKind kind, Context context, Handler handler, int filterType, String filterValue) {
		  this.manager=manager;
		   this.kind = kind;
		   this.handler = handler;
		   this.filterType = filterType;
		   this.filterValue = filterValue;
		   this.context = context;
		  }
	}

	/**
	 * Pages through the local favourites or history list: counts the rows, works out the page
	 * total at 12 per page, steps or clamps the page index, queries that page and posts it with
	 * code 30 together with kind and page labels.
	 */
	public static final class KindPageTask implements Runnable {
		public VodCacheManager manager;
		public Handler handler;
		public VODKind kind;
		public boolean isPrev;
		public boolean checkBounds;
		public Context context;



		public void run() {
			if(manager==null)
			{
				return;
			}
			try {
				AppDbHolder db= AppDbHolder.getInstance();
				Resources res = context.getResources();
				String kindName = this.kind.getName();
				String media_history = context.getString(R.string.fav_jl);
				boolean isFavKind=kindName.equals(media_history);
				int movieNum=0;
				// A kind named with the fav_jl string pages favourites; any other name pages
				// history.
				if(isFavKind){
					movieNum=db.countFavorites();
				}
				else{
					movieNum=db.countHistory();
				}
				// 12 movies per page
				int uiPageTotalNum=movieNum%12;
				// Ceiling division: 25 movies give 25 % 12 = 1, so 2 + 1 = 3 pages; 24 give
				// exactly 2 and 0 give 0.
				uiPageTotalNum=(movieNum/12)+(uiPageTotalNum!=0?1:0);
				// The kind's counts are written only when the row count changed, for example after
				// FavoriteUpdateTask added or removed a movie.
				if(this.kind.getTotalMovieNum()!=movieNum){
					this.kind.setTotalMovieNum(movieNum);
					this.kind.setUiPageTotalNum(uiPageTotalNum);
				}

				int uiPageIndex =this.kind.getUiPageIndex();
				if(movieNum>0){
					// Without checkBounds the index steps by one; stepping before the first page
					// or past the last one posts a tip message after 200 ms and returns without
					// storing the new index. Example: 3 pages at index 2 going forward gives 3,
					// which is not below 3, so the last-page tip is shown.
					if(!checkBounds){
						uiPageIndex += isPrev ? -1 : 1;
						if(uiPageIndex<0&&isPrev){
							MLog.e("a", "first page, needn't load data again");
							String var6 = context.getString(R.string.first_page_tips);
							Bundle bundle = new Bundle();
							bundle.putString(context.getString(R.string.info_key), var6);
							// top-right gravity
							int tipsGravity = 53;

							int xoffset = (int) res.getDimension(R.dimen.cr_vod_main_movie_first_page_tips_xoffset);
							int yoffset = (int) res.getDimension(R.dimen.cr_vod_main_movie_first_page_tips_yoffset);
							int textSize = (int) res.getDimension(R.dimen.cr_vod_main_movie_page_tips_textsize);
							int[] toastParams = new int[]{tipsGravity, xoffset, yoffset, textSize};
							bundle.putIntArray(context.getString(R.string.toast_params_key), toastParams);

							Utils.sendMsg(handler, bundle, 33, 200L);
							return;
						}
						else if(uiPageIndex>=uiPageTotalNum&&!isPrev){
							MLog.e("a", "last page, needn't load data again");
							String var9 = context.getString(R.string.last_page_tips);
							Bundle bundle = new Bundle();
							bundle.putString(context.getString(R.string.info_key), var9);
							// bottom-right gravity
							int var12=85;

							int var13 = (int)res.getDimension(R.dimen.cr_vod_main_movie_last_page_tips_xoffset);
							int var14 = (int)res.getDimension(R.dimen.cr_vod_main_movie_last_page_tips_yoffset);
							int var15 = (int)res.getDimension(R.dimen.cr_vod_main_movie_page_tips_textsize);
							int[] toastParams = new int[]{var12, var13, var14, var15};
							bundle.putIntArray(context.getString(R.string.toast_params_key), toastParams);
							Utils.sendMsg(handler, bundle, 33, 200L);
							return;
						}
					}
					// Clamps an index left out of range, for example index 2 after a removal
					// shrinks the list to 2 pages becomes 1.
					if(uiPageIndex<0){
						uiPageIndex=0;
					}
					else if(uiPageIndex>=uiPageTotalNum){
						uiPageIndex=uiPageTotalNum-1;
					}

				}
				else{
					// An empty list always shows page 0.
					uiPageIndex =0;
				}
				this.kind.setUiPageIndex(uiPageIndex);
				ArrayList<VODMovie> movies=null;
				if(isFavKind){
					movies=(ArrayList<VODMovie>) AppDbHolder.getInstance().queryFavoritePage(uiPageIndex);
				}
				else{
					movies=(ArrayList<VODMovie>) db.queryHistoryPage(uiPageIndex);
				}
				Bundle bundle = new Bundle();
				// A null query result is replaced by an empty list so the receiver always finds a
				// list under load_datas.
				if(movies==null){
					movies=new ArrayList<VODMovie>();
				}
				bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
				String kindStr= context.getString(R.string.fav_history_kind_fmt,this.kind.getName(),movieNum);
				bundle.putString(context.getString(R.string.kind_info_key), kindStr);
				int currentIndex=this.kind.getUiPageIndex();
				// The label is 1-based, and an empty list shows 0 of 0 instead of 1 of 0.
				String pageStr=this.context.getString(R.string.main_page_fmt,uiPageTotalNum==0?0:(1+currentIndex),uiPageTotalNum);
				bundle.putString(this.context.getString(R.string.page_info_key), pageStr);
				Utils.sendMsg(handler, bundle, 30);

				Thread.sleep(1L);
			}
			catch (Exception they) {
				they.printStackTrace();

			} finally {
				this.clear();
			}

		}

		public final void clear() {

				this.kind =(VODKind)null;
				this.manager =null;
				this.handler = (Handler)null;
				this.context = (Context)null;

		}



		public KindPageTask(VodCacheManager manager, Context context, VODKind kind, Handler handler, boolean isPrev, boolean checkBounds) {

				this.handler = handler;
				this.kind = kind;
				this.isPrev = isPrev;
			this.checkBounds = checkBounds;
				this.context = context;

				this.manager =manager;

		}
	}

	/**
	 * Fetches the detail of one movie: empties the detail and URL tables, requests the detail by
	 * the movie's mid with the same four-attempt retry, parses it into the movie, restores stored
	 * state and posts code 34 with no Bundle.
	 */
	public static final class ScanMovieDetailsTask implements Runnable {
		public VODMovie movie;
		public Handler handler;
		public Context context;



		public void run() {
			try{
				String rVal=(String)null;
				long startTime = System.currentTimeMillis();
				AppDbHolder db= AppDbHolder.getInstance();
				db.vodDataDb.session.getVODMovieDetailDao().deleteAll();
				db.vodDataDb.session.getVODMovieDetailDao().detachAll();
				db.vodDataDb.session.getVODMovieUrlDao().deleteAll();
				db.vodDataDb.session.getVODMovieUrlDao().detachAll();
				int count = 0;


				do {
					OKHttpUtils okHttpUtils = OKHttpUtils.getIns();

					String temp= context.getString(R.string.cr_vod_detail_url_fmt,context.getString(R.string.cr_vod_api_host, context.getString(R.string.server_url)),Integer.valueOf(movie.getMid()));
					rVal= okHttpUtils.getUrlStr(temp);
				}while (TextUtils.isEmpty(rVal) && (count++ < 3));

				MLog.d("a", "ScanMovieDetailsTask rVal " + rVal);


				VodDetailParser parser=new VodDetailParser();
				parser.parseDetail(this.context, movie, rVal);
				parser.parser = (null);

				// Favourite and history flags and play position are copied from the stored record
				// when there is one, so these values on the movie object match the database after
				// the parse.
				VODMovie memoryMovie = db.findMovie(this.movie);
				if(memoryMovie!=null){
					movie.setIsFav(memoryMovie.getIsFav());
					movie.setIsHistory(memoryMovie.getIsHistory());
					movie.setPlayPos(memoryMovie.getPlayPos());
				}
				Utils.sendMsg(handler, 34);

				MLog.d("a", String.format("ScanMovieDetailsTask cost %d ms",
						Long.valueOf(System.currentTimeMillis() - startTime)));

				Thread.sleep(1L);

			}catch (Exception they) {
				they.printStackTrace();

			} finally {
				this.clear();
			}

		}

		public final void clear() {

				this.movie = (VODMovie)null;
				this.handler = (Handler)null;
				this.context = (Context)null;

		}

		public ScanMovieDetailsTask(Context context, VODMovie movie, Handler handler) {


				this.movie = movie;
				this.handler = handler;
				this.context = context;

		}
	}
	
	/**
	 * Chooses the URL to play and the position to resume from, posts it with code 35, then records
	 * the movie in history and saves the URL.
	 */
	public static final class PlayProgressTask implements Runnable {
		public VODMovie movie;
		public Handler handler;
		public VODMovieDetail detail;
		public Context context;



		public void run() {
			try{
				AppDbHolder db= AppDbHolder.getInstance();
				int playProgress = 0;
				int historyProgress = 0;
				VODMovieUrl playUrl=(VODMovieUrl)null;
				VODMovieUrl historyUrl=(VODMovieUrl)null;

				// A movie with no play position but at least one play URL is set to position 0.
				if (this.movie.getPlayPos() < 0 && this.detail.getPlayUrlNum() > 0) {
					this.movie.setPlayPos(0);
				}

				// The saved record for the first URL supplies the earlier progress; with no saved
				// record the progress is 0.
				playUrl = db.queryFirstMovieUrl(this.movie);
				historyUrl = db.findMovieUrl(playUrl);
				historyProgress = (historyUrl==null)?0:(historyUrl.getPlayProgress());
				// resume only from a progress inside the movie
				if(historyProgress>0&&historyProgress<historyUrl.getPlayTotalProgress()){
					// Example: saved 300 of 5400 resumes at 300; saved 5400 of 5400 is not inside
					// the movie, so playback starts at 0.
					playProgress=historyProgress;
				}

				playUrl.setPlayProgress(playProgress);
				// When the saved progress was discarded, the reset to 0 is written back here.
				if(playProgress!=historyProgress){
					AppDbHolder.getInstance().saveMovieUrl(playUrl);
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable(context.getString(R.string.load_datas), playUrl);
				// The URL is posted before the history and URL writes below, so the receiver does
				// not wait for them.
				Utils.sendMsg(handler, bundle, 35);
				db.addHistory(movie);
				db.saveMovieUrl(playUrl);

				Thread.sleep(1L);
				
			}catch (Exception they) {
				they.printStackTrace();
			} finally {
				this.clear();
			}
		}

		public final void clear() {
			this.detail = (VODMovieDetail)null;
			this.handler = (Handler)null;
			this.movie  = (VODMovie)null;
			this.context = (Context)null;
		}

		public PlayProgressTask(Context context, VODMovie movie, VODMovieDetail detail, Handler handler) {

				this.movie = movie;
				this.handler = handler;
				this.detail =detail;
				this.context = context;

		}
	}

	/**
	 * Fetches the next or previous server page of a kind's movie list into the cache, then
	 * restarts ScanMoviesTask so the newly cached page can be shown.
	 */
	public static final class ScanMoviesForServerTask implements Runnable{
		public VodCacheManager manager;
		public VODKind kind;
		public boolean isPrev;
		public int filterType;
		public Handler handler;
		public String categoryId;
		public Context context;

		public void run() {
		       try{
				   AppDbHolder db= AppDbHolder.getInstance();
				   long startTime = System.currentTimeMillis();
				   int kid = this.kind.getKid();

				   ViewUtils.prepare(context);
				   VodMovieParser parser=new VodMovieParser();
				   StringBuilder paramBuilder=new StringBuilder();
            String rVal;
            int count = 0;
            OKHttpUtils okHttpUtils;
            // The loop ends only at the break, which runs once parser.fromCache is false; while it
            // is true, the kind is read again and the page index stepped again.
            while (true) {
                VODKind kindCache;

                paramBuilder.setLength(0);

                kindCache =db.findKind(kid);
                int cachePageIndex = kindCache.getCachePageIndex();
                kindCache.getCachePageMod();
                // A stored cache index of 0 or below counts as 0, so stepping forward from it
                // requests server page 1, the same first page InitKindMoviesTask loads.
                if (cachePageIndex <= 0) {
                  cachePageIndex = 0;
                }
                cachePageIndex += this.isPrev ? -1 : 1;
                // No request is made once the stepped index passes the kind's cache page total.
                if (cachePageIndex <= kindCache.getCachePageTotalNum()) {
                int exKindSize = (kid == -1 ) ? 96 : 144;
				  if (kid == -1) {
                   // Same query choices as InitKindMoviesTask for kid -1, checked in a different
                   // order: hot search sends an empty category, filterType 0 or 1 sends letter, 2
                   // sends title, other types add nothing.
                   if (!kindCache.getName().equals(context.getString(R.string.hot_search))) {
                     if (filterType == 0 || filterType == 1) {
                       paramBuilder.append("?letter=");
					   paramBuilder.append(kind.getName());
                     }
                     else if (filterType == 2) {
                       paramBuilder.append("?title=");
					   paramBuilder.append(kind.getName());
                     }
                   } else {
                     paramBuilder.append("?category=");
                   }
                 }
                 else if (kind.getPid() == -4) {
                   String var10 = context.getString(R.string.all);
                   String[] tagList = kind.getName().split("[|]");

                   String xiaqu = tagList[1], yuyan = tagList[2], niandai = tagList[3];

                   // When categoryId is "-5" no category is added, so the builder is still empty
                   // and area opens with '?'; otherwise area follows the category with '&'. The
                   // resulting strings match InitKindMoviesTask's.
                   if (!String.valueOf(-5).equals(categoryId)) {
                     paramBuilder.append("?category=");
                     paramBuilder.append(categoryId);
                   }
                   paramBuilder.append(paramBuilder.length() == 0 ? "?area=" : "&area=");
                   paramBuilder.append(xiaqu.equals(var10) ? "":xiaqu);
                   paramBuilder.append("&language=");
                   paramBuilder.append(yuyan.equals(var10) ? "":yuyan);
                   paramBuilder.append("&year=");
                   paramBuilder.append(niandai.equals(var10) ? "":niandai);
                 }
                 else {
				   paramBuilder.append("?category=");
                   paramBuilder.append(kindCache.getKid());
                 }

				paramBuilder.append("&page=");
				paramBuilder.append(cachePageIndex);

				paramBuilder.append("&number=");
				paramBuilder.append(exKindSize);



                 do {
                  okHttpUtils = OKHttpUtils.getIns();
                   rVal= okHttpUtils.getUrlStr(context.getString(R.string.cr_vod_list_fmt,
                           context.getString(R.string.cr_vod_api_host, context.getString(R.string.server_url)), paramBuilder.toString()));
                 } while ( TextUtils.isEmpty(rVal) && (count++ < 3));
                     parser.parseMovies(context, rVal, kindCache, false);
                     // The stepped index is kept on the kind so the next server fetch continues
                     // from this page.
                     kindCache.setCachePageIndex(cachePageIndex);
                }
            if(!parser.fromCache){
              parser.parser=(null);
              parser.movies=null;
              // The kind is read again after the parse; ScanMoviesTask is restarted only when its
              // ui page index equals kindCache's, and skipReload true stops that run from
              // submitting another server fetch if the page is still empty.
              VODKind latestKind =db.findKind(kid);
              String log = String.format("uiPageIndex=%d new uiPageIndex=%d", kindCache.getUiPageIndex(), latestKind.getUiPageIndex());
              MLog.d("a", log);
              db.updateKind(kindCache);
              if (latestKind.getUiPageIndex() == kindCache.getUiPageIndex()) {
                manager.startScanMoviesTask(kind, context, this.isPrev, true, handler, filterType,  categoryId);
              }
              MLog.d("a", String.format("ScanMoviesForServerTask cost %d ms",
                      Long.valueOf(System.currentTimeMillis() - startTime)));
              Thread.sleep(1L);
              break;
            }
            }
           }catch(Exception they){
        	   they.printStackTrace();
           }
           finally{
        	   this.clear();
           }
        }
       public final void clear() {

               this.handler = (Handler)null;
               this.kind=(VODKind)null ;
               this.manager=null;
               this.context=(Context)null;

       }
	   public ScanMoviesForServerTask(VodCacheManager manager, VODKind kind, Context context, boolean isPrev, Handler handler, int filterType, String categoryId) {

               this.kind =kind;
               this.isPrev = isPrev;
               this.handler = handler;
               this.filterType = filterType;
            this.categoryId = categoryId;
               this.context = context;

               this.manager =manager;

       }
	}

	/**
	 * Shows the next or previous ui page of a kind from the cache: checks the first and last page,
	 * steps the index, and either posts the cached page with labels under code 30 or, for an empty
	 * page, submits ScanMoviesForServerTask.
	 */
	public static final class ScanMoviesTask implements Runnable {
		public VodCacheManager manager;
		public VODKind kind;
		public boolean isPrev;
		public boolean skipReload;
		public Handler handler;
		public int filterType;
		public String searchKeyword;
		public Context context;

		public void run() {
			if(manager==null)
			{
				return;
			}
			try {
				// Drops any tip message still queued under code 33, the code this task and
				// KindPageTask use for their delayed page tips.
				Utils.removeMsg(handler, 33);

				AppDbHolder db= AppDbHolder.getInstance();
				long startTime = System.currentTimeMillis();
				int kid = this.kind.getKid();
				int totalMovieNum = 0;
				VODKind cacheKind = db.findKind(kid);
				totalMovieNum = cacheKind.getTotalMovieNum();
				int uiPageIndex = cacheKind.getUiPageIndex();

					Resources res = context.getResources();
						// The first- and last-page tips apply only when the kind has movies; index
						// 0 going back, or index + 1 equal to the page total going forward, posts
						// a tip and returns without stepping.
						if(totalMovieNum>0){
					if(uiPageIndex==0){
						if(isPrev){
							MLog.e("a", "first page, needn't load data again");
							String var32 = this.context.getString(R.string.first_page_tips);
							Bundle bundle = new Bundle();
							bundle.putString(context.getString(R.string.info_key), var32);
							// top-right gravity
							int var34 = 53;
							int var35 = (int)res.getDimension(R.dimen.cr_vod_main_movie_first_page_tips_xoffset);
							int var36 = (int)res.getDimension(R.dimen.cr_vod_main_movie_first_page_tips_yoffset);
							int var37 = (int)res.getDimension(R.dimen.cr_vod_main_movie_page_tips_textsize);
							int[] params = new int[]{var34, var35, var36, var37};
							bundle.putIntArray(context.getString(R.string.toast_params_key), params);
							Utils.sendMsg(handler, bundle, 33, 200L);
							return;

						}
					}
					if(uiPageIndex+1==cacheKind.getUiPageTotalNum()){
						if(!isPrev){

							MLog.e("a", "last page, needn't load data again");
							String var39 = context.getString(R.string.last_page_tips);
							Bundle bundle = new Bundle();
							bundle.putString(context.getString(R.string.info_key), var39);
							// bottom-right gravity
							int var41 = 85;
							int var42 = (int)res.getDimension(R.dimen.cr_vod_main_movie_last_page_tips_xoffset);
							int var43 = (int)res.getDimension(R.dimen.cr_vod_main_movie_last_page_tips_yoffset);
							int var44 = (int)res.getDimension(R.dimen.cr_vod_main_movie_page_tips_textsize);
							int[] params = new int[]{var41, var42, var43, var44};
							bundle.putIntArray(context.getString(R.string.toast_params_key), params);
							Utils.sendMsg(handler, bundle, 33, 200L);
							return;
						}
					}

				}


					 // Example: stored index 4 going forward looks up page 5, going back page 3.
					 uiPageIndex = uiPageIndex+(isPrev ? -1 : 1);
				   String log = String.format("uiPageIndex=%d", new Object[]{(uiPageIndex)});
				   MLog.d("a", log);
				   ArrayList<VODMovie> paChe= (ArrayList<VODMovie>) db.queryMoviesPage(kid, uiPageIndex);
				   int providerSize=(paChe==null)?0:paChe.size();


				// nothing cached for this page yet: load it from the server
				if(providerSize==0&&!skipReload){

					VodCacheManager manager = this.manager;
					manager.cancelScanMoviesForServerTask();
					// The new task and its Future are stored in the manager's fields inside the
					// submit call, so cancelScanMoviesForServerTask can stop them later.
					manager.scanMoviesForServerFuture = VodTaskManager.getInstance().submit(
							manager.scanMoviesForServerTask = new ScanMoviesForServerTask(manager, kind, context, isPrev, handler, filterType, searchKeyword));

				}

					else {
					// Overall total saved by InitKindMoviesTask; it appears in the filter and
					// ordinary kind labels.
					int totalNum = AppAdapter.getInstance().getInt(this.context.getString(R.string.cr_vod_m_total_num));
					// Both the caller's kind object and the stored record take the new index, and
					// updateKind persists it.
					this.kind.setUiPageIndex(uiPageIndex);
					cacheKind.setUiPageIndex(uiPageIndex);
					db.updateKind(cacheKind);
					totalMovieNum = cacheKind.getTotalMovieNum();
					db.findKind(cacheKind.getPid());

					String info;
					String pageInfo;

					if (kid == -1) {
						if (this.kind.getName().equals(this.context.getString(R.string.hot_search))) {
							info = this.context.getString(R.string.hot_search_fmt, totalMovieNum);
						} else {
							// Falls back to the kind's name when no search keyword was given.
							String key = (this.searchKeyword == null || this.searchKeyword.length() == 0)
									? this.kind.getName()
									: this.searchKeyword;

							info = this.context.getString(R.string.search_kind_fmt, key, totalMovieNum);
						}

						int pageTotal = 0;
						if (totalMovieNum > 0) {
							// The page label is 1-based; a kind with no movies shows page 0.
							pageTotal = cacheKind.getUiPageIndex() + 1;
						}
						pageInfo = this.context.getString(R.string.main_page_fmt, pageTotal, cacheKind.getUiPageTotalNum());
					}else if (kid == -4 ) {

						// Builds the label from every '|'-separated segment that is not the "all"
						// string, then drops the trailing '|'. Example: "x|A|all|B" gives "x|A|B";
						// when every segment is "all", the label is the "all" string.
						String name = this.context.getString(R.string.all);
						String[] var18 = this.kind.getName().split("[|]");
						StringBuilder kindName = new StringBuilder();

						for (String item : var18) {
							if (!item.equals(name)) {
								kindName.append(item);
								kindName.append("|");
							}
						}

						if (kindName.length() == 0) {
							kindName.append(this.context.getString(R.string.all));
						} else {
							int pos = kindName.lastIndexOf("|");
							if (pos > 0) {
								kindName.deleteCharAt(pos);
							}
						}

						info = this.context.getString(R.string.cr_vod_filter_kind_fmt, kindName, totalMovieNum, totalNum);

						int pos = 0;

						if (totalMovieNum > 0) {
							pos = cacheKind.getUiPageIndex() + 1;
						}

						pageInfo = this.context.getString(R.string.main_page_fmt, pos, cacheKind.getUiPageTotalNum());

					} else {

						// Ordinary kinds show their stored name, their own movie count and the
						// overall total.
						info = this.context.getString(R.string.cr_vod_main_kind_fmt, cacheKind.getName(), totalMovieNum, totalNum);

						int pos = 0;
						if (totalMovieNum > 0) {
							pos = cacheKind.getUiPageIndex() + 1;
						}

						pageInfo = this.context.getString(R.string.main_page_fmt, pos, cacheKind.getUiPageTotalNum());

					}

					// Posted with code 30, the same code KindPageTask uses for a page of movies.
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList(this.context.getString(R.string.load_datas), paChe);
					bundle.putString(this.context.getString(R.string.page_info_key), pageInfo);
					bundle.putString(this.context.getString(R.string.kind_info_key), info);
					Utils.sendMsg(handler, bundle, 30);

				}

				MLog.d("a", String.format("ScanMoviesTask cost %d ms",
						Long.valueOf(System.currentTimeMillis() - startTime)));
				Thread.sleep(1L);
			}
			  catch (Exception they) {
               they.printStackTrace();

           } finally {
               this.clear();
           }
        }
		
		public final void clear() {

	               this.handler = (Handler)null;
	               this.kind =(VODKind)null;
	                this.manager=null;
	               this.context = (Context)null;

	    }
	    public ScanMoviesTask(VodCacheManager manager, VODKind kind, Context context, boolean isPrev, boolean skipReload, Handler handler, int filterType, String searchKeyword) {

	                this.kind = kind;
	                this.isPrev = isPrev;
	                this.skipReload = skipReload;
	                this.handler = handler;
	                this.filterType = filterType;
	                this.searchKeyword = searchKeyword;
	                this.context = context;

	                this.manager=manager;

	    }
	}

	/**
	 * Samples the device's total received bytes once per second and posts a download-rate string
	 * with code 37 until clear() stops it.
	 */
	public static final class SpeedTask implements Runnable {
		public boolean running ;
		public Handler handler;
		 public SpeedTask(Handler handler) {
		        this.handler = handler;
		    }
		 public void run() {
			   running= true;
		       try{

		           long startTime = 0, endTime = 0;
		           long startByte = 0, endByte = 0;
		           long byteCount = 0, timeCount = 0;
		           long speed = 0;
		           DecimalFormat df = new DecimalFormat("#.##");
		           StringBuilder builder = new StringBuilder();
		        	   // On the first pass the previous sample is 0, so byteCount is all bytes
		        	   // received since boot and timeCount is the current epoch milliseconds; the
		        	   // integer quotient is 0 whenever the bytes are fewer than those
		        	   // milliseconds.
		        	   while (running) {
		        	   startByte =TrafficStats.getTotalRxBytes();

		               startTime = System.currentTimeMillis();
		               byteCount = startByte - endByte;
		               timeCount = startTime - endTime;
		               // With no new bytes the builder is not emptied, so the previous reading is
		               // sent again.
		               if ((byteCount != 0) && (timeCount != 0)) {
		                   builder.setLength(0);

		                   // received KB per second
		                   speed = (byteCount / timeCount * 1000) / 1024;
		                   // 2000 KB/s is at least 1000, so it is shown as 2000 / 1024.0 =
		                   // 1.953125, formatted as "1.95MB/S".
		                   if (speed >= 1000) {
		                       builder.append(df.format((speed / 1024.0))).append("MB").append("/S");
		                   }
		                   else {
		                       builder.append(speed).append("KB").append("/S");
		                   }

		               }

		               MLog.d("a", "SpeedTask " + builder);
		               Utils.sendMsg(handler, builder.toString(), 37);
		               Thread.sleep(1000L);
		               // The previous sample is recorded after the sleep, so the next interval
		               // also covers the send and the sleep.
		               endByte = startByte;
		               endTime = startTime;

		           }


		       }catch (Exception temp) {
		           temp.printStackTrace();

		       } finally {
		           this.clear();
		       }

		    }

		 public final void clear() {

		        running=false;
		        this.handler = (Handler)null;

		 }
	}

	/**
	 * Reads the child kinds of a kind from the database, without any network request, and posts
	 * them with code 29.
	 */
	public static final class LoadKindsTask implements Runnable {
		public Handler handler;

		public VODKind kind;
		public Context context;

		 public void run() {

			 try {
		       ArrayList<VODKind> kinds=AppDbHolder.getInstance().queryKindsByPid(kind.getKid());
		       Bundle bundle = new Bundle();
		       bundle.putParcelableArrayList(context.getString(R.string.load_datas), kinds);

		       Utils.sendMsg(handler, bundle, 29);
		       Thread.sleep(1L);

		   } catch (Exception they) {
		       they.printStackTrace();
		   } finally {
		       this.clear();
		   }

		}

		public final void clear() {
		       this.handler = (Handler)null;
		       this.kind = (VODKind)null;
		       this.context = (Context)null;

		}

		public LoadKindsTask(Context context, Handler handler, VODKind kind) {

	                this.handler = handler;
	                this.kind = kind;
	                this.context=context;

	    }

	}

	/**
	 * Public, so instances other than the one getInstance returns can be created; each has its own
	 * task and Future fields.
	 */
	public VodCacheManager() {
		super();		
	}
}
