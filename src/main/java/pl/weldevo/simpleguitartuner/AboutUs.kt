/*
 * Fragment that fills two text views with sentences built from string resources and makes three
 * image buttons open links in a browser. Both setup steps run from onViewCreated because they find
 * their views through requireView, which throws before the fragment's view exists. Each button
 * handler reads its link string and passes it to openUrl.
 */
package pl.weldevo.simpleguitartuner

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import pl.weldevo.simpleflutetuner.R

class AboutUs : Fragment(R.layout.fragment_about_us) {

    private fun setupAboutTexts() {
        val appName = getString(R.string.app_name)

        // Parts are joined with single spaces, so resources "A", "B" and "C" give the line "A B
        // C".
        val firstLine = "$appName ${getString(R.string.about_us_middle_part)} ${getString(
            R.string.weldevo_kluzowicz
        )}"
        // Same joining as the first line: prefix "X" and address "Y" become "X Y".
        val secondLine =
            "${getString(R.string.send_feedback_to)} ${getString(R.string.mobile_weldevo_email)}"

        val aboutUsAppTV = requireView().findViewById<TextView>(R.id.aboutUsAppTV)
        aboutUsAppTV.text = firstLine

        val aboutUsFeedbackTV = requireView().findViewById<TextView>(R.id.aboutUsFeedbackTV)
        aboutUsFeedbackTV.text = secondLine
    }

    private fun setupSocialButtons() {
        val aboutUsFacebookBtn = requireView().findViewById<ImageView>(R.id.aboutUsFacebookBtn)
        // The link string is read when the button is clicked, not when the listener is set.
        aboutUsFacebookBtn.setOnClickListener {
            openUrl(getString(R.string.facebook_fun_page))
        }

        val aboutUsTwitterBtn = requireView().findViewById<ImageView>(R.id.aboutUsTwitterBtn)
        aboutUsTwitterBtn.setOnClickListener {
            openUrl(getString(R.string.twitter_fun_page))
        }

        val aboutUsYoutubeBtn = requireView().findViewById<ImageView>(R.id.aboutUsYoutubeBtn)
        aboutUsYoutubeBtn.setOnClickListener {
            openUrl(getString(R.string.youtube_fun_page))
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupSocialButtons()
        setupAboutTexts()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Sends an implicit ACTION_VIEW intent with the parsed URI and lets the system choose the app;
     * startActivity throws ActivityNotFoundException when no installed app can handle it.
     */
    private fun openUrl(url: String) {
        val defaultBrowser = Intent(Intent.ACTION_VIEW)
        defaultBrowser.data = Uri.parse(url)
        this.startActivity(defaultBrowser)
    }
}
