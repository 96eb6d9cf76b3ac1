/*
 * Drives a resale ticket checkout as a step machine. Each step calls next with a TmCartProgress
 * value; next fires a progress event and starts the request for that step, and the request's
 * callback later calls next with the following value. The ticket path runs: optional captcha,
 * certificate, add offer to cart, delivery options, delivery selection, payment options, then
 * (after startPurchase) payment selection, placing the order and emptying the resale cart. The
 * ISMDS path first pages through available resale offers to find one matching the quick-pick
 * seats, then joins the ticket path. The cart, certificate, order, selections and reserve-ticket
 * params are kept by the base class; this class adds the offers page number, the offers handler
 * and the tracking state.
 */
package com.dranotix.mobile.android.library.checkout.cart;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.Utils;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.resale.AvailableOffers;
import com.obrenor.app.model.resale.CartPaymentOptions;
import com.obrenor.app.model.resale.Offer;
import com.obrenor.app.model.resale.PaymentInstrumentValidation;
import com.obrenor.app.model.resale.SeatDetails;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.CheckoutFactory;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.model.TmPurchaseOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

/**
 * Implements DataCallback<Cart> so it can pass itself to emptyResaleCart; its own callback methods
 * only log.
 */
@SuppressWarnings({"squid:S134", "squid:S3776", "squid:S109"})
public class TmResaleCartManager extends AbstractCartManager implements DataCallback<Cart> {

	// nextCaptchaType compares getCaptchaType's result against these values to choose which
	// captcha step to enter.
	private static final int CAPTCHA_V1_TYPE = 1;
	private static final int CAPTCHA_V2_TYPE = 2;
	// Filled by setTrackerParams after a successful order and read by trackPurchaseCompleted.
	private TrackerParams trackerParams = new TrackerParams();
	// Stays null until CompletePurchaseHandler.onSuccess assigns it; trackPurchaseCompleted
	// reports nothing while it is null.
	private Tracker tracker;
	// Page of resale offers requested on the ISMDS path, starting at 1; gotResaleOffers advances
	// it when the current page has no match.
	private int pageNum = 1;
	// Created lazily on the first ISMDS_RESERVATION_STARTED and reused for later pages, so clear
	// can cancel whichever request is in flight.
	private AbstractCartManager.GetOffersHandler offersHandler;

	public TmResaleCartManager(@SharedParams.EventDisplayType String eventDisplayType) {
		super(eventDisplayType);
	}

	@Override
	public synchronized void clear() {
		super.clear();
		Timber.i("TmResaleCartManager.Clearing TmResaleCartManager....");
		Timber.d("clear selectedPayment={}, setting to null" + getSelectedPayment());
		this.clearOrder();
		if (offersHandler != null) {
			offersHandler.cancel();
		}
	}

	// Registers the cart lifecycle receiver before the first step, then enters at the captcha step
	// or goes straight to the certificate request.
	public void startResaleCheckout(boolean isCaptchaRequired) {
		Timber.d("startResaleCheckout() isCaptchaRequired = {}" + isCaptchaRequired);
		super.registerCartLifecycleReceiver();
		if (isCaptchaRequired) {
			nextCaptchaType();
		} else {
			next(TmCartProgress.TICKET_RESERVATION_STARTED);
		}
	}

	// Same entry as startResaleCheckout, but without captcha it starts the offer paging of the
	// ISMDS path instead of the certificate request.
	public void startResaleISMDSCheckout(boolean isCaptchaRequired) {
		Timber.d("startResaleCheckout() isCaptchaRequired = {}" + isCaptchaRequired);
		super.registerCartLifecycleReceiver();
		if (isCaptchaRequired) {
			nextCaptchaType();
		} else {
			next(TmCartProgress.ISMDS_RESERVATION_STARTED);
		}
	}

	// Always returns the V2 type, so nextCaptchaType currently enters CAPTCHA_V2_REQUIRED.
	private int getCaptchaType() {
		return CAPTCHA_V2_TYPE;
	}

	private void nextCaptchaType(){
		if (getCaptchaType() == CAPTCHA_V1_TYPE) {
			next(TmCartProgress.CAPTCHA_V1_REQUIRED);
		} else {
			next(TmCartProgress.CAPTCHA_V2_REQUIRED);
		}
	}

