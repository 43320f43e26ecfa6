/*
 * Handles a click in the player's settings sub-menu. The owner's subtitleUrl field holds the title
 * of the open top-level row, written by SettingsSelectionCallback. That title decides how the
 * clicked entry is applied: as a subtitle, aspect ratio, playback speed, decoder mode or episode.
 * After any branch, the clicked position is stored in menuIndexes under the selected top-level
 * row, and message 57 is sent to the owner's handler.
 */
package app.home;

import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.super7.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rendara.utils.Utils;
import com.models.vod.views.medias.IjkVideoView;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;
import com.utils.AppMain;

import app.vod.loader.VodLoader;
import app.subtitle3.SubSetFragment;
import util.StringUtils;

public final class SettingsItemClickListener implements OnItemClickListener {
    public final DetailFragment owner;

    public SettingsItemClickListener(DetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Each branch compares subtitleUrl with the text of a string resource, so the branch
        // chosen follows the menu title that was displayed.
        if (StringUtils.resEquals(R.string.subtitle, owner.subtitleUrl)) {
            // Without a subtitle listener, a subtitle click changes nothing here, but it still
            // updates menuIndexes and sends message 57 below.
            if (owner.subtitleSelectListener != null) {
               // With five entries, position 4 opens the settings page and positions 0 to 3 are
               // treated as selections.
               if (position == owner.subMenuAdapterView.getItemCount() - 1) {
                   // 外挂字幕为最后一个条目，按下打开设置页面
                   FragmentActivity parentFrag = owner.getActivity();
                   SimpleSubtitleView localSimpleSubtitleView = owner.subtitleView;
                   // getActivity returns null once the fragment is detached, and in that case no
                   // dialog is shown.
                   if (parentFrag != null) {
                       SubSetFragment setPage = new SubSetFragment(localSimpleSubtitleView);
                       FragmentManager fm = parentFrag.getSupportFragmentManager();
                       setPage.show(fm, "SubSetMainPage");
                   }
               } else {
                   // Indexing the value array by position requires it to hold at least as many
                   // entries as the displayed list, or this throws ArrayIndexOutOfBoundsException.
                   // The listener receives the clicked text.
                   String[] subUrlArr = AppMain.res().getStringArray(R.array.sub_val_arr);
                   String s = (String) owner.subMenuAdapterView.getItem(position);
                   String subUrl = subUrlArr[position];
                   owner.subtitleSelectListener.onSubtitleSelected(s);
               }
            }
        } else if (StringUtils.resEquals(R.string.ratio, owner.subtitleUrl)) {
            // The clicked ratio label is passed as text to the fragment's static toggle method.
            DetailFragment.toggleAspectRatio(owner, (String) owner.subMenuAdapterView.getItem(position));
        } else if (StringUtils.resEquals(R.string.speed, owner.subtitleUrl)) {
            String menuName = (String) owner.subMenuAdapterView.getItem(position);
            // Labels are matched exactly, and any other label leaves the speed unchanged; "2.0X",
            // for example, fails all four tests.
            if ("0.75X".equals(menuName)) {
                owner.videoView.setSpeed(0.75f);
            } else if ("1.0X".equals(menuName)) {
                owner.videoView.setSpeed(1.0f);
            } else if ("1.25X".equals(menuName)) {
                owner.videoView.setSpeed(1.25f);
            } else if ("1.5X".equals(menuName)) {
                owner.videoView.setSpeed(1.5f);
            }
        } else if (StringUtils.resEquals(R.string.decoder_mode, owner.subtitleUrl)) {
            String menuName = (String) owner.subMenuAdapterView.getItem(position);
            // Hardware decoding turns on MediaCodec, auto-rotate and resolution-change handling,
            // and the software branch below turns all three off.
            if (StringUtils.resEquals(R.string.hw_dec, menuName)) {
                IjkVideoView mVideoView = owner.videoView;
                // When settings is null the decoder flags are left as they are, but message 51 is
                // still sent.
                if (mVideoView.settings != null) {
                    mVideoView.settings.setUsingMediaCodec(true);
                    mVideoView.settings.setAutoRotate(true);
                    mVideoView.settings.setHandleResolutionChange(true);
                }
                Utils.sendMsg(owner.handler, 51);
            } else if (StringUtils.resEquals(R.string.sf_dec, menuName)) {
                IjkVideoView mVideoView = owner.videoView;
                if (mVideoView.settings != null) {
                    mVideoView.settings.setUsingMediaCodec(false);
                    mVideoView.settings.setAutoRotate(false);
                    mVideoView.settings.setHandleResolutionChange(false);
                }
                Utils.sendMsg(owner.handler, 51);
            }
        } else if (StringUtils.resEquals(R.string.episode, owner.subtitleUrl)) {
            // Episode labels are 1-based numbers built by the focus callback, so label "3" becomes
            // play index 2. A label that is not a number would throw NumberFormatException.
            int mediaSrcIndex = Integer.parseInt((String) owner.subMenuAdapterView.getItem(position)) - 1;
            owner.movie.setPlayPos(mediaSrcIndex);
            // load uri
            VodLoader.getInstance().loadMovieUrl(owner.getContext(), owner.movie, owner.movieDetail, owner.handler);
        }
        // The entry is keyed by the top-level row, so the focus callback can find the sub-item
        // that was last chosen for that row.
        owner.menuIndexes[owner.menuAdapterView.getSelectedPosition()] = position;
        // This send has no delay, unlike the 8000 ms scheduling of message 57 in the focus
        // callbacks.
        Utils.sendMsg(owner.handler, 57);
    }
}
