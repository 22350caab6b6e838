/*
 * Draws a photo clipped to a mask bitmap and lets a drag pan the photo inside it while
 * transformation is on. setBitmaps must come first: it resets the pan and composes the first
 * image, and touches are passed to ImageView until a photo is set. Each move event then recomposes
 * with the new offset.
 */
package velnetra.photophonedialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a photo cut to the opaque shape of a mask; while transformation is on, dragging moves the
 * photo inside the shape.
 */
public class MaskImageView extends ImageView {
    private Bitmap photo;
    private Bitmap mask;
    private boolean transformation = true;
    private float offsetX, offsetY, lastX, lastY;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmaps(Bitmap photo, Bitmap mask) {
        this.photo = photo;
        this.mask = mask;
        offsetX = 0;
        offsetY = 0;
        compose();
    }

    public void setTransformation(boolean transformation) {
        this.transformation = transformation;
    }

    /**
     * The result has the mask's size, and DST_IN keeps photo pixels only where the mask is opaque,
     * scaled by its alpha. A photo drawn at offset (10, 0) thus appears shifted right within the
     * shape, with transparent pixels elsewhere.
     */
    private void compose() {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, offsetX, offsetY, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        setImageBitmap(result);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!transformation || photo == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            compose();
        }
        // Updated on every event, ACTION_DOWN included, so a drag from x 100 to 130 adds exactly
        // 30 to offsetX.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
