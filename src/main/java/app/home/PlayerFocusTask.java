/*
 * A Runnable that changes focus among the player views of a detail fragment. Kinds 0 and 3 request
 * focus on the video view through ViewUtils. Kind 1 calls changeViewFocus with false flags on the
 * play, rewind and forward buttons. Kind 2 makes the seek bar focusable and focuses it. Any other
 * value focuses the video view through Utils.
 */
package app.home;

import android.view.View;

import com.rendara.utils.Utils;

import ui.ViewUtils;

public final class PlayerFocusTask implements Runnable {
    public final DetailFragment owner;
    public final int kind;

    public PlayerFocusTask(DetailFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ViewUtils.requestViewFocus(owner.videoView, true, true);
                break;
            case 1:
                Utils.changeViewFocus(owner.playButton, false, false);
                Utils.changeViewFocus(owner.rewindButton, false, false);
                Utils.changeViewFocus(owner.forwardButton, false, false);
                break;
            case 2:
                View  iflSeekBar = owner.seekBar;
                // The seek bar field can be null, so it is read once into a local and checked
                // before use.
                if (iflSeekBar != null) {
                    iflSeekBar.setFocusable(true);
                    iflSeekBar.requestFocus();
                }
                break;
            case 3:
                ViewUtils.requestViewFocus(owner.videoView, true, true);
                break;
            default:
                Utils.changeViewFocus(owner.videoView, true, true);
        }
    }
}
