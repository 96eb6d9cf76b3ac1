/*
 * Lets the user choose a recipient for a list of purchased tickets and then sends a transfer
 * request for them. Recipient name and email come from one of three places: the autocomplete
 * dropdown, a contact book activity, or an add-recipient activity. Each of these goes through
 * setData with a DataState value. updateDisplay then reads that state to show or hide the
 * no-contact layout and to enable the transfer button. Tapping transfer checks connectivity first,
 * then the server maintenance window, and only then builds a Recipient for
 * InitializeTransferRequestHandler. On success the handler sets a result, finishes the activity
 * and logs one tracking event per ticket.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.TicketTransferCompleteParams;
import com.dranotix.android.shared.tracking.TicketTransferSenderInitiateParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.adapter.ContactBookCursor;
import com.dranotix.mobile.android.library.ui.adapter.ContactBookFilterCursorAdapter;
import com.dranotix.mobile.android.library.ui.adapter.ContactBookPerson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import timber.log.Timber;

public class TicketsTransferActivity extends AbstractActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnFocusChangeListener {

    /**
     * Recipient states. CONTACT_INIT is the starting value, and the first updateDisplay call turns
     * it into CONTACT_EMPTY without touching the layout. CONTACT_SELECTED is set by a dropdown
     * pick, and CONTACT_INPUT by data returned from another activity.
     */
    private static final int CONTACT_EMPTY = 0;
    private static final int CONTACT_SELECTED = 1;
    private static final int CONTACT_INPUT = 2;
    private static final int CONTACT_INIT = 3;
    /**
     * The recipient fields start as empty strings, so before any contact is chosen
     * updateDisplayString writes a single space into the recipient field.
     */
    private String email = "";
    private String lastName = "";
    private String firstName = "";
    private int currentState = CONTACT_INIT;
    private LinearLayout mainLayout;
    private List<PurchasedTicket> transferTickets;
    private View noContactFoundLayout;
    private EditText noteEditText;
    private TextView detailTextView;
    private Event event;
    private AutoCompleteTextView recipientTextView;
    private Button buttonAddRecipient;
    private Button ticketTransferButton;
    private TextView termsAndAgreeTextView;
    private ImageButton addressBookButton;
    private ContactBookFilterCursorAdapter adapter;
    private DataSetObserver dataSetObserver;
    private InitializeTransferRequestHandler initializeTransferRequestHandler;


    /**
     * Source retention means this check has no runtime effect. It only lets lint flag
     * setCurrentState or setData calls whose value is not one of the four constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({CONTACT_EMPTY, CONTACT_SELECTED, CONTACT_INPUT, CONTACT_INIT})
    public @interface DataState{ }

    private void setCurrentState(@DataState int cs) {
        currentState = cs;
    }

    @DataState
    private int getCurrentState() {
        return currentState;
    }

    ///////////////////////////////////////////////////////////////////////
    //reset, enabled, minor function

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read with unchecked casts. getDisplayString accepts a null list, but
        // event is dereferenced later without a null check, so callers must supply
        // BUNDLE_KEY_EVENT.
        transferTickets = (ArrayList<PurchasedTicket>) getIntent().getSerializableExtra("BUNDLE_KEY_PURCHASE_TICKET_LIST");
        event = (Event) getIntent().getSerializableExtra("BUNDLE_KEY_EVENT");
        // Both helpers null-check their views, so they do nothing if the views are not bound yet;
        // the label then keeps its layout text.
        updateDetailLabel(getDisplayString(transferTickets));
        updateDisplayString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed so that it reports
        // RESULT_CODE_BACK, the same as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For example, first "Ana" and last "Lee" give "Ana Lee". Setting the text also fires
     * textWatcher, which disables the button because a name is not an email address.
     */
    private void updateDisplayString() {
        String displayString = getFirstName() + " " + getLastName();

        if (recipientTextView != null) {
            recipientTextView.setText(displayString);
        }
    }

    /**
     * Called after every data change, including changes reported by the adapter's observer. The
     * final enabledTransferTicket call overrides whatever textWatcher last set, so callers that
     * change the text should call this afterwards.
     */
    private void updateDisplay() {
        Timber.d("update Display: state =  " + getCurrentState());
        switch (getCurrentState()) {
            case CONTACT_SELECTED:
                setNoContactFoundLayoutVisibility(false);
                break;
            case CONTACT_INPUT:
                setNoContactFoundLayoutVisibility(false);
                break;
            case CONTACT_INIT:
                setCurrentState(CONTACT_EMPTY);
                break;
            default:
                // Only CONTACT_EMPTY reaches this branch. The no-contact layout appears when the
                // user has typed something but no contact is attached to it.
                if (TmUtil.isEmpty(recipientTextView.getText().toString())) {
                    setNoContactFoundLayoutVisibility(false);
                } else {
                    setNoContactFoundLayoutVisibility(true);
                }
                break;
        }

        enabledTransferTicket(hasValidData());
    }

    /**
     * The background color follows the enabled flag, so the button looks disabled whenever it
     * cannot be pressed.
     */
    private void enabledTransferTicket(boolean enabled) {
        if (enabled) {
            ticketTransferButton.setBackgroundColor(getResources().getColor(R.color.tm_rebrand_green));
        } else {
            ticketTransferButton.setBackgroundColor(getResources().getColor(R.color.tm_rebrand_deactive_grey));
        }
        ticketTransferButton.setEnabled(enabled);
    }

    /**
     * Pass false to keep what the user typed while dropping the stored contact, as the
     * CONTACT_INPUT focus case does.
     */
    private void clearData(boolean textViewClear) {
        email = "";
        lastName = "";
        firstName = "";
        setCurrentState(CONTACT_EMPTY);
        if (textViewClear) {
            recipientTextView.setText("");
        }

    }

    /**
     * clearData(true) also empties the text view, so the name shown stays blank until
     * updateDisplayString or an explicit setText runs.
     */
    private void setData(String firstName, String lastName, String email, @DataState int state) {
        clearData(true);
        this.email = email;
        this.lastName = lastName;
        this.firstName = firstName;
        setCurrentState(state);
    }

    /**
     * All three fields must be non-empty. An email alone is not enough for the transfer to be
     * sent.
     */
    private boolean hasValidData() {
        return !TmUtil.isEmpty(getEmail()) && !TmUtil.isEmpty(getLastName()) && !TmUtil.isEmpty(getFirstName());
    }

    private String getLastName() {
        return lastName;
    }

    private String getFirstName() {
        return firstName;
    }

    private String getEmail() {
        return email;
    }

    /**
     * For example, with three tickets the result is the transferring text plus a space plus the
     * plural form for 3. With a null or empty list only the transferring text is returned.
     */
    private String getDisplayString(List<PurchasedTicket> purchaseTicketList) {
        String displayText = this.getString(R.string.tm_tickets_transfer_transferring);
        if (purchaseTicketList != null && purchaseTicketList.size() > 0) {
            final int ticketCount = purchaseTicketList.size();
            displayText += " " + getResources().getQuantityString(R.plurals.tm_tickets, ticketCount, ticketCount);

        }
        return displayText;
    }


    /**
     * The layout and views are set up here. ADJUST_RESIZE shrinks the window above the keyboard,
     * and the keyboard is then requested for the recipient field.
     */
    @Override
    protected void onCreated(Bundle savedInstanceState) {
        final int resId = R.layout.tm_activity_ticket_transfer;
        setContentView(resId);

        final int toolBarId = R.id.tool_bar;
        final View toolBarView = findViewById(toolBarId);
        setToolbar(toolBarView);
        initUI();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(recipientTextView, 0);

    }


    private void initUI() {
        setTitle(getString(R.string.tm_label_transfer));

        mainLayout = findViewById(R.id.main_layout);

        ticketTransferButton = findViewById(R.id.ticket_transfer_button);
        ticketTransferButton.setOnClickListener(this);

        noteEditText = findViewById(R.id.tm_edit_text_note);

        detailTextView = findViewById(R.id.tm_text_view_detail);


        buttonAddRecipient = findViewById(R.id.button_add_recipient);
        buttonAddRecipient.setOnClickListener(this);


        initTermsAndAgreements();

        addressBookButton = findViewById(R.id.tm_contactlist_button);
        addressBookButton.setOnClickListener(this);

        // The adapter starts with an empty matrix cursor. Registering the shared observer makes
        // every data set change call updateDisplay.
        adapter = new ContactBookFilterCursorAdapter(getApplicationContext(), ContactBookCursor.getEmptyMatrixCursor());
        adapter.notifyDataSetChanged();
        adapter.registerDataSetObserver(getDataSetObserver());

        recipientTextView = findViewById(R.id.tm_autocompletetextview_recipient);
        // Listeners are attached only while the activity is not finishing. A threshold of 1 opens
        // the dropdown after the first typed character.
        if (!isFinishing() && recipientTextView != null && adapter != null) {
            recipientTextView.setAdapter(adapter);
            recipientTextView.setOnItemClickListener(this);
            recipientTextView.setThreshold(1);
            recipientTextView.setOnFocusChangeListener(this);
            recipientTextView.addTextChangedListener(textWatcher);
        }
    }



    /**
     * Enables the transfer button whenever the recipient text is a well-formed email, independent
     * of the stored name fields. Because setText also triggers it, updateDisplay must run after
     * any programmatic text change so that hasValidData decides in the end.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String emailValid = recipientTextView.getText().toString();
            if(isValidEmail(emailValid)){
                enabledTransferTicket(true);
            }else {
                enabledTransferTicket(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Created once and cached, so the adapter is always registered with the same observer
     * instance.
     */
    private DataSetObserver getDataSetObserver() {
        if (dataSetObserver == null) {
            dataSetObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    updateDisplay();
                }
            };
        }
        return dataSetObserver;
    }

    /**
     * Uses the event's time zone ID when it has one, and otherwise the device default.
     * TimeZone.getTimeZone returns GMT for an ID it does not recognise.
     */
    private boolean isServerMaintenanceWindow() {
        TimeZone eventTimeZone = TimeZone.getDefault();

        TimeZone timeZone = !TmUtil.isEmpty(event.getTimeZone()) ?
                TimeZone.getTimeZone(event.getTimeZone()): eventTimeZone;
        final TicketsTransferActivity activity = this;
        return ToolkitHelper.inServerMaintenanceWindow(activity, timeZone);
    }

    /**
     * The dialog's button only dismisses it; the user stays on this screen and can try again.
     */
    private void displayMaintenanceDialog() {
        final String message = getString(R.string.tm_server_maintenance_dialog_message);
        final String title = getString(R.string.tm_server_maintenance_dialog_title);

        AlertDialogBox.createNotificationDialog(this, message, title,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }).show();
    }

    private void showNoConnectivityDialogBox() {
        String title = getString(R.string.tm_notifications_no_connectivity_transfer_title);
        String message = getString(R.string.tm_notifications_no_connectivity_transfer_message);
        AlertDialogBox.createNotificationDialog(this,
                message,
                title, //title
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        ).show();
    }

    /**
     * The base class hook is left empty; the pending transfer request is cancelled through
     * InitializeTransferRequestHandler.cancel instead.
     */
    @Override
    protected void cancelRequest() {

    }


    /**
     * The intent that started this activity is returned unchanged alongside the back result code.
     */
    @Override
    public void onBackPressed() {
        this.setResult(TmActivityResultCode.RESULT_CODE_BACK, getIntent());
        finish();
    }

