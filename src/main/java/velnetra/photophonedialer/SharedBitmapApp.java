/*
 * Holds the picked picture in a static field that SettingsActivity fills and SetPhotoActivity
 * reads.
 */
package velnetra.photophonedialer;

import android.app.Application;
import android.graphics.Bitmap;

public class SharedBitmapApp extends Application {
    public static Bitmap selectedBitmap = null;
}
