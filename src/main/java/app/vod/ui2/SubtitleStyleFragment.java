/*
 * One page class serves all five style settings. mode indexes the parallel TITLES and VALUES
 * arrays, and both get and the switch in onItemChosen pick the matching SubConfig field. onCreate
 * checks the entry whose value equals the current setting. onItemChosen writes the chosen value
 * into the SubConfig from createSetting and moves the check mark. When the parent is a
 * SubSetFragment with a subtitle view, it also applies the setting to that view. apply is static,
 * so it restyles any SimpleSubtitleView from a SubConfig.
 */
package app.vod.ui2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import app.subtitle3.SubSetFragment;
import app.subtitle3.SubSettingsPageFragment;

import com.android.super7.R;
import com.models.vod.views.subtitle.widget.SimpleSubtitleView;
import com.models.vod.views.subtitle.widget.utils.SubConfig;

import subconfig.SubtitleConfig;

/**
 * Subtitle style page of the settings dialog. The mode picks the setting: 0 font size, 1 font
 * colour, 2 background colour, 3 background transparency, 4 width. The chosen entry is kept in
 * SubtitleConfig and applied to the dialog's subtitle view.
 */
public final class SubtitleStyleFragment extends SubSettingsPageFragment {
    /**
     * TITLES and VALUES must list the modes in the same order, and each value array must be no
     * longer than its title array. A mode of 5 or more throws in onCreate.
     */
    private static final int[] TITLES = {R.array.sub_font_size_arr, R.array.sub_font_color_arr,
            R.array.sub_bg_color_arr, R.array.sub_bg_alpha_arr, R.array.sub_width_arr};
    private static final int[] VALUES = {R.array.sub_font_size_val_arr, R.array.sub_font_color_val_arr,
            R.array.sub_bg_color_val_arr, R.array.sub_bg_alpha_val_arr, R.array.sub_width_val_arr};

    public final int mode;
    /**
     * Stored values parallel to itemTitles; choosing row i stores entry i.
     */
    public String[] itemValues;

    public SubtitleStyleFragment(String title, int mode) {
        super(title);
        this.mode = mode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemTitles = getResources().getStringArray(TITLES[mode]);
        itemValues = getResources().getStringArray(VALUES[mode]);
        itemStates = new boolean[itemTitles.length];
        // Exactly the entries equal to the current value are checked. A null or unmatched value
        // leaves none checked.
        String current = get(SubtitleConfig.getInstance().createSetting());
        for (int i = 0; i < itemValues.length; i++) {
            itemStates[i] = itemValues[i].equals(current);
        }
    }

    @Override
    public void onItemChosen(int index) {
        SubConfig setting = SubtitleConfig.getInstance().createSetting();
        String value = itemValues[index];
        switch (mode) {
            case 0:
                setting.fontSize = value;
                break;
            case 1:
                setting.fontColor = value;
                break;
            case 2:
                setting.backgroundColor = value;
                break;
            case 3:
                setting.backgroundTransparency = value;
                break;
            case 4:
                setting.widthType = value;
                break;
        }
        // itemViews may be null or shorter than itemStates, so only existing rows are repainted.
        for (int i = 0; i < itemStates.length; i++) {
            itemStates[i] = i == index;
            if (itemViews != null && i < itemViews.length) {
                itemViews[i].setShowState(itemStates[i]);
            }
        }
        // The preview updates only inside a SubSetFragment that has a subtitle view. Elsewhere the
        // value is only written to the setting.
        Fragment parent = getParentFragment();
        if (parent instanceof SubSetFragment && ((SubSetFragment) parent).mSubtitleView != null) {
            apply(setting, ((SubSetFragment) parent).mSubtitleView);
        }
    }

    /**
     * Any mode other than 0 to 3 reads widthType.
     */
    private String get(SubConfig setting) {
        switch (mode) {
            case 0:
                return setting.fontSize;
            case 1:
                return setting.fontColor;
            case 2:
                return setting.backgroundColor;
            case 3:
                return setting.backgroundTransparency;
            default:
                return setting.widthType;
        }
    }

    /**
     * Applies the settings made so far; the cue background shows from the next cue, or at once
     * while a cue is shown.
     */
    public static void apply(SubConfig setting, SimpleSubtitleView view) {
        // Null fields are skipped, so a partial setting changes only what it names.
        if (setting.fontSize != null) {
            // A non-numeric size throws NumberFormatException.
            view.setTextSize(Float.parseFloat(setting.fontSize));
        }
        if (setting.fontColor != null) {
            view.setTextColor(Color.parseColor(setting.fontColor));
        }
        if (setting.backgroundColor != null || setting.backgroundTransparency != null) {
            // A missing colour defaults to black, and a missing transparency to 255, which is
            // opaque. For example, "#FF0000" with "128" gives 0x80FF0000.
            int color = Color.parseColor(setting.backgroundColor == null ? "#000000" : setting.backgroundColor);
            // Read as an alpha from 0 to 255.
            int alpha = setting.backgroundTransparency == null ? 255 : Integer.parseInt(setting.backgroundTransparency);
            ColorDrawable background = new ColorDrawable(ColorUtils.setAlphaComponent(color, alpha));
            view.setBackupBackground(background);
            if (view.backgroundApplied.get()) {
                view.setBackground(background);
            }
        }
        // Skipped until the view has layout params.
        if (setting.widthType != null && view.getLayoutParams() != null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Only "match" fills the parent; any other value wraps the content.
            lp.width = "match".equals(setting.widthType) ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT;
            view.setLayoutParams(lp);
        }
    }
}
