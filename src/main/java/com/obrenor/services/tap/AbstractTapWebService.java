/*
 * Sends requests to the TAP web service, one action code at a time. makeAPICall takes the caller's
 * parameter map and adds the language, a valid service token, the app identifier and the V2
 * support flag. It then maps the action code to a request object, gives that object the shared
 * HTTP client and submits it to the executor, returning the Future. Service-token state lives in a
 * lazily created ServiceTokenManager: the captcha, token-received, cart-cleared and cleanup
 * methods write to it, and isCaptchaRequired and addServiceToken read from it. Sign-in and sign-up
 * requests register this service as a member change listener, and shutDown tears down the
 * superclass, AuthManager and the token manager in that order.
 */
package com.obrenor.services.tap;

import com.obrenor.app.Action;
import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.db.VenueDAO;
import com.obrenor.app.model.Member;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.AbstractWebService;
import com.obrenor.services.MemberChangeListener;
import com.obrenor.services.exacttarget.ETAuthTokenRequest;
import com.obrenor.services.exacttarget.ETSubscribeInboxRequest;
import com.obrenor.services.exacttarget.TrackETArtistRequest;
import com.obrenor.services.exacttarget.TrackETCartDataRequest;
import com.obrenor.services.exacttarget.TrackETEventRequest;
import com.obrenor.services.exacttarget.TrackETNotificationClickRequest;
import com.obrenor.services.exacttarget.TrackETOnsaleNotifyRequest;
import com.obrenor.services.exacttarget.TrackETPurchaseCompletedRequest;
import com.obrenor.services.exacttarget.TrackETSearchRequest;
import com.obrenor.services.requests.AbstractMemberChangerRequest;
import com.obrenor.services.requests.AchAccountRequest;
import com.obrenor.services.requests.AddAchAccountRequest;
import com.obrenor.services.requests.AddCreditCardRequest;
import com.obrenor.services.requests.AddCustomerInfoRequest;
import com.obrenor.services.requests.AddDebitCardRequest;
import com.obrenor.services.requests.AddInsuranceRequest;
import com.obrenor.services.requests.AddPaymentMethodRequest;
import com.obrenor.services.requests.AddResaleDeliveryMethodRequest;
import com.obrenor.services.requests.AddResaleOfferRequest;
import com.obrenor.services.requests.AddResalePaymentMethodRequest;
import com.obrenor.services.requests.AddUpsellRequest;
import com.obrenor.services.requests.AddVoucherRequest;
import com.obrenor.services.requests.ArtistBioRequest;
import com.obrenor.services.requests.ArtistDetailRequest;
import com.obrenor.services.requests.ArtistSearchRequest;
import com.obrenor.services.requests.AvailableOffersRequest;
import com.obrenor.services.requests.CancelCartRequest;
import com.obrenor.services.requests.CancelCreditCardRequest;
import com.obrenor.services.requests.CancelMemberPostingRequest;
import com.obrenor.services.requests.CancelTicketTransferAcceptRequest;
import com.obrenor.services.requests.CancelTicketTransferRequest;
import com.obrenor.services.requests.CaptchaRequest;
import com.obrenor.services.requests.CaptchaV2NeedsServiceTokenRequest;
import com.obrenor.services.requests.CartDetailsRequest;
import com.obrenor.services.requests.CategoriesRequest;
import com.obrenor.services.requests.CertificateRequest;
import com.obrenor.services.requests.CompletePurchaseRequest;
import com.obrenor.services.requests.CompleteTicketTransferAcceptRequest;
import com.obrenor.services.requests.CountryListRequest;
import com.obrenor.services.requests.CreatePostingRequest;
import com.obrenor.services.requests.CreditCardInfoRequest;
import com.obrenor.services.requests.CreditCardRequest;
import com.obrenor.services.requests.DeleteAchAccountRequest;
import com.obrenor.services.requests.DeleteCartPaymentMethodRequest;
import com.obrenor.services.requests.DeleteDebitCardRequest;
import com.obrenor.services.requests.DeletePaymentMethodRequest;
import com.obrenor.services.requests.DeleteUpsellRequest;
import com.obrenor.services.requests.DeliveryOptionsRequest;
import com.obrenor.services.requests.DiscoveryApi.DiscoveryEventDetailsRequest;
import com.obrenor.services.requests.DiscoveryApi.DiscoveryMultiEventDetailsRequest;
import com.obrenor.services.requests.DiscoveryApi.DiscoveryMultiEventImagesRequest;
import com.obrenor.services.requests.EmptyResaleCartRequest;
import com.obrenor.services.requests.EventAvailabilityRequest;
import com.obrenor.services.requests.EventForArtistRequest;
import com.obrenor.services.requests.EventSearchLightRequest;
import com.obrenor.services.requests.EventSearchRequest;
import com.obrenor.services.requests.GetOrderTransferRequests;
import com.obrenor.services.requests.GetResaleCartRequest;
import com.obrenor.services.requests.GetResaleDeliveryOptionsRequest;
import com.obrenor.services.requests.GetResalePaymentOptionsRequest;
import com.obrenor.services.requests.GetTicketTransferAcceptRequest;
import com.obrenor.services.requests.GetTransferStatusRequest;
import com.obrenor.services.requests.GetWavesCertificateRequest;
import com.obrenor.services.requests.HistogramRequest;
import com.obrenor.services.requests.HttpRequest;
import com.obrenor.services.requests.InitTicketTransferRequest;
import com.obrenor.services.requests.InsuranceRequest;
import com.obrenor.services.requests.LegacyTAPEventDetailRequest;
import com.obrenor.services.requests.MarketIdRequest;
import com.obrenor.services.requests.MatlockLegalRequest;
import com.obrenor.services.requests.MemberBillingRequest;
import com.obrenor.services.requests.MemberPostingRequest;
import com.obrenor.services.requests.MemberWalletRequest;
import com.obrenor.services.requests.OrderDetailRequest;
import com.obrenor.services.requests.OrderHistoryRequest;
import com.obrenor.services.requests.PaymentOptionsRequest;
import com.obrenor.services.requests.PlaceResaleOrderRequest;
import com.obrenor.services.requests.PostingBuyersPriceRequest;
import com.obrenor.services.requests.PostingSetupRequest;
import com.obrenor.services.requests.PurchasedTicketsRequest;
import com.obrenor.services.requests.RegionListRequest;
import com.obrenor.services.requests.ResaleEligibilityRequest;
import com.obrenor.services.requests.ReserveTicketsRequest;
import com.obrenor.services.requests.ResetPasswordRequest;
import com.obrenor.services.requests.SendEmailRequest;
import com.obrenor.services.requests.SetClawbackMethodRequest;
import com.obrenor.services.requests.SetDeliveryRequest;
import com.obrenor.services.requests.SetPaymentRequest;
import com.obrenor.services.requests.SetPayoutMethodRequest;
import com.obrenor.services.requests.SetWavesPaymentInstrumentRequest;
import com.obrenor.services.requests.SignInRequest;
import com.obrenor.services.requests.SignUpRequest;
import com.obrenor.services.requests.StartTicketTransferAcceptRequest;
import com.obrenor.services.requests.TAPEventDetailRequest;
import com.obrenor.services.requests.TapFeatureEventsRequest;
import com.obrenor.services.requests.TicketBarCodeImageRequest;
import com.obrenor.services.requests.TwoFactorAuthenticationRequest;
import com.obrenor.services.requests.TwoFactorAuthenticationVerifyRequest;
import com.obrenor.services.requests.UpdateAchAccountRequest;
import com.obrenor.services.requests.UpdateCreditCardRequest;
import com.obrenor.services.requests.UpdateMemberRequest;
import com.obrenor.services.requests.UpdatePaymentMethodRequest;
import com.obrenor.services.requests.UpdatePostingRequest;
import com.obrenor.services.requests.UpsellOptionsRequest;
import com.obrenor.services.requests.UpsellQuantityUpdateRequest;
import com.obrenor.services.requests.ValidatePWProtectedOfferRequest;
import com.obrenor.services.requests.VenueDetailRequest;
import com.obrenor.services.requests.VenueEventsRequest;
import com.obrenor.services.requests.VenueSearchRequest;
import com.obrenor.services.requests.VenueViewImageRequest;
import com.obrenor.services.requests.VerifyCaptchaRequest;
import com.obrenor.services.requests.VerifyCaptchaV2Request;
import com.obrenor.services.requests.ViewFromSectionEligibilityRequest;
import com.obrenor.services.requests.redemption.CompleteRedemptionRequest;
import com.obrenor.services.requests.redemption.TicketRedemptionInfoRequest;
import com.obrenor.services.tap.auth.AuthManager;
import com.dranotix.common.TmUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.http.client.HttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as both the request dispatcher and the MemberChangeListener that SIGN_IN and SIGN_UP
 * requests notify. The HTTP client and executor come from AbstractWebService, and makeAPICall uses
 * both of them for every call.
 */
