/*
 * Loads the country list through DataServicesCheckout and forwards success, failure and finish to
 * an optional CountryListListener. Each start first writes the integer array resource
 * tm_country_list into the Checkout data manager as the available countries. It then sends the
 * request with this object as callback. The listener comes from the constructor or from
 * start(listener); if none is set, results are dropped. A second start replaces the stored handler
 * without cancelling the first request, and cancel leaves the reference in place.
 */
package com.dranotix.mobile.android.library.checkout.handlers;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Country;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;

import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class CountryListHandler implements DataCallback<List<Country>> {

    private DataActionHandler handler;
    private CountryListListener listener;


    public interface CountryListListener {
        void onCountryListFinish();

        void onCountryListSuccess(List<Country> t);

        /**
         * The checked IOException and ParseException let implementations pass on IO or parsing
         * problems; onFailure catches both and logs them.
         */
        void onCountryListFailure(Throwable throwable) throws IOException, ParseException;
    }

    public CountryListHandler(CountryListListener listener) {

        this.listener = listener;
    }

    /**
     * With this constructor, callbacks are ignored until start(listener) supplies a listener.
     */
    public CountryListHandler() {}


    public void start() {
        Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager()
                .setAvailableCountryList(SharedToolkit.getApplicationContext().getResources().getIntArray(R.array.tm_country_list));
        handler = DataServicesCheckout.getCountryList(this);
    }
    /**
     * Replaces any listener given to the constructor before the request is sent, so every later
     * callback goes to this one.
     */
    public void start(CountryListListener listener) {
        this.listener = listener;
        Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager()
                .setAvailableCountryList(SharedToolkit.getApplicationContext().getResources().getIntArray(R.array.tm_country_list));
        handler = DataServicesCheckout.getCountryList(this);
    }

    @Override
    public void onProgress(Progress progress) {
        // not needed
    }

    @Override
    public void onSuccess(List<Country> countries) {
        if (listener != null) {
            listener.onCountryListSuccess(countries);
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        // IO and parse exceptions thrown by the listener are logged at info level here instead of
        // propagating out of the callback.
        if (listener != null) {
            try {
                listener.onCountryListFailure(throwable);
            } catch (IOException e) {
                Timber.i("CountryListHandler IO Exception: ", e);
            } catch (ParseException e) {
                Timber.i("CountryListHandler Parse Exception: ", e);
            }
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onCountryListFinish();
        }
    }

    public void cancel() {
        if (handler != null) {
            handler.cancel();
        }
    }

}
