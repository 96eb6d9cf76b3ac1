/*
 * Shows a screen where the user enters a verification code, submits it or asks for a new one, and
 * returns RESULT_OK or RESULT_CANCELED to its caller. The activity only renders. Clicks go to a
 * VerificationCodePresenter, which calls back into setSubmitButtonState, setResendButtonState,
 * setEnterCodeTitle, showError and finishWithSuccessResult. Typing is checked locally by a
 * TextWatcher that enables submit only at the configured code length. The presenter is attached in
 * onCreate and detached in onDestroy, and its callbacks check for a detached view before touching
 * these widgets.
 */
package com.dranotix.presencesdk.entrance;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.StateSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.base.TmxBaseActivity;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkTheme;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;

public class VerificationCodeActivity extends TmxBaseActivity implements View.OnClickListener {
    /**
     * Created fresh in every onCreate, so button states start at the presenter's defaults: resend
     * INITIAL_STATE and submit DISABLED_STATE.
     */
    private VerificationCodePresenter presenter;
    private TextView enterCodeTitle;
    private EditText verificationCodeEt;
    private FrameLayout resendCodeBtn;
    private TextView resendBtnText;
    private ProgressBar resendProgress;
    private FrameLayout submitBtn;
    private TextView submitBtnText;
    private ProgressBar submitProgress;
    /**
     * Exact number of characters the code must have before submit is enabled. It is read from an
     * integer resource.
     */
    private int verificationCodeLength;
    /**
     * When true, leaving through the toolbar home button asks for confirmation instead of
     * cancelling at once.
     */
    private boolean isPostingFlow;
    /**
     * Brand blue in the dark theme, otherwise the branding color. It tints the resend text, resend
     * spinner, tick icon and dialog buttons.
     */
    private int buttonTextColor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.presence_sdk_activity_verification_code);
        super.onCreate(savedInstanceState);
        isPostingFlow = getIntent().getBooleanExtra("is_posting_flow", false);
        verificationCodeLength = getResources().getInteger(R.integer.presence_sdk_verification_code_lenght);
        enterCodeTitle = (TextView) findViewById(R.id.presence_sdk_enter_code_title);
        verificationCodeEt = (EditText) findViewById(R.id.presence_sdk_verification_code);
        resendCodeBtn = (FrameLayout) findViewById(R.id.presence_sdk_resend_code_btn);
        resendBtnText = (TextView) findViewById(R.id.presence_sdk_resend_code_text);
        resendProgress = (ProgressBar) findViewById(R.id.presence_sdk_resend_code_progress);
        submitBtn = (FrameLayout) findViewById(R.id.presence_sdk_submit_btn);
        submitBtnText = (TextView) findViewById(R.id.presence_sdk_submit_btn_text);
        submitProgress = (ProgressBar) findViewById(R.id.presence_sdk_submit_progress);
        // The branding color fills the submit button's background. Text colors follow the theme:
        // dark uses brand blue, any other theme uses the branding color.
        int color = PresenceSdkBrandingColor.getBrandingColor(this);
        buttonTextColor = PresenceSdkThemeUtil.getTheme(this) == PresenceSdkTheme.DARK
                ? ContextCompat.getColor(this, R.color.presence_sdk_tm_brand_blue)
                : color;
        resendBtnText.setTextColor(buttonTextColor);
        changeColorOfSubmitBtn(color, PresenceSdkThemeUtil.getTheme(this));
        verificationCodeEt.addTextChangedListener(textWatcher);
        // The submit spinner shows over the filled button, so it uses the theme color rather than
        // buttonTextColor.
        submitProgress.getIndeterminateDrawable().setColorFilter(PresenceSdkThemeUtil.getTheme(this).getColor(), android.graphics.PorterDuff.Mode.MULTIPLY);
        resendProgress.getIndeterminateDrawable().setColorFilter(buttonTextColor, android.graphics.PorterDuff.Mode.MULTIPLY);

        submitBtn.setOnClickListener(this);
        resendCodeBtn.setOnClickListener(this);

        presenter = new VerificationCodePresenter(this);
        // Attaching triggers an immediate refresh that pushes the stored states and the email
        // title into the widgets. The views above must already be looked up by this point.
        presenter.onTakeView(this);
    }

    @Override
    protected Toolbar getToolbar() {
        return findViewById(R.id.presence_sdk_verification_code_toolbar);
    }

    /**
     * Recolors the submit button for its enabled and disabled states. The background must be a
     * StateListDrawable whose second child (index 1) is a GradientDrawable; any other layout makes
     * these casts fail.
     */
    void changeColorOfSubmitBtn(int color, PresenceSdkTheme theme) {
        StateListDrawable backBackground = (StateListDrawable) submitBtn.getBackground();
        DrawableContainer.DrawableContainerState containerState = (DrawableContainer.DrawableContainerState)
                backBackground.getConstantState();
        // Without a constant state the fill color is left as the layout defines it, but the text
        // colors are still set below.
        if (containerState != null) {
            GradientDrawable enableState = (GradientDrawable) containerState.getChildren()[1];
            enableState.setColor(color);
        }
        int enableColor = theme == PresenceSdkTheme.DARK
                ? ContextCompat.getColor(this, R.color.presence_sdk_tm_brand_blue)
                : theme.getColor();
        // A ColorStateList uses the first spec that matches. The not-enabled spec must come before
        // the wildcard, or disabled text would get enableColor.
        ColorStateList textColorList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_enabled},
                        StateSet.WILD_CARD
                },
                new int[]{
                        ContextCompat.getColor(this, R.color.presence_sdk_text_color_disabled),
                        enableColor
                }
        );
        submitBtnText.setTextColor(textColorList);
    }

    void setEnterCodeTitle(String email) {
        // The email is inserted into the format string of the title resource.
        enterCodeTitle.setText(getString(R.string.presence_sdk_verification_code_title, email));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            CommonUtils.hideKeyboard(this, verificationCodeEt);
            // Posting flow: a confirmation dialog decides whether to finish. Otherwise the screen
            // closes immediately with RESULT_CANCELED. The keyboard is hidden first in both cases.
            if (isPostingFlow) {
                showDialog();
            } else {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Enables the container and its label together, so the label's ColorStateList switches along
     * with the button background.
     */
    private void setSubmitEnabled(boolean enabled) {
        submitBtn.setEnabled(enabled);
        submitBtnText.setEnabled(enabled);
    }

    /**
     * Resend is blocked by making the container unclickable rather than disabled, so its
     * appearance stays the same apart from the text, tick and spinner.
     */
    void setResendButtonState(VerificationCodePresenter.ResendButtonState resendButtonState) {
        switch (resendButtonState) {
            case INITIAL_STATE:
                resendBtnText.setText(R.string.presence_sdk_resend_code);
                resendBtnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                resendProgress.setVisibility(View.GONE);
                resendCodeBtn.setClickable(true);
                break;
            case IN_PROGRESS:
                resendBtnText.setText(R.string.presence_sdk_resend_code);
                resendBtnText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                resendProgress.setVisibility(View.VISIBLE);
                resendCodeBtn.setClickable(false);
                break;
            // Shows the tick and "code sent" text. The presenter moves back to INITIAL_STATE after
            // its delay.
            case CODE_SENT:
                resendBtnText.setText(R.string.presence_sdk_code_sent);
                Drawable tick = ContextCompat.getDrawable(this, R.drawable.presence_sdk_ic_tick);
                // getDrawable may return null. setCompoundDrawablesWithIntrinsicBounds accepts a
                // null left drawable and then shows no icon.
                if (tick != null) {
                    DrawableCompat.setTint(tick, buttonTextColor);
                }
                resendBtnText.setCompoundDrawablesWithIntrinsicBounds(tick, null, null, null);
                resendProgress.setVisibility(View.GONE);
                resendCodeBtn.setClickable(false);
                break;
        }
    }

    /**
     * The enabled flag controls colors and setClickable controls clicks. IN_PROGRESS keeps the
     * enabled look behind the spinner while blocking clicks, so a code cannot be submitted twice.
     */
    void setSubmitButtonState(VerificationCodePresenter.SubmitButtonState submitButtonState) {
        switch (submitButtonState) {
            case IN_PROGRESS:
                submitBtnText.setVisibility(View.GONE);
                submitProgress.setVisibility(View.VISIBLE);
                setSubmitEnabled(true);
                submitBtn.setClickable(false);
                break;
            case ENABLED_STATE:
                submitBtnText.setVisibility(View.VISIBLE);
                submitProgress.setVisibility(View.GONE);
                setSubmitEnabled(true);
                submitBtn.setClickable(true);
                break;
            case DISABLED_STATE:
                submitBtnText.setVisibility(View.VISIBLE);
                submitProgress.setVisibility(View.GONE);
                setSubmitEnabled(false);
                submitBtn.setClickable(false);
                break;
        }
    }

    /**
     * Shows a message with a single OK button. The button is colored after show(), because
     * getButton returns the button only once the dialog is shown.
     */
    void showError(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.PresenceSdkBrandingColorDialogStyle)
                .setMessage(message)
                .setNeutralButton(R.string.presence_sdk_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        Button neutralBtn = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralBtn != null) {
            neutralBtn.setTextColor(buttonTextColor);
        }
    }

    void finishWithSuccessResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Back-navigation confirmation in the posting flow. It cannot be cancelled by back or an
     * outside tap. The button set as negative finishes with RESULT_CANCELED, and the one set as
     * positive only dismisses the dialog.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.PresenceSdkBrandingColorDialogStyle)
                .setTitle(R.string.presence_sdk_resend_code_dialog_title)
                .setMessage(R.string.presence_sdk_resend_code_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.presence_sdk_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.presence_sdk_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                })
                .create();
        dialog.show();
        Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeBtn = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Both buttons are recolored only if the dialog created both of them.
        if (positiveBtn != null && negativeBtn != null) {
            positiveBtn.setTextColor(buttonTextColor);
            negativeBtn.setTextColor(buttonTextColor);
        }
    }

    /**
     * Updates the submit state directly on every edit, without going through the presenter, so the
     * presenter's stored submit state stays as it was.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // With a configured length of 6, "12345" disables submit and "123456" enables it.
            // Longer input also disables it, because the length must match exactly.
            boolean isFormValid = !TextUtils.isEmpty(editable) && editable.length() == verificationCodeLength;
            setSubmitButtonState(isFormValid ? VerificationCodePresenter.SubmitButtonState.ENABLED_STATE :
                    VerificationCodePresenter.SubmitButtonState.DISABLED_STATE);
        }
    };

    @Override
    public void onClick(View view) {
        // Only the submit and resend containers use this listener, so any other id is treated as
        // resend.
        if (view.getId() == R.id.presence_sdk_submit_btn) {
            presenter.onSubmitBtnClicked(verificationCodeEt.getText().toString());
        } else {
            presenter.onResendBtnClicked();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching makes the presenter drop its pending delayed state changes and ignore network
        // results that arrive later.
        presenter.onTakeView(null);
    }
}
