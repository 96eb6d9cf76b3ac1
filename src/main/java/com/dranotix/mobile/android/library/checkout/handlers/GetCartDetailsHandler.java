package com.dranotix.mobile.android.library.checkout.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Cart;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import timber.log.Timber;

/**
 * Fetches the current cart and hands it to the listener. Failures are only logged, so the listener
 * is not told when a fetch fails.
 */
public class GetCartDetailsHandler implements DataCallback<Cart> {

    private DataActionHandler handler;
    private GetCartDetailsListener cartDetailsListener;

    public interface GetCartDetailsListener {
        void onCartDetailsFetchSuccess(Cart cart);
    }

    public GetCartDetailsHandler(GetCartDetailsListener listener) {
        this.cartDetailsListener = listener;
    }

    /**
     * A pending fetch is cancelled first, so at most one request is held.
     */
    public void start() {
        if (handler != null) {
            cancel();
        }
        handler = DataServicesCheckout.getCartDetails(this);
    }

    @Override
    public void onSuccess(Cart cart) {
        Timber.d(getClass().getSimpleName() + ".onSuccess()");
        cartDetailsListener.onCartDetailsFetchSuccess(cart);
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

    /**
     * The reference is nulled, so repeat calls do nothing.
     */
    public void cancel() {
        if (handler != null) {
            handler.cancel();
            handler = null;
        }
    }
}
