/*
 * Keeps the state of one checkout cart session (event, cart, order, delivery options, payment
 * methods, certificate, insurance and reservation parameters) and drives its remote steps. Each
 * step is a DataCallback inner handler that calls DataServicesCheckout and sends the result to one
 * of three places: the TmCartDataCallbackResultListener methods, the subclass's
 * next(TmCartProgress), or fire* methods that fan out to registered TmCartProgressListeners.
 * setCart starts a CountDownTimer over the hold time, which pushes m:ss strings to timer listeners
 * and records the minutes and seconds left. A local broadcast receiver watches cart activity
 * lifecycle actions; when the activity pauses without a new one starting, it schedules cancel()
 * after that remaining time. clear() ends a session: it disarms and unregisters the receiver,
 * drops progress listeners, stops the timer and nulls most state.
 */
package com.dranotix.mobile.android.library.checkout.cart;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.format.Time;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Progress;
import com.obrenor.app.checkout.CheckoutDataManager;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Captcha;
import com.obrenor.app.model.CaptchaV2;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.EventPartnerMarketing;
import com.obrenor.app.model.Insurance;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.obrenor.app.model.PurchasedTicket;
import com.obrenor.app.model.ReserveTicketsParams;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.resale.AvailableOffers;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.CheckoutPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.tracking.Tracker;
import com.dranotix.android.shared.tracking.TrackerParams;
import com.dranotix.android.shared.util.CountryCodeHelper;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.Checkout;
import com.dranotix.mobile.android.library.checkout.UpsellFactory;
import com.dranotix.mobile.android.library.checkout.dataservices.DataServicesCheckout;
import com.dranotix.mobile.android.library.checkout.gdpr.UserRestrictionUtil;
import com.dranotix.mobile.android.library.checkout.model.TmPurchaseOrder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * Handles the cart processing business logic: payment, delivery, captcha, timer
 * and listener management for a cart session.
 */
public abstract class AbstractCartManager implements TmCartDataCallbackResultListener 
{
	/**
	 * Reads the upsell resource flag and two app preferences. With no application context,
	 * hasUpsell, the always-require-CVV flag and the V2 captcha flag keep their false defaults.
	 * Java runs field initializers before this body, so the later "= false" initializers do not
	 * undo these setters. The lifecycle receiver is only created here; it sees no broadcasts until
	 * a subclass calls registerCartLifecycleReceiver.
	 */
	protected AbstractCartManager(@SharedParams.EventDisplayType String sourceEdp)
	{
		this.sourceEdp = sourceEdp;
		
		Context applicationContext = SharedToolkit.getApplicationContext();
		if (applicationContext != null)
		{
			this.hasUpsell = applicationContext.getResources().getBoolean(com.dranotix.mobile.android.library.checkout.R.bool.tm_show_cart_upsells);
			enabledCVVValidation(AppPreference.isCVVEnabled(applicationContext));
			setV2CaptchaIsDisabled(AppPreference.isDisableV2Captcha(applicationContext));
		}
		
		cartLifecycleReceiver = new CartLifecycleReceiver();
		eventPartnerMarketing = new EventPartnerMarketing();
	}

	/**
	 * Carries the EventDisplayType annotation, as do the constructor parameter and getter;
	 * setSourceEdp takes a plain String.
	 */
	@SharedParams.EventDisplayType
	private String sourceEdp;

	/**
	 * The full, unfiltered option list as received. selectedDelivery is kept separately and is not
	 * required to be one of these entries.
	 */
	private List<DeliveryOption> 		deliveryOptions;
	private DeliveryOption 				selectedDelivery;
	
	/**
	 * fetch all the delivery options set for this cart
	 * 
	 * @return List<DeliveryOption>
	 */
	public List<DeliveryOption> getDeliveryOptions() 
	{
		return deliveryOptions;
	}

	public void setDeliveryOptions(List<DeliveryOption> deliveryOptions) 
	{
		this.deliveryOptions = deliveryOptions;
	}

	/**
	 * Only the delivery options for the billing address country of the selected payment.
	 *  
	 * @return the filtered delivery options
	 */
	public List<DeliveryOption> getAvailableDeliveryOptions()
	{
		// only return the delivery options that match the billing address country code
		// of the currently selected method of payment:
		List<DeliveryOption> availableDelOptions = this.filterDeliveryOption(deliveryOptions);
		// The list is built fresh on each call. It is never null, and it is empty when no options
		// were stored.
		return availableDelOptions;
	}
	
	/**
	 * 
	 * @return DeliveryOption
	 */
	public DeliveryOption getSelectedDelivery() 
	{
		return selectedDelivery;
	}

	public void setSelectedDelivery(DeliveryOption selectedDelivery) 
	{
		this.selectedDelivery = selectedDelivery;
	}
	
	/**
	 * @param origlist
	 * @return List of delivery options (filtered down to the delivery options whose destination region matches the billing region)
	 */
	public List<DeliveryOption> filterDeliveryOption(List<DeliveryOption> origlist)
	{
		Timber.d("delivery filterDeliveryOption()  list={}" + origlist);
		// Always a new list, so callers never get null and the caller's list is not modified; null
		// input gives an empty list.
		List<DeliveryOption> filteredlist = new ArrayList<DeliveryOption>();	
		if(null==origlist)
		{
			return filteredlist;
		}
		// get the billing region of the currently selected payment option
		int bindex = getBillingDeliveryRegionCode();
		Timber.d("delivery filterDeliveryOption getBillingDeliveryRegionCode()=" + bindex);
		// Keeps options whose destination region equals the billing region exactly, in the
		// original order. For example, with region code 2, options with destinations 1, 2, 2 and 5
		// reduce to the two options with destination 2.
		for (DeliveryOption deliOpt : origlist)
		{
			Timber.d("delivery filterDeliveryOption deliOpt=" + deliOpt);
			if (deliOpt.getDestinationRegionId() == bindex)
			{
				filteredlist.add(deliOpt);
			}
		}
		Timber.d("delivery filterDeliveryOption filteredlist=" + filteredlist);
		return filteredlist;
	}
	
	/**
	 * The subclass override of this method should finish any initialization before cart processing begins.
	 */
	public abstract void startPurchase();

	/**
	 * Called by AbandonedCartRunnable when a paused cart's remaining hold time runs out without
	 * the activity resuming.
	 */
	public abstract void cancel();
	
	/**
	 * subclasses may override with concrete methods to provide different cart behavior.
	 *  
	 * @param progress
	 */
	protected abstract void next(TmCartProgress progress);

	
	/**
	 * Resets the receiver before unregistering it, so pending abandoned-cart runnables are
	 * disarmed and do nothing when their delay ends. The event, order, delivery option list,
	 * discrete id, timer listeners, CVV flag and source EDP are not touched here and survive into
	 * the next session.
	 */
	public synchronized void clear() 
	{
		Timber.d("AbstractCartManager.clear() unregistering cartLifecycleReceiver");
		cartLifecycleReceiver.reset();

		LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext()).unregisterReceiver(cartLifecycleReceiver);

		clearListeners();
		
		selectedPayment = null;
		paymentMethods = null;
		memberPaymentMethods = null;
		
		// Reset to false rather than reread from AppPreference. It stays false until
		// setV2CaptchaIsDisabled is called again.
		isDisableV2Captcha = false;
		
		certificate = null;
		
		selectedDelivery = null;
		
		if (cartTimer != null)
		{
			cartTimer.cancel();
			cartTimer = null;
		}
		
		cart = null;
		
		reserveTicketsParams = null;
		
		reserveTicketsParamsList = null;
		
		// turn off insurance data
		insuranceOffered = null;
		insuranceChosen = null;

