/*
 * Runs the screen where a user asks for a password-reset email, acting as the passive view of a
 * Mosby MVP pair whose presenter comes from createPresenter. Every change to the email field is
 * sent to the presenter, which calls back the enable/disable and show/hide methods for the send
 * and clear buttons. Tapping send, or the keyboard Done action while send is clickable, passes the
 * current text to requestPwReset. The loading, success, network, offline and error-code dialog
 * methods are the view callbacks through which outcomes come back. When opened from the cart flow,
 * the lifecycle callbacks broadcast pause, finish, resume and resumed actions locally, and a
 * stored abandoned-cart flag makes the screen close itself and the activities below it.
 */
package com.dranotix.mobile.android.library.checkout.mvp.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.views.AlertDialogBox;
import com.dranotix.android.shared.views.ProgressShield;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.activity.TmActivityResultCode;
import com.dranotix.mobile.android.library.checkout.cart.TmCartActivityAction;
import com.dranotix.mobile.android.library.checkout.databinding.RequestPasswordResetBinding;
import com.dranotix.mobile.android.library.checkout.delegate.RequestPasswordTrackingDelegate;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.RequestPasswordResetPresenter;
import com.dranotix.mobile.android.library.checkout.mvp.presenter.RequestPasswordResetPresenterImpl;

public class RequestPasswordResetActivity extends MvpActivity<RequestPasswordResetView, RequestPasswordResetPresenter> implements RequestPasswordResetView, View.OnClickListener, DialogInterface.OnClickListener {

    /**
     * Generated binding for the request_password_reset layout; every view this class touches
     * (toolbar, email field, send and clear buttons) is reached through it.
     */
    private RequestPasswordResetBinding binding;

    /**
     * Dialog id passed to showDialog; onCreateDialog maps it to the single cached ProgressShield.
     */
    private static final int PROGRESS_SHIELD_DIALOG = 1;
    /**
     * Alpha for the dimmed send button; the enable value 1 is widened to 1.0f by setAlpha, which
     * is full opacity.
     */
    private static final float DISABLE_SEND_EMAIL_BUTTON = 0.2f;
    private static final int ENABLE_SEND_EMAIL_BUTTON = 1;

    /**
     * Error codes compared by string equality in showSendTempPasswordErrorDialog; each selects a
     * message, and a code matching none of them shows no dialog.
     */
    final private String ACCOUNT_NOT_FOUND = "40171";
    final private String PASSWORD_HAS_BEEN_REQUESTED = "40172";
    final private String CREATE_SESSION_INVALID_REQUEST = "231001";
    final private String CREATE_SESSION_ACCOUNT_NOT_FOUND = "231003";
    final private String CREATE_SESSION_ACCOUNT_LOCKED = "231004";
    final private String CREATE_SESSION_ERROR = "231005";
    private Toolbar toolbar;
    /**
     * Set once in onCreate from the STARTED_FROM_CART extra and checked in onPause, onResume and
     * onPostResume before any cart broadcast.
     */
    private boolean startedFromCartFlow;
    /**
     * Created lazily by getProgressShield and reused, so showLoading and hideLoading act on the
     * same dialog object.
     */
    protected ProgressShield dialog;
    private DialogInterface.OnClickListener dialogBackListener;

    @NonNull
    @Override
    public RequestPasswordResetPresenter createPresenter() {
        return new RequestPasswordResetPresenterImpl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh instance the binding is null, so the layout is inflated and set as the
        // content view here.
        if (binding == null) {
            binding = DataBindingUtil.setContentView(this, R.layout.request_password_reset);
        }

        // Order matters: the toolbar must be the support action bar before setCustomActionBarView
        // can fetch it, and the custom view must exist before setCustomViewTitle looks up its
        // title.
        setToolbar((Toolbar) binding.toolBar);
        setCustomActionBarView();
        setCustomViewTitle(getString(R.string.tm_password_reset));

        final Bundle bundle = getIntent().getExtras();
        // getBoolean returns false when the key is absent, so a launch without this extra is
        // treated as outside the cart flow.
        startedFromCartFlow = bundle.getBoolean("STARTED_FROM_CART");

        initUI(bundle);
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    protected void setCustomActionBarView() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent and installed as the action bar's custom view; the
            // standard title is then hidden so only this view's title text shows.
            final View customActionBarView = inflater.inflate(R.layout.tm_toolbar_title_view, null);
            actionBar.setCustomView(customActionBarView);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Sets the title text of the custom action bar view
     *
     * @param actionBarTitle String
     */
    protected void setCustomViewTitle(String actionBarTitle) {

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            final View view = actionBar.getCustomView();
            if (view != null) {
                // Expects the custom view to contain R.id.title; when no custom view is set, the
                // title is skipped.
                final TextView title = view.findViewById(R.id.title);
                title.setText(actionBarTitle);
            }
        }
    }

