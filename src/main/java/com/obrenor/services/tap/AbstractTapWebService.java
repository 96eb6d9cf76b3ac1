package com.obrenor.services.tap;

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
 * Base for the TAP web service clients. It turns a numeric action code into an HttpRequest,
 * attaches the shared parameters (language, service token, app identifier, V2 flag) and runs it on
 * the executor. It listens for member changes raised by sign-in and sign-up requests.
 */
public abstract class AbstractTapWebService extends AbstractWebService implements MemberChangeListener {

    /**
     * Constant to indicate which app this is to the TAP web service.
     */
    protected static String APP_IDENTIFIER;

    /**
     * The logger is keyed to AbstractWebService, not this class, so these lines show up under the
     * parent class's name.
     */
    private static Logger logger = LoggerFactory.getLogger(AbstractWebService.class);

    /**
     * This is static and public, so switching it on turns on parameter dumping for every instance
     * at once.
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

    public AbstractTapWebService(HttpClient httpClient, ExecutorService executor) {
        super(httpClient, executor);
    }

    /**
     * The manager is created on first use. shutDown reads the field directly so it never builds a
     * manager just to destroy it.
     */
    protected ServiceTokenManager getServiceTokenManager() {
        if (serviceTokenManager == null) {
            serviceTokenManager = new ServiceTokenManager();
        }
        return serviceTokenManager;
    }

