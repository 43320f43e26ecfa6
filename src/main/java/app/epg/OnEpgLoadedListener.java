/*
 * Callback that delivers a SparseArray of EpgObj entries, keyed by int, once they are ready.
 */
package app.epg;

import android.util.SparseArray;

import com.vallarex.playback.EpgObj;

public interface OnEpgLoadedListener {
  void onEpgReady(SparseArray<EpgObj> epgList);
}
