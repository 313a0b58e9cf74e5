package pl.weldevo.presentation.splash

import androidx.lifecycle.LiveData
import pl.weldevo.core.gdpr.GdprConfig

/**
 * Drives the splash screen: asks for ad consent on the first start, then loads.
 */
interface SplashPresenter {
    /**
     * As LiveData, a new observer gets the current state at once.
     */
    val splashState: LiveData<SplashState>
    val gdprConfig: GdprConfig

    /**
     * Leaves [SplashState.UNINITIALIZED]; later calls do nothing.
     */
    fun start()

    /**
     * Keeps the user's consent answer and goes on loading.
     */
    fun setPersonalizedAds(personalizedAds: Boolean)
}
