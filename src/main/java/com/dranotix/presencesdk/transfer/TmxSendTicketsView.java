/*
 * Shows a summary of the tickets chosen for transfer and a recipient form (first name, last name,
 * e-mail or phone, note) as a child fragment of TmxTransferDialogView. The parent dialog owns the
 * form state: fields are filled from its getters when the view is built, and every edit writes all
 * four values back through its setters, so a rebuilt view shows the same input. isFormInputValid
 * checks the required fields and shows inline errors, and text watchers hide those errors again as
 * the user types. Between onStart and onStop a global layout listener on the activity's root view
 * follows the soft keyboard and asks the parent to scroll.
 */
package com.dranotix.presencesdk.transfer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsView;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TmxSendTicketsView extends Fragment {
    private static final String TAG = "SendTicketsView";
    View parentView;
    TmxTransferDialogView transferFragment;

    TextView ticketsSelectedText;
    TextView sectionLabel, rowLabel, seatsLabel;
    TextView sectionText, rowText, seatsText;
    EditText firstNameField, lastNameField, emailOrPhoneField, noteField;
    ImageButton firstNameResetButton, lastNameResetButton, emailOrPhoneResetButton;
    TextView firstNameError, lastNameError, emailOrPhoneError;
    ScrollView transferScroll;

    /**
     * Holds the keyboard state from the previous layout pass, so the parent is told about the
     * keyboard closing once per close, not on every later layout pass.
     */
    private boolean isKeyboardOpened;

    /**
     * Runs on every layout pass of the activity's root view. A value above 100 from
     * calcSoftKeyboardSize counts as an open keyboard. When the keyboard is open and the note
     * field has focus, the parent is told to scroll and the scroll view is pushed to its bottom.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardObserver = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // The activity is cast to TmxEventTicketsView below, so a detached fragment with no
            // activity has to stop here.
            if (getActivity() == null) {
                return;
            }
            if (((TmxEventTicketsView) getActivity()).calcSoftKeyboardSize() > 100) {
                isKeyboardOpened = true;
                if (noteField.hasFocus()) {
                    transferFragment.scrollToBottomWithKeyboardOn(true);
                    // The full scroll is posted rather than run at once, so it happens after the
                    // current layout pass has resized the scroll view.
                    noteField.post(new Runnable() {
                        @Override
                        public void run() {
                            transferScroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            } else {
                if (isKeyboardOpened) {
                    isKeyboardOpened = false;
                    transferFragment.scrollToBottomWithKeyboardOn(false);
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Ticket selection and contact state both live in the parent dialog. Under any other
        // parent the fragment logs an error and returns no view.
        if (!(getParentFragment() instanceof TmxTransferDialogView)) {
            Log.e(TAG, "TmxSendTicketsView has wrong parent Fragment (should be TmxTransferDialogView)");
            return null;
        }
        transferFragment = (TmxTransferDialogView) getParentFragment();
        parentView = inflater.inflate(R.layout.presence_sdk_fragment_send_tickets, container, false);

        transferScroll = parentView.findViewById(R.id.presence_sdk_transfer_scroll);
        ticketsSelectedText = parentView.findViewById(R.id.presence_sdk_send_tickets_selected);
        sectionLabel = parentView.findViewById(R.id.presence_sdk_send_tickets_section_label);
        rowLabel = parentView.findViewById(R.id.presence_sdk_send_tickets_row_label);
        seatsLabel = parentView.findViewById(R.id.presence_sdk_send_tickets_seat_label);
        sectionText = parentView.findViewById(R.id.presence_sdk_send_tickets_section);
        rowText = parentView.findViewById(R.id.presence_sdk_send_tickets_row);
        seatsText = parentView.findViewById(R.id.presence_sdk_send_tickets_seats);
        firstNameField = parentView.findViewById(R.id.presence_sdk_send_first_name);
        lastNameField = parentView.findViewById(R.id.presence_sdk_send_last_name);
        emailOrPhoneField = parentView.findViewById(R.id.presence_sdk_send_mail_or_mobile);
        noteField = parentView.findViewById(R.id.presence_sdk_send_note);
        firstNameResetButton = parentView.findViewById(R.id.presence_sdk_send_first_name_reset);
        lastNameResetButton = parentView.findViewById(R.id.presence_sdk_send_last_name_reset);
        emailOrPhoneResetButton = parentView.findViewById(R.id.presence_sdk_send_email_or_mob_reset);
        firstNameError = parentView.findViewById(R.id.presence_sdk_send_first_name_error);
        lastNameError = parentView.findViewById(R.id.presence_sdk_send_last_name_error);
        emailOrPhoneError = parentView.findViewById(R.id.presence_sdk_send_email_or_mobile_error);

        setSelectedTicketsText();

        // The stored contact values are set before the watchers are added. Restoring them
        // therefore does not fire afterTextChanged, which would clear errors and write the same
        // values back.
        firstNameField.setText(transferFragment.getContactFirstName());
        lastNameField.setText(transferFragment.getContactLastName());
        emailOrPhoneField.setText(transferFragment.getContactEmailOrPhone());

        // Each watcher remembers its own field, so it knows which error to hide. Every watcher
        // still pushes all four fields to the parent.
        firstNameField.addTextChangedListener(new FormTextWatcher(firstNameField));
        lastNameField.addTextChangedListener(new FormTextWatcher(lastNameField));
        emailOrPhoneField.addTextChangedListener(new FormTextWatcher(emailOrPhoneField));
        noteField.addTextChangedListener(new FormTextWatcher(noteField));

        // One listener serves all three reset buttons. It finds its field by position in the
        // layout, not by id.
        firstNameResetButton.setOnClickListener(resetFieldListener);
        lastNameResetButton.setOnClickListener(resetFieldListener);
        emailOrPhoneResetButton.setOnClickListener(resetFieldListener);

        noteField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus passes false, so the parent can undo the scroll adjustment it made
                // for the note field.
                transferFragment.scrollToBottomWithKeyboardOn(hasFocus);

                if (hasFocus) {
                    noteField.post(new Runnable() {
                        @Override
                        public void run() {
                            transferScroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });
                }
            }
        });

        AppCompatTextView firstNameLabel = parentView.findViewById(R.id.presence_sdk_transfer_first_name_label);
        AppCompatTextView lastNameLabel = parentView.findViewById(R.id.presence_sdk_transfer_last_name_label);
        AppCompatTextView emailLabel = parentView.findViewById(R.id.presence_sdk_transfer_email_name_label);
        AppCompatTextView noteLabel = parentView.findViewById(R.id.presence_sdk_transfer_note_label);
        // Labels, edit fields and error views are collected here and passed together to
        // TypeFaceUtil.setTypeFace.
        List<View> allTextViews = new ArrayList<>();
        allTextViews.add(sectionLabel);
        allTextViews.add(rowLabel);
        allTextViews.add(seatsLabel);
        allTextViews.add(sectionText);
        allTextViews.add(rowText);
        allTextViews.add(seatsText);
        allTextViews.add(firstNameLabel);
        allTextViews.add(firstNameField);
        allTextViews.add(firstNameError);
        allTextViews.add(lastNameLabel);
        allTextViews.add(lastNameField);
        allTextViews.add(lastNameError);
        allTextViews.add(emailLabel);
        allTextViews.add(emailOrPhoneField);
        allTextViews.add(emailOrPhoneError);
        allTextViews.add(noteLabel);
        allTextViews.add(noteField);
        TypeFaceUtil.setTypeFace(allTextViews);
        return parentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (transferFragment.getActivity() == null) {
            return;
        }
        // The listener is attached to the activity's root view, so it sees layout changes across
        // the whole screen. The same instance is removed in onStop, which keeps the add and remove
        // calls paired across start and stop cycles.
        View root = ((TmxEventTicketsView) transferFragment.getActivity()).getView();
        if (root != null && root.getViewTreeObserver() != null) {
            root.getViewTreeObserver().addOnGlobalLayoutListener(keyboardObserver);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (transferFragment.getActivity() == null) {
            return;
        }
        View root = ((TmxEventTicketsView) transferFragment.getActivity()).getView();
        if (root != null && root.getViewTreeObserver() != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardObserver);
        }
    }

    /**
     * With no selection, the labels keep whatever the layout defines. Section and row come from
     * the first ticket only. Three seated tickets give the plural seat label for 3 plus the seat
     * labels of all three joined by CommonUtils.generateSelectedSeatsText. One seated ticket gives
     * the plural seat label for 1 plus that ticket's seat label.
     */
    private void setSelectedTicketsText() {
        List<TmxEventTicketsResponseBody.EventTicket> transferTickets = transferFragment.getSelectedTickets();
        if (transferTickets == null || transferTickets.isEmpty()) {
            return;
        }
        int ticketsSelected = transferTickets.size();
        TmxEventTicketsResponseBody.EventTicket firstTicket = transferTickets.get(0);
        // The leading ", " and trailing space let the section, row and seat pieces read as one
        // line when placed side by side.
        String seat = String.format(", %s ", getResources().getQuantityString(R.plurals.presence_sdk_transfer_seat, ticketsSelected, (ticketsSelected)));
        // This ticket-count plural is kept as the seat text only in the GA case. The other
        // branches replace it with seat labels.
        String seatText = getResources().getQuantityString(R.plurals.presence_sdk_num_tickets, ticketsSelected, ticketsSelected);

        // Only the first ticket's seat type is checked. For GA the seat label shrinks to ", " and
        // the seat text shows the number of tickets instead of seat labels.
        if ("GA".equalsIgnoreCase(transferTickets.get(0).mSeatType)) {
            seat = ", ";
        } else if (ticketsSelected > 1) {
            List<String> seatList = new ArrayList<>();
            for (TmxEventTicketsResponseBody.EventTicket ticket : transferTickets) {
                seatList.add(ticket.mSeatLabel);
            }
            seatText = CommonUtils.generateSelectedSeatsText(seatList);
        } else {
            seatText = firstTicket.mSeatLabel;
        }

        ticketsSelectedText.setText(getResources().getQuantityString(R.plurals.presence_sdk_transfer_num_selected, ticketsSelected, ticketsSelected));
        sectionLabel.setText(String.format("%s ", getString(R.string.presence_sdk_transfer_section)));
        rowLabel.setText(String.format(", %s ", getString(R.string.presence_sdk_transfer_row)));
        seatsLabel.setText(seat);
        sectionText.setText(firstTicket.mSectionLabel);
        rowText.setText(firstTicket.mRowLabel);
        seatsText.setText(seatText);

    }

    /**
     * Returns true only when all three required fields are non-empty and, if the contact input
     * contains any letter, that input also passes CommonUtils.isEmailValid. An input such as "555
     * 0100" has no letters and gets no further check.
     */
    public boolean isFormInputValid() {
        // every field is checked so that all missing-input errors are shown at once
        boolean firstNameValid = checkFieldInput(firstNameField);
        boolean lastNameValid = checkFieldInput(lastNameField);
        // The e-mail field is checked first because && short-circuits. Putting it first means its
        // check always runs, even when a name is empty, so its error still appears.
        boolean valid = checkFieldInput(emailOrPhoneField) && firstNameValid && lastNameValid;

        if (valid) {
            String mailOrMobileInput = emailOrPhoneField.getText().toString();
            // input containing letters is treated as an e-mail address
            if (!Pattern.matches("[^a-zA-Z]+", mailOrMobileInput)) {
                // On a failed e-mail check the required-field message is replaced by the
                // invalid-input message.
                valid = CommonUtils.isEmailValid(mailOrMobileInput);
                if (!valid) {
                    emailOrPhoneError.setText(R.string.presence_sdk_transfer_form_invalid_input);
                    emailOrPhoneError.setVisibility(View.VISIBLE);
                }
            }
        }
        return valid;
    }

    /**
     * This method only shows an error, never hides one. Errors are hidden by FormTextWatcher once
     * the field is edited.
     */
    private boolean checkFieldInput(EditText field) {
        String input = field.getText().toString();
        if (TextUtils.isEmpty(input)) {
            toggleError(field, true);
            return false;
        }
        return true;
    }

    /**
     * Picks the error view by the field's id. The note field has no error view and only causes a
     * log line. The text is always reset to the required message, so an earlier invalid-input
     * message is overwritten. INVISIBLE keeps the error's layout space, so fields do not shift
     * when it toggles.
     */
    private void toggleError(EditText field, boolean toggle) {
        TextView error = null;

        if (field.getId() == R.id.presence_sdk_send_first_name) {
            error = firstNameError;
        }

        if (field.getId() == R.id.presence_sdk_send_last_name) {
            error = lastNameError;
        }

        if (field.getId() == R.id.presence_sdk_send_mail_or_mobile) {
            error = emailOrPhoneError;
        }

        if (error != null) {
            error.setText(R.string.presence_sdk_transfer_form_required_error);
            error.setVisibility(toggle ? View.VISIBLE : View.INVISIBLE);
        } else {
            Log.e(TAG, "cannot calculate Error view");
        }
    }

    private class FormTextWatcher implements TextWatcher {
        EditText field;

        FormTextWatcher(EditText field) {
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The note field is skipped because toggleError has no error view for it and would
            // only log.
            if (field.getId() != R.id.presence_sdk_send_note) {
                toggleError(field, false);
            }

            // All four fields are read on each edit, so the parent always holds a full, current
            // snapshot of the form whichever field changed.
            String firstNameInput = firstNameField.getText().toString();
            String lastNameInput = lastNameField.getText().toString();
            String mailOrPhoneInput = emailOrPhoneField.getText().toString();
            String noteInput = noteField.getText().toString();

            transferFragment.setContactName(firstNameInput, lastNameInput);
            transferFragment.setContactEmailOrPhone(mailOrPhoneInput);
            transferFragment.setNote(noteInput);
        }
    }

    // clears the EditText placed right before the clicked reset button
    private final View.OnClickListener resetFieldListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The reset button must directly follow its EditText in the same parent, or the cast
            // or index fails. Setting null empties the field and fires its watcher, which hides
            // the error and writes the empty value to the parent.
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            EditText editText = (EditText) parent.getChildAt(index - 1);
            editText.setText(null);
        }
    };
}
