/*
 * Static entry points that turn each checkout-related request into an action object and hand it,
 * together with the caller's callback, to a newly created DataActionHandler. Every method follows
 * the same path: construct a handler around the callback, call execute with a freshly built action
 * whose constructor gets the method's arguments unchanged, and return whatever execute returns.
 * The class has no fields, so calls share no state here, and a new handler is made per call. Where
 * a method needs a TAPCertificate, Captcha, CaptchaV2 or Member, the caller must supply one, for
 * example a value delivered earlier through the callback of getCertificate, getCaptcha,
 * getCaptchaV2NeedsServiceToken or signIn. The diamond operator infers the handler's type argument
 * from the callback, so the callback's type, the return type and the action's result must agree.
 */
package com.dranotix.mobile.android.library.checkout.dataservices;

import com.obrenor.app.DataCallback;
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
import com.obrenor.services.RequestMethod;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.mobile.android.library.checkout.dataservices.action.AddDebitCardAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.AddVoucherToCartAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.CancelCreditCardAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.DeleteDebitCardAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.EventDetailAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddAchAccountAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddCreditCardAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddInsuranceAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddOfferToCartAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddPaymentMethodAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddResaleDeliveryMethodAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddResalePaymentMethodAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAddTransferCustomerInfoAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmAvailableOffersAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCancelCartAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCaptchaAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCaptchaV2NeedsServiceTokenAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCartDetailsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCertificateAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCompletePurchaseAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCountryListAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmCreditCardTypesAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmDeleteAchAccountAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmDeleteCartPaymentMethodAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmDeleteMemberPaymentMethodAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmDeliveryOptionsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmEmptyResaleCartAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmGetCreditCardAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmGetInsuranceAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmGetMemberWalletAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmGetResaleDeliveryOptionsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmGetResalePaymentOptionsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmMemberBillingAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmPaymentOptionsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmPlaceResaleOrderAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmRegionListAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmResaleEligibilityAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmReserveTicketsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmReserveTicketsWithDiscreteIdAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmResetPasswordAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmSendEmailAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmSetDeliveryAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmSetPaymentAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmSetWavesPaymentInstrumentAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmSignInAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmSignUpAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmUpdateCreditCardAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmUpdatePaymentMethodAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmUpdateUpsellsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmUpsellOptionsAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmVenueDetailAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmVerifyCaptchaAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.TmVerifyCaptchaV2Action;
import com.dranotix.mobile.android.library.checkout.dataservices.action.ViewFromSectionEligibilityAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.ViewFromSectionGetImageAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.WavesCertAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.redemption.CompleteTicketRedemptionAction;
import com.dranotix.mobile.android.library.checkout.dataservices.action.redemption.TicketRedemptionInfoAction;

import java.util.List;

/**
 * This class contains convenience methods for making calls to the
 * Checkout API
 */
public class DataServicesCheckout {

