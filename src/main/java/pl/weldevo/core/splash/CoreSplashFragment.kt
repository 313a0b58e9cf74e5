/*
 * Runs the splash screen by observing a splash state held in an activity-scoped view model and
 * reacting to each state. UNINITIALIZED starts the presenter. SHOW_GDPR_CONSENT shows a new
 * consent dialog, or re-attaches one the fragment manager still holds under GDPR_POP_UP. LOADING
 * and FINISHED dismiss that dialog, then show loading or hand control to the host activity. When
 * fragment transactions cannot be committed, the consent check is deferred to onResume. The host
 * must be a CoreMainActivity, or the cast in mainActivity throws.
 */
package pl.weldevo.core.splash

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import debug.log.Logger
import pl.weldevo.core.fragment.WeldevoFragment
import pl.weldevo.core.gdpr.GDPRDialogFragment
import pl.weldevo.core.main.CoreMainActivity
import pl.weldevo.extensions.observeNonNull
import pl.weldevo.presentation.gdpr.consent.showConsentForm
import pl.weldevo.presentation.splash.SplashPresenter
import pl.weldevo.presentation.splash.SplashState
import pl.weldevo.presentation.splash.SplashViewModel

/**
 * Implementation of [WeldevoFragment] used with [SplashPresenter]
 *
 * Example of derived class:
 * ```
 *  class SplashFragment : CoreSplashFragment()
 * ```
 */
abstract class CoreSplashFragment : WeldevoFragment(), GDPRDialogFragment.GDPRClickListener {

    /**
     * Scoped to the activity, so this state is shared with the host and outlives recreation of
     * this fragment's view. The factory comes from the host activity.
     */
    val viewModel: SplashPresenter by activityViewModels<SplashViewModel>(
        factoryProducer = { mainActivity.viewModelFactory }
    )

    private val mainActivity: CoreMainActivity
        get() = requireActivity() as CoreMainActivity

    /**
     * Set when canCommitFragments reports false during a consent check. It is cleared and retried
     * once in onResume.
     */
    private var pendingGdprCheck = false

    /**
     * Held so LOADING and FINISHED can dismiss it. It stays null until a dialog is shown or
     * restored.
     */
    private var gdprDialog: GDPRDialogFragment? = null


    private fun checkGdprConsent() {
        Logger.log("()")
        mainActivity.showLoading()
        // Showing a dialog commits a transaction, so the check waits for onResume instead.
        if (!canCommitFragments()) {
            pendingGdprCheck = true
            return
        }
        requireActivity().supportFragmentManager
            .findFragmentByTag(GDPR_POP_UP) // Sprawdza, czy istnieje zapisane okno
            .let { it as GDPRDialogFragment? }
            .run {
                if (this != null) {
                    restoreGdprDialog(this)
                } else {
                    showGdprDialog(requireActivity())
                }
            }
    }

    private fun showGdprDialog(activity: FragmentActivity) {
        Logger.log("it = [$activity]")
        val fragment = GDPRDialogFragment.newInstance()
        gdprDialog = fragment

        // The dialog goes on the back stack under GDPR_POP_UP, which is the tag checkGdprConsent
        // looks up later.
        activity.supportFragmentManager
            .beginTransaction()
            .addToBackStack(null)
            .let {
                fragment.show(
                    it,
                    GDPR_POP_UP
                )
            }
        // Done after show so the new instance gets the config and this listener.
        attachGdprDialog(fragment)
    }

    private fun attachGdprDialog(fragment: GDPRDialogFragment) {
        Logger.log("fragment = [$fragment]")
        fragment.setGdprConfig(viewModel.gdprConfig)
        fragment.setGdprClickListener(this)
    }

    private fun restoreGdprDialog(fragment: GDPRDialogFragment) {
        Logger.log("fragment = [$fragment]")
        // A restored dialog loses its config and listener, so both are set again here.
        gdprDialog = fragment
        attachGdprDialog(fragment)
    }

    private fun observeState() = viewModel
        .splashState
        .observeNonNull(viewLifecycleOwner) {
            Logger.log("$it")
            when (it) {
                // Calls start from here as well as from onStart.
                SplashState.UNINITIALIZED -> startPresenter()
                SplashState.SHOW_GDPR_CONSENT -> checkGdprConsent()
                SplashState.LOADING -> showLoading()
                SplashState.FINISHED -> proceedToMain()
                null -> {
                }
            }
        }

    /**
     * Starts the [SplashPresenter]
     *
     */
    private fun startPresenter() {
        Logger.log("()")
        viewModel.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("view = [$view], savedInstanceState = [$savedInstanceState]")
        observeState()
    }

    override fun onConsentAccepted(personalizedAds: Boolean) {
        Logger.log("personalizedAds = [$personalizedAds]")
        viewModel.setPersonalizedAds(personalizedAds)
    }

    override fun onResume() {

        super.onResume()
        // If fragments still cannot be committed, consent is skipped and the splash finishes.
        if (pendingGdprCheck) {
            pendingGdprCheck = false
            if (canCommitFragments()) {
                checkGdprConsent()
            } else {
                proceedToMain()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        Logger.log("()")
        // Runs on every start, including the first.
        viewModel.start()
    }

    override fun onConsentFormRequested() {
        Logger.log("()")
        viewModel.showConsentForm(requireActivity())
    }


    /**
     * Dismisses the consent dialog and notifies [CoreMainActivity] that the splash is finished
     *
     */
    open fun proceedToMain() {
        Logger.log("()")
        // The safe call makes this a no-op when no dialog was shown or restored.
        gdprDialog?.dismiss()
        onSplashFinished()
    }

    /**
     * Notifies [CoreMainActivity] that the splash is finished
     *
     */
    open fun onSplashFinished() {
        mainActivity.onSplashFinished()
    }

    /**
     * Dismisses the consent dialog and shows loading
     *
     */
    open fun showLoading() {
        Logger.log("()")
        gdprDialog?.dismiss()
        mainActivity.showLoading()
    }

}

/**
 * Used both to show the dialog and to find it again, so the two must match.
 */
private const val GDPR_POP_UP = "GDPR_POP_UP"
