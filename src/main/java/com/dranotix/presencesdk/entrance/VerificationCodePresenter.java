/*
 * Keeps the resend and submit button states for the verification screen, starts network calls
 * through VerificationCodeModel, and turns their results into view updates. onTakeView attaches or
 * detaches the activity. On attach it reapplies the stored states and the email title; on detach
 * it drops pending delayed work. Model callbacks do nothing while no view is attached. After a
 * code is resent, the resend button shows CODE_SENT for 5000 ms and then returns to INITIAL_STATE.
 */
package com.dranotix.presencesdk.entrance;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.common.ErrorResponse;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.UserInfoManager;

class VerificationCodePresenter {
    private static final long RESEND_CODE_BACK_TO_INITIAL_TIME = 5000;
    /**
     * Compared with the first error's errorCode in onSubmitCodeError to choose the localized
     * wrong-code message.
     */
    private static final double WRONG_VALIDATION_CODE = 5000;
    private VerificationCodeModel model;
    @Nullable
    private Handler handler;
    @Nullable
    private VerificationCodeActivity view;
    private ResendButtonState resendBtnState = ResendButtonState.INITIAL_STATE;
    private SubmitButtonState submitBtnState = SubmitButtonState.DISABLED_STATE;

    VerificationCodePresenter(Context context) {
        model = new VerificationCodeModel(context, this);
    }

    /**
     * Pass the activity to attach, or null to detach. Either way refreshView runs at once.
     */
    void onTakeView(VerificationCodeActivity view) {
        this.view = view;
        refreshView();
    }

    private void refreshView() {
        if (this.view != null) {
            // A new main-thread handler on each attach. Callbacks from an earlier handler were
            // removed on detach.
            handler = new Handler(Looper.getMainLooper());
            UserInfoManager userInfoManager = UserInfoManager.getInstance(this.view);
            UserInfoManager.MemberInfo memberInfo = userInfoManager.getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS);
            if (memberInfo != null) {
                String email = memberInfo.getEmail();
                // The title keeps its layout text when no member info or email is stored.
                if (!TextUtils.isEmpty(email)) {
                    this.view.setEnterCodeTitle(email);
                }
            }
            this.view.setSubmitButtonState(submitBtnState);
            this.view.setResendButtonState(resendBtnState);
            // If the view is reattached while CODE_SENT is stored, a new 5000 ms reset is
            // scheduled, because detaching cleared the previous one.
            if (resendBtnState == ResendButtonState.CODE_SENT) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeResendState(ResendButtonState.INITIAL_STATE);
                    }
                }, RESEND_CODE_BACK_TO_INITIAL_TIME);
            }
        } else if (handler != null) {
            // Clears every pending runnable, so no state change fires after detach.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    void onResendBtnClicked() {
        if (this.view != null) {
            changeResendState(ResendButtonState.IN_PROGRESS);
            // The button is put in IN_PROGRESS before the request goes out, so a second tap cannot
            // start another resend.
            model.resendCode();
        }
    }

    void onSubmitBtnClicked(String code) {
        if (this.view != null) {
            changeSubmitState(SubmitButtonState.IN_PROGRESS);
            model.submitCode(code);
        }
    }

    void onNewCodeSentSuccess() {
        if (this.view != null) {
            changeResendState(ResendButtonState.CODE_SENT);
            // Without a handler the button would stay in CODE_SENT. A handler exists whenever a
            // view is attached.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changeResendState(ResendButtonState.INITIAL_STATE);
                    }
                }, RESEND_CODE_BACK_TO_INITIAL_TIME);
            }
        }
    }

    void onNewCodeSentError(@Nullable String body) {
        if (this.view != null) {
            // Resend becomes available again on failure. A dialog appears only if the body parses
            // into at least one error, and it shows the first error's description.
            changeResendState(ResendButtonState.INITIAL_STATE);
            if (!TextUtils.isEmpty(body)) {
                ErrorResponse errorResponse = ErrorResponse.errorFromJson(body);
                if (errorResponse != null && errorResponse.errors != null && !errorResponse.errors.isEmpty()) {
                    this.view.showError(errorResponse.errors.get(0).description);
                }
            }
        }
    }

    void onSubmitCodeSuccess() {
        if (this.view != null) {
            changeSubmitState(SubmitButtonState.ENABLED_STATE);
            // The activity finishes with RESULT_OK, so the stored ENABLED_STATE matters only while
            // the activity is still closing.
            this.view.finishWithSuccessResult();
        }
    }

    void onSubmitCodeError(@Nullable String body) {
        if (this.view != null) {
            // Submit is re-enabled so the user can correct the code and retry.
            changeSubmitState(SubmitButtonState.ENABLED_STATE);
            if (!TextUtils.isEmpty(body)) {
                ErrorResponse errorResponse = ErrorResponse.errorFromJson(body);
                if (errorResponse != null && errorResponse.errors != null && !errorResponse.errors.isEmpty()) {
                    // For example, errorCode 5000 shows the presence_sdk_wrong_verification_code
                    // string, and any other code shows the server's description.
                    String errorMessage = errorResponse.errors.get(0).errorCode == WRONG_VALIDATION_CODE
                            ? this.view.getString(R.string.presence_sdk_wrong_verification_code)
                            : errorResponse.errors.get(0).description;
                    this.view.showError(errorMessage);
                }
            }
        }
    }

    /**
     * The stored state is kept even when no view is attached, so the next attach can restore it.
     */
    private void changeResendState(ResendButtonState state) {
        resendBtnState = state;
        if (view != null) {
            view.setResendButtonState(resendBtnState);
        }
    }

    private void changeSubmitState(SubmitButtonState state) {
        submitBtnState = state;
        if (view != null) {
            view.setSubmitButtonState(submitBtnState);
        }
    }

    enum ResendButtonState {
        INITIAL_STATE,
        IN_PROGRESS,
        CODE_SENT
    }

    enum SubmitButtonState {
        ENABLED_STATE,
        IN_PROGRESS,
        DISABLED_STATE
    }
}
