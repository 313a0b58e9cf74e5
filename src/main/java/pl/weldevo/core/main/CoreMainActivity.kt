package pl.weldevo.core.main

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import pl.weldevo.core.R
import pl.weldevo.core.ads.AdsManager
import pl.weldevo.core.gdpr.GdprConfig
import pl.weldevo.core.splash.SplashNavigator
import pl.weldevo.presentation.splash.SplashViewModel

/**
 * Activity that hosts the splash screen; its layout may hold a view with the id `loading`, shown
 * while the splash loads.
 */
abstract class CoreMainActivity : AppCompatActivity(), SplashNavigator {

    override val adsManager = AdsManager()

    /**
     * Lazy, so getString and getSharedPreferences run only once the activity has a context.
     */
    val viewModelFactory: ViewModelProvider.Factory by lazy {
        object : ViewModelProvider.Factory {
            /**
             * Unchecked: the factory always builds a SplashViewModel, whatever class is asked for.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = SplashViewModel(
                getSharedPreferences(SPLASH_PREFERENCES, Context.MODE_PRIVATE),
                GdprConfig(getString(R.string.app_name))
            ) as T
        }
    }

    override fun showLoading() {
        // The ?. lets layouts without a loading view work unchanged.
        findViewById<View>(R.id.loading)?.visibility = View.VISIBLE
    }

    override fun onSplashFinished() {
        findViewById<View>(R.id.loading)?.visibility = View.GONE
    }

    companion object {
        const val SPLASH_PREFERENCES = "splash"
    }
}
