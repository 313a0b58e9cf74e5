/*
 * Supplies BaseMoreAppsFragment with its layout, text and image views, then starts it once the
 * view exists. onCreateView inflates the layout that layoutId names, and initMoreApps is called
 * from onViewCreated, after that view has been created.
 */
package pl.weldevo.simpleguitartuner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import pl.weldevo.core.moreapps.BaseMoreAppsFragment
import pl.weldevo.simpleflutetuner.R

class MoreAppsFragment : BaseMoreAppsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the context and two null arguments; what the nulls change is decided in the base
        // class.
        super.initMoreApps(requireContext(), null, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layoutId(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun layoutId(): Int {
        return R.layout.more_apps_fragment
    }

    override fun moreAppsText(): String {
        return ""
    }

    /**
     * Looks each view up through requireView, so this only works after onCreateView has returned a
     * view.
     */
    override fun adsImageViews(): Array<ImageView> {
        return arrayOf(
            requireView().findViewById(R.id.ads1),
            requireView().findViewById(R.id.ads2),
            requireView().findViewById(R.id.ads3),
            requireView().findViewById(R.id.ads4),
            requireView().findViewById(R.id.ads5),
            requireView().findViewById(R.id.ads6),
            requireView().findViewById(R.id.ads7),
            requireView().findViewById(R.id.ads8),
            requireView().findViewById(R.id.ads8)
        )
    }
}
