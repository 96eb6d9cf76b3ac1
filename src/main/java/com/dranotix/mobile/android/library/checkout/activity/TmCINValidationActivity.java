/*
 * Screen that collects a security code in a text field and returns it to the caller. Either the
 * keyboard's editor action or the continue button hides the keyboard, reads the text, clears the
 * field and calls submit. submit puts the code in the result Intent under "BUNDLE_KEY_CINN" with
 * RESULT_OK, logs a VerifySecurityCodeParams event and finishes. An optional card image resource
 * id comes in through the launching Intent, and views are looked up lazily by getters that also
 * attach their listeners.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.tracking.VerifySecurityCodeParams;
import com.dranotix.mobile.android.library.checkout.R;

import timber.log.Timber;

/**
 * Screen where we ask the user to fill in the CIN number
 */

public class TmCINValidationActivity extends AbstractCartActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Bound lazily in getEtvCIN, which also registers this activity as its editor-action listener,
     * so use the getter rather than the field.
     */
    private EditText etvCIN;
    private View okButton = null;
    ImageView img;

    // region activity lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_cin_validation);
        setToolbar(findViewById(R.id.tool_bar));
        initUI();
        Timber.i("onCreated()");
    }

    public void initUI() {

        setTitle(R.string.tm_security_code_lower_case);
        // -1 is the default when the extra is absent, and only a positive resource id replaces the
        // layout's image.
        int creditcardImage = getIntent().getIntExtra("BUNDLE_KEY_CREDIT_CARD_IMAGE", -1);
        if (creditcardImage > 0) {
            getImageView().setImageResource(creditcardImage);
        }


        // Called only so the button gets bound and its click listener attached; the return value
        // is not needed.
        getOk();

        getEtvCIN();
        getEtvCIN().setFocusable(true);
        getEtvCIN().requestFocus();

        // Together with the focus request above, this asks for the soft keyboard to be shown when
        // the window opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public EditText getEtvCIN() {
        if (etvCIN == null) {
            etvCIN = ((EditText) findViewById(R.id.cinvalidation_etv));
            etvCIN.setOnEditorActionListener(this);
        }
        return etvCIN;
    }

    public View getOk() {
        if (okButton == null) {
            okButton = findViewById(R.id.tm_continue_button);
            okButton.setOnClickListener(this);
        }
        return okButton;
    }

    public void onResume() {
        super.onResume();
        // A page view is tracked only when a tracker exists and the device is connected.
        if (SharedToolkit.getTracker() != null && SharedToolkit.isConnected(getApplicationContext())) {
            SharedToolkit.getTracker().pageViewed(TmCINValidationActivity.this.getClass(), getTrackerParams());
        }
    }

    // endregion
    // region event listeners


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The action id is not checked, so any editor action from the code field submits;
        // returning true marks the action as consumed.
        if (v == getEtvCIN()) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getEtvCIN().getWindowToken(), 0);
            // Unlike onClick, nothing is submitted when the editable text is null, and false is
            // returned.
            if (getEtvCIN().getEditableText() != null) {
                String secCode = getEtvCIN().getEditableText().toString();
                getEtvCIN().setText("");
                submit(secCode);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v == getOk()) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getEtvCIN().getWindowToken(), 0);
            // Starts empty, so a button press submits even when there is no editable text.
            String secCode = "";
            if (getEtvCIN().getEditableText() != null) {
                secCode = getEtvCIN().getEditableText().toString();
                getEtvCIN().setText("");
            }
            submit(secCode);
        }
    }

    // endregion
    // region helpers

    public ImageView getImageView() {
        if (img == null)
            img = (ImageView) findViewById(R.id.credit_card_image);
        return img;
    }


    /**
     * Timer expiry shows the inherited expired-timer dialog instead of finishing at once.
     */
    public void onExpired() {
        showExpiredTimerDialog();
    }

    /**
     * RESULT_OK here is the platform constant, not TmActivityResultCode.RESULT_CODE_OK, so callers
     * must compare against Activity.RESULT_OK.
     */
    public void submit(String code) {
        Timber.d("submit()");
        Intent data = new Intent();
        data.putExtra("BUNDLE_KEY_CINN", code);
        setResult(RESULT_OK, data);
        SharedToolkit.getEventTracker().logEvent(new VerifySecurityCodeParams());
        finish();
    }

    // endregion

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller gets the platform default
        // RESULT_CANCELED and no code.
        finish();
    }

}
