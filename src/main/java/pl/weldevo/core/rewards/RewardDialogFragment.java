/*
 * Shows a reward offer built from a RewardConfig: a description, a header image and animation, a
 * background, reward icons in two rows, and a button that shows a rewarded ad through the
 * SplashNavigator's ads manager. The config and callback are set only in newInstance. Without a
 * config or an activity, onCreateView dismisses at once. Otherwise onCreateView styles the window
 * and binds every view, and onStart then sizes the window from the config's ratios. When the ad
 * ends, each reward listener is told whether the reward was granted.
 */
package pl.weldevo.core.rewards;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import kotlin.Unit;

import pl.weldevo.core.R;
import pl.weldevo.core.splash.SplashNavigator;

public class RewardDialogFragment extends AppCompatDialogFragment {
    private LinearLayout container, topContainer, bottomContainer;
    private TextView descriptionView;
    private ImageView headerImage, closeImage;
    private AppCompatTextView positiveButton;
    private FrameLayout backgroundView;
    /**
     * Set only by newInstance and not stored in the fragment arguments, so a fragment made with
     * the plain constructor has a null config and closes itself.
     */
    private RewardConfig config;
    /**
     * Supplies the ads manager whose rewarded ad the positive button shows.
     */
    private SplashNavigator callback;

    /**
     * @param callback the activity hosting the splash, whose ads manager shows the rewarded ad
     */
    public static RewardDialogFragment newInstance(RewardConfig config, SplashNavigator callback) {
        RewardDialogFragment fragment = new RewardDialogFragment();
        fragment.config = config;
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before inflating because requestFeature has to be called before the window receives
        // its content.
        configureWindow();
        View view = inflater.inflate(R.layout.dialog_fragment_reward, container, false);
        // The inflated view is still returned when dismissing, so onCreateView never returns null.
        if (config == null || getActivity() == null) {
            // Nothing to show without a config or an activity, so the dialog is closed.
            dismiss();
        } else {
            // findViews must run first, since every later bind step writes to the view fields it
            // sets.
            findViews(view);
            bindDescription();
            loadHeaderImage(view);
            bindPositiveButton();
            loadCloseImage(view);
            addBackground(view);
            addRewardItems(view);
            bindActionButtons();
        }

        return view;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // without a config the dialog is being dismissed
        if (config != null) {
            // The ratios are applied here rather than in onCreateView, where configureWindow only
            // sets the window's features and background.
            applyWindowSize(config.heightRatio, config.widthRatio);
        }
    }

    private void bindDescription() {
        if (config.descriptionTextRes != 0) {
            descriptionView.setText(config.descriptionTextRes);
            if (config.descriptionTextColor != null) {
                descriptionView.setTextColor(config.descriptionTextColor);
            }
            if (config.descriptionTextSizeRes != 0) {
                // getDimension returns pixels and setTextSize(float) expects sp, so the value is
                // divided by scaledDensity; for example, 32 px at a scaledDensity of 2 gives 16
                // sp.
                float textSize = getResources().getDimension(config.descriptionTextSizeRes) / getResources().getDisplayMetrics().scaledDensity;
                descriptionView.setTextSize(textSize);
            }
        } else {
            descriptionView.setVisibility(View.GONE);
        }

    }

    private void bindActionButtons() {
        // At most one animation starts, the first non-null one in the order primary, secondary,
        // tertiary, fallback.
        if (config.primaryHeaderAnimation != null) {
            config.primaryHeaderAnimation.start(headerImage);
        } else if (config.secondaryHeaderAnimation != null) {
            config.secondaryHeaderAnimation.start(headerImage);
        } else if (config.tertiaryHeaderAnimation != null) {
            config.tertiaryHeaderAnimation.start(headerImage);
        } else if (config.fallbackHeaderAnimation != null) {
            config.fallbackHeaderAnimation.start(headerImage);
        }

    }

