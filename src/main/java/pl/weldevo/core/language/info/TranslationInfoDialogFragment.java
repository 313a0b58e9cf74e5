package pl.weldevo.core.language.info;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.weldevo.core.R;
import pl.weldevo.core.utils.BaseDialogFragment;
import pl.weldevo.utils.DrawableColorizer;

/**
 * Dialog showing information about the application's translation.
 */
public class TranslationInfoDialogFragment extends BaseDialogFragment {

    private TextIds texts;
    private Listener listener;
    private TextView positiveButton;
    private TextView negativeButton;

    /**
     * @param titleRes and the other arguments: string resource ids of the texts shown
     * @param listener told of the button clicked, or null
     */
    public static TranslationInfoDialogFragment newInstance(int titleRes, int content1Res,
                                                            int content2Res, int positiveButtonRes,
                                                            int negativeButtonRes, Listener listener) {
        TranslationInfoDialogFragment fragment = new TranslationInfoDialogFragment();
        fragment.texts = new TextIds();
        fragment.texts.titleRes = titleRes;
        fragment.texts.content1Res = content1Res;
        fragment.texts.content2Res = content2Res;
        fragment.texts.positiveButtonRes = positiveButtonRes;
        fragment.texts.negativeButtonRes = negativeButtonRes;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_translation_info,
                container, false);
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (texts == null) {
            // Nothing to show without texts, so the dialog is closed.
            dismiss();
            return;
        }

        bindContent1(view);
        bindContent2(view);

        bindTitle(view);

        initPositiveButton(view);

        initNegativeButton(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        tintButtons();
    }

    /**
     * Tints both button backgrounds with MULTIPLY, so the drawable's own shading is kept under the
     * colour. Both buttons are assigned in onViewCreated, once there are texts. With no context, or
     * no texts (the dialog is then dismissed), nothing is tinted.
     */
    private void tintButtons() {
        Context context = getContext();
        if (context == null || texts == null) {
            return;
        }

        DrawableColorizer.colorize(positiveButton.getBackground(), context,
                R.color.dialog_accent, PorterDuff.Mode.MULTIPLY);
        DrawableColorizer.colorize(negativeButton.getBackground(), context,
                R.color.dialog_neutral_button_bg, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * The button text comes from texts, so this must run only after the null check in
     * onViewCreated.
     */
    public void initPositiveButton(View root) {
        positiveButton = root.findViewById(R.id.button_positive);
        positiveButton.setText(texts.positiveButtonRes);
        // The listener is optional. When one is set, it is notified before dismiss runs, on both
        // buttons.
        positiveButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onPositiveClick();
            }
            dismiss();
        });
    }

    private void initNegativeButton(View root) {
        negativeButton = root.findViewById(R.id.button_negative);
        negativeButton.setText(texts.negativeButtonRes);
        negativeButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.onNegativeClick();
            }
            dismiss();
        });
    }

    private void bindContent1(View root) {
        TextView contentTextView = root.findViewById(R.id.textView_translation_info_content1);
        contentTextView.setText(texts.content1Res);
    }

    private void bindContent2(View root) {
        TextView acceptTextView = root.findViewById(R.id.textView_translation_info_content2);
        acceptTextView.setText(texts.content2Res);
    }

    private void bindTitle(View root) {
        TextView titleTextView = root.findViewById(R.id.textView_translation_info_title);
        titleTextView.setText(texts.titleRes);
    }

    public interface Listener {

        void onPositiveClick();

        void onNegativeClick();
    }

    /**
     * Plain holder for resource ids. Each field goes straight to TextView.setText, so each must be
     * a valid string resource id.
     */
    private static class TextIds {

        public int titleRes;
        public int negativeButtonRes;
        public int positiveButtonRes;
        public int content1Res;
        public int content2Res;
    }
}
