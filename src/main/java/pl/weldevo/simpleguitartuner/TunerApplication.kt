/*
 * Application class that gives the wallet SDK its context and starts the setup through
 * InitialSetup before calling super.onCreate, then calls an empty afterCreate hook.
 */
package pl.weldevo.simpleguitartuner

import android.app.Application
import com.appcoins.migrator.InitialSetup
import com.appcoins.sdk.billing.helpers.WalletUtils

class TunerApplication : Application() {

    override fun onCreate() {
        setApplicationContextSDK()
        launchPOA()
        super.onCreate()
        afterCreate()
    }

    private fun afterCreate() {
    }

    fun setApplicationContextSDK() {
        WalletUtils.setContext(applicationContext)
    }

    fun launchPOA() {
        InitialSetup.startPOA(this, applicationContext)
    }
}
