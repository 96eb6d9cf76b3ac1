/*
 * Posts the customer details for the cart to cart/customerinfo with the service token and yields a
 * Boolean. No parameter key is required, so the JSON body carries only the keys found in the map.
 * The outcome comes from the HTTP status alone, not from a parsed body.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.ParseException;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddCustomerInfoRequest extends AbstractTAPRequest<Boolean> {
  private static Logger logger = LoggerFactory.getLogger(AddCustomerInfoRequest.class);

  public AddCustomerInfoRequest(Map requestParameters, DataCallback<Boolean> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.POST;
  }

  /**
   * Builds the JSON object one member per present key. Every member after country_id starts with a
   * comma, and a leftover leading comma is removed before the closing brace. An empty map yields
   * {}.
   */
  @Override
  protected String buildPostData(Map<ParameterKey, Object> requestParameters) throws DataOperationException {
    StringBuilder sb = new StringBuilder();
    sb.append("{");
    if (requestParameters.containsKey(ParameterKey.COUNTRY_ID)) {
      sb.append("\"country_id\":");
      // country_id is written without quotes, so a value of 7 appears as the JSON number 7, while
      // every later member is a quoted string.
      sb.append(requestParameters.get(ParameterKey.COUNTRY_ID));
      sb.append("");
    }
    if (requestParameters.containsKey(ParameterKey.REGION)) {
      sb.append(",\"state_id\":\"");
      sb.append(requestParameters.get(ParameterKey.REGION));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.POSTCODE)) {
      sb.append(",\"postal_code\":\"");
      sb.append(requestParameters.get(ParameterKey.POSTCODE));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.FNAME)) {
      sb.append(",\"first_name\":\"");
      // Name, address, city, phone and email values pass through Utils.escapeJson. The country,
      // region and postcode values above are appended as they are.
      sb.append(Utils.escapeJson(requestParameters.get(ParameterKey.FNAME)));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.LNAME)) {
      sb.append(",\"last_name\":\"");
      sb.append(Utils.escapeJson(requestParameters.get(ParameterKey.LNAME)));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.ADDRESS_LINE1)) {
      sb.append(",\"address1\":\"");
      sb.append(Utils.escapeJson(requestParameters.get(ParameterKey.ADDRESS_LINE1)));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.ADDRESS_LINE2)) {
      sb.append(",\"address2\":\"");
      sb.append(Utils.escapeJson(requestParameters.get(ParameterKey.ADDRESS_LINE2)));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.CITY)) {
      sb.append(",\"city\":\"");
      sb.append(Utils.escapeJson(requestParameters.get(ParameterKey.CITY)));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.PHONE)) {
      sb.append(",\"home_phone\":\"");
      sb.append(Utils.escapeJson(requestParameters.get(ParameterKey.PHONE)));
      sb.append("\"");
    }
    if (requestParameters.containsKey(ParameterKey.EMAIL)) {
      sb.append(",\"email_address\":\"");
      sb.append(Utils.escapeJson(requestParameters.get(ParameterKey.EMAIL)));
      sb.append("\"");
    }
    // When COUNTRY_ID is absent, the first member begins with a comma right after the brace, and
    // dropping index 1 keeps the JSON well formed. For example, only POSTCODE 12345 gives
    // {,"postal_code":"12345", which becomes {"postal_code":"12345"} once the brace is closed. The
    // length check covers the empty case, where only { has been written.
    if (sb.length() > 1 && sb.charAt(1) == ',') {
      sb.deleteCharAt(1);
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   * Success means status 204 only. Any other code, including 200, returns false, and the response
   * body is never read.
   */
  @Override
  protected Boolean processData(HttpResponse response) throws ParseException, DataOperationException {
    return response.getStatusLine().getStatusCode() == 204;
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    return "cart/customerinfo";
  }

  @Override
  protected boolean usesServiceToken() {
    return true;
  }

  /**
   * Requires no keys, so any map, even an empty one, goes on to buildPostData.
   */
  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {}
}
