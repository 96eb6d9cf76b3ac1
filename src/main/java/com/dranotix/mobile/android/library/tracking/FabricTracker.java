/*
 * Implements the shared Tracker interface by turning app callbacks into Fabric Answers analytics
 * events. The constructor starts Fabric with the Crashlytics and Crashlytics NDK kits. Each
 * tracking method builds either a CustomEvent or one of the typed Answers events, fills its
 * attributes from its arguments or from a TrackerParams bundle, and hands it to the Answers
 * singleton; many overrides have empty bodies and send nothing. The only shared state is the
 * static referrerString. setHasReferrer writes it, and purchaseCompleted and trackCombinedEDP read
 * it to add a referrer attribute and to fire the deep-link events when it equals
 * SOUNDCHECK_REFERRER_URI. The static methods near the end log through the same Answers singleton
 * without needing a tracker instance.
 */
package com.dranotix.mobile.android.library.tracking;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.android.gms.appindexing.AndroidAppUri;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentType;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.DeviceInfoUtil;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

import io.fabric.sdk.android.Fabric;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Instance methods are reached through the Tracker interface, while the public static methods are
 * called directly by class name. Both kinds report through Answers.getInstance() rather than
 * through a field of this class.
 */
public class FabricTracker implements Tracker {
    /**
     * Last fallback for the purchase currency in purchaseCompleted, used when neither the event's
     * ticket prices nor the params yield a code. It has to stay a valid ISO 4217 code, because
     * Currency.getInstance throws IllegalArgumentException for an unknown one.
     */
    private static final String CURRENCY_DEFAULT = "USD";
    /**
     * Static, so it is shared by every FabricTracker instance and lives as long as the class is
     * loaded. It stays null until setHasReferrer is first called with hasReferrer true. A later
     * call with false leaves the earlier value in place, so later purchases and EDP visits keep
     * reporting the last referrer seen.
     */
    private static String referrerString;
    /**
     * Compared with referrerString by exact, case-sensitive String.equals. A referrer with a
     * trailing slash or extra path segment does not match and triggers none of the deep-link
     * events.
     */
    public static final String SOUNDCHECK_REFERRER_URI = "android-app://com.getsoundcheck";
    /**
     * Compared with the package name parsed from an android-app URI in trackDeepLinkAppReferrer.
     * When they match, a readable referrer name is added to the DeepLink event.
     */
    public static final String SOUNDCHECK_PACKAGE = "com.getsoundcheck";
    /**
     * Attribute key on completed purchase events. The three values below record which checkout
     * flow produced the purchase and are chosen from TrackerParams.getArrivedFrom in
     * purchaseCompleted.
     */
    private static final String PURCHASE_FROM_KEY = "From";
    private static final String PURCHASE_FROM_VALUE_ICCP_WEBVIEW = "ICCP-Webview";
    private static final String PURCHASE_FROM_VALUE_CCP_WEBVIEW = "CCP-Webview";
    private static final String PURCHASE_FROM_VALUE_NATIVE = "NativeCheckout";


    /**
     * Building a tracker is the step that starts Fabric. The Crashlytics kit handles Java crashes,
     * and CrashlyticsNdk adds native crash reporting. The Answers.getInstance calls in the other
     * methods read the Answers kit that this Fabric setup provides.
     */
    public FabricTracker(Context context) {
        Fabric.with(new Fabric.Builder(context)
                .kits(new Crashlytics(), new CrashlyticsNdk())
                .build());
    }

    @Override
    public void appLaunched(TrackerParams trackerParams) {

    }

    @Override
    public boolean isGoogleBot() {
        // Always false, and setIsGoogleBot ignores its argument, so this tracker keeps no bot
        // state of its own.
        return false;
    }

    @Override
    public void setIsGoogleBot(boolean appVisit) {

    }

    @Override
    public void setHasReferrer(boolean hasReferrer, String referrer) {
        // Only a true hasReferrer overwrites the stored value; a false call never resets it to
        // null. The argument is stored as given, so a true flag with a null referrer does store
        // null.
        if (hasReferrer) {
            referrerString = referrer;
        }
    }

