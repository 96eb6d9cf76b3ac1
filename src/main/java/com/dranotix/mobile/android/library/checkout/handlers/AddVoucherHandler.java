/*
 * Adds a voucher to the cart through DataServicesCheckout and passes the Boolean result to the
 * AddVoucherCallback given at construction. start sends the request with this object as its
 * DataCallback and keeps the returned DataActionHandler, so a later start or cancel can stop it.
 * Progress and finish events are only logged.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import timber.log.Timber;

public class AddVoucherHandler implements DataCallback<Boolean> {

    private DataActionHandler handler;

    public interface AddVoucherCallback {
        void onAddVoucherSuccess(Boolean isAdded);
        void onAddVoucherFailure(Throwable throwable);
    }

    private AddVoucherCallback addVoucherCallback;

    public AddVoucherHandler(AddVoucherCallback addVoucherCallback) {
        this.addVoucherCallback = addVoucherCallback;
    }

    /**
     * Any request still held is cancelled first, so a repeated call replaces the earlier request
     * rather than running beside it.
     */
    public void start(String providerUuid) {
        if (handler != null) {
            cancel();
        }
        handler = DataServicesCheckout.addVoucherToCart(providerUuid, this);
    }

    @Override
    public void onSuccess(Boolean isAdded) {
        Timber.d(getClass().getSimpleName() + ".onSuccess()");
        addVoucherCallback.onAddVoucherSuccess(isAdded);
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.d(getClass().getSimpleName() + ".onFailure(), throwable:" + throwable);
        addVoucherCallback.onAddVoucherFailure(throwable);

    }

    @Override
    public void onProgress(Progress progress) {
        Timber.d(getClass().getSimpleName() + ".onProgress()");

    }

    @Override
    public void onFinish() {
        Timber.d(getClass().getSimpleName() + ".onFinish()");

    }

    /**
     * Setting the field to null after cancelling lets start and later cancel calls see that no
     * request is held.
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }
}
