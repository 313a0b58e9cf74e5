package pl.weldevo.simpleguitartuner;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * The host's SoundPool, which reports each sound loaded a moment after it is asked for, as a
 * device does.
 */
@Implements(SoundPool.class)
public class LoadingSoundPool extends ShadowSoundPool {

    @Implementation
    @Override
    protected int load(Context context, int resId, int priority) {
        // The loaded event is posted instead of sent at once, so the caller gets the id before
        // being told the sound is ready. It arrives only when the main looper runs.
        int soundId = super.load(context, resId, priority);
        new Handler(Looper.getMainLooper()).post(() -> notifyResourceLoaded(resId, true));
        return soundId;
    }
}
