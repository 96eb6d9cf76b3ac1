/*
 * Runs a ticket checkout as a chain of steps: each public entry point or async callback stores its
 * result and then calls next(progress), which first fires the progress event to listeners and then
 * starts the request for the following step. The order is: reservation start, captcha or
 * certificate, ticket reservation, checkout (billing and delivery options), delivery selection,
 * upsells, payment options, purchase, insurance, and purchase completion with tracking. Each inner
 * handler class wraps one DataServicesCheckout request and turns its outcome into another next
 * call or a fire* error event. Cart, event, certificate and the user's selections live in the
 * superclass; this class adds the reservation handler, tracking state and the last reserved event
 * id.
 */
package com.dranotix.mobile.android.library.checkout.cart;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.checkout.CheckoutDataManager;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Purchase;
import com.obrenor.app.model.Purchases;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.resale.AvailableOffers;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.requests.AbstractHttpRequest;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.tracking.product.ProductParamBuilder;
import com.dranotix.android.shared.tracking.product.commerce.AddToCartParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.gdpr.UserRestrictionUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

import timber.log.Timber;

/**
 * Implementation of CartManager using Data Services
 */
public class TmCartManager extends AbstractCartManager implements DataCallback<Boolean> {

    /**
     * Captcha version codes: startTicketReservation compares getCaptchaType against the V1 code to
     * choose which captcha progress step to emit.
     */
    private static final int CAPTCHA_V1_TYPE = 1;
    private static final int CAPTCHA_V2_TYPE = 2;

    /**
     * Overwritten by every startTicketReservation call; the constructor hands its argument to the
     * superclass and does not set this field.
     */
    @SharedParams.EventDisplayType
    private String sourceEventDisplayType;

    /**
     * A new instance is created on each GOT_CERTIFICATE step, and cancelTicketRequest aborts the
     * request it has in flight; the field is null until the first certificate arrives.
     */
    private TicketReservationHandler ticketReservationHandler;

    /**
     * Assigned only when a purchase completes successfully; trackPurchaseCompleted sends nothing
     * while it is null.
     */
    private Tracker tracker;
    /**
     * One params object reused for the whole purchase; setTrackerParams overwrites its fields on
     * each call.
     */
    private TrackerParams trackerParams = new TrackerParams();

    /**
     * Event id of the reservation entry most recently sent; an entry with a null event id is
     * skipped and no request is made for it.
     */
    private String reserveEventId = "";

    public TmCartManager(@SharedParams.EventDisplayType String sourceEventDisplayType) {
        super(sourceEventDisplayType);
    }

    /**
     * Resets superclass state and the order, tells the checkout data manager only when asked to,
     * and detaches progress listeners last, so they get no further events after clearing. Shares
     * its monitor with cancel.
     */
    public synchronized void clear(boolean notifyDataManager) {
        super.clear();
        Timber.i("CartManager.Clearing CartManager....");
        clearOrder();

        if (notifyDataManager) {
            CheckoutDataManager checkoutDataManager = Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager();
            if (checkoutDataManager != null) {
                checkoutDataManager.cartCleared();
            }
        }
        removeCartProgressListeners();
    }

    public void startTicketReservation(boolean checkForFraud, @SharedParams.EventDisplayType String sourceEventDisplayType) {
        this.sourceEventDisplayType = sourceEventDisplayType;
        // Either a single params object or a list is required; with neither, listeners get an
        // error instead of a progress step.
        if (getReserveTicketsParams() == null && getReserveTicketsParamsList() == null) {
            fireCartProcessingError(new IllegalStateException(getClass().getSimpleName() + ": reserveTicketsParams is null - the cart manager cannot start checkout."));
        } else {
            Timber.d("startTicketReservation() isCaptchaRequired = " + checkForFraud);
            // The lifecycle receiver is registered before the first step is emitted, so it is in
            // place for every step that follows.
            registerCartLifecycleReceiver();
            // With a fraud check the flow goes through a captcha first; without one it goes
            // straight to fetching the certificate.
            if (checkForFraud) {
                if (getCaptchaType() == CAPTCHA_V1_TYPE) {
                    next(TmCartProgress.CAPTCHA_V1_REQUIRED);
                } else {
                    next(TmCartProgress.CAPTCHA_V2_REQUIRED);
                }
            } else {
                next(TmCartProgress.TICKET_RESERVATION_STARTED);
            }
        }
    }

    /**
     * V1 is used only when V2 is disabled by preference; otherwise V2 is chosen.
     */
    private int getCaptchaType() {
        if (isDisableV2Captcha()) {
            return CAPTCHA_V1_TYPE;
        }
        return CAPTCHA_V2_TYPE;
    }

