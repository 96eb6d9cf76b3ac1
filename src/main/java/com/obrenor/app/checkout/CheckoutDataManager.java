/*
 * Builds parameter maps for account, checkout, payment, resale, redemption and venue-view calls,
 * and passes each one to a web service that the injected WebServiceFactory looks up by action
 * code. Requests that go to the network pass through makeWebServiceRequest. It checks
 * connectivity, starts the call to get a Future, and queues a PendingJob. A single-thread executor
 * runs WSResponsePoller, which drains that queue with 10 ms pauses and sends each finished job to
 * onSuccess or onFailure. Those methods notify the caller's DataCallback on the poller thread, and
 * onFinish marks the end of a request. addMemberDetails merges member credentials and OAuth data
 * into the maps, and setWsFactory must be called before any request is made.
 */
package com.obrenor.app.checkout;

import com.obrenor.app.Action;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.PendingJob;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.WebServiceFactory;
import com.obrenor.app.WebServiceHistory;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.CreditCard;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;
import com.obrenor.app.model.Purchases;
import com.obrenor.app.model.Recipient;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.ResetPasswordModel;
import com.obrenor.app.model.State;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.Venue;
import com.obrenor.app.model.redemption.RedemptionCompleteOrderNumber;
import com.obrenor.app.model.redemption.RedemptionInfoRoot;
import com.obrenor.app.model.resale.AvailableOffers;
import com.obrenor.app.model.resale.CartPaymentOptions;
import com.obrenor.app.model.resale.Offer;
import com.obrenor.app.model.resale.PaymentInstrumentValidation;
import com.obrenor.app.model.resale.VenueViewDetails;
import com.obrenor.app.model.waves.WavesInstrument;
import com.obrenor.app.ws.ConnectivityStatus;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.app.ws.WSInterface;
import com.dranotix.common.TmUtil;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckoutDataManager {
    /**
     * These three fragments are searched for in the language tag by isUKorIEApp. A match stops
     * addMemberDetails from adding the OAuth parameters.
     */
    private static final String IE = "ie";
    private static final String GB = "gb";
    private static final String UK = "uk";
    private static Logger logger = LoggerFactory.getLogger(CheckoutDataManager.class);
    private static boolean DEBUG = true;
    private WebServiceFactory wsFactory;
    /**
     * The pool has one worker thread, so at most one WSResponsePoller runs at a time. Every
     * DataCallback method for a completed job therefore runs on this thread, not on the thread
     * that made the request.
     */
    private ExecutorService webServiceListener = Executors.newFixedThreadPool(1);
    /**
     * listen adds jobs from caller threads and the poller thread removes them, which is why a
     * concurrent queue is used. A job stays here until its Future reports done or cancelled.
     */
    private Queue<PendingJob> pendingJobs = new ConcurrentLinkedQueue<PendingJob>();
    /**
     * Starts as the static default that is in effect when the instance is created. It is passed to
     * the factory on every lookup, sent with sign-up, and scanned by isUKorIEApp.
     */
    private String language = DEFAULT_LANGUAGE;
    /**
     * Receives each job whose Future produced a non-null result, before that job's callback is
     * notified. shutDown sets this to null.
     */
    private WebServiceHistory webServiceRequestHistory = new WebServiceHistory();
    /**
     * Holds the country ids used to filter GET_COUNTRY_LIST results. It stays null until
     * setAvailableCountryList is called; while null the filter yields an empty list and onSuccess
     * passes the unfiltered list on.
     */
    int[] availableCountry;

    /**
     * This field is static, so all instances share one value and each constructor call overwrites
     * it.
     */
    public static boolean IS_RUNNING_ON_ANDROID = false;
    public static String DEFAULT_LANGUAGE = "en-us";

    /**
     * makeWebServiceRequest reads this before every call. With the CONNECTED default, requests go
     * out until setConnectivityStatus reports another state.
     */
    private ConnectivityStatus connectivityStatus = ConnectivityStatus.CONNECTED;

    private String installationId;

    /**
     * Only records the platform flag, in the static field shared by all instances. The factory,
     * language and country list come later through their setters.
     */
    public CheckoutDataManager(boolean isRunningAndroid) {
        IS_RUNNING_ON_ANDROID = isRunningAndroid;
    }

    /**
     * Resolves the interface for an action code using the current language. wsFactory must already
     * be set, or this throws NullPointerException.
     */
    public WSInterface getWebService(int action) {
        return wsFactory.getWebService(action, getLanguage());
    }

    public void setWsFactory(WebServiceFactory wsFactory) {
        this.wsFactory = wsFactory;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setConnectivityStatus(ConnectivityStatus status) {
        this.connectivityStatus = status;
    }

    /**
     * A null future becomes a null PendingResult, which matches the null returned on the
     * early-failure paths of the request methods.
     */
    private static <T> PendingResult<T> toPendingResult(Future<T> future) {
        return (future == null) ? null : new PendingResult<T>(future);
    }

    /**
     * This method and the three token hooks below forward to the factory only when one has been
     * set. Before setWsFactory they do nothing.
     */
    public void captchaVerified(String captchaToken) {
        if (wsFactory != null) {
            wsFactory.captchaVerified(captchaToken);
        }
    }

    public void cartCleared() {
        if (wsFactory != null) {
            wsFactory.cartCleared();
        }
    }

    public void prepareForTicketPurchase(boolean requestServiceTokenPush, String gcmId) {
        logger.debug("CheckoutDataManager.prepareForTicketPurchase() requestServiceTokenPush=" + requestServiceTokenPush + ", gcmId=" + gcmId);
        if (wsFactory != null) {
            wsFactory.prepareForTicketPurchase(requestServiceTokenPush, gcmId);
        }
    }

    public void serviceTokenReceived(String token, String requestId, String ttl) {
        logger.debug("CheckoutDataManager.serviceTokenReceived() requestId=" + requestId + ", ttl=" + ttl + ", serviceToken=" + token);
        if (wsFactory != null) {
            wsFactory.serviceTokenReceived(token, requestId, ttl);
        }
    }

    /**
     * Sends the current language along with the form fields. onSuccess notifies the callback only
     * when the returned Member has a non-empty email.
     */
    public PendingResult<Member> signUp(String name, String email, String password, int countryId,
            String postcode, Boolean marketingOptIn, DataCallback<Member> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.NAME, name);
        paramMap.put(ParameterKey.EMAIL, email);
        paramMap.put(ParameterKey.PASSWORD, password);
        paramMap.put(ParameterKey.COUNTRY_ID, countryId);
        paramMap.put(ParameterKey.POSTCODE, postcode);
        paramMap.put(ParameterKey.LANGUAGE, this.getLanguage());
        paramMap.put(ParameterKey.MARKETING_OPT_IN, marketingOptIn);
        return makeWebServiceRequest(paramMap, Action.SIGN_UP, dataCallback);
    }

    /**
     * Sends the two credentials directly, without addMemberDetails. As with sign-up, a Member with
     * an empty email gets no callback at all, not even onFinish.
     */
    public PendingResult<Member> signIn(String email, String password, DataCallback<Member> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.USERNAME, email);
        paramMap.put(ParameterKey.PASSWORD, password);
        return makeWebServiceRequest(paramMap, Action.SIGN_IN, dataCallback);
    }

    public PendingResult<ResetPasswordModel> sendEmailForPasswordReset(String emailForPasswordReset,
            DataCallback<ResetPasswordModel> dataCallback) {
        // If Utils.encrypt throws, the exception is only logged and the request is still sent,
        // carrying USERNAME but no PASSWORD key. The four-argument call passes callbackOnFail as
        // true, so a failure needs a non-null callback.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        try {
            paramMap.put(ParameterKey.USERNAME, emailForPasswordReset);
            paramMap.put(ParameterKey.PASSWORD, Utils.encrypt("FAKE_PASSWORD"));
        } catch (UnsupportedEncodingException uee) {
            logger.debug(uee.toString());
        } catch (GeneralSecurityException gse) {
            logger.debug(gse.toString());
        }
        return makeWebServiceRequest(paramMap, Action.SEND_EMAIL_FOR_TEMP_PASSWORD, dataCallback, true);
    }

    /**
     * Asynchronously gets the Event data for the given TAP event id. On success
     * the callback receives an instance of Event.
     */
    public PendingResult<Event> getTAPEventDetails(String eventId, Member member, DataCallback<Event> dataCallback) {
        // No extra keys beyond the member and event id are sent. On success, onSuccess refreshes
        // the event's artist names and search summary before the callback receives it.
        logger.debug("getTAPEventDetails about to request event details from web service for event with tap id:" + eventId);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        return makeWebServiceRequest(paramMap, Action.GET_TAP_EVENT_DETAIL, dataCallback, true);
    }

    /**
     * Asynchronously requests the country list from the web service. On
     * success the callback receives a list of countries.
     */
    public PendingResult<List<Country>> getCountries(Member member, DataCallback<List<Country>> dataCallback) {
        // onSuccess filters the returned list against availableCountry before the callback sees
        // it. If that filter keeps nothing, the full list is delivered.
        logger.debug("getCountries about to request country list from web service...");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_COUNTRY_LIST, dataCallback, true);
    }

    /**
     * Asynchronously requests the list of allowed credit card types for the
     * given member and country. On success the callback receives a list of
     * CreditCard instances.
     * 
     * @param member
     * @param country
     * @param dataCallback
     */
    public PendingResult<List<CreditCard>> getCreditCardTypes(Member member, Country country, DataCallback<List<CreditCard>> dataCallback) {
        // COUNTRY_ID comes from the explicit country, falling back to the member's country. It is
        // left out when both are null.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        addCountryId(paramMap, country, member);
        return makeWebServiceRequest(paramMap, Action.GET_CREDIT_CARD_INFO, dataCallback, true);
    }

    /**
     * The explicit country takes precedence over the member's own country. The member fallback is
     * used only when country is null.
     */
    private void addCountryId(Map<ParameterKey, Object> paramMap, Country country, Member member) {
        if (country != null) {
            paramMap.put(ParameterKey.COUNTRY_ID, country.getId());
        } else if (member != null) {
            paramMap.put(ParameterKey.COUNTRY_ID, member.getCountry());
        }
    }

    /**
     * Asynchronously requests a new captcha from the web service. On success
     * the callback receives an instance of Captcha.
     */
    public PendingResult<Captcha> getCaptcha(DataCallback<Captcha> dataCallback) {
        // wsFactory is dereferenced here without a null check, so it must be set. When no captcha
        // is needed, the callback gets an empty Captcha at once on the calling thread, no onFinish
        // follows, and null is returned.
        logger.info("serviceToken getCaptcha()");
        if (!wsFactory.isCaptchaRequired()) {
            logger.info("serviceToken getCaptcha() service token is not required");
            if (dataCallback != null) {
                dataCallback.onSuccess(new Captcha());
            }
            return null;
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        return makeWebServiceRequest(paramMap, Action.GET_CAPTCHA, dataCallback);
    }

    /**
     * Takes the same short cut as getCaptcha but hands back an empty CaptchaV2. EVENT_ID is sent
     * only when eventId is non-empty, so a null or blank id sends an empty map.
     */
    public PendingResult<CaptchaV2> getCaptchaV2NeedsServiceToken(final String eventId, DataCallback<CaptchaV2> dataCallback) {
        logger.info("serviceToken getCaptcha()");
        if (!wsFactory.isCaptchaRequired()) {
            logger.info("serviceToken getCaptcha() service token is not required");
            if (dataCallback != null) {
                dataCallback.onSuccess(new CaptchaV2());
            }
            return null;
        }

        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        if (!(TmUtil.isEmpty(eventId))) {
            paramMap.put(ParameterKey.EVENT_ID, eventId);
        }

        return makeWebServiceRequest(paramMap, Action.GET_V2_CAPTCHA_NEEDS_SERVICE_TOKEN, dataCallback);
    }

    /**
     * Asynchronously reserves tickets. On success the callback receives the
     * current Cart.
     * 
     * @param reserveTicketsParams
     * @param member
     * @param listType
     * @param dataCallback
     */
    public PendingResult<Cart> reserveTickets(ReserveTicketsParams reserveTicketsParams, Member member, int listType,
            DataCallback<Cart> dataCallback) {
        // The map from toMap is the base. Because addMemberDetails never overwrites USERNAME or
        // PASSWORD, any values already in it are kept. listType is sent as REQUEST_METHOD.
        Map<ParameterKey, Object> paramMap = reserveTicketsParams.toMap();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.REQUEST_METHOD, listType);
        // The puzzle solution key is added only when a non-empty solution is present. Otherwise
        // the request carries no CLIENT_PUZZLE_SOLUTION entry.
        if (!TmUtil.isEmpty(reserveTicketsParams.getClientPuzzleSolution())) {
            paramMap.put(ParameterKey.CLIENT_PUZZLE_SOLUTION, reserveTicketsParams.getClientPuzzleSolution());
        }
        return makeWebServiceRequest(paramMap, Action.RESERVE_TICKETS, dataCallback);
    }

    /**
     * Asynchronously reserves tickets using a discrete id. On success the
     * callback receives the current Cart.
     *
     * @param reserveTicketsParams
     * @param discreteId
     * @param member
     * @param dataCallback
     */
    public PendingResult<Cart> reserveTicketsWithDiscreteId(ReserveTicketsParams reserveTicketsParams, String discreteId, Member member,
             DataCallback<Cart> dataCallback) {

        logger.debug("discreteId");
        // Uses the same RESERVE_TICKETS action as reserveTickets but adds neither REQUEST_METHOD
        // nor the puzzle solution. DISCRETE_ID is put even when discreteId is null.
        Map<ParameterKey, Object> paramMap = reserveTicketsParams.toMap();

        paramMap.put(ParameterKey.DISCRETE_ID, discreteId);

        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.RESERVE_TICKETS, dataCallback);
    }

    /**
     * Asynchronously cancels the current cart. On success the callback
     * receives a Boolean.
     * 
     * @param member
     * @param dataCallback
     */
    public PendingResult<Boolean> cancelCart(Member member, DataCallback<Boolean> dataCallback) {
        // Sends only the member credentials. With a null member the map is empty and the factory's
        // interface alone decides which cart is cancelled.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.CANCEL_CART, dataCallback);
    }

    public PendingResult<List<PaymentMethod>> getMemberBillingOptions(Member member, DataCallback<List<PaymentMethod>> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_MEMBER_BILLING, dataCallback);
    }

    /**
     * IS_TRANSFER and EVENT_ID are always put, including a null eventId. The member credentials
     * are added first, but none of these keys overlap.
     */
    public PendingResult<List<DeliveryOption>> getDeliveryOptions(Member member, final boolean isTransfer,
            final String eventId, DataCallback<List<DeliveryOption>> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.IS_TRANSFER, isTransfer);
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        return makeWebServiceRequest(paramMap, Action.GET_DELIVERY_OPTIONS, dataCallback);
    }

    public PendingResult<Insurance> getInsurance(Member member, DataCallback<Insurance> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_INSURANCE, dataCallback);
    }

    /**
     * The Purchases object goes into the map as it is. Turning it into request fields is left to
     * the web service interface for ADD_INSURANCE.
     */
    public PendingResult<Cart> addInsurance(Member member, Purchases purchase, DataCallback<Cart> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.PURCHASES, purchase);
        return makeWebServiceRequest(paramMap, Action.ADD_INSURANCE, dataCallback);
    }

    public PendingResult<List<UpsellCartItem>> getUpsellOptions(Member member, DataCallback<List<UpsellCartItem>> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_UPSELLS, dataCallback);
    }

    /**
     * Asynchronously get the Venue data from Web Service
     *
     * @param venueId
     * @param marketId
     * @param dataCallback
     */
    public PendingResult<Venue> getVenueDetails(String venueId, String marketId, DataCallback<Venue> dataCallback) {
        // This request carries no member credentials. debugParams logs every key and value at
        // debug level before the request is sent.
        logger.debug("getVenueDetails about to request venue details from web service for venue with id:" + venueId);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.VENUE_ID, venueId);
        paramMap.put(ParameterKey.MARKET_ID, marketId);
        debugParams(paramMap);
        return makeWebServiceRequest(paramMap, Action.GET_VENUE_DETAILS, dataCallback, true);
    }

    /**
     * Asynchronously adds/removes the given lists of UpsellCartItem to the
     * member's ticket purchase cart. On success the callback receives the
     * current Cart.
     * 
     * @param upsellsToRemove
     * @param upsellsToAdd
     * @param member
     * @param dataCallback
     */
    public PendingResult<Cart> updateUpsells(List<UpsellCartItem> upsellsToRemove,
            List<UpsellCartItem> upsellsToAdd, Member member, DataCallback<Cart> dataCallback) {
        // The request is rejected only when both lists are null; an empty list, or one null list,
        // still goes out. callbackOnFail is true only when a callback exists, so a null callback
        // does not throw, and finished is true so onFinish follows onFailure.
        if (upsellsToAdd == null && upsellsToRemove == null) {
            notifyFailure(new IllegalArgumentException("updateUpsells() there are no upsells to update"),
                    dataCallback, dataCallback != null, true);
            return null;
        }
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // Either key may hold null when only additions or only removals are requested. That null
        // is sent as the key's value.
        paramMap.put(ParameterKey.UPSELLS_TO_ADD, upsellsToAdd);
        paramMap.put(ParameterKey.UPSELLS_TO_REMOVE, upsellsToRemove);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.UPDATE_UPSELL_QUANTITIES, dataCallback);
    }

    /**
     * Asynchronously requests the list of payment options available for the
     * given member. On success the callback receives a list of PaymentMethod
     * instances.
     * 
     * @param member
     * @param isTransfer
     * @param dataCallback
     */
    public PendingResult<List<PaymentMethod>> getPaymentOptions(Member member,
            boolean isTransfer, DataCallback<List<PaymentMethod>> dataCallback) {
        // IS_TRANSFER is always sent, as true or false. Apart from that, this differs from
        // getMemberBillingOptions only in the action code.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.IS_TRANSFER, isTransfer);
        return makeWebServiceRequest(paramMap, Action.GET_PAYMENT_OPTIONS, dataCallback);
    }

    /**
     * Asynchronously sets the shipping option of the given member's cart. On
     * success the callback receives the refreshed Cart.
     * 
     * @param shippingOptionId
     * @param member
     * @param isTransfer
     * @param dataCallback
     */
    public PendingResult<Cart> setDeliveryOption(String shippingOptionId, Member member,
            boolean isTransfer, DataCallback<Cart> dataCallback) {
        // The shipping option id is sent as DELIVERY_ID, and IS_TRANSFER is always present.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        paramMap.put(ParameterKey.DELIVERY_ID, shippingOptionId);
        paramMap.put(ParameterKey.IS_TRANSFER, isTransfer);
        return makeWebServiceRequest(paramMap, Action.SET_DELIVERY_OPTION, dataCallback);
    }

    /**
     * Asynchronously sets the payment option of the given member's cart. On
     * success the callback receives the refreshed Cart.
     * 
     * @param member
     * @param paymentMethod
     *          the PaymentMethod to use for payment
     * @param tapCertificate
     * @param maxAmountApplicable
     * @param includeCardNumber
     * @param dataCallback
     */
    public PendingResult<Cart> setPaymentOption(Member member, PaymentMethod paymentMethod,
            TAPCertificate tapCertificate, double maxAmountApplicable, boolean includeCardNumber, DataCallback<Cart> dataCallback) {        
        // paymentMethod must be non-null. Its id and maxAmountApplicable are always sent, whether
        // or not card details are added below.
        logger.debug("setPaymentOption(), method=" + paymentMethod);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.PAYMENT_METHOD_ID, paymentMethod.getId());
        paramMap.put(ParameterKey.AMOUNT, maxAmountApplicable);
        PaymentCard card = paymentMethod.getPaymentCard();
        logger.debug("setPaymentOption(), card=" + card);

        // The card CIN and the certificate are sent only when the method has a card and
        // includeCardNumber is true. Otherwise the request carries just the id, the amount and the
        // credentials.
        if (card != null && includeCardNumber) {
            paramMap.put(ParameterKey.CARD_CIN, paymentMethod.getPaymentCard().getCin());
            paramMap.put(ParameterKey.TAP_CERT, tapCertificate);
        }
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.SET_PAYMENT_OPTION, dataCallback);
    }

    /**
     * Request a Waves payment certificate.
     * @param member
     * @param dataCallback
     */
    public PendingResult<String> getWavesPaymentCertificate(Member member, DataCallback<String> dataCallback) {
        // Sends only the member credentials. The certificate string arrives through the callback
        // once the poller sees the Future complete.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_WAVES_CERTIFICATE, dataCallback);
    }

    public PendingResult<PaymentMethod> setWavesPaymentInstrument(Member member,
            final WavesInstrument instrument, final DataCallback<PaymentMethod> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The WavesInstrument object goes into the map unchanged. Turning it into request fields
        // is left to the web service interface for this action.
        paramMap.put(ParameterKey.WAVES_INSTRUMENT, instrument);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.SET_WAVES_PAYMENT_INSTRUMENT, dataCallback);
    }

    /**
     * Asynchronously completes the purchase for the given member. On success
     * the callback receives an instance of Order.
     * 
     * @param event
     *          TAP Event
     * @param member
     * @param eventPartnersOptIn
     * @param dataCallback
     */
    public PendingResult<Order> completePurchase(Event event, Member member,
            Boolean eventPartnersOptIn, DataCallback<Order> dataCallback) {

        // event must be non-null, and only its id is read. eventPartnersOptIn is a Boolean and is
        // put as it is, even when null.
        final String eventId = event.getId();
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.EVENT_PARTNERS_OPTIN, eventPartnersOptIn);

        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.COMPLETE_PURCHASE, dataCallback);
    }

    public PendingResult<TAPCertificate> getCertificate(Member member, DataCallback<TAPCertificate> dataCallback) {
        // Delegates with useAlternate set to false, so this overload always requests
        // GET_CERTIFICATE_V1.
        return getCertificate(false, dataCallback);
    }

    public PendingResult<TAPCertificate> getCertificate(boolean useAlternate, DataCallback<TAPCertificate> dataCallback) {
        // Both versions send an empty map; only the action code differs. The TAPCertificate
        // returned is the type that setPaymentOption, addPaymentMethod and the card and account
        // methods below accept.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        final int action;
        if (useAlternate) {
            action = Action.GET_CERTIFICATE_V2;
        } else {
            action = Action.GET_CERTIFICATE_V1;
        }
        return makeWebServiceRequest(paramMap, action, dataCallback);
    }

    public PendingResult<ResetPasswordModel> resetPassword(String signInUsername, String newPassword,
            String email, String signInPassword, TAPCertificate certificate,
            DataCallback<ResetPasswordModel> dataCallback) {
        // No addMemberDetails call is made here. signInUsername is sent under CARD_NUMBER and
        // email under USERNAME, exactly as mapped, with the certificate included as TAP_CERT.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.TAP_CERT, certificate);
        paramMap.put(ParameterKey.CARD_NUMBER, signInUsername);
        paramMap.put(ParameterKey.NEW_PASSWORD, newPassword);
        paramMap.put(ParameterKey.USERNAME, email);
        paramMap.put(ParameterKey.PASSWORD, signInPassword);
        return makeWebServiceRequest(paramMap, Action.RESET_PASSWORD, dataCallback);
    }

    /**
     * Sends only the member credentials. On success the default branch of onSuccess passes the
     * Cart to the callback and then calls onFinish.
     */
    public PendingResult<Cart> getCartDetails(Member member, DataCallback<Cart> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_CART_DETAILS, dataCallback);
    }

    public PendingResult<PaymentMethod> addPaymentMethod(final PaymentMethod pm,
            final TAPCertificate cert, final Member member,
            final DataCallback<PaymentMethod> dataCallback) {
        // Both null checks use the three-argument notifyFailure, so finished is false and onFinish
        // is never called. callbackOnFail is false when the callback is null, so nothing is thrown
        // in that case either.
        if (pm == null) {
            notifyFailure(
                    new IllegalArgumentException("addPaymentMethod() requires a non-null PaymentMethod parameter"),
                    dataCallback, dataCallback != null);
            return null;
        }
        if (cert == null) {
            notifyFailure(
                    new IllegalArgumentException("addPaymentMethod() requires a non-null TAPCertificate parameter"),
                    dataCallback, dataCallback != null);
            return null;
        }

        Map<ParameterKey, Object> params = new HashMap<ParameterKey, Object>();

        // payment info
        params.put(ParameterKey.PAYMENT_TYPE, pm.getType().getPaymentCode());
        // pm's type, address and payment card are all dereferenced without checks below, so each
        // must be non-null by this point.
        params.put(ParameterKey.FNAME, pm.getFirstName());
        params.put(ParameterKey.LNAME, pm.getLastName());
        params.put(ParameterKey.HOME_PHONE, pm.getHomePhone());

        // billing address
        final Address address = pm.getAddress();
        params.put(ParameterKey.ADDRESS_LINE1, address.getStreetLine1());
        params.put(ParameterKey.ADDRESS_LINE2, address.getStreetLine2());
        params.put(ParameterKey.CITY, address.getCity());
        params.put(ParameterKey.REGION_ABBREV, address.getRegion());
        params.put(ParameterKey.COUNTRY_ID, address.getCountryId());
        params.put(ParameterKey.POSTCODE, address.getPostCode());

        // credit card
        final PaymentCard card = pm.getPaymentCard();
        // The full card number is sent together with the certificate, along with the issuer and
        // the expiry month and year.
        params.put(ParameterKey.CARD_ISSUER, card.getIssuer());
        params.put(ParameterKey.CARD_NUMBER, card.getNumber());
        params.put(ParameterKey.TAP_CERT, cert);
        params.put(ParameterKey.EXPIRE_MONTH, card.getExpirationMonth());
        params.put(ParameterKey.EXPIRE_YEAR, card.getExpirationYear());

        // member credentials
        addMemberDetails(params, member);

        return makeWebServiceRequest(params, Action.ADD_METHOD_OF_PAYMENT, dataCallback);
    }

    public PendingResult<PaymentMethod> updatePaymentMethod(final PaymentMethod pm,
            final Member member,
            final DataCallback<PaymentMethod> dataCallback) {
        Map<ParameterKey, Object> params = new HashMap<ParameterKey, Object>();

        // Unlike addPaymentMethod, this sends PAYMENT_METHOD_ID and leaves out the card number,
        // issuer and certificate. pm, its address and its card must all be non-null.
        params.put(ParameterKey.PAYMENT_METHOD_ID, pm.getId());
        params.put(ParameterKey.FNAME, pm.getFirstName());
        params.put(ParameterKey.LNAME, pm.getLastName());
        params.put(ParameterKey.HOME_PHONE, pm.getHomePhone());

        // billing address
        final Address address = pm.getAddress();
        params.put(ParameterKey.ADDRESS_LINE1, address.getStreetLine1());
        params.put(ParameterKey.ADDRESS_LINE2, address.getStreetLine2());
        params.put(ParameterKey.CITY, address.getCity());
        params.put(ParameterKey.REGION_ABBREV, address.getRegion());
        params.put(ParameterKey.COUNTRY_ID, address.getCountryId());
        params.put(ParameterKey.POSTCODE, address.getPostCode());

        // credit card
        final PaymentCard card = pm.getPaymentCard();
        params.put(ParameterKey.EXPIRE_MONTH, card.getExpirationMonth());
        params.put(ParameterKey.EXPIRE_YEAR, card.getExpirationYear());

        params.put(ParameterKey.PAYMENT_TYPE, pm.getType().getPaymentCode());

        addMemberDetails(params, member);
        return makeWebServiceRequest(params, Action.UPDATE_METHOD_OF_PAYMENT, dataCallback);
    }

    public PendingResult<Boolean> deleteCartPaymentMethod(String paymentMethodId, Member member,
            DataCallback<Boolean> dataCallback) {
        // Only the payment method id and the credentials are sent. The callback receives a Boolean
        // on success.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.PAYMENT_METHOD_ID, paymentMethodId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.DELETE_CART_PAYMENT, dataCallback);
    }

    public PendingResult<Boolean> deleteMemberPaymentMethod(PaymentMethod pm, Member member,
            DataCallback<Boolean> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // pm must be non-null, since only its id is read.
        paramMap.put(ParameterKey.PAYMENT_METHOD_ID, pm.getId());
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.DELETE_METHOD_OF_PAYMENT, dataCallback);
    }

    public PendingResult<String> verifyCaptcha(Captcha captcha, Member member, DataCallback<String> dataCallback) {
        // The checks run in order: null captcha, empty id, then empty solution, and the first one
        // that fails is reported with finished true. callbackOnFail is fixed at true, so a null
        // callback makes notifyFailure throw IllegalArgumentException instead.
        if (captcha == null) {
            notifyFailure(new IllegalArgumentException("Captcha is null"), dataCallback, true, true);
            return null;
        }

        if (TmUtil.isEmpty(captcha.getId())) {
            notifyFailure(new IllegalArgumentException("Captcha id is empty"), dataCallback, true, true);
            return null;
        }

        if (TmUtil.isEmpty(captcha.getSolution())) {
            notifyFailure(new IllegalArgumentException("Captcha solution is empty"), dataCallback, true, true);
            return null;
        }

        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.CAPTCHA_ID, captcha.getId());
        paramMap.put(ParameterKey.CAPTCHA_SOLUTION, captcha.getSolution());
        addMemberDetails(paramMap, member);

        return makeWebServiceRequest(paramMap, Action.VERIFY_CAPTCHA_V1, dataCallback, true);
    }

    public PendingResult<String> verifyCaptchaV2(CaptchaV2 captcha, DataCallback<String> dataCallback) {
        // Only the solution is checked and sent. No captcha id and no member credentials are
        // included, unlike the first version.
        if (captcha == null) {
            notifyFailure(new IllegalArgumentException("Captcha is null"), dataCallback, true, true);
            return null;
        }

        if (TmUtil.isEmpty(captcha.getSolution())) {
            notifyFailure(new IllegalArgumentException("Captcha solution is empty"), dataCallback, true, true);
            return null;
        }

        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.CAPTCHA_SOLUTION, captcha.getSolution());

        return makeWebServiceRequest(paramMap, Action.VERIFY_CAPTCHA_V2, dataCallback, true);
    }

    /********************************************************************************************************/
    /************************************* START: RESALE SECTION ********************************************/
    /********************************************************************************************************/
    public PendingResult<Boolean> getResaleEligibility(String eventId, DataCallback<Boolean> dataCallback) {
        // Sends the event id with no member credentials, and a failure goes to the callback
        // because callbackOnFail defaults to true.
        logger.debug("getResaleEligibility");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        return makeWebServiceRequest(paramMap, Action.GET_RESALE_ELIGIBILITY, dataCallback);
    }

    public PendingResult<AvailableOffers> getAvailableOffers(String eventId, int quantity, int pageNumber, int pageSize,
            Member member, DataCallback<AvailableOffers> dataCallback, boolean showErrors) {
        // showErrors becomes callbackOnFail. When it is false a failure produces no onFailure, but
        // onFinish still arrives if the callback is non-null.
        logger.debug("getAvailableOffers");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        // A zero or negative value leaves its key out. For example, quantity 0, page 0 and size 0
        // send only the event id and the credentials.
        if (quantity > 0) {
            paramMap.put(ParameterKey.QUANTITY, quantity);
        }
        if (pageNumber > 0) {
            paramMap.put(ParameterKey.PAGE_NUM, pageNumber);
        }
        if (pageSize > 0) {
            paramMap.put(ParameterKey.PAGE_SIZE, pageSize);
        }
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_AVAILABLE_OFFERS, dataCallback, showErrors);
    }

    public PendingResult<AvailableOffers> getAvailableOffersWithSectionAndPrice(String eventId, int listingsRequested,
            int pageNum, int pageSize, Double price, String section
            , Member member, DataCallback<AvailableOffers> dataCallback, boolean showErrors) {
        logger.debug("getAvailableOffers");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        if (listingsRequested > 0) {
            paramMap.put(ParameterKey.QUANTITY, listingsRequested);
        }
        // price is unboxed for this comparison, so it must be non-null. A non-zero value sets both
        // bounds to the same number; for example, 45.0 gives PRICE_MIN 45.0 and PRICE_MAX 45.0.
        if (price != 0) {
            paramMap.put(ParameterKey.PRICE_MIN, price);
            paramMap.put(ParameterKey.PRICE_MAX, price);
        }
        // Only a null section is left out. An empty string is still sent as SECTION.
        if (section != null) {
            paramMap.put(ParameterKey.SECTION, section);
        }
        if (pageNum > 0) {
            paramMap.put(ParameterKey.PAGE_NUM, pageNum);
        }
        if (pageSize > 0) {
            paramMap.put(ParameterKey.PAGE_SIZE, pageSize);
        }
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_AVAILABLE_OFFERS, dataCallback, showErrors);
    }

    public PendingResult<AvailableOffers> getAvailableOffersWithSortOption(String eventId, int listingsRequested, int pageNum, int pageSize,
            Member member, DataCallback<AvailableOffers> dataCallback, boolean showErrors, boolean ascending, String orderBy) {
        logger.debug("getAvailableOffers");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        if (listingsRequested > 0) {
            paramMap.put(ParameterKey.QUANTITY, listingsRequested);
        }
        if (pageNum > 0) {
            paramMap.put(ParameterKey.PAGE_NUM, pageNum);
        }
        if (pageSize > 0) {
            paramMap.put(ParameterKey.PAGE_SIZE, pageSize);
        }
        // A blank orderBy such as "  " adds neither SORT_BY nor ORDER, so ascending has an effect
        // only when orderBy has text. When it does, ascending true sends "asc" and false sends
        // "desc".
        if (orderBy != null && orderBy.trim().length() > 0) {
            paramMap.put(ParameterKey.SORT_BY, orderBy);
            paramMap.put(ParameterKey.ORDER, ascending ? "asc" : "desc");

        }
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_AVAILABLE_OFFERS, dataCallback, showErrors);
    }

    public PendingResult<Cart> addOfferToCart(Offer offer, int numberOfTickets, Member member, DataCallback<Cart> dataCallback) {
        // This overload always passes replaceCart as true.
        return addOfferToCart(offer, numberOfTickets, true, member, dataCallback);
    }

    public PendingResult<Cart> addOfferToCart(Offer offer, int numberOfTickets, boolean replaceCart, Member member, DataCallback<Cart> dataCallback) {
        logger.debug("addOfferToCart");
        logger.debug("offerId = " + offer.getOfferId());
        logger.debug("quantity = " + numberOfTickets);
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // offer must be non-null. Its offer id is sent as PRODUCT_ID, and the quantity and
        // replaceCart flag are always included.
        paramMap.put(ParameterKey.PRODUCT_ID, offer.getOfferId());
        paramMap.put(ParameterKey.QUANTITY, numberOfTickets);
        paramMap.put(ParameterKey.REPLACE_CART, replaceCart);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.ADD_RESALE_OFFER, dataCallback);
    }

    public PendingResult<Cart> emptyResaleCart(Member member, DataCallback<Cart> dataCallback, boolean showErrors) {
        logger.debug("emptyResaleCart");
        // Sends only the member credentials. showErrors decides whether a failure reaches
        // onFailure.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.EMPTY_RESALE_CART, dataCallback, showErrors);
    }

    public PendingResult<List<DeliveryOption>> getResaleDeliveryOptions(Member member, String regionId,
            String eventId, DataCallback<List<DeliveryOption>> dataCallback, boolean showErrors) {
        logger.debug("getResaleDeliveryOptions");
        // REGION_ID and EVENT_ID are always put, even when they are null.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.REGION_ID, regionId);
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_RESALE_DELIVERY_OPTIONS, dataCallback, showErrors);
    }

    public PendingResult<Cart> addResaleDeliveryMethod(Member member, String deliveryMethodId,
            DataCallback<Cart> dataCallback, boolean showErrors) {
        logger.debug("addResaleDeliveryMethod");
        // The chosen delivery method is sent under DELIVERY_ID, the same key that
        // setDeliveryOption uses.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.DELIVERY_ID, deliveryMethodId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.ADD_RESALE_DELIVERY_METHOD, dataCallback, showErrors);
    }

    public PendingResult<CartPaymentOptions> getResalePaymentOptions(Member member,
            DataCallback<CartPaymentOptions> dataCallback, boolean showErrors) {
        logger.debug("getResalePaymentOptions");
        // Sends only the member credentials, and the response is delivered as a single
        // CartPaymentOptions object.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_RESALE_PAYMENT_OPTIONS, dataCallback, showErrors);
    }

    public PendingResult<Cart> addResalePaymentMethod(Member member, String paymentOptionId, double maxamountApplicable,
            String currencyCode, DataCallback<Cart> dataCallback, boolean showErrors) {
        logger.debug("addResalePaymentMethod");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The option id is sent as PAYMENT_INSTRUMENT_ID, together with the amount and the
        // currency code.
        paramMap.put(ParameterKey.PAYMENT_INSTRUMENT_ID, paymentOptionId);
        paramMap.put(ParameterKey.AMOUNT, maxamountApplicable);
        paramMap.put(ParameterKey.CURRENCY, currencyCode);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.ADD_RESALE_PAYMENT_METHOD, dataCallback, showErrors);
    }

    public PendingResult<Order> placeResaleOrder(Member member, List<PaymentInstrumentValidation> validations,
            DataCallback<Order> dataCallback, boolean showErrors) {
        logger.debug("placeResaleOrder");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The validations are sent only when the list is non-null and non-empty. Otherwise the
        // order request carries just the credentials.
        if (validations != null && validations.size() > 0) {
            paramMap.put(ParameterKey.PAYMENT_VALIDATIONS, validations);
        }

        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.PLACE_RESALE_ORDER, dataCallback, showErrors);
    }

    /********************************************************************************************************/
    /************************************* END: RESALE SECTION **********************************************/
    /********************************************************************************************************/

    public PendingResult<List<PaymentMethod>> getMemberWallet(Member member, DataCallback<List<PaymentMethod>> dataCallback) {
        // Sends only the member credentials. The callback receives the wallet as a list of
        // PaymentMethod instances.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_MEMBER_WALLET, dataCallback);
    }

    public PendingResult<PaymentMethod> getCreditCard(Member member, String paymentMethodId, DataCallback<PaymentMethod> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The method id is sent as CREDIT_CARD_ID here, not as PAYMENT_METHOD_ID.
        paramMap.put(ParameterKey.CREDIT_CARD_ID, paymentMethodId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_CREDIT_CARD, dataCallback);
    }

    public PendingResult<String> addCreditCard(Member member, PaymentMethod pm,
            String cin, TAPCertificate tapCertificate, DataCallback<String> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();

        // pm must be non-null, but its address is optional. When present, the region is sent as
        // STATE and the postcode as ZIP_CODE, and the second street line is not sent.
        final Address address = pm.getAddress();
        if (address != null) {
            paramMap.put(ParameterKey.ADDRESS_LINE1, address.getStreetLine1());
            paramMap.put(ParameterKey.CITY, address.getCity());
            paramMap.put(ParameterKey.STATE, address.getRegion());
            paramMap.put(ParameterKey.COUNTRY_ID, address.getCountryId());
            paramMap.put(ParameterKey.ZIP_CODE, address.getPostCode());
        }

        final PaymentCard card = pm.getPaymentCard();
        if (card != null) {
            // The card issuer is sent under PAYMENT_TYPE, and the clawback flag goes with the
            // expiry fields. All of these are left out when the method has no card.
            paramMap.put(ParameterKey.PAYMENT_TYPE, card.getIssuer());
            paramMap.put(ParameterKey.EXPIRE_MONTH, card.getExpirationMonth());
            paramMap.put(ParameterKey.EXPIRE_YEAR, card.getExpirationYear());
            paramMap.put(ParameterKey.CLAWBACK, card.isClawback());
        }

        paramMap.put(ParameterKey.HOME_PHONE, pm.getHomePhone());
        paramMap.put(ParameterKey.TAP_CERT, tapCertificate);
        // cin must be non-null, because its length is read below. It is sent whole as CARD_NUMBER.
        paramMap.put(ParameterKey.CARD_NUMBER, cin);
        paramMap.put(ParameterKey.FNAME, pm.getFirstName());
        paramMap.put(ParameterKey.LNAME, pm.getLastName());
        // LAST_DIGITS takes the final four characters; for example, "123456789" gives "6789". A
        // cin shorter than four characters sends no LAST_DIGITS.
        if (cin.length() >= 4) {
            paramMap.put(ParameterKey.LAST_DIGITS, cin.substring(cin.length() - 4));
        }
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.ADD_CREDIT_CARD, dataCallback);
    }

    public PendingResult<String> updateCreditCard(Member member, PaymentMethod paymentMethod,
            DataCallback<String> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // paymentMethod must be non-null. Its id is sent as CREDIT_CARD_ID, and its address and
        // card are each optional, as in addCreditCard.
        paramMap.put(ParameterKey.CREDIT_CARD_ID, paymentMethod.getId());

        final Address address = paymentMethod.getAddress();
        if (address != null) {
            paramMap.put(ParameterKey.ADDRESS_LINE1, address.getStreetLine1());
            paramMap.put(ParameterKey.CITY, address.getCity());
            paramMap.put(ParameterKey.STATE, address.getRegion());
            paramMap.put(ParameterKey.COUNTRY_ID, address.getCountryId());
            paramMap.put(ParameterKey.ZIP_CODE, address.getPostCode());
        }

        final PaymentCard card = paymentMethod.getPaymentCard();
        if (card != null) {
            paramMap.put(ParameterKey.EXPIRE_MONTH, card.getExpirationMonth());
            paramMap.put(ParameterKey.EXPIRE_YEAR, card.getExpirationYear());
            paramMap.put(ParameterKey.CLAWBACK, card.isClawback());
        }

        paramMap.put(ParameterKey.HOME_PHONE, paymentMethod.getHomePhone());
        // Sends the PaymentType object itself, whereas addPaymentMethod and updatePaymentMethod
        // send its payment code.
        paramMap.put(ParameterKey.PAYMENT_TYPE, paymentMethod.getType());
        paramMap.put(ParameterKey.FNAME, paymentMethod.getFirstName());
        paramMap.put(ParameterKey.LNAME, paymentMethod.getLastName());

        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.UPDATE_CREDIT_CARD, dataCallback);
    }

    public PendingResult<String> cancelCreditCard(PaymentMethod paymentMethod, Member member,
            DataCallback<String> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // paymentMethod must be non-null; only its id is sent, as CREDIT_CARD_ID.
        paramMap.put(ParameterKey.CREDIT_CARD_ID, paymentMethod.getId());
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.CANCEL_CREDIT_CARD, dataCallback);
    }

    public PendingResult<String> addAchAccount(Member member, PaymentMethod paymentMethod,
            String accountNumber, String routingNumber,
            TAPCertificate tapCertificate, DataCallback<String> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();

        // ach account
        paramMap.put(ParameterKey.LAST_DIGITS, paymentMethod.getAchAccount().getLastDigits());
        // Besides paymentMethod itself, its AchAccount, that account's type and its address must
        // all be non-null, because each is dereferenced here or below.
        paramMap.put(ParameterKey.FNAME, paymentMethod.getFirstName());
        paramMap.put(ParameterKey.LNAME, paymentMethod.getLastName());

        paramMap.put(ParameterKey.COUNTRY, paymentMethod.getAddress().getCountry());
        paramMap.put(ParameterKey.TAP_CERT, tapCertificate);
        // The account and routing numbers come from the separate arguments, not from
        // paymentMethod.
        paramMap.put(ParameterKey.ACCOUNT_NUMBER, accountNumber);
        paramMap.put(ParameterKey.ROUTING_NUMBER, routingNumber);

        paramMap.put(ParameterKey.CURRENCY, paymentMethod.getCurrencyCode());
        paramMap.put(ParameterKey.COUNTRY_ID, paymentMethod.getAddress().getCountryId());
        paramMap.put(ParameterKey.ACCOUNT_TYPE, paymentMethod.getAchAccount().getAccountType().getType());

        // member credentials
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.ADD_ACH_ACCOUNT, dataCallback);
    }

    public PendingResult<String> deleteAchAccount(Member member, String achAccountId,
            DataCallback<String> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.ACH_ACCOUNT_ID, achAccountId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.DELETE_ACH_ACCOUNT, dataCallback);
    }

    public PendingResult<String> addDebitCard(Member member,
            final PaymentCard paymentCard, final String postalCode,
            final TAPCertificate tapCertificate, final DataCallback<String> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The postal code comes from the argument rather than an address, and paymentCard must be
        // non-null. LAST_DIGITS uses the card's own getLast4Digits.
        paramMap.put(ParameterKey.TAP_CERT, tapCertificate);
        paramMap.put(ParameterKey.ZIP_CODE, postalCode);
        paramMap.put(ParameterKey.EXPIRE_YEAR, paymentCard.getExpirationYear());
        paramMap.put(ParameterKey.EXPIRE_MONTH, paymentCard.getExpirationMonth());
        paramMap.put(ParameterKey.CARD_NUMBER, paymentCard.getNumber());
        paramMap.put(ParameterKey.LAST_DIGITS, paymentCard.getLast4Digits());
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.ADD_DEBIT_CARD, dataCallback);
    }

    public PendingResult<String> deleteDebitCard(Member member, String paymentMethodId,
            DataCallback<String> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The method id is sent as PAYMENT_METHOD_ID, together with the member credentials.
        paramMap.put(ParameterKey.PAYMENT_METHOD_ID, paymentMethodId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.DELETE_DEBIT_CARD, dataCallback);
    }

    public PendingResult<Boolean> addVoucherToCart(Member member, String voucherID,
            DataCallback<Boolean> dataCallback) {
        logger.debug("voucherID = " + voucherID);
        // The voucher id is sent as VOUCHER_ID. The callback receives a Boolean.
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.VOUCHER_ID, voucherID);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.ADD_VOUCHER_TO_CART, dataCallback);
    }

    private <T> PendingResult<T> makeWebServiceRequest(Map<ParameterKey, Object> paramMap,
            int action, DataCallback<T> dataCallback) {
        // callbackOnFail defaults to true. On this path any failure, including going offline,
        // requires a non-null callback or notifyFailure throws.
        return makeWebServiceRequest(paramMap, action, dataCallback, true);
    }

    private <T> PendingResult<T> makeWebServiceRequest(Map<ParameterKey, Object> paramMap,
            int action, DataCallback<T> dataCallback, boolean callbackOnFail) {
        logger.debug("makeWebServiceRequest() timing: thread={}, action={}, connected={} start.", Thread.currentThread().getName(), action,
                connectivityStatus);

        // only call the web service when online or when connectivity is unknown
        if (connectivityStatus.shouldActOnline() || connectivityStatus.equals(ConnectivityStatus.UNKNOWN)) {
            WSInterface wsInterface = getWebService(action);
            Progress lastProgress = null;
            try {
                // makeAPICall starts the call and returns its Future. listen queues the job before
                // any progress is reported, so from here the poller thread delivers success or
                // failure.
                Future<T> future = wsInterface.makeAPICall(action, paramMap, dataCallback);
                listen(future, dataCallback, action, paramMap, callbackOnFail);
                // lastProgress is assigned only after makeAPICall and listen have both returned.
                // The returned PendingResult wraps the same Future the poller watches.
                lastProgress = Progress.STARTING_REMOTE_CALL;
                dataCallback.onProgress(lastProgress);
                return toPendingResult(future);
            } catch (DataOperationException e) {
                // An SSL cause gets a fixed error code and is reported with finished true.
                if (e.getCause() instanceof SSLException) {
                    e.setErrorCode("android_4000");
                    notifyFailure(e, dataCallback, callbackOnFail, true);
                } else {
                    e.printStackTrace();
                    // For a DataOperationException from makeAPICall or listen, lastProgress is
                    // still null, so finished is true and onFinish follows onFailure.
                    boolean finished = (lastProgress != Progress.STARTING_REMOTE_CALL);
                    notifyFailure(e, dataCallback, callbackOnFail, finished);
                }
            }
            // This runs only after a caught failure, and it sends a progress event only when
            // lastProgress had been set.
            if (dataCallback != null && lastProgress != null) {
                dataCallback.onProgress(lastProgress);
            }
            return null;
        } else {
            // Offline failures use the same error code as the SSL branch and always finish. With
            // callbackOnFail true and a null callback, notifyFailure throws
            // IllegalArgumentException.
            DataOperationException e = new DataOperationException("Unable to make web service request(" + action + "), no network connection available.");
            e.setErrorCode("android_4000");
            notifyFailure(e, dataCallback, callbackOnFail, true);
            return null;
        }
    }

    private <T> void notifyFailure(Throwable throwable, DataCallback<T> dataCallback,
            boolean callbackOnFail, boolean finished) {
        logger.debug("notifyFailure(), callbackOnFail=" + callbackOnFail + ", finished=" + finished + ", callback=" + dataCallback);
        // A null callback is allowed only when callbackOnFail is false; in that case nothing is
        // called on it.
        if (callbackOnFail && dataCallback == null) {
            throw new IllegalArgumentException("notifyFailure() requires a non-null callback parameter when callbackOnFail=" + callbackOnFail);
        }
        // Clearing the service token happens before the callback hears of the failure. A request
        // made from onFailure therefore sees the factory after the cleanup.
        evaluateThrowable(throwable);
        // When callbackOnFail is false, onFailure is skipped, but onFinish still runs when
        // finished is true and a callback exists.
        if (callbackOnFail) {
            dataCallback.onFailure(throwable);
        }
        if (finished && dataCallback != null) {
            dataCallback.onFinish();
        }
    }

    private void evaluateThrowable(Throwable throwable) {
        // Only a DataOperationException with a non-empty error code is examined. Other throwables
        // pass through with no side effect.
        if (throwable != null && throwable instanceof DataOperationException) {
            String errorCode = ((DataOperationException) throwable).getErrorCode();
            if (TmUtil.isEmpty(errorCode)) {
                return;
            }
            // service token errors: drop the stored token
            if ("10028".equals(errorCode)
                    || "10029".equals(errorCode)) {
                // The codes are matched as exact strings, and the cleanup is skipped when no
                // factory is set.
                if (wsFactory != null) {
                    wsFactory.cleanInvalidServiceToken();
                }
            }
        }
    }

    private <T> void notifyFailure(Throwable throwable, DataCallback<T> dataCallback,
            boolean callbackOnFail) {
        // finished is false, so onFinish is not called. addPaymentMethod uses this form for its
        // argument checks.
        notifyFailure(throwable, dataCallback, callbackOnFail, false);
    }

    private <T> void notifySuccess(DataCallback<T> dataCallback,
            T result, boolean finished) {
        // With a null callback the result is dropped. Otherwise onSuccess always comes before
        // onFinish.
        if (dataCallback != null) {
            logger.debug("fav onSuccess result=" + result + ", callback=" + dataCallback);
            dataCallback.onSuccess(result);
            if (finished) {
                dataCallback.onFinish();
            }
        }
    }

    private <T> void listen(Future<T> future, DataCallback<T> dataCallback, int action,
            Map<ParameterKey, Object> paramMap, boolean callbackOnFail) {
        // The job bundles the future, callback, action, parameters and failure flag. The poller
        // can then notify the right callback, and onFailure can resubmit the same request.
        PendingJob<T> pendingJob = new PendingJob<T>(future, dataCallback, action, paramMap, callbackOnFail);
        if (pendingJobs == null) {
            pendingJobs = new ConcurrentLinkedQueue<PendingJob>();
        }
        pendingJobs.add(pendingJob);
        try {
            // Every request submits another poller. With one worker they run in turn, and one that
            // starts after the queue has emptied returns at once. An exception from submit, such
            // as rejection after shutDown, is only printed, and the job stays queued.
            webServiceListener.submit(new WSResponsePoller());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the listener thread and repeats passes over pendingJobs until the queue is empty, so
     * it returns once no request is outstanding.
     */
    private class WSResponsePoller implements Runnable {
        public void run() {
            // The loop sleeps 10 ms between passes. An interrupt during the sleep is caught and
            // ignored, so the loop ends only when the queue is empty.
            while (pendingJobs.peek() != null) {
                processQueue();
                try {
                    Thread.sleep(10, 0);
                } catch (InterruptedException e) {
                }
            }
        }

        @SuppressWarnings("unchecked")
        private void processQueue() {
            // The ConcurrentLinkedQueue iterator is weakly consistent: jobs that listen adds
            // during a pass may or may not be seen. Its remove is supported, which the steps below
            // rely on.
            Iterator<PendingJob> iterator = pendingJobs.iterator();
            while (iterator.hasNext()) {
                PendingJob pendingJob = iterator.next();
                Future<?> future = pendingJob.getFuture();
                // A cancelled job is dropped without any callback, so its caller gets neither
                // onFailure nor onFinish from here.
                if (future.isCancelled()) {
                    iterator.remove();
                    continue;
                }
                if (future.isDone()) {
                    // The job is removed before its result is read, so each finished job is
                    // handled once, even if handling it throws.
                    iterator.remove();
                    try {
                        // get does not block here because isDone was already true.
                        Object result = future.get();
                        // A null result counts as a failure, using a DataOperationException whose
                        // message and error code are both "null_error".
                        if (result != null) {
                            webServiceRequestHistory.add(pendingJob);
                            onSuccess(result, pendingJob);
                        } else {
                            DataOperationException de = new DataOperationException("null_error");
                            de.setErrorCode("null_error");
                            onFailure(de, pendingJob);
                        }
                    } catch (InterruptedException ie) {
                        // For a non-retry failure, onFailure reports with finished true.
                        onFailure(ie, pendingJob);
                    } catch (ExecutionException ee) {
                        // ExecutionException is just a wrapper for the
                        // throwable that caused the exception
                        onFailure(ee.getCause(), pendingJob);
                    }
                }
            }
        }
    }

    private static void debugParams(Map<ParameterKey, ?> paramMap) {
        // Every entry is logged at debug level, credentials included if present; only
        // getVenueDetails calls this.
        for (Map.Entry<ParameterKey, ?> entry : paramMap.entrySet()) {
            logger.debug("key=" + entry.getKey() + " value=" + entry.getValue());
        }
    }

    @SuppressWarnings("unchecked")
    private void onSuccess(Object result, PendingJob pendingJob) {
        logger.debug(pendingJob.getAction() + " onSuccess, result=" + result);
        // The measured time covers post-processing and the callback's own work on the poller
        // thread.
        long start = System.currentTimeMillis();
        DataCallback<Object> dataCallback = pendingJob.getCallback();
        try {
            // Switches on the job's action code. The event, sign-in, sign-up and country cases
            // post-process or gate the result before notifying; every other action goes straight
            // to notifySuccess with finished true.
            switch (pendingJob.getAction()) {
                case Action.GET_TAP_EVENT_DETAIL:
                    Event event = (Event) result;
                    event.refreshArtistNames();
                    event.refreshSearchSummary();
                    notifySuccess(dataCallback, event, true);
                    break;
                case Action.SIGN_IN:
                case Action.SIGN_UP:
                    logger.debug("----SIGN_UP result" + result);
                    // When the Member's email is empty, the callback gets no onSuccess and no
                    // onFinish, because the branch just breaks.
                    if (result != null && !TmUtil.isEmpty(((Member) result).getEmail())) {
                        notifySuccess(dataCallback, result, true);
                    }
                    break;
                case Action.GET_COUNTRY_LIST:
                    List<Country> countries = (List<Country>) result;
                    // A country id that does not parse as an int throws here, and the catch below
                    // turns that into a failure.
                    List<Country> countryListV2 = filterCountryList(getAvailableCountryList(), countries);
                    // An empty filtered list means the original list is delivered instead. For
                    // example, available {1,3} with ids "1","2","3" gives "1" and "3", while an
                    // unset available list gives all three.
                    if (!TmUtil.isEmpty(countryListV2)) {
                        result = countryListV2;
                    }
                    notifySuccess(dataCallback, result, true);
                    break;
                default:
                    notifySuccess(dataCallback, result, true);
                    break;
            }
        } catch (Exception e) {
            // Any exception from a cast, a refresh call, parsing or the callback's own onSuccess
            // becomes a failure with finished true. A callback whose onSuccess throws therefore
            // also gets onFailure and a second onFinish.
            logger.debug(pendingJob.getAction() + " onSuccess had Exception:" + e.getMessage());
            Utils.logStackTrace(Integer.toString(pendingJob.getAction()), e);
            notifyFailure(e, dataCallback, pendingJob.callBackOnFail(), true);
        }
        long duration = System.currentTimeMillis() - start;
        logger.debug("CheckoutDataManager.onSuccess on {} timing={} for {}", Thread.currentThread().getName(), duration,
                pendingJob.getAction());
    }

    /**
     * Output keeps the input order. Each match in the id array adds the country once, so {3,3}
     * adds country "3" twice. A null list or null array gives an empty list.
     */
    public List<Country> filterCountryList(final int[] availableCountryList, final List<Country> toBeFilteredCounryList) {
        List<Country> list = new ArrayList<Country>();
        if (toBeFilteredCounryList == null || availableCountryList == null) {
            return list;
        }
        Iterator<Country> tempCountries = toBeFilteredCounryList.iterator();

        while (tempCountries.hasNext()) {
            Country country = tempCountries.next();

            // The id must parse as an int, or NumberFormatException is thrown.
            int c = Integer.parseInt(country.getId());

            for (int i = 0; i < availableCountryList.length; i++) {
                if (c == availableCountryList[i]) {
                    list.add(country);
                }
            }
        }

        return list;
    }

    private void onFailure(Throwable throwable, PendingJob pendingJob) {
        logger.error(pendingJob.getAction() + " onFailure() msg=" + throwable.getMessage() + " job.callBackOnFail=" + pendingJob.callBackOnFail());
        // A date-time discrepancy is reported without onFinish, and then the stored parameters,
        // action, callback and flag are resubmitted as a new job. The outcome of that new job
        // brings onFinish.
        if (Utils.isDateTimeDiscrepancyError(throwable)) {
            boolean finished = false;
            notifyFailure(throwable, pendingJob.getCallback(), pendingJob.callBackOnFail(), finished);
            // re-submit web service request
            makeWebServiceRequest(pendingJob.getParamMap(), pendingJob.getAction(), pendingJob.getCallback(),
                    pendingJob.callBackOnFail());
        } else {
            // Every other failure is logged with its stack trace and then reported with finished
            // true.
            Utils.logStackTrace(Integer.toString(pendingJob.getAction()), throwable);
            notifyFailure(throwable, pendingJob.getCallback(), pendingJob.callBackOnFail(), true);
        }
    }

    /**
     * Because this starts true and nothing shown clears it, shutDown returns true at once by
     * default.
     */
    boolean skipShutdown = true;

    /**
     * Cancels pending jobs and stops the listener, unless shutdown is skipped.
     * 
     * @return true if shutdown is skipped or the listener is shut down
     */
    public boolean shutDown() {
        if (skipShutdown) {
            return true;
        }
        // Each queued job is asked to cancel. The poller drops cancelled futures without calling
        // their callbacks.
        if (!TmUtil.isEmpty(pendingJobs)) {
            Iterator<PendingJob> jobIterator = pendingJobs.iterator();
            while (jobIterator.hasNext()) {
                PendingJob pendingJob = jobIterator.next();
                pendingJob.cancel();
            }
        }

        // After this, the listener is stopped. shutdownNow interrupts a running poller and
        // discards pollers that are still waiting.
        webServiceRequestHistory = null;
        if (webServiceListener != null) {
            webServiceListener.shutdownNow();
        }

        // test if really shutdown
        return (webServiceListener != null) ? webServiceListener.isShutdown() : false;
    }

    /**
     * Sets the list of countries for this app.
     * 
     * @param countryList
     */
    public void setAvailableCountryList(final int[] countryList) {
        // The array is cloned so that later changes to the caller's array do not alter the filter.
        // A null argument throws NullPointerException.
        availableCountry = countryList.clone();
    }

    /**
     * Gets the list of countries for this app.
     * 
     * @return countryIds
     */
    public int[] getAvailableCountryList() {
        // Returns the stored array itself, not a copy, so changes made by the caller affect
        // filtering.
        return availableCountry;
    }

    public PendingResult<Boolean> addTransferCustomerInfo(Recipient recipient, DataCallback<Boolean> dataCallback) {
        // A null recipient throws straight away instead of reporting through the callback.
        if (recipient == null) {
            throw new IllegalArgumentException("addTransferCustomerInfo() Recipient cannot be null.");
        }

        Map<ParameterKey, Object> params = new HashMap<ParameterKey, Object>();
        // FNAME and EMAIL are always put, even when null, while the name and address fields below
        // are added only when non-empty.
        params.put(ParameterKey.FNAME, recipient.getFname());

        if (!TmUtil.isEmpty(recipient.getLname())) {
            params.put(ParameterKey.LNAME, recipient.getLname());
        }

        if (recipient.getAddress() != null) {
            if (!TmUtil.isEmpty(recipient.getAddress().getPostCode())) {
                params.put(ParameterKey.POSTCODE, recipient.getAddress().getPostCode());
            }
            if (!TmUtil.isEmpty(recipient.getAddress().getStreetLine1())) {
                params.put(ParameterKey.ADDRESS_LINE1, recipient.getAddress().getStreetLine1());
            }
            if (!TmUtil.isEmpty(recipient.getAddress().getStreetLine2())) {
                params.put(ParameterKey.ADDRESS_LINE2, recipient.getAddress().getStreetLine2());
            }
            if (!TmUtil.isEmpty(recipient.getAddress().getCity())) {
                params.put(ParameterKey.CITY, recipient.getAddress().getCity());
            }
        }

        // A region code of 0 is treated as absent and is not sent.
        if (recipient.getRegionCode() != 0) {
            params.put(ParameterKey.REGION, recipient.getRegionCode());
        }

        // COUNTRY_ID is sent whenever an address exists, even if all of its other fields were
        // empty and skipped.
        if (recipient.getAddress() != null) {
            params.put(ParameterKey.COUNTRY_ID, recipient.getAddress().getCountryId());
        }

        if (!TmUtil.isEmpty(recipient.getPhone())) {
            params.put(ParameterKey.PHONE, recipient.getPhone());
        }

        params.put(ParameterKey.EMAIL, recipient.getEmail());

        return makeWebServiceRequest(params, Action.ADD_CUSTOMER_INFO, dataCallback);
    }

    public PendingResult<List<State>> getRegions(Country country, DataCallback<List<State>> dataCallback) {
        // A null country throws here. Otherwise only its id is sent, without member credentials.
        if (country == null) {
            throw new IllegalArgumentException("getRegions() Country cannot be null.");
        }

        Map<ParameterKey, Object> params = new HashMap<ParameterKey, Object>();
        params.put(ParameterKey.COUNTRY_ID, country.getId());
        return makeWebServiceRequest(params, Action.GET_REGION_LIST, dataCallback);
    }

    /**
     * Merges the credentials into the given map and returns it. The map is returned unchanged when
     * the member, its email or its password is null. Every caller here passes a non-null map and
     * ignores the return value.
     */
    private Map<ParameterKey, Object> addMemberDetails(Map<ParameterKey, Object> paramMap,
            Member member) {

        if (member == null) {
            return paramMap; // no member passed, so abort
        }

        String username = member.getEmail();
        String password = member.getPassword();

        if (username == null || password == null) {
            return paramMap; // no credentials provided, so abort
        }

        logger.info("adding parameters for WebService Request, username=" + username);
        // A new map is created only for a null argument, and the caller sees it only through the
        // return value.
        if (paramMap == null) {
            paramMap = new HashMap<ParameterKey, Object>();
        }

        // skip if we already have oAuth data or if we aren't using it
        if (!TmUtil.isEmpty(member.getOAuthToken())
                && !paramMap.containsKey(ParameterKey.OAUTH)
                && !isUKorIEApp()) {
            // For example, "en-gb" contains "gb", so no OAuth keys are added even when the member
            // has a token. With "en-us" they are added unless OAUTH is already in the map.
            paramMap.put(ParameterKey.OAUTH, member.getOAuthToken());
            paramMap.put(ParameterKey.OAUTH_EXPIRATION, member.getOAuthExpiresIn());
        }

        // Credentials the caller has already put, such as those from ReserveTicketsParams.toMap,
        // are kept rather than overwritten.
        if (!paramMap.containsKey(ParameterKey.USERNAME)) {
            paramMap.put(ParameterKey.USERNAME, username);
        }
        if (!paramMap.containsKey(ParameterKey.PASSWORD)) {
            paramMap.put(ParameterKey.PASSWORD, password);
        }
        return paramMap;
    }

    private boolean isUKorIEApp() {
        // A plain substring test over the whole tag, so "en-gb", "en-ie" and "en-uk" all match.
        // language must be non-null.
        return (language.contains(UK) || language.contains(GB) || language.contains(IE));
    }

    /********************************************************************************************************/
    /************************************* START: VIEW FROM SECTION *****************************************/
    /********************************************************************************************************/
    /**
     * Asynchronously requests the view from section eligibility. On success
     * the callback receives a Boolean telling whether the image is available.
     * 
     * @param eventId
     * @param dataCallback
     * 
     */
    public PendingResult<Boolean> getViewFromSectionEligibility(String eventId, DataCallback<Boolean> dataCallback) {
        // Sends only the event id, without member credentials, and callbackOnFail is true.
        logger.debug("DataManager.getViewFromSectionEligibility()");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        return makeWebServiceRequest(paramMap, Action.GET_VIEW_FROM_SECTION_ELIGIBILITY, dataCallback, true);
    }

    /**
     * Asynchronously requests the view from section image details. On success
     * the callback receives a VenueViewDetails instance.
     * 
     * @param eventId
     * @param section
     * @param row
     * @param seatId
     * @param dataCallback
     */
    public PendingResult<VenueViewDetails> getViewFromSectionImage(String eventId, String section,
            String row, String seatId, DataCallback<VenueViewDetails> dataCallback) {
        logger.debug("DataManager.getViewFromSectionImage()");
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // EVENT_ID and SECTION are always put, even when null. Row and seat are sent only when
        // non-null.
        paramMap.put(ParameterKey.EVENT_ID, eventId);
        paramMap.put(ParameterKey.SECTION, section);
        if (row != null) {
            paramMap.put(ParameterKey.ROW, row);
        }
        if (seatId != null) {
            paramMap.put(ParameterKey.SEAT_ID, seatId);
        }
        return makeWebServiceRequest(paramMap, Action.GET_VENUE_VIEW_IMAGE, dataCallback, true);
    }

    /********************************************************************************************************/
    /************************************* END: VIEW FROM SECTION *******************************************/
    /********************************************************************************************************/

    public PendingResult<RedemptionInfoRoot> getRedemptionInfo(String deliveryOptionId, Member member,
            DataCallback<RedemptionInfoRoot> dataCallback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // The delivery option id is sent as REDEMPTION_ID, together with the credentials.
        paramMap.put(ParameterKey.REDEMPTION_ID, deliveryOptionId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.GET_TICKET_REDEMPTION_INFO, dataCallback, true);
    }

    public PendingResult<RedemptionCompleteOrderNumber> completeTicketRedemption(String deliveryOptionId,
            Member member, DataCallback<RedemptionCompleteOrderNumber> callback) {
        Map<ParameterKey, Object> paramMap = new HashMap<ParameterKey, Object>();
        // Uses the same REDEMPTION_ID mapping as getRedemptionInfo, but calls the completion
        // action.
        paramMap.put(ParameterKey.REDEMPTION_ID, deliveryOptionId);
        addMemberDetails(paramMap, member);
        return makeWebServiceRequest(paramMap, Action.COMPLETE_TICKET_REDEMPTION, callback, true);
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

}
