/*
 * Applies a parsed cue list to a SubtitlePresenter. It replaces the live list, asks the prepared
 * listener to refresh, and caches the list under key. A null list returns without changing
 * anything.
 */
package app.subtitle3;

import model.SubtitleCue;

import com.models.vod.views.subtitle.widget.SimpleSubtitleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 자막 파싱 결과를 Presenter에 반영하는 콜백.
 */
public final class SubtitleListCallback implements SubtitleParser.SubtitleLoadListener {
  public final SubtitlePresenter presenter;
  public final String key;
  
  /**
   * - 메모리 리스트 교체 후 준비 리스너에 알림
   * - 캐시에 키별 리스트 저장
   */
  public final void onSubtitlesLoaded(List<SubtitleCue> subtitleList) {
    if (subtitleList == null) {
      int defaultIndex = SubtitlePresenter.DEFAULT_INDEX;
      return;
    }

    // Stores a private copy, so later changes to the caller's list do not reach the presenter.
    presenter.subtitles = new ArrayList(subtitleList);

    SubtitleCallbacks.OnSubtitlePreparedListener listener = presenter.preparedListener;
    if(listener != null) {
      List<SubtitleCue> subs = presenter.subtitles;
      // The prepared listener must be a SimpleSubtitleView; any other implementation throws
      // ClassCastException here.
      SimpleSubtitleView subtitleView = (SimpleSubtitleView)listener;
      subs.size();
      subtitleView.scheduleRefresh();
    }

    HashMap<String, List<SubtitleCue>> cache = presenter.cache;
    String key2 = key;
    // A second, separate copy goes into the cache, so the cached list is not shared with
    // presenter.subtitles.
    ArrayList subtitleList2 = new ArrayList(subtitleList);
    // Writes while locked on the map itself, and a null key skips caching.
    synchronized(cache) {
      String cacheKey = key2;
      if (cacheKey != null) {
        cache.put(cacheKey, subtitleList2);
      }
    }
  }

  /**
   * 생성자:
   * @param presenter 결과 반영 대상
   * @param key 캐시 키
   */
  public SubtitleListCallback(SubtitlePresenter presenter, String key) {
    this.presenter = presenter;
    this.key = key;
  }
}
