/*
 * Fetches a TAPCertificate through DataServicesCheckout and, on success, stores it in the static
 * certificate field of SetNewPasswordFragment, where other code reads it. No listener is notified.
 * start cancels any held request before sending a new one. Failure, progress and finish are only
 * logged.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.TAPCertificate;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.Fragment.SetNewPasswordFragment;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import timber.log.Timber;

public class CertificateHandler implements DataCallback<TAPCertificate> {

    private DataActionHandler handler;
    private Context receivedContext;
    private SetNewPasswordFragment setNewPasswordFragment;

    /**
     * The fragment argument is cast to SetNewPasswordFragment, so passing any other Fragment
     * subclass throws ClassCastException here.
     */
    public CertificateHandler(Context context, Fragment fragment) {
        receivedContext = context;
        setNewPasswordFragment = (SetNewPasswordFragment) fragment;
    }

    public void start() {
        if (handler != null) {
            cancel();
        }
        handler = DataServicesCheckout.getCertificate(this);
    }

    @Override
    public void onSuccess(TAPCertificate t) {
        Timber.d(getClass().getSimpleName() + ".onSuccess()");
        // The field is static, so the certificate is shared by every SetNewPasswordFragment
        // instance, not held by the fragment passed to the constructor.
        SetNewPasswordFragment.certificate = t;
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);

    }

    @Override
    public void onProgress(Progress progress) {
        Timber.d(getClass().getSimpleName() + ".onProgress()");

    }

    @Override
    public void onFinish() {
        Timber.d(getClass().getSimpleName() + ".onFinish()");

    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }
}