    /**
     * The CHECKOUT_STARTED step fetches billing info and delivery options.
     */
    public void startCheckout() {
        Timber.d("startCheckout()");
        next(TmCartProgress.CHECKOUT_STARTED);
    }

    @Override
    public void startPurchase() {
        Timber.d("startPurchase()");
        // The certificate comes from the GOT_CERTIFICATE step; PURCHASE_STARTED sends it along
        // with the selected payment.
        if (getCertificate() == null) {
            fireCartProcessingError(new IllegalStateException(getClass().getSimpleName() + ": certificate is null - the cart manager cannot start the purchase."));
        } else {
            next(TmCartProgress.PURCHASE_STARTED);
        }
    }

    /**
     * Copies event, artist, venue, order, cart and selections into the shared params. getEvent()
     * is dereferenced, so an event must be set; it is called after the order is stored on purchase
     * success.
     */
    public void setTrackerParams() {
        trackerParams.setEventParam(getEvent());
        trackerParams.setArtistParam(getEvent().getHeadlinerArtist());
        trackerParams.setVenueParam(getEvent().getVenue());
        trackerParams.setOrderParam(getOrder());
        // The source EDP is copied from the factory's cart manager onto the cart before the cart
        // is put into the params.
        if (CheckoutFactory.getCartManager() != null) {
            getCart().setSourceEdp(CheckoutFactory.getCartManager().getSourceEdp());
        }
        trackerParams.setCartParam(getCart());
        trackerParams.setSelectedDeliveryOption(getSelectedDelivery());
        trackerParams.setSelectedPaymentOption(getSelectedPayment());
        trackerParams.setTimeStamp(TrackerUtil.getCurrentTimestamp());
        trackerParams.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
        trackerParams.setDeviceId(TrackerUtil.getDeviceId());
        // Only the first delivery option is recorded, and only when the list is non-empty.
        if (!TmUtil.isEmpty(getDeliveryOptions())) {
            trackerParams.setDeliveryParam(getDeliveryOptions().get(0));
        }
        trackerParams.setPlatform("Native");
    }

    /**
     * Returns the single params instance that setTrackerParams fills.
     */
    public TrackerParams getTrackerParams() {
        if (trackerParams != null) {
            return trackerParams;
        } else {
            return null;
        }
    }

    /**
     * Sends the same params to three trackers. All three calls are skipped while the tracker field
     * is null, although only the first uses that field.
     */
    public void trackPurchaseCompleted() {
        TrackerParams trackerParams = getTrackerParams();

        if (tracker != null) {
            tracker.purchaseCompleted(trackerParams);
            SharedToolkit.getExactTargetTracker().purchaseCompleted(trackerParams);
            SharedToolkit.getButtonSdkTracker().trackButtonSdkOrder(trackerParams);
        }
    }

