package app.listeners;

import android.widget.SeekBar;

/**
 * SeekBar进度变化监听器
 */
public interface OnSeekProgressListener extends SeekBar.OnSeekBarChangeListener {

}
