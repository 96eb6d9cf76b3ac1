/*
 * Converts a wallet response into a list of credit-card PaymentMethods. Each credit_cards entry
 * becomes a PaymentMethod with names, an optional phone, a billing Address and a PaymentCard;
 * ach_accounts is only counted in a debug log. Required fields are read with getString, getInt,
 * getBoolean and getJSONObject, so a missing or mistyped one raises JSONException, which is
 * rethrown as ParseException. The result is null when credit_cards is absent or empty.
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This parser parses the JSON object and return list of PaymentMethods
 * The service can return Credit Cards and ACH accounts
 */
public class WalletPaymentOptionsParser extends DefaultJSONParser<List<PaymentMethod>> {

    private static Logger logger = LoggerFactory.getLogger(WalletPaymentOptionsParser.class);

    @Override
    protected List<PaymentMethod> parse(JSONObject jsonObject) throws ParseException {
        // Stays null unless at least one card is present; callers must handle null rather than an
        // empty list.
        List<PaymentMethod> paymentMethods = null;
        try {
            // get card information
            JSONArray creditCards = jsonObject.optJSONArray("credit_cards");
            // get ach accounts
            JSONArray achAccounts = jsonObject.optJSONArray("ach_accounts");

            if (creditCards != null){
                int creditCardsSize = creditCards.length();
                logger.debug("Got {} cards.", creditCardsSize);

                // With an empty array the list is never created, but the loop body does not run
                // either, so add is never reached on null.
                if (creditCardsSize > 0){
                    paymentMethods = new ArrayList<PaymentMethod>();
                }

                // These holders are reused and reassigned on every iteration, so no value leaks
                // from one card to the next.
                JSONObject tempJsonObj = null;
                PaymentMethod paymentMethod = null;
                PaymentCard paymentCard = null;
                JSONObject tempAddress = null;
                JSONObject tempPhone = null;

                String cardIssuer = "";
                for(int j = 0; j < creditCardsSize; j ++){
                    tempJsonObj = creditCards.getJSONObject(j);

                    paymentMethod = new PaymentMethod();
                    // id and billing_id are required; a card without them fails the whole parse.
                    paymentMethod.setId(tempJsonObj.getString("id"));
                    paymentMethod.setClawbackBillingId(tempJsonObj.getString("billing_id"));
                    paymentMethod.setType(PaymentType.CREDIT_CARD);

                    paymentMethod.setFirstName(tempJsonObj.optString("first_name"));
                    paymentMethod.setLastName(tempJsonObj.optString("last_name"));
                    tempPhone = tempJsonObj.optJSONObject("phone");
                    if (tempPhone != null){
                        // The phone object is optional, but when present its number is required.
                        paymentMethod.setHomePhone(tempPhone.getString("number"));
                    }

                    // billing_address is required; a missing or non-object value raises
                    // JSONException, which becomes a ParseException.
                    tempAddress = tempJsonObj.getJSONObject("billing_address");
                    Address address = new Address();
                    if (tempAddress != null){
                        address.setStreetLine1(tempAddress.optString("line1"));
                        address.setCity(tempAddress.optString("city"));

                        // Region and country are read only when present. The region keeps its
                        // abbrev, and the country id must be an integer.
                        if (tempAddress.has("region")){

                            address.setRegion(tempAddress.getJSONObject("region").optString("abbrev"));
                        }

                        address.setPostCode(tempAddress.optString("postal_code"));

                        if (tempAddress.has("country")){
                            address.setCountryId(tempAddress.getJSONObject("country").getInt("id"));
                        }
                    }
                    paymentMethod.setAddress(address);

                    paymentCard = new PaymentCard();

                    // A card is enabled exactly when it has a type key, whatever that key's value.
                    if(tempJsonObj.has("type")){
                        paymentCard.setEnabled(true);
                    }else{
                        paymentCard.setEnabled(false);
                    }

                    // type becomes the brand and description becomes the issuer, each defaulting
                    // to an empty string.
                    cardIssuer = tempJsonObj.optString("type", "");
                    paymentCard.setBrand(cardIssuer);

                    cardIssuer = tempJsonObj.optString("description", "");
                    paymentCard.setIssuer(cardIssuer);
                    // last_digits, expire_month, expire_year, is_cvv_validated and is_clawback are
                    // all required.
                    paymentCard.setLast4Digits(tempJsonObj.getString("last_digits"));
                    paymentCard.setExpirationMonth(tempJsonObj.getInt("expire_month"));
                    paymentCard.setExpirationYear(tempJsonObj.getInt("expire_year"));
                    paymentCard.setCinValidated(tempJsonObj.getBoolean("is_cvv_validated"));
                    paymentCard.setClawback(tempJsonObj.getBoolean("is_clawback"));
                    paymentMethod.setPaymentCard(paymentCard);

                    // Finally add card to the list
                    paymentMethods.add(paymentMethod);
                }
            }

            if (achAccounts != null){
                // ACH accounts are only counted, not parsed
                logger.debug("Got {} ach accounts,ignoring them.", achAccounts.length());
            }

        } catch (JSONException exception) {
            // The message joins the class's simple name and method to the JSON library's message,
            // so the failing parser is identifiable in logs.
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + exception.getMessage());
        }

        return paymentMethods;
    }
}
