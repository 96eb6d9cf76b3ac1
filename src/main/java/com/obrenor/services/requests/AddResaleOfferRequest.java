/*
 * Adds one resale offer to the member's resale cart by POSTing to member/resale/cart/offers on the
 * V2 endpoint with the service token. ResaleCartParser turns the reply into a Cart.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ResaleCartParser;

import java.util.Map;

public class AddResaleOfferRequest extends AbstractTAPRequest<Cart> {

  public AddResaleOfferRequest(Map<ParameterKey,Object> requestParameters, DataCallback<Cart> callback) throws DataOperationException {
    super(requestParameters, callback);
  }
  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.POST;
  }

  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    // REPLACE_CART is not listed here. When it is missing, the map yields null and StringBuilder
    // writes the text null, giving "replace_cart":null.
    validateParameters(requestParameters, new ParameterKey[]{ParameterKey.PRODUCT_ID, ParameterKey.QUANTITY});
  }

  @Override
  protected TAPEndpoint getTAPEndpoint() {
    return TAPEndpoint.V2;
  }

  /**
   * PRODUCT_ID is sent as offer_id inside a one-element offers array, and replace_cart and
   * quantity are unquoted. For example, true, product 9 and quantity 2 give
   * {"replace_cart":true,"offers":[{"offer_id": "9","quantity": 2}]}.
   */
  @Override
  protected String buildPostData(Map<ParameterKey, Object> requestParameters) throws DataOperationException {

    StringBuilder sb = new StringBuilder();
    sb.append("{\"replace_cart\":");
    sb.append(requestParameters.get(ParameterKey.REPLACE_CART));
    sb.append(",\"offers\":[{");
    sb.append("\"offer_id\": \"");
    sb.append(requestParameters.get(ParameterKey.PRODUCT_ID));
    sb.append("\",\"quantity\": ");
    sb.append(requestParameters.get(ParameterKey.QUANTITY));
    sb.append("}]}");

    return sb.toString();
  }

  @Override
  protected Class getParserClass() {
    return ResaleCartParser.class;
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    return "member/resale/cart/offers";
  }

  @Override
  protected boolean usesServiceToken() {
    return true;
  }
}