public abstract class AbstractTapWebService extends AbstractWebService implements MemberChangeListener {

    /**
     * Constant to indicate which app this is to the TAP web service.
     */
    protected static String APP_IDENTIFIER;

    /**
     * The logger is obtained with AbstractWebService.class, so this class's messages appear under
     * that logger's category name. Filter on that name, not this class's, to see them.
     */
    private static Logger logger = LoggerFactory.getLogger(AbstractWebService.class);

    /**
     * Public, static and mutable, so one assignment turns parameter dumping on or off for every
     * instance. When true, makeAPICall logs each key and value at info level, including the
     * service token, before it builds the request.
     */
    public static boolean DEBUG_ENABLED = false;

    /**
     * Used to work with the service tokens.
     */
    private ServiceTokenManager serviceTokenManager = null;

    /**
     * Flag used to indicate to the TAP web service that we support version 2 of certain API calls
     */
    protected boolean supportsV2 = true;

    /**
     * Only forwards the client and executor. The ServiceTokenManager is not built here;
     * getServiceTokenManager creates it the first time a token-related method or makeAPICall needs
     * it.
     */
    public AbstractTapWebService(HttpClient httpClient, ExecutorService executor) {
        super(httpClient, executor);
    }

    protected ServiceTokenManager getServiceTokenManager() {
        // Every token-related method goes through this check, so a manager exists by its first
        // use. shutDown reads the field directly instead, so it never creates a manager just to
        // destroy it.
        if (serviceTokenManager == null) {
            serviceTokenManager = new ServiceTokenManager();
        }
        return serviceTokenManager;
    }

