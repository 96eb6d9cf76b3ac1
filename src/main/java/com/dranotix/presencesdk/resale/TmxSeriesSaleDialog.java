/*
 * A full-screen dialog with no title that shows the sell-series layout and a single okay button.
 * Tapping the button closes the dialog and then runs the Runnable given to setListener.
 * setListener must be called before the button can be tapped, because the click handler runs the
 * listener directly.
 */
package com.dranotix.presencesdk.resale;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.dranotix.presencesdk.R;

public final class TmxSeriesSaleDialog extends DialogFragment {
    private Runnable mListener; // On okay
    private final View.OnClickListener OkayListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The dialog is dismissed before the listener runs, so the listener sees the dialog
            // already closing.
            TmxSeriesSaleDialog.this.dismiss();
            mListener.run();
        }
    };

    static public TmxSeriesSaleDialog newInstance(Bundle args) {
        TmxSeriesSaleDialog dialog = new TmxSeriesSaleDialog();
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.presence_sdk_fragment_sell_series_dialog, container, false);
        AppCompatButton btn_okay = v.findViewById(R.id.presence_sdk_btn_okay_series);
        btn_okay.setOnClickListener(OkayListener);
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature is requested on the freshly built dialog, before DialogFragment
        // attaches the inflated view as its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public void setListener(final Runnable listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window only exists once the dialog has been created, so both checks guard against
        // calls made before then.
        if (getDialog() == null)
            return;
        if (getDialog().getWindow() == null)
            return;
        // The size is set in onStart, after the dialog's window exists, so that the dialog fills
        // the whole screen instead of wrapping its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
