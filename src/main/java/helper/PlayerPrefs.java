/*
 * Writes three boolean decoder options into the app's default shared preferences under fixed keys.
 * Each setter commits with apply, so reads in the process see the new value at once while the disk
 * write happens in the background.
 */
package helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's decoder settings, kept in the default shared preferences. The player plays through
 * android.media.MediaPlayer, which picks its decoder itself, so the stored choice is read by no player.
 */
public class PlayerPrefs {
    private static final String KEY_USING_MEDIA_CODEC = "pref_key_using_media_codec";
    private static final String KEY_AUTO_ROTATE = "pref_key_using_media_codec_auto_rotate";
    private static final String KEY_HANDLE_RESOLUTION_CHANGE = "pref_key_media_codec_handle_resolution_change";

    public final Context context;
    public final SharedPreferences preferences;

    public PlayerPrefs(Context context) {
        // The application context is kept so that holding this object does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    public void setUsingMediaCodec(boolean enable) {
        preferences.edit().putBoolean(KEY_USING_MEDIA_CODEC, enable).apply();
    }

    public void setAutoRotate(boolean enable) {
        preferences.edit().putBoolean(KEY_AUTO_ROTATE, enable).apply();
    }

    public void setHandleResolutionChange(boolean enable) {
        preferences.edit().putBoolean(KEY_HANDLE_RESOLUTION_CHANGE, enable).apply();
    }
}