    /**
     * Takes no input and builds the action with no arguments, so every call issues the same
     * request and only the callback differs between calls.
     */
    public static DataActionHandler<List<Country>> getCountryList(DataCallback<List<Country>> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCountryListAction());
    }

    /**
     * The chosen Country goes to the action as is, so the State list it yields depends on that
     * country; no null check happens here.
     */
    public static DataActionHandler<List<State>> getRegionList(Country country, DataCallback<List<State>> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmRegionListAction(country));
    }

    /**
     * Same shape as getRegionList but yields CreditCard entries for the given Country; this method
     * does no filtering or caching of its own.
     */
    public static DataActionHandler<List<CreditCard>> getCreditCardTypes(Country country, DataCallback<List<CreditCard>> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCreditCardTypesAction(country));
    }

    /**
     * Uses EventDetailAction rather than a Tm-prefixed action; the eventId string is forwarded
     * without validation.
     */
    public static DataActionHandler<Event> getTAPEventDetails(String eventId, DataCallback<Event> callback) {
        return new DataActionHandler<>(callback).execute(
                new EventDetailAction(eventId));
    }

    /**
     * The result is a plain String, not a TAPCertificate, so its value cannot be passed where the
     * certificate-taking methods below expect one.
     */
    public static DataActionHandler<String> getWavesCertificate(DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new WavesCertAction());
    }

    /**
     * Delivers the Captcha type that verifyCaptcha accepts, so a caller fetches with this method
     * and then verifies, in that order.
     */
    public static DataActionHandler<Captcha> getCaptcha(DataCallback<Captcha> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCaptchaAction());
    }

    /**
     * The token string is forwarded to the action; the CaptchaV2 it yields is the type
     * verifyCaptchaV2 takes.
     */
    public static DataActionHandler<CaptchaV2> getCaptchaV2NeedsServiceToken(String token, DataCallback<CaptchaV2> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCaptchaV2NeedsServiceTokenAction(token));
    }

    /**
     * The caller picks the RequestMethod, which reaches the action together with the params; no
     * other method in this class lets the caller choose it.
     */
    public static DataActionHandler<Cart> reserveTickets(ReserveTicketsParams reserveTicketsParams, RequestMethod requestMethod, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmReserveTicketsAction(reserveTicketsParams, requestMethod));
    }

    /**
     * Shares ReserveTicketsParams with reserveTickets but adds a discreteId and takes no
     * RequestMethod, leaving that choice to the action.
     */
    public static DataActionHandler<Cart> reserveTicketsWithDiscreteId(ReserveTicketsParams reserveTicketsParams,
                                                                       String discreteId,
                                                                       DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmReserveTicketsWithDiscreteIdAction(reserveTicketsParams, discreteId));
    }

    /**
     * No cart identifier is passed, so which cart is cancelled is settled inside the action; the
     * callback reports a Boolean.
     */
    public static DataActionHandler<Boolean> cancelCart(DataCallback<Boolean> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCancelCartAction());
    }

    /**
     * Builds TmMemberBillingAction with no arguments; unlike getMemberWallet, which returns the
     * same List of PaymentMethod, it takes no Member.
     */
    public static DataActionHandler<List<PaymentMethod>> getMemberPaymentOptions(DataCallback<List<PaymentMethod>> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmMemberBillingAction());
    }

    /**
     * Both the getAll flag and memberId go to the action unchanged; how they narrow the returned
     * options is decided there.
     */
    public static DataActionHandler<List<DeliveryOption>> getDeliveryOptions(boolean getAll, String memberId, DataCallback<List<DeliveryOption>> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmDeliveryOptionsAction(getAll, memberId));
    }

    /**
     * Takes no arguments; note that addInsurance takes a Purchases value, not the Insurance
     * delivered here.
     */
    public static DataActionHandler<Insurance> getInsurance(DataCallback<Insurance> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmGetInsuranceAction());
    }

    /**
     * The Purchases value is passed as is, and the callback receives the resulting Cart.
     */
    public static DataActionHandler<Cart> addInsurance(Purchases purchases, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(new TmAddInsuranceAction(purchases));
    }

    /**
     * getNewOption is the only argument forwarded; compare getMemberPaymentOptions, which has the
     * same result type but no flag.
     */
    public static DataActionHandler<List<PaymentMethod>> getPaymentOptions(boolean getNewOption, DataCallback<List<PaymentMethod>> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmPaymentOptionsAction(getNewOption));
    }

    /**
     * isPrimary travels with the option id; setPaymentOption carries the same kind of flag for
     * payments.
     */
    public static DataActionHandler<Cart> setDeliveryOption(String deliveryOptionId, boolean isPrimary, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmSetDeliveryAction(deliveryOptionId, isPrimary));
    }

    /**
     * Uses the no-argument constructor of TmCertificateAction, whereas getV2Certificate passes
     * true to the same action; that argument is the only difference between the two.
     */
    public static DataActionHandler<TAPCertificate> getCertificate(DataCallback<TAPCertificate> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCertificateAction());
    }

    /**
     * All five inputs, including both password fields and the certificate, are forwarded in this
     * order; this method does not compare password with passwordConfirm.
     */
    public static DataActionHandler<ResetPasswordModel> resetPassword(String email, String password, String passwordConfirm, String token,
                                                                      TAPCertificate certificate, DataCallback<ResetPasswordModel> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmResetPasswordAction(email, password, passwordConfirm, token, certificate));
    }

    /**
     * The TAPCertificate delivered here is the same type the payment and card methods take as
     * their certificate argument.
     */
    public static DataActionHandler<TAPCertificate> getV2Certificate(DataCallback<TAPCertificate> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCertificateAction(true));
    }


    /**
     * amount is a double forwarded unchanged, with no rounding or range check here, so a value
     * such as 12.5 reaches the action exactly as 12.5; isPrimary and the certificate travel with
     * it.
     */
    public static DataActionHandler<Cart> setPaymentOption(Member member,
                                                           PaymentMethod method,
                                                           TAPCertificate certificate,
                                                           double amount,
                                                           boolean isPrimary,
                                                           DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmSetPaymentAction(member, method, certificate, amount, isPrimary));
    }

    /**
     * Pairs a Member with a WavesInstrument; the callback receives a PaymentMethod rather than a
     * Cart.
     */
    public static DataActionHandler<PaymentMethod> setWavesPaymentInstrument(Member member,
                                                                             WavesInstrument instrument,
                                                                             DataCallback<PaymentMethod> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmSetWavesPaymentInstrumentAction(member, instrument));
    }

    /**
     * isGuest is a boxed Boolean, so null can reach the action alongside the Event; the callback
     * receives the resulting Order.
     */
    public static DataActionHandler<Order> completePurchase(Event event, Boolean isGuest, DataCallback<Order> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmCompletePurchaseAction(event, isGuest));
    }

    /**
     * Requires a certificate with the new method, while updatePaymentMethod takes only the
     * PaymentMethod.
     */
    public static DataActionHandler<PaymentMethod> addPaymentMethod(PaymentMethod method, TAPCertificate certificate, DataCallback<PaymentMethod> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAddPaymentMethodAction(method, certificate));
    }

    /**
     * Forwards the PaymentMethod alone; the callback gets a PaymentMethod back.
     */
    public static DataActionHandler<PaymentMethod> updatePaymentMethod(PaymentMethod method, DataCallback<PaymentMethod> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmUpdatePaymentMethodAction(method));
    }

    /**
     * Identifies the payment method by its id string, whereas deleteMemberPaymentMethod takes the
     * whole PaymentMethod object.
     */
    public static DataActionHandler<Boolean> deleteCartPaymentMethod(String paymentMethodId, DataCallback<Boolean> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmDeleteCartPaymentMethodAction(paymentMethodId));
    }

    /**
     * Passes the full PaymentMethod to the action; the callback reports a Boolean.
     */
    public static DataActionHandler<Boolean> deleteMemberPaymentMethod(PaymentMethod method, DataCallback<Boolean> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmDeleteMemberPaymentMethodAction(method));
    }

    /**
     * Email and password are forwarded as given; the Member delivered to the callback is the type
     * many resale, wallet and card methods below require.
     */
    public static DataActionHandler<Member> signIn(String email, String password, DataCallback<Member> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmSignInAction(email, password));
    }

    /**
     * Only an email is needed; the result type is the same ResetPasswordModel that resetPassword
     * delivers.
     */
    public static DataActionHandler<ResetPasswordModel> sendEmailTempPassword(String email, DataCallback<ResetPasswordModel> callback) {
        return new DataActionHandler<>(callback).execute(new TmSendEmailAction(email));
    }

    /**
     * countryId is an int while countryCode is a String, and both are forwarded; optForEmail is
     * boxed, so null can reach the action.
     */
    public static DataActionHandler<Member> signUp(String countryCode, String postCode, String email, int countryId,
                                                   String password, Boolean optForEmail,
                                                   DataCallback<Member> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmSignUpAction(countryCode, postCode, email, countryId, password, optForEmail));
    }


    /**
     * Order is discrete first, then venueID; both are Strings, so swapping them compiles but sends
     * each in the other's role.
     */
    public static DataActionHandler<Venue> getVenueDetails(String discrete, String venueID, DataCallback<Venue> callback) {
        return new DataActionHandler<>(callback).execute(new TmVenueDetailAction(discrete, venueID));
    }

    /**
     * No arguments; the UpsellCartItem list delivered here is the kind updateUpsells takes.
     */
    public static DataActionHandler<List<UpsellCartItem>> getUpsellOptions(DataCallback<List<UpsellCartItem>> callback) {
        return new DataActionHandler<>(callback).execute(new TmUpsellOptionsAction());
    }

    /**
     * Both lists go to the action in the order new then original; since they share a type,
     * swapping them would still compile.
     */
    public static DataActionHandler<Cart> updateUpsells(List<UpsellCartItem> newUpsellItems, List<UpsellCartItem> originalUpsellItems, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmUpdateUpsellsAction(newUpsellItems, originalUpsellItems));
    }

    /**
     * Forwards the Captcha object, typically one from getCaptcha; the callback receives a String.
     */
    public static DataActionHandler<String> verifyCaptcha(Captcha captcha, DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmVerifyCaptchaAction(captcha));
    }

    /**
     * Forwards the CaptchaV2, such as one from getCaptchaV2NeedsServiceToken; the callback
     * receives a String.
     */
    public static DataActionHandler<String> verifyCaptchaV2(CaptchaV2 captchav2, DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmVerifyCaptchaV2Action(captchav2));
    }

    /**
     * limit, offset and quantity are ints passed unchanged with no bounds check here; for example
     * limit 20, offset 40 and quantity 2 reach the action as 20, 40 and 2.
     */
    public static DataActionHandler<AvailableOffers> getAvailableOffers(String eventId, int limit, int offset, int quantity, DataCallback<AvailableOffers> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAvailableOffersAction(eventId, limit, offset, quantity));
    }
    /**
     * Adds getMap and sort to the first overload; these two come after the callback in the
     * parameter list.
     */
    public static DataActionHandler<AvailableOffers> getAvailableOffers(String eventId, int limit, int offset, int quantity, DataCallback<AvailableOffers> callback, boolean getMap, String sort) {
        return new DataActionHandler<>(callback).execute(
                new TmAvailableOffersAction(eventId, limit, offset, quantity, getMap, sort));
    }

    /**
     * Replaces limit and offset with ReserveTicketsParams, and puts quantity after the callback,
     * unlike the other two overloads.
     */
    public static DataActionHandler<AvailableOffers> getAvailableOffers(String eventId, ReserveTicketsParams reserveTicketsParams, DataCallback<AvailableOffers> callback, int quantity) {
        return new DataActionHandler<>(callback).execute(
                new TmAvailableOffersAction(eventId, reserveTicketsParams, quantity));
    }

    /**
     * Only an eventId is forwarded; the callback receives a Boolean.
     */
    public static DataActionHandler<Boolean> getResaleEligibility(String eventId, DataCallback<Boolean> callback) {
        return new DataActionHandler<>(callback).execute(new TmResaleEligibilityAction(eventId));
    }

    /**
     * The Offer, an int quantity and the Member go to the action unchanged; the callback receives
     * the Cart.
     */
    public static DataActionHandler<Cart> addOfferToCart(Offer offer, int quantity, Member member, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAddOfferToCartAction(offer, quantity, member));
    }

    /**
     * Only the Member is forwarded; the callback still receives a Cart.
     */
    public static DataActionHandler<Cart> emptyResaleCart(Member member, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(new TmEmptyResaleCartAction(member));
    }

    /**
     * The callback sits third, before homedeliveryColor, yet the action receives member,
     * resaleMemberId and homedeliveryColor in that order.
     */
    public static DataActionHandler<List<DeliveryOption>> getResaleDeliveryOptions(Member member, String resaleMemberId, DataCallback<List<DeliveryOption>> callback, String homedeliveryColor) {
        return new DataActionHandler<>(callback).execute(
                new TmGetResaleDeliveryOptionsAction(member, resaleMemberId, homedeliveryColor));
    }

    /**
     * The delivery is named by its id string and sent with the Member.
     */
    public static DataActionHandler<Cart> addResaleDeliveryMethod(Member member, String deliveryId, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAddResaleDeliveryMethodAction(member, deliveryId));
    }

    /**
     * Needs only the Member; the CartPaymentOptions delivered differ from the PaymentMethod lists
     * of the primary-cart methods.
     */
    public static DataActionHandler<CartPaymentOptions> getResalePaymentOptions(Member member, DataCallback<CartPaymentOptions> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmGetResalePaymentOptionsAction(member));
    }

    /**
     * amount and currency travel as separate values, so 40.0 with a currency string reach the
     * action as exactly those two values, with no conversion here.
     */
    public static DataActionHandler<Cart> addResalePaymentMethod(Member member, String paymentInstrumentId,
                                                                  double amount, String currency, DataCallback<Cart> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAddResalePaymentMethodAction(member, paymentInstrumentId, amount, currency));
    }

    /**
     * The PaymentInstrumentValidation list is forwarded as given, and the callback receives the
     * resulting Order.
     */
    public static DataActionHandler<Order> placeResaleOrder(Member member, List<PaymentInstrumentValidation> paymentInstruments, DataCallback<Order> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmPlaceResaleOrderAction(member, paymentInstruments));
    }

    /**
     * Takes a Member, unlike getMemberPaymentOptions; both deliver a List of PaymentMethod.
     */
    public static DataActionHandler<List<PaymentMethod>> getMemberWallet(Member member, DataCallback<List<PaymentMethod>> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmGetMemberWalletAction(member));
    }

    /**
     * Looks up by card id string; the callback receives a PaymentMethod.
     */
    public static DataActionHandler<PaymentMethod> getCreditCard(String creditCardId, DataCallback<PaymentMethod> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmGetCreditCardAction(creditCardId));
    }

    /**
     * The captchaResponse string and certificate go to the action with the card; the callback
     * receives a String.
     */
    public static DataActionHandler<String> addCreditCard(PaymentMethod card, String captchaResponse, TAPCertificate certificate, DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAddCreditCardAction(card, captchaResponse, certificate));
    }

    /**
     * Forwards only the card; no certificate is taken, unlike addCreditCard.
     */
    public static DataActionHandler<String> updateCreditCard(PaymentMethod card, DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmUpdateCreditCardAction(card));
    }

    /**
     * Built with CancelCreditCardAction, which has no Tm prefix; the card is forwarded alone.
     */
    public static DataActionHandler<String> cancelCreditCard(PaymentMethod card, DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new CancelCreditCardAction(card));
    }

    /**
     * Sends the Member, PaymentCard, billingAddressId and certificate in that order; note the
     * PaymentCard type here versus PaymentMethod for credit cards.
     */
    public static DataActionHandler<String> addDebitCard(Member member, PaymentCard card, String billingAddressId, TAPCertificate certificate, DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new AddDebitCardAction(member, card, billingAddressId, certificate));
    }

    /**
     * The debit card is named by id string and sent with the Member.
     */
    public static DataActionHandler<String> deleteDebitCard(Member member, String debitCardId, DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new DeleteDebitCardAction(member, debitCardId));
    }

    /**
     * routingNumber and accountNumber are Strings, so leading zeros are kept exactly as entered;
     * both go to the action in that order with the certificate.
     */
    public static DataActionHandler<String> addAchAccount(Member member, PaymentMethod card, String routingNumber,
                                                          String accountNumber, TAPCertificate certificate,
                                                          DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAddAchAccountAction(member, card, routingNumber, accountNumber, certificate));
    }

    /**
     * The account is named by id string and sent with the Member; the callback receives a String.
     */
    public static DataActionHandler<String> deleteAchAccount(Member member,
                                                             String achAccountId,
                                                             DataCallback<String> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmDeleteAchAccountAction(member, achAccountId));
    }

    /**
     * Only the voucher code is forwarded; no cart or member is passed.
     */
    public static DataActionHandler<Boolean> addVoucherToCart(String voucherCode, DataCallback<Boolean> callback) {
        return new DataActionHandler<>(callback).execute(
                new AddVoucherToCartAction(voucherCode));
    }

    /**
     * Forwards the Recipient unchanged; the callback reports a Boolean.
     */
    public static DataActionHandler<Boolean> addTransferCustomerInfoRequest(Recipient recipient, DataCallback<Boolean> callback) {
        return new DataActionHandler<>(callback).execute(
                new TmAddTransferCustomerInfoAction(recipient));
    }

    /**
     * Only an eventId is forwarded; the callback reports a Boolean, a check a caller can make
     * before getViewFromSectionPrimaryImage.
     */
    public static DataActionHandler<Boolean> getViewFromSectionAvailabilityForEventRequest(String eventId, DataCallback<Boolean> callback) {
        return new DataActionHandler<>(callback).execute(
                new ViewFromSectionEligibilityAction(eventId));
    }

    /**
     * Four id strings go to the action in the order eventId, venueId, sectionId, viewId; as they
     * share a type, a swap compiles silently.
     */
    public static DataActionHandler<VenueViewDetails> getViewFromSectionPrimaryImage(String eventId, String venueId, String sectionId, String viewId, DataCallback<VenueViewDetails> callback) {
        return new DataActionHandler<>(callback).execute(
                new ViewFromSectionGetImageAction(eventId, venueId, sectionId, viewId));
    }

    /**
     * Only the redemption offer id is forwarded; the callback receives a RedemptionInfoRoot.
     */
    public static DataActionHandler<RedemptionInfoRoot> getTicketRedemptionInfo(String redemptionOfferId, DataCallback<RedemptionInfoRoot> callback) {
        return new DataActionHandler<>(callback).execute(
                new TicketRedemptionInfoAction(redemptionOfferId));
    }

    /**
     * Only the order id is forwarded; the callback receives a RedemptionCompleteOrderNumber.
     */
    public static DataActionHandler<RedemptionCompleteOrderNumber> completeTicketRedemption(String orderId, DataCallback<RedemptionCompleteOrderNumber> callback) {
        return new DataActionHandler<>(callback).execute(
                new CompleteTicketRedemptionAction(orderId));
    }

    /**
     * Takes no arguments, so which cart is read is settled inside the action.
     */
    public static DataActionHandler<Cart> getCartDetails(DataCallback<Cart> callback){
        return new DataActionHandler<>(callback).execute(new TmCartDetailsAction());
    }

}
