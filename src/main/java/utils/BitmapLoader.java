package utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes drawable bitmaps scaled for the views that draw them.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    private static Bitmap decode(int resId, Resources resources) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // the scale is given by the callers, so the density scaling is left out
        options.inScaled = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }

    /**
     * @param scale factor applied to the bitmap's own size
     */
    public static Bitmap loadScaled(int resId, float scale, Resources resources) {
        Bitmap bitmap = decode(resId, resources);
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /**
     * A background scaled like {@link #loadScaled}; callers crop it to the canvas.
     */
    public static Bitmap loadBackground(int resId, float scale, Resources resources) {
        return loadScaled(resId, scale, resources);
    }

    public static Bitmap loadSized(int resId, int width, int height, Resources resources) {
        return Bitmap.createScaledBitmap(decode(resId, resources), Math.max(1, width),
                Math.max(1, height), true);
    }
}
