package common;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity whose back press is handled by {@link #handleBack()}.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract void handleBack();

    @Override
    public void onBackPressed() {
        // Without a super call, the activity finishes on back only if handleBack does it.
        handleBack();
    }
}
