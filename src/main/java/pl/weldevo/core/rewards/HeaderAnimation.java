package pl.weldevo.core.rewards;

import android.widget.ImageView;

/**
 * Animates the reward dialog's header image.
 */
public interface HeaderAnimation {
    /**
     * Only a start is offered, so an animation must end by itself.
     */
    void start(ImageView header);
}
