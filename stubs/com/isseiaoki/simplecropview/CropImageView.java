// Working replacement for the crop view library, which no registry here serves, with only the
// members the app calls. The image is shown fitted to the view under a frame that starts on the
// whole image; in FREE mode the user drags the frame's edges, and getCroppedBitmap returns the
// image, as rotated, inside the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    /**
     * Only FREE is defined in this stub; the library's CropMode also has other modes, such as
     * SQUARE.
     */
    public enum CropMode { FREE }

    public enum RotateDegrees {
        /**
         * Only quarter turns either way are defined in this stub; the library's RotateDegrees also
         * has 180 and 270 degree turns.
         */
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How near, in view pixels, a touch must come to an edge to grab it. */
    private static final float TOUCH_SLOP = 40f;
    private static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3;
    private Bitmap bitmap;
    private CropMode cropMode;
    /** The frame in the bitmap's pixels. */
    private final RectF frame = new RectF();
    private int edge = -1;
    private final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
    }

    public void setCropMode(CropMode cropMode) {
        this.cropMode = cropMode;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        frame.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        super.setImageBitmap(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.getValue());
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public Bitmap getCroppedBitmap() {
        Rect r = new Rect();
        frame.round(r);
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }

    /** Maps the bitmap's pixels to the view's. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.preScale(getDrawable().getIntrinsicWidth() / (float) bitmap.getWidth(),
                getDrawable().getIntrinsicHeight() / (float) bitmap.getHeight());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF shown = new RectF();
            bitmapToView().mapRect(shown, frame);
            canvas.drawRect(shown, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || cropMode != CropMode.FREE) {
            return false;
        }
        Matrix toView = bitmapToView();
        RectF shown = new RectF();
        toView.mapRect(shown, frame);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the four edges can be grabbed in this stub; the library also lets the user
                // drag the corners and move the whole frame.
                float[] distances = {Math.abs(x - shown.left), Math.abs(y - shown.top), Math.abs(x - shown.right), Math.abs(y - shown.bottom)};
                shown.inset(-TOUCH_SLOP, -TOUCH_SLOP);
                edge = -1;
                for (int i = 0; i < 4 && shown.contains(x, y); i++) {
                    if (distances[i] < TOUCH_SLOP && (edge < 0 || distances[i] < distances[edge])) {
                        edge = i;
                    }
                }
                return edge >= 0;
            case MotionEvent.ACTION_MOVE:
                if (edge < 0) {
                    return false;
                }
                Matrix toBitmap = new Matrix();
                toView.invert(toBitmap);
                float[] p = {x, y};
                toBitmap.mapPoints(p);
                if (edge == LEFT) {
                    frame.left = Math.max(0, Math.min(p[0], frame.right - 1));
                } else if (edge == TOP) {
                    frame.top = Math.max(0, Math.min(p[1], frame.bottom - 1));
                } else if (edge == RIGHT) {
                    frame.right = Math.min(bitmap.getWidth(), Math.max(p[0], frame.left + 1));
                } else if (edge == BOTTOM) {
                    frame.bottom = Math.min(bitmap.getHeight(), Math.max(p[1], frame.top + 1));
                }
                invalidate();
                return true;
            default:
                edge = -1;
                return true;
        }
    }
}
