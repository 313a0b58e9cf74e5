package pl.weldevo.core.splash

import pl.weldevo.core.ads.AdsManager

/**
 * The activity that hosts the splash screen.
 */
interface SplashNavigator {
    /**
     * Each implementer exposes the one manager the splash uses.
     */
    val adsManager: AdsManager
    fun showLoading()
    fun onSplashFinished()
}
