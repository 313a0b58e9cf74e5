/*
 * Menu fragment that shows a no-ads purchase entry only while the hosting TunerActivity reports
 * ads as shown, and forwards clicks on it to the activity's purchase call. The cast on
 * requireActivity fails unless the host is a TunerActivity.
 */
package pl.weldevo.simpleguitartuner

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.weldevo.simpleflutetuner.R

class FragmentMenu : Fragment(R.layout.fragment_menu) {

    private fun setupBuyNoAdsButton(){
        if((requireActivity() as TunerActivity).adsShown) {
            requireView().findViewById<TextView>(R.id.buyNoAdsVersion).run {
                visibility = View.VISIBLE
            }
            // The click handler uses a safe cast on activity, so a click after the fragment is
            // detached does nothing.
            requireView().findViewById<TextView>(R.id.buyNoAdsVersion).setOnClickListener {
                (activity as TunerActivity?)?.purchaseNoAds()
            }
        } else {
            // INVISIBLE hides the entry but keeps its space in the layout.
            requireView().findViewById<TextView>(R.id.buyNoAdsVersion).run {
                visibility = View.INVISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupBuyNoAdsButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
