/*
 * Adds an upsell to the cart by POSTing with the service token. The upsell id and quantity travel
 * in the URI path and query, and CartParser turns the reply into a Cart.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CartParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddUpsellRequest extends AbstractTAPRequest<Cart> {
  private static Logger logger = LoggerFactory.getLogger(AddUpsellRequest.class);

  public AddUpsellRequest(Map<ParameterKey,Object> requestParameters, DataCallback<Cart> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.POST;
  }

  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    validateParameters(requestParameters, new ParameterKey[]{ParameterKey.UPSELL_ID, ParameterKey.QUANTITY});
  }

  /**
   * Builds cart/upsell/{id}?quantity={n}, so id 12 and quantity 3 give cart/upsell/12?quantity=3.
   * The null checks skip a part rather than write the text null, so a missing quantity leaves just
   * cart/upsell/12.
   */
  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    Object upsellId = requestParameters.get(ParameterKey.UPSELL_ID);
    Object quantity = requestParameters.get(ParameterKey.QUANTITY);
    StringBuilder sb = new StringBuilder();
    sb.append("cart/upsell/");
    if (null != upsellId) {
      sb.append(upsellId);
    }
    if (null != quantity) {
      sb.append("?quantity=");
      sb.append(quantity);
    }
    return sb.toString();
  }

  @Override
  protected Class getParserClass() {
    return CartParser.class;
  }

  @Override
  protected boolean usesServiceToken() {
    return true;
  }
}
