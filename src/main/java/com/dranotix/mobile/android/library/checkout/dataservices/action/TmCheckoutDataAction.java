package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.checkout.CheckoutDataManager;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataAction;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.mobile.android.library.checkout.Checkout;

/**
 * Base of the checkout actions. A DataActionHandler hands its callback to execute, which stores it
 * in callback and runs doRequest against the checkout data manager. Subclasses read the member
 * through getMember when the request runs, so a sign-in in between is picked up.
 *
 * @param <T> the result type the callback receives
 */
public abstract class TmCheckoutDataAction<T> implements DataAction<T> {

    protected DataCallback<T> callback;

    /**
     * Sends the request. The callback must be set before doRequest runs, because every subclass
     * passes the field on to the data manager.
     */
    @Override
    public PendingResult<T> execute(DataCallback<T> callback) throws DataOperationException {
        this.callback = callback;
        return doRequest();
    }

    protected abstract PendingResult<T> doRequest() throws DataOperationException;

    protected CheckoutDataManager getDataManager() {
        return Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager();
    }

    /**
     * The signed-in member, or null when nobody is signed in.
     */
    protected Member getMember() {
        return MemberPreference.getMember(SharedToolkit.getApplicationContext());
    }
}
