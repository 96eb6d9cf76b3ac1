/*
 * Wraps the Branch library's Product so that one can be made from a CartOffer. The nested Builder
 * copies the offer's description as the name and its quantity, and build sets both on a new
 * instance through the private constructor.
 */
package com.dranotix.android.shared.tracking.product;

import com.obrenor.app.model.resale.CartOffer;

import io.branch.referral.util.Product;

public class BranchProduct  extends Product {

    private BranchProduct() {

    }


    public static class Builder {

        private CartOffer cartOffer;

        private String name;
        private int quantity;

        public Builder(CartOffer cartOffer) {
            this.cartOffer = cartOffer;
        }

        public Builder name() {
            if (cartOffer != null) {
                this.name = cartOffer.getDescription();
            }
            return this;
        }

        public Builder quantity() {
            if (cartOffer != null) {
                this.quantity = cartOffer.getQuantity();
            }
            return this;
        }


        /**
         * If name() or quantity() is not called, or the offer is null, the product gets a null
         * name and a quantity of 0.
         */
        public BranchProduct build() {
            BranchProduct product = new BranchProduct();
            product.setName(name);
            product.setQuantity(quantity);
            return product;
        }
    }

}
