package com.dranotix.presencesdk.transfer;

/**
 * How a transfer reaches its recipient: by email, sent by the backend, or by SMS, sent from the
 * device.
 */
public enum TransferRecipientType {
    RECIPIENT_TYPE_EMAIL,
    RECIPIENT_TYPE_SMS
}
