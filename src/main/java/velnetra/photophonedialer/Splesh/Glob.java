package velnetra.photophonedialer.Splesh;

import android.content.Context;
import android.preference.PreferenceManager;

import velnetra.photophonedialer.BuildConfig;

/**
 * The rate prompt's state: its count and flags in the app's preferences, and the store page.
 */
public class Glob {
    /** True until "remind later" clears it; the prompt shows only while it is set. */
    public static boolean dialog = true;
    /**
     * This is the store page for this app, built from its application id.
     */
    public static String app_link = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;

    /** A count never stored reads 1, so the prompt opens on a first visit. */
    public static int getPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 1);
    }

    /**
     * apply writes to disk in the background, but a getPref that follows already sees the new
     * value.
     */
    public static void setPref(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * A flag that was never stored reads false.
     */
    public static boolean getBoolPref(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