    @Override
    public void setIsCampaign(boolean isCampaign, String campaign) {
        // The event object is created on every call but is logged only inside the branch, so a
        // non-campaign call sends nothing. The attribute key is the literal "c=", including the
        // equals sign.
        CustomEvent customEvent = new CustomEvent("Campaign");
        if (isCampaign) {
            customEvent.putCustomAttribute("c=", campaign);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void addToCart() {
        // Uses the typed Answers add-to-cart event with no item, price or currency attributes, so
        // each call records only that an add happened.
        AddToCartEvent addToCartEvent = new AddToCartEvent();
        Answers.getInstance().logAddToCart(addToCartEvent);
    }

    @Override
    public void startCheckout() {
        // Typed start-checkout event with no price, currency or item count attached.
        StartCheckoutEvent startCheckoutEvent = new StartCheckoutEvent();
        Answers.getInstance().logStartCheckout(startCheckoutEvent);
    }

    @Override
    public void logIn(Boolean success, String method) {
        // The sign-in method goes into a custom attribute, and the outcome goes through the typed
        // putSuccess field rather than a custom attribute.
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.putCustomAttribute("Sign in Source", method);
        loginEvent.putSuccess(success);

        Answers.getInstance().logLogin(loginEvent);
    }

    @Override
    public void signUp(String source) {
        // Typed sign-up event; the caller's source string is the only detail recorded.
        SignUpEvent signUpEvent = new SignUpEvent();
        signUpEvent.putCustomAttribute("Sign Up Source", source);
        Answers.getInstance().logSignUp(signUpEvent);
    }

    @Override
    public void resetPasswordClicked() {
        // The custom event carries no attributes, so it counts clicks only.
        CustomEvent customEvent = new CustomEvent("Reset Password Clicked");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void requestPasswordResetIsSuccessFul(String source) {
        // Records the flow that requested the reset email. resetPasswordIsSuccessful below uses a
        // different event name and key for the completed reset.
        CustomEvent customEvent = new CustomEvent("Request Password Reset Success");
        customEvent.putCustomAttribute("Request Password Reset Source", source);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void resetPasswordIsSuccessful(String source) {
        // Logged when the reset itself succeeds, kept separate from the request event so the two
        // steps can be counted independently.
        CustomEvent customEvent = new CustomEvent("Reset Password Success");
        customEvent.putCustomAttribute("Reset Password Source", source);
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * No Answers event is sent for this callback. The same holds for the other empty overrides
     * that follow, up to purchaseCompleted.
     */
    @Override
    public void trackCaptchaV1(TrackerParams trackerParams) {

    }

    @Override
    public void trackReCaptchaV2(TrackerParams params) {

    }

    @Override
    public void trackVfsInCart(TrackerParams trackerParams) {

    }

    @Override
    public void trackFanPassRegistrationButtonClick(TrackerParams trackerParams) {

    }

    @Override
    public void trackFanPassTermsAndConditionsClick(TrackerParams trackerParams) {

    }

    @Override
    public void trackFanPassDoneButtonClick(TrackerParams trackerParams) {

    }

    @Override
    public void trackFanPassCloseButtonClick(TrackerParams trackerParams) {

    }

    @Override
    public void trackEventDetailPage(TrackerParams trackerParams) {

    }

    /**
     * Builds one PurchaseEvent per completed order and may first log extra custom events for VIP
     * purchases and special resale flows. It returns without logging anything when the event is
     * missing, has no tap id, or when the chosen cart is null. The logged event combines the
     * cart's grand total and ticket count, an item type label, a currency resolved in three steps,
     * the checkout origin, payment and delivery details, and the stored referrer.
     */
    @Override
    public void purchaseCompleted(TrackerParams params) {

        // The tap id becomes the purchase item id, so a purchase without one is skipped entirely
        // rather than logged with a missing id.
        Event event = params.getEventParam();
        if (event == null || TmUtil.isEmpty(event.getTapId())) {
            return;
        }

        // Resale purchases use the resale cart instead of the primary cart. If isResale is true
        // and no resale cart is set, nothing is logged, even when a primary cart exists.
        Cart cart = params.getCartParam();
        if (params.isResale()) {
            cart = params.getResaleCartParam();
        }
        if (cart == null) {
            return;
        }
        // The double total is later wrapped with BigDecimal.valueOf, which goes through the
        // double's shortest decimal string. For example, 59.9 stays 59.9 instead of the long
        // binary expansion that new BigDecimal(double) would produce.
        double grandTotal = cart.getGrandTotal();
        // The label starts as Primary and can be overwritten twice. The Resale or VIP branch may
        // change it first, and the source-EDP checks below may then override it. For example, a
        // resale cart whose source EDP is "Resale before Onsale" ends as Resale-BeforeOnsale.
        String itemType = "Primary";

        int ticketQuantity = cart.getTotalTicketCt();

        // Resale is tested first, so a resale cart that holds VIP tickets is labelled Resale and
        // fires no VIP event. Only a primary cart containing a VIP ticket also logs the separate
        // VIP Purchase event, and that event is sent before the main purchase event.
        if (params.isResale()) {
            itemType = "Resale";
        } else if (cart.containsVipTicket()) {
            itemType = "VIP";
            trackVIPPurchase(BigDecimal.valueOf(grandTotal), event.getShortTitle(), event.getTapId(), ticketQuantity);
        }

        /* Tracking Resale-Maintenance Mode Purchase*/
        if (cart.getSourceEdp().equals("Resale in Maintenance Mode")) {
            // A matching source EDP replaces whatever label was set above, whether Primary, Resale
            // or VIP. It also logs a dedicated custom event with the same grand total, ticket
            // count, title and tap id, before the main purchase event.
            itemType = "Resale-MaintenanceMode";
            trackResaleInMaintenanceModePurchase(BigDecimal.valueOf(grandTotal), ticketQuantity, event.getShortTitle(), event.getTapId());
        } else if (cart.getSourceEdp().equals("Resale before Onsale")) {
            // Handled the same way as the maintenance-mode case. The two string matches are
            // exclusive, so at most one of these extra resale events is sent per purchase.
            itemType = "Resale-BeforeOnsale";
            trackResaleBeforeOnsalePurchase(BigDecimal.valueOf(grandTotal), ticketQuantity, event.getShortTitle(), event.getTapId());
        }

        // Currency is resolved in order: the event's ticket price currency, then the most used
        // currency among the params, then USD. Each fallback runs only when the previous result is
        // null or empty as judged by TextUtils.isEmpty.
        String currencyCode = TrackingHelper.getEventTicketPriceCurrency(event);
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = TrackingHelper.getMostUsedCurrencyInTrackerParams(params);
        }
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = CURRENCY_DEFAULT;
        }
        // Item price is the full cart grand total, not a per-ticket price, and the ticket count
        // travels as a custom attribute. putSuccess(true) marks a completed purchase;
        // purchaseFailed sends the same event type with false.
        PurchaseEvent purchaseEvent = new PurchaseEvent()
                .putItemPrice(BigDecimal.valueOf(grandTotal))
                .putCurrency(Currency.getInstance(currencyCode))
                .putItemName(event.getShortTitle())
                .putItemType(itemType)
                .putItemId(event.getTapId())
                .putSuccess(true)
                .putCustomAttribute("ticket quantity", ticketQuantity);

        // Arrived-from values are matched case-insensitively. CCP maps to CCP-Webview, ICCP maps
        // to ICCP-Webview, and any other value, or an empty one, maps to NativeCheckout. For
        // example, "iccp" yields ICCP-Webview, and "deeplink" yields NativeCheckout.
        if (!TmUtil.isEmpty(params.getArrivedFrom())) {
            if ("CCP".equalsIgnoreCase(params.getArrivedFrom())) {
                purchaseEvent.putCustomAttribute(PURCHASE_FROM_KEY, PURCHASE_FROM_VALUE_CCP_WEBVIEW);
            } else if ("ICCP".equalsIgnoreCase(params.getArrivedFrom())) {
                purchaseEvent.putCustomAttribute(PURCHASE_FROM_KEY, PURCHASE_FROM_VALUE_ICCP_WEBVIEW);
            } else {
                purchaseEvent.putCustomAttribute(PURCHASE_FROM_KEY, PURCHASE_FROM_VALUE_NATIVE);
            }
        } else {
            purchaseEvent.putCustomAttribute(PURCHASE_FROM_KEY, PURCHASE_FROM_VALUE_NATIVE);
        }

        // getPaymentMethod and getCreditCardType both read the selected payment option without
        // checking it, so this null check is what lets them be called. When no option is selected,
        // the purchase is logged without payment attributes.
        if (params.getSelectedPaymentOption() != null) {
            String paymentMethod = getPaymentMethod(params);
            if (!TmUtil.isEmpty(paymentMethod)) {
                purchaseEvent.putCustomAttribute("PaymentMethod", paymentMethod);
                // The card brand or issuer is reported only for the CC label. Android Pay and
                // other payment types get a PaymentMethod attribute but no PaymentCard attribute.
                if (paymentMethod.equals("CC")) {
                    String creditCard = getCreditCardType(params);
                    if (!TmUtil.isEmpty(creditCard)) {
                        purchaseEvent.putCustomAttribute("PaymentCard", creditCard);
                    }
                }
            }
        }
        // getDeliveryOption needs a non-null selected delivery option. It falls back to "unknown"
        // rather than returning empty, so once an option is selected the DeliveryOption attribute
        // is always added.
        if (params.getSelectedDeliveryOption() != null) {
            String deliveryOption = getDeliveryOption(params);
            if (!TmUtil.isEmpty(deliveryOption)) {
                purchaseEvent.putCustomAttribute("DeliveryOption", deliveryOption);
            }
        }
        // Any stored referrer is attached to the purchase. When it equals SOUNDCHECK_REFERRER_URI
        // exactly, a separate deep-link purchase event with the event details is logged first.
        if (referrerString != null) {
            if (referrerString.equals(SOUNDCHECK_REFERRER_URI)) {
                trackSoundCheckDeepLinkPurchase(event);
            }
            purchaseEvent.putCustomAttribute("referrer", referrerString);
        }

        Answers.getInstance().logPurchase(purchaseEvent);
    }

    /**
     * Returns the card brand, or the issuer when the brand is empty. It returns an empty string
     * when both are empty or no card is attached, and the caller then skips the attribute.
     * Requires a non-null selected payment option.
     */
    private String getCreditCardType(TrackerParams params) {

        StringBuilder valueString = new StringBuilder();
        PaymentCard card = params.getSelectedPaymentOption().getPaymentCard();
        if (card != null) {
            String cardBrand = card.getBrand();
            if (!TmUtil.isEmpty(cardBrand)) {
                valueString.append(cardBrand);
            } else if (!TmUtil.isEmpty(card.getIssuer())) {
                valueString.append(card.getIssuer());
            }
        }

        return valueString.toString();
    }

    /**
     * Maps the payment type to a label. A null type with a card gives CC, GOOGLE_WALLET gives
     * Android Pay, CREDIT_CARD gives CC, and any other type uses its string form through
     * StringBuilder.append. A null type without a card leaves the builder empty and returns
     * "unknown", so the result is never empty.
     */
    private String getPaymentMethod(TrackerParams params) {
        StringBuilder valueString = new StringBuilder();
        if (params.getSelectedPaymentOption().getType() == null) {
            if (params.getSelectedPaymentOption().getPaymentCard() != null) {
                valueString.append("CC");
            }
        } else if (params.getSelectedPaymentOption().getType().equals(PaymentType.GOOGLE_WALLET)) {
            valueString.append("Android Pay");
        } else if (params.getSelectedPaymentOption().getType().equals(PaymentType.CREDIT_CARD)) {
            valueString.append("CC");
        } else {
            valueString.append(params.getSelectedPaymentOption().getType());
        }
        if (!TmUtil.isEmpty(valueString.toString())) {
            return valueString.toString();
        }
        return "unknown";
    }

    /**
     * Prefers the title, then the description, then "unknown". For example, an empty title with
     * the description "Mobile" returns "Mobile". Requires a non-null selected delivery option.
     */
    private String getDeliveryOption(TrackerParams params) {
        DeliveryOption deliveryOption = params.getSelectedDeliveryOption();
        String title = deliveryOption.getTitle();
        String description = deliveryOption.getDescription();

        if (!TmUtil.isEmpty(title)) {
            return title;
        } else if (!TmUtil.isEmpty(description)) {
            return description;
        }

        return "unknown";
    }

    /**
     * Sends a PurchaseEvent with success false that carries only the item name and id, with no
     * price, currency or item type. It uses the same tap-id guard as purchaseCompleted, so a
     * failure for an event without an id is dropped. The params code, when non-null, becomes
     * PurchaseErrorCode.
     */
    @Override
    public void purchaseFailed(TrackerParams params) {

        Event event = params.getEventParam();
        if (event == null || TmUtil.isEmpty(event.getTapId())) {
            return;
        }

        PurchaseEvent purchaseEvent = new PurchaseEvent()
                .putItemName(event.getShortTitle())
                .putItemId(event.getTapId())
                .putSuccess(false);
        if (params.getCode() != null) {
            purchaseEvent.putCustomAttribute("PurchaseErrorCode", params.getCode());
        }
        Answers.getInstance().logPurchase(purchaseEvent);
    }

    @Override
    public void googleReCaptchaEvent(String type) {
        // The caller's type string is stored as given, with no check for null or empty.
        CustomEvent customEvent = new CustomEvent("GoogleReCaptcha");
        customEvent.putCustomAttribute("Type", type);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void gcmMessageLaunched(TrackerParams params) {
        // Clicked and received pushes use separate event names but share the optional TrackingCode
        // attribute, taken from params.getCode when it is non-null.
        CustomEvent customEvent = new CustomEvent("GCM Message Clicked");
        if (params.getCode()!= null){
            customEvent.putCustomAttribute("TrackingCode",params.getCode());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void androidMPermissionGranted(String permissionName) {
        // The permission name goes under a key that matches the outcome, so granted and denied
        // events use different attribute names as well as different event names.
        CustomEvent customEvent = new CustomEvent("AndroidMPermission-Granted");
        customEvent.putCustomAttribute("Granted",permissionName);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void androidMPermissionDenied(String permissionName) {
        CustomEvent customEvent = new CustomEvent("AndroidMPermission-Denied");
        customEvent.putCustomAttribute("Denied",permissionName);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void androidPayErrorCode(String eventName, String errorCode) {
        // Both the error code and the caller's event name are stored unconditionally on one
        // AndroidPayErrorCode event.
        CustomEvent customEvent = new CustomEvent("AndroidPayErrorCode");
        customEvent.putCustomAttribute("ErrorCode",errorCode);
        customEvent.putCustomAttribute("event",eventName);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void gcmMessageReceived(TrackerParams params) {
        // Same shape as gcmMessageLaunched; only the event name differs.
        CustomEvent customEvent = new CustomEvent("GCM Message Received");
        if (params.getCode() != null){
            customEvent.putCustomAttribute("TrackingCode",params.getCode());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void ticketTransferInitiated(TrackerParams params) {
        // Every attribute is optional. The event title and id are added together when an event is
        // set, the params search term is reported under Message, and NoTickets is the size of the
        // purchased tickets collection, added only when it is non-empty.
        CustomEvent customEvent = new CustomEvent("Transfer Initiated");

        if (params.getTicketType() != null){
            customEvent.putCustomAttribute("Type",params.getTicketType());
        }
        if (params.getEventParam() != null){
            customEvent.putCustomAttribute("Event",params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        }
        if (!TmUtil.isEmpty(params.getSearchTerm())){
            customEvent.putCustomAttribute("Message",params.getSearchTerm());
        }
        if (!TmUtil.isEmpty(params.getPurchasedTickets())){
            customEvent.putCustomAttribute("NoTickets",params.getPurchasedTickets().size());
        }
        if (!TmUtil.isEmpty(params.getArrivedFrom())){
            customEvent.putCustomAttribute("ArrivedFrom",params.getArrivedFrom());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void ticketTransferAccepted(TrackerParams params) {
        // A subset of the initiated event's attributes: the ticket type and event title and id,
        // each added only when present.
        CustomEvent customEvent = new CustomEvent("Transfer Accepted");
        if (params.getTicketType() != null){
            customEvent.putCustomAttribute("Type",params.getTicketType());
        }
        if (params.getEventParam() != null){
            customEvent.putCustomAttribute("Event",params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId",params.getEventParam().getTapId());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void ticketTransferCancelled(TrackerParams params) {
        // Carries no attributes, so cancellations are counted but not linked to an event.
        CustomEvent customEvent = new CustomEvent("Transfer Canceled");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void dayOfEventBarcodeSecurityShown(String event) {
        // The event string is stored as given under the Event key.
        CustomEvent customEvent = new CustomEvent("DayOfEventBarcodeSecurity");
        customEvent.putCustomAttribute("Event",event);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void filterClicked() {
        CustomEvent customEvent = new CustomEvent("FilterButtonClicked");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void filteredUpcomingEvents(Boolean dateFilter,Boolean categoryFilter,String category,String startDate,String endDate) {
        // Both flags are always sent as the text "true" or "false". The date range and the
        // category are added only for filters that are on. For example, a start of "A" and an end
        // of "B" give filteredDateRange "A-B".
        CustomEvent customEvent = new CustomEvent("FilteredUpcommingEvents");
        if (dateFilter){
            customEvent.putCustomAttribute("isDateFiltered","true");
            customEvent.putCustomAttribute("filteredDateRange",startDate + "-" + endDate);
        }else {
            customEvent.putCustomAttribute("isDateFiltered","false");
        }
        if (categoryFilter){
            customEvent.putCustomAttribute("isCategoryFiltered","true");
            customEvent.putCustomAttribute("filterCategories",category);
        }else {
            customEvent.putCustomAttribute("isCategoryFiltered","false");
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackShare(String eventName, String socialNetwork) {
        // Empty values are omitted rather than sent as blank attributes, and the Share event is
        // logged even when both are omitted.
        final CustomEvent customEvent = new CustomEvent("Share");
        if (!TmUtil.isEmpty(eventName)) {
            customEvent.putCustomAttribute("Event", eventName);
        }
        if (!TmUtil.isEmpty(socialNetwork)) {
            customEvent.putCustomAttribute("Social Network", socialNetwork);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackPopularEventClick(String popularUpcomingText) {
        // The popular-event text is stored under the Event key only when non-empty; the event is
        // logged either way.
        final CustomEvent customEvent = new CustomEvent("PopularEventClick");
        if (!TmUtil.isEmpty(popularUpcomingText)) {
            customEvent.putCustomAttribute("Event", popularUpcomingText);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackAddToCalender(String marketID, String eventId) {
        // marketID is stored under the Event key and eventId under the Date key. Each is added
        // only when non-empty.
        final CustomEvent customEvent = new CustomEvent("AddEventToCalender");
        if (!TmUtil.isEmpty(marketID)) {
            customEvent.putCustomAttribute("Event", marketID);
        }
        if (!TmUtil.isEmpty(eventId)) {
            customEvent.putCustomAttribute("Date", eventId);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Another run of callbacks this tracker leaves empty, so they send nothing to Answers.
     */
    @Override
    public void trackFilterFabButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackVFS(TrackerParams param) {

    }

    @Override
    public void noDeliveryOptionsFound(Event event) {

    }

    @Override
    public void trackResaleSoftLandingEnabled(TrackerParams params) {

    }

    @Override
    public void trackFeeDisplayToggleFlipped(TrackerParams params) {
        // Unlike most methods here, nothing is logged when the toggle status is empty, because the
        // event is created and sent only inside the check.
        if (!TmUtil.isEmpty(params.getFeeDisplayToggleFlipped())) {
            final CustomEvent customEvent = new CustomEvent("FeeDisplayToggle");
            customEvent.putCustomAttribute("ToggleStatus", params.getFeeDisplayToggleFlipped());
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void trackMasterToggleFlipped(TrackerParams params) {
        // Same rule as the fee display toggle: an empty notification toggle status means nothing
        // is logged.
        if (!TmUtil.isEmpty(params.getNotificaitonToggleFlipped())) {
            final CustomEvent customEvent = new CustomEvent("NotificationToggle");
            customEvent.putCustomAttribute("ToggleStatus", params.getNotificaitonToggleFlipped());
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void trackConfirmPasswordCCRadioBtnChecked(TrackerParams params) {
        // Logged even when the checked method is empty; only the Method attribute is skipped.
        final CustomEvent customEvent = new CustomEvent("ConfirmResetPassword");
        if (!TmUtil.isEmpty(params.getConfirmPasswordCCButtonChecked())) {
            customEvent.putCustomAttribute("Method", params.getConfirmPasswordCCButtonChecked());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackFeeDisplayCheckboxClicked(TrackerParams params) {
        // Logged only when the checkbox status is non-empty, like the two toggle methods above.
        if (!TmUtil.isEmpty(params.getFeeDisplayCheckboxClicked())) {
            final CustomEvent customEvent = new CustomEvent("FeeDisplayCheckbox");
            customEvent.putCustomAttribute("CheckboxStatus", params.getFeeDisplayCheckboxClicked());
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void editPayout(TrackerParams params) {
        // The event title and id come from params only when an event is set, and ArrivedFrom only
        // when it is non-empty. removePosting below uses the same layout under a different event
        // name.
        final CustomEvent customEvent = new CustomEvent("Resale-EditPayout");
        if (params.getEventParam() != null){
            customEvent.putCustomAttribute("Event",params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId",params.getEventParam().getTapId());
        }
        if (!TmUtil.isEmpty(params.getArrivedFrom())){
            customEvent.putCustomAttribute("ArrivedFrom",params.getArrivedFrom());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void removePosting(TrackerParams params) {
        // Same attributes as editPayout, under the Resale-Cancel event name.
        final CustomEvent customEvent = new CustomEvent("Resale-Cancel");
        if (params.getEventParam() != null){
            customEvent.putCustomAttribute("Event",params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId",params.getEventParam().getTapId());
        }
        if (!TmUtil.isEmpty(params.getArrivedFrom())){
            customEvent.putCustomAttribute("ArrivedFrom",params.getArrivedFrom());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void removePostingConfirmation(TrackerParams trackerParams) {

    }

    @Override
    public void seeResaleClicked(TrackerParams trackerParams) {

    }

    /**
     * A zero face value or zero buyer fee is treated as absent and omitted; any nonzero amount,
     * including a negative one, is sent. The event title, id and ArrivedFrom follow the same
     * optional rules as the other resale events.
     */
    @Override
    public void postingConfirmation(TrackerParams params) {
        final CustomEvent customEvent = new CustomEvent("Post Tickets");
        if (params.getEventParam() != null){
            customEvent.putCustomAttribute("Event",params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId",params.getEventParam().getTapId());
        }
        if (params.getPostedFaceValuePerTicket() != 0){
            customEvent.putCustomAttribute("Face value / ticket",params.getPostedFaceValuePerTicket());
        }
        if (params.getBuyerFeesPerPostedTicket() != 0){
            customEvent.putCustomAttribute("Buyer fees / ticket",params.getBuyerFeesPerPostedTicket());
        }
        if (!TmUtil.isEmpty(params.getArrivedFrom())){
            customEvent.putCustomAttribute("ArrivedFrom",params.getArrivedFrom());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackCombinedEDP(TrackerParams trackerParams) {
        // When the stored referrer matches SOUNDCHECK_REFERRER_URI and params carry an event, the
        // deep-link EDP event is logged before EDP_Visit. EDP_Visit itself is always logged and
        // carries no attributes.
        if (referrerString != null && referrerString.equals(SOUNDCHECK_REFERRER_URI)) {
            if (trackerParams.getEventParam() != null) {
                trackSoundCheckDeepLinkEdp(trackerParams.getEventParam());
            }
        }
        CustomEvent customEvent = new CustomEvent("EDP_Visit");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackNoTicketsFoundPage(TrackerParams params) {
        // TAP error code and message are attached only inside the event check, so an error
        // reported without an event is lost. The custom event is still logged, with no attributes.
        CustomEvent customEvent = new CustomEvent("NTF-BestAvailableFlow");
        if (params.getEventParam() != null) {
            customEvent.putCustomAttribute("EventName", params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
            if (!TmUtil.isEmpty(params.getTapErrorCode())) {
                customEvent.putCustomAttribute("TapErrorCode", params.getTapErrorCode());
            }
            if (!TmUtil.isEmpty(params.getTapErrorMessage())) {
                customEvent.putCustomAttribute("TapErrorMessage", params.getTapErrorMessage());
            }
        }
        Answers.getInstance().logCustom(customEvent);

    }

    @Override
    public void trackFindTicketsPage(TrackerParams trackerParams) {

    }

    @Override
    public void trackTicketPurchaseSearch(TrackerParams params) {

    }

    @Override
    public void trackTicketPurchaseCancellation(TrackerParams params) {

    }

    @Override
    public void trackTicketState(TrackerParams params) {

    }

    @Override
    public void trackSearchSuggest(TrackerParams params) {
        // The search term is split on "(" and the second piece, minus its last character, becomes
        // Type. For example, "Main Hall (Venue)" splits into "Main Hall " and "Venue)", which
        // gives Type "Venue". "Hall(" splits into one piece, so no Type is added. Nothing is
        // logged when the search term is empty.
        final CustomEvent customEvent = new CustomEvent("Search Suggest");
        if (!TmUtil.isEmpty(params.getSearchTerm())) {
            final String[] splitTerm = params.getSearchTerm().split("\\(");
            if (splitTerm.length > 1 && !TmUtil.isEmpty(splitTerm[1])) {
                customEvent.putCustomAttribute("Type", splitTerm[1].substring(0, splitTerm[1].length() - 1));
            }
            customEvent.putCustomAttribute("Query", params.getSearchTerm());
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void viewPaymentOptionsPage(String source, TrackerParams params) {
        // Logged only when source is non-empty, and params is not read. The change, add and remove
        // payment option methods below follow the same rule under their own event names.
        final CustomEvent customEvent = new CustomEvent("PaymentOptionsView");
        if (!TmUtil.isEmpty(source)) {
            customEvent.putCustomAttribute("Source", source);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void changePreferedPaymentOption(String source, TrackerParams params) {
        final CustomEvent customEvent = new CustomEvent("PaymentOptionChange");
        if (!TmUtil.isEmpty(source)) {
            customEvent.putCustomAttribute("Source", source);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void addPaymentOption(String source, TrackerParams params) {
        final CustomEvent customEvent = new CustomEvent("PaymentOptionAdd");
        if (!TmUtil.isEmpty(source)) {
            customEvent.putCustomAttribute("Source", source);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void removePaymentOption(String source, TrackerParams params) {
        final CustomEvent customEvent = new CustomEvent("PaymentOptionRemove");
        if (!TmUtil.isEmpty(source)) {
            customEvent.putCustomAttribute("Source", source);
            Answers.getInstance().logCustom(customEvent);
        }
    }

    /**
     * Page views and load-time tracking are not reported to Answers by this tracker.
     */
    @Override
    public void pageViewed(Class activity, TrackerParams trackerParams) {

    }

    @Override
    public void startTrackingLoadTime(TrackerParams trackerParams) {

    }

    @Override
    public void endTrackingLoadTime(TrackerParams trackerParams) {

    }

    @Override
    public void trackMarketFound(TrackerParams params) {
        // Market found and not found are separate events with no attributes, so only their counts
        // are recorded.
        final CustomEvent customEvent = new CustomEvent("Location_Market_Found");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackMarketNotFound(TrackerParams params) {
        final CustomEvent customEvent = new CustomEvent("Location_Market_not_found");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackNotifyMeToggle(TrackerParams params) {
        // params may be null, and the event is then logged without attributes. When a toggle
        // status is present, the event title is also read, so that path expects params to carry an
        // event.
        final CustomEvent customEvent = new CustomEvent("NotifyMe - ToggleFlipped");
        if (params != null && !TmUtil.isEmpty(params.getNotifyMeToggleFlipped())) {
            customEvent.putCustomAttribute("ToggleStatus", params.getNotifyMeToggleFlipped());
            customEvent.putCustomAttribute("EventName", params.getEventParam().getTitle());
        }
        Answers.getInstance().logCustom(customEvent);

    }

    @Override
    public void trackEDPPreOnsalePageView(TrackerParams params) {
        // Both checks guard the title lookup, so a null params or a missing event still logs the
        // page view without attributes.
        final CustomEvent customEvent = new CustomEvent("NotifyMe - EDPPreOnsalePageView");
        if (params != null) {
            if (params.getEventParam() != null) {
                customEvent.putCustomAttribute("EventName", params.getEventParam().getTitle());
            }
        }
        Answers.getInstance().logCustom(customEvent);
    }


    @Override
    public void trackDeepLinkWebReferrer(Uri uri) {
        // Web and app referrers share the DeepLink event name and are told apart by the
        // ReferrerType attribute. The full URI string is stored for web referrers.
        CustomEvent customEvent = new CustomEvent("DeepLink");
        customEvent.putCustomAttribute("ReferrerType", "WebReferrer");
        customEvent.putCustomAttribute("WebReferrerUrl", uri.toString());
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackRateMyAppDialog(TrackerParams params) {

    }

    @Override
    public void trackRateMyAppOkButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackRateMyAppLaterButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackRateMyAppNoThanksButtonClicked(TrackerParams params) {

    }

    @Override
    public void trackDeepLinkAppReferrer(Uri uri) {
        CustomEvent customEvent = new CustomEvent("DeepLink");
        customEvent.putCustomAttribute("ReferrerType", "AppReferrer");
        // AndroidAppUri parses an android-app URI and yields its package name, which is recorded
        // as AppReferrerUri. A package equal to SOUNDCHECK_PACKAGE also gets the fixed
        // AppReferrerName attribute. This method does not update referrerString.
        String appPackage = AndroidAppUri.newAndroidAppUri(uri).getPackageName();
        customEvent.putCustomAttribute("AppReferrerUri", appPackage);
        if (appPackage.equals(SOUNDCHECK_PACKAGE)) {
            customEvent.putCustomAttribute("AppReferrerName", "Soundcheck");
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackAccountToggle(TrackerParams params) {
        // The event name, attribute keys and compared values all come from string resources read
        // through the shared application context, so changing those resources changes what is sent
        // and what matches. Manage-my-payment is logged under the action key. The location and
        // notification toggles are logged only when the status text contains the matching resource
        // string; otherwise nothing is sent.
        if (!TmUtil.isEmpty(params.getAccountToggleIdentifier())) {
            final CustomEvent customEvent = new CustomEvent(SharedToolkit.getApplicationContext().getString(R.string.account));
            if (params.getAccountToggleIdentifier().equals(SharedToolkit.getApplicationContext().getString(R.string.manage_my_payment))) {
                customEvent.putCustomAttribute(SharedToolkit.getApplicationContext().getString(R.string.action), params.getAccountToggleIdentifier());
                Answers.getInstance().logCustom(customEvent);
            } else if (params.getAccountToggleIdentifier().equals(SharedToolkit.getApplicationContext().getString(R.string.location_toggle))
                    && params.getAccountToggleStatus().contains(SharedToolkit.getApplicationContext().getString(R.string.account_use_my_current_location_toggle))) {
                customEvent.putCustomAttribute(SharedToolkit.getApplicationContext().getString(R.string.location_toggle), params.getAccountToggleStatus());
                Answers.getInstance().logCustom(customEvent);
            } else if (params.getAccountToggleIdentifier().equals(SharedToolkit.getApplicationContext().getString(R.string.notification_toggle))
                    && params.getAccountToggleStatus().contains(SharedToolkit.getApplicationContext().getString(R.string.account_notification_toggle))) {
                customEvent.putCustomAttribute(SharedToolkit.getApplicationContext().getString(R.string.notification_toggle), params.getAccountToggleStatus());
                Answers.getInstance().logCustom(customEvent);
            }
        }
    }

    @Override
    public void trackAccountAction(TrackerParams params) {
        // Logged only when the account action is non-empty.
        final CustomEvent customEvent = new CustomEvent("Account");
        if (!TmUtil.isEmpty(params.getAccountAction())) {
            customEvent.putCustomAttribute("Action", params.getAccountAction());
            Answers.getInstance().logCustom(customEvent);
        }
    }

    @Override
    public void trackSignInFromNavDrawer() {
        // Sign-in and sign-out from the navigation drawer are separate events without attributes.
        CustomEvent customEvent = new CustomEvent("Slider_Sign_In");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackSignOutFromNavDrawer() {
        CustomEvent customEvent = new CustomEvent("Slider_Sign_Out");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackSoundCheckDeepLinkEdp(Event event) {
        // Fills the event id, name, date text and market id through addEventAttributes.
        // trackCombinedEDP calls this when the stored referrer matches, and it can also be called
        // directly through the interface.
        CustomEvent customEvent = new CustomEvent("Soundcheck_EDP_Deeplink");
        addEventAttributes(event, customEvent);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackSoundCheckDeepLinkPurchase(Event event) {
        // Called from purchaseCompleted when the stored referrer matches, before the main purchase
        // event is logged.
        CustomEvent customEvent = new CustomEvent("Soundcheck_Purchase");
        addEventAttributes(event, customEvent);
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Adds the event id unconditionally and the name, date text and market id only when they are
     * non-null. A null event leaves the custom event untouched. Returns the same CustomEvent it
     * was given.
     */
    private CustomEvent addEventAttributes(Event event, CustomEvent customEvent) {
        if (event != null) {
            customEvent.putCustomAttribute("EventId", event.getTapId());
            if (event.getShortTitle() != null) {
                customEvent.putCustomAttribute("EventName", event.getShortTitle());
            }
            if (event.getEventDateText() != null) {
                customEvent.putCustomAttribute("EventDate", event.getEventDateText());
            }
            if (event.getMarketId() != null) {
                customEvent.putCustomAttribute("EventMarketId", event.getMarketId());
            }
        }
        return customEvent;
    }

    @Override
    public void trackSoundCheckDeepLinkOrders() {
        // No event details are attached, unlike the other two deep-link events.
        CustomEvent customEvent = new CustomEvent("Soundcheck_Orders_Deeplink");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackTicketRedemptionClaim(TrackerParams params) {
        // The event title and id are read without a null check, so callers must supply an event.
        // The event search term, when non-empty, is reported as Source. The page-view method below
        // has the same layout.
        CustomEvent customEvent = new CustomEvent("TicketRedemptionClaim");
        customEvent.putCustomAttribute("EventName", params.getEventParam().getShortTitle());
        customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        if (!TmUtil.isEmpty(params.getEventSearchTerm())) {
            customEvent.putCustomAttribute("Source", params.getEventSearchTerm());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackTicketRedemptionPageView(TrackerParams params) {
        CustomEvent customEvent = new CustomEvent("TicketRedemptionPageView");
        customEvent.putCustomAttribute("EventName", params.getEventParam().getShortTitle());
        customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        if (!TmUtil.isEmpty(params.getEventSearchTerm())) {
            customEvent.putCustomAttribute("Source", params.getEventSearchTerm());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackNearByTabAction(TrackerParams params) {
        // Action and event title are optional. MarketId is always added as text through
        // String.valueOf, even when both optional attributes are omitted.
        CustomEvent customEvent = new CustomEvent("Nearby");
        String action = params.getNearByTabAction();
        Event event = params.getEventParam();
        if (!TmUtil.isEmpty(action)) {
            customEvent.putCustomAttribute("Action", action);
        }
        if (event != null && !TmUtil.isEmpty(event.getShortTitle())) {
            customEvent.putCustomAttribute("Event", event.getShortTitle());
        }
        customEvent.putCustomAttribute("MarketId", String.valueOf(params.getBrowseMarket()));
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackDialog(String title, String message, String context) {
        // Each attribute is added only when non-empty. Messages longer than 80 characters are cut
        // to their first 80. For example, a 120-character message keeps characters 0 through 79,
        // while title and context are sent whole.
        CustomEvent customEvent = new CustomEvent("Dialog");
        if (!TmUtil.isEmpty(title)) {
            customEvent.putCustomAttribute("Title", title);
        }
        if (!TmUtil.isEmpty(message)) {
            int maxMsgLength = 80;
            customEvent.putCustomAttribute("Message", message.length() > maxMsgLength ? message.substring(0, maxMsgLength) : message);
        }
        if (!TmUtil.isEmpty(context)) {
            customEvent.putCustomAttribute("Context", context);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackCVVError(String error) {
        // The CVVError event is logged even when the error text is empty.
        CustomEvent customEvent = new CustomEvent("CVVError");
        if (!TmUtil.isEmpty(error)) {
            customEvent.putCustomAttribute("Error", error);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackOtlError(TrackerParams params) {
        // Despite the name, only the event title and id are recorded, and only when params carry
        // an event.
        CustomEvent customEvent = new CustomEvent("OTL");
        Event event = params.getEventParam();
        if (event != null) {
            customEvent.putCustomAttribute("Event", event.getShortTitle());
            customEvent.putCustomAttribute("EventId", event.getTapId());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackScanCardButtonClick(TrackerParams params) {
        // The scan-card click and result are sent under attribute keys equal to their event names,
        // each only when non-empty.
        CustomEvent customEvent = new CustomEvent("ScanCardButtonClicked");
        if (!TmUtil.isEmpty(params.getScanCardButtonClicked())) {
            customEvent.putCustomAttribute("ScanCardButtonClicked", params.getScanCardButtonClicked());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackScanCardResult(TrackerParams params) {
        CustomEvent customEvent = new CustomEvent("ScanCardResult");
        String scanCardResult = params.getScanCardResult();
        if (!TmUtil.isEmpty(scanCardResult)) {
            customEvent.putCustomAttribute("ScanCardResult", scanCardResult);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Shared by the onboarding callbacks below, which all log the same Onboarding event with the
     * action string taken from params. The Action value is therefore the only thing that tells
     * those callbacks apart in Answers.
     */
    private void trackOnboardingAction(String action) {
        CustomEvent customEvent = new CustomEvent("Onboarding");
        if (!TmUtil.isEmpty(action)) {
            customEvent.putCustomAttribute("Action", action);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackOnboardingUseMyLocationClick(TrackerParams params) {
        // Delegates with params.getOnboardingAction; the next eleven callbacks do the same, so
        // which method was called is not itself recorded.
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingCityOrZipcodeFieldTap(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingLocationPermissionGranted(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingLocationPermissionDenied(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingMaybeLaterButtonClick(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingConnectButtonClick(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingStoragePermissionGranted(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingStoragePermissionDenied(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingSpotifyAccessGranted(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingSpotifyAccessDenied(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingSpotifySelected(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingMusicScanSelected(TrackerParams params) {
        trackOnboardingAction(params.getOnboardingAction());
    }

    @Override
    public void trackOnboardingTrackyourFavoritesScreen(TrackerParams params) {
        // Page-view events for the two onboarding screens use their own event names and carry no
        // attributes.
        CustomEvent customEvent = new CustomEvent("Onboarding Track Favorites Page View");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackOnboardingLocationSelectionScreen(TrackerParams params) {
        CustomEvent customEvent = new CustomEvent("Onboarding Location Selection Page View");
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackOnboardingLocationError(TrackerParams params) {
        // Reuses the Onboarding event but sends the location status message as the Action value
        // instead of the onboarding action.
        String message = params.getLocationStatusMessage();
        trackOnboardingAction(message);
    }

    @Override
    public void trackVoucherAddition(TrackerParams params) {
        // The event is read without a null check, so params must carry an event. Voucher code and
        // value are stored as given. trackVoucherRemoval below sends the same attributes under
        // Voucher_Removed.
        CustomEvent customEvent = new CustomEvent("Voucher_Applied");
        customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        customEvent.putCustomAttribute("VoucherCode", params.getVoucherCode());
        customEvent.putCustomAttribute("VoucherValue", params.getVoucherValue());
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void tmxPageView(Class activity, TrackerParams trackerParams) {
        final CustomEvent customEvent = new CustomEvent("TMX-PageView");
        // Class.toString yields "class " followed by the fully qualified name, so Page Name
        // includes that prefix, for example "class com.example.HomeActivity".
        customEvent.putCustomAttribute("Page Name", activity.toString());
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackVoucherRemoval(TrackerParams params) {
        CustomEvent customEvent = new CustomEvent("Voucher_Removed");
        customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        customEvent.putCustomAttribute("VoucherCode", params.getVoucherCode());
        customEvent.putCustomAttribute("VoucherValue", params.getVoucherValue());
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void cartTimeLimitExceeded(TrackerParams trackerParams) {

    }

    @Override
    public void orderConfirmationShowTicketsButtonClicked(TrackerParams params) {
        // Carries no attributes; params is not read.
        CustomEvent customEvent = new CustomEvent("TMX-OrderConfirmationShowTickets");
        Answers.getInstance().logCustom(customEvent);
    }


    @Override
    public void trackResaleInMaintenanceModeView(TrackerParams params) {
        // Event title and id are added when params carry an event. The find-tickets event below
        // has the same layout.
        CustomEvent customEvent = new CustomEvent("Resale-MaintenanceMode-EDPView");
        if (params.getEventParam() != null) {
            customEvent.putCustomAttribute("EventName", params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackResaleInMaintenanceModeFindTicketsClick(TrackerParams params) {
        CustomEvent customEvent = new CustomEvent("Resale-MaintenanceMode-FindTickets");
        if (params.getEventParam() != null) {
            customEvent.putCustomAttribute("EventName", params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackResaleInMaintenanceModePurchase(BigDecimal faceValue, int ticketQuantity, String eventName, String eventId) {
        // purchaseCompleted passes the cart grand total as faceValue, and the value is stored
        // under GTV together with the ticket count and event details.
        CustomEvent customEvent = new CustomEvent("Resale-MaintenanceMode-Purchase");
        customEvent.putCustomAttribute("EventName", eventName);
        customEvent.putCustomAttribute("EventId", eventId);
        customEvent.putCustomAttribute("GTV", faceValue);
        customEvent.putCustomAttribute("TicketQuantity", ticketQuantity);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackResaleBeforeOnsaleView(TrackerParams params) {
        // The before-onsale view and find-tickets events mirror the maintenance-mode pair under
        // their own event names.
        CustomEvent customEvent = new CustomEvent("Resale-BeforeOnsale-EDPView");
        if (params.getEventParam() != null) {
            customEvent.putCustomAttribute("EventName", params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackResaleBeforeOnsaleFindTicketsClick(TrackerParams params) {
        CustomEvent customEvent = new CustomEvent("Resale-BeforeOnsale-FindTickets");
        if (params.getEventParam() != null) {
            customEvent.putCustomAttribute("EventName", params.getEventParam().getShortTitle());
            customEvent.putCustomAttribute("EventId", params.getEventParam().getTapId());
        }
        Answers.getInstance().logCustom(customEvent);

    }

    @Override
    public void trackResaleBeforeOnsalePurchase(BigDecimal faceValue, int ticketQuantity, String eventName, String eventId) {
        // Like the maintenance-mode purchase event, purchaseCompleted supplies the grand total,
        // which is stored under GTV.
        CustomEvent customEvent = new CustomEvent("Resale-BeforeOnsale-Purchase");
        customEvent.putCustomAttribute("EventName", eventName);
        customEvent.putCustomAttribute("EventId", eventId);
        customEvent.putCustomAttribute("GTV", faceValue);
        customEvent.putCustomAttribute("TicketQuantity", ticketQuantity);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackFacebookLogin(TrackerParams params) {
        // Same shape as trackNearByTabAction. The Facebook login action and the event title are
        // optional, and MarketId is always sent as text.
        CustomEvent customEvent = new CustomEvent("FacebookLogin");
        String action = params.getFacebookLogin();
        Event event = params.getEventParam();
        if (!TmUtil.isEmpty(action)) {
            customEvent.putCustomAttribute("Action", action);
        }
        if (event != null && !TmUtil.isEmpty(event.getShortTitle())) {
            customEvent.putCustomAttribute("Event", event.getShortTitle());
        }
        customEvent.putCustomAttribute("MarketId", String.valueOf(params.getBrowseMarket()));
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackOAuthTokenRefreshing(String arrivedFrom, String eventName) {

        // Both arguments are optional. arrivedFrom is stored under the comeFrom key and eventName
        // under Event.
        CustomEvent customEvent = new CustomEvent("OAuthTokenRefreshing");
        if (arrivedFrom != null) {
            customEvent.putCustomAttribute("comeFrom", arrivedFrom);
        }
        if (eventName != null) {
            customEvent.putCustomAttribute("Event", eventName);
        }
        Answers.getInstance().logCustom(customEvent);

    }

    @Override
    public void trackOnBoardingLocation(String pageName) {

        // The page name is stored under the EventName key when non-null.
        CustomEvent customEvent = new CustomEvent("OnBoardingLocation");
        if (pageName != null) {
            customEvent.putCustomAttribute("EventName", pageName);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackPlaySong(String SongName, String artistName) {
        // Song and artist are each added only when non-null.
        CustomEvent customEvent = new CustomEvent("PlaySong");

        if (SongName != null) {
            customEvent.putCustomAttribute("Song", SongName);
        }
        if (artistName != null) {
            customEvent.putCustomAttribute("Artist", artistName);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Static, so it can be called without a tracker instance. Success is sent as the text "true"
     * or "false", and the result only when non-null.
     */
    public static void SafetyNetApiResult(boolean success, String result) {
        CustomEvent customEvent = new CustomEvent("SafetyNetApi");
        customEvent.putCustomAttribute("Success", String.valueOf(success));
        if (result != null) {
            customEvent.putCustomAttribute("result", result);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Packs four values into one slash-separated attribute, once keyed by event id and once by
     * event name. For example, id "E1", name "Show", isCCPEdp true, whitelist false and eTag "t"
     * give "E1 / true / false / t" and "Show / true / false / t". A null id, name or eTag appears
     * as the text null through string concatenation.
     */
    public static void trackOnsaleBehavior(String legacyEventId, String eventName, boolean isCCPEdp, boolean isEventInWhitelist, String eTag) {
        CustomEvent customEvent = new CustomEvent("Onsale Event");
        customEvent.putCustomAttribute("Event ID / isCCPEdp / isEventInWhitelist / ETag",
                legacyEventId + " / " + String.valueOf(isCCPEdp) + " / " + String.valueOf(isEventInWhitelist) + " / " + eTag);
        customEvent.putCustomAttribute("Event Name / isCCPEdp / isEventInWhitelist / ETag",
                eventName + " / " + String.valueOf(isCCPEdp) + " / " + String.valueOf(isEventInWhitelist) + " / " + eTag);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackOnsaleNativeEdpNoTapError(String discoEventId, String legacyEventId, String eventName) {
        // Each identifier is added only when non-null, so the event can be logged with no
        // attributes at all.
        CustomEvent customEvent = new CustomEvent("Onsale - EDP No Tap Error");

        if (discoEventId != null) {
            customEvent.putCustomAttribute("Disco Event Id", discoEventId);
        }
        if (legacyEventId != null) {
            customEvent.putCustomAttribute("Legacy Event Id", legacyEventId);
        }
        if (eventName != null) {
            customEvent.putCustomAttribute("Event name", eventName);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackUpdateWhitelist(String eTag) {
        CustomEvent customEvent = new CustomEvent("Whitelist Updated");
        // The eTag is stored as given, with no null check.
        customEvent.putCustomAttribute("ETag", eTag);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackTextToTicket(boolean isUserSignedIn, boolean isCorrectUser, boolean didDecryptOrder) {
        CustomEvent customEvent = new CustomEvent("Text To Ticket Deeplink");
        // The three flags are joined into one attribute. For example, a signed-in user who is not
        // the order owner and whose order decrypted gives "true / false / true".
        customEvent.putCustomAttribute("isSignedIn / isCorrectUser / didDecryptOrder",
                String.valueOf(isUserSignedIn) + " / " + String.valueOf(isCorrectUser) + " / " + String.valueOf(didDecryptOrder));

        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackAndroidSystemWebViewUpdate(String event, String webViewVersion, int currentApiLevel) {
        // The event string is always stored, the WebView version only when non-null, and the API
        // level as a number under OS Version.
        CustomEvent customEvent = new CustomEvent("Android System WebView Update");
        customEvent.putCustomAttribute("Event", event);

        if (null != webViewVersion) {
            customEvent.putCustomAttribute("WebView Version", webViewVersion);
        }
        customEvent.putCustomAttribute("OS Version", currentApiLevel);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackFanWalletAction(String eventName, String category, String label, String value) {
        // All four attributes are set unconditionally from the arguments.
        CustomEvent customEvent = new CustomEvent("FanWallet Action");
        customEvent.putCustomAttribute("eventName", eventName);
        customEvent.putCustomAttribute("category", category);
        customEvent.putCustomAttribute("label", label);
        customEvent.putCustomAttribute("value", value);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackFanWalletError(String descriptor, String httpCode, String info, String severity) {
        // All four error fields are stored unconditionally. httpCode is passed as a string, not a
        // number.
        CustomEvent customEvent = new CustomEvent("FanWallet Error");
        customEvent.putCustomAttribute("descriptor", descriptor);
        customEvent.putCustomAttribute("httpCode", httpCode);
        customEvent.putCustomAttribute("info", info);
        customEvent.putCustomAttribute("severity", severity);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackFanWalletNativeAdd(String number) {
        CustomEvent customEvent = new CustomEvent("FanWallet NativeAdd");
        // The argument is stored under the key type.
        customEvent.putCustomAttribute("type", number);
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackNativeReserveError(boolean isSuccess, Event event, String errorCode, String sid) {
        // Sign-in state is read from MemberPreference through the shared application context at
        // call time. The error code is compared with "10000" as text, ignoring case. The SID
        // attribute is added only when the code is 10000, the member is signed in and sid is
        // non-null. The last attribute joins the three flags; a failed reserve by a signed-in
        // member with code 10000 gives "false / true / true".
        CustomEvent customEvent = new CustomEvent("Reserve Request - Native");
        customEvent.putCustomAttribute("Success", String.valueOf(isSuccess));
        if (errorCode != null) {
            customEvent.putCustomAttribute("errorCode", errorCode);
        }

        if (event != null) {
            if (event.getTapId() != null) {
                customEvent.putCustomAttribute("eventId", event.getTapId());
            }
            if (event.getShortTitle() != null) {
                customEvent.putCustomAttribute("eventName", event.getShortTitle());
            }
        }

        boolean loggedIn = MemberPreference.isSignedIn(SharedToolkit.getApplicationContext());
        customEvent.putCustomAttribute("Logged In", String.valueOf(loggedIn));
        boolean errorCodeIs10000 = false;

        if (!TmUtil.isEmpty(errorCode) && errorCode.equalsIgnoreCase("10000")) {
            errorCodeIs10000 = true;
        }

        if (errorCodeIs10000 && loggedIn && sid != null) {
            customEvent.putCustomAttribute("SID - Blocked+logged_in", sid);
        }

        customEvent.putCustomAttribute("Success / Logged In / Error Code == 10000",
                String.valueOf(isSuccess) + " / " + String.valueOf(loggedIn) + " / " + String.valueOf(errorCodeIs10000));
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Transfer notification toggles are not reported by this tracker.
     */
    @Override
    public void trackTransferNotificationToggleFlipped(TrackerParams trackerParams) {

    }

    @Override
    public void trackGetMemberInfo(boolean isSuccess) {
        // Success is sent as the text "true" or "false"; no other detail is recorded.
        CustomEvent customEvent = new CustomEvent("Get Member Info");
        customEvent.putCustomAttribute("Success", String.valueOf(isSuccess));
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackPresenceLogin(boolean isSuccess, @NonNull String trackerResult, @NonNull String error) {
        // The result string is always recorded, and the error string only on failure. The identity
        // login report below follows the same rule.
        CustomEvent customEvent = new CustomEvent("Presence Login Report");
        customEvent.putCustomAttribute("loginSucceeded", String.valueOf(isSuccess));
        customEvent.putCustomAttribute("loginResult", trackerResult);
        if (!isSuccess) {
            customEvent.putCustomAttribute("loginError", error);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    @Override
    public void trackIdentityLogin(boolean success, @NonNull String result, @NonNull String error) {
        CustomEvent customEvent = new CustomEvent("Identity Login Report");
        customEvent.putCustomAttribute("loginSucceeded", String.valueOf(success));
        customEvent.putCustomAttribute("loginResult", result);
        if (!success) {
            customEvent.putCustomAttribute("loginError", error);
        }
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Private and called only from purchaseCompleted, for primary carts that contain a VIP ticket.
     * The grand total is stored under FaceValue here, while the resale purchase events store it
     * under GTV.
     */
    private void trackVIPPurchase(BigDecimal faceValue, String eventName, String eventId, int ticketQuantity) {
        CustomEvent customEvent = new CustomEvent("VIP Purchase");
        customEvent.putCustomAttribute("EventName", eventName);
        customEvent.putCustomAttribute("EventId", eventId);
        customEvent.putCustomAttribute("FaceValue", faceValue);
        customEvent.putCustomAttribute("TicketQuantity", ticketQuantity);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackPasswordResetRedemption(String loginMethod) {
        // The login method is stored unconditionally.
        CustomEvent customEvent = new CustomEvent("Password Reset Redemption");
        customEvent.putCustomAttribute("LoginMethod", loginMethod);
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackWebViewLoadingTimeOut() {
        // A counter event without attributes.
        CustomEvent customEvent = new CustomEvent("Animation Callback timeout");
        Answers.getInstance().logCustom(customEvent);
    }

    public static void trackPlayIntroVideoError(int what, int extra) {
        CustomEvent customEvent = new CustomEvent("Intro Video Error");
        // Device name and OS version come from DeviceInfoUtil at call time, and what and extra are
        // passed through unchanged as numbers.
        customEvent.putCustomAttribute("device", DeviceInfoUtil.getDeviceName());
        customEvent.putCustomAttribute("osVersion", DeviceInfoUtil.getAndroidOsVersion());
        customEvent.putCustomAttribute("what", what);
        customEvent.putCustomAttribute("extra", extra);
        Answers.getInstance().logCustom(customEvent);
    }

    /**
     * Activity lifecycle callbacks are empty here, so starting or stopping an activity sends
     * nothing to Answers.
     */
    @Override
    public void activityStopped(Context context) {

    }

    @Override
    public void activityStarted(Activity activity) {

    }
}
