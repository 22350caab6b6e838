/*
 * Lets the user crop the picture left in SharedBitmapApp.selectedBitmap and saves it as the dial
 * pad background. onCreate shows a screen-scaled copy of that bitmap in a free-form CropImageView,
 * and the rotate buttons turn it by 90 degrees. Done crops it, fits it within the display and
 * passes it to saveBackground, which stores it encoded through PermissionStore, sets "isdef" to
 * false in the "key" preferences and closes the screen. onTouch separately drags, pinch-zooms and
 * rotates an ImageView through a pair of matrices. Each onResume loads an interstitial ad and
 * shows it after 4 seconds when HomeActivity.firstfb2 is true.
 */
package velnetra.photophonedialer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import velnetra.photophonedialer.util.PermissionRequester;
import velnetra.photophonedialer.util.PermissionStore;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.isseiaoki.simplecropview.CropImageView;

public class SetPhotoActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    /**
     * saveBackground stores the picture only while this is 0 and otherwise returns without saving
     * or closing.
     */
    int mode = 0;
    ImageView previewView;
    PermissionStore prefsManager;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Bitmap bitmap = null;
    private InterstitialAd interstitialAdFB;

    /**
     * Gesture baselines: startDistance and startRotation are taken when a second finger goes down,
     * and rotation holds the angle from the latest move.
     */
    private float startRotation = 0, rotation = 0,startDistance=1;
    /**
     * Holds the first two pointers' coordinates from a second finger going down until a finger
     * lifts; while it is set and exactly two pointers are down, a move rotates instead of
     * translating.
     */
    private float[] touchPoints = null;
    /**
     * savedMatrix is a snapshot taken when a gesture starts, and drag and zoom rebuild drawMatrix
     * from it on each move, so their changes are measured from the gesture start instead of piling
     * up event by event.
     */
    private Matrix drawMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private PointF midPoint = new PointF(),startPoint = new PointF();

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAGGING = 1;
    private static final int TOUCH_ZOOM_ROTATE = 2;
    private int touchMode = TOUCH_NONE;


    /**
     * Straight-line distance in pixels between pointers 0 and 1, so the event must carry at least
     * two pointers; fingers at (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent motionEvent) {
        float dx = motionEvent.getX(0) - motionEvent.getX(1);
        float dy = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private CropImageView mCropView;

    /**
     * Returns at once unless mode is 0; otherwise the bitmap is fitted again, encoded and stored
     * before the activity closes.
     */
    private void saveBackground() {
        if (this.mode != 0) {
            return;
        }
        this.prefsManager.setBackgroundImage(PermissionRequester.encodeBitmap(scaleToScreen(this.bitmap)));
        this.prefsEditor.putBoolean("isdef", false);
        this.prefsEditor.apply();
        Toast.makeText(this, "Dailpad Background saved.", Toast.LENGTH_LONG).show();
        finish();

    }

    /**
     * Writes the midpoint of the first two pointers into the given PointF, so one object can be
     * reused as the zoom pivot.
     */
    private void computeMidPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180; pointer 0
     * straight to the right gives 0 and straight below gives 90, because screen y grows downward.
     */
    private float rotationDegrees(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Shrinks only when the bitmap is both taller and wider than the screen, using width alone for
     * the ratio; on a 1080x1920 screen a 2160x3840 bitmap gives scale 0.5 and becomes 1080x1920,
     * while a 2000x1500 bitmap comes back unchanged.
     */
    public Bitmap scaleToScreen(Bitmap bitmap) {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        if (bitmap.getHeight() > point.y) {
            if (bitmap.getWidth() > point.x) {
                float scale = (float) point.x / bitmap.getWidth();
                return Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * scale), (int) (bitmap.getHeight() * scale), true);
            }
        }
        return bitmap;
    }

    /**
     * Built with the activity on the main thread, so the delayed ad runnable runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    @Override
    public void onClick(View view) {
        // Three separate checks rather than else branches; each id is a different view, so at most
        // one of them acts per click.
        int id = view.getId();
        if (id == R.id.buttonDone) {

            saveImage();
        }

        if (id == R.id.buttonRotateLeft) {

            mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        }
        if (id == R.id.buttonRotateRight) {

            mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // Full-screen is set after setContentView, so the content loads first and then the status
        // bar is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.prefsManager = PermissionStore.getInstance(this);
        this.prefs = getApplicationContext().getSharedPreferences("key", MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        mCropView = (CropImageView) findViewById(R.id.cropImageView);

        findViewById(R.id.buttonDone).setOnClickListener(SetPhotoActivity.this);
        findViewById(R.id.buttonRotateLeft).setOnClickListener(SetPhotoActivity.this);
        findViewById(R.id.buttonRotateRight).setOnClickListener(SetPhotoActivity.this);
        // Picture chosen in the settings screen
        this.bitmap = SharedBitmapApp.selectedBitmap;
        // With no picked picture there is nothing to crop, so the screen closes at once.
        if (this.bitmap != null) {
            mCropView.setCropMode(CropImageView.CropMode.FREE);
            // The crop view gets the screen-scaled copy; this.bitmap keeps the full-size picture
            // until saveImage replaces it with the crop.
            mCropView.setImageBitmap(scaleToScreen(this.bitmap));
            return;
        }
        finish();

    }


    public void saveImage() {
        // The crop taken from the view becomes the picture to store, and each later scaling step
        // replaces it.
        this.bitmap = mCropView.getCroppedBitmap();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        // For a portrait crop height is capped first and then width; otherwise width first. A
        // 1000x3000 crop on a 720x1280 display becomes 426x1280 (1000*1280/3000 truncated), and a
        // 3000x1000 crop becomes 720x240. Multiplying before dividing keeps the integer ratio
        // accurate.
        if (this.bitmap.getHeight() > this.bitmap.getWidth()) {
            if (this.bitmap.getHeight() > height) {
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, (this.bitmap.getWidth() * height) / this.bitmap.getHeight(), height, false);
            }
            if (this.bitmap.getWidth() > width) {
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, width, (this.bitmap.getHeight() * width) / this.bitmap.getWidth(), false);
            }
        } else {
            if (this.bitmap.getWidth() > width) {
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, width, (this.bitmap.getHeight() * width) / this.bitmap.getWidth(), false);
            }
            if (this.bitmap.getHeight() > height) {
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, (this.bitmap.getWidth() * height) / this.bitmap.getHeight(), height, false);
            }
        }
        // Whether anything is stored and the screen closes is decided by saveBackground's mode
        // check.
        saveBackground();
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ImageView imageView = (ImageView) view;
        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from the current matrix and records where the first finger
                // landed, for translation.
                savedMatrix.set(drawMatrix);
                startPoint.set(motionEvent.getX(), motionEvent.getY());
                touchMode = TOUCH_DRAGGING;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = TOUCH_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // The negated condition holds only when touchMode is TOUCH_ZOOM_ROTATE, so this
                // branch is the pinch and rotate path.
                if (!(touchMode == TOUCH_DRAGGING || touchMode != TOUCH_ZOOM_ROTATE)) {
                    float spacing = spacing(motionEvent);
                    // Spreads under 10 pixels are ignored. Otherwise the scale is the current
                    // spread over the starting spread about the first midpoint, so 200 growing to
                    // 300 pixels gives 1.5.
                    if (spacing > 10.0f) {
                        drawMatrix.set(savedMatrix);
                        float scale = spacing / startDistance;
                        drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // Without two tracked pointers the gesture falls back to translating from the
                    // saved matrix by the first finger's offset.
                    if (touchPoints == null || motionEvent.getPointerCount() != 2) {
                        drawMatrix.set(savedMatrix);
                        drawMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                    } else {
                        rotation = rotationDegrees(motionEvent);
                        float angle = rotation - startRotation;
                        // The angle change since the second finger went down turns the image about
                        // the view's centre, applied after the scale step.
                        drawMatrix.postRotate(angle, imageView.getWidth() / 2, imageView.getHeight() / 2);
                        break;
                    }
                } else if (touchMode == TOUCH_DRAGGING) {
                    // One-finger drag: rebuilding from the saved matrix means the offset is always
                    // the total distance from where the finger went down.
                    drawMatrix.set(savedMatrix);
                    drawMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY() - startPoint.y);
                }
            // A MOVE event falls through to here and ends, and CANCEL and OUTSIDE leave the mode
            // as it was.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Zoom and rotate start only when the two fingers are more than 10 pixels apart,
                // but the pointers and angle are recorded either way.
                startDistance = spacing(motionEvent);
                if (startDistance > 10.0f) {
                    savedMatrix.set(drawMatrix);
                    computeMidPoint(midPoint, motionEvent);
                    touchMode = TOUCH_ZOOM_ROTATE;
                }
                touchPoints = new float[4];
                touchPoints[0] = motionEvent.getX(0);
                touchPoints[1] = motionEvent.getX(1);
                touchPoints[2] = motionEvent.getY(0);
                touchPoints[3] = motionEvent.getY(1);
                startRotation = rotationDegrees(motionEvent);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any extra finger ends the whole gesture, so dragging does not resume
                // until a new ACTION_DOWN.
                touchMode = TOUCH_NONE;
                touchPoints = null;
                break;
            default:
                break;
        }
        // The matrix is applied on every event, including ones that did not change it.
        imageView.setImageMatrix(drawMatrix);

        // Returning true claims the gesture, so the later MOVE and UP events are delivered here.
        return true;
    }

    /**
     * Builds a new interstitial from the fb_interstitial2 string resource and starts loading it;
     * onResume calls this each time.
     */
    private void loadFBInterstitialAd() {

        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial2));

        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                HomeActivity.firstfb2 = false;

                interstitialAdFB.loadAd();

                // Once the ad is dismissed, the flag is cleared, another ad starts loading and any
                // pending show is dropped, so the runnable will not show one again while the flag
                // stays false.
                handler.removeCallbacks(runnable);

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {

        // Shows the ad only if it has finished loading; otherwise the chance is skipped and
        // nothing is retried.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // The runnable shows an ad only while HomeActivity.firstfb2 is true.
            if (HomeActivity.firstfb2) {
                showFBInterstitial();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // The ad is given 4 seconds to load before the show attempt.
        handler.postDelayed(runnable, 4000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops the pending show so no ad appears over another screen after this one pauses.
        handler.removeCallbacks(runnable);
    }
}