		// The same EventPartnerMarketing object is kept and only emptied; setCart adds partners to
		// it again for the next cart.
		eventPartnerMarketing.removeAllEventPartners();
	} 

	public abstract void updateUpsells(List<UpsellCartItem> added,List<UpsellCartItem> removed);
	
	/**
	 * Drops only the payment selection; the selected delivery option and both payment lists stay
	 * as they are.
	 */
	public void clearSelectedPayment()
	{
		selectedPayment = null;
	}

	/**
	 * Stops the countdown without calling onFinish, so no expiry event is fired. min and sec keep
	 * the values from the last tick, which userAbandonedCart would still use as the remaining
	 * time.
	 */
	public void clearCartTimer()
	{
		if (cartTimer != null)
		{
			cartTimer.cancel();
			cartTimer = null;
		}
	}
	
	/**
	 * Selects the payment method and makes sure the selected delivery option is still available for it.
	 * 
	 * @return false if the delivery option had to be changed, true otherwise
	 */
	public boolean updateSelectedPayment(PaymentMethod paymentMethod)
	{
		// The payment must be set first, because getAvailableDeliveryOptions derives the billing
		// region from the selected payment's address. A false return always means
		// changeDeliveryMethod ran, which also calls next(GOT_DELIVERY_OPTIONS).
		Timber.d("updateSelectedPayment(" + paymentMethod + ")");
		setSelectedPayment(paymentMethod);

		List<DeliveryOption> optionsForSelectedPaymentMethod = getAvailableDeliveryOptions();
		if(!TmUtil.isEmpty(optionsForSelectedPaymentMethod))
		{
			if (getSelectedDelivery() != null)
			{
				// Matching is by id string; options with a null or empty id never match. For
				// example, with option ids A and B, a selected B returns true; a selected C
				// switches to A and returns false.
				boolean deliveryisnotinlist = true;
				for(DeliveryOption option : optionsForSelectedPaymentMethod )
				{
					String currentDeliveryOptionId = option.getId();
					String selectedDeliveryId = getSelectedDelivery().getId();
					if ( (!TmUtil.isEmpty(currentDeliveryOptionId)) && (currentDeliveryOptionId.equals(selectedDeliveryId)))
					{
						deliveryisnotinlist = false;
						break;
					}
				}
				if (deliveryisnotinlist == true)
				{
					// selected delivery is no longer available - default to first option
					changeDeliveryMethod(optionsForSelectedPaymentMethod.get(0));
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				//no delivery option selected - default to first
				changeDeliveryMethod(optionsForSelectedPaymentMethod.get(0));
				return false;
			}
		}
		else
		{
			// With no option for this region, the current delivery selection is left alone and the
			// method reports true.
			Timber.d("setSelectedPayment() there are no delivery options available for this payment method:" + paymentMethod);
		}
		return true;
	}

	/**
	 * @param delivery
	 */
	public void changeDeliveryMethod(DeliveryOption delivery)
	{
		// Only the local selection changes; next(GOT_DELIVERY_OPTIONS) hands control to the
		// subclass, which decides what remote call, if any, follows.
		setSelectedDelivery(delivery); 
		next(TmCartProgress.GOT_DELIVERY_OPTIONS);
	}
	
	/**
	 * Does nothing unless a payment with a non-empty id is selected, so the member list is only
	 * patched while a selection exists. If the incoming method has the selected id, it becomes the
	 * selection. Its id is then overwritten with oldPaymentId before it replaces the matching
	 * member entry, and because it is the same object, the selected payment's id changes too.
	 */
	public void updateMemberPaymentMethod(PaymentMethod paymentMethod, String oldPaymentId)
	{
		if(getSelectedPayment() != null && !TmUtil.isEmpty(getSelectedPayment().getId()))
		{
			// update selected card
			if(getSelectedPayment().getId().equals(paymentMethod.getId()))
			{
				updateSelectedPayment(paymentMethod);
			}
			
			// update member list
			List<PaymentMethod> memPayments = getMemberPaymentMethods();
			// The selection update above has already happened when this early return is taken.
			if (memPayments == null)
			{
				return;
			}
			for(int i=0; i< getMemberPaymentMethods().size(); i++)
			{
				if(getMemberPaymentMethods().get(i).getId().equals(paymentMethod.getId()))
				{
					paymentMethod.setId(oldPaymentId);
					getMemberPaymentMethods().set(i, paymentMethod );
					break;
				}
			}
		}
	}	
	
	/**
	 * Checks for a previously selected payment and if that is invalid, looks for a valid
	 * method and selects it.
	 * 
	 * @return boolean
	 */
	public boolean updateMemberDefaultBillingMethod()
	{
		// check valid payment
		PaymentMethod alreadySelectedPayment = getSelectedPayment();
		// A selection that passes validation without needing a validated CIN is kept as is; the
		// flow moves on via next(GOT_PAYMENT_OPTIONS) and the delivery selection is not rechecked.
		if (alreadySelectedPayment != null)
		{
			if( isPaymentValid(alreadySelectedPayment, false) )
			{
				next(TmCartProgress.GOT_PAYMENT_OPTIONS);
				return false;
			}
		}
		
		// check last card first
		PaymentMethod selectedPayment = null;
		// Candidates are tried in this order. First, the last billing id saved in
		// MemberPreference, which counts only if its CIN has been validated. Next, the first
		// member method with a validated CIN. Then the first member method that passes without
		// that requirement. If none qualifies, null is selected.
		String lastCard = MemberPreference.getLastBillingId(SharedToolkit.getApplicationContext());
		if (!TmUtil.isEmpty(lastCard))
		{
			selectedPayment = getMemberPaymentMethod(lastCard);
		}

		if ((selectedPayment == null) ||	(!isPaymentValid(selectedPayment, true)))
		{
			selectedPayment = getValidPaymentMethod(true);
		}

		if (selectedPayment == null)
		{
			selectedPayment = getValidPaymentMethod(false);
		}

		// May pass null. The selection is then cleared, and getBillingDeliveryRegionCode falls
		// back to the saved billing country or the member list for its region.
		boolean hasDeliveryOptions = updateSelectedPayment(selectedPayment);
		return hasDeliveryOptions;
	}
	
	/**
	 * Determines if a given payment method is valid based on the CVV flag, expiration date and payment type.
	 * 
	 * @param paymentMethod
	 * @param isCVVAllowed
	 * @return boolean
	 */
	public boolean isPaymentValid(PaymentMethod paymentMethod, boolean isCVVAllowed)
	{
		// check CVV 
		boolean cvv = false;
		// paymentMethod must be non-null. The checks run in order: validated CIN (only when
		// isCVVAllowed is true), expiry, then the type/issuer allow-list. For example, a card
		// whose CIN is not validated fails at once with true, but goes on to the expiry check with
		// false.
		PaymentCard paymentCard = paymentMethod.getPaymentCard();
		if (paymentCard != null && paymentCard.isCinValidated())
		{
			cvv = true;
		}
		
		if (!cvv && isCVVAllowed)
		{
			return false;
		}
		
		// is expired
		if (isPaymentExpired(paymentMethod))
		{
			return false;
		}
		
		if (!isPaymentTypeAllowedForTickets(paymentMethod))
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Provides a valid payment method from the list of existing member payment methods.
	 * 
	 * @return PaymentMethod
	 */
	public PaymentMethod getValidPaymentMethod(boolean isCVVAllowed)
	{
		Timber.d("findValidPayment");
		// Needs both the supported list and the member list to be non-empty. The result is the
		// first valid entry in member-list order, and addMemberPaymentMethod puts GOOGLE_WALLET
		// entries at the front, so those are tried first.
		if (TmUtil.isEmpty(getPaymentMethods()) || TmUtil.isEmpty(getMemberPaymentMethods()))
		{
			return null;
		}

		for (PaymentMethod paymentMethod : getMemberPaymentMethods())
		{
			if (isPaymentValid(paymentMethod, isCVVAllowed))
			{
				return paymentMethod;
			}
		}
		
		return null;
	}
	
	/**
	 * A new card is sent with the encryption certificate; an existing one is updated without it.
	 * Neither branch touches the local payment lists. The outcome reaches progress listeners
	 * through firePaymentMethodUpdateComplete.
	 */
	public void updatePaymentMethod(PaymentMethod paymentMethod, TAPCertificate certificate, boolean isNew)
	{
		if (isNew)
			getPaymentUpdateHandler().add(paymentMethod, certificate);
		else
			getPaymentUpdateHandler().update(paymentMethod);
	}

	public abstract boolean hasInsuranceOption();

	/**
	 * @param insuranceId
	 */
	public abstract void addInsurance(String insuranceId);

	public abstract void declineInsurance();

	/**
	 * Requires the selected payment to have a billing address. MemberPreference.getLastBillingId
	 * and getBillingCountryCode, read elsewhere in this class, come from the same preference
	 * class.
	 */
	public void savePaymentMethod()
	{
		if (hasSelectedPaymentMethod())
		{
			MemberPreference.setBillingInfo(SharedToolkit.getApplicationContext(), getSelectedPayment().getId(), getSelectedPayment().getAddress().getCountryId());
		}
	}
	
	/**
	 * Get the Billing address country id and convert it to Delivery country id.
	 * 
	 * @return int currently selected billing address region code
	 */
	public int getBillingDeliveryRegionCode()
	{
		// -1 means no country is known. The selected payment's address country takes precedence
		// over the saved preference. If the result is still -1, the first member payment's address
		// is tried, and after that the resource default. The result is then mapped by
		// CountryCodeHelper. For example, with no selection, a preference of -1 and a first member
		// card whose country is 7, the value 7 is what gets mapped.
		int countryId = MemberPreference.getBillingCountryCode(SharedToolkit.getApplicationContext());
		if(getSelectedPayment() != null)
		{
			Address bAddr = getSelectedPayment().getAddress();
			if(bAddr != null)
			{
				countryId = bAddr.getCountryId();
			}
		}
		List<PaymentMethod> memPayments = getMemberPaymentMethods();
		if(-1==countryId && !TmUtil.isEmpty(memPayments))
		{
			// no billing address yet, fall back to the first member payment method's address
			Address bAddr = memPayments.get(0).getAddress();
			if(bAddr != null)
			{
				countryId = bAddr.getCountryId();
			}
		}
		
		countryId = CountryCodeHelper.getDeliveryRegionCountryCode(-1==countryId ? SharedToolkit.getApplicationContext().getResources().getInteger(com.dranotix.mobile.android.library.checkout.R.integer.tm_default_selected_country) : countryId);
		// A mapped value of 3 is replaced by the default delivery code that CountryCodeHelper
		// supplies.
		if(3 == countryId)
		{
			countryId = CountryCodeHelper.getDefaultDeliveryCode(SharedToolkit.getApplicationContext());
		}
		return countryId;
	}
	
	public List<UpsellCartItem> getUpsells()
	{
		// Null without a cart. setUpsells is the only path shown here that creates a cart for
		// upsells.
		if (cart != null)
		{
			return cart.getUpsells();
		}
		return null;
	}
	
	public boolean hasUpsells()
	{
		// Depends on cart contents, unlike hasUpsell(), which reports the resource flag read in
		// the constructor.
		return getUpsells() != null && getUpsells().size() > 0;
	}
	
	public void setUpsells(List<UpsellCartItem> upsells)
	{
		Timber.i("CartManager.setUpsells() " + upsells);
		// A cart created here bypasses setCart, so no hold timer starts and no event partners are
		// added.
		if (cart == null)
		{
			cart = new Cart();
		}
		cart.setUpsells(UpsellFactory.filterUpsells(upsells));
	}
	
	/**
	 * Starts the cart hold countdown, notifying timer listeners every second.
	 * 
	 * @param seconds hold time in seconds
	 */
	protected void startTimer(int seconds)
	{
		// Cancelling the previous countdown keeps only one timer running, even when setCart is
		// called repeatedly.
		if (cartTimer != null)
		{
			cartTimer.cancel();
		}
		
		// The 1000L literal makes the multiplication long, so large second counts do not overflow
		// int before reaching the timer.
		cartTimer = new CountDownTimer(seconds * 1000L, 1000L)
		{
			@Override
			public void onTick(long millisUntilFinished)
			{
				// Stored so userAbandonedCart can compute the remaining delay. For example, 125500
				// ms left gives min 2 and sec 5 (5500 ms remainder / 1000), shown as "2:05".
				min = (int) (millisUntilFinished / 60000L);
				sec = (int) (millisUntilFinished % 60000L / 1000L);
				String readableTime = min + ":" + String.format("%02d", Integer.valueOf(sec));
				fireOnTick(readableTime);
			}

			@Override
			public void onFinish()
			{
				// Listeners are told of expiry before tracking runs. Tracking reads getEvent()
				// without a null check, so an event must be set whenever a tracker exists.
				fireOnTimerExpired();
				Tracker tracker = SharedToolkit.getTracker();
				if (tracker != null)
				{
					TrackerParams params = new TrackerParams();
					params.setEventParam(getEvent());
					params.setArtistParam(getEvent().getHeadlinerArtist());
					params.setVenueParam(getEvent().getVenue());
					params.setOrderParam(getOrder());
					params.setCartParam(getCart());
					params.setSelectedDeliveryOption(getSelectedDelivery());
					tracker.cartTimeLimitExceeded(params);
				}
			}
		};
		Timber.d("Cartmanger Setting timer to " + seconds);
		cartTimer.start();
	}
	
	/**
	 * Must run after the constructor has created the receiver; clear() unregisters it.
	 * CART_ACTIVITY_LOADING_GOOGLE_WALLET and CART_ACTIVITY_FINISHING are delivered but reach only
	 * the default branch of onReceive.
	 */
	protected void registerCartLifecycleReceiver()
	{
		Timber.d("AbstractCartManager.registerCartLifecycleReceiver()");
		IntentFilter filter = new IntentFilter();
		filter.addAction(TmCartActivityAction.CART_ACTIVITY_LOADING_GOOGLE_WALLET.toString());
		filter.addAction(TmCartActivityAction.CART_ACTIVITY_PAUSING.toString());
		filter.addAction(TmCartActivityAction.CART_ACTIVITY_FINISHING.toString());
		filter.addAction(TmCartActivityAction.CART_ACTIVITY_RESUMING.toString());
		filter.addAction(TmCartActivityAction.CART_ACTIVITY_RESUMED.toString());
		filter.addAction(TmCartActivityAction.CART_ACTIVITY_STARTING.toString());
		LocalBroadcastManager.getInstance(SharedToolkit.getApplicationContext()).registerReceiver(cartLifecycleReceiver, filter);
	}
	
	@SharedParams.EventDisplayType
	public String getSourceEdp()
	{
		return sourceEdp;
	}
	
	public void setSourceEdp(String sourceEdp)
	{
		this.sourceEdp = sourceEdp;
	}
	
	/**
	 * Schedules a cancel of the cart once the remaining hold time has passed.
	 */
	private void userAbandonedCart()
	{
		// new Handler() binds to the calling thread's Looper; onReceive is the only caller here.
		// Each call adds a runnable to the list whether or not it is posted, so RESUMING and
		// reset() can disarm all of them.
		Timber.d("AbstractCartManager.CartLifecycleReceiver.userAbandonedCart()");
		Handler handler = new Handler();
		AbandonedCartRunnable runnable = new AbandonedCartRunnable(this);
		if (abandonedCartRunnables == null)
		{
			abandonedCartRunnables = new ArrayList<AbandonedCartRunnable>();
		}
		abandonedCartRunnables.add(runnable);
		
		// For example, min 1 and sec 30 give a 90000 ms delay. With nothing left (0), the runnable
		// is listed but never posted, so no cancel is scheduled.
		int remainingMillis = min * 60 * 1000 + sec * 1000;
		if (remainingMillis > 0)
		{
			handler.postDelayed(runnable, remainingMillis);
		}
	}
	
	public Event getEvent()
	{
		return event;
	}
	
	public void setEvent(Event event)
	{
		this.event = event;
	}
	
	public void setDiscreteId(String discreteId)
	{
		this.discreteId = discreteId;
	}
	
	public String getDiscreteId()
	{
		return discreteId;
	}
	
	/**
	 * Drops only the event. clear() leaves the event in place, so this is the way to detach it.
	 */
	public void removeEvent()
	{
		event = null;
	}
	
	public boolean hasEvent()
	{
		return event != null;
	}
	
	/**
	 * Without an event, the order is silently dropped.
	 */
	public void addEventOrder(Order order)
	{
		if (getEvent() != null)
		{
			getEvent().addOrder(order);
		}
	}
	
	public Order getOrder()
	{
		return order;
	}
	
	public void clearOrder()
	{
		order = null;
	}
	
	public void setOrder(Order order)
	{
		this.order = order;
	}
	
	public PaymentMethod getSelectedPayment() 
	{
		return selectedPayment;
	}

	public void setSelectedPayment(PaymentMethod selectedPayment) 
	{
		this.selectedPayment = selectedPayment;
	}
	
	/**
	 * @return true if a selectedPayment is currently set (!= null)
	 */
	public boolean hasSelectedPaymentMethod()
	{
		// The selection can also become null through clearSelectedPayment, clear() or
		// updateSelectedPayment(null).
		return selectedPayment != null;
	}

	/**
	 * @return a List of PaymentMethods
	 */
	public List<PaymentMethod> getMemberPaymentMethods() 
	{
		return memberPaymentMethods;
	}

	/**
	 * The list is stored by reference; addMemberPaymentMethod and the delete and update methods
	 * modify it in place.
	 */
	public void setMemberPaymentMethods(List<PaymentMethod> memberPaymentMethods)
	{
		this.memberPaymentMethods = memberPaymentMethods;
	}
	
	/**
	 * Adds a new payment card to the stored memberPaymentMethods
	 * 
	 * @param paymentMethod {@link PaymentMethod}
	 */
	public synchronized void addMemberPaymentMethod(PaymentMethod paymentMethod)
	{
		// A null list is not created here, so adding before the member list arrives has no effect.
		if (getMemberPaymentMethods() == null)
		{
			return;
		}

		if (paymentMethod.getType() != null && paymentMethod.getType().equals(PaymentType.GOOGLE_WALLET))
		{
			// GOOGLE_WALLET goes to the front, so getValidPaymentMethod and the region fallback in
			// getBillingDeliveryRegionCode look at it first.
			getMemberPaymentMethods().add(0, paymentMethod);
		}
		else
		{
			getMemberPaymentMethods().add(paymentMethod);
		}
	}
	
	/**
	 * Deletes the payment method remotely.  A listener
	 * will get fired based on that result.
	 * 
	 * @param paymentMethod {@link PaymentMethod}
	 */
	public synchronized void deleteMemberPaymentMethod(PaymentMethod paymentMethod)
	{
		// Only the remote delete is started; the local member list keeps the card until
		// deleteMemberPaymentMethodFromCardList removes it. The result reaches listeners as
		// paymentMethodUpdateComplete.
		if(paymentMethod == null)
		{
			return;
		}
		new MemberPaymentDeleteHandler().start(paymentMethod);
	}
	
	public void deleteMemberPaymentMethodFromCardList(String id)
	{
		if(id == null || TmUtil.isEmpty(getMemberPaymentMethods()))
		{
			return;
		}

		// Removes only the first entry with this id; duplicates after it stay.
		Iterator<PaymentMethod> iter = getMemberPaymentMethods().iterator();
		while(iter.hasNext())
		{
			if(id.equals(iter.next().getId()))
			{
				iter.remove();
				break;
			}
		}
	}
	
	/**
	 * @param id
	 * @return PaymentMethod or null if not found
	 */
	public PaymentMethod getMemberPaymentMethod(String id) 
	{
		// Returns the first id match, or null for a null id or an empty or missing list.
		if(id == null || TmUtil.isEmpty(getMemberPaymentMethods()))
		{
			return null;
		}

		for(PaymentMethod paymentMethod : getMemberPaymentMethods())
		{
			if(id.equals(paymentMethod.getId()))
			{
				Timber.d("getMemberPaymentMethod paymentMethod={}" + null);
				return paymentMethod;
			}
		}
		
		return null;
	}

	public static boolean isPaymentExpired(PaymentMethod paymentMethod)
	{
		// A null method or a method with no card counts as expired. The GOOGLE_WALLET exemption is
		// only reached when a card is present.
		if (paymentMethod != null && paymentMethod.getPaymentCard() != null)
		{
			if (PaymentType.GOOGLE_WALLET.equals(paymentMethod.getType()))
			{
				return false;
			}
			
			int month = paymentMethod.getPaymentCard().getExpirationMonth();
			int year = paymentMethod.getPaymentCard().getExpirationYear();
			
			Time now = new Time();
			now.setToNow();
			int yearnow = now.year;
			// Time.month counts from 0, so 1 is added to compare against the card's month. The
			// card stays valid through its whole expiration month. For example, a card for month 5
			// of this year is expired once the current month is 6, but not during month 5.
			int monthnow = now.month+1;
			
			if (year < yearnow)
			{
				return true;
			}
			
			if (year == yearnow)
			{
				if (month < monthnow)
				{
					return true;
				}
			}

			return false;
		}
		return true;
	}
	
	/**
	 * @param paymentMethods
	 */
	public void setPaymentMethods(List<PaymentMethod> paymentMethods)
	{
		this.paymentMethods = paymentMethods;
	}

	/**
	 * @return a List of PaymentMethods
	 */
	public List<PaymentMethod> getPaymentMethods()
	{
		return paymentMethods;
	}

	/**
	 * @param paymentMethod
	 * @return boolean true if given paymentMethod is allowed at this moment for tickets.
	 */
	public boolean isPaymentTypeAllowedForTickets(PaymentMethod paymentMethod)
	{
		// An empty supported list rejects every method, GOOGLE_WALLET included. GOOGLE_WALLET
		// otherwise bypasses the issuer matching below.
		if (TmUtil.isEmpty(getPaymentMethods()))
		{
			return false;
		}
		
		if (paymentMethod.getType() != null)
		{
			if (paymentMethod.getType().equals(PaymentType.GOOGLE_WALLET))
			{
				return isGoogleWalletTypeAllowed();
			}
		}
		
		for(PaymentMethod pmSupported : getPaymentMethods())
		{
			// types are compared by reference
			if(pmSupported.getType() == paymentMethod.getType() || (pmSupported.getType() == null))
			{
				PaymentCard supportedCard = pmSupported.getPaymentCard();
				PaymentCard target = paymentMethod.getPaymentCard();
				if(supportedCard != null && target != null)
				{
					String issuer = supportedCard.getIssuer();
					String targetIssuer = target.getIssuer();
					if(issuer != null && targetIssuer != null && issuer.equals(targetIssuer))
					{
						return true;
					}
					else
					{
						String targetSubIssuer = target.getSubIssuer();
						if( (issuer != null) && (targetSubIssuer != null) && (issuer.equals(targetSubIssuer)))
						{
							return true;
						}
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * Read only by isCVVRequired, where true forces a CIN prompt whatever the card's validation
	 * state.
	 */
	public void enabledCVVValidation(boolean alwaysRequireCINForPayment)
	{
		this.alwaysRequireCINForPayment = alwaysRequireCINForPayment;
	}
	
	/**
	 * Stored only; isDisableV2Captcha() reports it. clear() sets it back to false.
	 */
	public void setV2CaptchaIsDisabled(boolean disableV2Captcha)
	{
		this.isDisableV2Captcha = disableV2Captcha;
	}
	
	/**
	 * A CIN is required if the user doesn't have a valid CIN for their payment card, or if the
	 * application requires one on all purchases. Returns false if Google Wallet payment method is being used.
	 * 
	 * @return boolean True if a CIN is required to move forward with purchase.
	 */
	public boolean isCVVRequired()
	{
		// The log line calls isPaymentMethodCVVValid before the GOOGLE_WALLET check, so a payment
		// must be selected before this is called.
		Timber.d("isCINRequired() alwaysRequireCINForPayment=" + alwaysRequireCINForPayment + " isPaymentCINValid()=" + isPaymentMethodCVVValid());
		
		if (isGoogleWalletTypeAllowed() &&
			getSelectedPayment() != null &&
			getSelectedPayment().getType() != null && 
			getSelectedPayment().getType().equals(PaymentType.GOOGLE_WALLET))
		{
			return false;
		}
		
		// For example, a validated card with the always-require flag off needs no CIN; the same
		// card with the flag on does.
		return (alwaysRequireCINForPayment || !isPaymentMethodCVVValid());
	}
	
	public boolean isDisableV2Captcha()
	{
		return isDisableV2Captcha;
	}
	
	public boolean isPaymentMethodCVVValid()
	{
		// No card means not validated. A selected payment is required.
		return (getSelectedPayment().getPaymentCard() != null ? getSelectedPayment().getPaymentCard().isCinValidated() : false);
	}
	
	/**
	 * Sets the TAPCertificate.
	 * 
	 * @see #getCertificate()
	 * @param certificate
	 */
	public void setCertificate(TAPCertificate certificate)
	{
		// clear() drops it. The same certificate is passed to add calls through
		// updatePaymentMethod.
		this.certificate = certificate;
	}

	/**
	 * @return TAPCertificate or null if not set
	 */
	public TAPCertificate getCertificate()
	{
		return certificate;
	}
	
	/**
	 * Adds a timer listener to be notified of cart timer ticks and expiration.
	 * 
	 * @param listener TmCartTimerListener object to inform of timer ticks
	 */
	public void addCartTimerListener(TmCartTimerListener listener)
	{
		// A CopyOnWriteArrayList lets a listener unregister during fireOnTick without
		// ConcurrentModificationException. Duplicates are not filtered, so a listener added twice
		// gets each tick twice.
		if (timerlisteners == null)
		{
			timerlisteners = new CopyOnWriteArrayList<TmCartTimerListener>();
		}
		
		timerlisteners.add(listener);
	}
	
	/**
	 * Removes the given listener (if that listener exists) from the CartTimerListeners list.
	 * 
	 * @param listener TmCartTimerListener  Timer listener to unregister from list of cart timer listeners
	 */
	public void removeCartTimerListener(TmCartTimerListener listener)
	{
		if (timerlisteners == null)
		{
			return;
		}

		timerlisteners.remove(listener);
	}
	
	/**
	 * Wipeout all existing timer listener references from the list.
	 */
	public void removeCartTimerListeners()
	{
		if(timerlisteners != null)
		{
			timerlisteners.clear();
		}
	}
	
	/**
	 * Propogates onTick events to all registered TmCartTimerListeners.
	 */
	public void fireOnTick(String readableTime)
	{
		// Iteration works on a snapshot, so listeners added during a tick first hear the next one.
		if (timerlisteners != null && !TmUtil.isEmpty(readableTime))
		{
			for (TmCartTimerListener listener : timerlisteners)
			{
				listener.onTick(readableTime);
			}
		}
	}
	
	/**
	 * Propogates onExpired event to the most recently added listener whose activity is not finishing.
	 */
	public void fireOnTimerExpired()
	{
		// Only one listener gets onExpired: the newest whose Activity is not finishing. Every
		// timer listener must be an Activity because of the cast. For example, with [A, B] where B
		// is finishing, A receives it; if all are finishing, none does.
		if (timerlisteners == null)
		{
			return;
		}
		
		// go in reverse order; the most recently added listener is most likely the only "active" activity:
		for (int i = timerlisteners.size() - 1; i >= 0; i--)
		{
			TmCartTimerListener listener = timerlisteners.get(i);
			
			if (!((Activity)listener).isFinishing())
			{
				listener.onExpired();
				break;
			}
		}
	}
	
	/**
	 * @return Returns the quantity of the current selected event order.
	 */
	public int getQuantity() 
	{
		// Returns 0 without a cart and, unlike getAvailableQuantity, does not create one.
		int qty = 0;
		if(cart != null)
		{
			qty = cart.getQuantity();
		}
		return qty;
	}

	public void setQuantity(int quantity) 
	{
		// Creating a cart here bypasses setCart, so no timer starts.
		if(cart == null)
		{
			cart =  new Cart();
		}
		
		cart.setQuantity(quantity);
	}

	/**
	 * @return Returns the available quantity of the current selected event order.
	 */
	public int getAvailableQuantity() 
	{
		// A getter with a side effect: with no cart it installs an empty Cart, which setCart
		// relies on when there was no previous cart.
		if(cart == null)
		{
			cart =  new Cart();
		}
		
		return cart.getAvailableQuantity();
	}

	public void setAvailableQuantity(int quantity) 
	{
		if(cart == null)
		{
			cart =  new Cart();
		}
		
		cart.setAvailableQuantity(quantity);
	}
	
	public Cart getCart() 
	{
		return cart;
	}
	
	/**
	 * 
	 * @param cart
	 */
	public void setCart(Cart cart) 
	{
		// A null cart clears the reference but leaves any running countdown alone.
		if (cart == null)
		{
			this.cart = null;
			return;
		}

		// start the clock whenever a cart has a hold time
		if(cart.getHoldTime() > 0)
		{
			// Each cart with a positive hold time restarts the countdown from its full hold time.
			startTimer(cart.getHoldTime());
		}
		
		// This runs before this.cart is replaced, so quantities come from the previous cart. For
		// example, an old quantity of 4 is copied into the new server cart; with no old cart the
		// quantity is 0.
		cart.setQuantity(getQuantity());
		
		cart.setAvailableQuantity(getAvailableQuantity());
		
		// Partners accumulate across carts until clear() empties them.
		eventPartnerMarketing.addEventPartners(cart.getEventPartners());
		
		this.cart = cart;
	}

	/**
	 * Replaces the current cart, carrying over upsells and mixed inventory data from the previous cart.
	 */
	public void updateCart(Cart cart)
	{
		// Upsells are read from the old cart before setCart replaces it. Mixed-inventory offers
		// and fees carry over only when the old cart was flagged as mixed. With no old cart, the
		// new cart is used as it is.
		if(this.cart != null)
		{
			// put upsells from old cart in new cart
			cart.setUpsells( getUpsells() );
			
			if (this.cart.isMixedInventory())
			{
				cart.setOffers(this.cart.getOffers());
				cart.setTotalFees(this.cart.getTotalFees());
				
				// flags this cart as a mixed inventory cart:
				cart.setMixedInventory(true);
			}
		}
		
		setCart(cart);
	}
	
	/**
	 * A configuration flag from resources, fixed at construction.
	 */
	public boolean hasUpsell()
	{
		return hasUpsell;
	}
	
	public Insurance getInsuranceOffered()
	{
		return insuranceOffered;
	}
	
	public void setInsuranceOffered(Insurance insuranceOffered)
	{
		// Holds the server's offer; clear() drops it together with insuranceChosen.
		this.insuranceOffered = insuranceOffered;
	}
				
	/**
	 * @param params
	 */
	public void setReserveTicketsParams(ReserveTicketsParams params)
	{
		if (params != null)
		{
			Timber.d("ReserveTicketsParams : setReserveTicketsParams() : ticket count : " + params.getTicketCount() + " : section : " + params.getSection());
		}
		// Null is allowed and clears the parameters; resale offers and resale payment currency
		// read them later.
		reserveTicketsParams = params;
	}
	
	public ReserveTicketsParams getReserveTicketsParams()
	{
		if (reserveTicketsParams != null)
		{
			Timber.d("ReserveTicketsParams : getReserveTicketsParams() : ticket count : " + reserveTicketsParams.getTicketCount() + " : section : " + reserveTicketsParams.getSection());
		}
		return reserveTicketsParams;
	}
	
	public void setReserveTicketsParamsList(List<ReserveTicketsParams> list)
	{
		// Stored by reference; clear() nulls it.
		reserveTicketsParamsList = list;
	}
	
	public List<ReserveTicketsParams> getReserveTicketsParamsList()
	{
		return reserveTicketsParamsList;
	}
	
	/**
	 * Describes which event the user purchased and the order date & number.
	 * 
	 * @return or null if such data not available
	 */
	public TmPurchaseOrder getPurchaseOrder()
	{
		// Null unless both an order and an event are present; a new object is built on each call.
		TmPurchaseOrder purchaseOrder = null;
		
		Order order = getOrder();
		Event event = getEvent();
		if(order != null && event != null)
		{
			long date = order.getDate();
			String orderNumber = order.getId();
			String userId = order.getUserId();
			String tapId = event.getTapId();
			String eventName = event.getTitle();

			purchaseOrder = new TmPurchaseOrder();
			purchaseOrder.setDate(date);
			purchaseOrder.setEventTapId(tapId);
			purchaseOrder.setEventName(eventName);
			purchaseOrder.setOrderNumber(orderNumber);
			purchaseOrder.setUserId(userId);
		}
		
		return purchaseOrder;
	}
	
	/**
	 * Affects progress listeners only; timer listeners need removeCartTimerListeners.
	 */
	public void clearListeners()
	{
		if (listeners != null)
		{
			listeners.clear();
		}
	}
	
	/**
	 * @param isCartTransferTransaction
	 */
	public void setCartTransferTransaction(boolean isCartTransferTransaction) 
	{
		// Passed to the non-resale delivery options, delivery selection and payment options
		// requests.
		this.isCartTransferTransaction = isCartTransferTransaction;
	}

	/**
	 *	Requests the certificate used to encrypt the user's credit card.
	 */
	public class CertificateHandler implements DataCallback<TAPCertificate> 
	{
		/**
		 * Used for both a null result and a failure, so the service's own throwable is not passed
		 * on.
		 */
		private String errorText = "Unable to get certificate for credit card encryption.";
		
		public void start()
		{
			Timber.i("TmCartDataCallbackManager.CertificateHandler start()");
			DataServicesCheckout.getCertificate(this);
		}
		
		@Override
		public void onSuccess(TAPCertificate result)
		{
			Timber.i("TmCartDataCallbackManager.CertificateHandler onSuccess()");
			// A non-null certificate goes to gotCertificate; progress listeners hear nothing on
			// that path.
			if(result != null)
			{
				gotCertificate(result);
			}
			else
			{
				fireCartProcessingError(new IllegalStateException(errorText));
			}
		}
		
		@Override
		public void onFailure(Throwable throwable)
		{
			fireCartProcessingError(new IllegalStateException(errorText));
		}

		@Override
		public void onProgress(Progress progress)
		{
		}

		@Override
		public void onFinish()
		{
		}
	}
	
	/**
	 *	Requests the member's stored payment methods.
	 */
	public class MemberBillingHandler implements DataCallback<List<PaymentMethod>> 
	{
		/**
		 * Set by start, so start must run before the service calls back.
		 */
		TmCartDataCallbackResultListener cartCallback;
		
		public void start(TmCartDataCallbackResultListener callback)
		{
			cartCallback = callback;
			Timber.d("MemberBillingHandler.start()");
			DataServicesCheckout.getMemberPaymentOptions(this);
		}
		
		@Override
		public void onFailure(Throwable throwable)
		{
			Timber.d(getClass().getSimpleName() + ".onFailure()");
			// User-restriction errors get their own listener event; all other failures are generic
			// processing errors.
			if (UserRestrictionUtil.canHandleUserRestrictionError(throwable))
			{
				fireUserRestricted(throwable);
			}
			else
			{
				fireCartProcessingError(throwable);
			}
		}

		@Override
		public void onProgress(Progress progress)
		{
			Timber.d(getClass().getSimpleName() + ".onProgress()");
		}

		@Override
		public void onSuccess(List<PaymentMethod> methods)
		{
			Timber.d(getClass().getSimpleName() + " MemberBillingHandler.onSuccess()-GOT_MEMBER_BILLING_INFO");
			// The list, even if null or empty, goes straight to gotMemberBillingInfo.
			cartCallback.gotMemberBillingInfo(methods);
		}

		@Override
		public void onFinish()
		{
		}
	}
	
	public class DeliveryOptionHandler implements DataCallback<List<DeliveryOption>>
	{
		/**
		 * Chosen in start and used again in the callbacks, so one handler instance serves one
		 * request type.
		 */
		private boolean isResale = false;
		
		public void start(boolean isResale, String sourceRegionId)
		{
			this.isResale = isResale;
			if (isResale)
			{
				Timber.d("cartorder AbstractCartManager.DeliveryOptionHandler.start() for resale with sourceRegionId: {}" + sourceRegionId);
				// Both branches read event.getTapId(), so an event must be set before start.
				DataServicesCheckout.getResaleDeliveryOptions(MemberPreference.getMember(SharedToolkit.getApplicationContext()), sourceRegionId, this, event.getTapId());
			}
			else
			{
				Timber.d("AbstractCartManager.DeliveryOptionHandler.start()");
				DataServicesCheckout.getDeliveryOptions(isCartTransferTransaction, event.getTapId(), this);
			}
		}

		@Override
		public void onSuccess(List<DeliveryOption> results)
		{
			if (isResale)
			{
				Timber.d("AbstractCartManager.DeliveryOptionHandler.onSuccess()  resale result={}" + results);
				// In the resale flow the options are stored here and next(GOT_DELIVERY_OPTIONS)
				// continues. In the non-resale flow gotDeliveryOptions receives them instead.
				if(null==results || 0==results.size())
				{
					fireNoDeliveryOptionsFound();
				}
				else
				{
					setDeliveryOptions(results);
					next(TmCartProgress.GOT_DELIVERY_OPTIONS);
				}
			}
			else
			{
				Timber.d("AbstractCartManager.DeliveryOptionHandler.onSuccess()  result=" + results);
				if (results != null && results.size() != 0)
				{
					gotDeliveryOptions(results);
				}
				else
				{
					// The result callback hears noTicketsFound, and listeners hear noTicketsFound
					// through fireNoDeliveryOptionsFound.
					noTicketsFound();
					fireNoDeliveryOptionsFound();
				}
			}
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			if (isResale)
			{
				Timber.d("onFailure() throwable={}" + throwable);
				fireCartProcessingError(throwable);
			}
			else
			{
				Timber.d("TmCartDataCallbackManager.onFailure() throwable=" + throwable);
				// The throwable is only logged; listeners see the same event as an empty result.
				fireNoDeliveryOptionsFound();
			}
		}

		@Override
		public void onProgress(Progress progress)
		{
			Timber.d(getClass().getSimpleName() + ".onProgress()");
		}

		@Override
		public void onFinish()
		{
		}
	}

	public class DeliverySelectionHandler implements DataCallback<Cart>
	{
		private boolean isResale = false;
		
		/**
		 * In the resale case deliveryId is ignored and the selected delivery's id is sent, so a
		 * selection must exist first.
		 */
		public void start(boolean isResale, String deliveryId)
		{
			this.isResale = isResale;
			if (isResale)
			{
				Timber.d("AbstractCartManager.DeliverySelectionHandler.start() resale");
				DataServicesCheckout.addResaleDeliveryMethod(MemberPreference.getMember(SharedToolkit.getApplicationContext()), getSelectedDelivery().getId(), this);
			}
			else
			{
				Timber.d("AbstractCartManager.DeliverySelectionHandler.start()");
				DataServicesCheckout.setDeliveryOption(deliveryId, isCartTransferTransaction, this);
			}
		}

		@Override
		public void onSuccess(Cart results)
		{
			if (isResale)
			{
				// updateCart may restart the hold timer if the returned cart has a hold time.
				updateCart(results);
				Timber.d("AbstractCartManager.DeliverySelectionHandler.onSuccess() resale");
				next(TmCartProgress.DELIVERY_OPTION_SELECTED);
			}
			else
			{
				Timber.d("AbstractCartManager.DeliverySelectionHandler.onSuccess()");
				// The returned cart goes to selectedDeliveryOption without updateCart.
				selectedDeliveryOption(results);
			}
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			Timber.d("TmCartDataCallbackManager.DeliverySelectionHandler.onFailure() throwable={}" + throwable);
			fireCartProcessingError(throwable);
		}

		@Override
		public void onProgress(Progress progress)
		{
			Timber.d(getClass().getSimpleName() + ".onProgress()");
		}

		@Override
		public void onFinish()
		{
		} 
	}
	
	public class PaymentOptionHandler implements DataCallback<List<PaymentMethod>>
	{
		public void start(TmCartDataCallbackResultListener callback)
		{
			Timber.d("TmCartDataCallbackManager.PaymentOptionHandler.start()");
			// Only the transfer flag is sent; results go to gotPaymentMethodOptions.
			DataServicesCheckout.getPaymentOptions(isCartTransferTransaction, this);
		}

		@Override
		public void onSuccess(List<PaymentMethod> results)
		{
			Timber.d("TmCartDataCallbackManager.PaymentOptionHandler.onSuccess(), result=" + results);
			gotPaymentMethodOptions(results);
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			Timber.d(getClass().getSimpleName() + ".onFailure()");
			fireCartProcessingError(throwable);
		}

		@Override
		public void onProgress(Progress progress)
		{
			Timber.d(getClass().getSimpleName() + ".onProgress()");
		}

		@Override
		public void onFinish()
		{
			Timber.d(getClass().getSimpleName() + ".onFinish()");
		}
	}
	
	public class PaymentSelectionHandler implements DataCallback<Cart> 
	{
		private boolean isResale = false;
		
		/**
		 * For resale, the paymentMethod, certificate and needsCertificate arguments are ignored.
		 * The selected payment id is sent with a currency from the reserve parameters' cart offer,
		 * and an empty currency becomes "USD". The resale branch needs a selected payment, a cart
		 * and reserve parameters with a cart offer.
		 */
		public void start(PaymentMethod paymentMethod, TAPCertificate certificate, double creditLimit, boolean needsCertificate, boolean isResale)
		{
			this.isResale = isResale;
			if (isResale)
			{
				Timber.d("Setting resale payment instrument: {}  for cart total: {}" +  getSelectedPayment().getId() + " " + getCart().getGrandTotal());
				Member member = MemberPreference.getMember(SharedToolkit.getApplicationContext());
				String cartCurrency = getReserveTicketsParams().getCartOffer().getTotalOffer().getCurrency();
				if(TmUtil.isEmpty(cartCurrency))
				{
					cartCurrency =  "USD";
				}
				
				DataServicesCheckout.addResalePaymentMethod(member, getSelectedPayment().getId(), creditLimit, cartCurrency, this);
			}
			else
			{
				DataServicesCheckout.setPaymentOption(MemberPreference.getMember(SharedToolkit.getApplicationContext()), paymentMethod, certificate, creditLimit, needsCertificate, this);
			}
		}

		private void mockOtlFailure()
		{
			DataOperationException dex = new DataOperationException( 20259, "OTLJeff", true);		
			onFailure(dex);
		}

		@Override
		public void onSuccess(Cart result)
		{
			// The returned cart is not stored on either branch.
			if (isResale)
			{
				Timber.d("---AbstractCartManager.PaymentSelectionHandler.onSuccess() resale");
				next(TmCartProgress.PAYMENT_OPTION_SELECTED);
			}
			else
			{
				Timber.d("AbstractCartManager.PaymentSelectionHandler.onSuccess()");
				selectedPaymentMethod();
			}
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			if (isResale)
			{
				Timber.d("----AbstractCartManager.PaymentSelectionHandler.onFailure() resale");
				// In the resale flow, DataOperationException failures are processing errors;
				// anything else, including null, is reported as a payment rejection.
				if ( (throwable != null) && (throwable instanceof DataOperationException))
				{
					fireCartProcessingError(throwable);
				}
				else
				{
					firePaymentRejected(throwable);
				}
			}
			else
			{
				Timber.d("AbstractCartManager.PaymentSelectionHandler.onFailure()");
				// In the non-resale flow, user-restriction errors are singled out and every other
				// failure is a payment rejection.
				if (UserRestrictionUtil.canHandleUserRestrictionError(throwable))
				{
					fireUserRestricted(throwable);
				}
				else
				{
					firePaymentRejected(throwable);
				}
			}
		}

		@Override
		public void onProgress(Progress progress)
		{
			Timber.d("AbstractCartManager.PaymentSelectionHandler.onProgress()");
		}

		@Override
		public void onFinish()
		{
			Timber.d("AbstractCartManager.PaymentSelectionHandler.onFinish()");
		}
	}

	public class CaptchaV1Handler implements DataCallback<Captcha>
	{
		public void start()
		{
			DataServicesCheckout.getCaptcha(this);
		}

		@Override
		public void onSuccess(Captcha captcha)
		{
			Timber.d(getClass().getSimpleName() + ".onSuccess()");
			// Listeners hear either displayCaptcha or captchaNotRequired; a failure becomes a
			// processing error.
			if(captcha.isCaptchaRequired())
			{
				fireDisplayCaptcha(captcha);
			}
			else
			{
				Timber.d("TmCartDataCallbackManager onSuccess() captcha not required");
				fireCaptchaNotRequired();
			}
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			Timber.d(getClass().getSimpleName() + ".onFailure()");
			fireCartProcessingError(throwable);
		}

		@Override
		public void onProgress(Progress progress)
		{
			Timber.d(getClass().getSimpleName() + ".onProgress()");
		}

		@Override
		public void onFinish()
		{
		}
	}
		
	public class VerifyCaptchaV1Handler implements DataCallback<String>
	{
		public void start(Captcha captcha)
		{
			Timber.i("TmCartDataCallbackManager.VerifyCaptchaHandler start");
			DataServicesCheckout.verifyCaptcha(captcha, this);
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			Timber.d("onFailure throwable=" + throwable);
			// Failure is reported through captchaVerified(false, ...) rather than as a processing
			// error.
			fireCaptchaVerified(false, throwable);
		}

		@Override
		public void onSuccess(String result)
		{
			Timber.d("serviceToken onSuccess");
			// A missing data manager drops the token, yet listeners are still told verification
			// succeeded.
			CheckoutDataManager dm = Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager();
			if( dm != null)
			{
				// hand the service token to the data manager
				dm.captchaVerified(result);
			}
			fireCaptchaVerified(true, null);
		}

		@Override
		public void onProgress(Progress progress)
		{
		}

		@Override
		public void onFinish()
		{
		}
	}
	
	public class CaptchaV2Handler implements DataCallback<CaptchaV2>
	{
		public void start(String secToken)
		{
			DataServicesCheckout.getCaptchaV2NeedsServiceToken(secToken,this);
		}

		@Override
		public void onSuccess(CaptchaV2 captcha)
		{
			Timber.d(getClass().getSimpleName() + ".onSuccess()");
			if(captcha.isCaptchaRequired())
			{
				// Version 1 falls back to the V1 captcha fetch on a fresh handler, which ends in
				// displayCaptcha or captchaNotRequired; any other version shows the V2 captcha.
				// For example, version 2 gives displayCaptchaV2.
				int versionFromCaptcha = captcha.getRequiredCaptchaVersionFromTap();
				
				switch (versionFromCaptcha)
				{
				case 1:
				{
					getCaptchaHandlerV1().start();
					break;
				}
				
				default:
				{
					fireDisplayCaptchaV2(captcha);
				}
				}
			}
			else
			{
				Timber.d("TmCartDataCallbackManager onSuccess() captcha not required");
				fireCaptchaNotRequired();
			}
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			Timber.d(getClass().getSimpleName() + ".onFailure()");
			fireCartProcessingError(throwable);
		}

		@Override
		public void onProgress(Progress progress)
		{}

		@Override
		public void onFinish()
		{
			Timber.d("CaptchaV2Handler - onFinish");
		}
	}
		
	public class VerifyCaptchaV2Handler implements DataCallback<String>
	{
		public void start(CaptchaV2 captchaV2)
		{
			Timber.i("VerifyV2CaptchaResponseHandler.VerifyCaptchaHandler start");
			DataServicesCheckout.verifyCaptchaV2(captchaV2, this);
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			Timber.d("VerifyV2CaptchaResponseHandler - onFailure throwable=" + throwable);
			fireCaptchaVerified(false, throwable);
		}

		@Override
		public void onSuccess(String result)
		{
			Timber.d("VerifyV2CaptchaResponseHandler - serviceToken onSuccess");
			// Same token handoff as the V1 verifier; success is announced even when no data
			// manager exists.
			CheckoutDataManager dm = Checkout.getInstance(SharedToolkit.getApplicationContext()).getDataManager();
			if( dm != null)
			{
				// hand the service token to the data manager
				dm.captchaVerified(result);
			}
			fireCaptchaVerified(true, null);
		}

		@Override
		public void onProgress(Progress progress)
		{
		}

		@Override
		public void onFinish()
		{
		}
	}
	
	////////////////////////////////
	// RESALE
	////////////////////////////////
	public class GetOffersHandler implements DataCallback<AvailableOffers>
	{
		/**
		 * Cancelling only makes the callbacks ignore later results; the request itself keeps
		 * running.
		 */
		private boolean getOffersRequestCanceled;
		/**
		 * Call setPageNum before start for pages after the first.
		 */
		private int pageNum = 1;
		
		public void start()
		{
			Timber.d("TmCartManager,GetOffersHandler start()");
			// Reads the field directly, so reserve parameters and an event must be set before
			// start.
			Timber.d("ReserveTicketsParams in GetOffersHandler : getReserveTicketsParams() : ticket count : " +reserveTicketsParams.getTicketCount() + " : section : " + reserveTicketsParams.getSection());
			DataServicesCheckout.getAvailableOffers(getEvent().getTapId(), getReserveTicketsParams(), this, pageNum);
		}
		
		public void cancel()
		{
			getOffersRequestCanceled = true;
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			if (getOffersRequestCanceled)
			{
				return;
			}
			// Any failure, and a null result below, becomes a new IllegalStateException with no
			// message; the original throwable is not forwarded.
			fireCartProcessingError(new IllegalStateException());
		}

		@Override
		public void onProgress(Progress progress)
		{
		}

		@Override
		public void onSuccess(AvailableOffers result)
		{
			if (getOffersRequestCanceled)
			{
				return;
			}
			if (result != null) 
			{
				// The base gotResaleOffers does nothing, so subclasses must override it for offers
				// to have any effect.
				gotResaleOffers(result);
			} 
			else
			{
				fireCartProcessingError(new IllegalStateException());
			}
		}
		
		public void setPageNum(int pageNum)
		{
			this.pageNum = pageNum;
		}

		@Override
		public void onFinish()
		{
		}
	}

	/**
	 * Each getter returns a new handler, so per-request fields such as isResale or the cancel flag
	 * never leak between requests. Keep the returned instance if it may need cancel().
	 */
	public CaptchaV1Handler getCaptchaHandlerV1()
	{
		return new CaptchaV1Handler();
	}
	
	public VerifyCaptchaV1Handler getVerifyCaptchaV1Handler()
	{
		return new VerifyCaptchaV1Handler();
	}
	
	public CaptchaV2Handler getCaptchaHandlerV2()
	{
		return new CaptchaV2Handler();
	}
	
	public VerifyCaptchaV2Handler getVerifyCaptchaV2Handler()
	{
		return new VerifyCaptchaV2Handler();
	}
	
	public GetOffersHandler getOffersHandler()
	{
		return new GetOffersHandler();
	}
	
	public CertificateHandler getCertHandler()
	{
		return new CertificateHandler();
	}
	
	public MemberBillingHandler getMemberBillingHandler()
	{
		return new MemberBillingHandler();
	}
	
	public DeliveryOptionHandler getDeliveryOptionHandler()
	{
		return new DeliveryOptionHandler();
	}
	
	public DeliverySelectionHandler getDeliverySelectionHandler()
	{
		return new DeliverySelectionHandler();
	}

	public PaymentOptionHandler getPaymentOptionHandler()
	{
		return new PaymentOptionHandler();
	}
	
	public PaymentSelectionHandler getSelectPaymentHandler()
	{
		return new PaymentSelectionHandler();
	}
	
	public PaymentUpdateHandler getPaymentUpdateHandler()
	{
		return new PaymentUpdateHandler();
	}
	
	public class PaymentUpdateHandler implements DataCallback<PaymentMethod>
	{
		public void add(PaymentMethod paymentMethod, TAPCertificate certificate)
		{
			// Both add and update report only through firePaymentMethodUpdateComplete; local lists
			// are not changed.
			DataServicesCheckout.addPaymentMethod(paymentMethod, certificate, this);
		}
		
		public void update(PaymentMethod paymentMethod)
		{
			DataServicesCheckout.updatePaymentMethod(paymentMethod, this);
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			firePaymentMethodUpdateComplete(false, null, throwable);
		}

		@Override
		public void onProgress(Progress progress)
		{
		}

		@Override
		public void onSuccess(PaymentMethod result)
		{
			// On success the server's PaymentMethod is passed to listeners.
			firePaymentMethodUpdateComplete(true, result, null);
		}
		
		@Override
		public void onFinish()
		{
		}
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// LISTENERS
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * @param paymentMethod {@link PaymentMethod}
	 * @param certificate {@link TAPCertificate}
	 */
	public abstract void updatePaymentInstrument(PaymentMethod paymentMethod, String cin, TAPCertificate certificate, boolean isUpdate);

	/**
	 * Duplicates are skipped by contains(). The CopyOnWriteArrayList lets a listener remove itself
	 * from inside a fire call without breaking the loop.
	 */
	public void addCartProgressListener(TmCartProgressListener listener)
	{
		if (listeners == null)
		{
			listeners = new CopyOnWriteArrayList<TmCartProgressListener>();
		}
		
		Timber.i("TmCartDataCallbackManager.addCartProgressListener = {}, already added={}" + listener.getClass() + " " + listeners.contains(listener));
		if(!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	public void removeCartProgressListener(TmCartProgressListener listener)
	{
		if (listeners == null)
		{
			return;
		}

		Timber.i("TmCartDataCallbackManager.removeCartProgressListener = {}" + listener.getClass());
		listeners.remove(listener);
	}
	
	public void fireDisplayCaptcha(Captcha captcha)
	{
		// Every fire method returns early while no listener has ever been added.
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.displayCaptcha(captcha);
		}
	}

	public void fireDisplayCaptchaV2(CaptchaV2 captcha)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.displayCaptchaV2(captcha);
		}
	}
	
	public void fireCaptchaNotRequired()
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.captchaNotRequired();
		}
	}
	
	public void fireCartProcessingError(Throwable throwable)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.onCartProcessingError(throwable);
		}
	}
	
	public void fireOrderRemediation(Throwable throwable)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.orderRemediation(throwable);
		}
	}
	
	public void firePaymentMethodUpdateComplete(boolean result, PaymentMethod paymentMethod, Throwable error)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.paymentMethodUpdateComplete(result, paymentMethod, error);
		}
	}
	
	public void fireBadPromotionCode(Throwable error)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.badPromotionCode(error);
		}
	}
	
	/**
	 * Delivered as onCartProcessingError, so listeners cannot tell this case from other processing
	 * errors.
	 */
	public void fireSelectedSeatNotAvailable(Throwable error)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.onCartProcessingError(error);
		}
	}
	
	public void fireUpsellsUpdated()
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.upsellsUpdated();
		}
	}
	
	/**
	 * The base implementation does nothing, so GetOffersHandler results are lost unless a subclass
	 * overrides this.
	 */
	@Override
	public void gotResaleOffers(AvailableOffers offers)
	{  
		
	}
	
	public void fireDisplayInsurance(Insurance insurance)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.displayInsurance(insurance);
		}
	}
	
	public void fireCaptchaVerified(boolean success, Throwable throwable)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.captchaVerified(success, throwable);
		}
	}
	
	public void firePollingEvent()
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.polling();
		}
	}
	
	public void firePaymentRejected(Throwable throwable)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.paymentRejected(throwable);
		}
	}
	
	
	public void firePaymentDeleted(Throwable throwable)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.paymentRemoved(throwable);
		}
	}
	/**
	 * Every listener sees the progress value first. After PURCHASE_COMPLETED the list is emptied,
	 * so later events reach no one until listeners are added again.
	 */
	public void fireProgressEvent(TmCartProgress progress)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.setProgress(progress);
		}
		
		if(TmCartProgress.PURCHASE_COMPLETED == progress)
		{
			listeners.clear();
		}
	}
	
	public void fireNoTicketsFound()
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.noTicketsFound();
		}
	}
	
	/**
	 * Listeners only see noTicketsFound; there is no separate no-delivery event.
	 */
	public void fireNoDeliveryOptionsFound()
	{
		Timber.d("fireNoDeliveryOptionsFound");
		fireNoTicketsFound();
	}

	/***
	 * broadcast message to listeners that the the price has decreased.
	 * 
	 * @param oldPrice
	 * @param newPrice
	 * @param regionISO, e.g. "USD"
	 */
	public void firePriceDecreaseWarning(double oldPrice, double newPrice, String regionISO)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			// The last argument tells increase (true) from decrease (false); both warnings use the
			// same listener method.
			listen.priceChanged(oldPrice, newPrice, regionISO, false);
		}
	}
	
	/***
	 * broadcast message to listeners that the the price has increased.
	 * 
	 * @param oldPrice
	 * @param newPrice
	 * @param regionISO, e.g. "USD"
	 */
	public void firePriceIncreaseWarning(double oldPrice, double newPrice, String regionISO)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.priceChanged(oldPrice, newPrice, regionISO, true);
		}
	}
	
	public void fireUserRestricted(Throwable throwable)
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.userRestricted(throwable);
		}
	}

	public void fireUnauthorizedAccess()
	{
		if (listeners == null)
		{
			return;
		}

		for (TmCartProgressListener listen : listeners)
		{
			listen.unauthorizedAccess();
		}
	}
	
	// insert cvv code into the selected payment card
	public void setCin(String cin)
	{
		// Needs a selected payment. A missing card is created empty so the CIN has an object to
		// live on.
		Timber.i("AbstractCartManager,setting CIN");
		if(getSelectedPayment().getPaymentCard() == null)
		{
			PaymentCard paycard = new PaymentCard();
			getSelectedPayment().setPaymentCard(paycard);
		}
		getSelectedPayment().getPaymentCard().setCin(cin);
	}
	
	/**
	 * Same as clearListeners; timer listeners are not removed.
	 */
	public void removeCartProgressListeners()
	{
		clearListeners();
	}

	public void verifyCaptcha(Captcha captcha)
	{
		Timber.d("AbstractCartManager,verifyCaptcha, captcha=" + captcha);
		// A new verifier per call; the outcome reaches listeners as captchaVerified.
		getVerifyCaptchaV1Handler().start(captcha);
	}

	public void verifyCaptchaV2(CaptchaV2 captchaV2)
	{
		Timber.d("AbstractCartManager,verifyCaptcha, captcha=" + captchaV2);
		getVerifyCaptchaV2Handler().start(captchaV2);
	}
	
	/**
	 * The id must be non-null, and the handler only sends the request while a payment is selected.
	 * Otherwise nothing happens and no listener is notified.
	 */
	public synchronized void deleteCartPaymentMethod(String id)
	{
		if (id == null)
		{
			return;
		}
		new DeleteCartPaymentMethodHandler().start(id);
	}
	
	/**
	 * Looks only at the first purchased ticket and is case-sensitive, so a description containing
	 * "Platinum" does not match.
	 */
	private boolean ticketIsPlatinum(Order order)
	{
		return order.getPurchasedTickets() != null && order.getPurchasedTickets().get(0) != null
				&& order.getPurchasedTickets().get(0).getTicketTypeDescription().contains("platinum");
	}
	
	/**
	 * Counts distinct ticket type ids; a null id counts as one distinct value. For example, ids 1,
	 * 1, 2 give true and 1, 1 give false; a null ticket list gives false.
	 */
	boolean hasMoreThanOneTicketType(Order order)
	{
		Set<Object> ticketTypeIds = new HashSet<>();
		if (order.getPurchasedTickets() == null)
		{
			return false;
		}
		for (PurchasedTicket ticket : order.getPurchasedTickets())
		{
			ticketTypeIds.add(ticket.getTicketTypeId());
		}
		return ticketTypeIds.size() > 1;
	}
	
	/**
	 * Returns true unconditionally, so GOOGLE_WALLET payments always pass the type check and never
	 * need a CIN while selected.
	 */
	private boolean isGoogleWalletTypeAllowed()
	{
		return true;
	}
	  
	public class MemberPaymentDeleteHandler implements DataCallback<Boolean>
	{
		public void start(PaymentMethod paymentMethod)
		{
			DataServicesCheckout.deleteMemberPaymentMethod(paymentMethod, this);
		}

		/**
		 * The Boolean status is not inspected; any successful callback is reported as a completed
		 * update.
		 */
		@Override
		public void onSuccess(Boolean status)
		{
			// notify the payment listener that the card was deleted:
			firePaymentMethodUpdateComplete(true, null, null);
		}

		@Override
		public void onFailure(Throwable t)
		{
			// just notify the listener that the remote deletion failed:
			firePaymentMethodUpdateComplete(false, null, t);
		}

		@Override
		public void onProgress(Progress progress)
		{
		}

		@Override
		public void onFinish()
		{
		}
	}

	public class DeleteCartPaymentMethodHandler implements DataCallback<Boolean>
	{
		
		/**
		 * Set only by the one-argument constructor and passed to firePaymentDeleted on success. It
		 * stays null with the no-argument constructor.
		 */
		private Throwable t;

		public DeleteCartPaymentMethodHandler()
		{	
		}
		
		public DeleteCartPaymentMethodHandler(Throwable t)
		{
			this.t = t;
		}
		
		/**
		 * 
		 * @param id
		 */
		public void start(String id)
		{
			if (hasSelectedPaymentMethod())
			{
				DataServicesCheckout.deleteCartPaymentMethod(id, this);
			}
		}

		@Override
		public void onFailure(Throwable throwable)
		{
			fireCartProcessingError(throwable);
		}

		@Override
		public void onProgress(Progress progress)
		{
		}

		@Override
		public void onSuccess(Boolean obj)
		{
			firePaymentDeleted(t);
		}
		
		@Override
		public void onFinish()
		{
		}
	} 
	
	/**
	* <br /> We use this handler to handle the response when we delete a card or cancel a card <br />
	* */
	public class CreditCardCancelHandler implements DataCallback {

		/**
		 * Chooses between the member-delete service and the credit card cancel service; both
		 * report through firePaymentMethodUpdateComplete.
		 */
		private final boolean disableV2Wallet;

		public CreditCardCancelHandler(boolean disableV2Wallet) {
			this.disableV2Wallet = disableV2Wallet;
		}

		@Override
		public void onProgress(Progress progress) {
		}

		public void start(PaymentMethod paymentMethod) {
			if (disableV2Wallet) {
				DataServicesCheckout.deleteMemberPaymentMethod(paymentMethod, this);
			} else {
				DataServicesCheckout.cancelCreditCard(paymentMethod, this);
			}
		}

		@Override
		public void onSuccess(Object obj) {
			firePaymentMethodUpdateComplete(true, null, null);
		}

		@Override
		public void onFailure(Throwable throwable) {
			firePaymentMethodUpdateComplete(false, null, throwable);
		}

		@Override
		public void onFinish() {

		}
	}
  
	/**
	* <br /> Listens for broadcasts from the cart activity about its lifecycle. <br />
	* */
	private class CartLifecycleReceiver extends BroadcastReceiver
	{
		/**
		 * Set by STARTING and cleared by RESUMED or reset(); while it is true, a PAUSING broadcast
		 * does not schedule a cancel. For example, when screen A opens screen B the sequence is
		 * STARTING (true), A PAUSING (ignored), B RESUMED (false). Leaving the app while this flag
		 * is false makes PAUSING schedule the cancel.
		 */
		private boolean newActivityStarting = false;
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			
			String action = intent.getAction();
			Timber.d("AbstractCartManager.CartLifecycleReceiver onReceive() START action=" + action + ", newActivityStarting=" + newActivityStarting);
						
			if (TmUtil.isEmpty(action))
			{
				return;
			}
			// The action string must be the name of a TmCartActivityAction constant for valueOf to
			// map it.
			TmCartActivityAction receivedAction = TmCartActivityAction.valueOf(action);
			if (receivedAction == null)
			{
				return;
			}

			switch (receivedAction)
			{
			case CART_ACTIVITY_PAUSING:
			{
				if (!newActivityStarting)
				{
					userAbandonedCart();
				}
				break;
			}
			
			case CART_ACTIVITY_RESUMING:
			{
				// Disarms every pending runnable; the posted runnables stay queued but return
				// without cancelling when they run.
				setCartAbandoned(false);
				
				Timber.d("AbstractCartManager.CartLifecycleReceiver onReceive() CART_ACTIVITY_RESUMING  userAbandonedCart=" + CheckoutPreference.getUserAbandonedCart(SharedToolkit.getApplicationContext()));
				
				// Clears the abandoned flag that AbandonedCartRunnable sets after it cancels.
				CheckoutPreference.setUserAbandonedCart(SharedToolkit.getApplicationContext(), false);
				
				break;
			}
			
			case CART_ACTIVITY_RESUMED:
			{
				newActivityStarting = false;
				break;
			}
			
			case CART_ACTIVITY_STARTING:
			{
				// a new cart activity is starting; its pause must not count as abandoning the cart
				newActivityStarting = true;
				break;
			}

			default:
			{
				break;
			}
			}
			Timber.d("AbstractCartManager.CartLifecycleReceiver onReceive() END action=" + action + ", newActivityStarting=" + newActivityStarting);
		}
		
		/**
		 * Called by clear() so no pending runnable cancels a cart after the session ends.
		 */
		private void reset()
		{
			newActivityStarting = false;
			setCartAbandoned(false);
		}
		
		// there is one runnable object per abandoned cart; update all of them
		private void setCartAbandoned(boolean abandoned)
		{
			// Runnables are never removed from the list, so this also disarms ones whose delay has
			// already passed.
			if (abandonedCartRunnables == null)
			{
				return;
			}
			for (AbandonedCartRunnable runme : abandonedCartRunnables)
			{
				runme.setCartAbandoned(abandoned);
			}
		}
	}
	
	/**
	 * Replaced through setCart and updateCart, or created empty by the quantity and upsell
	 * setters; clear() nulls it.
	 */
	private Cart cart;
	/**
	 * lasts for duration of a cart processing session.
	 */
	private CopyOnWriteArrayList<TmCartProgressListener>	listeners;
	/**
	 * paymentMethods is the allow-list of payment types and issuers for this purchase, checked by
	 * isPaymentTypeAllowedForTickets. memberPaymentMethods below holds the member's stored cards.
	 */
	private List<PaymentMethod> 		paymentMethods;
	private List<PaymentMethod> 		memberPaymentMethods;
	private PaymentMethod				selectedPayment;
	private boolean						isDisableV2Captcha = false;
	private boolean hasUpsell = false;
	
	private TAPCertificate 				certificate;	
	
	/**
	 * Running countdown of the cart hold time.
	 */	
	private CountDownTimer		cartTimer;
	
	/**
	 * Minutes and seconds left on the cart timer as of the last tick.
	 */
	private int min;
	private int sec;
	
	/**
	 * Always holds a CopyOnWriteArrayList once created, so fireOnTimerExpired can index it safely
	 * while listeners change.
	 */
	private List<TmCartTimerListener> timerlisteners;
	
	private Event event = null;
	private String discreteId = null;
	private Order order = null;
	
	/**
	 * Set from AppPreference in the constructor and read by isCVVRequired.
	 */
	private boolean alwaysRequireCINForPayment = false;
	
	private boolean isCartTransferTransaction = false;
	
	/**
	 * Holds insurance information returned from the server.
	 */
	protected Insurance insuranceOffered = null;

	/**
	 * The insurance offer chosen by the user.
	 */
	protected String insuranceChosen = null;
	
	protected CartLifecycleReceiver cartLifecycleReceiver;
	
	/**
	 * Pending abandoned-cart runnables, so they can be disarmed.
	 */
	private List<AbandonedCartRunnable> abandonedCartRunnables;

	/**
	 * Read by GetOffersHandler.start and by the resale branch of PaymentSelectionHandler for the
	 * cart currency.
	 */
	private ReserveTicketsParams reserveTicketsParams = null;
	private List<ReserveTicketsParams> reserveTicketsParamsList = null;
	
	/**
	 * Created once in the constructor and never replaced; setCart adds partners and clear()
	 * empties it.
	 */
	private EventPartnerMarketing eventPartnerMarketing;
	
	public EventPartnerMarketing getEventPartnerMarketing()
	{
		return eventPartnerMarketing;
	}

	/**
	 * Cancels the cart when run, unless it has been marked as not abandoned.
	 */
	private static class AbandonedCartRunnable implements Runnable
	{
		/**
		 * Starts true, so a posted runnable cancels the cart unless RESUMING or reset() turns this
		 * off before the delay ends.
		 */
		private boolean cartAbandoned = true;
		
		/**
		 * A weak reference, so the posted handler message does not keep the manager alive.
		 */
		private final WeakReference<AbstractCartManager> abstractCartManager;
		
		public AbandonedCartRunnable(AbstractCartManager cat)
		{
			abstractCartManager = new WeakReference<AbstractCartManager>(cat);
		}
		
		@Override
		public void run()
		{
			if (!cartAbandoned)
			{
				return;
			}

			// Weak Reference - now this can be null, so it needs a runtime check
			AbstractCartManager cartmanagerinstance = abstractCartManager.get();
			if (cartmanagerinstance != null)
			{
				// If the manager was already collected, cancel is skipped, but the abandoned flag
				// below is still written.
				cartmanagerinstance.cancel();
			}			
			CheckoutPreference.setUserAbandonedCart(SharedToolkit.getApplicationContext(), true);
		}
		
		public void setCartAbandoned(boolean abandoned)
		{
			cartAbandoned = abandoned;
		}
	}
}
