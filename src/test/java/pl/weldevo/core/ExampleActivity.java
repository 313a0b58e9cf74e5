/*
 * Opens the reward dialog and the translation-info dialog with fixed configs, and answers each
 * listener callback with a short toast whose text DialogsTest asserts.
 */
package pl.weldevo.core;

import android.widget.Toast;

import java.util.List;

import pl.weldevo.core.language.info.TranslationInfoDialogFragment;
import pl.weldevo.core.main.CoreMainActivity;
import pl.weldevo.core.rewards.RewardConfig;
import pl.weldevo.core.rewards.RewardDialogFragment;
import pl.weldevo.core.rewards.RewardItem;
import pl.weldevo.core.rewards.RewardListener;

/**
 * An activity that uses the two dialogs with the README's examples, as written there.
 */
public class ExampleActivity extends CoreMainActivity {

    void showReward() {
        RewardConfig config = new RewardConfig();
        config.widthRatio = 0.8;
        config.descriptionTextRes = R.string.reward_description;
        config.buttonTextRes = R.string.reward_button;
        // Platform drawables serve as the header and close images, so the test needs no images of
        // its own.
        config.headerImageRes = android.R.drawable.btn_star_big_on;
        config.closeImageRes = android.R.drawable.ic_menu_close_clear_cancel;
        // Builds three reward items from android.resource URIs that name the drawables more_app_1
        // to more_app_3 in this package.
        for (int i = 1; i <= 3; i++) {
            config.rewards.add(new RewardItem("android.resource://" + getPackageName() + "/drawable/more_app_" + i));
        }
        config.rewardListeners.add(new RewardListener() {
            @Override
            public void onRewardGranted(List<RewardItem> rewards) {
                // Reports the number of granted rewards, which is 3 with the items above.
                Toast.makeText(getApplicationContext(), "Rewards: " + rewards.size(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardDenied() {
                Toast.makeText(getApplicationContext(), "No reward", Toast.LENGTH_SHORT).show();
            }
        });
        // The tag "reward" is the one the tests use to look the dialog up.
        RewardDialogFragment.newInstance(config, this).show(getSupportFragmentManager(), "reward");
    }

    void showTranslationInfo() {
        // The title, the two content texts and the positive and negative button labels are passed
        // as string resources, followed by the click listener.
        TranslationInfoDialogFragment.newInstance(R.string.translation_info_title,
                R.string.translation_info_content1, R.string.translation_info_content2,
                R.string.yes, R.string.no, new TranslationInfoDialogFragment.Listener() {
                    @Override
                    public void onPositiveClick() {
                        Toast.makeText(getApplicationContext(), "Yes", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNegativeClick() {
                        Toast.makeText(getApplicationContext(), "No", Toast.LENGTH_SHORT).show();
                    }
                }).show(getSupportFragmentManager(), "translation_info");
    }
}
