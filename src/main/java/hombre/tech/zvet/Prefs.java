/*
 * Static access point for the app's default SharedPreferences. initialize must run before any
 * other method; until it does, preferences and editor are null and every call throws
 * NullPointerException. All setters share one Editor and write through the synchronized commit,
 * which saves each change to disk synchronously. Most getters take their keys from string
 * resources through zApplication.getAppContext.
 */
package hombre.tech.zvet;

import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class Prefs {
    public static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * The lock serializes the commit calls; the put calls in the setters happen outside it. commit
     * returns a success flag, which is discarded here.
     */
    private static synchronized void commit() {
        editor.commit();
    }

    /**
     * A colour saved under pref_color always takes precedence. The fallback is colorAccent_Dark
     * when accent is true. Otherwise it is colorPrimaryDark in the dark theme, or AppTheme's
     * bottomBar attribute in the light theme.
     */
    public static int getThemeColor(boolean accent) {
        int color;
        if (accent) {
            color = ContextCompat.getColor(zApplication.getAppContext(), R.color.colorAccent_Dark);
        } else {
            TypedArray obtainStyledAttributes = zApplication.getAppContext().obtainStyledAttributes(R.style.AppTheme, new int[]{R.attr.bottomBar});
            color = (isDarkTheme() ? ContextCompat.getColor(zApplication.getAppContext(), R.color.colorPrimaryDark) : obtainStyledAttributes.getColor(0, R.color.bottomBar));
            // Recycling returns the TypedArray to the framework; it must not be read after this
            // call.
            obtainStyledAttributes.recycle();
        }
        return preferences.getInt(zApplication.getAppContext().getString(R.string.pref_color), color);
    }

    public static String getString(String key) {
        // Returns "" when the key is absent.
        return preferences.getString(key, "");
    }

    public static void initialize() {
        preferences = PreferenceManager.getDefaultSharedPreferences(zApplication.getAppContext());
        editor = preferences.edit();
    }

    public static void setInt(String key, int value) {
        editor.putInt(key, value);
        Prefs.commit();
    }

    public static void setString(String key, String value) {
        editor.putString(key, value);
        Prefs.commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static String getUsername() {
        return getString(zApplication.getAppContext().getString(R.string.pref_username));
    }

    public static void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        Prefs.commit();
    }

    public static String getPassword() {
        return getString(zApplication.getAppContext().getString(R.string.pref_password));
    }

    public static boolean isDarkTheme() {
        return getBoolean(zApplication.getAppContext().getString(R.string.pref_dark), false);
    }

    public static String getDownloadPath() {
        // The default is the public Downloads directory plus "/ZVET/". The trailing slash lets
        // downloadFile append a file name directly.
        return preferences.getString(zApplication.getAppContext().getString(R.string.pref_downpath), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "ZVET/");
    }
}
