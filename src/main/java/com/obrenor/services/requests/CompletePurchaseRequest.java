/*
 * Completes the purchase of the cart with a PUT on the cart path using the service token, and
 * yields an Order. The username captured at construction is set on CompletePurchaseParser before
 * that parser is returned. An optional partner opt-in flag is put in front of the base query
 * string.
 */
package com.obrenor.services.requests;

import android.text.TextUtils;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Order;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CompletePurchaseParser;
import com.obrenor.services.parsers.ParseException;
import com.obrenor.services.parsers.Parsers;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runner for completing the purchase of the cart.
 *
 */
public class CompletePurchaseRequest extends AbstractTAPRequest<Order> {

    private static Logger logger = LoggerFactory.getLogger(CompletePurchaseRequest.class);
    private String username = null;

    public CompletePurchaseRequest(Map parameters, DataCallback<Order> callback) throws DataOperationException {
        super(parameters, callback);
        // Kept so getParser can pass it to the parser. USERNAME is one of the keys
        // validateParameters requires.
        this.username = (String) parameters.get(ParameterKey.USERNAME);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] {
                ParameterKey.USERNAME,
                ParameterKey.LANGUAGE
        });
    }

    @Override
    protected String getQueryString(Map parameters) {
        String superSearch = super.getQueryString(parameters);
        String search = null;

        // Put partner optin flag into request.
        final String OPTIN = "event_partners_optin";
        // The flag is added only when the key maps to a Boolean. A missing key, a null or any
        // other type leaves search null, so only the base query is returned.
        if(parameters.containsKey(ParameterKey.EVENT_PARTNERS_OPTIN)){
            Object parameter = parameters.get(ParameterKey.EVENT_PARTNERS_OPTIN);
            if(parameter != null && parameter instanceof Boolean){
                Boolean optin = (Boolean) parameter;
                search = OPTIN + "=" + optin.toString();
            }
        }

        // Examples: opt-in true with base query a=b gives event_partners_optin=true&a=b. With an
        // empty base query the result is just event_partners_optin=true.
        if (!TextUtils.isEmpty(search)) {
            if (TextUtils.isEmpty(superSearch)) {
                return search;
            } else {
                return search + "&" + superSearch;
            }
        } else {
            return superSearch;
        }

    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected CompletePurchaseParser getParser() throws ParseException {
        CompletePurchaseParser parser = (CompletePurchaseParser) Parsers.getDataParser(CompletePurchaseParser.class);
        // A null from Parsers.getDataParser becomes a ParseException naming this class instead of
        // failing at setUsername.
        if (parser == null) {
            throw new ParseException("No parser found for " + this.getClass().getSimpleName());
        }
        parser.setUsername(username);
        return parser;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "cart";
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }

}
