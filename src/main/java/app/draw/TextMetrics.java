/*
 * Text measurement helpers; baselineOffset subtracts the font descent from textSize, e.g. size 40
 * with descent 9 gives 31.
 */
package app.draw;

import android.graphics.Paint;

public class TextMetrics {

    public static float baselineOffset(Paint paint, float textSize){
        return textSize - paint.getFontMetrics().descent;
    }

    public static float measureWidth(Paint paint, String text){
        return paint.measureText(text);
    }
}
