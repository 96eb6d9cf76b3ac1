/*
 * Shows the captcha carried by the launching intent, takes the typed answer and sends it to the
 * cart manager for verification. Submitting from the keyboard action or the submit button does
 * four things: it stores the answer on the captcha, registers this activity as a cart progress
 * listener, calls verifyCaptcha and shows the shield. captchaVerified later hides the shield and
 * either closes with an OK result or shows an error dialog. A refresh restarts the ticket search
 * and disables the refresh link until displayCaptcha, onCartProcessingError or onResume enables it
 * again. The listener is added in onResume and on submit, and removed in onPause and
 * finish(boolean).
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.imagecache.PicassoImageView;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgressListener;

import timber.log.Timber;

public class TmCaptchaActivity extends TmAbstractActivity implements View.OnClickListener, TmCartProgressListener,  TextView.OnEditorActionListener {

    /**
     * Error code that showErrorDialog parses from a DataOperationException; a match means the
     * answer was wrong and a new captcha is requested.
     */
    public static final int ERROR_CODE_INCORRECT_CAPTCHA = 10031;

    /**
     * Set from the intent in initUI and replaced by each captcha passed to loadCaptcha; the submit
     * paths write the answer into it before verification.
     */
    private Captcha captcha = null;

    private TextView textView = null;
    private TextView textViewRefresh = null;
    private View submitButton = null;
    private View cancelButton = null;
    private PicassoImageView imageView;
    /**
     * Tap id of the event the captcha was opened for; onResume compares it with the current
     * checkout event.
     */
    private String eventTapId = "";

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_captcha);
        setToolbar(findViewById(R.id.tool_bar));
        // initUI must run before loadCaptcha because it reads the captcha from the intent into the
        // field that loadCaptcha receives two lines below.
        initUI();
        // Called for its side effect: the first call finds the refresh link and attaches the click
        // listener.
        getRefreshTextView();
        loadCaptcha( captcha );

        // The keyboard is requested open so the answer can be typed at once; showSoftInput below
        // asks for it on the answer field.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );

        InputMethodManager mgr = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE );
        mgr.showSoftInput( textView, 0 );
    }

    public void initUI() {
        // Set the title
        setCustomActionBarTitle(getString(R.string.tm_captcha_page_title));

        submitButton = findViewById(R.id.captcha_submit_btn);
        submitButton.setOnClickListener(this);
        textView = (TextView) findViewById(R.id.captcha_text);

        Intent intent = getIntent();
        // Holds null when the extra is absent; loadCaptcha then skips the image load and tracking.
        captcha = (Captcha)intent.getSerializableExtra("CAPTCHA");
        eventTapId = intent.getStringExtra("BUNDLE_KEY_EVENT_ID");

        textView.setOnEditorActionListener(this);
        textView.setFocusable(true);
        textView.requestFocus();
        // This replaces the field's whole input type with the no-suggestions flag alone.
        textView.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Like getRefreshTextView, called to attach the cancel button's click listener on first
        // lookup.
        getCancel();

    }

    public PicassoImageView getCaptchaImageview() {
        // The view is looked up and configured once; later calls return the same instance.
        if (imageView == null) {
            imageView = (PicassoImageView) findViewById(R.id.picassoimageview);
            imageView.setMaximumWidth(90.0);
            imageView.cacheImage(false);
            imageView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.skipDefaultFetchingImage(true);
        }
        return imageView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if( item.getItemId() == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void loadCaptcha( final Captcha captcha ) {
    	// The field is replaced even with null, so a later submit uses whatever captcha was last
    	// passed in.
    	this.captcha = captcha;
    	
        if ( captcha != null ) {
            getCaptchaImageview().loadImage(captcha.getUrl());
           
            // Tracking runs on every non-null load, so each refreshed captcha is counted again.
            trackReCaptchaV1();
        }
    }

    public View getCancel() {
        // Lazy initialization.
        if ( cancelButton == null ) {
            cancelButton = findViewById(R.id.captcha_cancel_btn);
            cancelButton.setOnClickListener(this);
        }
        return cancelButton;
    }

    public TextView getRefreshTextView() {
        // Lazy initialization.
        if ( textViewRefresh == null ) {
            textViewRefresh = (TextView) findViewById(R.id.captcha_textview_refresh);
            textViewRefresh.setOnClickListener( this );
        }
        return textViewRefresh;
    }

    private void hideKeyboardFromTextView() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(),0);
    }

    private String getTextViewString() {
        CharSequence text = textView.getText();
        // Guards against getText returning null; callers then test the result with TmUtil.isEmpty.
        if ( text == null ) // Defensive
            return null;
        return text.toString();
    }

    @Override
    public boolean onEditorAction(TextView textV, int actionId, KeyEvent event) {
        // Any action id from the answer field submits, so Done, Go or Enter all start
        // verification.
        if( (textV.getId() == textView.getId()) ) {
            hideKeyboardFromTextView();

            String text = getTextViewString();
            // An empty answer starts nothing, but the event is still consumed below.
            if(!TmUtil.isEmpty(text)) {
                // Cleared before verification so a retry after a wrong answer starts from an empty
                // field.
                textView.setText(""); // Clear text now
                Timber.d("captcha onClick() OK from VirtualKeyboard, text = " + text);

                captcha.setSolution(text);
                // Registered before verifyCaptcha so the captchaVerified callback can reach this
                // activity.
                CheckoutFactory.addCartProgressListener(this);

                CheckoutFactory.getCartManager().verifyCaptcha(captcha);
                showShield();
            }
        }

        return true; // To Indicate we have consumed the event, and we don’t want the call to propagate.
    }

    @Override
    public void onClick( View v ) {
        // The submit button is matched by id, while cancel and refresh are matched by identity
        // through their lazy getters.
        if ( v.getId() == submitButton.getId() ) {
            String text = getTextViewString();
            if( !TmUtil.isEmpty(text) ) {
                Timber.d("captcha onClick() ok button was clicked, text = " + text );
                captcha.setSolution( text );
                CheckoutFactory.addCartProgressListener(this);
                Timber.d("captcha onClick() TmCaptchaActivity is listening to TmCartManager");
                CheckoutFactory.getCartManager().verifyCaptcha( captcha );
                Timber.d("captcha onClick() about to show shield");
                hideKeyboardFromTextView();
                showShield();
            }
        }
        else if ( v == getCancel() ) {
            // Closes with RESULT_CODE_FAIL after removing the cart listener.
            finish(false);
        }
        else if ( v == getRefreshTextView() ) {
            Timber.d("captcha onClick() 'try again' button was clicked");
            refreshCaptcha();
        }
    }

    public void refreshCaptcha() {
        textView.setText(""); // Clear text now
        // A disabled link ignores taps, so only one search runs at a time; displayCaptcha,
        // onCartProcessingError and onResume enable it again.
        getRefreshTextView().setEnabled( false );
        Timber.d("refreshCaptcha about to call startTicketReservation()");
        // In the shown code, a new captcha reaches this screen only through displayCaptcha.
        CheckoutFactory.startTicketSearch(true);
    }

    public AlertDialog showErrorDialog( Throwable cause ) {
        // Becomes true only for the incorrect-captcha code, which selects the dialog button that
        // keeps the screen open.
        boolean bCaptchaErrorCode = false;
        // An incorrect captcha answer gets a fresh captcha.
        if( cause instanceof DataOperationException ) {
            int err = -1;
            DataOperationException ex = (DataOperationException) cause;
            try {
                // Example: code "10031" parses to ERROR_CODE_INCORRECT_CAPTCHA, so a new captcha
                // is requested before the dialog is shown; a null or non-numeric code throws, the
                // exception is ignored and err stays -1, so the dialog's button closes the
                // activity instead.
                err = Integer.parseInt( ex.getErrorCode() );
            }
            catch( Exception doesntMatter ) {
            }
            if( err != -1 ) {
                switch (err) {
                    case ERROR_CODE_INCORRECT_CAPTCHA:
                        bCaptchaErrorCode = true;
                        refreshCaptcha();
                        break;
                }
            }
        }

        // Other errors get a button that finishes with a failure result; a wrong answer gets one
        // that only clears the field.
        DialogInterface.OnClickListener listener =
                !bCaptchaErrorCode ? getDialogOnClickListener() : getDialogOnClickListenerRefreshCaptcha();

		return AlertDialogBox.createErrorDialog( this, getString(R.string.tm_invalid_captcha_title), cause, listener );
	}

    public DialogInterface.OnClickListener getDialogOnClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish( false );
            }
        };
    }

    public DialogInterface.OnClickListener getDialogOnClickListenerRefreshCaptcha() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                textView.setText("");
            }
        };
    }

    // Interface TmCartProgressListener
    @Override
    public void setProgress(TmCartProgress progress) {
        // We don't care about whatever TmCartProgress portion we have received so ignore.
    }

    /**
     * Skipped when the shared toolkit has no tracker.
     */
    private void trackReCaptchaV1() {
        Tracker tracker = SharedToolkit.getTracker();
        if (tracker != null) {
            tracker.trackCaptchaV1(getTrackerParams());
        }
    }

    @Override
    public void displayCaptcha( Captcha captcha ) {
        // Loads the new captcha image, enables the refresh link again and returns focus to the
        // answer field.
        Timber.d("CaptchaFragment.displayCaptcha(), captcha=" + captcha );
        loadCaptcha( captcha );
        getRefreshTextView().setEnabled(true);

        textView.setFocusable(true);
        textView.requestFocus();
    }

    @Override
	public void captchaNotRequired() {
	}

	@Override
	public void captchaVerified(boolean isSuccess, Throwable cause) {
        // The shield shown on submit is hidden before either outcome is handled.
        dismissShield();

		if ( isSuccess ) {
            finish( true );
        }
		else {
            // On a wrong answer, showErrorDialog has already started a refresh by the time this
            // dialog appears.
            AlertDialog dialog = showErrorDialog(cause);
            dialog.show();
		}
	}
	
	@Override
	public void onCartProcessingError(Throwable cause) {
        Timber.d("CaptchaFragment.onCartProcessingError(), throwable=" + cause );
        // Enabled again so a refresh can be retried after a cart error.
        getRefreshTextView().setEnabled(true);
	}
	
	@Override
	public void polling() {
	}
	
	@Override
	public void noDeliveryOptionsFound() {
	}
	
	@Override
	public void noTicketsFound() {
	}
	
	@Override
	public void priceChanged(double newPrice, double oldPrice, String currencyCode,
			boolean showChanged) {
	}
	
	@Override
	public void upsellsUpdated() {
	}
	
	@Override
	public void userRestricted(Throwable cause) {
	}
	
	@Override
	public void badPromotionCode(Throwable cause) {
	}
	
	@Override
	public void orderRemediation(Throwable cause) {
	}
	
	@Override
	public void paymentMethodUpdateComplete(boolean isSuccess, PaymentMethod paymentMethod, Throwable cause) {
	}
	
	@Override
	public void paymentRejected(Throwable cause) {
	}
	
	@Override
	public void paymentRemoved(Throwable cause) {
	}
	
	@Override
	public void displayInsurance( Insurance insurance ) {
	}
	
	@Override
	public void displayCaptchaV2( CaptchaV2 captchaV2 ) {
	}

	@Override
	public void captchaV2NotRequired() {
	}
	
	@Override
	protected void onPause() {
		// Removed so cart callbacks are not delivered while paused; onResume adds it back.
		CheckoutFactory.removeCartProgressListener(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		Event event = CheckoutFactory.getEvent();

        // Example: opened for tap id A while CheckoutFactory now holds event B, so the screen
        // closes with an OK result; an empty stored id or no current event skips this check.
        if (!TmUtil.isEmpty(eventTapId) && event != null && !eventTapId.equals(event.getTapId())) { // Checkout now belongs to a different event
            finish( true );
            return;
        }

		// Any refresh link disabled before the pause is enabled again here.
		getRefreshTextView().setEnabled(true);
		CheckoutFactory.addCartProgressListener(this);
	}

    @Override
    protected void cancelRequest() {
        // Do nothing
    }

    public void finish( boolean isSuccess ) {
        // Unregisters before finishing so no cart callback reaches a closing activity.
        CheckoutFactory.removeCartProgressListener(this);

        if ( isSuccess )
            setResult(TmActivityResultCode.RESULT_CODE_OK);
        else
            setResult(TmActivityResultCode.RESULT_CODE_FAIL);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected TrackerParams getTrackerParams() {
        // With no current event, the params are returned empty.
        TrackerParams trackerParams = new TrackerParams();
        Event event = CheckoutFactory.getEvent();
        if (event != null) {
            trackerParams.setEventParam(event);
            trackerParams.setVenueParam(event.getVenue());
            trackerParams.setArtistParam(event.getHeadlinerArtist());
        }

        return trackerParams;
    }
}