///button click handlers
    @Override
    public void onClick(View v) {
        // Checks run in order: no connection shows one dialog, a maintenance window shows another,
        // and only after both pass is transferTicket called.
        if (v == ticketTransferButton) {
            Timber.d("TicketsTransferActivity.onClick() - getTicketTransferButton() ");

            //check connectivity issues first
            if (!SharedToolkit.isConnected(getApplicationContext())) {
                showNoConnectivityDialogBox();
            } else {
                if (this.isServerMaintenanceWindow()) {
                    this.displayMaintenanceDialog();
                }
                else{
                    transferTicket();
                }
            }

        } else if (v == buttonAddRecipient) {
            Timber.d("TicketsTransferActivity.onClick() - getAddRecipientButton()");
            // Any current recipient is cleared before the add-recipient screen opens, so it
            // receives empty name and email extras.
            clearData(true);
            updateDisplayString();
            updateDisplay();
            startAddRecipientActivity();
        } else if (v == addressBookButton) {
            // The chosen contact comes back through onActivityResult under
            // ACTIVITY_CODE_CONTACTLIST.
            final Intent intent = new Intent(getApplicationContext(), TicketsTransferAndroidContactBookActivity.class);
            startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_CONTACTLIST);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the field gains focus. Without contacts permission it requests the
        // permission and changes no data; the outcome is handled in onRequestPermissionsResult.
        if (hasFocus) {
            if (PermissionUtil.hasContactsReadPermission()) {
                // no saved contacts
                if (getCurrentState() == CONTACT_EMPTY) {
                    Timber.i("TicketsTransferActivity.onFocusChange() - no saved contacts on device");
                }

                // if user has selected a contact and then wants to edit the display name
                else if (getCurrentState() == CONTACT_SELECTED) {
                    // The typed name is saved before clearData(true) wipes the field, then put
                    // back, so the user edits the same text while the contact is detached and the
                    // state returns to CONTACT_EMPTY.
                    String displayName = recipientTextView.getText().toString();
                    clearData(true);
                    recipientTextView.setText(displayName);
                    recipientTextView.showDropDown();
                    updateDisplay();
                    recipientTextView.setSelection(displayName.length()); // move cursor to end of display text

                }

                // user select an invalid contact to transfer
                else if (getCurrentState() == CONTACT_INPUT) {
                    // Keeps the text on screen but drops the stored contact, so the button stays
                    // disabled until a full contact is chosen again.
                    clearData(false);
                    recipientTextView.showDropDown();
                    updateDisplay();
                }
            } else {
                PermissionUtil.requestReadContactsPermission(this);
            }
        }
    }

    /**
     * The policy URL is read from stored preferences and opened in the in-app web view with a
     * terms title.
     */
    private void loadWebViewTermsAgreements() {
        String termsAndAgreements = AppPreference.getTransferPolicyUrl(getApplicationContext());
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("URL", termsAndAgreements);
        intent.putExtra("PAGE_TITLE", getString(R.string.tm_about_us_terms_of_uses_label));
        startActivity(intent);
    }

    private void initTermsAndAgreements() {
        if (termsAndAgreeTextView == null) {
            termsAndAgreeTextView = (TextView) findViewById(R.id.ticket_transfer_terms);
            String leadText = getString(R.string.tm_tickets_transfer_terms_argree) + " ";
            String buttonText = getString(R.string.tm_tickets_transfer_terms_argree_link);

            // Setup the TextView so clicking TERMS hyperlink action right works right
            termsAndAgreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spanString = new SpannableString(leadText + buttonText);

            int startIndex = leadText.length();
            int stopIndex = startIndex + buttonText.length();
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadWebViewTermsAgreements();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);

                }
            }, startIndex, stopIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.tm_text_link_color)), startIndex, stopIndex, 0); // link color text

            termsAndAgreeTextView.setText(spanString);
        }
    }
