/*
 * Converts a resale cart JSONObject into a Cart: its id, per-cart fees and taxes, resale offers
 * with a summed ticket quantity, cost-summary totals, warnings with their price data, and charges.
 * Cart fees come from "charges" when that yields a non-empty list and from "per_cart_costs"
 * otherwise. An InputStream entry point reads the body into bytes and goes through the byte-array
 * parse. JSON and I/O errors are wrapped in ParseException with the original cause kept.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.app.model.resale.SeatDetails;
import com.obrenor.app.model.resale.Warning;
import com.obrenor.services.requests.AbstractHttpRequest;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResaleCartParser extends DefaultJSONParser<Cart> {

    private static Logger logger = LoggerFactory.getLogger(ResaleCartParser.class);

    @Override
    public Cart parse(JSONObject data) throws ParseException {

        logger.debug("Cart parse ");
        Cart cart = new Cart();
        // Null input yields an empty Cart instead of an exception.
        if (data != null) {
            try {
                // optString gives an empty string when "id" is missing.
                cart.setId(data.optString("id"));

                JSONObject jsonCostDetails = data.optJSONObject("per_cart_costs");
                List<Fee> cartFees = null;
                if (jsonCostDetails != null) {
                    // The per-cart fees are held in a local and applied only at the end, because
                    // non-empty charges replace them.
                    cartFees = parseCartCosts(jsonCostDetails, cart);
                }

                JSONArray resaleOffers = data.optJSONArray("resale_offers");
                if (resaleOffers != null) {
                    // parseCartOffers also sets the cart's quantity as a side effect, besides
                    // returning the offers.
                    cart.setOffers(parseCartOffers(resaleOffers, cart));
                }

                JSONObject jsonCostSummary = data.optJSONObject("costs_summary");
                if (jsonCostSummary != null) {
                    cart.setTotalFees(parseCartTotals(jsonCostSummary));
                }


                JSONArray warnings = data.optJSONArray("warnings");
                if (warnings != null) {
                    cart.setWarnings(parseWarnings(warnings));
                }

                List<Fee> allChargeFees = null;
                JSONArray charges = data.optJSONArray("charges");
                if (charges != null) {
                    // Charges go through OfferParserHelper.parseFees; an empty result still falls
                    // back to the per-cart fees below.
                    allChargeFees = OfferParserHelper.parseFees(charges);
                }

                // Charges take precedence; per cart costs are the fallback.
                cart.setFees(!TmUtil.isEmpty(allChargeFees) ?  allChargeFees : cartFees);

            } catch (JSONException | IOException e) {
                throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage(), e);
            }
        }

        return cart;
    }


    /**
     * Lists fee line items from the "fees" array first, then tax line items from the "taxes"
     * object; a missing part adds nothing, so an object with neither gives an empty list.
     */
    public static List<Fee> parseCartCosts(JSONObject jsonCostDetails, Cart cart) throws IOException {

        List<Fee> cartFees = new ArrayList<Fee>();

        JSONArray jsonFeeDetails = jsonCostDetails.optJSONArray("fees");
        if(jsonFeeDetails != null) {
            List<Fee> feeDetails = OfferParserHelper.parseFeeDetails(jsonFeeDetails);
            cartFees.addAll(feeDetails);
        }
        JSONObject jsonTaxDetails = jsonCostDetails.optJSONObject("taxes");
        if (jsonTaxDetails != null) {
            List<Fee> taxLineItems = OfferParserHelper.parseTaxDetailsAsCharges(jsonTaxDetails);
            cartFees.addAll(taxLineItems);
        }

        return cartFees;
    }


    public List<CartOffer> parseCartOffers(JSONArray jsonResaleOffers, Cart cart) throws IOException, ParseException, JSONException {

        List<CartOffer> cartOffers = new ArrayList<CartOffer>();

        // The cart quantity is the sum of offer quantities, e.g. offers of 2 and 3 tickets give 5.
        int cartTicketCount = 0;
        for (int offerIndex = 0; offerIndex < jsonResaleOffers.length(); offerIndex++) {

            JSONObject jsonOfferDetails = jsonResaleOffers.optJSONObject(offerIndex);
            CartOffer cartOffer = OfferParserHelper.parseCartOffer(jsonOfferDetails);
            // Every offer from "resale_offers" is marked resale, whatever the JSON says.
            cartOffer.setResale(true);

            cartTicketCount += cartOffer.getQuantity();
            cartOffers.add(cartOffer);
        }

        // The quantity is set only after all offers parse, so an exception part way leaves the
        // cart's quantity untouched.
        cart.setQuantity(cartTicketCount);
        return cartOffers;
    }


    /**
     * Builds summary fees in a fixed order: total price, total fees, total taxes, total amount,
     * total payments, balance due. Each appears only when its key holds an object, labelled with a
     * fixed English name and its FeeType.
     */
    public List<Fee> parseCartTotals(JSONObject jsonCostDetails) throws IOException, ParseException {

        List<Fee> cartFees = new ArrayList<Fee>();

        JSONObject jsonTotalPrice = jsonCostDetails.optJSONObject("total_price");
        if (jsonTotalPrice != null) {
            Fee totalPrice = OfferParserHelper.parseResaleFee(jsonTotalPrice, "Total Price", FeeType.MERCHANDISE);
            cartFees.add(totalPrice);
        }

        JSONObject jsonTotalFees = jsonCostDetails.optJSONObject("total_fees");
        if (jsonTotalFees != null) {
            Fee totalFees = OfferParserHelper.parseResaleFee(jsonTotalFees, "Total Fees", FeeType.FEES);
            cartFees.add(totalFees);
        }

        JSONObject jsonTaxDetails = jsonCostDetails.optJSONObject("total_taxes");
        if (jsonTaxDetails != null) {
            Fee totalTaxes = OfferParserHelper.parseResaleFee(jsonTaxDetails, "Total Taxes", FeeType.TAX);
            cartFees.add(totalTaxes);
        }

        JSONObject totalAmount = jsonCostDetails.optJSONObject("total_amount");
        if (totalAmount != null) {
            Fee totalCharges = OfferParserHelper.parseResaleFee(totalAmount, "Total Amount", FeeType.TOTAL_CHARGES);
			cartFees.add(totalCharges);
        }

        JSONObject totalPayments = jsonCostDetails.optJSONObject("total_payments");
        if (totalPayments != null) {
            Fee totalPayment = OfferParserHelper.parseResaleFee(totalPayments, "Total Payments", FeeType.TOTAL_PAYMENT);
			cartFees.add(totalPayment);
        }

        JSONObject balanceDue = jsonCostDetails.optJSONObject("balance_due");
        if (balanceDue != null) {
            Fee totalBalanceDue = OfferParserHelper.parseResaleFee(balanceDue, "Balance Due", FeeType.BALANCE_DUE);
			cartFees.add(totalBalanceDue);
        }
        return cartFees;
    }


    public List<Warning> parseWarnings(JSONArray jsonWarnings) throws IOException, JSONException {

        List<Warning> warnings = new ArrayList<Warning>();
        // A null array gives an empty list.
        if (jsonWarnings != null) {
            for (int warningIndex = 0; warningIndex < jsonWarnings.length(); warningIndex++) {

                // A non-object entry comes back as null and turns into a Warning with no fields
                // set, so the list keeps one warning per array entry.
                JSONObject jsonWarningDetails = jsonWarnings.optJSONObject(warningIndex);
                Warning warning = parseWarning(jsonWarningDetails);
                warnings.add(warning);
            }
        }
        return warnings;
    }

    public Warning parseWarning(JSONObject jsonWarningDetails) throws IOException, JSONException {

        Warning warning = new Warning();
        if (jsonWarningDetails != null) {
            // Missing text fields become empty strings.
            warning.setKey(jsonWarningDetails.optString("key"));
            warning.setMessage(jsonWarningDetails.optString("message"));
            warning.setType(jsonWarningDetails.optString("type"));

            JSONArray warningData = jsonWarningDetails.optJSONArray("data");
            List<Object> warningPriceData = parseData(warningData);
            warning.setData(warningPriceData);
        }
        return warning;
    }


    /* Collects the original and new prices of each warning data entry. */
    private List<Object> parseData(JSONArray dataArray) throws IOException, JSONException {

        // Each entry adds up to two prices, original then new, into one flat list; two complete
        // entries give [orig1, new1, orig2, new2], and an entry missing one price shifts the later
        // positions. parsePrice(JSONObject) returns null when the price object lacks a nested
        // "amount" object, and that null is added to the list.
        List<Object> data = new ArrayList<Object>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {

                JSONObject jsonPriceData = dataArray.optJSONObject(i);
                if (jsonPriceData != null) {

                    JSONObject originalPrice = jsonPriceData.optJSONObject("original_price");
                    if (originalPrice != null) {
                        data.add(PriceParserHelper.parsePrice(originalPrice));
                    }

                    JSONObject newPrice = jsonPriceData.optJSONObject("new_price");
                    if (newPrice != null) {
                        data.add(PriceParserHelper.parsePrice(newPrice));
                    }
                }
            }
        }


        return data;
    }


    public Cart parse(InputStream content) throws ParseException, IOException {
        // Reads the stream into a byte array and hands it to the byte-array parse overload.
        return parse(AbstractHttpRequest.readBytes(content, 5*1024));
    }


    /**
     * Builds a fixed sample cart: one resale offer for seats 11 to 12 in row AA of section 101, a
     * face-value fee in the total fees, and a tax fee added through addFee with its amount held in
     * a Price.
     */
    private Cart dummyCart() {

        Cart cart = new Cart();
        cart.setId("00001");

        List<Fee> totalCharges = new ArrayList<Fee>();
        Fee faceVal = new Fee(FeeType.FACE_VALUE);
        faceVal.setAmount(25.00);
        faceVal.setCurrency("USD");
        totalCharges.add(faceVal);

        Fee tax = new Fee(FeeType.TAX);
        Price price = new Price();
        price.setAmount(2.00);
        price.setCurrency("USD");
        tax.setPrice(price);
        cart.addFee(tax);

        CartOffer cartOffer = new CartOffer();
        cartOffer.setResale(true);
        SeatDetails seatDetails = new SeatDetails();
        seatDetails.setDescription("Adult Ticket");
        seatDetails.setStartSeat("11");
        seatDetails.setEndSeat("12");
        seatDetails.setRow("AA");
        seatDetails.setSection("101");
        seatDetails.setGA(false);
        seatDetails.setParking(false);
        cartOffer.setAttributes(seatDetails);

        cart.setOffers(Arrays.asList(cartOffer));
        cart.setTotalFees(totalCharges);
        return cart;
    }
}
