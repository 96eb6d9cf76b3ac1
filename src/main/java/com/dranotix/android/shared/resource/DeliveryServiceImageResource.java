package com.dranotix.android.shared.resource;

import com.obrenor.app.DeliveryServiceImageMap;
import com.obrenor.app.model.DeliveryServiceType;
import com.dranotix.android.shared.R;

/**
 * Icons of the delivery methods. A return value of 0 means the method has no icon.
 */
public final class DeliveryServiceImageResource {

    private DeliveryServiceImageResource() {
    }

    /**
     * Icon for a carrier and service level, by the delivery service type they map to in
     * DeliveryServiceImageMap; 0 for NONE and unknown pairs.
     */
    public static int getDeliveryImage(String carrier, String serviceLevel) {
        DeliveryServiceType type = DeliveryServiceImageMap.getDeliveryServiceType(carrier, serviceLevel);
        switch (type) {
            case BOXOFFICE:
                return R.drawable.presence_sdk_icon_will_call_btn;
            case CREDITCARD:
                return R.drawable.presence_sdk_icon_credit_card_btn;
            case MAIL:
                return R.drawable.presence_sdk_sent_by_mail_icon;
            case PRINTER:
                return R.drawable.presence_sdk_icon_printer_on_btn;
            default:
                return 0;
        }
    }

    /**
     * Icon for an e-ticket service level: TicketFast prints at home, Paperless enters with the
     * credit card, Mobile and plain e-tickets show the ticket icon; 0 for anything else.
     */
    public static int getDrawableETicketImage(String serviceLevel) {
        if (DeliveryServiceType.ETICKET_TICKETFAST.equals(serviceLevel)) {
            return R.drawable.presence_sdk_print_at_home_delivery_page;
        }
        if (DeliveryServiceType.ETICKET_PAPERLESS.equals(serviceLevel)) {
            return R.drawable.presence_sdk_credit_card_delivery_page;
        }
        if (DeliveryServiceType.ETICKET_MOBILE.equals(serviceLevel) || DeliveryServiceType.isETicket(serviceLevel)) {
            return R.drawable.presence_sdk_ic_ticket_icon_bg;
        }
        return 0;
    }
}
