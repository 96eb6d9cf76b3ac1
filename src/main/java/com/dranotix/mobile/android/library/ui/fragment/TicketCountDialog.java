/*
 * Shows a verified-ticket count in a dialog title, with an OK button that dismisses the dialog.
 * newInstance stores the count in the fragment arguments. onCreateView removes the window title,
 * inflates and binds the views, and then sets the title from that argument. updateTitle is public
 * but writes to titleTextView, so it works only after onCreateView has bound the views.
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
import androidx.fragment.app.DialogFragment;

import com.dranotix.mobile.android.library.R;

public class TicketCountDialog extends DialogFragment {

    public static final String TAG = "com.dranotix.mobile.android.library.ui.fragment.TicketCountDialog";
    /**
     * Counts at or above this cap are shown as "500+" instead of the exact number.
     */
    public static final int MAX_NUM_TICKETS_DISPLAYED = 500;
    private static final String KEY_NUM_TICKETS = "key_num_tickets";

    private TextView titleTextView;
    private Button okButton;

    public static TicketCountDialog newInstance(int numTickets) {
        Bundle args = new Bundle(1);
        args.putInt(KEY_NUM_TICKETS, numTickets);
        TicketCountDialog ticketCountDialog = new TicketCountDialog();
        ticketCountDialog.setArguments(args);
        return ticketCountDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs before
        // inflation.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_ticket_count, container);
        initViews(view);
        setTitle();
        return view;
    }

    private void initViews(View view) {
        titleTextView = (TextView) view.findViewById(R.id.txt_title);
        okButton = (Button) view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketCountDialog.this.dismiss();
            }
        });
    }

    private void setTitle() {
        final Bundle args = getArguments();
        // A missing entry reads as 0, which shows the header without a count.
        final int totalTickets = args.getInt(KEY_NUM_TICKETS);
        updateTitle(totalTickets);
    }

    public void updateTitle(int numTickets) {
        // For example, 0 or a negative count gives the header with no number, 37 gives the title
        // with 37, and 500 or more gives "500+".
        if (numTickets <= 0) {
            titleTextView.setText(getString(R.string.verified_tickets_in_top_picks_header));
        } else if (numTickets < MAX_NUM_TICKETS_DISPLAYED) {
            titleTextView.setText(getString(R.string.ism_dialog_verified_tickets_title, numTickets));
        } else {
            titleTextView.setText(getString(R.string.ism_dialog_verified_tickets_title, "500+"));
        }
    }
}