	@Override
	public void startPurchase() {
		Timber.d("startPurchase()");
		if(getCertificate() == null) {
			fireCartProcessingError(new IllegalStateException(getClass().getSimpleName() + ": certificate is null - the cart manager cannot start the purchase."));
		} else {
			next(TmCartProgress.PURCHASE_STARTED);
		}
	}

	// Re-enters the flow at OFFER_ADDED_TO_CART, which fetches delivery options;
	// processCartWarnings calls it when the cart price equals the offer price.
	public void continueCheckout() {
		Timber.d("continueCheckout()");
		next(TmCartProgress.OFFER_ADDED_TO_CART);
	}

	@Override
	public void changeDeliveryMethod(DeliveryOption deliveryOption) {
		if (deliveryOption != null && getSelectedDelivery() != null && deliveryOption.getId().equals(getSelectedDelivery().getId())) {
			next(TmCartProgress.GOT_PAYMENT_OPTIONS);
		} else {
			setSelectedDelivery(deliveryOption);
			next(TmCartProgress.GOT_DELIVERY_OPTIONS);
		}
	}

	@Override
	public void addMemberPaymentMethod(PaymentMethod instrument) {
		if (instrument == null) {
			Timber.e("TmResaleCartManager.addPaymentOption() paymentInstrument IS NULL");
		} else if (TmUtil.isEmpty(getPaymentMethods())) {
			Timber.e("TmResaleCartManager.addPaymentOption() no paymentOptions");
		} else {
			PaymentMethod option = null;
			Timber.d("TmResaleCartManager.addPaymentOption() type={}, paymentInstrument={}" + instrument.getPaymentCard() + " " + instrument);
			for (PaymentMethod pmOption : getPaymentMethods()) {
				String cardlistBrand = pmOption.getPaymentCard().getBrand();
				Timber.d("TmResaleCartManager cardlistBrand | newcardBrand:{}, {}" + cardlistBrand + " " + instrument.getPaymentCard().getBrand());
				if (cardlistBrand.equals(instrument.getPaymentCard().getBrand())) {
					option = pmOption;
					break;
				}
				Timber.d("TmResaleCartManager.addPaymentOption() creditCardType={}, option={}" + pmOption + " " + pmOption);
			}
			if (option == null) {
				Timber.e("TmResaleCartManager.addPaymentOption() no matching PaymentOption found.");
			} else {
				getMemberPaymentMethods().remove(instrument);
				getMemberPaymentMethods().add(instrument);
				updateSelectedPayment(instrument);
			}
		}
	}

	// Unlike addMemberPaymentMethod, this falls back to the option's issuer when its brand is
	// empty and leaves the member list untouched. An empty option list simply yields no match.
	public void updatePaymentOption(PaymentMethod instrument, String creditCardType) {
		if (instrument == null) {
			Timber.e("TmResaleCartManager.updatePaymentOption() paymentInstrument IS NULL");
		} else {
			PaymentMethod option = null;
			Timber.d("TmResaleCartManager.updatePaymentOption() type={}, paymentInstrument={}" + instrument.getPaymentCard() + " " + instrument);
			for (PaymentMethod pmOption : getPaymentMethods()) {
				String cardlistBrand = pmOption.getPaymentCard().getBrand();
				if (TmUtil.isEmpty(cardlistBrand)) {
					cardlistBrand = pmOption.getPaymentCard().getIssuer();
				}
				if (cardlistBrand.equals(instrument.getPaymentCard().getBrand())) {
					option = pmOption;
					break;
				}
				Timber.d("TmResaleCartManager.addPaymentOption() creditCardType={}, option={}" + pmOption + " " + pmOption);
			}
			if (option == null) {
				Timber.e("TmResaleCartManager.addPaymentOption() no matching PaymentOption found.");
			} else {
				updateSelectedPayment(instrument);
			}
		}
	}

	@Override
	public synchronized void deleteMemberPaymentMethod(PaymentMethod instrument) {
		if (instrument == null){
			return;
		}
		Boolean disableV2Wallet = AppPreference.isDisableV2Wallet(SharedToolkit.getApplicationContext());
		new CreditCardCancelHandler(disableV2Wallet).start(instrument);
	}

	@Override
	public void gotCertificate(TAPCertificate certificate) {
		setCertificate(certificate);
		next(TmCartProgress.GOT_CERTIFICATE);
	}

