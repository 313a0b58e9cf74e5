package pl.weldevo.presentation.gdpr.consent

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import pl.weldevo.core.R
import pl.weldevo.presentation.splash.SplashPresenter

/**
 * Stand-in for the ad network's detailed consent form, an ad service that cannot be had here: a
 * plain dialog asks whether ads may be personalised and passes the answer on.
 */
fun SplashPresenter.showConsentForm(activity: FragmentActivity) {
    AlertDialog.Builder(activity)
        .setTitle(R.string.consent_form_title)
        .setMessage(R.string.consent_form_message)
        .setPositiveButton(R.string.yes) { _, _ -> setPersonalizedAds(true) }
        .setNegativeButton(R.string.no) { _, _ -> setPersonalizedAds(false) }
        .setCancelable(false)
        .show()
}
