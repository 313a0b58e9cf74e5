package pl.weldevo.core.gdpr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import pl.weldevo.core.R
import pl.weldevo.core.utils.BaseDialogFragment

/**
 * Asks for consent to personalised ads, or for the detailed consent form.
 */
class GDPRDialogFragment : BaseDialogFragment() {

    interface GDPRClickListener {
        fun onConsentAccepted(personalizedAds: Boolean)
        fun onConsentFormRequested()
    }

    private var gdprConfig: GdprConfig? = null
    /**
     * Plain fields: the listener and config must be set again after the fragment is recreated.
     */
    private var listener: GDPRClickListener? = null

    fun setGdprConfig(config: GdprConfig) {
        gdprConfig = config
        // The view is null before onCreateView; a config set that early is shown from
        // onViewCreated.
        view?.let { showConfig(it) }
    }

    fun setGdprClickListener(listener: GDPRClickListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dialog_gdpr, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside touches do not close the dialog, so only one of the three
        // buttons ends it.
        isCancelable = false
        showConfig(view)
        view.findViewById<View>(R.id.gdprPersonalizedBtn).setOnClickListener {
            // With no listener set, clicks do nothing and the dialog stays open.
            listener?.onConsentAccepted(true)
        }
        view.findViewById<View>(R.id.gdprNonPersonalizedBtn).setOnClickListener {
            listener?.onConsentAccepted(false)
        }
        view.findViewById<View>(R.id.gdprConsentFormBtn).setOnClickListener {
            listener?.onConsentFormRequested()
        }
    }

    private fun showConfig(view: View) {
        gdprConfig?.let {
            view.findViewById<TextView>(R.id.gdprMessage).text =
                getString(R.string.gdpr_message, it.appName)
        }
    }

    companion object {
        fun newInstance() = GDPRDialogFragment()
    }
}
