/*
 * Turns a purchase-completion response into an Order holding the cart's order number, the username
 * given to setUsername, and the current local time as its date. When the cart is absent, any error
 * object becomes the ParseException message. setUsername must be called before parse, or the
 * order's user id stays null.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Order;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompletePurchaseParser extends DefaultJSONParser<Order> {
    private static Logger logger = LoggerFactory.getLogger(CompletePurchaseParser.class);
    private String       username = null;

    public void setUsername(final String userName) {
        this.username = userName;
    }

    @Override
    protected Order parse(final JSONObject jsonObject) throws ParseException {
        JSONObject cart = null;
        try {
            // getJSONObject throws when cart is missing, which routes control into the error
            // handling below.
            cart = jsonObject.getJSONObject("cart");
            final Order order = new Order();
            order.setDate(System.currentTimeMillis());
            order.setUserId(this.username);
            order.setId(cart.optString("order_number"));
            return order;
        } catch (JSONException e) {
            final JSONObject error = jsonObject.optJSONObject("error");
            if (error != null) {
                final String errorCode = error.optString("code");
                String tmsg = "";
                final String errorMessage = error.optString("message");
                // Example: code E1, message Bad and no general_message give the text Code:E1, Bad
                // followed by a space, since optString yields an empty string for absent keys.
                if (errorMessage != null) {
                    tmsg += errorMessage + " ";
                }
                final String generalMessage = error.optString("general_message");
                if (generalMessage != null) {
                    tmsg += generalMessage;
                }
                throw new ParseException("Code:" + errorCode + ", " + tmsg);
            }

            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());

        }
    }

}
