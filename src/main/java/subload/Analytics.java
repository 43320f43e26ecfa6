/*
 * An eager singleton whose two methods bracket a round trip through the page's handler.
 */
package subload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.super7.R;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;
import com.rendara.utils.Utils;

/**
 * Entry of the subtitle engine for the playing page: requestSubtitle hands the subtitle address to
 * the page's handler (message 61, MSG_CHG_SUBTITLE), which passes it back to changeSubTtfPath.
 */
public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing is sent when the movie has no subtitle address.
     */
    public void requestSubtitle(Context context, String url, Handler handler) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle data = new Bundle();
        // The key is the text of R.string.sub_src_path, so the handler has to read the address
        // back with the same resource.
        data.putString(context.getString(R.string.sub_src_path), url);
        Utils.sendMsg(handler, data, 61);
    }

    public void changeSubTtfPath(SimpleSubtitleView view, String path) {
        // The second argument is passed as null; the loading itself is left to SimpleSubtitleView.
        view.loadSubtitle(path, null);
    }
}
