/*
 * Robolectric tests that open the reward and translation-info dialogs through ExampleActivity,
 * check the texts and views they build, click their buttons and read back the toast each listener
 * shows. A dialog counts as closed when its tag no longer finds a fragment after the main looper
 * has run.
 */
package pl.weldevo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import pl.weldevo.core.ads.RewardedAd;
import pl.weldevo.core.language.info.TranslationInfoDialogFragment;
import pl.weldevo.core.rewards.RewardDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private static ExampleActivity start() {
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    private static Fragment shown(ExampleActivity activity, String tag) {
        // Runs queued main-looper work so pending fragment transactions, including show and
        // dismiss, take effect before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * RewardedAd's grant flag is static, so it is set back to false after each test to keep a
     * granted reward from reaching the next one.
     */
    @After
    public void deny() {
        RewardedAd.setGrantsReward(false);
    }

    @Test
    public void rewardDialogShowsItsConfigAndTellsDenied() {
        ExampleActivity activity = start();
        activity.showReward();
        View view = shown(activity, "reward").requireView();
        assertEquals("Watch an ad to get these rewards", text(view, R.id.textViewRewardDescription));
        // Three rewards are configured; the dialog puts two of them in the top row and one in the
        // bottom row.
        assertEquals(2, ((LinearLayout) view.findViewById(R.id.linearLayoutTop)).getChildCount());
        assertEquals(1, ((LinearLayout) view.findViewById(R.id.linearLayoutBottom)).getChildCount());
        view.findViewById(R.id.textViewButtonPositive).performClick();
        // The ad grants nothing by default here, so the denied listener's toast appears and the
        // dialog closes.
        assertEquals("No reward", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, "reward"));
    }

    @Test
    public void grantedRewardIsTold() {
        ExampleActivity activity = start();
        RewardedAd.setGrantsReward(true);
        activity.showReward();
        shown(activity, "reward").requireView().findViewById(R.id.textViewButtonPositive).performClick();
        // The count is the size of the reward list passed to the listener: three items, as
        // configured.
        assertEquals("Rewards: 3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeAndMissingConfigDismissTheRewardDialog() {
        ExampleActivity activity = start();
        activity.showReward();
        shown(activity, "reward").requireView().findViewById(R.id.imageViewClose).performClick();
        assertNull(shown(activity, "reward"));

        // A null config makes the dialog dismiss itself, so nothing stays under its tag.
        RewardDialogFragment.newInstance(null, activity).show(activity.getSupportFragmentManager(), "empty");
        assertNull(shown(activity, "empty"));
    }

    @Test
    public void translationInfoShowsItsTextsAndTellsTheButton() {
        ExampleActivity activity = start();
        activity.showTranslationInfo();
        DialogFragment dialog = (DialogFragment) shown(activity, "translation_info");
        View view = dialog.requireView();
        assertEquals("Translation", text(view, R.id.textView_translation_info_title));
        assertEquals("This translation was made by volunteers.", text(view, R.id.textView_translation_info_content1));
        assertEquals("Would you like to help improve it?", text(view, R.id.textView_translation_info_content2));
        assertEquals("Yes", text(view, R.id.button_positive));
        // The positive button's background carries a colour filter, which shows that a tint was
        // applied to it.
        assertNotNull(view.findViewById(R.id.button_positive).getBackground().getColorFilter());
        view.findViewById(R.id.button_negative).performClick();
        assertEquals("No", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, "translation_info"));
    }

    @Test
    public void translationInfoWithoutTextsDismisses() {
        ExampleActivity activity = start();
        // Created without newInstance, so it has no texts and dismisses itself.
        new TranslationInfoDialogFragment().show(activity.getSupportFragmentManager(), "empty");
        assertNull(shown(activity, "empty"));
    }
}
