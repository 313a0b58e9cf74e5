package pl.weldevo.core.splash

/**
 * The activity that hosts the splash screen.
 */
interface SplashNavigator {
    fun showLoading()
    fun onSplashFinished()
}
