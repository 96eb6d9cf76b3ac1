/*
 * Builds a Cart from an org.json response object: parse reads the nested cart and the
 * eventPartners array, and parseCartJsonObject walks the cart's totals, items and payments in that
 * order. Totals become Fee entries in a shared totalFees list, ticket items go through
 * parseTicketItem into CartOffer objects, upsell items go through parseUpsellItem, and processing
 * items add a fee. The offer, upsell and fee lists are passed into the helpers and appended in
 * place, so item order in the JSON decides list order. A malformed item or payment is printed and
 * skipped rather than failing the whole parse.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Area;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.Totals;
import com.obrenor.app.model.UpsellCartItem;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.app.model.resale.Payment;
import com.obrenor.app.model.resale.SeatDetails;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CartParser extends DefaultJSONParser<Cart> {
	private static Logger logger = LoggerFactory.getLogger(CartParser.class);

	@Override
	public Cart parse(JSONObject loginObject) throws ParseException {
		logger.debug("Cart parse ");
		// optJSONObject yields null when cart is missing; parseCartJsonObject then still returns a
		// Cart, holding only an empty fee list.
		JSONObject jsonObjectCart = loginObject.optJSONObject("cart");
		Cart cart = parseCartJsonObject(jsonObjectCart);
		// A missing eventPartners array gives an empty list rather than null.
		JSONArray jsonArrayEventPartners = loginObject.optJSONArray("eventPartners");
		cart.setEventPartners(parseEventPartnersJsonArray(cart,jsonArrayEventPartners));
		return cart;
	}

	/**
	 * @param jsonObjectCart
	 * @throws ParseException
	 */
	public static Cart parseCartJsonObject(JSONObject jsonObjectCart) throws ParseException {
		// A null argument is allowed and yields a Cart whose only populated field is an empty fee
		// list.
		Cart cart = new Cart();
		logger.debug("jsonObjectCart  "+jsonObjectCart);
		ArrayList<Fee> totalFees =new ArrayList<Fee>();
		// The list is attached before it is filled, so every fee added below, including those
		// added inside parseTicketItem, shows up on the cart without a later set call.
		cart.setTotalFees(totalFees);
		if(jsonObjectCart!=null){
			int holdTime = jsonObjectCart.optInt("hold_time",0);
			cart.setHoldTime(holdTime);
			JSONObject totals = jsonObjectCart.optJSONObject("totals");
			if(totals!=null){
				
				// Each totals key that is present becomes one Fee, in the fixed order delivery,
				// grand, unpaid, tax, fee, merchandise, upsell; absent keys add nothing, and a
				// present key with a non-numeric value gets amount 0.0. For example totals {grand:
				// 50, tax: 4} adds TOTAL_CHARGES 50.0 then TAX 4.0. Currency is left unset here
				// and is filled in later by parseTicketItem.
				if(totals.has("delivery")){
					Fee deliveryCost = new Fee(FeeType.DELIVERY);
					deliveryCost.setAmount(totals.optDouble("delivery",0.0));
					totalFees.add(deliveryCost);
				}

				if(totals.has("grand")){
					Fee deliveryCost = new Fee(FeeType.TOTAL_CHARGES);
					deliveryCost.setAmount(totals.optDouble("grand",0.0));
					totalFees.add(deliveryCost);
				}

				if(totals.has("unpaid")){
					Fee deliveryCost = new Fee(FeeType.BALANCE_DUE);
					deliveryCost.setAmount(totals.optDouble("unpaid",0.0));
					totalFees.add(deliveryCost);
				}
				
				if(totals.has("tax")){
					Fee deliveryCost = new Fee(FeeType.TAX);
					deliveryCost.setAmount(totals.optDouble("tax",0.0));
					totalFees.add(deliveryCost);
				}
				if(totals.has("fee")){
					Fee deliveryCost = new Fee(FeeType.FEES);
					deliveryCost.setAmount(totals.optDouble("fee",0.0));
					totalFees.add(deliveryCost);
				}
				if(totals.has("merchandise")){
					Fee deliveryCost = new Fee(FeeType.MERCHANDISE);
					deliveryCost.setAmount(totals.optDouble("merchandise",0.0));
					totalFees.add(deliveryCost);
				}
				if(totals.has("upsell")){
					Fee deliveryCost = new Fee(FeeType.UPSELL);
					deliveryCost.setAmount(totals.optDouble("upsell",0.0));
					totalFees.add(deliveryCost);
				}
			}
			
			final JSONArray jsonArrayItem = jsonObjectCart.optJSONArray("items");
			logger.debug("jsonArrayItem  "+jsonArrayItem);
			if(jsonArrayItem!=null) {
				for(int j=0;j<jsonArrayItem.length();j++) {
					try {
						final JSONObject jsonObject = jsonArrayItem.getJSONObject(j);

						if(jsonObject!=null) {
							final String offerId = jsonObject.optString("id", "");
							final String eventId = jsonObject.optString("event_id", "");
							final String type = jsonObject.optString("type", "");
							// Sticky flag: once any item has is_national_vip true it stays true,
							// and later items cannot clear it.
							if(!cart.containsVipTicket()){
								cart.setContainsVipTicket(jsonObject.optBoolean("is_national_vip"));
							}
							logger.debug("type "+type);
							if(type.equals("ticket")) {
								// Passes the cart's current offers so each ticket item appends to
								// the same list; the first call gets null and creates the list.
								List<CartOffer> offers = parseTicketItem(jsonObject, cart.getOffers(), totalFees);
								// voided items return null and must not drop the offers parsed so far
								if(offers!=null){
									cart.setOffers(offers);
								}
							} else if(type.equals("processing") ){
								// A processing item contributes one PROCESSING_FEE with its own
								// grand total and currency; because it goes into totalFees, a
								// later ticket item's currency stamping overwrites that currency.
								JSONObject jsonObjectTotal = jsonObject.optJSONObject("totals");
								if( jsonObjectTotal!=null){
									Fee processingFee = new Fee(FeeType.PROCESSING_FEE);
									processingFee.setAmount(jsonObjectTotal.optDouble("grand", 0.0));
									processingFee.setCurrency(jsonObjectTotal.optString("currency_code", ""));
									totalFees.add(processingFee);
								}
							}else if( type.equals("delivery_options")) {
								// delivery options are not taken from the cart items
							}else if( type.equals("upsell")) {
								// Like tickets, upsells accumulate into the cart's existing list.
								List<UpsellCartItem> upsell = parseUpsellItem(jsonObject, cart.getUpsells());
								if(upsell!=null){
									cart.setUpsells(upsell);
								}
							}
						}
					} catch (JSONException e) {
						// A malformed item, or a JSONException thrown inside a helper, skips just
						// that item; items already parsed are kept.
						e.printStackTrace();
					}
				}
			}
			
			final JSONArray jsonArrayPayments = jsonObjectCart.optJSONArray("payments");
			logger.debug("jsonArrayPayments  "+jsonArrayPayments);
			if(jsonArrayPayments!=null) {
				for(int k=0;k<jsonArrayPayments.length();k++) {
					try {
						final JSONObject payment = jsonArrayPayments.getJSONObject(k);

						if(payment!=null){
							String providerId = payment.optString("providerId", "");
							String type = payment.optString("type", "");
							String cardName = "";
							// A missing payment id defaults to 1.
							int paymentId = payment.optInt("id", 1);
							double amount = payment.optDouble("amount", 0.0);
							// getJSONObject throws when a payment has no card object, so the catch
							// below drops that payment; otherwise the card number is stored as the
							// voucher id.
							JSONObject card = payment.getJSONObject("card");
							if(card!=null){
								cardName = card.optString("number", "");
							}
							Payment paymentCart=new Payment();
							paymentCart.setAmount(amount);
							paymentCart.setVoucherId(cardName);
							paymentCart.setPaymentId(paymentId);
							paymentCart.setType(type);
							paymentCart.setProviderId(providerId);

							// The card number is also the first argument here; payments whose card
							// has no number all pass an empty string.
							cart.addPayments(cardName, paymentCart);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cart;
	}

	/**
	 * @param jsonArrayEventPartners
	 * @return 
	 */
	public static List<String> parseEventPartnersJsonArray(Cart cart, JSONArray jsonArrayEventPartners) {
		// Copies each array entry as a string; an entry that getString rejects is logged and left
		// out, so the result can be shorter than the array.
		List<String> eventPartners;
		if (jsonArrayEventPartners != null) {
			final int len = jsonArrayEventPartners.length();
			eventPartners = new ArrayList<String>(len);
			for (int i = 0; i < len; i++) {
				try {
					eventPartners.add(jsonArrayEventPartners.getString(i));
				} catch (JSONException e) {
					logger.error(e.getMessage());
				}
			}
		} else {
			eventPartners = new ArrayList<String>(0);
		}
		return eventPartners;
	}

	/**
	 * @param jsonObject
	 * @param cartOffers
	 * @param totalFees
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static List<CartOffer> parseTicketItem(final JSONObject jsonObject,List<CartOffer> cartOffers,ArrayList<Fee> totalFees) throws JSONException,
	ParseException {

		// Turns one ticket item into CartOffer entries, one per element of its tickets array,
		// appended to cartOffers (or to a new list when it is null) and returned. Voided items
		// return null, which the caller treats as no change. Missing totals, or tickets or charges
		// that are not objects, throw JSONException to the caller.
		logger.debug("parseTicketItem");
		final Boolean isVoided=jsonObject.optBoolean("voided");
		if(isVoided)
			return null;

		final List<CartOffer> offers = cartOffers==null ? new ArrayList<CartOffer>() : cartOffers;
		// One SeatDetails and one area list are built per item and shared by every offer created
		// from it, so changing one offer's seats or areas changes its siblings.
		SeatDetails seatDetails=new SeatDetails();
		final String section = jsonObject.optString("section", "");
		seatDetails.setSection(section);
		final boolean ga = jsonObject.optBoolean("is_ga", false);
		seatDetails.setGA(ga);
		final String startSeat = jsonObject.optString("start_seat_number", "");
		seatDetails.setStartSeat(startSeat);
		final String endSeat = jsonObject.optString("end_seat_number", "");
		seatDetails.setEndSeat(endSeat);
		final String row = jsonObject.optString("row", "");
		seatDetails.setRow(row);

		final String offerId = jsonObject.optString("id", "");
		final String eventId = jsonObject.optString("event_id", "");
		final int noOfSeats=jsonObject.optInt("num_seats", 0);

		List<Area> areaDetailsList=new ArrayList<Area>();
		final JSONArray areasArray = jsonObject.optJSONArray("areas");
		if(areasArray!=null){
			for (int k = 0; k < areasArray.length(); k++) {
				final JSONObject areaObject = areasArray.getJSONObject(k);
				final String id = areaObject.optString("id", "");
				final String description = areaObject.optString("description", "");
				Area areaDetails=new Area();
				areaDetails.setId(id);
				areaDetails.setDescription(description);
				areaDetailsList.add(areaDetails);
			}
		}

		// The totals currency_code, defaulting to empty, replaces this value and is stamped onto
		// every fee already in totalFees, so the last ticket item parsed sets the currency of all
		// cart-level fees added before it.
		String currencyCode="USD";
		final JSONObject totalsObj = jsonObject.getJSONObject("totals");
		if (totalsObj != null) {
			currencyCode = totalsObj.optString("currency_code", "");
			setCurrencyCodeForFees(currencyCode,totalFees);
		}
		
		final JSONArray jsonArrayTickets = jsonObject.optJSONArray("tickets");
		if(jsonArrayTickets!=null) {
			for(int tick=0;tick<jsonArrayTickets.length();tick++) {

				final JSONObject ticketJson = jsonArrayTickets.getJSONObject(tick);

				final CartOffer offerModel = new CartOffer();
				// The item-level id and num_seats are set first and then replaced by the ticket's
				// own id and quantity; a ticket missing them ends with an empty id or 0, not the
				// item values.
				offerModel.setAttributes(seatDetails);
				offerModel.setOfferId(offerId);
				offerModel.setExternalEventId(eventId);
				offerModel.setQuantity(noOfSeats);
				
				final String ticketOfferId = ticketJson.optString("id", "");
				offerModel.setOfferId(ticketOfferId);
				final String description = ticketJson.optString("description", "");
				offerModel.setDescription(description);
				final int quantity = ticketJson.optInt("quantity", 0);
				offerModel.setQuantity(quantity);
				offerModel.setAreaDeatils(areaDetailsList);
				
				offers.add(offerModel);
				logger.debug("Offer "+offerModel.getOfferId());

				final JSONArray jsonArrayCharge = ticketJson.optJSONArray("charges");
				if(jsonArrayCharge!=null) {
					List<Fee> feeModels=new ArrayList<Fee>();
					offerModel.setFees(feeModels);
					// ticketFee sums the tax of every charge in this ticket into one TAX fee,
					// appended after the per-charge fees. Example: charges with tax 1.5 and 2.0
					// give two charge fees carrying those taxes plus one TAX fee of 3.5.
					Fee ticketFee=null;
					for(int k=0;k<jsonArrayCharge.length();k++) {
						final JSONObject chargeJson = jsonArrayCharge.getJSONObject(k);
						final String type = chargeJson.optString("type", "");
						final FeeType fType=FeeType.getValueOf(type);
						final double price = chargeJson.optDouble("price", 0.0);
						// A charge without a tax key records tax 0.0 and does not create or grow
						// the TAX fee.
						double taxAmount=0.0;
						final boolean hasTax = chargeJson.has("tax");
						if(hasTax){
							if(ticketFee==null){
								ticketFee=new Fee(FeeType.TAX);
								ticketFee.setAmount(chargeJson.getDouble("tax"));
							}else{
								ticketFee.setAmount(ticketFee.getAmount()+chargeJson.getDouble("tax"));
							}
							ticketFee.setCurrency(currencyCode);
							taxAmount=chargeJson.getDouble("tax");
						}

						Fee fees=new Fee();
						fees.setType(fType);
						fees.setAmount(price);
						fees.setCurrency(currencyCode);
						fees.setTax(taxAmount);
						feeModels.add(fees);
					}
					if(ticketFee!=null){
						feeModels.add(ticketFee);
					}
				}
			}
		}
		return offers;
	}

	/**
	 * @param currencyCode
	 * @param totalFees 
	 */
	private static void setCurrencyCodeForFees(String currencyCode, List<Fee> totalFees) {
		// Overwrites the currency of every fee in the list, including fees that already had one;
		// an empty list changes nothing.
		if(!TmUtil.isEmpty(totalFees)) {
			for(Fee fee : totalFees) {
				fee.setCurrency(currencyCode);
			}
		}
	}

	/**
	 * @param jsonObject
	 * @param deliveryOptions2
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static List<DeliveryOption> parseDeliveryItem(final JSONObject jsonObject, List<DeliveryOption> deliveryOptions2) throws JSONException,
	ParseException {

		// Appends one DeliveryOption built from a delivery item to the given list, or to a new
		// list when it is null, and returns that list. Totals and description are optional:
		// without totals the option keeps a fresh Totals with nothing set, and numeric fields
		// missing from totals default to 0. Each delivery_options element becomes an
		// ETicketDeliveryMethod; an element that is not an object throws JSONException.
		List<DeliveryOption> deliveryOptions;
		if(deliveryOptions2!=null) {
			deliveryOptions = deliveryOptions2;
		} else {
			deliveryOptions = new ArrayList<DeliveryOption>();
		}

		DeliveryOption deliveryOption=new DeliveryOption();
		// The option is added before its fields are set; the list holds the same object, so the
		// later setters still show through.
		deliveryOptions.add(deliveryOption);

		final String id = jsonObject.optString("id", "");
		final String carrier = jsonObject.optString("carrier", "");
		final String serviceLevel = jsonObject.optString("service_level", "");

		Totals totals=new Totals();
		deliveryOption.setCarrier(carrier);
		deliveryOption.setId(id);
		deliveryOption.setServiceLevel(serviceLevel);
		deliveryOption.setTotals(totals);
		final JSONObject totalJson = jsonObject.optJSONObject("totals");
		if(totalJson!=null) {
			final String currencyCode = totalJson.optString("currency_code", "");
			final double taxes = totalJson.optDouble("tax", 0);
			final double fee = totalJson.optDouble("fee", 0);
			final double grandTotal = totalJson.optDouble("grand", 0);
			final double merchandisePrice = totalJson.optDouble("merchandise", 0);
			totals.setFees(fee);
			totals.setGrandTotal(grandTotal);
			totals.setMerchandise(merchandisePrice);
			totals.setTaxes(taxes);
			totals.setCurrencyCode(currencyCode);
		}
		final JSONObject descriptionObj = jsonObject.optJSONObject("description");
		if(descriptionObj!=null) {
			final String shortDesc = descriptionObj.optString("short", "");
			final String longDesc = descriptionObj.optString("long", "");
			// The short text becomes the title and the long text the description.
			deliveryOption.setDescription(longDesc);
			deliveryOption.setTitle(shortDesc);
		}
		final JSONArray deliveryOptionsJson = jsonObject.optJSONArray("delivery_options");
		if(deliveryOptionsJson!=null) {
			final ArrayList<ETicketDeliveryMethod> serviceLevels = new ArrayList<ETicketDeliveryMethod>();
			deliveryOption.setDeliveryOptionServiceLevels(serviceLevels);
			for(int i=0;i<deliveryOptionsJson.length();i++) {
				final ETicketDeliveryMethod eTicketDeliveryMethod = new ETicketDeliveryMethod() ;
				final JSONObject deliveryMethod = deliveryOptionsJson.getJSONObject(i);
				final String deliveryOptionType = deliveryMethod.optString("service_level", "");
				eTicketDeliveryMethod.setServiceLevel(deliveryOptionType);
				serviceLevels.add(eTicketDeliveryMethod);
				final JSONObject deliveryDescObj = deliveryMethod.optJSONObject("description");
				if(deliveryDescObj!=null) {
					final String longDesc = deliveryDescObj.optString("long", "");
					eTicketDeliveryMethod.setLongDescription(longDesc);
					final String shortDesc = deliveryDescObj.optString("short", "");
					eTicketDeliveryMethod.setShortDescription(shortDesc);
				}
			}
		}

		return deliveryOptions;
	}




	/**
	 * @param jsonObject
	 * @param upsellCartItems
	 * @return
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static List<UpsellCartItem> parseUpsellItem(final JSONObject jsonObject, List<UpsellCartItem> upsellCartItems) throws JSONException,
	ParseException {

		// Appends one UpsellCartItem per call to the given list, or to a new list when it is null,
		// and returns it; upsell_type is mapped through TicketType.valueOfRaw, and description and
		// totals are optional.
		List<UpsellCartItem> upsellModelList;
		if(upsellCartItems==null) {
			upsellModelList = new ArrayList<UpsellCartItem>();
		} else {
			upsellModelList = upsellCartItems;
		}
		final UpsellCartItem upsellCartItem = new UpsellCartItem();
		upsellModelList.add(upsellCartItem);

		final String id = jsonObject.optString("id", "");
		upsellCartItem.setId(id);
		final String upsellType = jsonObject.optString("upsell_type", "");
		upsellCartItem.setType(TicketType.valueOfRaw(upsellType));
		final int quantity = jsonObject.optInt("quantity", 0);
		upsellCartItem.setQuantity(quantity);

		JSONObject descObj = jsonObject.optJSONObject("description");
		if(descObj!=null) {
			final String upsell = descObj.optString("upsell", "");
			final String detail = descObj.optString("long", "");
			final String summary = descObj.optString("short", "");
			// Within description, the upsell key is the title, short the summary and long the
			// detail.
			upsellCartItem.setTitle(upsell);
			upsellCartItem.setSummary(summary);
			upsellCartItem.setDetail(detail);
		}
		final JSONObject priceJson = jsonObject.optJSONObject("totals");
		if(priceJson!=null) {
			final Price price = new Price();
			upsellCartItem.setPrice(price);
			final String currencyCode = priceJson.optString("currency_code", "");
			price.setCurrency(currencyCode);
			final double grandPrice = priceJson.optDouble("grand", 0);
			price.setAmount(grandPrice);
		}
		final JSONArray refItems = jsonObject.optJSONArray("ref_items");
		// Only the first ref_items entry is read, linking the upsell to that cart item id; a
		// missing id there gives 1, and an empty or absent array leaves the link unset.
		if(refItems!=null && refItems.length()>0) {
			JSONObject refockObj = refItems.getJSONObject(0);
			final int ticketRefId = refockObj.optInt("id", 1);
			upsellCartItem.setCartItemId(ticketRefId);
		}

		return upsellModelList;
	}
}
