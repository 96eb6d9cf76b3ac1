/*
 * Maps a create-instrument response into a GOOGLE_WALLET PaymentMethod with an attached
 * PaymentCard. Optional strings are copied only when TmUtil.isEmpty reports them non-empty, and
 * ints only when they differ from the -1 default, so absent fields leave the model's defaults. The
 * token becomes the payment method id. A billing_address object, when present, goes to
 * parseBillingAddress, which builds the Address and splits full_name into first and last names.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Address;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;
import com.dranotix.common.TmUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This parser parses the create-instrument response of Waves.
 *
 */
public class WavesCreateInstrumentResponseParser extends DefaultJSONParser<PaymentMethod> {
    @Override
    protected PaymentMethod parse(JSONObject jsonObject) throws ParseException {
        PaymentMethod paymentMethod = new PaymentMethod();
        PaymentCard paymentCard = new PaymentCard();

        paymentMethod.setType(PaymentType.GOOGLE_WALLET);

        // Parse fundingSource
        String fundingSource = jsonObject.optString("funding_source");
        if (!TmUtil.isEmpty(fundingSource)){
            // funding source is not stored
        }

        // Parse fundingMethod
        String fundingMethod = jsonObject.optString("funding_method");
        if (!TmUtil.isEmpty(fundingMethod)){
            paymentCard.setBrand(fundingMethod);
        }

        // Parse last4
        String last4 = jsonObject.optString("last4");
        if (!TmUtil.isEmpty(last4)){
            paymentCard.setLast4Digits(last4);
        }
        // Parse validated/cvv validation boolean
        paymentCard.setCinValidated(jsonObject.optBoolean("validated", false));

        // Parse expiration_month
        int month = jsonObject.optInt("expiration_month", -1);
        if (month != -1){
            paymentCard.setExpirationMonth(month);
        }
        // Parse expiration_year
        int year = jsonObject.optInt("expiration_year", -1);
        if (year != -1){
            paymentCard.setExpirationYear(year);
        }
        paymentMethod.setPaymentCard(paymentCard);

        // Parse token, which is used as the id of the payment method
        String token = jsonObject.optString("token");
        if(!TmUtil.isEmpty(token)){
            paymentMethod.setId(token);
        }

        // Parse billing address now.
        try {

            // getJSONObject throws when billing_address is missing or not an object. The catch
            // below then returns the payment method with no address and no names.
            JSONObject tempAddress = jsonObject.getJSONObject("billing_address");
            parseBillingAddress(paymentMethod,tempAddress);

        } catch (JSONException e) {
            // billing address is optional
        }
        return paymentMethod;
    }

    /**
     * Fills a fresh Address and always attaches it to the payment method, even when every field is
     * empty. Only full_name touches the payment method's names.
     */
    private void parseBillingAddress(PaymentMethod paymentMethod, JSONObject billingAddress) throws JSONException {
        Address address = new Address();
        // Parse full name
        String fullName = billingAddress.optString("full_name");
        if (!TmUtil.isEmpty(fullName)){
            paymentMethod.setFirstName(getFirstName(fullName));
            paymentMethod.setLastName(getLastName(fullName));
        }

        // Parse address_line1
        String addressLine1 = billingAddress.optString("address_line1");
        if (!TmUtil.isEmpty(addressLine1)){
            address.setStreetLine1(addressLine1);
        }

        // Parse address_line2
        String addressLine2 = billingAddress.optString("address_line2");
        if (!TmUtil.isEmpty(addressLine2)){
            address.setStreetLine2(addressLine2);
        }

        // Parse city
        String city = billingAddress.optString("city");
        if (!TmUtil.isEmpty(city)){
            address.setCity(city);
        }

        // Parse state
        String state = billingAddress.optString("state");
        if (!TmUtil.isEmpty(state)){
            address.setRegion(state);
        }

        // Parse postal_code
        String postalCode = billingAddress.optString("postal_code");
        if (!TmUtil.isEmpty(postalCode)){
            address.setPostCode(postalCode);
        }

        // Parse country
        String country = billingAddress.optString("country");
        if (!TmUtil.isEmpty(country)){
            address.setCountry(country);
        }

        // Parse Email
        String email = billingAddress.optString("email");
        if (!TmUtil.isEmpty(email)){
            // email is not stored
        }

        // Parse mobile phone
        String mobilePhone = billingAddress.optString("mobile_phone");
        if (!TmUtil.isEmpty(mobilePhone)){
            // mobile phone is not stored
        }

        paymentMethod.setAddress(address);
    }

    /**
     * Returns the text before the first space, for example "John Paul Doe" gives "John"; a name
     * with no space is returned whole.
     */
    public static String getFirstName(String fullName){
        int spaceIndex = fullName.indexOf(" ");
        // a name without a space is used whole
        if (spaceIndex < 0){
            return fullName;
        }
        return fullName.substring(0, spaceIndex);
    }

    /**
     * Returns the text after the last space, so "John Paul Doe" gives "Doe". With no space,
     * lastIndexOf gives -1 and the substring starts at 0, so a one-word name becomes both first
     * and last name.
     */
    public static String getLastName(String fullName){
        return fullName.substring(fullName.lastIndexOf(" ") + 1);
    }
}
