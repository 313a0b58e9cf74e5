/*
 * Loads a typeface from an asset file and walks the activity's content view, setting it on each
 * TextView it reaches.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font from the assets on the text views of an activity.
 */
public class FontApplier {
    private final Context context;

    public FontApplier(Context context) {
        this.context = context;
    }

    /**
     * @param recursive also the text views inside nested view groups
     */
    public void apply(Activity activity, String asset, boolean recursive) {
        // The typeface is created from the asset again on every call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), asset);
        apply(activity.findViewById(android.R.id.content), typeface, recursive);
    }

    private void apply(View view, Typeface typeface, boolean recursive) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Without recursive, nested groups are skipped whole, so only text views that are
                // direct children of the content view change; a TextView subclass such as Button
                // still counts as a text view.
                if (recursive || !(child instanceof ViewGroup)) {
                    apply(child, typeface, recursive);
                }
            }
        }
    }
}
