/*
 * Requests the resale offers available for an event and ticket count, and forwards the success,
 * failure and finish callbacks unchanged to the listener given at construction. Progress updates
 * are ignored. The stored handle lets a new start cancel the previous request.
 */
package com.dranotix.mobile.android.library.checkout.dataservices;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.resale.AvailableOffers;
import com.dranotix.android.shared.dataservices.DataActionHandler;

public class ResaleOffersHandler implements DataCallback<AvailableOffers> {

    DataActionHandler handler;
    ResaleOffersListener listener;

    /**
     * The listener is not null-checked; each callback calls it directly.
     */
    public ResaleOffersHandler(ResaleOffersListener listener) {
        this.listener = listener;
    }

    public void start(String eventId, int numberOfTickets) {
        // Each call cancels the earlier request before replacing the stored handler, so only the
        // latest request reaches the listener.
        if (handler != null) {
            handler.cancel();
        }
        handler = DataServicesCheckout.getAvailableOffers(eventId, numberOfTickets, 1, 20, this);
    }


    @Override
    public void onSuccess(AvailableOffers checkout) {
        listener.onResaleOffersSuccess(checkout);
    }

    @Override
    public void onFailure(Throwable throwable) {
        listener.onResaleOffersFailure(throwable);
    }

    @Override
    public void onFinish() {

        // Forwarded so the listener can end its loading state.
        listener.onResaleOffersFinish();
    }

    @Override
    public void onProgress(Progress progress) {

    }

    public interface ResaleOffersListener {
        void onResaleOffersSuccess(AvailableOffers offers);

        void onResaleOffersFailure(Throwable throwable);

        void onResaleOffersFinish();
    }
}
