/*
 * Holds an event id and the seller's total and currency. On execute it passes them to the data
 * manager with the current member and device id, and the price breakdown reaches the stored
 * callback.
 */
package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.resale.PostingPriceBreakdown;

/**
 * Asks what buyers would pay for a resale posting at the seller's price.
 */
public class GetPostingBuyersPriceAction extends TmAppDataAction<PostingPriceBreakdown> {
    private String eventId;
    /**
     * The whole posting's price as the seller sets it, read together with sellersPriceCurrency.
     */
    private double sellersPriceTotal;
    private String sellersPriceCurrency;

    public GetPostingBuyersPriceAction(String eventId, double sellersPriceTotal, String sellersPriceCurrency) {
        this.eventId = eventId;
        this.sellersPriceTotal = sellersPriceTotal;
        this.sellersPriceCurrency = sellersPriceCurrency;
    }

    @Override
    protected PendingResult<PostingPriceBreakdown> doRequest() throws DataOperationException {
        return getDataManager().getPostingBuyersPrice(eventId, sellersPriceTotal, sellersPriceCurrency,
                getMember(), getDeviceId(), callback);
    }
}
