/*
 * Reads the captcha from the launch extras and starts the SafetyNet challenge. A usable token is
 * written into that captcha and sent with the shield shown. The request handler is kept so
 * cancelRequest can stop it. Each exit goes through finish(boolean), including back, so a result
 * code is always set.
 */
package com.dranotix.mobile.android.library.checkout.activity;

import android.os.Bundle;

import com.google.android.gms.safetynet.SafetyNet;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Event;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import timber.log.Timber;

/**
 * reCAPTCHA v2 step of checkout. The challenge is solved through SafetyNet; its token becomes the
 * captcha's solution and is verified with TAP (op 136). Like TmCaptchaActivity it closes with 301
 * on success and 302 otherwise, and on success the returned service token goes to the checkout
 * data manager.
 */
public class CaptchaV2Activity extends TmAbstractActivity {

    /**
     * onRecaptchaSolved writes the solution into this same object before it is sent.
     */
    private CaptchaV2 captcha;
    /**
     * Null until the token is sent, and again after cancelRequest.
     */
    private DataActionHandler<String> verifyHandler;

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.tm_activity_transparent);
        captcha = (CaptchaV2) getIntent().getSerializableExtra("CAPTCHA");
        // Without a captcha there is nothing to verify, so the screen fails before any SafetyNet
        // call.
        if (captcha == null) {
            finish(false);
            return;
        }
        // The listeners are bound to this activity, so the Task API drops them when it stops.
        SafetyNet.getClient(this)
                .verifyWithRecaptcha(getString(R.string.tm_recaptcha_site_key))
                .addOnSuccessListener(this, response -> onRecaptchaSolved(response.getTokenResult()))
                .addOnFailureListener(this, e -> {
                    Timber.d("CaptchaV2Activity recaptcha failed: " + e);
                    finish(false);
                });
    }

    private void onRecaptchaSolved(String token) {
        // An empty token counts as a failure, like a SafetyNet error, so an unsolved challenge is
        // never sent.
        if (TmUtil.isEmpty(token)) {
            finish(false);
            return;
        }
        captcha.setSolution(token);
        // The shield stays up until VerifyCallback dismisses it on either outcome.
        showShield();
        verifyHandler = DataServicesCheckout.verifyCaptchaV2(captcha, new VerifyCallback());
    }

    private class VerifyCallback implements DataCallback<String> {

        @Override
        public void onSuccess(String serviceToken) {
            Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager().captchaVerified(serviceToken);
            dismissShield();
            finish(true);
        }

        @Override
        public void onFailure(Throwable t) {
            Timber.d("CaptchaV2Activity verify failed: " + t);
            dismissShield();
            finish(false);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * true gives RESULT_CODE_OK and false gives RESULT_CODE_FAIL.
     */
    public void finish(boolean isSuccess) {
        setResult(isSuccess ? TmActivityResultCode.RESULT_CODE_OK : TmActivityResultCode.RESULT_CODE_FAIL);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as a failed captcha, not as a plain cancel.
        finish(false);
    }

    @Override
    protected void cancelRequest() {
        // A stop can come before a token was sent, or after an earlier stop already cancelled the
        // request.
        if (verifyHandler != null) {
            verifyHandler.cancel();
            verifyHandler = null;
        }
    }

    @Override
    protected TrackerParams getTrackerParams() {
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
