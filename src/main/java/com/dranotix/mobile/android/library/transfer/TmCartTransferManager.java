/*
 * Runs the ticket-transfer accept flow as a step machine on one shared manager instance. next()
 * takes a TmCartProgress value, fires it to progress listeners and either starts the request for
 * that step or broadcasts TM_CART_IDLE when the flow waits for the user or has finished; each
 * request's callback stores its result and calls next() with the following value. A typical path
 * is optional captcha, opening the accept cart with the transfer token, loading event details and
 * member billing, then picking a delivery option and, where that option needs card entry, a
 * certificate and payment options. startPurchaseTransfer() then either validates the chosen
 * payment or posts the recipient's details, and both routes end by completing the accept with the
 * same token. The cart, token and recipient held here, plus the base manager's delivery, payment,
 * certificate and event state, are shared by every step until clear() resets them and drops the
 * instance.
 */
package com.dranotix.mobile.android.library.transfer;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.checkout.CheckoutDataManager;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Promoter;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.TransferCart;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.TicketTransferAcceptedParams;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.cart.AbstractCartManager;
import com.dranotix.mobile.android.library.checkout.cart.TmCartProgress;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.ui.activity.ActivityResultCode;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Cart manager for accepting a transferred ticket; it is also its own DataCallback for the cancel
 * request sent by cancel().
 */
@SuppressWarnings("PMD.TooManyMethods")
public class TmCartTransferManager extends AbstractCartManager implements DataCallback<Boolean> {

    /**
     * Matched against each ETicketDeliveryMethod's service level type in hasCreditCardEntry(); it
     * holds the same text as the paperless service level.
     */
    public static final String DELIVERY_ETICKET_METHOD_CREDIT_CARD_ENTRY = "PAPERLESS";
    /**
     * Service level that isEticketDelivery() looks for on the selected delivery option.
     */
    public static final String DELIVERY_OPTION_ETICKET_SERVICE_LEVEL = "ETICKET";
    /**
     * Service level that isPaperDelivery() looks for, and the first test in hasCreditCardEntry().
     */
    public static final String DELIVERY_OPTION_PAPERLESS_SERVICE_LEVEL = "PAPERLESS";
    public static final String TM_CART_BUSY = "tmCartTransferMgrBusy";
    /**
     * Local broadcast action sent whenever the flow stops to wait for user input or has completed
     * the accept.
     */
    public static final String TM_CART_IDLE = "tmCartTransferMgrIdle";

    /**
     * Values returned by getCaptchaType(); V1 is used whenever the V2 captcha is disabled.
     */
    private static final int CAPTCHA_V1_TYPE = 1;
    private static final int CAPTCHA_V2_TYPE = 2;

    /**
     * Lazily created by getInstance() and set back to null by clear(), so the next getInstance()
     * builds a fresh manager.
     */
    private static TmCartTransferManager manager;

    /**
     * Kept with all whitespace removed; both the start request and the complete request send it.
     */
    private String transferToken;
    /**
     * Person who receives the tickets; filled in from the signed-in member or a payment method
     * without overwriting fields that already hold values.
     */
    private Recipient recipient;
    private TransferCart cart;

    /**
     * Reads the CVV and V2 captcha preferences only when an application context is available,
     * otherwise the base manager's defaults stay; marking the cart as a transfer transaction
     * happens in either case.
     */
    private TmCartTransferManager() {
        super("Transfer");
        Context context = SharedToolkit.getApplicationContext();
        if (context != null) {
            enabledCVVValidation(AppPreference.isCVVEnabled(context));
            setV2CaptchaIsDisabled(AppPreference.isDisableV2Captcha(context));
        }
        setCartTransferTransaction(true);
    }

    /**
     * Not synchronized; after clear() has nulled the field, this builds a new manager, so the
     * preferences are read again.
     */
    public static TmCartTransferManager getInstance () {
        if (manager == null) {
            manager = new TmCartTransferManager();
        }
        return manager;
    }

    @Override
    public TransferCart getCart() {
        return cart;
    }

    /**
     * True only when no cart object is held; a cart with no tickets still counts as not empty.
     */
    public boolean isCartEmpty() {
        return cart == null;
    }

    @Override
    public void setCart(Cart cart) {
        this.cart = (TransferCart) cart;
    }

    public void setTransferToken(String token) {
        // A null token leaves the previous one in place. Every whitespace character is removed, so
        // "AB 12\n34" is stored as "AB1234".
        if (token != null) {
            transferToken = token.replaceAll("\\s", "");
        }
    }