///////////////////////////////////////////////////////////////////////
//Activity Result Handlers

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from add recipient
        if (requestCode == ActivityResultCode.ACTIVITY_CODE_ADD_RECIPIENT_ACTIVITY) {
            // data is read without a null check, so the add-recipient screen must return an intent
            // whenever it reports OK.
            if (resultCode == ActivityResultCode.RESULT_CODE_OK) {
                final String firstName = data.getStringExtra("BUNDLE_KEY_FIRST_NAME");
                final String lastName = data.getStringExtra("BUNDLE_KEY_LAST_NAME");
                final String email = data.getStringExtra("BUNDLE_KEY_EMAIL");
                setData(firstName, lastName, email, CONTACT_INPUT);
                Timber.d("TicketsTransferActivity.onActivityResult() firstname: " + firstName);
                Timber.d("TicketsTransferActivity.onActivityResult() lastname: " + lastName);
                Timber.d("TicketsTransferActivity.onActivityResult() email: " + email);

                noteEditText.setFocusableInTouchMode(true);
                noteEditText.requestFocus();

                Timber.d("onActivityResult: ");
            } else {
                clearData(true);
            }

            updateDisplayString();
            updateDisplay();

            // returning from contact book
        } else if (requestCode == ActivityResultCode.ACTIVITY_CODE_CONTACTLIST) {
            // On any other result code the current recipient is left as it was.
            if (resultCode == ActivityResultCode.RESULT_CODE_OK) {
                final String firstName = data.getStringExtra("BUNDLE_KEY_FIRST_NAME");
                final String lastName = data.getStringExtra("BUNDLE_KEY_LAST_NAME");
                final String email = data.getStringExtra("BUNDLE_KEY_EMAIL");
                setData(firstName, lastName, email, CONTACT_INPUT);
                Timber.d("TicketsTransferActivity.onActivityResult() firstname: " + firstName);
                Timber.d("TicketsTransferActivity.onActivityResult() lastname: " + lastName);
                Timber.d("TicketsTransferActivity.onActivityResult() email: " + email);
                String displayName = firstName + " " + lastName;
                recipientTextView.setText(displayName);
            }

        }
    }