	@Override
	public void gotDeliveryOptions(List<DeliveryOption> deliveryOptions) {
		setDeliveryOptions(deliveryOptions);
		next(TmCartProgress.GOT_DELIVERY_OPTIONS);
	}

	public void processCartWarnings(Cart cart) {
		// Per-ticket cart price is ticket total divided by quantity; AddOfferToCartHandler calls
		// this only when quantity is above zero. For example, a total of 150 for 2 tickets gives
		// 75; against an offer amount of 70 that raises an increase warning from 70 to 75. When
		// the cart offer or its price is null, no warning fires and the flow does not advance
		// here.
		Timber.d("Processing cart warnings");
		double pricePerTicketFromCart = cart.getTicketTotal() / cart.getQuantity();
		Offer cartOffer = getReserveTicketsParams().getCartOffer();
		if (cartOffer != null) {
		Price offerPrice = cartOffer.getTotalOffer();
		if (offerPrice != null) {
				double pricePerTicketFromOfferCreation = offerPrice.getAmount();
				String currency = offerPrice.getCurrency();
				if (pricePerTicketFromCart > pricePerTicketFromOfferCreation) {
					displayPriceIncrease(pricePerTicketFromOfferCreation, pricePerTicketFromCart, currency);
				} else if (pricePerTicketFromCart < pricePerTicketFromOfferCreation) {
					displayPriceDecrease(pricePerTicketFromOfferCreation, pricePerTicketFromCart, currency);
				} else {
					continueCheckout();
				}
			}
		}
	}

	// from is the offer amount and to is the per-ticket cart amount.
	private void displayPriceDecrease(double from, double to, String currency) {
		firePriceDecreaseWarning(from, to, currency);
	}

	private void displayPriceIncrease(double from, double to, String currency) {
		firePriceIncreaseWarning(from, to, currency);
	}

