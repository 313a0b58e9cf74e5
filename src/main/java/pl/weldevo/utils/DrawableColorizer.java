/*
 * Applies a colour resource to a drawable as a PorterDuff colour filter.
 */
package pl.weldevo.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawableColorizer {

    private DrawableColorizer() {
    }

    /**
     * Tints the drawable with a colour resource, blended by mode.
     */
    public static void colorize(Drawable drawable, Context context, int colorRes, PorterDuff.Mode mode) {
        // mutate() comes first so this drawable gets its own state, and the filter does not also
        // tint other drawables that share state from the same resource.
        drawable.mutate().setColorFilter(
                new PorterDuffColorFilter(ContextCompat.getColor(context, colorRes), mode));
    }
}