///////////////////////////////////////////////////////////////////////
//UI, DISPLAY related
    private View getNoContactFoundLayout() {
        // Looked up once and cached for later visibility changes.
        if (noContactFoundLayout == null) {
            noContactFoundLayout = findViewById(R.id.tm_no_contact_layout);
        }
        return noContactFoundLayout;
    }

    private String getNoteInput() {
        // Each run of carriage returns and line feeds becomes one space; for example "Hi\r\n\nBob"
        // becomes "Hi Bob".
        String note = noteEditText.getText().toString().replaceAll("[\r\n]+", " ");
        return note;
    }


    private void updateDetailLabel(String displayText) {
        if (detailTextView != null) {
            detailTextView.setText(displayText);
        }
    }

    private void setNoContactFoundLayoutVisibility(boolean visible) {
        getNoContactFoundLayout().setVisibility(visible ? View.VISIBLE : View.GONE);
        // While the no-contact layout is visible the window pans instead of resizing; hiding the
        // layout restores ADJUST_RESIZE.
        getWindow().setSoftInputMode(visible ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        clearData(true);

        // The person comes from the adapter's current selection rather than from position, so the
        // adapter must have set it before this callback.
        ContactBookPerson contactBookPerson = adapter.getContactBookPerson();
        setData(contactBookPerson.getFirstName(), contactBookPerson.getLastName(), contactBookPerson.getEmail(), CONTACT_SELECTED);

        // An incomplete contact opens the add-recipient screen prefilled with what it has; its
        // result then replaces the selection as CONTACT_INPUT.
        if (!contactBookPerson.isValid()) {
            startAddRecipientActivity();
        } else {
            updateDisplayString();
            updateDisplay();
            noteEditText.setFocusableInTouchMode(true);
            noteEditText.requestFocus();
        }

    }

    private void startAddRecipientActivity() {
        final Intent intent = new Intent(getApplicationContext(), TicketsTransferAddRecipientActivity.class);
        // The extra keys match the ones read back in onActivityResult, so partial data entered on
        // either screen round-trips.
        intent.putExtra("BUNDLE_KEY_FIRST_NAME", getFirstName());
        intent.putExtra("BUNDLE_KEY_LAST_NAME", getLastName());
        intent.putExtra("BUNDLE_KEY_EMAIL", getEmail());
        startActivityForResult(intent, ActivityResultCode.ACTIVITY_CODE_ADD_RECIPIENT_ACTIVITY);
    }


//////////////////////////////////////////////////////////////
//Transfer workflow part
    private void transferTicket() {
        // Without a complete recipient, pressing transfer opens the add-recipient screen instead
        // of sending anything.
        if (hasValidData()) {
            hideKeyboard();

            final Recipient recipient = new Recipient();
            Timber.d("TicketsTransferActivity transferTicket() firstname:" + getFirstName() + ", lastname:" + getLastName() + ", email:" + getEmail());
            recipient.setEmail(getEmail());
            recipient.setFname(getFirstName());
            recipient.setLname(getLastName());

            // The request is started before tracking, so tracking is skipped when no tracker
            // exists but the transfer is still sent.
            getInitializeTransferRequestHandler().start(recipient, transferTickets, getNoteInput());
            Tracker tracker = SharedToolkit.getTracker();
            if (tracker != null) {
                TrackerParams params = new TrackerParams();
                params.setEventParam(event);
                params.setArtistParam(event.getHeadlinerArtist());
                params.setVenueParam(event.getVenue());
                params.setPurchasedTickets(transferTickets);
                params.setSearchTerm(getNoteInput());
                // resale only when every ticket is a resale ticket
                boolean resaleTickets = false;
                // An empty list never enters the loop, so it stays false and is tracked as
                // "Primary". For example, resale followed by primary breaks at the second ticket
                // with false.
                for (final PurchasedTicket ticket : transferTickets) {
                    if (!ticket.isResale()) {
                        resaleTickets = false;
                        break;
                    }
                    resaleTickets = true;
                }
                if (resaleTickets) {
                    params.setTicketType("Resale");
                } else {
                    params.setTicketType("Primary");
                }
                tracker.ticketTransferInitiated(params);
                trackInitiateTransfer();
            }
        } else {
            startAddRecipientActivity();
        }
    }

    private void hideKeyboard() {
        //hide keyboard to avoid show the shield with the keyboard
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * A single handler is reused, so a second start can cancel the request already in flight.
     */
    private InitializeTransferRequestHandler getInitializeTransferRequestHandler() {
        if (initializeTransferRequestHandler == null) {
            initializeTransferRequestHandler = new InitializeTransferRequestHandler();
        }
        return initializeTransferRequestHandler;
    }


    /**
     * Logs one event per ticket with quantity 1. A ticket without a delivery option gets an empty
     * delivery type, and the recipient is the stored email field.
     */
    private void trackInitiateTransfer() {
        if (!TmUtil.isEmpty(transferTickets)) {
            for (PurchasedTicket ticket : transferTickets) {

                String deliveryTitle;
                if (ticket.getDeliveryOption() != null) {
                    deliveryTitle =  ticket.getDeliveryOption().getTitle();
                } else {
                    deliveryTitle = "";
                }

                String inventoryType;
                if (ticket.isResale()) {
                    inventoryType = "resale";
                } else {
                    inventoryType = "primary";
                }

                TicketTransferSenderInitiateParams transferSenderInitiateParams =
                        new TicketTransferSenderInitiateParams.Builder(getSharedParams())
                                .orderId(ticket.getOrderNumber())
                                .ticketType(ticket.getTicketTypeId())
                                .deliveryType(deliveryTitle)
                                .inventoryType(inventoryType)
                                .quantity(1)
                                .recipientEmail(email)
                                .section(ticket.getSection())
                                .row(ticket.getRow())
                                .seat(ticket.getSeat())
                        .build();
                SharedToolkit
                        .getEventTracker().logEvent(transferSenderInitiateParams);
            }
        }
    }

    /**
     * Mirrors trackInitiateTransfer field for field, but logs completion events; it is called from
     * onSuccess.
     */
    private void trackCompleteTransfer() {
        if (!TmUtil.isEmpty(transferTickets)) {
            for (PurchasedTicket ticket : transferTickets) {
                String deliveryTitle = ticket.getDeliveryOption() != null ? ticket.getDeliveryOption().getTitle() : "";

                String inventoryType;
                if (ticket.isResale()) {
                    inventoryType = "resale";
                } else {
                    inventoryType = "primary";
                }

                TicketTransferCompleteParams transferCompleteParams =
                        new TicketTransferCompleteParams.Builder(getSharedParams())
                            .deliveryType(deliveryTitle)
                            .inventoryType(inventoryType)
                            .orderId(ticket.getOrderNumber())
                            .quantity(1)
                            .recipientEmail(email)
                            .ticketType(ticket.getTicketTypeId())
                            .section(ticket.getSection())
                            .row(ticket.getRow())
                            .seat(ticket.getSeat())
                        .build();
                SharedToolkit
                        .getEventTracker().logEvent(transferCompleteParams);
            }
        }
    }

    /**
     * Built fresh on each call from stored market info plus the event, promoter and venue, so
     * event must be non-null here.
     */
    private SharedParams getSharedParams() {
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .initWithPromoter(event.getPromoter())
                .initWithVenue(event.getVenue())
                .build();
    }

    /**
     * Wraps a single transfer request. start cancels any pending handle, shows the shield and
     * keeps the recipient for onSuccess. The DataServices callbacks then end in finishing the
     * activity, an error dialog, or cancel from onFinish.
     */
    private class InitializeTransferRequestHandler implements DataCallback<String> {
        DataActionHandler<String> handler;
        Recipient recipient;

        public void start(Recipient recipient, List<PurchasedTicket> ticket, String note) {
            Timber.i("InitializeTransferRequestHandler:");
            if (handler != null) {
                cancel();
            }
            showShield();
            this.recipient = recipient;
            handler = DataServices.initializeTransferRequest(recipient, ticket, note, event,
                    this);
        }

        /**
         * Progress updates are ignored; the shield shown in start is the only loading feedback.
         */
        public void onProgress(Progress progress) { }

        @Override
        public void onSuccess(String transferUrl) {
            Timber.i("onSuccess(), transferUrl:" + transferUrl);
            // Both branches set RESULT_OK and finish. In debuggable builds the result also carries
            // the recipient as a Parcelable and the seat IDs of all transferred tickets.
            if (!TmUtil.isEmpty(transferUrl)) {
                if (SharedToolkit.isDebuggable()) {
                    Timber.i("Debug code triggered to mimic email to recipient");
                    Intent notifyRecepient = new Intent();
                    notifyRecepient.putExtra("notify", (Parcelable) recipient);
                    ArrayList<String> seatIdList = new ArrayList<>();
                    for (PurchasedTicket ticket : transferTickets) {
                        seatIdList.add(ticket.getSeatId());
                    }
                    notifyRecepient.putStringArrayListExtra("transferTickets", seatIdList);
                    setResult(RESULT_OK, notifyRecepient);
                } else {
                    setResult(RESULT_OK);
                }
                this.cancel();
                finish();

            } else {
                setResult(RESULT_OK);
                this.cancel();
                finish();
            }
            // finish does not stop this method, so completion tracking still runs after the
            // activity is marked finishing.
            trackCompleteTransfer();
        }

        @Override
        public void onFailure(Throwable exception) {
            Timber.i("onFailure() " + exception.getMessage());
            displayOnTransferErrorDialog(exception);
        }

        @Override
        public void onFinish() {
            Timber.i("InitializeTransferRequestHandler onFinish()");
            this.cancel();
        }

        /**
         * Can be called more than once. It always dismisses the shield, and nulls the handle so a
         * later start does not cancel an already finished request.
         */
        public void cancel() {
            dismissShield();
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }
    }

    private void displayOnTransferErrorDialog(Throwable error) {
        dismissShield();
        // No dialog is shown once the activity is finishing, for example after onSuccess has
        // already called finish.
        if (!isFinishing()) {
            AlertDialogBox.createErrorDialog(this,
                    null,
                    error,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            TicketsTransferActivity.this.finish();
                        }
                    }).show();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Tracker tracker = SharedToolkit.getTracker();
        // an interrupted permission request delivers empty results
        if (requestCode == PermissionUtil.TM_PERMISSION_REQUEST_CONTACTS_READ && grantResults.length > 0) {
            // Only the first result is checked because the request asks for contacts permission
            // alone. A denial shows a snackbar anchored to the main layout.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (tracker != null) {
                    tracker.androidMPermissionGranted("READ_CONTACTS");
                }
            } else {
                PermissionUtil.showContactsPermissionDeniedSnackBar(this, mainLayout);
                if (tracker != null) {
                    tracker.androidMPermissionDenied("READ_CONTACTS");
                }
            }
        }
    }

    private boolean isValidEmail(String s) {
        String recipient = s.trim();
        boolean isValidEmail = recipient.length() > 0 && Patterns.EMAIL_ADDRESS.matcher(recipient).matches();
        return isValidEmail;
    }

}