    @Override
    protected void next(TmCartProgress progress) {
        // Every step is fired to listeners before it is acted on. That includes steps with no
        // action here, such as TICKETS_RESERVED, GOT_MEMBER_BILLING_INFO, GOT_PAYMENT_OPTIONS and
        // PURCHASE_COMPLETED, which reach the default branch.
        Timber.d("CartProgress.next(" + progress + ")");
        fireProgressEvent(progress);

        switch (progress) {
            case CAPTCHA_V1_REQUIRED:
                getCaptchaHandlerV1().start();
                break;
            case CAPTCHA_V2_REQUIRED:
                // The captcha receives the event's TAP id unless the preference disables that or
                // no event is set, in which case it receives null.
                if (!AppPreference.isDisableDeCaptcha(SharedToolkit.getApplicationContext()) && getEvent() != null) {
                    getCaptchaHandlerV2().start(getEvent().getTapId());
                } else {
                    getCaptchaHandlerV2().start(null);
                }
                break;
            case TICKET_RESERVATION_STARTED:
                getCertHandler().start();
                break;
            case GOT_CERTIFICATE:
                // reserve tickets
                ticketReservationHandler = new TicketReservationHandler();
                // With a discrete id, one request is made from the single params object; otherwise
                // the handler walks the params list.
                if (!TmUtil.isEmpty(getDiscreteId())) {
                    ticketReservationHandler.start(getDiscreteId());
                } else {
                    ticketReservationHandler.start();
                }
                break;
            case TICKETS_RESERVED:
                Timber.d("CartProgress.next TICKETS_RESERVED");
                break;
            case CHECKOUT_STARTED:
                // get billing info and delivery options, but don't select them yet
                getMemberBillingHandler().start(this);
                getDeliveryOptionHandler().start(false, null);
                break;
            case GOT_UPSELL_OPTIONS:
                // Upsells are settled at this point, so the flow moves on to fetching payment
                // options.
                getPaymentOptionHandler().start(this);
                break;
            case GOT_DELIVERY_OPTIONS:
                // verify that if a selected delivery option exists that it is still in list
                if (getSelectedDelivery() != null) {
                    if (TmUtil.isEmpty(getAvailableDeliveryOptions())) {
                        setSelectedDelivery(null);
                    } else if (!getAvailableDeliveryOptions().contains(getSelectedDelivery())) {
                        // selected delivery option is a different delivery option -- clear it so we can select a new one.
                        setSelectedDelivery(null);
                    }
                }
                // select first delivery option as default if not already selected
                if (getSelectedDelivery() == null && !TmUtil.isEmpty(getAvailableDeliveryOptions())) {
                    setSelectedDelivery(getAvailableDeliveryOptions().get(0));
                }
                if (getSelectedDelivery() == null && !TmUtil.isEmpty(getDeliveryOptions())) {
                    setSelectedDelivery(getDeliveryOptions().get(0));
                }
                if (getSelectedDelivery() != null) {
                    getDeliverySelectionHandler().start(false, getSelectedDelivery().getId());
                }
                break;
            case DELIVERY_OPTION_SELECTED:
                Timber.d("cartorder next(DELIVERY_OPTION_SELECTED), getUpsells=" + hasUpsell());
                // Both branches end in fetching payment options; with upsells, that fetch happens
                // only after the upsell options come back through GOT_UPSELL_OPTIONS.
                if (hasUpsell()) {
                    new UpsellOptionHandler().start(getUpsells());
                } else {
                    getPaymentOptionHandler().start(this);
                }
                break;
            case PURCHASE_STARTED:
                // The amount sent is the cart's unpaid balance, so a cart must be set by this
                // step.
                getSelectPaymentHandler().start(getSelectedPayment(), getCertificate(), getCart().getUnpaidBalance(), isCVVRequired(), false);
                break;
            case PAYMENT_OPTION_SELECTED:
                // After payment selection the flow checks for insurance, then adds the chosen
                // product, and finally completes the purchase.
                new InsuranceHandler().start();
                break;
            case INSURANCE_SELECTED:
                new AddInsuranceHandler().start(insuranceChosen);
                break;
            case INSURANCE_COMPLETE:
                new CompletePurchaseHandler().start();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateUpsells(List<UpsellCartItem> addedupsells, List<UpsellCartItem> removedupsells) {
        // No follow-up progress is passed, so the checkout does not advance after this update;
        // listeners learn of the result through fireUpsellsUpdated or an error event.
        new UpsellHandler().start(addedupsells, removedupsells);
    }

    // implements DataCallback<Boolean>

    @Override
    public void onSuccess(Boolean success) {
        // The manager's own DataCallback methods only log; none of them advances the flow.
        Timber.d("CartManager.onSuccess()");
    }

    @Override
    public void onFailure(Throwable throwable) {
        Timber.d("onFailure()");
    }

    @Override
    public void onProgress(Progress progress) {
        Timber.d("onProgress()");
    }

    @Override
    public void onFinish() {
        Timber.d("onFinish()");
    }

    @Override
    public synchronized void cancel() {
        // The server cart is cancelled only if one exists; the reservation request is aborted
        // either way.
        if (getCart() != null) {
            Timber.d("TmCartManager.cancel() about to cancel cart");
            DataServicesCheckout.cancelCart(this);
        }
        cancelTicketRequest();
    }

    public void cancelTicketRequest() {
        // Does nothing before the first certificate has created a reservation handler.
        if (ticketReservationHandler != null) {
            ticketReservationHandler.cancel();
        }
    }

    @Override
    public void addInsurance(String productId) {
        // If the user chooses to add insurance then they override the automatic decline
        insuranceChosen = productId;
        // The INSURANCE_SELECTED step reads insuranceChosen, so it must be stored before next is
        // called.
        next(TmCartProgress.INSURANCE_SELECTED);
    }

    @Override
    public void declineInsurance() {
        // If the user chooses to decline insurance
        next(TmCartProgress.INSURANCE_COMPLETE);
    }

    /**
     * Scans the shared HTTP cookies and returns the value of the first one named SID. When there
     * is none it returns placeholder text, so reservation tracking always gets a string.
     */
    private String getSid() {
        String sidString = "no SID set";
        List<Cookie> cookies = AbstractHttpRequest.getCookies();
        if (!TmUtil.isEmpty(cookies)) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals("SID")) {
                    sidString = cookie.getValue();
                    break;
                }
            }
        }
        return sidString;
    }

    private static void trackReserveRequest(boolean successful, Event event, String reasonFailureCode, String sid) {
        SharedToolkit.getTracker().trackNativeReserveError(
                successful,
                event,
                reasonFailureCode,
                sid
        );
    }

    /**
     * Starts from the event's shared params, adds offer params with the cart currency when the
     * cart has offers, and adds a "Source EDP" entry when the factory's cart manager has one.
     */
    private ProductParamBuilder getAddToCartBuilder(Cart cart) {
        ProductParamBuilder productParamBuilder = new ProductParamBuilder()
                .eventParams(
                        getSharedParams(getEvent()).getParams()
                );
        if (cart.getOffers() != null) {
            productParamBuilder.initWithOffers(cart.getOffers(), cart.getCurrency());
        }
        if (CheckoutFactory.getCartManager() != null && CheckoutFactory.getCartManager().getSourceEdp() != null) {
            productParamBuilder.getParams().put("Source EDP", CheckoutFactory.getCartManager().getSourceEdp());
        }
        return productParamBuilder;
    }

    private static SharedParams getSharedParams(Event event) {
        // The event's venue and promoter are read, so the event must not be null; the default
        // display type comes from the factory's cart manager.
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(event)
                .initWithVenue(event.getVenue())
                .initWithPromoter(event.getPromoter())
                .defaultEventDisplayType(CheckoutFactory.cartManager.getSourceEdp())
                .ismAvailable(true)
                .listViewAvailable(true)
                .bestAvailableAvailable(true)
                .build();
    }

    @Override
    public void noTicketsFound() {
        // Reports to tracking that no delivery options were found.
        Tracker noTicketsTracker = SharedToolkit.getTracker();
        if (noTicketsTracker != null) {
            noTicketsTracker.noDeliveryOptionsFound(getEvent());
        }
        // release the reserved cart since nothing can be delivered
        if (getCart() != null) {
            // The cart reference is dropped after the cancel request, so later cancel calls skip
            // the server cancel.
            DataServicesCheckout.cancelCart(this);
            setCart(null);
        }
    }

    @Override
    public void gotCertificate(TAPCertificate certificate) {
        // The certificate is stored before advancing because the reservation and purchase steps
        // read it.
        setCertificate(certificate);
        next(TmCartProgress.GOT_CERTIFICATE);
    }

    @Override
    public void gotMemberBillingInfo(List<PaymentMethod> memberPaymentMethods) {
        setMemberPaymentMethods(memberPaymentMethods);
        next(TmCartProgress.GOT_MEMBER_BILLING_INFO);
    }

    @Override
    public void gotDeliveryOptions(List<DeliveryOption> deliveryOptions) {
        // The GOT_DELIVERY_OPTIONS step checks the current selection against these options.
        setDeliveryOptions(deliveryOptions);
        next(TmCartProgress.GOT_DELIVERY_OPTIONS);
    }

    @Override
    public void selectedDeliveryOption(Cart cart) {
        // The cart returned by the server replaces the local one before advancing, so later steps
        // such as the purchase's unpaid balance see the updated cart.
        updateCart(cart);
        Timber.d("cartorder CartManager.DeliverySelectionHandler.onSuccess()");
        next(TmCartProgress.DELIVERY_OPTION_SELECTED);
    }

    @Override
    public void selectedPaymentMethod() {
        next(TmCartProgress.PAYMENT_OPTION_SELECTED);
    }

    @Override
    public void gotPaymentMethodOptions(List<PaymentMethod> paymentMethods) {
        // A null or empty list does nothing at all, so the flow waits here. Otherwise only credit
        // card methods are kept; for example, [card, other, card] keeps two. The flow advances
        // only when updateMemberDefaultBillingMethod returns true.
        if (!TmUtil.isEmpty(paymentMethods)) {
            // only credit cards are offered
            List<PaymentMethod> creditCardMethods = new ArrayList<>();
            if (!TmUtil.isEmpty(paymentMethods)) {
                for (PaymentMethod paymentMethod : paymentMethods) {
                    if (paymentMethod.getType() == PaymentType.CREDIT_CARD) {
                        creditCardMethods.add(paymentMethod);
                    }
                }
            }
            setPaymentMethods(creditCardMethods);
            if (updateMemberDefaultBillingMethod()) {
                next(TmCartProgress.GOT_PAYMENT_OPTIONS);
            }
        }
    }

    @Override
    public void updatePaymentInstrument(PaymentMethod paymentMethod, String cvv, TAPCertificate certificate, boolean saveInstrument) {
        // Only logs an error; nothing is sent.
        Timber.e("Error: TmCartManager.updatePaymentInstrument() - Primary cart does not support this call.");
    }

    @Override
    public void gotResaleOffers(AvailableOffers offers) {}

    /**
     * Always true here.
     */
    @Override
    public boolean hasInsuranceOption() {
        return true;
    }

    /**
     * Sends the final purchase request. A non-null order is recorded on the event, tracked, and
     * ends the flow with PURCHASE_COMPLETED.
     */
    private class CompletePurchaseHandler implements DataCallback<Order> {

        public void start() {
            DataServicesCheckout.completePurchase(getEvent(), isEventPartnerMarketing(), this);
        }

        /**
         * Returns null unless GDPR is enabled or the member's country is Canada; in those cases it
         * returns the event partner marketing choice.
         */
        private Boolean isEventPartnerMarketing() {
            if (isGDPREnabled() || isUserFromCanada()) {
                return getEventPartnerMarketing().isMarketingEnabled();
            } else {
                return null;
            }
        }

        private boolean isUserFromCanada() {
            return MemberPreference.getMemberCountry(SharedToolkit.getApplicationContext()) == Country.CANADA_COUNTRY_CODE ? true : false;
        }

        private boolean isGDPREnabled() {
            return AppPreference.isGDPREnabled(SharedToolkit.getApplicationContext());
        }

        private void mockOtlFailure() {
            DataOperationException dataOperationException = new DataOperationException(20259, "OTLJeff", true);
            onFailure(dataOperationException);
        }

        @Override
        public void onSuccess(Order order) {
            // A null order is reported as a generic processing error, and nothing is recorded.
            if (order != null) {
                Timber.d("CartManager.CompletePurchaseHandler.onSuccess() order=" + order);
                // The order is stored before setTrackerParams because that method reads
                // getOrder().
                getEvent().addOrder(order);
                Timber.d("CartManager.CompletePurchaseHandler.onSuccess() cartEvent=" + getEvent());
                setOrder(order);

                //Tracker
                tracker = SharedToolkit.getTracker();
                setTrackerParams();
                trackPurchaseCompleted();

                next(TmCartProgress.PURCHASE_COMPLETED);
            } else {
                fireCartProcessingError(new DataOperationException("Sorry, there was a problem with your purchase. Please try again later", false));
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("CartManager.CompletePurchaseHandler.onFailure(" + throwable + ")");
            // Codes 20003 and 20010 lead to order remediation, and 20259 to payment rejection;
            // next comes the user restriction check. Otherwise, when a payment is selected, that
            // payment method is deleted from the cart, with the error passed along. If none of
            // these apply, no event is fired and only tracking runs.
            final String failureCode = getErrorCode(throwable);
            if ("20003".equals(failureCode) ||
                    "20010".equals(failureCode)) {
                fireOrderRemediation(throwable);
            } else if ("20259".equals(failureCode)) {
                firePaymentRejected(throwable);
            } else if (throwable instanceof DataOperationException
                    && UserRestrictionUtil.canHandleUserRestrictionError((DataOperationException) throwable)) {
                fireUserRestricted(throwable);
            } else if (getSelectedPayment() != null) {
                //delete method so we don't try again.
                new DeleteCartPaymentMethodHandler(throwable).start(getSelectedPayment().getId());
            }

            //Tracker
            Tracker tracker = SharedToolkit.getTracker();
            if (tracker != null) {
                // Failure tracking runs whenever a tracker exists; the error code is added only
                // when there is one.
                TrackerParams purchaseFailedParams = new TrackerParams();
                purchaseFailedParams.setResale(true);
                purchaseFailedParams.setEventParam(getEvent());
                if (failureCode != null) {
                    purchaseFailedParams.setCode(failureCode);
                }
                tracker.purchaseFailed(purchaseFailedParams);
            }
        }

        private String getErrorCode(Throwable throwable) {
            // Yields null for a null error or for any error that is not a DataOperationException.
            if (throwable == null) {
                return null;
            }
            if (!(throwable instanceof DataOperationException)) {
                return null;
            }
            final DataOperationException dataOperationException = (DataOperationException) throwable;
            return dataOperationException.getErrorCode();
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d("CartManager.CompletePurchaseHandler.onProgress(" + progress + ")");
        }

        @Override
        public void onFinish() {
            Timber.d("CartManager.CompletePurchaseHandler.onFinish()");
        }
    }

    private class AddInsuranceHandler implements DataCallback<Cart> {

        public void start(String productId) {
            // Builds a Purchases request with exactly one Purchase, tied to the event's TAP id and
            // the chosen product.
            Purchases purchases = new Purchases();
            Purchase purchase = new Purchase();
            purchase.setEventId(getEvent().getTapId());
            purchase.setProductId(productId);

            ArrayList<Purchase> purchaseList = new ArrayList<>();
            purchaseList.add(purchase);
            purchases.setPurchaseList(purchaseList);

            DataServicesCheckout.addInsurance(purchases, this);
        }

        @Override
        public void onSuccess(Cart cart) {
            // The returned cart is not stored; the flow goes straight to completing the purchase.
            Timber.d("---CartManager.InsuranceHandler.onSuccess()");
            next(TmCartProgress.INSURANCE_COMPLETE);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("----CartManager.InsuranceHandler.onFailure()");
            // On failure the purchase is not completed; listeners get a processing error.
            fireCartProcessingError(throwable);
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d("CartManager.InsuranceHandler.onProgress()");
        }

        @Override
        public void onFinish() {
            Timber.d("CartManager.InsuranceHandler.onFinish()");
        }
    }

    private class InsuranceHandler implements DataCallback<Insurance> {
        public void start() {
            // When insurance is disabled by preference, no request is made and the flow goes
            // straight to completion.
            if (!AppPreference.isDisableTicketInsurance(SharedToolkit.getApplicationContext())) {
                DataServicesCheckout.getInsurance(this);
            } else {
                next(TmCartProgress.INSURANCE_COMPLETE);
            }
        }

        @Override
        public void onSuccess(Insurance insuranceOffered) {
            Timber.d("---CartManager.InsuranceHandler.onSuccess()");
            // The offer is stored in the superclass field before the decision. It is shown only
            // when it covers this event's TAP id; otherwise it is declined automatically.
            TmCartManager.this.insuranceOffered = insuranceOffered;
            if (TmCartManager.this.insuranceOffered != null && TmCartManager.this.insuranceOffered.isCovered(getEvent().getTapId())) {
                fireDisplayInsurance(TmCartManager.this.insuranceOffered);
            } else {  //else auto decline
                next(TmCartProgress.INSURANCE_COMPLETE);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("----CartManager.InsuranceHandler.onFailure()");
            // decline on error so checkout can continue
            next(TmCartProgress.INSURANCE_COMPLETE);
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d("CartManager.InsuranceHandler.onProgress()");
        }

        @Override
        public void onFinish() {
            Timber.d("CartManager.InsuranceHandler.onFinish()");
        }
    }

    /**
     * Reserves one params entry at a time. The first request uses PUT and each later one uses
     * POST, and only the cart from the last success is kept.
     */
    private class TicketReservationHandler implements DataCallback<Cart> {
        /**
         * The request currently in flight; it is cancelled before the next entry is sent and again
         * in onFinish.
         */
        private DataActionHandler<Cart> handler;
        private List<ReserveTicketsParams> reserveTicketsParamsList;
        private int currentReservingIndex = 0;

        private Cart mixedCart = null;

        public void start() {
            // A single params object is wrapped in a one-element list, so one loop handles both
            // cases. Example: three entries mean PUT for index 0, then POST for indexes 1 and 2.
            reserveTicketsParamsList = getReserveTicketsParamsList();
            if (reserveTicketsParamsList == null) {
                reserveTicketsParamsList = new ArrayList<>();
                reserveTicketsParamsList.add(getReserveTicketsParams());
            }
            currentReservingIndex = 0;
            startReserveTicket(currentReservingIndex, RequestMethod.PUT);
        }

        private void startReserveTicket(int reserveTicketRowIndex, RequestMethod reserveTicketMethod) {
            // Returns without a request for a null list, a null entry or an entry with a null
            // event id; no callback follows, so the flow stops there.
            if (reserveTicketsParamsList == null) {
                return;
            }
            ReserveTicketsParams reserveTicketsParams = reserveTicketsParamsList.get(reserveTicketRowIndex);
            if (reserveTicketsParams == null) {
                return;
            }
            reserveEventId = reserveTicketsParams.getEventId();
            if (reserveEventId != null) {
                handler = DataServicesCheckout.reserveTickets(reserveTicketsParams, reserveTicketMethod, this);
            }
        }

        public void start(String discreteId) {
            // Makes one request from the single params object and does not set the list.
            handler = DataServicesCheckout.reserveTicketsWithDiscreteId(getReserveTicketsParams(), discreteId, this);
        }

        @Override
        public void onSuccess(Cart cart) {
            Timber.d(getClass().getSimpleName() + ".onSuccess()");

            // reserve the remaining entries one by one before finishing
            currentReservingIndex++;
            if (!TmUtil.isEmpty(reserveTicketsParamsList) && currentReservingIndex < reserveTicketsParamsList.size()) {
                cancel();
                startReserveTicket(currentReservingIndex, RequestMethod.POST);
            } else {
                setCart(cart);
                next(TmCartProgress.TICKETS_RESERVED);

                // The add-to-cart commerce event is logged only when the factory's cart manager
                // has a source EDP.
                if (CheckoutFactory.cartManager != null && CheckoutFactory.cartManager.getSourceEdp() != null) {
                    SharedToolkit.getCommerceTracker().logCommerceEvent(new AddToCartParams(getAddToCartBuilder(cart), cart.getCurrency()));
                }
                //Tracker
                trackReserveRequest(true, getEvent(), null, getSid());
            }
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d(getClass().getSimpleName() + ".onFailure()");
            // Codes 20186 and 20184 mean a bad promotion code. Codes 20228 and 20231 both use the
            // seat-not-available flow, and 20260 is a processing error. User restrictions come
            // next, then 10004 as unauthorized. Every other failure is treated as no tickets
            // found. Tracking runs in every case.
            String errorCode = getErrorCode(throwable);
            if ("20186".equals(errorCode) || "20184".equals(errorCode)) {
                fireBadPromotionCode(throwable);
            } else if ("20228".equals(errorCode)) {
                fireSelectedSeatNotAvailable(throwable);
            } else if ("20231".equals(errorCode)) {
                fireSelectedSeatNotAvailable(throwable);  //We can reuse the existing UI flow and treat it as not available
            } else if ("20260".equals(errorCode)) {
                fireCartProcessingError(throwable);
            } else if (throwable instanceof DataOperationException
                    && UserRestrictionUtil.canHandleUserRestrictionError((DataOperationException) throwable)) {
                fireUserRestricted(throwable);
            } else if ("10004".equals(errorCode)) {
                fireUnauthorizedAccess();
            } else {
                fireNoTicketsFound();
            }
            //Tracker
            trackReserveRequest(false, getEvent(), errorCode, getSid());
        }

        private String getErrorCode(Throwable throwable) {
            if (throwable == null) {
                return null;
            }
            if (!(throwable instanceof DataOperationException)) {
                return null;
            }
            final DataOperationException dataOperationException = (DataOperationException) throwable;
            return dataOperationException.getErrorCode();
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d("onProgress(" + progress + ")");
            // Only the polling progress state is passed on to listeners.
            if (Progress.POLLING == progress) {
                firePollingEvent();  //Show polling dialog
            }
        }

        @Override
        public void onFinish() {
            cancel();
        }
    }

    /**
     * Update upsells quantities in the cart
     */
    private class UpsellHandler implements DataCallback<Cart> {

        /**
         * An optional step run from onFinish, so a caller can hold the checkout until the upsell
         * update is done.
         */
        private TmCartProgress progress = null;

        public void start(List<UpsellCartItem> addedupsells, List<UpsellCartItem> removedupsells) {
            // The two-argument form runs no follow-up step.
            start(addedupsells, removedupsells, null);
        }

        public void start(List<UpsellCartItem> addedupsells, List<UpsellCartItem> removedupsells, TmCartProgress progress) {
            this.progress = progress;
            DataServicesCheckout.updateUpsells(addedupsells, removedupsells, this);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("UpsellHandler.onFailure() throwable=" + throwable);
            // restore quantities from what is still in the cart
            List<UpsellCartItem> currentUpsells = getCart().getUpsells();
            for (UpsellCartItem upsell : getUpsells()) {
                upsell.setQuantity(0);
                upsell.setNewQuantity(0);
            }
            if (currentUpsells != null) {
                for (UpsellCartItem currentUpsell : currentUpsells) {
                    for (UpsellCartItem lookupUpsell : getUpsells()) {
                        if (lookupUpsell.matches(currentUpsell)) {
                            lookupUpsell.setQuantity(currentUpsell.getQuantity());
                            lookupUpsell.setNewQuantity(currentUpsell.getQuantity());
                        }
                    }
                }
            }
            fireCartProcessingError(throwable);
        }

        @Override
        public void onSuccess(Cart cart) {
            Timber.d("UpsellHandler.onSuccess()");
            // The upsells are read from the response before updateCart runs. A response without
            // upsells zeroes each local quantity but leaves newQuantity unchanged.
            List<UpsellCartItem> cartUpsells = cart.getUpsells();
            updateCart(cart);
            if (cartUpsells == null) {
                for (UpsellCartItem upsell : getUpsells()) {
                    upsell.setQuantity(0);
                }
            } else {
                for (UpsellCartItem cartUpsell : cartUpsells) {
                    for (UpsellCartItem lookupUpsell : getUpsells()) {
                        if (lookupUpsell.matches(cartUpsell)) {
                            lookupUpsell.setQuantity(cartUpsell.getQuantity());
                            lookupUpsell.setNewQuantity(cartUpsell.getQuantity());
                        }
                    }
                }
            }
            fireUpsellsUpdated();
        }

        @Override
        public void onFinish() {
            // Runs the stored step from onFinish, not onSuccess; the failure path also calls
            // fireCartProcessingError.
            if (progress != null) {
                next(progress);
            }
        }

        @Override
        public void onProgress(Progress progress) {
        }
    }

    /**
     * Fetches the available upsell options and reconciles them with what is currently in the cart:
     * it removes upsells that are no longer offered and carries quantities over to the new
     * options.
     */
    private class UpsellOptionHandler implements DataCallback<List<UpsellCartItem>> {

        /**
         * Kept from start until onFinish, which sets it back to null.
         */
        List<UpsellCartItem> currentupsells;

        public void start(List<UpsellCartItem> currentupsells) {
            Timber.d("cartorder CartManager.UpsellOptionHandler.start()");
            this.currentupsells = currentupsells;
            DataServicesCheckout.getUpsellOptions(this);
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.d("CartManager.UpsellOptionHandler.onFailure() {}" + throwable);
            Utils.logStackTrace("UpsellOptionHandler", throwable);
            fireCartProcessingError(throwable);
        }

        @Override
        public void onSuccess(List<UpsellCartItem> upsellOptions) {
            Timber.d("AND-3428 cartorder CartManager.UpsellOptionHandler.onSuccess(), result={}" + upsellOptions);
            // With no options and current upsells in the cart, all of them are removed, and
            // GOT_UPSELL_OPTIONS waits until the removal finishes. With no current upsells, the
            // flow advances right away and the stored upsells are left unchanged.
            if (TmUtil.isEmpty(upsellOptions)) {
                Timber.d("AND-3428 cartorder CartManager.UpsellOptionHandler.onSuccess(), result is empty");
                //if there are current upsells, remove them. Otherwise, just set the upsellopts
                //and move on.
                if (!TmUtil.isEmpty(currentupsells)) {
                    Timber.d("AND-3428 cartorder CartManager.UpsellOptionHandler.onSuccess(), currentupsells is not empty, removing all upsells");
                    // add upsells to remove and call next when it's done.
                    new UpsellHandler().start(currentupsells, null, TmCartProgress.GOT_UPSELL_OPTIONS);
                    setUpsells(upsellOptions);
                } else {
                    Timber.d("AND-3428 cartorder CartManager.UpsellOptionHandler.onSuccess(), result={}" + upsellOptions);
                    next(TmCartProgress.GOT_UPSELL_OPTIONS);
                }
            } else {
                Timber.d("AND-3428 CartManager.UpsellOptionHandler.onSuccess(), count=" + upsellOptions.size());
                List<UpsellCartItem> upsellsToRemove = new ArrayList<>();
                /* First compare the current upsells to the new upsells and only remove the
                current upsells that are no longer in the list*/
                if (!TmUtil.isEmpty(currentupsells)) {
                    Timber.d("AND-3428 CartManager.UpsellOptionHandler.onSuccess(), iterating over currentupsells to remove any that are no longer available");
                    // Ids are compared ignoring case. Example: current [a1, b2] against options
                    // [A1, C3] removes b2, and A1 takes a1's quantity.
                    for (UpsellCartItem currentUpsell : currentupsells) {
                        // iterate over options and see if we still have that...
                        boolean stillAvailable = false;
                        for (UpsellCartItem option : upsellOptions) {
                            stillAvailable = option.getId().equalsIgnoreCase(currentUpsell.getId());
                            if (stillAvailable) {
                                break;
                            }
                        }
                        if (!stillAvailable) {
                            upsellsToRemove.add(currentUpsell);
                        }
                    }
                }

                // now iterate over all available upsell options and set the quantity based on any
                // things that are currently in cart.
                if (!TmUtil.isEmpty(currentupsells)) {
                    Timber.d("AND-3428 CartManager.UpsellOptionHandler.onSuccess(), iterating over currentupsells to update quantities on new upsells");
                    for (UpsellCartItem option : upsellOptions) {
                        for (UpsellCartItem currentUpsell : currentupsells) {
                            if (option.getId().equalsIgnoreCase(currentUpsell.getId())) {
                                option.setQuantity(currentUpsell.getQuantity());
                                option.setNewQuantity(currentUpsell.getQuantity());
                            }
                        }
                    }
                }

                // When there are removals, the next step waits for the UpsellHandler. setUpsells
                // runs right after that request is sent, so the stored list becomes the new
                // options.
                if (!TmUtil.isEmpty(upsellsToRemove)) {
                    Timber.d("AND-3428 CartManager.UpsellOptionHandler.onSuccess(), removing upsells");
                    new UpsellHandler().start(upsellsToRemove, null, TmCartProgress.GOT_UPSELL_OPTIONS);

                    setUpsells(upsellOptions);
                } else {
                    Timber.d("AND-3428 CartManager.UpsellOptionHandler.onSuccess(), no upsells to remove");
                    setUpsells(upsellOptions);
                    next(TmCartProgress.GOT_UPSELL_OPTIONS);
                }
            }
        }

        @Override
        public void onProgress(Progress progress) {
            Timber.d("CartManager.UpsellOptionHandler.onProgress(" + progress + ")");
        }

        @Override
        public void onFinish() {
            Timber.d("CartManager.UpsellOptionHandler.onFinish()");
            // Clears the saved upsells so a later start begins from its own argument.
            currentupsells = null;
        }
    }
}
