package pl.weldevo.presentation.splash

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import pl.weldevo.core.gdpr.GdprConfig

/**
 * [SplashPresenter] that keeps the consent answer in [preferences]; a start with an answer kept
 * skips the consent dialog.
 */
class SplashViewModel(
    private val preferences: SharedPreferences,
    override val gdprConfig: GdprConfig
) : ViewModel(), SplashPresenter {

    private val state = MutableLiveData(SplashState.UNINITIALIZED)
    override val splashState: LiveData<SplashState> = state

    override fun start() {
        // Repeated calls, e.g. after recreation, do nothing once the state has moved on.
        if (state.value != SplashState.UNINITIALIZED) return
        // Checks presence only, so a kept false answer also skips the dialog.
        if (preferences.contains(PERSONALIZED_ADS)) {
            load()
        } else {
            state.value = SplashState.SHOW_GDPR_CONSENT
        }
    }

    override fun setPersonalizedAds(personalizedAds: Boolean) {
        // apply() writes asynchronously; load() does not read the value back.
        preferences.edit().putBoolean(PERSONALIZED_ADS, personalizedAds).apply()
        load()
    }

    /**
     * Loading is shown for one pass of the main loop, then the splash finishes.
     */
    private fun load() {
        state.value = SplashState.LOADING
        // LiveData.value must be set on the main thread, which the main looper provides.
        Handler(Looper.getMainLooper()).post { state.value = SplashState.FINISHED }
    }

    companion object {
        const val PERSONALIZED_ADS = "personalized_ads"
    }
}
