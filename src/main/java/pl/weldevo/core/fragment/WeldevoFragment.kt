package pl.weldevo.core.fragment

import androidx.fragment.app.Fragment

/**
 * Base of the library's fragments.
 */
abstract class WeldevoFragment : Fragment() {

    /**
     * @return true while fragment transactions can be committed, i.e. the activity's state is not
     * saved yet
     */
    fun canCommitFragments(): Boolean =
        isAdded && !requireActivity().supportFragmentManager.isStateSaved
}
