/*
 * Collects a transfer recipient's first name, last name and email, prefilled from intent extras,
 * and returns them to the caller. One TextWatcher is shared by all three fields, and on every edit
 * it re-checks all of them to enable or disable the done button. Pressing done validates again in
 * a fixed order and shows a toast for the first field that fails. When all three pass, it hides
 * the keyboard and finishes with the values in extras under the same keys it reads on input.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrenor.app.Utils;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import timber.log.Timber;

/**
 * The Recipient screen. Maintains validation of the user inputed information before
 * they proceed.
 *
 */
public class TicketsTransferAddRecipientActivity extends AbstractActivity implements View.OnClickListener, TextWatcher
{

    /**
     * The same key strings are used for the input extras and the result extras.
     */
    public static final String BUNDLE_KEY_FIRST_NAME = "BUNDLE_KEY_FIRST_NAME";
    public static final String BUNDLE_KEY_LAST_NAME = "BUNDLE_KEY_LAST_NAME";
    public static final String BUNDLE_KEY_EMAIL = "BUNDLE_KEY_EMAIL";

    /**
     * These start as empty strings but are overwritten in onCreated by getStringExtra, which
     * returns null for an absent extra.
     */
    private String email, lastname, firstname;
    private EditText emailET, firstNameET, lastNameET;
    private Button doneButton;

    ////////////////////////////////////////////////////////////////////////////////////////////////
                                    //////////////  ACTIVITY LIFECYCLE /////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public TicketsTransferAddRecipientActivity() {
        email = "";
        lastname = "";
        firstname = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState)
    {
        setContentView(R.layout.tm_activity_add_recipient);
        setToolbar(findViewById(R.id.tool_bar));
        // initUI attaches the text watchers before the setText calls below. Each setText therefore
        // fires onTextChanged, and the done button state matches the prefilled values.
        initUI();

        firstname = getIntent().getStringExtra(BUNDLE_KEY_FIRST_NAME);
        lastname = getIntent().getStringExtra(BUNDLE_KEY_LAST_NAME);
        email = getIntent().getStringExtra(BUNDLE_KEY_EMAIL);

        Timber.i("TicketsTransferActivity.onCreated() - onCreated() firstname: " + firstname);
        Timber.i("TicketsTransferActivity.onCreated() - onCreated() lastname: " + lastname);
        Timber.i("TicketsTransferActivity.onCreated() - onCreated() email: " + email);

        getFirstNameEditText().setText(firstname);
        getLastNameEditText().setText(lastname);
        getEmailEditText().setText(email);

        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window gains focus.
        // showSoftInput also requests it for the first name field directly.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // force the keyboard to show
        InputMethodManager mgr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(getFirstNameEditText(), 0);

        setTitle(getString(R.string.tm_add_recipient_text));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed to onBackPressed, which sets no result in this class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Left empty; this screen starts no request that would need cancelling.
     */
    @Override
    protected void cancelRequest()
    {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
                                //////////////  UI LIFECYCLE /////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initUI()
    {
        // Each getter is called for its side effect: it finds the view once and attaches this
        // activity as its click listener or text watcher.
        getDoneButton();
        getLastNameEditText();
        getFirstNameEditText();
        getEmailEditText();
    }

    @Override
    public void onClick(final View view)
    {
        if (view == getDoneButton())
        {
            Timber.i("TicketsTransferActivity.onClick() - getDoneButton()");

            // The fields are reread here rather than trusted from onTextChanged, so validation
            // uses the text as it is when done is pressed.
            lastname = getLastNameEditText().getText().toString();
            firstname = getFirstNameEditText().getText().toString();
            email = getEmailEditText().getText().toString();

            // Checks run in order: first name, last name, then email, and only the first failure
            // is shown. With an empty first name and a malformed email, only the first-name toast
            // appears.
            if (TmUtil.isEmpty(firstname))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.tm_transfer_add_recipient_invalid_first_name), Toast.LENGTH_SHORT).show();
            }
            else if (TmUtil.isEmpty(lastname))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.tm_transfer_add_recipient_invalid_last_name), Toast.LENGTH_SHORT).show();
            }
            else if (TmUtil.isEmpty(email) || !Utils.isValidEmailAddress(email))
            {
                Toast.makeText(getApplicationContext(), getString(R.string.tm_transfer_add_recipient_invalid_email), Toast.LENGTH_SHORT).show();
            }
            else {
                //hide the keyboard before leaving the screen
                hideKeyboard();
                final Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_KEY_FIRST_NAME, firstname);
                bundle.putString(BUNDLE_KEY_LAST_NAME, lastname);
                bundle.putString(BUNDLE_KEY_EMAIL, email);

                final Intent intent = new Intent();
                intent.putExtras(bundle);
                // Uses the project's ActivityResultCode.RESULT_CODE_OK constant, so the caller has
                // to compare against that value.
                setResult(ActivityResultCode.RESULT_CODE_OK, intent);
                finish();
            }
        }
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to pass, and the keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////////
    public Button getDoneButton() {
        if (doneButton == null) {
            doneButton = (Button) findViewById(R.id.button_done);
            doneButton.setOnClickListener(this);
        }
        return doneButton;
    }

    public EditText getFirstNameEditText() {
        if (firstNameET == null) {
            firstNameET = (EditText) findViewById(R.id.tm_edittext_firstname);
            // One watcher instance serves all three fields, which is why onTextChanged rereads
            // every field instead of using its CharSequence argument.
            firstNameET.addTextChangedListener(this);
        }
        return firstNameET;
    }

    public EditText getLastNameEditText() {
        if (lastNameET == null) {
            lastNameET = (EditText) findViewById(R.id.tm_edittext_lastname);
            lastNameET.addTextChangedListener(this);
        }
        return lastNameET;
    }

    public EditText getEmailEditText() {
        if (emailET == null) {
            emailET = (EditText) findViewById(R.id.tm_edittext_email);
            emailET.addTextChangedListener(this);
        }
        return emailET;
    }

    public void enabledTransferTicket(boolean enable)
    {
        if (enable)
        {
            // The button's colour and its enabled state are changed together, so grey always means
            // it cannot be pressed.
            getDoneButton().setBackgroundColor(getResources().getColor(R.color.tm_adu_green));
        }
        else
        {
            getDoneButton().setBackgroundColor(getResources().getColor(R.color.tm_rebrand_deactive_grey));
        }
        getDoneButton().setEnabled(enable);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        /*no - op*/
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // These rules are the same as the checks in onClick. An enabled button therefore means
        // onClick's checks passed for the text as of the last edit.
        lastname = getLastNameEditText().getText().toString();
        firstname = getFirstNameEditText().getText().toString();
        email = getEmailEditText().getText().toString();

        if (TmUtil.isEmpty(lastname)
                || TmUtil.isEmpty(firstname)
                || TmUtil.isEmpty(email)
                || !Utils.isValidEmailAddress(email)) {
            enabledTransferTicket(false);
        }else {
            enabledTransferTicket(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
