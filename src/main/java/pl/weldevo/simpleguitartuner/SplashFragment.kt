/*
 * Splash fragment that inflates its layout and, when the base class reports that the splash is
 * finished, logs and hands control to the hosting TunerActivity. The casts on the application and
 * the activity tie it to running inside TunerApplication and TunerActivity.
 */
package pl.weldevo.simpleguitartuner

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import debug.log.Logger
import pl.weldevo.core.splash.CoreSplashFragment
import pl.weldevo.simpleflutetuner.R

class SplashFragment : CoreSplashFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.splash_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSplashFinished() {
       super.onSplashFinished()
        // The package name is logged before the tuner is shown.
        Logger.log(requireActivity().packageName)
        // fails if the application is not a TunerApplication
        getApplication(requireActivity())
        // Runs after the base finish logic and the application check, so a wrong application class
        // stops the flow before the tuner is launched.
        launchTuner()
    }

    private fun getApplication(activity: FragmentActivity) = activity.application as TunerApplication

    /**
     * Passes this fragment to the activity's showSplash, leaving the next step to the activity.
     */
    private fun launchTuner() {
        Logger.log("()")
        (requireActivity() as TunerActivity).showSplash(this)
    }
}