    private void configureWindow() {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back press and a touch outside both close the dialog.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    private void applyWindowSize(double height, double width) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        Point displaySize = new Point();
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        display.getSize(displaySize);

        int screenWidth = displaySize.x;
        int screenHeight = displaySize.y;

        // A ratio of zero means wrap content on that axis; for example, width 0.8 and height 0 on
        // a 1080 px wide screen gives an 864 px wide window with wrapped height.
        if (width != 0 && height == 0) {
            window.setLayout((int) (screenWidth * width), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (width == 0 && height != 0) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (screenHeight * height));
        } else if (width != 0 && height != 0) {
            window.setLayout((int) (screenWidth * width), (int) (screenHeight * height));
        } else {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.setGravity(Gravity.CENTER);
    }

    private void bindPositiveButton() {
        // A zero text id hides the button, but the colour, background and click listener below are
        // still applied to it.
        if (config.buttonTextRes != 0) {
            positiveButton.setText(config.buttonTextRes);
        } else {
            positiveButton.setVisibility(View.GONE);
        }
        if (config.buttonTextColor != null) {
            positiveButton.setTextColor(config.buttonTextColor);
        }
        if (config.buttonBackgroundRes != 0) {
            positiveButton.setBackground(ContextCompat.getDrawable(getActivity(), config.buttonBackgroundRes));
        }
        positiveButton.setOnClickListener(view -> {
            // The lambda receives whether the user earned the reward; each listener gets either
            // the config's rewards or a denial.
            callback.getAdsManager().getRewardedAd().show(rewarded -> {
                for (RewardListener listener : config.rewardListeners) {
                    if (rewarded) {
                        listener.onRewardGranted(config.rewards);
                    } else {
                        listener.onRewardDenied();
                    }
                }
                // The callback is a Kotlin function type returning Unit, so Java has to return
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            // Runs right after show is called, without waiting for the ad result, which the
            // listeners receive later through the lambda.
            dismiss();
        });
    }

    private void loadHeaderImage(View root) {
        if (config.headerImageRes != 0) {
            Glide.with(root).load(config.headerImageRes).into(headerImage);
        }
    }

    private void loadCloseImage(View root) {
        if (config.closeImageRes != 0) {
            Glide.with(root).load(config.closeImageRes).into(closeImage);
            // The close click is attached only when a close image is given, so without one the
            // dialog closes only by back press, a touch outside or the positive button.
            closeImage.setOnClickListener(view -> dismiss());
        }
    }

    private void addBackground(View root) {
        if (config.backgroundView != null) {
            backgroundView.addView(config.backgroundView);
        } else {
            // Without a custom background view, the default drawable is loaded into a new
            // ImageView.
            ImageView imageView = new ImageView(getActivity());
            Glide.with(root).load(R.drawable.background_language_dialog).into(imageView);
            backgroundView.addView(imageView);
        }
    }

    private void findViews(View root) {
        descriptionView = root.findViewById(R.id.textViewRewardDescription);
        headerImage = root.findViewById(R.id.imageViewRewardedHeader);
        positiveButton = root.findViewById(R.id.textViewButtonPositive);
        closeImage = root.findViewById(R.id.imageViewClose);
        container = root.findViewById(R.id.linearLayoutContainer);
        topContainer = root.findViewById(R.id.linearLayoutTop);
        bottomContainer = root.findViewById(R.id.linearLayoutBottom);
        backgroundView = root.findViewById(R.id.backgroundView);
    }

    private void addRewardItems(View view) {
        for (int i = 0; i < config.rewards.size(); i++) {
            ImageView lineImage = new ImageView(view.getContext());
            // Even indexes go to the top row and odd ones to the bottom; for example, five rewards
            // put indexes 0, 2 and 4 on top and 1 and 3 below. Margins and size are set only after
            // addView, because the LinearLayout supplies the child's LayoutParams at that point,
            // which the casts depend on.
            if (i % 2 == 0) {
                topContainer.addView(lineImage);
            } else {
                bottomContainer.addView(lineImage);
            }

            ((LinearLayout.LayoutParams) lineImage.getLayoutParams()).leftMargin = (int) getResources().getDimension(R.dimen.default_rewarded_line_padding);
            ((LinearLayout.LayoutParams) lineImage.getLayoutParams()).rightMargin = (int) getResources().getDimension(R.dimen.default_rewarded_line_padding);
            // Height and width both use the same dimension, so every reward icon is square.
            lineImage.getLayoutParams().height = (int) getResources().getDimension(R.dimen.rewardItemDefaultSize);
            lineImage.getLayoutParams().width = (int) getResources().getDimension(R.dimen.rewardItemDefaultSize);
            // Glide loads each icon from the reward's path.
            Glide.with(view).load(config.rewards.get(i).getPath()).into(lineImage);
        }
    }
}
