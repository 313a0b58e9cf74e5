/*
 * Preference screen loaded from an XML resource whose entries, found by key, trigger navigation,
 * rating and purchase actions on the hosting TunerActivity. onCreatePreferences loads the resource
 * before attaching listeners, because findPreference returns null until the entries exist. Each
 * setup step silently skips its entry when the key is absent, and every listener returns false,
 * reporting the click as not handled.
 */
package pl.weldevo.simpleguitartuner

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import pl.weldevo.core.utils.Utils
import pl.weldevo.simpleflutetuner.R

class PreferencesFragment : PreferenceFragmentCompat() {

    private fun configureDivider() {
        // transparent divider between the preferences
        setDivider(ColorDrawable(Color.TRANSPARENT))
        // A zero height together with the transparent drawable removes both the visible line and
        // the space it took.
        setDividerHeight(0)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        configureDivider()
    }

   override fun onDestroyView() {
       super.onDestroyView()
   }

   override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    setPreferencesFromResource(R.xml.preferences, rootKey)
    setupPreferenceListeners()
  }

  private fun setupRateUsPreference() {
      findPreference<Preference>("rate_us")?.setOnPreferenceClickListener {
          // popBackStack is asynchronous, so the top entry is popped after this listener returns,
          // while the rating flow is already started.
          requireTunerActivity().supportFragmentManager.popBackStack()
          Utils.rateApp(requireTunerActivity(), requireTunerActivity().packageName)
          false
      }
  }

    private fun setupAboutPreference() {
      findPreference<Preference>("about_us")?.setOnPreferenceClickListener {
          requireTunerActivity().openAboutUs()
          false
      }
    }

    private fun setupMoreAppsPreference() {
      findPreference<Preference>("more_apps")?.setOnPreferenceClickListener {
          requireTunerActivity().openMoreApps()
          false
      }
    }

    /**
     * The reset entry gets a click listener only while ads are shown; otherwise it is
     * hidden and no listener is set.
     */
    private fun setupResetAdsPreference() {
        findPreference<Preference>("reset_ads_preferences")?.let {
            // Visibility is decided once, when preferences are created, from the current adsShown
            // value.
            if (requireTunerActivity().adsShown) {
                it.isVisible = true

                it.setOnPreferenceClickListener {
                    requireTunerActivity().refreshPurchases()
                    false
                }
            } else {
                it.isVisible = false
            }
        }
    }

    private fun setupSettingsPreference() {
        findPreference<Preference>("settings")?.setOnPreferenceClickListener {
            // Queues the same back-stack pop as the rate entry before asking the activity to open
            // settings.
            requireTunerActivity().supportFragmentManager.popBackStack()
            requireTunerActivity().openSettings()
            false
        }
    }

    private fun setupPreferenceListeners() {
        setupRateUsPreference()
        setupAboutPreference()
        setupMoreAppsPreference()
        setupResetAdsPreference()
        setupSettingsPreference()
    }

    /**
     * Throws ClassCastException when the host is not a TunerActivity, and IllegalStateException
     * from requireActivity when the fragment is detached.
     */
    private fun requireTunerActivity(): TunerActivity = requireActivity() as TunerActivity
}
