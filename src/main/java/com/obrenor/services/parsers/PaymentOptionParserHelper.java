/*
 * Reads payment options from a Jackson streaming parser into PaymentMethod objects, with one
 * static method per option kind: ACH payout account, clawback credit card and debit payout card.
 * parseAddress is reused for a clawback's billing address. Each method expects the parser to sit
 * on its object's START_OBJECT, walks field names until the matching END_OBJECT, and leaves the
 * parser there for the caller. Unknown keys go to skipChildren, which jumps over nested objects
 * and arrays and does nothing for scalars, keeping the token stream aligned. Absent fields simply
 * stay unset.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.ACHAccount;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.Country;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;

import java.io.IOException;

public class PaymentOptionParserHelper
{
    
    /**
     * Always produces an ACH_ACCOUNT method. The ACHAccount is attached before the loop, so fields
     * filled in afterwards appear on the returned object.
     */
    public static PaymentMethod parsePayoutOption(JsonParser jp) throws IOException
    {
        PaymentMethod pm = new PaymentMethod();
        pm.setType(PaymentType.ACH_ACCOUNT);
        ACHAccount paypal = new ACHAccount();
        pm.setAchAccount(paypal);
        // Each pass starts on a FIELD_NAME token. Reading the name first and then advancing puts
        // the parser on the value for the branches below.
        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String key = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("id".equals(key))
            {
                pm.setId(jp.getText());
            }
            else if ("first_name".equals(key))
            {
                pm.setFirstName(jp.getText());
            }
            else if ("last_name".equals(key))
            {
                pm.setLastName(jp.getText());
            }
            else if ("last_digits".equals(key))
            {
                paypal.setLastDigits(jp.getText());
            }
            else if ("routing".equals(key))
            {
                paypal.setRoutingNumber(jp.getText());
            }
            else if ("account_type".equals(key))
            {
                paypal.setAccountType(jp.getText());
            }
            else if ("validated".equals(key))
            {
                // getBooleanValue needs a JSON true or false token; a quoted "true" makes it
                // throw.
                paypal.setValidated(jp.getBooleanValue());
            }
            else if ("currency".equals(key))
            {
            	paypal.setCurrency(jp.getText());
            }
            else if ("country".equals(key) && jp.getCurrentToken() == JsonToken.START_OBJECT)
            {
                Country c = new Country();
                paypal.setCountry(c);
                
                while (jp.nextToken() != JsonToken.END_OBJECT)
                {
                    String subkey = jp.getCurrentName();
                    jp.nextToken();
                    if ("id".equals(subkey))
                    {
                        // The numeric id is stored as text, so 12 becomes "12". getIntValue throws
                        // if the value is not a number.
                        c.setId(Integer.toString(jp.getIntValue()));
                    }
                    else if ("abbrev".equals(subkey))
                    {
                        c.setAbbrev(jp.getText());
                    }
                    else
                    {
                        jp.skipChildren();
                    }
                }
            }
            else
            {
                jp.skipChildren();
            }
        }
        
        return pm;
    }
    
    /**
     * Always a CREDIT_CARD method. "type" is stored as the card issuer, "description" as its
     * brand, and "is_cvv_validated" as the card's CinValidated flag.
     */
    public static PaymentMethod parseClawbackOption(JsonParser jp) throws IOException
    {
        PaymentMethod pm = new PaymentMethod();
        pm.setType(PaymentType.CREDIT_CARD);
        PaymentCard card = new PaymentCard();
        pm.setPaymentCard(card);
        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String key = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("id".equals(key))
            {
                pm.setId(jp.getText());
            }
            else if ("billing_id".equals(key))
            {
                pm.setClawbackBillingId(jp.getText());
            }
            else if ("first_name".equals(key))
            {
                pm.setFirstName(jp.getText());
            }
            else if ("last_name".equals(key))
            {
                pm.setLastName(jp.getText());
            }
            else if ("last_digits".equals(key))
            {
                card.setLast4Digits(jp.getText());
            }
            else if ("expire_month".equals(key))
            {
                // Here the expiry fields go through getIntValue, so they must be JSON numbers,
                // unlike the debit parser, which converts text.
                card.setExpirationMonth(jp.getIntValue());
            }
            else if ("expire_year".equals(key))
            {
                card.setExpirationYear(jp.getIntValue());
            }
            else if ("billing_address".equals(key))
            {
                // parseAddress starts from the current token, which must be the address's
                // START_OBJECT. It returns on that object's END_OBJECT, so the outer loop resumes
                // with the next field.
                pm.setAddress(parseAddress(jp));
            }
            else if ("is_cvv_validated".equals(key))
            {
                card.setCinValidated(jp.getBooleanValue());
            }
            else if ("is_clawback".equals(key))
            {
                card.setClawback(jp.getBooleanValue());
            }
            else if ("phone".equals(key) && jp.getCurrentToken() == JsonToken.START_OBJECT)
            {
                // Reads the "number" field of phone and skips any other field, ending on phone's
                // END_OBJECT.
                while (jp.nextToken() != JsonToken.END_OBJECT)
                {
                    String subkey = jp.getCurrentName();
                    jp.nextToken();
                    if ("number".equals(subkey))
                    {
                        pm.setHomePhone(jp.getText());
                    }
                    else
                    {
                        jp.skipChildren();
                    }
                }
            }
            else if ("type".equals(key))
            {
                card.setIssuer(jp.getText());
            }
            else if ("description".equals(key))
            {
                card.setBrand(jp.getText());
            }
            else
            {
                jp.skipChildren();
            }
        }
        
        return pm;
    }
    
    /**
     * Always a DEBIT method. A "postal_code" field creates a fresh Address holding only that code,
     * and a repeated key replaces the earlier Address.
     */
    public static PaymentMethod parsePayoutOptionDebit(JsonParser jp) throws IOException
    {
        PaymentMethod pm = new PaymentMethod();
        pm.setType(PaymentType.DEBIT);
        PaymentCard debitCard = new PaymentCard();
        pm.setDebitCard(debitCard);
        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String key = jp.getCurrentName();
            jp.nextToken(); // move to value, or START_OBJECT/START_ARRAY
            if ("id".equals(key))
            {
                pm.setId(jp.getText());
            }
            else if ("last_digits".equals(key))
            {
                debitCard.setLast4Digits(jp.getText());
            }
            else if ("validated".equals(key))
            {
                debitCard.setCinValidated(jp.getBooleanValue());
            }
            else if ("postal_code".equals(key))
            {
                Address a = new Address();
                a.setPostCode(jp.getText());
                pm.setAddress(a);
            }
            else if ("expiry_month".equals(key))
            {
                // Reading text and then converting accepts both "07" and 7, each giving 7.
                // Non-numeric text throws NumberFormatException.
                debitCard.setExpirationMonth(Integer.valueOf(jp.getText()));
            }
            else if ("expiry_year".equals(key))
            {
                debitCard.setExpirationYear(Integer.valueOf(jp.getText()));
            }
            else
            {
                jp.skipChildren();
            }
        }
        
        return pm;
    }
    
    /**
     * Fills an Address from the object the parser is on and leaves the parser on that object's
     * END_OBJECT. Only line1, city, region.abbrev, postal_code and country.id are kept; every
     * other field is skipped.
     */
    public static Address parseAddress(JsonParser jp) throws IOException
    {
        Address a = new Address();
        while (jp.nextToken() != JsonToken.END_OBJECT)
        {
            String key = jp.getCurrentName();
            jp.nextToken();
            
            if ("line1".equals(key))
            {
                a.setStreetLine1(jp.getText());
            }
            else if ("city".equals(key))
            {
                a.setCity(jp.getText());
            }
            else if ("region".equals(key) && jp.getCurrentToken() == JsonToken.START_OBJECT)
            {
                // As with phone, only the "abbrev" field of region is read, other fields are
                // skipped, and the loop ends on region's END_OBJECT.
                while (jp.nextToken() != JsonToken.END_OBJECT)
                {
                    String subkey = jp.getCurrentName();
                    jp.nextToken();
                    if ("abbrev".equals(subkey))
                    {
                        a.setRegion(jp.getText());
                    }
                    else
                    {
                        jp.skipChildren();
                    }
                }
            }
            else if ("postal_code".equals(key))
            {
                a.setPostCode(jp.getText());
            }
            else if ("country".equals(key) && jp.getCurrentToken() == JsonToken.START_OBJECT)
            {
                // Only the numeric "id" of country is read, other fields are skipped, and the
                // loop ends on country's END_OBJECT.
                while (jp.nextToken() != JsonToken.END_OBJECT)
                {
                    String subkey = jp.getCurrentName();
                    jp.nextToken();
                    if ("id".equals(subkey))
                    {
                        // The country is kept as an int id, and getIntValue throws if the value is
                        // not numeric.
                        a.setCountryId(jp.getIntValue());
                    }
                    else
                    {
                        jp.skipChildren();
                    }
                }
            }
            else
            {
                jp.skipChildren();
            }
        }
        
        return a;
    }

}
