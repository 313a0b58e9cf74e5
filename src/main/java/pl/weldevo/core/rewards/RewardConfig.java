package pl.weldevo.core.rewards;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * What the reward dialog shows and whom it tells. Resource ids of 0 and null values leave a part
 * out or at its default.
 */
public class RewardConfig {
    /** Window size as fractions of the display; 0 wraps the content. */
    public double heightRatio;
    /**
     * Fractions of the display size; 0 wraps the content, as for height.
     */
    public double widthRatio;

    public int descriptionTextRes;
    /**
     * Nullable so that null means the default colour, since 0 is itself a colour value.
     */
    public Integer descriptionTextColor;
    public int descriptionTextSizeRes;

    public int headerImageRes;
    public HeaderAnimation primaryHeaderAnimation;
    public HeaderAnimation secondaryHeaderAnimation;
    public HeaderAnimation tertiaryHeaderAnimation;
    public HeaderAnimation fallbackHeaderAnimation;

    public int buttonTextRes;
    public Integer buttonTextColor;
    public int buttonBackgroundRes;

    public int closeImageRes;
    /** Shown behind the dialog's content instead of the default background. */
    public View backgroundView;

    /**
     * Both lists start empty and are null only if they are reassigned.
     */
    public List<RewardItem> rewards = new ArrayList<>();
    public List<RewardListener> rewardListeners = new ArrayList<>();
}