    /**
     * Adds a parameter to any calls to the TAP web service for the service token
     */
    private Map<ParameterKey, Object> addServiceToken(Map<ParameterKey, Object> parameters) {
        // The manager decides what counts as valid. A null or empty result leaves the map exactly
        // as passed in, which can still be null.
        String serviceToken = getServiceTokenManager().getValidServiceToken();
        logger.debug("servicetoken TAPWebService.addServiceToken() serviceToken={}", serviceToken);
        // Creating the map only inside this branch means a call with no token and no parameters
        // still yields null. makeAPICall handles that null afterwards.
        if (!TmUtil.isEmpty(serviceToken)) {
            if (parameters == null) {
                parameters = new HashMap<ParameterKey, Object>();
            }
            // A SERVICE_TOKEN the caller already supplied wins. For example, if the caller passes
            // a token A and the manager holds B, the request carries A.
            if (!parameters.containsKey(ParameterKey.SERVICE_TOKEN)) {
                parameters.put(ParameterKey.SERVICE_TOKEN, serviceToken);
            }
        }
        return parameters;
    }

    /**
     * Adds a parameter to any calls to the TAP web service for the WebService level language
     */
    private Map<ParameterKey, Object> addLanguage(Map<ParameterKey, Object> parameters) {
        // language is the inherited web-service setting. When it is null, nothing is added and the
        // map, null or not, is returned untouched.
        if (language == null) {
            return parameters;
        }
        if (parameters == null) {
            parameters = new HashMap<ParameterKey, Object>();
        }
        // As with the service token, a per-call LANGUAGE from the caller takes precedence over the
        // service-wide value.
        if (!parameters.containsKey(ParameterKey.LANGUAGE)) {
            parameters.put(ParameterKey.LANGUAGE, language);
        }

        return parameters;
    }