    public String getTransferToken() {
        return transferToken;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    public Recipient getRecipient() {
        return recipient;
    }

    /**
     * Fills only recipient fields that are still empty, so values the user typed are kept. An
     * empty phone becomes "", and a country id of zero or less counts as unset. A null member
     * changes nothing.
     */
    public void updateRecipient(Member member) {
        if (member == null) {
            return;
        }

        if (recipient == null) {
            recipient = new Recipient();
        }

        if (TmUtil.isEmpty(recipient.getEmail())) {
            recipient.setEmail(member.getEmail());
        }
        if (TmUtil.isEmpty(recipient.getFname())) {
            recipient.setFname(member.getFirstName());
        }
        if (TmUtil.isEmpty(recipient.getLname())) {
            recipient.setLname(member.getLastName());
        }
        if (TmUtil.isEmpty(recipient.getPhone())) {
            recipient.setPhone("");
        }
        if (recipient.getAddress().getCountryId() <= 0) {
            recipient.getAddress().setCountryId(member.getCountry());
        }
        if (TmUtil.isEmpty(recipient.getAddress().getPostCode())) {
            recipient.getAddress().setPostCode(member.getPostcode());
        }
    }

    /**
     * Same fill-only-empty rule as the member version, but no email is taken, and the country and
     * post code come across only when the payment method has an address.
     */
    public void updateRecipient(PaymentMethod paymentMethod) {
        Address address;

        if (paymentMethod == null) {
            return;
        }

        if (recipient == null) {
            recipient = new Recipient();
        }

        address = paymentMethod.getAddress();

        if (TmUtil.isEmpty(recipient.getFname())) {
            recipient.setFname(paymentMethod.getFirstName());
        }
        if (TmUtil.isEmpty(recipient.getLname())) {
            recipient.setLname(paymentMethod.getLastName());
        }
        if (TmUtil.isEmpty(recipient.getPhone())) {
            recipient.setPhone("");
        }
        // The address null check must come first, since both address copies read from it.
        if (address != null && recipient.getAddress().getCountryId() <= 0) {
            recipient.getAddress().setCountryId(address.getCountryId());
        }
        if (address != null && TmUtil.isEmpty(recipient.getAddress().getPostCode())) {
            recipient.getAddress().setPostCode(address.getPostCode());
        }
    }

    @Override
    public synchronized void cancel() {
        Timber.i( "CartTransferManager.cancel()");
        DataServices.cancelTicketTransferAcceptCart(this);
        clear();
    }

    @Override
    public synchronized void clear() {
        super.clear();
        Timber.i( "CartTransferManager.Clearing ....");
        removeEvent();

        cart = null;
        transferToken = null;
        recipient = null;
        // Callers that still hold the old instance keep using it, while getInstance() now hands
        // out a new one.
        manager = null;

        CheckoutDataManager dataManager = Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager();
        if (dataManager != null) {
            dataManager.cartCleared();
        }
    }

    @Override
    protected void next(final TmCartProgress currentProgress) {
        Timber.i( "transferaccept CartTransferProgress.next( )" + currentProgress);
        // Listeners hear of every step before its work starts, including steps that only broadcast
        // idle.
        fireProgressEvent(currentProgress);
        switch (currentProgress) {
            case CAPTCHA_V1_REQUIRED:
                getCaptchaHandlerV1().start();
                break;
            case CAPTCHA_V2_REQUIRED:
                // When DeCaptcha is not disabled, the event's tap id is passed on, or null if no
                // event is loaded yet.
                if (!AppPreference.isDisableDeCaptcha(SharedToolkit.getApplicationContext())) {
                    getCaptchaHandlerV2().start(getEvent() != null ? getEvent().getTapId() : null);
                } else {
                    getCaptchaHandlerV2().start(null);
                }
                break;
            case TICKET_TRANSFER_ACCEPT_STARTED:
                StartTicketsTransferAcceptRequestHandler cartHandler = new StartTicketsTransferAcceptRequestHandler();
                cartHandler.start();
                break;
            case TRANSFER_ACCEPTED_STARTED:
                // The cart is read through getInstance(). The first purchased ticket's event tap
                // id is used to load event details, so an empty ticket list skips that request.
                List<PurchasedTicket> purchasedTickets = new ArrayList<>();
                if (getInstance() != null && getInstance().getCart() != null) {
                    purchasedTickets = getInstance().getCart().getPurchasedTickets();
                }
                if (!TmUtil.isEmpty(purchasedTickets)) {
                    getEventDetailsHandler().start(purchasedTickets.get(0).getEventTapId());
                }
                // With no signed-in member the flow goes idle here; userSignedIn() later enters
                // this step again to load billing.
                if (MemberPreference.getMember(SharedToolkit.getApplicationContext()) == null) {
                    LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext())
                            .sendBroadcast(new Intent(TM_CART_IDLE));
                } else {
                    getMemberBillingHandler().start(this);
                }
                break;
            case GOT_CERTIFICATE:
                getPaymentOptionHandler().start(this);
                break;
            // Both results come here, and delivery options are requested only once an event is
            // loaded and a member is signed in. If both conditions already hold when each result
            // arrives, the request runs once for each.
            case GOT_EVENT_DETAILS:
            case GOT_MEMBER_BILLING_INFO:
                if (getEvent() != null && MemberPreference.getMember(SharedToolkit.getApplicationContext()) != null) {
                    // false lets any valid payment type count here; gotPaymentMethodOptions()
                    // later repeats this with only card payments allowed.
                    updateMemberDefaultBillingMethod(false);
                    getDeliveryOptionHandler().start(false, null);
                }
                break;
            case TICKET_TRANSFER_GOT_CUSTOMER_INFO:
                new CompleteTicketsTransferAcceptRequest().start();
                break;
            case GOT_DELIVERY_OPTIONS:
                selectDeliveryOption();
                break;
            case DELIVERY_OPTION_SELECTED:
                // Card entry needs a certificate first; GOT_CERTIFICATE then loads payment
                // options. When both a certificate and payment options are already held, nothing
                // further is started in this step.
                if ((isPaperDelivery() || isEticketDelivery()) && hasCreditCardEntry()) {
                    if (getCertificate() == null) {
                        // need to get services certificate first
                        getCertHandler().start();
                    } else if (TmUtil.isEmpty(getPaymentMethods())) {
                        // need to get payment options
                        getPaymentOptionHandler().start(this);
                    }
                } else {
                    // no card entry needed, manager goes idle
                    LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext()).sendBroadcast(new Intent(TM_CART_IDLE));
                }
                break;
            case GOT_PAYMENT_OPTIONS:
                LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext()).sendBroadcast(new Intent(TM_CART_IDLE));
                break;
            case PURCHASE_STARTED:
                // get validate payment method Id and certificate
                getSelectPaymentHandler().start(getSelectedPayment(), getCertificate(), getCart().getGrandTotal(), isCVVRequired(), false);
                break;
            case PAYMENT_OPTION_SELECTED:
                new CompleteTicketsTransferAcceptRequest().start();
                break;
            case PURCHASE_COMPLETED:
                LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext()).sendBroadcast(new Intent(TM_CART_IDLE));
                break;
            default:
                break;
        }
    }

    /**
     * An empty token ends the flow with a processing error before any request is sent. A signed-in
     * member's details are copied into the recipient, and the cart lifecycle receiver is
     * registered before the first step runs.
     */
    public void startTicketTransferAccept(boolean showCaptcha){
        Timber.i( "transferaccept startTicketTransferAccept token: {}", transferToken);
        if(TmUtil.isEmpty(getTransferToken())) {
            String errorMessage = SharedToolkit.getApplicationContext().getString(R.string.tm_tickets_transfer_accept_error);
            fireCartProcessingError(new DataOperationException(errorMessage,true));
            return;
        }

        // Update user info to recipient if signed in
        Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
        if (member != null) {
            updateRecipient(member);
            Timber.i( "transferaccept startTicketTransferAccept recipient: {}", recipient);
        }

        registerCartLifecycleReceiver();
        // With showCaptcha the accept request is not sent yet; the captcha step runs first.
        if (showCaptcha) {
            if (getCaptchaType() == CAPTCHA_V1_TYPE) {
                next(TmCartProgress.CAPTCHA_V1_REQUIRED);
            } else {
                next(TmCartProgress.CAPTCHA_V2_REQUIRED);
            }
        } else {
            next(TmCartProgress.TICKET_TRANSFER_ACCEPT_STARTED);
        }
    }

    /**
     * Get captcha type
     * 1 indicates CAPTCHA_V1, 2 indicates CAPTCHA_V2
     */
    private int getCaptchaType(){
        return this.isDisableV2Captcha() ? CAPTCHA_V1_TYPE : CAPTCHA_V2_TYPE;
    }

    /**
     * Does nothing when no member is stored; otherwise fills the recipient and re-enters the step
     * that loads event details and billing.
     */
    public void userSignedIn() {
        Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
        if (member == null) {
            return;
        }
        updateRecipient(member);
        next(TmCartProgress.TRANSFER_ACCEPTED_STARTED);
    }

    /**
     * Replaces the whole recipient rather than merging it, then sends the delivery selection
     * request again so the server gets the current choice.
     */
    public void personalInfoUpdated(Recipient recipient) {
        Timber.i( "transferaccept personalInfoUpdated recipient: {}", recipient);
        setRecipient(recipient);
        selectDeliveryOption();
    }

    /**
     * Keeps the current delivery choice while it is still offered, otherwise takes the first
     * available option. For example, with X selected and [A, B] available, the choice becomes A;
     * with no options at all, the no-tickets event fires and no request is sent.
     */
    public void selectDeliveryOption() {
        DeliveryOption deliveryOption;

        Timber.i("transferaccept TmCartTransferManager.selectDeliveryOption()");

        List<DeliveryOption> availableDeliveryOptions = getAvailableDeliveryOptions();

        if (getSelectedDelivery() != null) {
            if (TmUtil.isEmpty(availableDeliveryOptions)) {
                setSelectedDelivery(null);
            } else if (!availableDeliveryOptions.contains(getSelectedDelivery())) {
                setSelectedDelivery(null);
            }
        }

        if (getSelectedDelivery() == null && !TmUtil.isEmpty(availableDeliveryOptions)) {
            setSelectedDelivery(getAvailableDeliveryOptions().get(0));
        }

        deliveryOption = getSelectedDelivery();

        if (deliveryOption == null) {
            fireNoTicketsFound();
            return;
        }

        getDeliverySelectionHandler().start(false, getSelectedDelivery().getId());
    }

    public int getRecipientDeliveryRegionCode() {
        // Requires a non-null recipient, since its address country is read directly.
        return CountryCodeHelper.getDeliveryRegionCountryCode(recipient.getAddress().getCountryId());
    }

    @Override
    public int getBillingDeliveryRegionCode() {
        int countryId = MemberPreference.getBillingCountryCode(SharedToolkit.getApplicationContext());
        if (getSelectedPayment() != null) {
            Address address = getSelectedPayment().getAddress();
            if (address != null) {
                countryId = address.getCountryId();
            }
        }
        if (-1 == countryId && !TmUtil.isEmpty(getMemberPaymentMethods())) {
            Address address = getMemberPaymentMethods().get(0).getAddress();
            if (address != null) {
                countryId = address.getCountryId();
            }
        }
        if (-1 == countryId) {
            countryId = SharedToolkit.getApplicationContext().getResources().getInteger(R.integer.tm_default_selected_country);
        }

        countryId = CountryCodeHelper.getDeliveryRegionCountryCode(countryId);
        // Region code 3 is replaced by the helper's default delivery code. Any other region gives
        // way to the recipient's region when the recipient has a country above 0; for example, a
        // billing region from country 5 becomes the region of country 7 when the recipient's
        // country is 7.
        if (3 == countryId) {
            countryId = CountryCodeHelper.getDefaultDeliveryCode(SharedToolkit.getApplicationContext());
        } else {
            // prefer the recipient's region when the recipient has a country
            if (null != recipient && 0 < recipient.getAddress().getCountryId()) {
                countryId = getRecipientDeliveryRegionCode();
            }
        }
        return countryId;
    }

    public boolean isPaymentValid(PaymentMethod paymentMethod, boolean cvvRequired, boolean acceptCardsOnly) {
        // Adds one condition to the base validity check: with acceptCardsOnly set, the payment
        // type must also be allowed for tickets.
        if (!super.isPaymentValid(paymentMethod, cvvRequired)) {
            return false;
        }
        return !acceptCardsOnly || isPaymentTypeAllowedForTickets(paymentMethod);
    }

    /**
     * Returns the first member payment method that passes isPaymentValid, in list order. It
     * returns null when either the loaded payment options or the member's methods are empty, even
     * though only the member's methods are searched.
     */
    public PaymentMethod getValidPaymentMethod(final boolean cvvRequired, boolean acceptCardsOnly) {
        Timber.i("findValidPayment");
        if (!TmUtil.isEmpty(getPaymentMethods()) && !TmUtil.isEmpty(getMemberPaymentMethods())) {
            for (PaymentMethod paymentMethod : getMemberPaymentMethods()) {
                if (isPaymentValid(paymentMethod, cvvRequired, acceptCardsOnly)) {
                    return paymentMethod;
                }
            }
        }
        return null;
    }

    /**
     * False when there is no cart or no selected delivery; true only when the service level equals
     * the paperless constant.
     */
    public boolean isPaperDelivery() {
        DeliveryOption deliveryOption;
        if (getCart() != null) {
            deliveryOption = getSelectedDelivery();
            if (deliveryOption != null) {
                String serviceLevel = deliveryOption.getServiceLevel();
                if (!TmUtil.isEmpty(serviceLevel) && DELIVERY_OPTION_PAPERLESS_SERVICE_LEVEL.equals(serviceLevel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same checks as isPaperDelivery(), but against the e-ticket service level.
     */
    public boolean isEticketDelivery() {
        DeliveryOption deliveryOption;
        if (getCart() != null) {
            deliveryOption = getSelectedDelivery();
            if (deliveryOption != null) {
                String serviceLevel = deliveryOption.getServiceLevel();
                if (!TmUtil.isEmpty(serviceLevel) && DELIVERY_OPTION_ETICKET_SERVICE_LEVEL.equals(serviceLevel)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the selected delivery itself is paperless, or when any of its e-ticket delivery
     * methods has the card-entry service level type; a missing cart or selection gives false.
     */
    public boolean hasCreditCardEntry() {
        DeliveryOption deliveryOption = null;
        if (getCart() != null) {
            deliveryOption = getSelectedDelivery();
        }
        if (deliveryOption != null) {
            String serviceLevel = deliveryOption.getServiceLevel();
            if (!TmUtil.isEmpty(serviceLevel) &&
                    DELIVERY_OPTION_PAPERLESS_SERVICE_LEVEL.equals(serviceLevel)) {
                return true;
            }
            List<ETicketDeliveryMethod> deliveryOptions = deliveryOption.getDeliveryOptionServiceLevels();
            if(deliveryOptions != null) {
                for (ETicketDeliveryMethod deliveryMethod : deliveryOptions){
                    if(deliveryMethod.getServiceLevelType().equals(DELIVERY_ETICKET_METHOD_CREDIT_CARD_ENTRY)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void changeDeliveryMethod(DeliveryOption deliveryOption) {
        Timber.i("transferAccept TmCartTransferManager.changeDeliveryMethod() deliveryOption " + deliveryOption);
        setSelectedDelivery(deliveryOption);
        next(TmCartProgress.GOT_DELIVERY_OPTIONS);
    }

    /**
     * Merges the given cart into the current one, or sets it if there is no current cart.
     *
     * @param cart current cart
     */
    public void updateCart(TransferCart cart) {
        if (getCart() != null) {
            getCart().update(cart);
        } else {
            setCart(cart);
        }
    }

    @Override
    public void gotCertificate(TAPCertificate certificate) {
        Timber.d("transferaccept TmCartTransferManager.gotCertificate()");
        setCertificate(certificate);
        next(TmCartProgress.GOT_CERTIFICATE);
    }

    @Override
    public void gotMemberBillingInfo(final List<PaymentMethod> paymentList) {
        Timber.i("transferaccept TmCartTransferManager.gotMemberBillingInfo() paymentList={}", paymentList);
        setMemberPaymentMethods(paymentList);
        next(TmCartProgress.GOT_MEMBER_BILLING_INFO);
    }

    @Override
    public void gotDeliveryOptions(final List<DeliveryOption> deliveryList) {
        Timber.i("transferaccept TmCartTransferManager.gotDeliveryOptions() deliveryList={}", deliveryList);
        setDeliveryOptions(deliveryList);
        next(TmCartProgress.GOT_DELIVERY_OPTIONS);
    }

    @Override
    public void selectedDeliveryOption(Cart cart) {
        // A cart of any other type is not merged, but the step still moves on to
        // DELIVERY_OPTION_SELECTED.
        if (cart instanceof TransferCart) {
            updateCart((TransferCart) cart);
        }
        Timber.d("transferaccept cartorder TmCartTransferManager.selectedDeliveryOption()");
        next(TmCartProgress.DELIVERY_OPTION_SELECTED);
    }

    @Override
    public void gotPaymentMethodOptions(final List<PaymentMethod> paymentList) {
        Timber.i("transferaccept TmCartTransferManager.gotPaymentMethodOptions() paymentList={}", paymentList);

        if (!TmUtil.isEmpty(paymentList)) {
            List<PaymentMethod> allowedPaymentOptionsForTickets = new ArrayList<>();
            if (!TmUtil.isEmpty(paymentList)) {
                for (PaymentMethod paymentMethod : paymentList) {
                    if (paymentMethod.getType() == PaymentType.CREDIT_CARD) {
                        allowedPaymentOptionsForTickets.add(paymentMethod);
                    }
                }
            }

            setPaymentMethods(allowedPaymentOptionsForTickets);

            // A true result goes idle through the GOT_PAYMENT_OPTIONS step. When the current
            // selection was already valid, updateMemberDefaultBillingMethod() has already fired
            // that step and returned false, so the idle broadcast then goes out twice.
            if (updateMemberDefaultBillingMethod(true)) {
                next(TmCartProgress.GOT_PAYMENT_OPTIONS);
            } else {
                LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext()).sendBroadcast(new Intent(TM_CART_IDLE));
            }
        }
    }

    @Override
    public void selectedPaymentMethod() {
        next(TmCartProgress.PAYMENT_OPTION_SELECTED);
    }

    /**
     * A valid current selection, checked without CVV, is kept: GOT_PAYMENT_OPTIONS fires and false
     * is returned. Otherwise candidates are tried in this order: the last billing id stored in
     * preferences, then the first member method valid with CVV required, then the first valid
     * without CVV. The base updateSelectedPayment() result is returned, even when no candidate was
     * found.
     */
    public boolean updateMemberDefaultBillingMethod(boolean acceptCardsOnly) {
        PaymentMethod paymentMethod = null;
        Timber.i("transferAccept TmCartTransferManager.updateMemberDefaultBillingMethod() selectedPayment={}", getSelectedPayment());
        if (getSelectedPayment() == null || !isPaymentValid(getSelectedPayment(), false, acceptCardsOnly)) {
            String defaultMethodId = MemberPreference.getLastBillingId(SharedToolkit.getApplicationContext());
            if (!TmUtil.isEmpty(defaultMethodId)) {
                paymentMethod = getMemberPaymentMethod(defaultMethodId);
            }
            if (paymentMethod == null || !isPaymentValid(paymentMethod, true, acceptCardsOnly)) {
                paymentMethod = getValidPaymentMethod(true, acceptCardsOnly);
            }
            if (paymentMethod == null) {
                // look for any valid
                paymentMethod = getValidPaymentMethod(false, acceptCardsOnly);
            }

            return updateSelectedPayment(paymentMethod);
        } else {
            next(TmCartProgress.GOT_PAYMENT_OPTIONS);
        }
        return false;
    }

    @Override
    public void startPurchase() {
    }

    @Override
    public void declineInsurance() {

    }

    @Override
    public void addInsurance(String insuranceIds) {

    }

    @Override
    public void noTicketsFound() {
    }

    /**
     * Returns a result code rather than throwing; RESULT_CODE_OK means a request was sent, not
     * that the accept has finished. Card-entry deliveries go through payment validation; all other
     * deliveries post the recipient's details, which then leads to completing the accept.
     */
    public int startPurchaseTransfer() {
        if(MemberPreference.getMember(SharedToolkit.getApplicationContext()) == null) {
            Timber.e( "transferaccept TmCartTransferManager.startPurchaseTransfer, can't proceed until user is signed in.");
            return ActivityResultCode.RESULT_CODE_USER_NOT_SIGNED_IN; // can't proceed until user is signed in
        }

        if (isPaperDelivery() || isEticketDelivery()) {
            if (hasCreditCardEntry()) {
                if (!hasSelectedPaymentMethod()) {
                    return ActivityResultCode.RESULT_CODE_PAYMENT_NOT_AVAILABLE;
                }

                // When CVV is required, this stops without starting the payment step and returns
                // the CIN code.
                if (isCVVRequired()) {
                    return ActivityResultCode.RESULT_CODE_CIN_REQUIRED;
                }

                // Start to process credit card
                next(TmCartProgress.PURCHASE_STARTED);

                return ActivityResultCode.RESULT_CODE_OK;
            }
        }

        // Only the non-card route reaches this recipient check.
        if (CartUtils.isTransferRecipientInValid(recipient)) {
            Timber.e("transferaccept TmCartTransferManager.startPurchaseTransfer, recipient data is invalid.");
            return ActivityResultCode.RESULT_CODE_RECIPIENT_DATA_INCOMPLETE;
        }

        AddCustomerInfoHandler cartHandler = new AddCustomerInfoHandler();
        cartHandler.start(recipient);

        // track transfer accept.
        if (null != cart) {
            List<PurchasedTicket> purchasedTicketList = cart.getPurchasedTickets();
            trackAcceptedTransfer(purchasedTicketList);
        }

        return ActivityResultCode.RESULT_CODE_OK;
    }

    /**
     * Starts the same card payment step as startPurchaseTransfer(), but without the sign-in,
     * selected-payment or CVV checks.
     */
    public void setPaymentToAcceptTransfer() {
        if((isPaperDelivery() || isEticketDelivery())) {
            if (hasCreditCardEntry()) {
                next(TmCartProgress.PURCHASE_STARTED);
            }
        }
    }

    /**
     * Logs one event per ticket with quantity 1. The delivery type is the option's title or "",
     * and the inventory type is "resale" or "primary". Every event uses the recipient's email.
     */
    private void trackAcceptedTransfer(List<PurchasedTicket> purchasedTicketList) {
        if (TmUtil.isEmpty(purchasedTicketList)) return;
        for (PurchasedTicket purchasedTicket : purchasedTicketList) {
            String deliveryType = "";
            if (null != purchasedTicket.getDeliveryOption()) {
                deliveryType = purchasedTicket.getDeliveryOption().getTitle();
            }
            String inventoryType = "primary";
            if (purchasedTicket.isResale()) {
                inventoryType = "resale";
            }

            String ticketType = purchasedTicket.getTicketTypeId();
            String section = purchasedTicket.getSection();
            String row = purchasedTicket.getRow();
            String seat = purchasedTicket.getSeat();
            String orderId = purchasedTicket.getOrderNumber();

            SharedToolkit.getEventTracker().logEvent(
                    new TicketTransferAcceptedParams.Builder(getSharedParams())
                            .orderId(orderId)
                            .ticketType(ticketType)
                            .deliveryType(deliveryType)
                            .inventoryType(inventoryType)
                            .quantity(1)
                            .recipientEmail(recipient.getEmail())
                            .section(section)
                            .row(row)
                            .seat(seat)
                            .build());
        }
    }

    private SharedParams getSharedParams(){
        // With no event loaded, null is passed for the event, promoter and venue.
        Promoter promoter = getEvent() != null ? getEvent().getPromoter() : null;
        Venue venue = getEvent() != null ? getEvent().getVenue() : null;
        return new SharedParams.MapBuilder()
                .initWithStoredMarketInfo()
                .initWithEvent(getEvent())
                .initWithPromoter(promoter)
                .initWithVenue(venue)
                .build();
    }

    /**
     * Each call returns a new handler, so the cancel in its start() only affects that handler's
     * own earlier request.
     */
    public S3EventDetailsHandler getEventDetailsHandler() {
        return new S3EventDetailsHandler();
    }

    @Override
    public void onProgress(Progress progress) {

    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        Timber.i("CancelTicketTransferAcceptCart.onSuccess() {}", aBoolean);
    }

    @Override
    public void onFailure(Throwable e) {
        Timber.i("CancelTicketTransferAcceptCart.onFailure() ");
    }

    @Override
    public void onFinish() {
        Timber.d("CancelTicketTransferAcceptCart.onFinish() ");
    }

    @Override
    public void updatePaymentInstrument(PaymentMethod paymentMethod, String token, TAPCertificate cert, boolean addToMember) {

    }

    @Override
    public boolean hasInsuranceOption() {
        return false;
    }

    @Override
    public void updateUpsells(List<UpsellCartItem> upsellsToDeleteList, List<UpsellCartItem> upellsToaddlist) {

    }

    /**
     * Posts the recipient's details. A true reply moves to TICKET_TRANSFER_GOT_CUSTOMER_INFO,
     * which completes the accept, while a false reply or a failure raises a cart processing error.
     */
    private class AddCustomerInfoHandler implements DataCallback<Boolean> {

        public void start(Recipient recipient) {
            Timber.i("transferaccept AddCustomerInfoHandler:");
            // An email without "@" is treated as encrypted and replaced in place with its
            // decrypted form. If decryption fails, the stack trace is printed and the stored value
            // is sent unchanged.
            if(!recipient.getEmail().contains("@")) {
                try {
                    recipient.setEmail(Utils.decrypt(recipient.getEmail()));
                } catch (GeneralSecurityException | IOException e) {
                    e.printStackTrace();
                }
            }
            DataServicesCheckout.addTransferCustomerInfoRequest(recipient, this);
        }

        @Override
        public void onSuccess(Boolean result) {
            Timber.i("transferaccept AddCustomerInfoHandler.onSuccess(), result:{}", result);
            if (result) {
                next(TmCartProgress.TICKET_TRANSFER_GOT_CUSTOMER_INFO);
            } else {
                String errorMessage = SharedToolkit.getApplicationContext().getString(R.string.tm_tickets_transfer_accept_error);
                fireCartProcessingError(new DataOperationException(errorMessage, true));
            }
        }

        @Override
        public void onFailure(Throwable t) {
            Timber.i("onFailure() ", t.getMessage());
            fireCartProcessingError(t);
        }

        @Override
        public void onFinish() {
            Timber.i("AddCustomerInfoHandler onFinish()");
        }

        @Override
        public void onProgress(Progress progress) {}
    }

    /**
     * Keeps the running request so it can be cancelled; onFinish() releases it. A failure is only
     * logged, so no GOT_EVENT_DETAILS step follows, and the member billing step cannot request
     * delivery options unless an event was already set.
     */
    private class S3EventDetailsHandler implements DataCallback<Event> {

        DataActionHandler<Event> handler;

        public void start(String eventId) {

            // Cancels any request this handler already started before starting a new one, so only
            // one is in flight per handler.
            if (handler != null) {
                cancel();
            }

            handler = DataServices.getS3EventDetails(eventId, false, this);
        }

        @Override
        public void onSuccess(Event result) {
            Timber.i("S3EventDetailsHandler onSuccess(), result:" + result);
            // The event must be set before the step runs, since GOT_EVENT_DETAILS checks
            // getEvent().
            setEvent(result);
            next(TmCartProgress.GOT_EVENT_DETAILS);
        }

        @Override
        public void onFailure(Throwable t) {
            Timber.i("onFailure() " + t.getMessage());
        }

        @Override
        public void onFinish() {
            Timber.i("S3EventDetailsHandler onFinish()");
            cancel();
        }

        public void cancel() {
            if (handler != null) {
                handler.cancel();
            }
            handler = null;
        }

        @Override
        public void onProgress(Progress progress) {

        }
    }

    /**
     * Opens the accept cart with the current token. On success the returned cart replaces any held
     * cart instead of merging, and the flow moves on to event details and billing.
     */
    private class StartTicketsTransferAcceptRequestHandler implements DataCallback<Cart> {

        @Override
        public void onProgress(Progress progress) {}

        public void start() {
            Timber.i("transferaccept StartTicketsTransferAcceptRequestHandler:{}", transferToken);
            DataServices.startTicketTransferAcceptCartRequest(transferToken, this);
        }

        @Override
        public void onSuccess(Cart result) {
            Timber.i("transferaccept StartTicketsTransferAcceptRequestHandler.onSuccess(), cart:{}", result);
            setCart(result);
            next(TmCartProgress.TRANSFER_ACCEPTED_STARTED);
        }

        @Override
        public void onFailure(Throwable t) {
            Timber.i("TmCartDataCallbackManager.onFailure() ", t.getMessage());
            fireCartProcessingError(t);
        }

        @Override
        public void onFinish() {
            Timber.i( "StartTicketsTransferAcceptRequestHandler onFinish()");
        }
    }

    /**
     * Sends the token to finish the accept. On success the returned order is added to the event's
     * orders and the flow goes idle through PURCHASE_COMPLETED; a failure raises a cart processing
     * error.
     */
    private class CompleteTicketsTransferAcceptRequest implements DataCallback<Order> {

        @Override
        public void onProgress(Progress progress) {
            Timber.d("CompleteTicketsTransferAcceptRequest.onFinish() ");
        }

        public void start() {
            Timber.i("CompleteTicketsTransferAcceptRequest:");
            DataServices.completeTicketTransferAcceptCart(transferToken, this);
        }

        @Override
        public void onSuccess(Order result) {

            addEventOrder(result);
            next(TmCartProgress.PURCHASE_COMPLETED);

        }

        @Override
        public void onFailure(Throwable t) {
            Timber.i("TmCartDataCallbackManager.onFailure() " + t.getMessage());
            fireCartProcessingError(t);
        }

        @Override
        public void onFinish() {
            Timber.i("CompleteTicketsTransferAcceptRequest.onFinish() ");
        }
    }

}
