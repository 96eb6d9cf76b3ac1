/*
 * Static helpers that turn checkout and push-notification objects into plain values for tracking
 * events. Cart offers yield a prefixed ticket-type label and a summed value. The payment and
 * delivery options held in TrackerParams yield text labels, and a push message's custom keys yield
 * a Uri to open. The helpers share no state and may be called in any order.
 */
package com.dranotix.android.shared.tracking;

import android.net.Uri;

import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.resale.CartOffer;
import com.salesforce.marketingcloud.notifications.NotificationMessage;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TrackerUtil {
    /**
     * Added even for a single description, so one offer still yields a prefixed label.
     */
    private static final String TICKET_TYPE_LIST_PREFIX = "COMBO: ";

    /**
     * Joins the non-empty offer descriptions with commas and skips empty ones. Example: "Adult",
     * "" and "Child" give "COMBO: Adult,Child". Returns null for a null cart or offer list, or
     * when no description is non-empty.
     */
    public static String getTicketType(Cart cart) {
        if (cart != null) {
            List<CartOffer> offers = cart.getOffers();
            if (offers != null) {
                StringBuilder ticketType = new StringBuilder();
                for (CartOffer offer : offers) {
                    if (!TmUtil.isEmpty(offer.getDescription())) {
                        if (ticketType.length() == 0) {
                            ticketType.append(offer.getDescription());
                        }
                        else {
                            ticketType.append(",");
                            ticketType.append(offer.getDescription());
                        }
                    }
                }
                if (ticketType.length() > 0) {
                    ticketType.insert(0, TICKET_TYPE_LIST_PREFIX);
                    return ticketType.toString();
                }
            }
        }
        return null;
    }

    /**
     * Sums each offer's total amount as a double. A null cart or offer list gives 0, and every
     * offer needs a non-null total.
     */
    public static double getTicketValue(Cart cart, TrackerParams trackerParams) {
        double ticketValue = 0;
        if (cart != null) {
            List<CartOffer> offers = cart.getOffers();
            if (offers != null) {
                for (CartOffer offer : offers) {
                    ticketValue += offer.getTotalOffer().getAmount();
                }
            }
            return ticketValue;
        }
        return 0;
    }

    /**
     * Labels the selected payment option, so trackerParams must be non-null. A card's brand wins,
     * then its issuer, then the type's string form. GOOGLE_WALLET gets a fixed label, and other
     * non-card types use the type's string form. Example: a CREDIT_CARD option whose card has
     * brand "VISA" gives "VISA". Returns null when no option is selected or the label stays empty.
     */
    public static String getPaymentMethod(TrackerParams trackerParams) {
        if (trackerParams.getSelectedPaymentOption() != null) {
            StringBuilder dataTrackingPaymentType = new StringBuilder();
            PaymentCard selectedPaymentCard;
            // A null type still lets the card supply its brand or issuer, but the type fallback
            // further down is skipped, so a card with neither gives null.
            if (trackerParams.getSelectedPaymentOption().getType() == null) {
                selectedPaymentCard = trackerParams.getSelectedPaymentOption().getPaymentCard();
            }
            else if (trackerParams.getSelectedPaymentOption().getType().equals(PaymentType.GOOGLE_WALLET)) {
                selectedPaymentCard = null;
                dataTrackingPaymentType.append("Android Pay");
            }
            else if (trackerParams.getSelectedPaymentOption().getType().equals(PaymentType.CREDIT_CARD)) {
                selectedPaymentCard = trackerParams.getSelectedPaymentOption().getPaymentCard();
                if (selectedPaymentCard == null) {
                    dataTrackingPaymentType.append(trackerParams.getSelectedPaymentOption().getType());
                }
            }
            else {
                selectedPaymentCard = null;
                dataTrackingPaymentType.append(trackerParams.getSelectedPaymentOption().getType());
            }
            if (selectedPaymentCard != null) {
                String trackingSubType = selectedPaymentCard.getBrand();
                if (!TmUtil.isEmpty(trackingSubType)) {
                    dataTrackingPaymentType.append(trackingSubType);
                }
                else if (!TmUtil.isEmpty(selectedPaymentCard.getIssuer())) {
                    trackingSubType = selectedPaymentCard.getIssuer();
                    dataTrackingPaymentType.append(trackingSubType);
                }
                else if (trackerParams.getSelectedPaymentOption().getType() != null) {
                    dataTrackingPaymentType.append(trackerParams.getSelectedPaymentOption().getType());
                }
            }
            if (!TmUtil.isEmpty(dataTrackingPaymentType.toString())) {
                return dataTrackingPaymentType.toString();
            }
        }
        return null;
    }

    /**
     * Uses the option's title, or its description when the title is empty, then appends each
     * non-empty service-level short description after a "|". Example: title "Mobile" with short
     * descriptions "Email" and "Print" gives "Mobile|Email|Print". With no title or description,
     * the first short description leads. trackerParams must be non-null, and no selected option
     * gives null.
     */
    public static String getDeliveryType(TrackerParams trackerParams) {
        String delivery = null;
        DeliveryOption selectedDeliveryOption = trackerParams.getSelectedDeliveryOption();
        if (selectedDeliveryOption != null) {
            delivery = selectedDeliveryOption.getTitle();
            if (TmUtil.isEmpty(delivery)) {
                delivery = selectedDeliveryOption.getDescription();
            }
            List<ETicketDeliveryMethod> eTicketMethods = selectedDeliveryOption.getDeliveryOptionServiceLevels();
            if (eTicketMethods != null && !eTicketMethods.isEmpty()) {
                for (ETicketDeliveryMethod eTicketMethod : eTicketMethods) {
                    if (eTicketMethod != null && !TmUtil.isEmpty(eTicketMethod.getShortDescription())) {
                        if (TmUtil.isEmpty(delivery)) {
                            delivery = eTicketMethod.getShortDescription();
                        }
                        else {
                            delivery = delivery + "|" + eTicketMethod.getShortDescription();
                        }
                    }
                }
            }
        }
        return delivery;
    }

    /**
     * Uses a 12-hour clock with an AM/PM marker in the default locale and time zone. A fresh
     * formatter per call means no SimpleDateFormat is shared, since that class is not thread-safe.
     */
    public static String getCurrentTimestamp() {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
        return format.format(new Date());
    }

    /**
     * Reads the stored registration device id from user preferences through the application
     * context.
     */
    public static String getDeviceId() {
        return UserPreference.getExactTargetRegistrationDeviceId(SharedToolkit.getApplicationContext());
    }

    /**
     * Builds a launch Uri only when the "exact_target" key equals "Y", ignoring case; otherwise,
     * or for a null message, it returns null. The first non-empty value wins, in this order:
     * artist, event and venue id (each appended to a fixed scheme path), then the custom link,
     * then the message URL. For example, when both event and venue ids are set, the event Uri is
     * returned.
     */
    public static Uri parseETNotificationPayload(NotificationMessage notificationMessage) {
        if (notificationMessage != null) {
            Map<String, String> paramsMap = notificationMessage.customKeys();
            String exactTarget = paramsMap.get("exact_target");
            String masJson = paramsMap.get("masJson");
            String message = paramsMap.get("nId");
            String artistTapId = paramsMap.get("artist_tap_id");
            String eventTapId = paramsMap.get("event_tap_id");
            String venueTapId = paramsMap.get("venue_tap_id");
            String customLink = paramsMap.get("customLink");
            String defaultUrl = notificationMessage.url();
            Uri launchUri = null;
            if (!TmUtil.isEmpty(exactTarget) && "Y".equalsIgnoreCase(exactTarget)) {
                if (!TmUtil.isEmpty(artistTapId)) {
                    launchUri = Uri.parse("ticketmaster://artist/" + artistTapId);
                }
                else if (!TmUtil.isEmpty(eventTapId)) {
                    launchUri = Uri.parse("ticketmaster://event/" + eventTapId);
                }
                else if (!TmUtil.isEmpty(venueTapId)) {
                    launchUri = Uri.parse("ticketmaster://venue/" + venueTapId);
                }
                else if (!TmUtil.isEmpty(customLink)) {
                    launchUri = Uri.parse(customLink);
                }
                else if (!TmUtil.isEmpty(defaultUrl)) {
                    launchUri = Uri.parse(defaultUrl);
                }
            }
            return launchUri;
        }
        return null;
    }
}
