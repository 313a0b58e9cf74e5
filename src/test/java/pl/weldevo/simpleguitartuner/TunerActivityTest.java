/*
 * Exercises TunerActivity's start-up consent flow, its menu navigation and its no-ads purchase
 * state under Robolectric. Package-visible helpers build the activity, drain the main looper, and
 * find either the consent dialog by its tag or the fragment shown in fragmentContainer;
 * LiveTuningTest reuses idle and gdprDialog. Each user step is followed by idle(), so posted
 * fragment transactions and click effects have taken place before the assertions run. The @After
 * step clears any no-ads ownership a test has set.
 */
package pl.weldevo.simpleguitartuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.weldevo.gms.payments.BillingStandIn;
import pl.weldevo.mastertunerslib.InstrumentView;
import pl.weldevo.mastertunerslib.SettingsActivity;
import pl.weldevo.mastertunerslib.serialized.TunerSettings;
import pl.weldevo.simpleflutetuner.R;
import pl.weldevo.simpleguitartuner.serialized.FlavoursConst;
import tuner.SettingsController;

@RunWith(RobolectricTestRunner.class)
public class TunerActivityTest {

    static void idle() {
        // Runs every task queued on the main looper. Fragment transactions committed by clicks run
        // asynchronously, so the assertions after a click need this step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TunerActivity start(Intent intent) {
        TunerActivity activity = Robolectric.buildActivity(TunerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static Fragment gdprDialog(TunerActivity activity) {
        // The consent dialog is a fragment tagged GDPR_POP_UP; null means it is not showing.
        return activity.getSupportFragmentManager().findFragmentByTag("GDPR_POP_UP");
    }

    static Fragment shownFragment(TunerActivity activity) {
        // Returns the screen laid over the tuner in fragmentContainer; null means the plain tuner
        // is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    static TunerActivity startAndConsent() {
        TunerActivity activity = start(null);
        gdprDialog(activity).requireView().findViewById(R.id.gdprPersonalizedBtn).performClick();
        idle();
        return activity;
    }

    private static PreferenceFragmentCompat openMenu(TunerActivity activity) {
        activity.findViewById(R.id.menuButton).performClick();
        idle();
        // The menu fragment hosts its preferences in a child fragment placed in
        // preferencesContainer; the cast fails if anything else is there.
        return (PreferenceFragmentCompat) shownFragment(activity).getChildFragmentManager()
                .findFragmentById(R.id.preferencesContainer);
    }

    private static void click(PreferenceFragmentCompat menu, String key) {
        menu.findPreference(key).performClick();
        idle();
    }

    @After
    public void unownNoAds() {
        // Resets the no-ads ownership a test may have set, so each test starts unpurchased.
        BillingStandIn.setOwned(FlavoursConst.NO_ADS_SKU, false);
    }

    @Test
    public void firstStartAsksForConsentThenShowsTheSavedInstrument() {
        TunerActivity activity = start(null);
        // The settings are changed and saved while the consent dialog is still up; the second
        // start shows that they were read back.
        TunerSettings settings = SettingsController.loadSettings(activity);
        settings.setInstrument(SettingsController.loadInstruments(activity).get(1));
        settings.save(activity);
        // Answering non-personalised closes the dialog without opening any screen, and the loading
        // view ends GONE.
        gdprDialog(activity).requireView().findViewById(R.id.gdprNonPersonalizedBtn).performClick();
        idle();
        assertNull(gdprDialog(activity));
        assertNull(shownFragment(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // A second activity no longer asks for consent, which shows the answer was stored. Its
        // instrument view holds instrument 1: 196 Hz (G3) is one of its notes and 523.25 Hz (C5)
        // is not.
        TunerActivity second = start(null);
        assertNull(gdprDialog(second));
        assertNull(shownFragment(second));
        InstrumentView instrumentView = second.findViewById(R.id.instrumentView);
        assertTrue(instrumentView.isShown());
        assertTrue(instrumentView.hasNoteFor(196.0));
        assertFalse(instrumentView.hasNoteFor(523.25));
    }

    @Test
    public void consentFormAnswerIsRemembered() {
        TunerActivity activity = start(null);
        // Opening the full consent form and declining it still counts as an answer: no screen
        // opens, and a new start shows no dialog.
        gdprDialog(activity).requireView().findViewById(R.id.gdprConsentFormBtn).performClick();
        idle();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shownFragment(activity));
        assertNull(gdprDialog(start(null)));
    }

    @Test
    public void menuEntriesOpenTheirScreensAndBackClosesTheMenu() {
        TunerActivity activity = startAndConsent();
        openMenu(activity);
        assertTrue(shownFragment(activity) instanceof FragmentMenu);
        activity.onBackPressed();
        idle();
        assertNull(shownFragment(activity));

        click(openMenu(activity), "about_us");
        assertTrue(shownFragment(activity) instanceof AboutUs);
        // The YouTube button in About starts an activity for the YouTube address.
        shownFragment(activity).requireView().findViewById(R.id.aboutUsYoutubeBtn).performClick();
        assertEquals("https://www.youtube.com/", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        idle();
        // Back from About returns to the menu, so the menu's preferences are looked up again in
        // the fragment now shown.
        click((PreferenceFragmentCompat) shownFragment(activity).getChildFragmentManager()
                .findFragmentById(R.id.preferencesContainer), "more_apps");
        assertTrue(shownFragment(activity) instanceof MoreAppsFragment);
        shownFragment(activity).requireView().findViewById(R.id.ads3).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=pl.weldevo.app3"));

        // The first back leaves More apps for the menu, and the second closes the menu.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        // Rate us starts an ACTION_VIEW intent whose data ends with this app's package id and
        // closes the menu; Settings starts SettingsActivity and closes the menu too.
        click(openMenu(activity), "rate_us");
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("id=pl.weldevo.simpleflutetuner"));
        assertNull(shownFragment(activity));

        click(openMenu(activity), "settings");
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shownFragment(activity));
    }

    @Test
    public void noAdsPurchaseIsAnsweredUnpaidUntilOwned() {
        TunerActivity activity = startAndConsent();
        PreferenceFragmentCompat menu = openMenu(activity);
        View buy = shownFragment(activity).requireView().findViewById(R.id.buyNoAdsVersion);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertTrue(menu.findPreference("reset_ads_preferences").isVisible());
        // While the no-ads item is not owned, tapping buy leaves ads on.
        buy.performClick();
        idle();
        assertTrue(activity.getAdsShown());

        // Once BillingStandIn reports the item owned, resetting the ads preferences turns ads off
        // and keeps the menu open. It also makes the buy button INVISIBLE and hides the reset
        // entry, which the test reads from a fresh lookup of the preference fragment.
        BillingStandIn.setOwned(FlavoursConst.NO_ADS_SKU, true);
        click(menu, "reset_ads_preferences");
        assertFalse(activity.getAdsShown());
        assertTrue(shownFragment(activity) instanceof FragmentMenu);
        assertEquals(View.INVISIBLE,
                shownFragment(activity).requireView().findViewById(R.id.buyNoAdsVersion).getVisibility());
        assertFalse(((PreferenceFragmentCompat) shownFragment(activity).getChildFragmentManager()
                .findFragmentById(R.id.preferencesContainer)).findPreference("reset_ads_preferences").isVisible());
    }
}
