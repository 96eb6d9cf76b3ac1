/*
 * Checkout data action that changes the cart's upsells in one request, removing one list of items
 * and adding another for the current member. It yields the updated Cart.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.UpsellCartItem;

import java.util.List;

public class TmUpdateUpsellsAction extends TmCheckoutDataAction<Cart> {
    private List<UpsellCartItem> upsellsToRemove;
    private List<UpsellCartItem> upsellsToAdd;

    public TmUpdateUpsellsAction(List<UpsellCartItem> upsellsToRemove, List<UpsellCartItem> upsellsToAdd) {
        this.upsellsToRemove = upsellsToRemove;
        this.upsellsToAdd = upsellsToAdd;
    }

    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        // Removals are passed before additions, so swapping the constructor arguments would swap
        // the two lists' roles.
        return getDataManager().updateUpsells(upsellsToRemove, upsellsToAdd, getMember(), callback);
    }

}
