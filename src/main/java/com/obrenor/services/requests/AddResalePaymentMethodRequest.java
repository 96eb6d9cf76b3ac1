/*
 * Applies a wallet payment instrument to the member's resale cart with a PUT to
 * member/resale/cart/paymentInstructions on the V2 endpoint, without the service token.
 * ResaleCartParser turns the reply into a Cart.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResaleCartParser;

import java.util.Map;

public class AddResalePaymentMethodRequest extends AbstractTAPRequest<Cart> {

  public AddResalePaymentMethodRequest(Map<ParameterKey,Object> requestParameters, DataCallback<Cart> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.PUT;
  }

  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    validateParameters(requestParameters, new ParameterKey[]{
      ParameterKey.USERNAME,
      ParameterKey.PASSWORD,
      ParameterKey.PAYMENT_INSTRUMENT_ID,
      ParameterKey.AMOUNT
    });
  }

  @Override
  protected TAPEndpoint getTAPEndpoint() {
    return TAPEndpoint.V2;
  }

  @Override
  protected Class getParserClass() {
    return ResaleCartParser.class;
  }

  /**
   * Builds a single payment instruction with the instrument id quoted, the amount unquoted and the
   * currency quoted. For example, w1, 25.5 and USD give {"payment_instructions": [{
   * "wallet_item_id": "w1", "payment_amount": {"amount":25.5,"currency":"USD"}}]}.
   */
  @Override
  protected String buildPostData(Map<ParameterKey, Object> requestParameters) throws DataOperationException {

    StringBuilder sb = new StringBuilder();
    sb.append("{\"payment_instructions\": [");
    sb.append("{ \"wallet_item_id\": \"");
    sb.append(requestParameters.get(ParameterKey.PAYMENT_INSTRUMENT_ID));
    sb.append("\", \"payment_amount\": {\"amount\":");
    // The amount is written with its toString form, so its JSON text depends on the object stored
    // under AMOUNT. A Double 25.5, for example, is written as 25.5.
    sb.append(requestParameters.get(ParameterKey.AMOUNT));
    sb.append(",\"currency\":\"");
    sb.append(requestParameters.get(ParameterKey.CURRENCY));
    sb.append("\"}}");

    sb.append("]");
    sb.append("}");

    return sb.toString();
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    return "member/resale/cart/paymentInstructions";
  }

  @Override
  protected boolean usesServiceToken() {
    return false;
  }
}
