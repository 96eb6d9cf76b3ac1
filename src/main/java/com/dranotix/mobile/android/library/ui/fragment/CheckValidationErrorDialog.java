/*
 * Shows an error message in a dialog with an OK button. When button text is given, the dialog also
 * shows a close button, hides the title and uses that text as the OK label. newInstance stores the
 * message and button text in the arguments and puts the listener in a static field of
 * IsmDialogFragment. onCreateView inflates the layout, wires the buttons and fills in the message.
 * An OK label equal to the go-to-cart string makes OK report ACTIVITY_ISM with RESULT_CODE_OK to
 * the target fragment, which must then be set.
 */
package com.dranotix.mobile.android.library.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranotix.android.shared.views.IsmDialogFragment;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.ActivityRequestCode;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;

/**
 * Dialog fragment with ok button and close button(if needed)
 */
public class CheckValidationErrorDialog extends IsmDialogFragment implements View.OnClickListener {
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String KEY_MESSAGE = "key_message";
    public static final String TAG = "com.dranotix.mobile.android.library.ui.fragment.CheckValidationErrorDialog";
    private Button closeButton, okButton;
    private TextView messageTextView, dialogBoxTitle;

    /**
     * A null or empty buttonText keeps the single-OK layout with its title; any other text
     * switches to the two-button layout.
     */
    public static CheckValidationErrorDialog newInstance(String message, String buttonText, DialogFragmentListener dialogFragmentListener) {
        Bundle args = new Bundle(1);
        args.putString(KEY_MESSAGE, message);
        args.putString(EXTRA_MESSAGE, buttonText);
        CheckValidationErrorDialog fragment = new CheckValidationErrorDialog();
        fragment.setArguments(args);
        IsmDialogFragment.dialogFragmentListener = dialogFragmentListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature has to be requested before the layout is inflated into the window.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_ism_checkout_error, container);
        initViews(view);
        setMessage();
        return view;
    }

    private void initViews(View view) {
        messageTextView = (TextView) view.findViewById(R.id.txt_message);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        String extraMessage = getArguments().getString(EXTRA_MESSAGE, "");
        // For example, passing the go-to-cart string as button text hides the title, shows close,
        // and turns OK into the cart action handled in onClick.
        if (!TmUtil.isEmpty(extraMessage)) {
            dialogBoxTitle = (TextView) view.findViewById(R.id.txt_title);
            dialogBoxTitle.setVisibility(View.GONE);
            closeButton = (Button) view.findViewById(R.id.btn_close);
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setOnClickListener(this);
            okButton = (Button) view.findViewById(R.id.btn_ok);
            okButton.setText(extraMessage);
        }
    }

    private void setMessage() {
        String message = getArguments().getString(KEY_MESSAGE, "");
        messageTextView.setText(message);
    }

    @Override
    public void onClick(View v) {
        // closeButton stays null without button text, so a real clicked view never matches it and
        // only the OK branches apply.
        if (v == closeButton) {
            dismiss();
        } else if (v == okButton && okButton.getText().equals(getString(R.string.ism_go_to_cart))) {
            dismiss();
            // getTargetFragment must be non-null here, or this call throws after the dialog has
            // already been dismissed.
            getTargetFragment().onActivityResult(ActivityRequestCode.ACTIVITY_ISM, ActivityResultCode.RESULT_CODE_OK, null);
        } else if (v == okButton) {
            dismiss();
        }
    }
}
