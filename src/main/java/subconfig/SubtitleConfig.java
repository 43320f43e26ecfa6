/*
 * An eager singleton holding one SubConfig that createSetting builds lazily. Because setting is
 * public, setting it to null makes the next createSetting build a fresh default.
 */
package subconfig;

import com.models.vod.views.subtitle.widget.utils.SubConfig;

/**
 * The subtitle style chosen in the settings pages, kept for the running app.
 */
public final class SubtitleConfig {
    private static final SubtitleConfig INSTANCE = new SubtitleConfig();

    public SubConfig setting;

    public static SubtitleConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the setting, made on first use.
     */
    public SubConfig createSetting() {
        if (setting == null) {
            setting = new SubConfig();
        }
        return setting;
    }
}
