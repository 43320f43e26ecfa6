/*
 * Static helpers in two groups. The focus and toast helpers do nothing when given a null view or
 * context, and their many alias names all delegate to changeViewFocus or showToast. The language
 * helpers read the tag stored in AppAdapter and turn it into a Locale with toLocale. They then
 * either apply it process-wide (setLanguage and applyLanguage, which also set the translate
 * switch) or build a locale-bound context (attachLocale and wrapContext) for screens created
 * afterwards.
 */
package ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.super7.R;
import com.rendara.utils.AppAdapter;
import com.utils.AppMain;

import java.util.Locale;

/**
 * View and language helpers of the whole app. The app's language is the tag stored under
 * R.string.app_language ("en", "zh_CN", "zh_TW" ...; empty = the system's).
 */
public final class ViewUtils {

    /**
     * Makes the view focusable or not, and focuses it when both flags are true. A null view is
     * ignored.
     */
    public static void changeViewFocus(View view, boolean focusable, boolean requestFocus) {
        if (view == null) {
            return;
        }
        view.setFocusable(focusable);
        // Touch-mode focusability is set too, because in touch mode requestFocus fails for a view
        // that is focusable only by keys.
        view.setFocusableInTouchMode(focusable);
        // A view made unfocusable is never asked to take focus, even when requestFocus is true.
        if (focusable && requestFocus) {
            view.requestFocus();
        }
    }

    // The same operation under the names the callers use.
    public static void changeFocus(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void setFocusable(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void setViewFocus(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void setViewFocusable(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void setFocusState(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void setFocus(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void requestFocus(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void focusView(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void applyFocus(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void updateFocus(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void setFocusHighlight(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    public static void requestViewFocus(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }
    /**
     * setShown, like every alias here, changes only focusability and focus, never visibility.
     */
    public static void setShown(View v, boolean f, boolean r) { changeViewFocus(v, f, r); }

    /** Makes the view focusable, and focuses it when request is true. */
    public static void requestFocus(View v, boolean request) { changeViewFocus(v, true, request); }

    public static void clearFocus(View v) {
        if (v != null) {
            v.clearFocus();
        }
    }

    /**
     * Focuses the view, making it focusable first.
     */
    public static void requestFocus(View view) {
        changeViewFocus(view, true, true);
    }

    /**
     * A toast of the text at the given gravity and offsets, its text textSizePx pixels high.
     */
    public static void showToast(Context context, String text, int gravity, int xOff, int yOff, int textSizePx) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The toast is built on the application context, while the TextView uses the given
        // context, so the text takes that context's theme.
        Toast toast = new Toast(context.getApplicationContext());
        TextView view = new TextView(context);
        view.setText(text);
        // COMPLEX_UNIT_PX keeps textSizePx as raw pixels, with no scaling for density or font
        // scale.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        view.setBackgroundResource(R.drawable.toast_bg);
        toast.setView(view);
        toast.setGravity(gravity, xOff, yOff);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showNotice(Context c, String t, int g, int x, int y, int s) { showToast(c, t, g, x, y, s); }
    public static void showInfoToast(Context c, String t, int g, int x, int y, int s) { showToast(c, t, g, x, y, s); }

    /**
     * "HH:mm:ss" of a number of seconds.
     */
    public static String formatTime(long seconds) {
        // Hours are not wrapped at 24: 3725 gives 01:02:05 and 90000 gives 25:00:00. Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * The stored language tag; "" is the system's.
     */
    public static String storedTag() {
        return AppAdapter.getInstance().getStr(AppMain.res().getString(R.string.app_language));
    }

    /**
     * The locale of a tag: "" is the system's, "zh_TW" is Chinese of Taiwan.
     */
    private static Locale toLocale(String tag) {
        if (TextUtils.isEmpty(tag)) {
            // Resources.getSystem gives the device's own configuration, which applyLanguage's
            // change to the app's resources does not affect.
            return Resources.getSystem().getConfiguration().locale;
        }
        String[] parts = tag.split("[_-]");
        // Splits on underscore or hyphen, so "zh_TW" and "zh-TW" both give language zh with
        // country TW. "en" gives a language-only locale, and any parts after the second are
        // dropped.
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /**
     * The app's language as a language tag ("en", "zh-TW"): what texts are translated to.
     */
    public static String getLanguage(Context context) {
        // toLanguageTag writes the hyphen form, so a stored "zh_TW" comes back as "zh-TW".
        return toLocale(storedTag()).toLanguageTag();
    }

    // The same lookup under the names the parsers use.
    public static String getDstLang(Context context) { return getLanguage(context); }
    public static String prepare(Context context) { return getLanguage(context); }
    public static String showLoading(Context context) { return getLanguage(context); }
    public static String checkNetState(Context context) { return getLanguage(context); }

    public static boolean isChinese(Context context) {
        Locale locale = toLocale(storedTag());
        // True only for language zh with country CN. An empty tag tests the system locale, so a
        // device set to zh-CN also counts.
        return "zh".equals(locale.getLanguage()) && "CN".equals(locale.getCountry());
    }

    public static Locale getLocale() {
        // The JVM default locale, which applyLanguage replaces with the tag's locale.
        return Locale.getDefault();
    }

    public static Locale getCurrentLocale() {
        return getLocale();
    }

    /**
     * Sets the tag's locale on the app's resources. An activity's resources are left as they are:
     * the framework shares them with later contexts of its configuration, and the activity is
     * rebuilt in the new language (attachLocale).
     */
    public static void applyLanguage(Context context, String tag) {
        followTranslate(tag);
        Locale locale = toLocale(tag);
        // Locale.setDefault affects the whole process, including default-locale formatting
        // elsewhere. The configuration is then changed in place and pushed back through
        // updateConfiguration.
        Locale.setDefault(locale);
        Resources res = AppMain.res();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Server texts show their translated half unless the tag is Chinese of China, the rule of the
     * launcher's LanguageWindow; every language choice and the app's start follow it.
     */
    public static void followTranslate(String tag) {
        // "zh_CN" and "zh-CN" both turn translation off. "en" or an empty tag turns it on, and an
        // empty tag does so whatever the system locale is.
        AppMain.setTranslateOpen(!tag.contains("CN"));
    }

    /**
     * Stores the tag as the app's language ("" = the system's) and applies it.
     */
    public static void setLanguage(Context context, String tag) {
        String key = AppMain.res().getString(R.string.app_language);
        // An empty tag removes the key rather than storing "", so nothing is stored for the system
        // language.
        if (TextUtils.isEmpty(tag)) {
            AppAdapter.getInstance().remove(key);
        } else {
            AppAdapter.getInstance().saveStr(key, tag);
        }
        // The tag is stored before it is applied, so contexts made afterwards through wrapContext
        // read the new tag.
        applyLanguage(context, tag);
    }

    /**
     * A context whose resources use the tag's locale.
     */
    public static Context attachLocale(Context context, String tag) {
        // Copies the configuration so that the source context's own resources are left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(toLocale(tag));
        return context.createConfigurationContext(config);
    }

    /**
     * A context in the app's stored language.
     */
    public static Context wrapContext(Context context) {
        // Reads the tag on every call, so it reflects the latest setLanguage.
        return attachLocale(context, storedTag());
    }
}
