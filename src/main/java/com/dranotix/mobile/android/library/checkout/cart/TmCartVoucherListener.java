/*
 * Reports voucher add and delete results: success passes the updated CartData, failure passes
 * error text.
 */
package com.dranotix.mobile.android.library.checkout.cart;

import com.dranotix.voltron.datamodel.CartData;

public interface TmCartVoucherListener {
    void voucherAdded(CartData cartData);
    void voucherDeleted(CartData cartData);
    void voucherErrorAdding(String errors);
    void voucherErrorDeleting(String errors);
}
