package velnetra.photophonedialer.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings: the contacts grant, the dial-pad key tones, the photo background,
 * the key theme and the font. One instance per application.
 */
public class PermissionStore {
    private static PermissionStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private PermissionStore(Context context) {
        this.context = context;
        // "photo_dialer" is its own file, apart from the default preferences Glob uses and the
        // "key" file the dial pad reads.
        this.prefs = context.getSharedPreferences("photo_dialer", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized, and the instance is rebuilt whenever the application context
     * differs. Only the application context is held, never an activity.
     */
    public static synchronized PermissionStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PermissionStore(app);
        }
        return instance;
    }

    public boolean isGranted() {
        // This reads false until setGranted stores true.
        return prefs.getBoolean("granted", false);
    }

    public void setGranted(boolean granted) {
        prefs.edit().putBoolean("granted", granted).apply();
    }

    public boolean isDialCheckEnabled() {
        return prefs.getBoolean("dial_check", false);
    }

    public void setDialCheckEnabled(boolean enabled) {
        prefs.edit().putBoolean("dial_check", enabled).apply();
    }

    /** The photo background as PermissionRequester.encodeBitmap gives it, or null. */
    public String getBackgroundImage() {
        return prefs.getString("background_image", null);
    }

    public void setBackgroundImage(String image) {
        prefs.edit().putString("background_image", image).apply();
    }

    /** Index into ResourceArrays.themeImages. */
    public int getTheme() {
        // A theme never stored reads 0, the first one.
        return prefs.getInt("theme", 0);
    }

    public void setTheme(int theme) {
        prefs.edit().putInt("theme", theme).apply();
    }

    /** Asset path of the chosen font, or null. */
    public String getFont() {
        return prefs.getString("font", null);
    }

    public void setFont(String font) {
        prefs.edit().putString("font", font).apply();
    }
}
