/*
 * Shows a title-less confirmation dialog for removing a payment account. The message comes from
 * the fragment arguments, and the layout's own text stays when that message is absent or empty.
 * Each of the two buttons first notifies the optional listener with its own callback and then
 * dismisses the dialog.
 */
package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.dranotix.presencesdk.R;

/**
 * Confirms removal of a payment account.
 */
public class TmxRemovePaymentAccountConfirmationView extends DialogFragment {

    private static final String TAG = TmxRemovePaymentAccountConfirmationView.class.getSimpleName();
    /**
     * Argument key read in onCreateView; a missing or empty value leaves the layout's default
     * message in place.
     */
    static final String CANCEL_CONFIRMATION_MESSAGE = "cancel_dialog_confirmation_message";

    /**
     * Optional and set only through setListener; it is not stored in the arguments, and a null
     * listener means a click just dismisses.
     */
    private TmxRemovePaymentConfirmationListener mListener;

    /**
     * A null bundle leaves the arguments unset, so onCreateView skips the custom message.
     */
    public static TmxRemovePaymentAccountConfirmationView newInstance(Bundle bundle) {
        TmxRemovePaymentAccountConfirmationView tmxCancelResaleConfirmationView =
                new TmxRemovePaymentAccountConfirmationView();
        if (bundle != null) {
            tmxCancelResaleConfirmationView.setArguments(bundle);
        }
        return tmxCancelResaleConfirmationView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.presence_sdk_fragment_cancel_resale_dialog, container, false);
        AppCompatButton cancelButton = root.findViewById(R.id.presence_sdk_btn_cancel_resale);
        AppCompatButton okayButton = root.findViewById(R.id.presence_sdk_btn_okay_resale);
        AppCompatTextView confirmationMessage = root.findViewById(R.id.presence_sdk_tv_cancel_confirmation_message);

        Bundle receivedBundle = getArguments();

        if (receivedBundle != null) {
            // Defaults to an empty string so the isEmpty check below also covers a missing key.
            String temp = receivedBundle.getString(CANCEL_CONFIRMATION_MESSAGE, "");

            if (!TextUtils.isEmpty(temp)) {
                confirmationMessage.setText(temp);
            }
        }

        cancelButton.setOnClickListener(CancelListener);
        okayButton.setOnClickListener(OkayListener);

        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Removes the title bar; the window feature has to be requested before the dialog's
        // content is set, which DialogFragment does after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The listener is called before dismiss, so its callback runs while the fragment is still
     * attached.
     */
    private final View.OnClickListener CancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onPaymentAccountRemoveConfirmedCancel();
            }
            dismiss();
        }
    };

    private final View.OnClickListener OkayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mListener != null) {
                mListener.onPaymentAccountRemoveConfirmedOkay();
            }
            dismiss();
        }
    };

    public void setListener(TmxRemovePaymentConfirmationListener listener) {
        mListener = listener;
    }

}
