/*
 * Adds insurance for a set of purchases by POSTing to cart/insurance with the service token, and
 * CartParser turns the reply into a Cart. PURCHASES is the only required key, and it is written as
 * a purchases array of event and product id objects.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.Purchase;
import com.obrenor.app.model.Purchases;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.CartParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddInsuranceRequest extends AbstractTAPRequest<Cart> {
  private static Logger logger = LoggerFactory.getLogger(AddInsuranceRequest.class);
  public AddInsuranceRequest(Map requestParameters, DataCallback<Cart> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    // buildPostData casts this value to Purchases, so the key must hold that type.
    validateParameters(requestParameters, new ParameterKey[]{ParameterKey.PURCHASES});
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.POST;
  }

  @Override
  protected String buildPostData(Map<ParameterKey, Object> requestParameters) throws DataOperationException {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    //add purchases json:
    //"purchases": [
    //{
    //  "event_id": "foo",
    //  "product_id": "bar"
    //},
    //{
    //  "event_id": "foo2",
    //  "product_id": "bar2"
    //}
    //]
    sb.append("\"purchases\":[");
    Purchases purchases = (Purchases) requestParameters.get(ParameterKey.PURCHASES);
    // Each purchase adds an object with its event_id and product_id quoted as strings. An empty
    // list yields {"purchases":[]}.
    for (Purchase purchase : purchases.getPurchaseList()) {
      sb.append("{\"event_id\":\"");
      sb.append(purchase.getEventId());
      sb.append("\",\"product_id\":\"");
      sb.append(purchase.getProductId());
      sb.append("\"}");
    }
    sb.append("]}");
    return sb.toString();
  }

  @Override
  protected Class getParserClass() {
    return CartParser.class;
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    return "cart/insurance";
  }

  @Override
  protected boolean usesServiceToken() {
    return true;
  }
}
