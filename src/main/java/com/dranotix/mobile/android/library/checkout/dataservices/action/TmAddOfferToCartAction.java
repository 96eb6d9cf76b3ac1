/*
 * Puts a resale offer into the cart in a given quantity for a member passed in explicitly, and
 * returns a Cart through the inherited callback.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.resale.Offer;

public class TmAddOfferToCartAction extends TmCheckoutDataAction<Cart> {

    private Offer offer;
    private Member member;
    /**
     * The constructor always replaces this value. This class does no range check, so zero or
     * negative quantities go to addOfferToCart as given.
     */
    private int quantity = 0;

    public TmAddOfferToCartAction(Offer offer, int quantity, Member member) {
        this.offer = offer;
        this.member = member;
        this.quantity = quantity;
    }

    @Override
    protected PendingResult<Cart> doRequest() throws DataOperationException {
        return getDataManager().addOfferToCart(offer, quantity, member, callback);
    }
}