    /**
     * Adds a parameter to any calls to the TAP web service for the service token
     */
    private Map<ParameterKey, Object> addServiceToken(Map<ParameterKey, Object> parameters) {
        // This asks the manager for its current token on every call.
        String serviceToken = getServiceTokenManager().getValidServiceToken();
        logger.debug("servicetoken TAPWebService.addServiceToken() serviceToken={}", serviceToken);
        // The token is attached only when it is non-empty. With no usable token, a null map stays
        // null. If the caller already put a SERVICE_TOKEN, that value is kept.
        if (!TmUtil.isEmpty(serviceToken)) {
            if (parameters == null) {
                parameters = new HashMap<ParameterKey, Object>();
            }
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
        // With no language set, the map is returned as is, and that includes null.
        if (language == null) {
            return parameters;
        }
        if (parameters == null) {
            parameters = new HashMap<ParameterKey, Object>();
        }
        // A LANGUAGE value from the caller takes priority over the service-wide language.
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
        getServiceTokenManager().setCaptchaServiceToken(serviceToken);
    }

    /**
     * Cleans an invalid service token out of the ServiceTokenManager.
     */
    public void cleanInvalidServiceToken() {
        logger.info("cleanInvalidServiceToken in the Manager");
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
        logger.debug("servicetoken TAPWebService.serviceTokenReceived() serviceToken={}, requestId={}, ttl={}", serviceToken, requestId,
                ttl);
        logger.debug("servicetoken TAPWebService.serviceTokenReceived() ServiceTokenManager={}", getServiceTokenManager());

        getServiceTokenManager().serviceTokenReceived(serviceToken, requestId, ttl);
    }

    /**
     * Checks if captcha is required before a request can be submitted that needs captcha protection. We do this by seeing
     * if we have a valid servicetoken in the ServiceTokenManager.
     */
    public boolean isCaptchaRequired() {
        logger.debug("servicetoken TAPWebService.isCaptchaRequired(){}", getServiceTokenManager());
        // Only a null token counts as missing here. Whether captcha is needed depends entirely on
        // the manager's notion of a valid token, not on any server response.
        return getServiceTokenManager().getValidServiceToken() == null;
    }

    /**
     * Passes the cart cleared message onto the ServiceTokenManager.
     */
    public void cartCleared() {
        logger.info("cartCleared...sending to ServiceTokenManager");
        getServiceTokenManager().cartCleared();
    }

    /**
     * Called when the signed-in member changes; only logged here.
     */
    @Override
    public void memberChanged(Member member) {
        // Nothing is stored here, only logged. A null member throws NullPointerException on
        // getEmail().
        logger.info("memberChanged, setting username to {}", member.getEmail());
    }

    /**
     * Overriden to kill the AuthManager and ServiceTokenManager.
     */
    @Override
    public boolean shutDown() {
        logger.info("servicetoken TAPWebService.shutDown()");
        // The parent shuts down first and its result is returned unchanged. AuthManager and the
        // token manager are torn down whatever that result is.
        boolean shutdown = super.shutDown();
        // This is a static call, not tied to this instance.
        AuthManager.destroy();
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
        // Language is added before the service token. Neither step overwrites a key the caller
        // supplied. When the caller passes a map, that same map is modified in place.
        parameters = addServiceToken(parameters);
        // Both helpers can hand back null when the caller passed null, there is no language and
        // there is no usable token. That is why a map is created here before any put.
        if (parameters == null) {
            parameters = new HashMap<ParameterKey, Object>();
        }

        // Unlike the other shared parameters, this always overwrites any caller value. It uses the
        // static APP_IDENTIFIER, which stays null unless set elsewhere.
        parameters.put(ParameterKey.APP_IDENTIFIER, APP_IDENTIFIER);

        // add the supports V2 info
        if (!parameters.containsKey(ParameterKey.SUPPORTS_V2)) {
            // A caller can force the V2 flag per call by supplying SUPPORTS_V2. Otherwise the
            // instance's supportsV2 field is sent.
            parameters.put(ParameterKey.SUPPORTS_V2, this.supportsV2);
        }

        // Parameters are dumped after all shared keys are added, so the log shows exactly what the
        // request is built with, service token included.
        if (DEBUG_ENABLED) {
            logger.info("*** Starting Action: " + action + ", with PARAMETERS: ***");
            for (Map.Entry<ParameterKey, Object> entry : parameters.entrySet()) {
                logger.info("*** " + entry.getKey() + " : " + entry.getValue() + " ***");
            }

            logger.info("*** END PARAMETERS: ***");
        }

        HttpRequest request;
        // Each action code maps to one request class. Codes missing from the list fall to default
        // and throw. Some codes share a class: 24 and 27 both build ArtistSearchRequest, 26 and 28
        // both build EventSearchLightRequest, and 163 and 164 both build
        // DiscoveryMultiEventImagesRequest.
        switch (action) {
        case 0:
            request = new AddAchAccountRequest(parameters, (DataCallback) callback);
            break;
        case 1:
            request = new AddCustomerInfoRequest(parameters, (DataCallback) callback);
            break;
        case 2:
            request = new AddCreditCardRequest(parameters, (DataCallback) callback);
            break;
        case 3:
            request = new AddDebitCardRequest(parameters, (DataCallback) callback);
            break;
        case 4:
            request = new AddInsuranceRequest(parameters, (DataCallback) callback);
            break;
        case 5:
            request = new AddPaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case 6:
            request = new AddResaleDeliveryMethodRequest(parameters, (DataCallback) callback);
            break;
        case 7:
            request = new AddResalePaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case 8:
            request = new AddResaleOfferRequest(parameters, (DataCallback) callback);
            break;
        case 9:
            request = new AddUpsellRequest(parameters, (DataCallback) callback);
            break;
        case 10:
            request = new TwoFactorAuthenticationRequest(parameters, (DataCallback) callback);
            break;
        case 11:
            request = new CancelCartRequest(parameters, (DataCallback) callback);
            break;
        case 12:
            request = new CompletePurchaseRequest(parameters, (DataCallback) callback);
            break;
        case 13:
            request = new CancelMemberPostingRequest(parameters, (DataCallback) callback);
            break;
        case 14:
            request = new CancelTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case 15:
            request = new CancelTicketTransferRequest(parameters, (DataCallback) callback);
            break;
        case 16:
            request = new CancelCreditCardRequest(parameters, (DataCallback) callback);
            break;
        case 17:
            request = new CompleteTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case 18:
            request = new CreatePostingRequest(parameters, (DataCallback) callback);
            break;
        case 19:
            request = new DeletePaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case 20:
            request = new DeleteCartPaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case 21:
            request = new DeleteUpsellRequest(parameters, (DataCallback) callback);
            break;
        case 22:
            request = new DeleteAchAccountRequest(parameters, (DataCallback) callback);
            break;
        case 23:
            request = new DeleteDebitCardRequest(parameters, (DataCallback) callback);
            break;
        case 24:
        case 27:
            request = new ArtistSearchRequest(parameters, (DataCallback) callback);
            break;
        case 25:
            request = new EventSearchRequest(parameters, (DataCallback) callback);
            break;
        case 26:
            request = new EventSearchLightRequest(parameters, (DataCallback) callback);
            break;
        case 28:
            request = new EventSearchLightRequest(parameters, (DataCallback) callback);
            break;
        case 29:
            request = new VenueSearchRequest(parameters, (DataCallback) callback);
            break;
        case 32:
            request = new EmptyResaleCartRequest(parameters, (DataCallback) callback);
            break;
        case 33:
            request = new InitTicketTransferRequest(parameters, (DataCallback) callback);
            break;
        case 34:
            request = new AchAccountRequest(parameters, (DataCallback) callback);
            break;
        case 37:
            request = new ArtistBioRequest(parameters, (DataCallback) callback);
            break;
        case 38:
            request = new ArtistDetailRequest(parameters, (DataCallback) callback);
            break;
        case 41:
            request = new CaptchaRequest(parameters, (DataCallback) callback);
            break;
        case 42:
            request = new CaptchaV2NeedsServiceTokenRequest(parameters, (DataCallback) callback);
            break;
        case 45:
            request = new CartDetailsRequest(parameters, (DataCallback) callback);
            break;
        case 46:
            request = new CategoriesRequest(parameters, (DataCallback) callback);
            break;
        case 47:
            // 47 and 48 build the same CertificateRequest and differ only in the boolean passed to
            // its constructor.
            request = new CertificateRequest(parameters, false, (DataCallback) callback);
            break;
        case 48:
            request = new CertificateRequest(parameters, true, (DataCallback) callback);
            break;
        case 49:
            request = new CreditCardRequest(parameters, (DataCallback) callback);
            break;
        case 50:
            request = new CreditCardInfoRequest(parameters, (DataCallback) callback);
            break;
        case 51:
            request = new CountryListRequest(parameters, (DataCallback) callback);
            break;
        case 52:
            request = new DeliveryOptionsRequest(parameters, (DataCallback) callback);
            break;
        case 53:
            request = new EventAvailabilityRequest(parameters, (DataCallback) callback);
            break;
        case 55:
            request = new InsuranceRequest(parameters, (DataCallback) callback);
            break;
        case 56:
            request = new EventForArtistRequest(parameters, (DataCallback) callback);
            break;
        case 59:
            request = new MarketIdRequest(parameters, (DataCallback) callback);
            break;
        case 60:
            request = new MemberBillingRequest(parameters, (DataCallback) callback);
            break;
        case 61:
            request = new MemberPostingRequest(parameters, (DataCallback) callback);
            break;
        case 62:
            request = new MemberWalletRequest(parameters, (DataCallback) callback);
            break;
        case 65:
            request = new OrderDetailRequest(parameters, (DataCallback) callback);
            break;
        case 66:
            request = new OrderHistoryRequest(parameters, (DataCallback) callback);
            break;
        case 67:
            request = new PaymentOptionsRequest(parameters, (DataCallback) callback);
            break;
        case 68:
            request = new PostingBuyersPriceRequest(parameters, (DataCallback) callback);
            break;
        case 69:
            request = new RegionListRequest(parameters, (DataCallback) callback);
            break;
        case 70:
            request = new GetResaleCartRequest(parameters, (DataCallback) callback);
            break;
        case 75:
            request = new GetResaleDeliveryOptionsRequest(parameters, (DataCallback) callback);
            break;
        case 76:
            request = new ResaleEligibilityRequest(parameters, (DataCallback) callback);
            break;
        case 77:
            request = new GetResalePaymentOptionsRequest(parameters, (DataCallback) callback);
            break;
        case 78:
            request = new AvailableOffersRequest(parameters, (DataCallback) callback);
            break;
        case 79:
            request = new HistogramRequest(parameters, (DataCallback) callback);
            break;
        case 80:
            request = new PostingSetupRequest(parameters, (DataCallback) callback);
            break;
        case 81:
            request = new GetOrderTransferRequests(parameters, (DataCallback) callback);
            break;
        case 82:
            request = new GetTransferStatusRequest(parameters, (DataCallback) callback);
            break;
        case 90:
            // The event-detail class is picked at call time from TAPWebService.TAP_CERT_PREFIX.
            // The legacy request is used only when the prefix is exactly "preprod". Calling equals
            // on the prefix means a null prefix throws here.
            if (TAPWebService.TAP_CERT_PREFIX.equals("preprod")) {
                request = new LegacyTAPEventDetailRequest(parameters, (DataCallback) callback);
            } else {
                request = new TAPEventDetailRequest(parameters, (DataCallback) callback);
            }
            break;
        case 91:
            request = new TapFeatureEventsRequest(parameters, (DataCallback) callback);
            break;
        case 92:
            request = new PurchasedTicketsRequest(parameters, (DataCallback) callback);
            break;
        case 93:
            request = new TicketBarCodeImageRequest(parameters, (DataCallback) callback);
            break;
        case 94:
            request = new GetTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case 95:
            request = new UpsellOptionsRequest(parameters, (DataCallback) callback);
            break;
        case 97:
            request = new VenueDetailRequest(parameters, (DataCallback) callback);
            break;
        case 98:
            request = new VenueEventsRequest(parameters, (DataCallback) callback);
            break;
        case 99:
            request = new ViewFromSectionEligibilityRequest(parameters, (DataCallback) callback);
            break;
        case 100:
            request = new VenueViewImageRequest(parameters, (DataCallback) callback);
            break;
        case 101:
            request = new MatlockLegalRequest(parameters, (DataCallback) callback);
            break;
        case 104:
            request = new PlaceResaleOrderRequest(parameters, (DataCallback) callback);
            break;
        case 105:
            request = new PushServiceTokenRequest(parameters, (DataCallback) callback);
            break;
        case 107:
            request = new ReserveTicketsRequest(parameters, (DataCallback) callback);
            break;
        case 114:
            request = new SetClawbackMethodRequest(parameters, (DataCallback) callback);
            break;
        case 115:
            request = new SetDeliveryRequest(parameters, (DataCallback) callback);
            break;
        case 116:
            request = new SetPaymentRequest(parameters, (DataCallback) callback);
            break;
        case 117:
            request = new GetWavesCertificateRequest(parameters, (DataCallback) callback);
            break;
        case 118:
            request = new SetWavesPaymentInstrumentRequest(parameters, (DataCallback) callback);
            break;
        case 119:
            request = new SetPayoutMethodRequest(parameters, (DataCallback) callback);
            break;
        case 121:
            request = new SendEmailRequest(parameters, (DataCallback) callback);
            break;
        case 122:
            // Sign-in and sign-up register this service as a listener so memberChanged is called
            // when they change the member. The cast requires both classes to extend
            // AbstractMemberChangerRequest.
            request = new SignInRequest(parameters, (DataCallback) callback);
            ((AbstractMemberChangerRequest) request).addMemberChangeListener(this);
            break;

        case 123:
            request = new SignUpRequest(parameters, (DataCallback) callback);
            ((AbstractMemberChangerRequest) request).addMemberChangeListener(this);
            break;
        case 124:
            request = new StartTicketTransferAcceptRequest(parameters, (DataCallback) callback);
            break;
        case 127:
            request = new UpdateAchAccountRequest(parameters, (DataCallback) callback);
            break;
        case 128:
            request = new UpdateCreditCardRequest(parameters, (DataCallback) callback);
            break;
        case 129:
            request = new UpdateMemberRequest(parameters, (DataCallback) callback);
            break;
        case 130:
            request = new UpdatePostingRequest(parameters, (DataCallback) callback);
            break;
        case 132:
            request = new UpdatePaymentMethodRequest(parameters, (DataCallback) callback);
            break;
        case 133:
            request = new UpsellQuantityUpdateRequest(parameters, (DataCallback) callback);
            break;
        case 134:
            request = new TwoFactorAuthenticationVerifyRequest(parameters, (DataCallback) callback);
            break;
        case 135:
            request = new VerifyCaptchaRequest(parameters, (DataCallback) callback);
            break;
        case 136:
            request = new VerifyCaptchaV2Request(parameters, (DataCallback) callback);
            break;
        case 153:
            request = new ResetPasswordRequest(parameters, (DataCallback) callback);
            break;
        case 154:
            request = new ETAuthTokenRequest(parameters, (DataCallback) callback);
            break;
        case 155:
            request = new TrackETArtistRequest(parameters, (DataCallback) callback);
            break;
        case 156:
            request = new TrackETEventRequest(parameters, (DataCallback) callback);
            break;
        case 157:
            request = new TrackETPurchaseCompletedRequest(parameters, (DataCallback) callback);
            break;
        case 158:
            request = new TrackETSearchRequest(parameters, (DataCallback) callback);
            break;
        case 159:
            request = new TrackETCartDataRequest(parameters, (DataCallback) callback);
            break;
        case 161:
            request = new TicketRedemptionInfoRequest(parameters, (DataCallback) callback);
            break;
        case 162:
            request = new CompleteRedemptionRequest(parameters, (DataCallback) callback);
            break;
        case 163:
            request = new DiscoveryMultiEventImagesRequest(parameters, (DataCallback) callback);
            break;
        case 164:
            request = new DiscoveryMultiEventImagesRequest(parameters, (DataCallback) callback);
            break;
        case 165:
            request = new DiscoveryEventDetailsRequest(parameters, (DataCallback) callback);
            break;
        case 167:
            request = new ValidatePWProtectedOfferRequest(parameters, (DataCallback) callback);
            break;
        case 169:
            request = new TrackETOnsaleNotifyRequest(parameters, (DataCallback) callback);
            break;
        case 170:
            request = new AddVoucherRequest(parameters, (DataCallback) callback);
            break;
        case 172:
            request = new TrackETNotificationClickRequest(parameters, (DataCallback) callback);
            break;
        case 173:
            request = new DiscoveryMultiEventDetailsRequest(parameters, (DataCallback) callback);
            break;
        case 174:
            request = new ETSubscribeInboxRequest(parameters, (DataCallback) callback);
            break;
        default:
            // An unknown code fails synchronously, before anything is submitted, and the callback
            // is never invoked. Shared parameters have already been written into the caller's map
            // by this point.
            throw new UnsupportedOperationException(this.getClass().getSimpleName() + ".makeAPICall(), operation \"" + action
                    + "\" is not supported by this API");
        }

        // Every request is given the client this service was constructed with before it is queued.
        request.setHttpClient(httpClient);

        // The request runs asynchronously on the executor, so results arrive through the callback
        // or the returned Future, not from this call.
        return executor.submit(request);
    }

}
