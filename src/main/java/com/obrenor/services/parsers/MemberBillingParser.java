/*
 * Turns a response holding a "billing_methods" array into a list of PaymentMethod objects, one per
 * array element and in the same order. parse walks the array and hands each element to
 * parsePaymentMethod, which reads the flat fields itself and passes the nested "address" and
 * "card" objects to parseAddress and parseCreditCard. Any JSONException, such as a missing array,
 * address or card, is rethrown as a ParseException prefixed with the class name, so one bad
 * element fails the whole list.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Address;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberBillingParser extends DefaultJSONParser<List<PaymentMethod>> {

    @Override
    protected List<PaymentMethod> parse(JSONObject jsonObject) throws ParseException {

        List<PaymentMethod> billingMethods = new ArrayList<PaymentMethod>();

        try {

            JSONArray billingMethodsJsonArray = jsonObject.getJSONArray("billing_methods");

            for (int i = 0; i < billingMethodsJsonArray.length(); i++) {

                JSONObject paymentMethodObject = billingMethodsJsonArray.getJSONObject(i);
                PaymentMethod paymentMethod = parsePaymentMethod(paymentMethodObject);
                billingMethods.add(paymentMethod);

            }

            return billingMethods;

        } catch (JSONException e) {
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }

    }

    private static PaymentMethod parsePaymentMethod(JSONObject jsonObject) throws JSONException {

        PaymentMethod paymentMethod = new PaymentMethod();
        paymentMethod.setId(jsonObject.optString("id"));
        paymentMethod.setFirstName(jsonObject.optString("first_name"));
        paymentMethod.setLastName(jsonObject.optString("last_name"));
        // getJSONObject throws when "address" or "card" is missing or not an object; the flat
        // fields read with optString fall back to an empty string instead.
        paymentMethod.setAddress(parseAddress(jsonObject.getJSONObject("address")));
        paymentMethod.setPaymentCard(parseCreditCard(jsonObject.getJSONObject("card")));
        paymentMethod.setType(PaymentType.getValue(jsonObject.optString("type")));
        paymentMethod.setHomePhone(jsonObject.optString("home_phone"));

        return paymentMethod;
    }

    private static Address parseAddress(JSONObject addressObject) throws JSONException {

        Address address = new Address();

        String streetLine1 = addressObject.optString("line1");
        if (streetLine1 != null) {
            address.setStreetLine1(streetLine1);
        }

        String streetLine2 = addressObject.optString("line2");
        if (streetLine2 != null) {
            address.setStreetLine2(streetLine2);
        }

        address.setCity(addressObject.optString("city"));

        // The region abbreviation may be a nested object or a plain string
        JSONObject region = addressObject.optJSONObject("region");
        // When region is nested, the inner object's own "abbrev" key is read, e.g.
        // {"region":{"abbrev":{"abbrev":"ON"}}} gives "ON"; if "region" is absent or not an
        // object, the region is left unset.
        if (region != null) {
            JSONObject abbreviation = region.optJSONObject("abbrev");
            if (abbreviation != null) {
                address.setRegion(abbreviation.optString("abbrev"));
            } else {
                String abbrev = region.optString("abbrev");

                if (abbrev != null) {
                    address.setRegion(abbrev);
                }
            }
        }

        // A missing postal code is stored as an empty string rather than left unset.
        address.setPostCode(addressObject.optString("postal_code", ""));

        // -1 marks "no country object", so the country id is only set when "country" is present; a
        // country object without "id" yields 0 from optInt and sets 0.
        int countryId = -1;
        JSONObject country = addressObject.optJSONObject("country");
        if (country != null) {
            countryId = country.optInt("id");
        }

        if (countryId != -1) {
            address.setCountryId(countryId);
        }
        return address;
    }

    private static PaymentCard parseCreditCard(JSONObject cardObject) throws JSONException {

        PaymentCard creditCard = new PaymentCard();
        creditCard.setBrand(cardObject.optString("brand"));
        creditCard.setIssuer(cardObject.optString("issuer"));
        // A missing or non-numeric expiry month or year becomes 0.
        creditCard.setExpirationMonth(cardObject.optInt("expire_month"));
        creditCard.setExpirationYear(cardObject.optInt("expire_year"));
        // Only a value of exactly 1 counts as validated; a missing key gives 0 and so false.
        creditCard.setCinValidated(cardObject.optInt("cin_validated") == 1);
        creditCard.setNumber(cardObject.optString("number"));

        return creditCard;

    }

}