    /**
     * Passes the service token of a completed captcha onto the ServiceTokenManager.
     * 
     * @param serviceToken
     */
    public void captchaVerified(String serviceToken) {
        logger.info("captchaVerified, serviceToken: {}", serviceToken);
        // Stores the token from a solved captcha through setCaptchaServiceToken. Whether and when
        // getValidServiceToken later returns it is decided inside ServiceTokenManager.
        getServiceTokenManager().setCaptchaServiceToken(serviceToken);
    }

    /**
     * Cleans an invalid service token out of the ServiceTokenManager.
     */
    public void cleanInvalidServiceToken() {
        logger.info("cleanInvalidServiceToken in the Manager");
        // Delegates entirely to the manager; this class holds no token itself, so there is nothing
        // to reset here.
        getServiceTokenManager().cleanInvalidServiceToken();
    }

    /**
     * Passes a received service token to the ServiceTokenManager.
     * 
     * @param serviceToken
     * @param requestId
     * @param ttl
     */
    public void serviceTokenReceived(String serviceToken, String requestId, String ttl) {
        // Both log calls run at debug level and print the token, the request id, the ttl and the
        // manager instance.
        logger.debug("servicetoken TAPWebService.serviceTokenReceived() serviceToken={}, requestId={}, ttl={}", serviceToken, requestId,
                ttl);
        logger.debug("servicetoken TAPWebService.serviceTokenReceived() ServiceTokenManager={}", getServiceTokenManager());

        // requestId and ttl are passed through as the strings received; any parsing or expiry
        // handling happens in the manager.
        getServiceTokenManager().serviceTokenReceived(serviceToken, requestId, ttl);
    }

    /**
     * Checks if captcha is required before a request can be submitted that needs captcha protection. We do this by seeing
     * if we have a valid servicetoken in the ServiceTokenManager.
     */
    public boolean isCaptchaRequired() {
        logger.debug("servicetoken TAPWebService.isCaptchaRequired(){}", getServiceTokenManager());
        // Asks the manager for a valid token on each call rather than caching the answer. A null
        // result means a captcha must be solved before a captcha-protected request.
        return getServiceTokenManager().getValidServiceToken() == null;
    }

    /**
     * Passes the cart cleared message onto the ServiceTokenManager.
     */
    public void cartCleared() {
        logger.info("cartCleared...sending to ServiceTokenManager");
        // No cart state is kept in this class; the notice only reaches the token manager.
        getServiceTokenManager().cartCleared();
    }

    /**
     * Called when the signed-in member changes; only logged here.
     */
    @Override
    public void memberChanged(Member member) {
        // Reached through the listener registered on SIGN_IN and SIGN_UP requests in makeAPICall.
        // getEmail is called on the argument, so a null member throws a NullPointerException here.
        logger.info("memberChanged, setting username to {}", member.getEmail());
    }

    /**
     * Overriden to kill the AuthManager and ServiceTokenManager.
     */
    @Override
    public boolean shutDown() {
        logger.info("servicetoken TAPWebService.shutDown()");
        // The superclass shuts down first, and its result is the value returned, whatever happens
        // in the teardown steps after it.
        boolean shutdown = super.shutDown();
        // AuthManager.destroy is a static call, so it runs on every shutDown, even if this
        // instance never used authentication.
        AuthManager.destroy();
        // The null check skips destruction when no token method or API call ever created the
        // manager.
        if (serviceTokenManager != null) {
            serviceTokenManager.destroy();
        }
        return shutdown;
    }