	// Reads event, order, cart and current selections, so it needs a non-null event and is called
	// just after the order is stored. The cart gets the source EDP from the cart manager returned
	// by CheckoutFactory before it is attached. Only the first delivery option goes into the
	// delivery param.
	public void setTrackerParams() {
		trackerParams.setResale(true);
		trackerParams.setEventParam(getEvent());
		trackerParams.setArtistParam(getEvent().getHeadlinerArtist());
		trackerParams.setVenueParam(getEvent().getVenue());
		trackerParams.setResaleOrderParam(this.getOrder());
		getCart().setSourceEdp(CheckoutFactory.getCartManager().getSourceEdp());
		trackerParams.setResaleCartParam(getCart());
		trackerParams.setSelectedDeliveryOption(getSelectedDelivery());
		trackerParams.setSelectedPaymentOption(getSelectedPayment());
		trackerParams.setTimeStamp(TrackerUtil.getCurrentTimestamp());
		trackerParams.setBrowseMarket(UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext()));
		trackerParams.setDeviceId(TrackerUtil.getDeviceId());
		if(!TmUtil.isEmpty(getDeliveryOptions()))
			trackerParams.setDeliveryParam(getDeliveryOptions().get(0));
		trackerParams.setPlatform("Native");
	}

	public TrackerParams getTrackerParams() {
		if (trackerParams != null) {
			return trackerParams;
		}
		return null;
	}

	// The same params are sent to the app tracker, the ExactTarget tracker and the Button SDK
	// tracker, and only once a tracker has been obtained.
	public void trackPurchaseCompleted() {
		if ( tracker != null) {
			tracker.purchaseCompleted(this.getTrackerParams());
			SharedToolkit.getExactTargetTracker().purchaseCompleted(this.getTrackerParams());
			SharedToolkit.getButtonSdkTracker().trackButtonSdkOrder(this.getTrackerParams());
		}
	}

	@Override
	protected void next(TmCartProgress progress) {
		Timber.d("CartProgress.next({})" + progress);
		fireProgressEvent(progress);
		switch (progress) {
			case CAPTCHA_V1_REQUIRED:
				getCaptchaHandlerV1().start();
				break;
			case CAPTCHA_V2_REQUIRED:
				// When the de-captcha preference is set, the V2 handler is started with null
				// instead of the event's tap id.
				if (AppPreference.isDisableDeCaptcha(SharedToolkit.getApplicationContext())) {
					getCaptchaHandlerV2().start(null);
				} else {
					getCaptchaHandlerV2().start(getEvent().getTapId());
				}
				break;
			case ISMDS_RESERVATION_STARTED:
				// The current pageNum is set on each start, so a reused handler requests the page
				// chosen by gotResaleOffers.
				if (offersHandler == null)
					offersHandler = getOffersHandler();
				offersHandler.setPageNum(pageNum);
				offersHandler.start();
				break;
			case TICKET_RESERVATION_STARTED:
				new AbstractCartManager.CertificateHandler().start();
				break;
			case GOT_CERTIFICATE:
				// Without reserve params or a cart offer nothing is started, and the flow waits
				// here.
				if (getReserveTicketsParams() != null && getReserveTicketsParams().getCartOffer() != null)
					new AddOfferToCartHandler().start(getReserveTicketsParams().getCartOffer());
				break;
			case OFFER_ADDED_TO_CART:
				// Delivery options are requested only when a source region id is known.
				if(getReserveTicketsParams() != null && getReserveTicketsParams().getSourceRegionId() != null)
					new AbstractCartManager.DeliveryOptionHandler().start(true, getReserveTicketsParams().getSourceRegionId());
				break;
			case GOT_DELIVERY_OPTIONS:
				// Picks the delivery in three tries: keep the current choice if it is still in the
				// available list, else take the first available option, else the first of all
				// delivery options. For example, a current choice X with available [A, B] is
				// dropped and A is chosen.
				if (getSelectedDelivery() != null) {
					if (TmUtil.isEmpty(getAvailableDeliveryOptions()) || !getAvailableDeliveryOptions().contains(getSelectedDelivery())) {
						setSelectedDelivery(null);
					}
				}
				if (getSelectedDelivery() == null && !TmUtil.isEmpty(getAvailableDeliveryOptions())) {
					setSelectedDelivery(getAvailableDeliveryOptions().get(0));
				}
				if (getSelectedDelivery() == null && !TmUtil.isEmpty(getDeliveryOptions())){
					setSelectedDelivery(getDeliveryOptions().get(0));
				}
				new AbstractCartManager.DeliverySelectionHandler().start(true,getSelectedDelivery().getId());
				break;
			case DELIVERY_OPTION_SELECTED:
				new PaymentOptionHandler().start();
				break;
			case GOT_PAYMENT_OPTIONS:
				// Chooses which saved member payment method becomes selected; no request is
				// started here.
				setMemberPaymentMethods();
				break;
			case PURCHASE_STARTED:
				// The grand total of the cart is passed with the selected payment.
				new AbstractCartManager.PaymentSelectionHandler().start(getSelectedPayment(), null, getCart().getGrandTotal(),false, true);
				break;
			case PAYMENT_OPTION_SELECTED:
				new CompletePurchaseHandler().start();
				break;
			case PURCHASE_COMPLETED:
			// After a completed purchase the server-side resale cart is emptied with this manager
			// as callback, whose onSuccess only logs.
			DataServicesCheckout.emptyResaleCart(MemberPreference.getMember(SharedToolkit.getApplicationContext()), this);
				break;
			default:
				break;
		}
	}

	private void setMemberPaymentMethods() {
		// Instruments whose billing country maps to a delivery region other than the selected
		// delivery's destination are skipped. The instrument whose id equals the stored last
		// billing id is selected and ends the loop; otherwise each card with a future expiry is
		// marked CREDIT_CARD and selected, so the last one wins. For example, [A future, B stored,
		// C future] ends with B; without a stored match it ends with C. With no candidate the
		// previous selection is kept.
		String prefLastBillingId = MemberPreference.getLastResaleBillingId(SharedToolkit.getApplicationContext());
		for (PaymentMethod pm : getMemberPaymentMethods()) {
			Timber.d("++++++++++ paymentInstrument - {}" + pm);
			if(pm != null && getSelectedDelivery() != null && pm.getAddress() != null) {
				int countryId = pm.getAddress().getCountryId();
				if (getSelectedDelivery().getDestinationRegionId() != CountryCodeHelper.getDeliveryRegionCountryCode(countryId)) {
					continue;
				}
			}
			if (!TmUtil.isEmpty(prefLastBillingId) && pm != null) {
				if (prefLastBillingId.equals(pm.getId())) {
					Timber.d("setPaymentInstrument,found prefLastBillingId = {}" + pm);
					setSelectedPayment(pm);
					break;
				}
			}
			int creditCardMonths = -1;
			int creditCardYear = -1;
			if (pm != null && pm.getPaymentCard() != null) {
				creditCardMonths = pm.getPaymentCard().getExpirationMonth();
				creditCardYear = pm.getPaymentCard().getExpirationYear();
				pm.getPaymentCard().isCinValidated();
			}
			if (Utils.isFutureDate(creditCardMonths, creditCardYear)) {
				pm.setType(PaymentType.CREDIT_CARD);
				setSelectedPayment(pm);
			}
		}
		// After the pick, a payment whose country maps to a different delivery region clears the
		// delivery choice; a payment without an address is checked with country id -1.
		if(getSelectedPayment() != null && getSelectedDelivery() != null) {
			int countryId = -1;
			if(getSelectedPayment().getAddress() != null) {
				countryId = getSelectedPayment().getAddress().getCountryId();
			}
			if (getSelectedDelivery().getDestinationRegionId() != CountryCodeHelper.getDeliveryRegionCountryCode(countryId)) {
				setSelectedDelivery(null);
			}
		}
	}

	@Override
	public boolean updateSelectedPayment(PaymentMethod paymentInstrument) {
		Timber.d("updateSelectedPayment({}" + paymentInstrument);
		if (paymentInstrument != null && !TmUtil.isEmpty(paymentInstrument.getId())) {
			Timber.d("updateSelectedPayment,setting pref lastResaleBillingId={}" + paymentInstrument);
			MemberPreference.setLastResaleBillingId(SharedToolkit.getApplicationContext(), paymentInstrument.getId());
		}
		return super.updateSelectedPayment(paymentInstrument);
	}

	@Override
	public TmPurchaseOrder getPurchaseOrder() {
		TmPurchaseOrder purchaseOrder = super.getPurchaseOrder();
		if (purchaseOrder != null) {
			purchaseOrder.setDisplayOrderNumber(this.getOrder().getDisplayId());
		}
		// no purchase order yet: build one from the resale order
		else if (getOrder() != null && hasEvent()){
			Order order = getOrder();
			purchaseOrder = new TmPurchaseOrder();
			purchaseOrder.setDate((new Date()).getTime());
			purchaseOrder.setEventTapId(getEvent().getTapId());
			purchaseOrder.setEventName(getEvent().getTitle());
			purchaseOrder.setOrderNumber(order.getId());
			purchaseOrder.setDisplayOrderNumber(order.getDisplayId());
			purchaseOrder.setUserId(MemberPreference.getMember(SharedToolkit.getApplicationContext()).getEmail());
		}
		return purchaseOrder;
	}

	@Override
	public void updatePaymentMethod(PaymentMethod paymentInstrument, TAPCertificate certificate, boolean isAdd) {
		Boolean disableV2Wallet = AppPreference.isDisableV2Wallet(SharedToolkit.getApplicationContext());
		if (disableV2Wallet) {
			super.updatePaymentMethod(paymentInstrument, certificate, isAdd);
		} else {
			String cardNumber = paymentInstrument.getPaymentCard().getNumber();
			updatePaymentInstrument(paymentInstrument, cardNumber, certificate, isAdd);
		}
	}

	@Override
	public void updatePaymentInstrument(PaymentMethod paymentMethod, String cardNumber, TAPCertificate certificate, boolean isAdd) {
		if (isAdd) {
			new PaymentInstrumentHandler().add(paymentMethod, cardNumber, certificate);
		} else {
			new PaymentInstrumentHandler().update(paymentMethod);
		}
	}

	@Override
	public void gotPaymentMethodOptions(List<PaymentMethod> payments) {
		// NOT USED
	}

	@Override
	public void gotMemberBillingInfo(List<PaymentMethod> memberPayment) {
		// NOT USED
	}

	public void onSuccess(Boolean result) {
		Timber.d("TmResaleCartManager.onSuccess()");
	}

	// Callbacks for the emptyResaleCart calls made by next and cancel; they only log, so the flow
	// does not wait on the result.
	@Override
	public void onSuccess(Cart result) {
		Timber.d("TmResaleCartManager.onSuccess(Cart)");
	}

	@Override
	public void onFailure(Throwable t) {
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
	public synchronized void cancel(){
		if (getCart() != null) {
			Timber.d("TmResaleCartManager.cancel() about to cancel cart");
			DataServicesCheckout.emptyResaleCart(MemberPreference.getMember(SharedToolkit.getApplicationContext()), this);
		}
		clear();
	}

	// Adds the reserved offer to the member's resale cart with the selected quantity and feeds the
	// result back into the flow.
	private class AddOfferToCartHandler implements DataCallback<Cart> {
		public void start(Offer offer) {
			Timber.d("{}.start(),Offer={}" + getClass().getSimpleName() + " " + offer);
			Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
			Timber.d("{}.start(),member={}" + getClass().getSimpleName() + " " + member);
			Timber.d("{}.start, quantity = {}" + getClass().getSimpleName() + " " + getQuantity());
			DataServicesCheckout.addOfferToCart(offer, getQuantity(), member, this);
		}

		@Override
		public void onSuccess(Cart result) {
			Timber.d("{}.onSuccess()" + getClass().getSimpleName());
			if (result != null && result.getQuantity() > 0) {
				setCart(result);
				if (!TmUtil.isEmpty(result.getWarnings())) {
					processCartWarnings(result);
				} else {
					next(TmCartProgress.OFFER_ADDED_TO_CART);
				}
			} else {
				fireNoTicketsFound();
			}
		}

		@Override
		public void onFailure(Throwable t) {
			Timber.d("{}.onFailure(),throwable={}" + getClass().getSimpleName() + " " + t);
			if (t != null && t instanceof DataOperationException) {
				String errorCode = (((DataOperationException) t).getErrorCode());
				if (!(TmUtil.isEmpty(errorCode)) && ("20186".equals(errorCode) || "20184".equals(errorCode))) {
					fireBadPromotionCode(t);
				} else {
					fireCartProcessingError(t);
				}
			} else {
				fireNoTicketsFound();
			}
		}

		@Override
		public void onProgress(Progress progress) {
			Timber.d("onProgress({})" + progress);
			if (Progress.POLLING == progress) {
				firePollingEvent();
			}
		}

		@Override
		public void onFinish() {
			//Empty Method
		}
	}

	// On failure both payment lists are replaced with empty lists and the flow still moves to
	// GOT_PAYMENT_OPTIONS, whose pick then keeps the previous selection.
	private class PaymentOptionHandler implements DataCallback<CartPaymentOptions> {
		public void start() {
			Timber.d("cartorder TmResaleCartManager.PaymentOptionHandler.start()");
			com.obrenor.app.model.Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
			DataServicesCheckout.getResalePaymentOptions(member, this);
		}

		@Override
		public void onSuccess(CartPaymentOptions result) {
			Timber.d("cartorder PaymentOptionHandler.onSuccess(), result={}" + result);
			setPaymentMethods(result.getPaymentOptions());
			setMemberPaymentMethods(result.getPaymentInstruments());
			next(TmCartProgress.GOT_PAYMENT_OPTIONS);
		}

		@Override
		public void onFailure(Throwable t) {
			Timber.d("{}.onFailure()" + this.getClass().getSimpleName());
			setPaymentMethods(new ArrayList<PaymentMethod>());
			setMemberPaymentMethods(new ArrayList<PaymentMethod>());
			next(TmCartProgress.GOT_PAYMENT_OPTIONS);
		}

		@Override
		public void onProgress(Progress progress) {
			Timber.d("{}.onProgress()" + this.getClass().getSimpleName());
		}

		@Override
		public void onFinish() {
			Timber.d("{}.onFinish()" + this.getClass().getSimpleName());
		}
	}

	private class CompletePurchaseHandler implements DataCallback<Order> {
		/**
		 * Needs a selected payment. A card whose CIN is not yet validated sends one validation
		 * entry holding the certificate id, the CIN encrypted with the certificate, and the
		 * instrument id as wallet token; other payments send null. If encryption throws, a
		 * processing error is fired and the order request is still sent without the encrypted
		 * value.
		 */
		public void start() {
			Member member;
			member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
			PaymentCard paymentCard = getSelectedPayment().getPaymentCard();
			if(paymentCard != null && !paymentCard.isCinValidated()) {
				PaymentInstrumentValidation instrument = new PaymentInstrumentValidation();
				instrument.setCertificateId(getCertificate().getId());
				try {
					instrument.setEncryptedValidation(Utils.getEncryptedCreditCardData(getCertificate(), getSelectedPayment().getPaymentCard().getCin()));
				} catch (Exception e) {
					fireCartProcessingError(new DataOperationException("Sorry, there was a problem with your purchase. Please try again later", false));
				}
				instrument.setWalletToken(getSelectedPayment().getId());
				List<PaymentInstrumentValidation> instruments = new ArrayList<>();
				instruments.add(instrument);
				DataServicesCheckout.placeResaleOrder(member, instruments, this);
			}else{
				DataServicesCheckout.placeResaleOrder(member, null, this);
			}
		}

		@Override
		public void onSuccess(Order result) {
			Timber.d("TmResaleCartManager.CompletePurchaseHandler.onSuccess(),result={}" + result);
			if (result != null) {
				setOrder(result);
				tracker = SharedToolkit.getTracker();
				setTrackerParams();
				trackPurchaseCompleted();
				next(TmCartProgress.PURCHASE_COMPLETED);
			} else {
				fireCartProcessingError(new DataOperationException("Sorry, there was a problem with your purchase. Please try again later", false));
			}
		}

		@Override
		public void onFailure(Throwable t) {
			Timber.d("TmResaleCartManager.CompletePurchaseHandler.onFailure({})" + t);
			String errorCode = null;
			if (t instanceof DataOperationException) {
				errorCode = ((DataOperationException) t).getErrorCode();
				Timber.d("TmResaleCartManager.CompletePurchaseHandler.onFailure(errorCode: {}) " + errorCode);
				if ("110001".equals(errorCode) || "130001".equals(errorCode)) {
					firePaymentRejected(t);
				} else {
					fireCartProcessingError(t);
				}
			} else {
				fireCartProcessingError(t);
			}
			Tracker tracker = SharedToolkit.getTracker();
			if (tracker != null) {
				TrackerParams trackerParams = new TrackerParams();
				trackerParams.setResale(true);
				trackerParams.setEventParam(getEvent());
				if(errorCode != null)
				trackerParams.setCode(errorCode);
				tracker.purchaseFailed(trackerParams);
			}
		}

		@Override
		public void onProgress(Progress progress) {
			Timber.d("TmResaleCartManager.CompletePurchaseHandler.onProgress({})" + progress);
			// NO OP
		}

		@Override
		public void onFinish() {
			Timber.d("TmResaleCartManager.CompletePurchaseHandler.onFinish()");
			// NO OP
		}
	}

	@Override
	public void selectedDeliveryOption(Cart cart) {
		next(TmCartProgress.DELIVERY_OPTION_SELECTED);
	}

	@Override
	public void selectedPaymentMethod() {
		next(TmCartProgress.PAYMENT_OPTION_SELECTED);
	}

	@Override
	public void updateUpsells(List<UpsellCartItem> upsellItems, List<UpsellCartItem> upsellsToRemove) {
		Timber.e("Error: TmResaleCartManager.updateUpsells() - Resale cart does not support upsells");
	}

	@Override
	public void addInsurance(String promoCode) {
		Timber.e("Error: TmResaleCartManager.addInsurance() - Resale cart does not support insurance");
	}

	@Override
	public void declineInsurance() {
		Timber.e("Error: TmResaleCartManager.declineInsurance() - Resale cart does not support insurance");
	}

	@Override
	public boolean hasInsuranceOption() {
		return false;
	}

	// Keeps the instrument of its own add or update request so the callback can finish it; a new
	// handler is made for each request.
	private class PaymentInstrumentHandler implements DataCallback<String> {

		private PaymentMethod instrument;

		public void add(PaymentMethod instrument, String cardNumber, TAPCertificate certificate) {
			this.instrument = instrument;
			DataServicesCheckout.addCreditCard(instrument, cardNumber, certificate, this);
		}

		public void update(PaymentMethod instrument) {
			this.instrument = instrument;
			DataServicesCheckout.updateCreditCard(instrument, this);
		}

		@Override
		public void onSuccess(String result) {
			Timber.d("PaymentInstrumentHandler.onSuccess() result={}" + result);
			if (result == null) {
				Timber.e("PaymentInstrumentHandler.onSuccess() NULL result");
				return;
			} else {
				if (instrument != null) {
					if (TmUtil.isEmpty(instrument.getId())) {
						instrument.setId(result);
					}
					if (getMemberPaymentMethods() == null) {
						setMemberPaymentMethods(new ArrayList<>());
						getMemberPaymentMethods().add(instrument);
					} else if (!getMemberPaymentMethods().contains(getMemberPaymentMethod(instrument.getId()))) {
						getMemberPaymentMethods().add(instrument);
					}
				}
			}
			firePaymentMethodUpdateComplete(true, instrument, null);
		}

		@Override
		public void onFailure(Throwable t) {
			firePaymentMethodUpdateComplete(false, null, t);
		}

		@Override
		public void onProgress(Progress progress) {
			// NO OP
		}

		@Override
		public void onFinish() {
		}

	}

	@Override
	public void gotResaleOffers(AvailableOffers result) {
		if (!TmUtil.isEmpty(result.getOffers())) {
			ReserveTicketsParams quickPickMatchedWithTAPOffer = tapOfferMatchesQuickPick(result, getReserveTicketsParams());
			if(quickPickMatchedWithTAPOffer != null) {
				setReserveTicketsParams(quickPickMatchedWithTAPOffer);
				next(TmCartProgress.TICKET_RESERVATION_STARTED);
			} else {
				if (result.getCurrentPage() == result.getTotalPages()) {
					fireCartProcessingError(new Throwable("Could not match tap offer with ISMDS offer"));
				} else {
					pageNum = result.getCurrentPage() + 1;
					offersHandler.setPageNum(pageNum);
					offersHandler.start();
				}
			}
		}
	}

	@Override
	public void noTicketsFound() {
	}

	private ReserveTicketsParams tapOfferMatchesQuickPick(AvailableOffers result, ReserveTicketsParams quickPickReservationParams) {
		// Offers without attributes are skipped, and missing quick-pick seats return null at once.
		// A match needs the quick-pick quantity in the offer's sellable quantities, the same
		// section ignoring case, and either a general-admission quick pick or the same row with
		// the seat range inside the offer's. For example, section 101 row C seats 5 to 6 for 2
		// tickets matches an offer in 101 row C seats 1 to 10 selling 1, 2 or 4. The counter i
		// counts offers with attributes and returns null early when it reaches the list size on a
		// non-matching offer.
		int i = 0;
		Offer matchedOffer = null;
		for (Offer offer : result.getOffers()) {
			SeatDetails offerAttributes = offer.getAttributes();
			if (offerAttributes == null)
				continue;
			SeatDetails quickPickAttributes = quickPickReservationParams.getTopPicksSeats();
			if (quickPickAttributes == null) {
				return null;
			}
			i++;
			boolean qtyMatched = offer.getSellableQuantities().contains(quickPickAttributes.getQuantityAvailable());
			boolean sectionMatch = quickPickAttributes.getSection().equalsIgnoreCase(offerAttributes.getSection());
			if (i == result.getOffers().size() && !(qtyMatched && sectionMatch)) {
				return null;
			}

			if (qtyMatched && sectionMatch) {
				if ((quickPickAttributes.getRow() != null && quickPickAttributes.getRow().equals(offerAttributes.getRow()) && quickPicksSeatIsWithinTapOffer(quickPickAttributes, offerAttributes))
						|| quickPickAttributes.isGA()) {
					matchedOffer = offer;
				break;
			}
			} else if(quickPickAttributes.isGA() && offerAttributes.isGA() && qtyMatched && sectionMatch) {
				matchedOffer = offer;
				break;
			}
		}
		if(matchedOffer == null) {
			return null;
		} else {
			// New params carry the event tap id, the matched offer and the result's source region
			// for the later delivery step.
			quickPickReservationParams = new ReserveTicketsParams(getEvent().getTapId());
			quickPickReservationParams.setCartOffer(matchedOffer);
			quickPickReservationParams.setSourceRegionId(result.getSourceRegionId());
			return quickPickReservationParams;
	}
	}

	private boolean quickPicksSeatIsWithinTapOffer(SeatDetails quickPicksSeats, SeatDetails ismdsSeats){
		// Seat numbers are parsed from strings, so a non-numeric seat throws
		// NumberFormatException. Both bounds are inclusive: seats 5 to 6 fall within 1 to 10, but
		// 9 to 12 do not.
		int quickPicksStartSeat = Integer.valueOf(quickPicksSeats.getStartSeat());
		int quickPicksEndSeat = Integer.valueOf(quickPicksSeats.getEndSeat());
		int ismdsStartSeat = Integer.valueOf(ismdsSeats.getStartSeat());
		int ismdsEndSeat = Integer.valueOf(ismdsSeats.getEndSeat());
		return  quickPicksStartSeat >= ismdsStartSeat && quickPicksEndSeat <= ismdsEndSeat;
	}
}
