/*
 * Shows a rate-the-app dialog from AlertDialogBox and maps taps in its list to a
 * RateApplicationDialogListener. The item click handler is attached inside show, after the dialog
 * has been shown, because the list is looked up through the dialog's own view tree.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.mobile.android.library.R;

public class RateApplicationDialog implements Dialog {

    private final AlertDialog dialog;
    private final RateApplicationDialogListener listener;

    public RateApplicationDialog(Context context, RateApplicationDialogListener listener) {
        dialog = AlertDialogBox.createRateAppDialog(context);
        this.listener = listener;
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();

            // Attached again on every show that opens the dialog, replacing the previous handler.
            ListView listRate = dialog.findViewById(R.id.rate_list);
            listRate.setOnItemClickListener((parent, view, position, id) -> {
                // Positions 0, 1 and 2 map to now, later and no; any other position is ignored.
                switch (position) {
                    case 0:
                        listener.onRateApplicationNow();
                        break;
                    case 1:
                        listener.onRateApplicationLater();
                        break;
                    case 2:
                        listener.onRateApplicationNo();
                        break;
                }
            });
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
