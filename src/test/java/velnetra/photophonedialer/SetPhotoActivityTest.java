/*
 * Covers the photo background path. SettingsActivity gets a picture URI from a picker and hands it
 * to SetPhotoActivity, which rotates and crops it and, on Done, stores it through PermissionStore;
 * the dial pad then shows it as a BitmapDrawable. The Gallery provider, registered under
 * MediaStore's authority, serves a known two-colour PNG so that pixel colours prove the
 * orientation. The other tests feed pictures through SharedBitmapApp.selectedBitmap instead.
 * NATIVE graphics mode gives bitmaps real pixels to read back.
 */
package velnetra.photophonedialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import velnetra.photophonedialer.util.PermissionRequester;
import velnetra.photophonedialer.util.PermissionStore;

/** The photo background: picked in SettingsActivity, cropped in SetPhotoActivity, shown by the dial pad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetPhotoActivityTest {

    /** The gallery's side: opens the picked URI on the file, and has no row with a _data path. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is used; openFile opens this one file read-only for
         * every URI, so the picked URI only needs the media authority.
         */
        static File file;

        public boolean onCreate() {
            return true;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedPhotoIsRotatedCroppedStoredAndShownByTheDialPad() throws IOException {
        // A 200x100 picture, red on the left and blue on the right.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(picture).drawRect(0, 0, 100, 100, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the stored colours stay exactly RED and BLUE for the pixel
            // checks later.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.file = file;
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // Granted before the click so the picker starts at once instead of a permission request.
        shadowOf(settings.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        settings.findViewById(R.id.rl_select_photo).performClick();
        // The picker is started for a result, and its answer is delivered by hand with a content
        // URI under the media authority, which Gallery serves.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPhotoActivity.class.getName(), crop.getComponent().getClassName());

        SetPhotoActivity activity = Robolectric.buildActivity(SetPhotoActivity.class, crop).setup().get();
        // Rotating the 200x100 image by 90 degrees gives 100x200, and setting the new bitmap
        // resets the crop frame to the whole image, so Done stores all of it.
        activity.findViewById(R.id.buttonRotateRight).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        assertTrue(activity.isFinishing());
        // isdef is read with a default of true, so false proves that Done wrote it rather than it
        // being absent.
        assertFalse(activity.getSharedPreferences("key", 0).getBoolean("isdef", true));

        // Turned clockwise, the left (red) half is now on top.
        Bitmap stored = PermissionRequester.decodeBitmap(PermissionStore.getInstance(activity).getBackgroundImage());
        assertEquals(100, stored.getWidth());
        assertEquals(200, stored.getHeight());
        // The red half, x 0..99, now covers y 0..99 of the 100x200 result, so (50,20) is red and
        // (50,180) is blue.
        assertEquals(Color.RED, stored.getPixel(50, 20));
        assertEquals(Color.BLUE, stored.getPixel(50, 180));

        Bitmap shown = ((BitmapDrawable) DialpadFragmentTest.launchDialpad().getBackground()).getBitmap();
        // The dial pad shows the stored bitmap at its stored 200-pixel height, not rescaled.
        assertEquals(200, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(50, 20));
    }

    @Test
    public void finishesAtOnceWithoutAPicture() {
        SharedBitmapApp.selectedBitmap = null;
        assertTrue(Robolectric.setupActivity(SetPhotoActivity.class).isFinishing());
    }

    /**
     * Passes a blank bitmap of the given size through SetPhotoActivity untouched and returns what
     * Done stored, decoded again, so the caller sees only the size the activity chose.
     */
    private static Bitmap savedCrop(int width, int height) {
        SharedBitmapApp.selectedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        SetPhotoActivity activity = Robolectric.setupActivity(SetPhotoActivity.class);
        activity.findViewById(R.id.buttonDone).performClick();
        return PermissionRequester.decodeBitmap(PermissionStore.getInstance(activity).getBackgroundImage());
    }

    @Test
    public void cropsLargerThanTheDisplayAreShrunkToFitIt() {
        // Robolectric's display is 320x470. The portrait picture is first fitted to 320x800 for
        // the crop view, then its height is brought to 470; the landscape one is brought to 320 wide.
        Bitmap portrait = savedCrop(400, 1000);
        // 400x1000 fitted into 320x800 scales by 0.8 to 320x800; bringing the height to 470 scales
        // by 470/800, so the width becomes 320*470/800 = 188.
        assertEquals(188, portrait.getWidth());
        assertEquals(470, portrait.getHeight());
        Bitmap landscape = savedCrop(1000, 400);
        // 1000x400 fitted into 320x800 scales by 0.32 to 320x128, which already fits 320x470, so
        // it stays that size.
        assertEquals(320, landscape.getWidth());
        assertEquals(128, landscape.getHeight());
    }
}
