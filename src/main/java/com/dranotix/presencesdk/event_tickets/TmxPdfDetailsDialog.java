/*
 * Shows a PDF details notice with one OK button and a checkbox. The notice cannot be closed by the
 * back key or by touching outside it. Tapping OK stores a false preference when the box is
 * checked, notifies the listener if one is set, then dismisses. The listener is cleared in
 * onDestroyView, so it must be set again after the view is recreated.
 */
package com.dranotix.presencesdk.event_tickets;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

/**
 * TmxPdfDetailsDialog is used to show dialog with PDF details.
 */

public class TmxPdfDetailsDialog extends DialogFragment implements View.OnClickListener {

    private CheckBox remindChb;
    private PdfDetailsDialogListener listener;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // setCancelable(false) blocks the back key; onStart separately blocks outside touches.
        View contentView = inflater.inflate(R.layout.presence_sdk_pdf_details_dialog, container, false);
        setCancelable(false);
        remindChb = contentView.findViewById(R.id.presence_sdk_remind_chb);

        final Button okBtn = contentView.findViewById(R.id.presence_sdk_ok_btn);
        final int color = PresenceSdkBrandingColor.getBrandingColor(getContext());
        final int textColor = PresenceSdkThemeUtil.getTheme(getContext()).getColor();
        // Casts the button background to GradientDrawable, so the layout must give the button a
        // shape drawable. The shape is recoloured with the branding color.
        final GradientDrawable bgShape = (GradientDrawable) okBtn.getBackground();
        bgShape.setColor(color);
        okBtn.setTextColor(textColor);
        okBtn.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, and then there is
        // nothing to configure.
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(false);
    }


    interface PdfDetailsDialogListener {
        void onPdfDetailsDialogClosed();
    }

    public void setListener(PdfDetailsDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the listener here keeps the fragment from holding the caller after its view is
        // gone.
        listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        final Window window = dialog.getWindow();
        if (window != null) {
            // The title feature must be requested before any content is added to the window, which
            // is why it happens here and not in onCreateView.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Only a checked box writes the preference; leaving it unchecked writes nothing.
        if (remindChb.isChecked()) {
            CommonUtils.savePreference(getActivity(), "psdk_shared_preferences_pdf_dialog_need_to_show", false);
        }
        if (listener != null) {
            listener.onPdfDetailsDialogClosed();
        }
        TmxPdfDetailsDialog.this.dismiss();
    }
}
