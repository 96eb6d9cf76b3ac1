package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranotix.presencesdk.R;

/**
 * Tells the user that the card refunds are charged to (the clawback card) cannot be removed.
 * It only has an OK button.
 */
public class TmxRemoveClawbackCardDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), R.style.PresenceSdkBrandingColorDialogStyle)
                .setTitle(R.string.presence_sdk_remove_account)
                .setMessage(R.string.tm_dialog_confirm_clawback_message)
                .setPositiveButton(R.string.presence_sdk_okay, null)
                .create();
    }
}