    /**
     * This implementation creates an HTTP request for the supplied action and parameters, and forward it to the executor
     * service.
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public <T> Future<T> makeAPICall(int action, Map<ParameterKey, Object> parameters, DataCallback<T> callback, EventDAO eventDao,
            VenueDAO venueDao, ArtistDAO artistDao, FavoriteDAO favoriteDao, CategoryDAO categoryDao) throws DataOperationException {

        // add protected call stuff
        parameters = addLanguage(parameters);
        // Language is added before the service token. Each helper puts a different key and may
        // return a newly created map. When the caller passed a non-null map, both helpers and the
        // puts below change that same map in place.
        parameters = addServiceToken(parameters);
        // Both helpers can return null when there is no language and no token. A map is needed
        // because the puts below run unconditionally.
        if (parameters == null) {
            parameters = new HashMap<ParameterKey, Object>();
        }

        // Unlike language, service token and V2 flag, APP_IDENTIFIER is always overwritten.
        // Whatever the static field holds at call time, even null, replaces any value the caller
        // set.
        parameters.put(ParameterKey.APP_IDENTIFIER, APP_IDENTIFIER);

        // add the supports V2 info
        if (!parameters.containsKey(ParameterKey.SUPPORTS_V2)) {
            // The instance flag is only a default. A caller can pass SUPPORTS_V2 in the map to
            // override it for one call.
            parameters.put(ParameterKey.SUPPORTS_V2, this.supportsV2);
        }

        // The dump runs after all additions, so it shows exactly the map that the request object
        // receives.
        if (DEBUG_ENABLED) {
            logger.info("*** Starting Action: " + action + ", with PARAMETERS: ***");
            for (Map.Entry<ParameterKey, Object> entry : parameters.entrySet()) {
                logger.info("*** " + entry.getKey() + " : " + entry.getValue() + " ***");
            }

            logger.info("*** END PARAMETERS: ***");
        }

        // Every case assigns request and the default throws. That lets the compiler prove request
        // is set before setHttpClient.
        HttpRequest request;
        switch (action) {
        case Action.ADD_ACH_ACCOUNT:
            // The raw DataCallback cast removes the type argument, so the compiler does not check
            // that a request's result type matches T. The caller must pair each action with a
            // callback of the matching type.
            request = new AddAchAccountRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_CUSTOMER_INFO:
            request = new AddCustomerInfoRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_CREDIT_CARD:
            request = new AddCreditCardRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_DEBIT_CARD:
            request = new AddDebitCardRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_INSURANCE:
            request = new AddInsuranceRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_METHOD_OF_PAYMENT:
            request = new AddPaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_RESALE_DELIVERY_METHOD:
            request = new AddResaleDeliveryMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_RESALE_PAYMENT_METHOD:
            request = new AddResalePaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_RESALE_OFFER:
            request = new AddResaleOfferRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_UPSELL:
            request = new AddUpsellRequest(parameters, (DataCallback) callback);
            break;
        case Action.AUTH_REQUEST:
            // AUTH_REQUEST starts two-factor authentication; VERIFY_AUTH_REQUEST, further down,
            // checks the code with TwoFactorAuthenticationVerifyRequest.
            request = new TwoFactorAuthenticationRequest(parameters, (DataCallback) callback);
            break;
        case Action.CANCEL_CART:
            request = new CancelCartRequest(parameters, (DataCallback) callback);
            break;
        case Action.COMPLETE_PURCHASE:
            request = new CompletePurchaseRequest(parameters, (DataCallback) callback);
            break;
        case Action.CANCEL_MEMBER_POSTING:
            request = new CancelMemberPostingRequest(parameters, (DataCallback) callback);
            break;
        case Action.CANCEL_TICKET_TRANSFER_ACCEPT:
            request = new CancelTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case Action.CANCEL_TICKET_TRANSFER:
            request = new CancelTicketTransferRequest(parameters, (DataCallback) callback);
            break;
        case Action.CANCEL_CREDIT_CARD:
            request = new CancelCreditCardRequest(parameters, (DataCallback) callback);
            break;
        case Action.COMPLETED_TICKET_TRANSFER_ACCEPT:
            request = new CompleteTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case Action.CREATE_MEMBER_POSTING:
            request = new CreatePostingRequest(parameters, (DataCallback) callback);
            break;
        case Action.DELETE_METHOD_OF_PAYMENT:
            request = new DeletePaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.DELETE_CART_PAYMENT:
            request = new DeleteCartPaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.DELETE_UPSELL:
            request = new DeleteUpsellRequest(parameters, (DataCallback) callback);
            break;
        case Action.DELETE_ACH_ACCOUNT:
            request = new DeleteAchAccountRequest(parameters, (DataCallback) callback);
            break;
        case Action.DELETE_DEBIT_CARD:
            request = new DeleteDebitCardRequest(parameters, (DataCallback) callback);
            break;
        case Action.DO_ARTIST_SEARCH:
        // Both artist search actions fall through to the same request class, so they differ only
        // in the parameters the caller supplies.
        case Action.DO_ARTIST_SEARCH_FOR_LOCAL_UPDATE:
            request = new ArtistSearchRequest(parameters, (DataCallback) callback);
            break;
        case Action.DO_EVENT_SEARCH:
            request = new EventSearchRequest(parameters, (DataCallback) callback);
            break;
        case Action.DO_EVENT_SEARCH_LIGHT:
            request = new EventSearchLightRequest(parameters, (DataCallback) callback);
            break;
        case Action.DO_EVENT_SEARCH_FOR_LOCAL_UPDATE:
            // The local-update event search reuses the light search request, not the full
            // EventSearchRequest used by DO_EVENT_SEARCH.
            request = new EventSearchLightRequest(parameters, (DataCallback) callback);
            break;
        case Action.DO_VENUE_SEARCH_FOR_LOCAL_UPDATE:
            request = new VenueSearchRequest(parameters, (DataCallback) callback);
            break;
        case Action.EMPTY_RESALE_CART:
            request = new EmptyResaleCartRequest(parameters, (DataCallback) callback);
            break;
        case Action.INIT_TICKET_TRANSFER:
            request = new InitTicketTransferRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_ACH_ACCOUNT:
            request = new AchAccountRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_ARTIST_BIO:
            request = new ArtistBioRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_ARTIST_DETAILS:
            request = new ArtistDetailRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_CAPTCHA:
            request = new CaptchaRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_V2_CAPTCHA_NEEDS_SERVICE_TOKEN:
            request = new CaptchaV2NeedsServiceTokenRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_CART_DETAILS:
            request = new CartDetailsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_CATEGORIES:
            request = new CategoriesRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_CERTIFICATE_V1:
            // V1 and V2 certificates share one request class; the boolean argument, false here and
            // true for V2, selects the version.
            request = new CertificateRequest(parameters, false, (DataCallback) callback);
            break;
        case Action.GET_CERTIFICATE_V2:
            request = new CertificateRequest(parameters, true, (DataCallback) callback);
            break;
        case Action.GET_CREDIT_CARD:
            request = new CreditCardRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_CREDIT_CARD_INFO:
            request = new CreditCardInfoRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_COUNTRY_LIST:
            request = new CountryListRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_DELIVERY_OPTIONS:
            request = new DeliveryOptionsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_EVENT_AVAILABILITY:
            request = new EventAvailabilityRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_INSURANCE:
            request = new InsuranceRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_EVENT_FOR_ARTIST:
            request = new EventForArtistRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_MARKET_ID:
            request = new MarketIdRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_MEMBER_BILLING:
            request = new MemberBillingRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_MEMBER_POSTING:
            request = new MemberPostingRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_MEMBER_WALLET:
            request = new MemberWalletRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_ORDER_DETAIL:
            request = new OrderDetailRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_ORDER_HISTORY:
            request = new OrderHistoryRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_PAYMENT_OPTIONS:
            request = new PaymentOptionsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_POSTING_BUYERS_PRICE:
            request = new PostingBuyersPriceRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_REGION_LIST:
            request = new RegionListRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_RESALE_CART:
            request = new GetResaleCartRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_RESALE_DELIVERY_OPTIONS:
            request = new GetResaleDeliveryOptionsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_RESALE_ELIGIBILITY:
            request = new ResaleEligibilityRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_RESALE_PAYMENT_OPTIONS:
            request = new GetResalePaymentOptionsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_AVAILABLE_OFFERS:
            request = new AvailableOffersRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_HISTOGRAM:
            request = new HistogramRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_POSTING_SETUP:
            request = new PostingSetupRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_ORDER_TRANSFER_REQUESTS:
            request = new GetOrderTransferRequests(parameters, (DataCallback) callback);
            break;
        case Action.GET_TICKET_TRANSFER_STATUS:
            request = new GetTransferStatusRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_TAP_EVENT_DETAIL:
            // Checked on every call, so a change to TAPWebService.TAP_CERT_PREFIX affects later
            // requests. equals is called on the prefix, so it must not be null when this action
            // runs. The legacy request is chosen only when the prefix is exactly "preprod".
            if (TAPWebService.TAP_CERT_PREFIX.equals("preprod")) {
                request = new LegacyTAPEventDetailRequest(parameters, (DataCallback) callback);
            } else {
                request = new TAPEventDetailRequest(parameters, (DataCallback) callback);
            }
            break;
        case Action.GET_TAP_FEATURED_EVENTS:
            request = new TapFeatureEventsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_TAP_TICKETS:
            request = new PurchasedTicketsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_TICKET_BARCODE_IMAGE:
            request = new TicketBarCodeImageRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_TICKET_TRANSFER_ACCEPT:
            request = new GetTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_UPSELLS:
            request = new UpsellOptionsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_VENUE_DETAILS:
            request = new VenueDetailRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_VENUE_EVENTS:
            request = new VenueEventsRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_VIEW_FROM_SECTION_ELIGIBILITY:
            request = new ViewFromSectionEligibilityRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_VENUE_VIEW_IMAGE:
            request = new VenueViewImageRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_MATLOCK_LEGAL_TEXT:
            request = new MatlockLegalRequest(parameters, (DataCallback) callback);
            break;
        case Action.PLACE_RESALE_ORDER:
            request = new PlaceResaleOrderRequest(parameters, (DataCallback) callback);
            break;
        case Action.PUSH_TAP_SERVICE_TOKEN:
            // PushServiceTokenRequest is in this package, which is why it has no import.
            request = new PushServiceTokenRequest(parameters, (DataCallback) callback);
            break;
        case Action.RESERVE_TICKETS:
            request = new ReserveTicketsRequest(parameters, (DataCallback) callback);
            break;
        case Action.SET_CLAWBACK_METHOD:
            request = new SetClawbackMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.SET_DELIVERY_OPTION:
            request = new SetDeliveryRequest(parameters, (DataCallback) callback);
            break;
        case Action.SET_PAYMENT_OPTION:
            request = new SetPaymentRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_WAVES_CERTIFICATE:
            request = new GetWavesCertificateRequest(parameters, (DataCallback) callback);
            break;
        case Action.SET_WAVES_PAYMENT_INSTRUMENT:
            request = new SetWavesPaymentInstrumentRequest(parameters, (DataCallback) callback);
            break;
        case Action.SET_PAYOUT_METHOD:
            request = new SetPayoutMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.SEND_EMAIL_FOR_TEMP_PASSWORD:
            request = new SendEmailRequest(parameters, (DataCallback) callback);
            break;
        case Action.SIGN_IN:
            // The cast assumes SignInRequest extends AbstractMemberChangerRequest. The listener is
            // added before the request is submitted, so it is registered before the request can
            // run and report a member.
            request = new SignInRequest(parameters, (DataCallback) callback);
            ((AbstractMemberChangerRequest) request).addMemberChangeListener(this);
            break;

        case Action.SIGN_UP:
            // Same registration as SIGN_IN, so a new account also reaches memberChanged on this
            // service.
            request = new SignUpRequest(parameters, (DataCallback) callback);
            ((AbstractMemberChangerRequest) request).addMemberChangeListener(this);
            break;
        case Action.START_TICKET_TRANSFER_ACCEPT:
            request = new StartTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case Action.UPDATE_ACH_ACCOUNT:
            request = new UpdateAchAccountRequest(parameters, (DataCallback) callback);
            break;
        case Action.UPDATE_CREDIT_CARD:
            request = new UpdateCreditCardRequest(parameters, (DataCallback) callback);
            break;
        case Action.UPDATE_MEMBER:
            request = new UpdateMemberRequest(parameters, (DataCallback) callback);
            break;
        case Action.UPDATE_MEMBER_POSTING:
            request = new UpdatePostingRequest(parameters, (DataCallback) callback);
            break;
        case Action.UPDATE_METHOD_OF_PAYMENT:
            request = new UpdatePaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case Action.UPDATE_UPSELL_QUANTITIES:
            request = new UpsellQuantityUpdateRequest(parameters, (DataCallback) callback);
            break;
        case Action.VERIFY_AUTH_REQUEST:
            request = new TwoFactorAuthenticationVerifyRequest(parameters, (DataCallback) callback);
            break;
        case Action.VERIFY_CAPTCHA_V1:
            request = new VerifyCaptchaRequest(parameters, (DataCallback) callback);
            break;
        case Action.VERIFY_CAPTCHA_V2:
            request = new VerifyCaptchaV2Request(parameters, (DataCallback) callback);
            break;
        case Action.RESET_PASSWORD:
            request = new ResetPasswordRequest(parameters, (DataCallback) callback);
            break;
        case Action.REQUEST_ET_AUTH_TOKEN:
            request = new ETAuthTokenRequest(parameters, (DataCallback) callback);
            break;
        case Action.TRACK_ET_ARTIST:
            request = new TrackETArtistRequest(parameters, (DataCallback) callback);
            break;
        case Action.TRACK_ET_EVENT:
            request = new TrackETEventRequest(parameters, (DataCallback) callback);
            break;
        case Action.TRACK_ET_PURCHASE_COMPLETED:
            request = new TrackETPurchaseCompletedRequest(parameters, (DataCallback) callback);
            break;
        case Action.TRACK_ET_SEARCH:
            request = new TrackETSearchRequest(parameters, (DataCallback) callback);
            break;
        case Action.TRACK_ET_CART_DATA:
            request = new TrackETCartDataRequest(parameters, (DataCallback) callback);
            break;
        case Action.GET_TICKET_REDEMPTION_INFO:
            request = new TicketRedemptionInfoRequest(parameters, (DataCallback) callback);
            break;
        case Action.COMPLETE_TICKET_REDEMPTION:
            request = new CompleteRedemptionRequest(parameters, (DataCallback) callback);
            break;
        case Action.DISCOVERY_MULTIPLE_EVENT_IMAGES:
            // Both multiple-image actions build the same request class from the parameters, so the
            // map alone decides what is fetched.
            request = new DiscoveryMultiEventImagesRequest(parameters, (DataCallback) callback);
            break;
        case Action.DISCOVERY_MULTIPLE_ATTRACTION_IMAGES:
            request = new DiscoveryMultiEventImagesRequest(parameters, (DataCallback) callback);
            break;
        case Action.DISCOVERY_EVENT_DETAILS:
            request = new DiscoveryEventDetailsRequest(parameters, (DataCallback) callback);
            break;
        case Action.VALIDATE_PW_PROTECTED_OFFER:
            request = new ValidatePWProtectedOfferRequest(parameters, (DataCallback) callback);
            break;
        case Action.TRACK_ET_ONSALE_NOTIFICATION:
            request = new TrackETOnsaleNotifyRequest(parameters, (DataCallback) callback);
            break;
        case Action.ADD_VOUCHER_TO_CART:
            request = new AddVoucherRequest(parameters, (DataCallback) callback);
            break;
        case Action.TRACK_ET_NOTIFICATION_CLICK:
            request = new TrackETNotificationClickRequest(parameters, (DataCallback) callback);
            break;
        case Action.DISCOVERY_MULTIPLE_EVENT_DETAILS:
            request = new DiscoveryMultiEventDetailsRequest(parameters, (DataCallback) callback);
            break;
        case Action.SUBSCRIBE_INBOX_REQUEST:
            request = new ETSubscribeInboxRequest(parameters, (DataCallback) callback);
            break;
        default:
            // An unknown action code fails synchronously, before anything is submitted, and the
            // message includes the runtime class name and the numeric code. The caller's map has
            // already been changed by the steps above.
            throw new UnsupportedOperationException(this.getClass().getSimpleName() + ".makeAPICall(), operation \"" + action
                    + "\" is not supported by this API");
        }

        // Each request gets the shared client inherited from AbstractWebService just before
        // submission, so the request classes do not have to be built with one.
        request.setHttpClient(httpClient);

        // Returns at once with the Future; work and failures inside the request happen on the
        // executor, not in this call. If the executor refuses the task, submit throws
        // RejectedExecutionException here.
        return executor.submit(request);
    }

}
