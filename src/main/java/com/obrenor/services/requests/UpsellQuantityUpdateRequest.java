/*
 * Applies a set of upsell changes to a cart by running other requests on the same HTTP client. It
 * first fetches the cart to find the cart item ids of upsells to remove, and deletes each one it
 * finds. It then adds each valid upsell with its quantity. Finally it fetches the cart again and
 * returns it. The shared parameter map is written to between sub-requests, so each delete or add
 * reads the UPSELL_ID (and QUANTITY) set just before it.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.ws.ParameterKey;
import com.dranotix.common.TmUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpsellQuantityUpdateRequest extends HttpRequest<Cart> {

    private static Logger logger = LoggerFactory.getLogger(UpsellQuantityUpdateRequest.class);

    private DataCallback<Cart> cb;

    private Map<ParameterKey, Object> params;

    private List<UpsellCartItem> toAdd;

    private List<UpsellCartItem> toRemove;

    public UpsellQuantityUpdateRequest(Map<ParameterKey, Object> params, DataCallback<Cart> cb) {
        this.cb = cb;
        this.params = params;
        // Unchecked casts; a missing key leaves the list null, and call() then skips that whole
        // phase.
        this.toAdd = (List<UpsellCartItem>) params.get(ParameterKey.UPSELLS_TO_ADD);
        this.toRemove = (List<UpsellCartItem>) params.get(ParameterKey.UPSELLS_TO_REMOVE);
        logger.debug("UpsellQuantityUpdateRequest upsells to add:" + toAdd);
        logger.debug("UpsellQuantityUpdateRequest upsells to remove:" + toRemove);
    }

    @Override
    public Cart call() throws Exception {

        // Built once and called up to twice: before removals to look up cart item ids, and at the
        // end to return the result.
        CartDetailsRequest cartRequest = new CartDetailsRequest(params, null);
        cartRequest.setHttpClient(getHttpClient());

        // Check for any upsells to remove
        if (toRemove != null) {

            // Need current cart info
            Cart cart = cartRequest.call();

            // This is a pre-made upsell, but we only need its ID
            for (UpsellCartItem upsell: toRemove) {
                // The upsell passed in is matched against the cart's own upsells, because deletion
                // needs the cart item id rather than the upsell's id.
                String id = getCartItemId(cart, upsell);
                logger.debug("UpsellQuantityUpdateRequest removing upsell with cartItemId:" + id);
                // An upsell not found in the current cart is skipped, so removing something
                // already gone makes no delete call.
                if (id == null) { continue; }
                // Writes into the caller's map; after call() the map still holds the last id and
                // quantity used.
                params.put(ParameterKey.UPSELL_ID, id);

                DeleteUpsellRequest removeRequest = new DeleteUpsellRequest(params, null);
                removeRequest.setHttpClient(getHttpClient());
                removeRequest.call();
            }
        }

        // Check for any upsells to add
        if (toAdd != null) {
            for (UpsellCartItem upsell: toAdd) {
                // Quantity below 1 or an empty id skips the item, e.g. an upsell with quantity 0
                // sends no add request.
                if (upsell.getQuantity() < 1 || TmUtil.isEmpty(upsell.getId())) {
                    continue;
                }

                params.put(ParameterKey.UPSELL_ID, upsell.getId());
                params.put(ParameterKey.QUANTITY, upsell.getQuantity());

                AddUpsellRequest addRequest = new AddUpsellRequest(params, null);
                addRequest.setHttpClient(getHttpClient());
                addRequest.call();
            }
        }

        // A fresh fetch, so the returned cart reflects both the deletions and the additions above.
        return cartRequest.call();
    }

    /**
     * Returns the id of the first cart upsell that the given upsell matches, or null when the
     * cart, the upsell or the cart's upsell list is null, or when nothing matches.
     */
    private static String getCartItemId(Cart cart, UpsellCartItem upsell) {
        if (cart == null || upsell == null) {
            return null;
        }

        List<UpsellCartItem> cartItems = cart.getUpsells();

        if (cartItems == null) {
            return null;
        }

        for (UpsellCartItem cartItem: cartItems) {
            if (upsell.matches(cartItem)) {
                return cartItem.getId();
            }
        }

        return null;
    }
}
