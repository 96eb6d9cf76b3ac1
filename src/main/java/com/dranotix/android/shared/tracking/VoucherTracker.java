/*
 * Callbacks for reporting that a voucher was added, failed to be added, or was removed.
 */
package com.dranotix.android.shared.tracking;

public interface VoucherTracker {

    void trackVoucherAddition(VoucherTrackingParams arguments);

    void trackVoucherAddtionFailure(VoucherTrackingParams arguments);

    void trackVoucherRemoval(VoucherTrackingParams arguments);
}
