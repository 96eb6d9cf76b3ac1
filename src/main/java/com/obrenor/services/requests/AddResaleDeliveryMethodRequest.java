/*
 * Sets the delivery method on the member's resale cart with a PUT to
 * member/resale/cart/deliveryInstructions on the V2 endpoint, without the service token.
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

public class AddResaleDeliveryMethodRequest extends AbstractTAPRequest<Cart> {

  public AddResaleDeliveryMethodRequest(Map<ParameterKey,Object> requestParameters, DataCallback<Cart> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.PUT;
  }

  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    validateParameters(requestParameters, new ParameterKey[] {
        ParameterKey.USERNAME,
        ParameterKey.DELIVERY_ID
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
   * The body is a one-element array whose id is always quoted, whatever its type. For example,
   * DELIVERY_ID 5 gives {"delivery_instructions": [{ "delivery_method_id": "5"}]}.
   */
  @Override
  protected String buildPostData(Map<ParameterKey, Object> requestParameters) throws DataOperationException {

    StringBuilder sb = new StringBuilder();

    sb.append("{\"delivery_instructions\": [");
    sb.append("{ \"delivery_method_id\": \"");
    sb.append(requestParameters.get(ParameterKey.DELIVERY_ID));
    sb.append("\"");
    sb.append("}");

    sb.append("]");
    sb.append("}");

    return sb.toString();
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    return "member/resale/cart/deliveryInstructions";
  }

  @Override
  protected boolean usesServiceToken() {
    return false;
  }
}
