package pl.weldevo.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/**
 * Observes the values of this LiveData that are not null.
 */
fun <T> LiveData<T>.observeNonNull(owner: LifecycleOwner, observer: (T) -> Unit) =
    observe(owner) { value -> value?.let(observer) }

/**
 * Converts density-independent pixels to pixels of this fragment's display.
 */
fun Fragment.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()
