/*
 * Single line of text centered on the base transform's center. Setting text or size recomputes
 * width and draw position in updateLayout; drawText only paints, skipping null text.
 */
package app.draw;

import android.graphics.Canvas;
import android.graphics.Typeface;

public class TextShape extends BaseShape {
    private String text;
    private float textSize;
    private float textX;
    private float textWidth;
    private float textY;
    private float baselineOffset;

    public void setText(String text){
        this.text = text;
        updateLayout();
    }

    public void setPixelTextSize(float textSize){
        this.textSize = textSize;
        updateLayout();
    }

    /**
     * Multiplies the y value from setTransform, not scaleY, so setTransform must run first; y 0.05
     * with factor 1000 gives 50.
     */
    public void setScaledTextSize(float textSizeScaleY){
        this.textSize = getY() * textSizeScaleY;
        updateLayout();
    }

    /**
     * Does not rerun updateLayout; drawText skips the shape until setText gives new text.
     */
    public void clearText(){
        this.text = null;
    }

    protected float getTextWidth() {
        return textWidth;
    }

    protected float getTextX() {
        return textX;
    }

    protected float getTextY() {
        return textY;
    }

    public String getText() {
        return text;
    }

    protected float getTextSize() {
        return textSize;
    }

    public TextShape(Typeface bagelFont, int textColor){
        setColor(textColor);
        if (bagelFont != null){
            getPaint().setTypeface(bagelFont);
        }
    }
    /**
     * Positions are computed only here, so a later setTransform does not move the text until text
     * or size is set again.
     */
    protected void updateLayout(){

        getPaint().setTextSize(textSize);

        if (text != null) {
            baselineOffset = TextMetrics.baselineOffset(getPaint(), textSize);
            textWidth = TextMetrics.measureWidth(getPaint(), text);
            // Centers horizontally: center 400 and width 100 give textX 350; textY adds half the
            // baseline offset to the center y.
            this.textX = getCenterX() - (textWidth / 2);
            this.textY = getCenterY() + (baselineOffset / 2);
        }
    }

    public void drawText(Canvas canvas){
        getPaint().setTextSize(textSize);
        if (text != null) {
            canvas.drawText(text, textX, textY, getPaint());
        }
    }
}
