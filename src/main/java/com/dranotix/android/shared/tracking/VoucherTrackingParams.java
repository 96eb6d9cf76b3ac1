/*
 * Plain holder for a voucher cart event: the event name, the voucher code and its value, each
 * written and read through its own setter and getter with no checks or defaults.
 */
package com.dranotix.android.shared.tracking;

/**
 * A voucher added to, rejected by or removed from the cart.
 */
public class VoucherTrackingParams {

    private String eventName;
    private String voucherCode;
    /**
     * Boxed, so it stays null until setVoucherValue is called.
     */
    private Double voucherValue;

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public Double getVoucherValue() {
        return voucherValue;
    }

    public void setVoucherValue(Double voucherValue) {
        this.voucherValue = voucherValue;
    }
}