    @Override
    public void setTitle(final CharSequence title) {
        // Sets the standard action bar title, which setCustomActionBarView has hidden; visible
        // title text goes through setCustomViewTitle.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void initUI(final Bundle bundle) {
        binding.sendEmailButton.setOnClickListener(this);
        String userName = bundle.getString("BUNDLE_KEY_USERNAME");

        // The TextWatcher is attached only after this block, so setText here would not reach the
        // presenter; the explicit call lets it set button states for the prefilled name, and the
        // cursor is placed at the end of the text.
        if (!TmUtil.isEmpty(userName)) {
            presenter.handleEmailIdTextChanged(userName);
            binding.emailField.setText(userName);
            binding.emailField.setSelection(userName.length());
        }

        binding.emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text on every edit, including the clear() from the clear
                // button, so the presenter sees an empty string after clearing.
                presenter.handleEmailIdTextChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        binding.emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done submits only while the send button is clickable, the same flag
                // enable/disableSendEmailButton toggle, so the keyboard path follows the button
                // state; returning false lets the default editor action run.
                if (actionId == EditorInfo.IME_ACTION_DONE && binding.sendEmailButton.isClickable()) {
                    presenter.requestPwReset(binding.emailField.getText().toString());
                    return true;
                }

                return false;
            }
        });

        binding.clearButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow closes the screen with the same slide animation as the back button.
                finishActivity();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (startedFromCartFlow) {
            // In the cart flow, listeners learn whether this pause is the activity finishing or
            // just pausing; LocalBroadcastManager delivers the intent only within the app process.
            TmCartActivityAction action = (isFinishing()) ?
                    TmCartActivityAction.CART_ACTIVITY_FINISHING : TmCartActivityAction.CART_ACTIVITY_PAUSING;
            Intent intent = new Intent(action.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Page views are tracked on every resume, not only after creation.
        RequestPasswordTrackingDelegate
                .getInstance()
                .trackRequestPasswordPageView();

        if (startedFromCartFlow) {
            // The abandoned-cart flag is read first, the resuming broadcast is still sent, and
            // only then does a set flag make the screen set RESULT_CODE_USER_LEFT_CART and call
            // finishAffinity, closing this activity and those below it in the task that share its
            // affinity.
            boolean userAbandonedCart = CheckoutPreference.getUserAbandonedCart(this);

            Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

            if (userAbandonedCart) {
                setResult(TmActivityResultCode.RESULT_CODE_USER_LEFT_CART);
                finishAffinity();
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (startedFromCartFlow) {
            // Sent after onResume has completed, separate from the RESUMING broadcast sent inside
            // onResume.
            Intent intent = new Intent(TmCartActivityAction.CART_ACTIVITY_RESUMED.toString());
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }
    }

    private void finishActivity() {
        finish();
        // The transition is overridden right after finish so the closing uses the
        // slide-left/slide-right animation.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The pending reset request is cancelled on every stop, including when another screen
        // covers this one, not only when finishing.
        presenter.cancelRequestPasswordResetRequest();
    }

    @Override
    public void onClick(final View view) {
        // Both buttons are registered in initUI; clearing the Editable fires the TextWatcher, so
        // the presenter updates button states for an empty field.
        if (view == binding.sendEmailButton) {
            presenter.requestPwReset(binding.emailField.getText().toString());
        } else if (view == binding.clearButton) {
            binding.emailField.getText().clear();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Shared listener passed as this to the notification dialogs: positive only dismisses,
        // negative closes the screen, and any other button is ignored.
        switch (i) {
            case DialogInterface.BUTTON_POSITIVE:
                dialogInterface.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                finishActivity();
                break;
            default:
                break;
        }
    }


    @Override
    public void showLoading() {
        // Goes through the activity-managed dialog id, which onCreateDialog resolves to
        // getProgressShield.
        showDialog(PROGRESS_SHIELD_DIALOG);
    }

    @Override
    public void hideLoading() {
        // Dismisses through getProgressShield, so a call before any showLoading creates the shield
        // and dismisses it without it having been shown.
        getProgressShield().dismiss();
    }

    protected ProgressShield getProgressShield() {
        if (dialog == null) {
            dialog = new ProgressShield(this, getDialogBackListener());
        }
        return dialog;
    }

    /**
     * back button listener while showing progress shield dialog
     */
    private DialogInterface.OnClickListener getDialogBackListener() {
        if (dialogBackListener == null) {
            dialogBackListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Back while loading hides the shield first, then takes the normal back path
                    // with its slide animation.
                    hideLoading();
                    onBackPressed();
                }
            };
        }
        return dialogBackListener;
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        switch (id) {
            case PROGRESS_SHIELD_DIALOG:
                // Returns the cached shield, so the dialog the platform shows is the same one
                // hideLoading dismisses.
                return getProgressShield();
        }
        // Any other id goes to the single-argument overload, which does not receive args.
        return super.onCreateDialog(id);
    }

    @Override
    public void showSuccessfulEmailSentDialog() {
        AlertDialog emailSentDialog = AlertDialogBox.createNotificationDialogWithNegativeButton
                (this, getString(R.string.tm_password_reset_link_sent_message),
                        getString(R.string.tm_password_reset_title), this);

        // Any dismissal of the success dialog closes the screen, not only its negative button.
        emailSentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finishActivity();
            }
        });

        // Focus leaves the email field before the dialog is shown.
        binding.emailField.clearFocus();
        emailSentDialog.show();
    }

    @Override
    public void showRequestPasswordErrorDialog() {
        AlertDialog invalidEmailError = AlertDialogBox.createNotificationDialog
                (this, getString(R.string.tm_account_not_found),
                        getString(R.string.tm_account_not_found_title), this);
        // Shown only when AlertDialogBox returned a dialog.
        if (invalidEmailError != null) {
            invalidEmailError.show();
        }
    }

    @Override
    public void showNetworkFailureDialog() {
        AlertDialog networkError = AlertDialogBox.createNotificationDialog
                (this, getString(R.string.tm_create_session_error),
                        getString(R.string.tm_dialog_box_title_sorry), this);
        if (networkError != null) {
            networkError.show();
        }
    }

    @Override
    public void showOfflineModeDialog() {
        // First listener only dismisses; second sets RESULT_CODE_OFFLINE_MY_ORDERS, dismisses and
        // finishes without the slide animation used by finishActivity.
        AlertDialog offlineModeDialog = AlertDialogBox.adu_offlineMode_NotOnMyOrders_Dialog
                (this,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setResult(TmActivityResultCode.RESULT_CODE_OFFLINE_MY_ORDERS);
                                dialog.dismiss();
                                finish();
                            }
                        });

        offlineModeDialog.show();
    }

    @Override
    public void showSendTempPasswordErrorDialog(String errorCode) {

        //get the trigger for failure handling
        if (errorCode.equals(ACCOUNT_NOT_FOUND)) {
            // errorCode must be non-null, since equals is called on it; this branch reuses the
            // strings of showRequestPasswordErrorDialog.
            AlertDialog accountNotFoundError = AlertDialogBox.createNotificationDialog
                    (this, getString(R.string.tm_account_not_found),
                            getString(R.string.tm_account_not_found_title), this);
            if (accountNotFoundError != null) {
                accountNotFoundError.show();
            }
        } else if (errorCode.equals(CREATE_SESSION_ACCOUNT_NOT_FOUND)) {
            // Same title as the branch above, but with the create-session account-not-found
            // message.
            AlertDialog accountNotFoundError = AlertDialogBox.createNotificationDialog
                    (this, getString(R.string.tm_create_session_account_not_found),
                            getString(R.string.tm_account_not_found_title), this);
            if (accountNotFoundError != null) {
                accountNotFoundError.show();
            }
        } else if (errorCode.equals(CREATE_SESSION_ACCOUNT_LOCKED)) {
            // Account-locked and the two later create-session codes share the sorry title and
            // differ only in message.
            AlertDialog accountLockedError = AlertDialogBox.createNotificationDialog
                    (this, getString(R.string.tm_create_session_account_locked),
                            getString(R.string.tm_dialog_box_title_sorry), this);
            if (accountLockedError != null) {
                accountLockedError.show();
            }
        } else if (errorCode.equals(CREATE_SESSION_ERROR)) {
            AlertDialog createSessionError = AlertDialogBox.createNotificationDialog
                    (this, getString(R.string.tm_create_session_error),
                            getString(R.string.tm_dialog_box_title_sorry), this);
            if (createSessionError != null) {
                createSessionError.show();
            }
        } else if (errorCode.equals(CREATE_SESSION_INVALID_REQUEST)) {
            AlertDialog invalidRequestError = AlertDialogBox.createNotificationDialog
                    (this, getString(R.string.tm_create_session_invalid_request),
                            getString(R.string.tm_dialog_box_title_sorry), this);
            if (invalidRequestError != null) {
                invalidRequestError.show();
            }
        } else if (errorCode.equals(PASSWORD_HAS_BEEN_REQUESTED)) {
            // Built like the success dialog: it has a negative button, and its dismiss listener
            // closes the screen, so a repeated request ends the flow.
            AlertDialog multipleRequestSent = AlertDialogBox.createNotificationDialogWithNegativeButton
                    (this, getString(R.string.tm_multiple_reset_password_request),
                            getString(R.string.tm_password_reset_title), this);

            multipleRequestSent.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finishActivity();
                }
            });

            if (multipleRequestSent != null) {
                binding.emailField.clearFocus();
                multipleRequestSent.show();
            }
        }
    }

    @Override
    public void enableSendEmailButton() {
        // Clickable is also what the Done key checks, so this re-enables both submit paths; alpha
        // 1 restores full opacity.
        binding.sendEmailButton.setClickable(true);
        binding.sendEmailButton.setAlpha(ENABLE_SEND_EMAIL_BUTTON);
    }

    @Override
    public void disableSendEmailButton() {
        // The click listener stays registered, but an unclickable button ignores taps and Done is
        // refused; alpha drops to 0.2.
        binding.sendEmailButton.setClickable(false);
        binding.sendEmailButton.setAlpha(DISABLE_SEND_EMAIL_BUTTON);
    }

    @Override
    public void showClearButton() {
        binding.clearButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClearButton() {
        // GONE also removes the clear button from layout, unlike INVISIBLE.
        binding.clearButton.setVisibility(View.GONE);
    }
}
