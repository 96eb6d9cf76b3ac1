package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.PaymentIdParser;
import com.dranotix.common.TmUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddPaymentMethodRequest extends AbstractTAPRequest<PaymentMethod> {
  private static Logger logger = LoggerFactory.getLogger(AddPaymentMethodRequest.class);


  public AddPaymentMethodRequest(Map requestParameters, DataCallback<PaymentMethod> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  /**
   * ADDRESS_LINE2, POSTCODE and REGION_ABBREV are not in this list, and buildPostData treats all
   * three as optional.
   */
  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    validateParameters(requestParameters, new ParameterKey[]{
      ParameterKey.CITY,
      ParameterKey.COUNTRY_ID,
      ParameterKey.ADDRESS_LINE1,
      ParameterKey.PAYMENT_TYPE,
      ParameterKey.EXPIRE_MONTH,
      ParameterKey.EXPIRE_YEAR,
      ParameterKey.CARD_ISSUER,
      ParameterKey.TAP_CERT,
      ParameterKey.CARD_NUMBER,
      ParameterKey.FNAME,
      ParameterKey.LNAME,
      ParameterKey.HOME_PHONE
    });
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.POST;
  }

  @Override
  protected Class getParserClass() {
    return PaymentIdParser.class;
  }

  @Override
  protected String buildPostData(Map<ParameterKey, Object> requestParameters) throws DataOperationException {
    StringBuilder sb = new StringBuilder();
    // The finished shape is {"billing_method": {"address": {...},"type": ...,"card":
    // {...},"first_name": ...,"last_name": ...,"home_phone": ...}}. The closing "}," at the
    // address and card steps must match the braces opened here.
    sb.append("{\"billing_method\": {\"address\": {\"city\": \"");
    sb.append(requestParameters.get(ParameterKey.CITY));

    sb.append("\",\"country\": {\"id\": ");
    // The country id is written unquoted in its own object, e.g. COUNTRY_ID 1 gives "country":
    // {"id": 1}. Calling toString relies on the key being required.
    sb.append(requestParameters.get(ParameterKey.COUNTRY_ID).toString());

    sb.append("},\"line1\": \"");
    sb.append(requestParameters.get(ParameterKey.ADDRESS_LINE1));
    sb.append("\"");
    // line2 and postal_code are added only when TmUtil.isEmpty reports a non-empty value. Both
    // values are cast to String, so they must be strings when present.
    String line2 = (String) requestParameters.get(ParameterKey.ADDRESS_LINE2);
    if (!TmUtil.isEmpty(line2)) {
    sb.append(",\"line2\": \"");
    sb.append(line2);
    sb.append("\"");
    }
    String postcode = (String) requestParameters.get(ParameterKey.POSTCODE);
    if (!TmUtil.isEmpty(postcode)) {
    sb.append(",\"postal_code\": \"");
    sb.append(requestParameters.get(ParameterKey.POSTCODE));
    sb.append("\"");
    }
    // The region may be any object and is turned into text with toString. A null value stays as
    // the empty string, so the region member is left out.
    Object regionParam = requestParameters.get(ParameterKey.REGION_ABBREV);
    String region = "";
    if (regionParam != null) {
      region = regionParam.toString();
    }
    if (!TmUtil.isEmpty(region)) {
    sb.append(",\"region\": {\"abbrev\": \"");
    sb.append(region);
    sb.append("\"}");
    }
    sb.append("},");

    sb.append("\"type\": \"");
    sb.append(requestParameters.get(ParameterKey.PAYMENT_TYPE));
    sb.append("\",\"card\": {\"expire_month\": ");
    sb.append(requestParameters.get(ParameterKey.EXPIRE_MONTH));
    sb.append(",\"expire_year\": ");
    sb.append(requestParameters.get(ParameterKey.EXPIRE_YEAR));
    sb.append(",\"issuer\": \"");
    sb.append(requestParameters.get(ParameterKey.CARD_ISSUER));
    // The certificate id goes into encryption_key, and the same certificate encrypts the number.
    // An encryption failure is rethrown as a DataOperationException with its cause.
    TAPCertificate cert = (TAPCertificate) requestParameters.get(ParameterKey.TAP_CERT);
    sb.append("\",\"encryption_key\": \"");
    sb.append(cert.getId());
    sb.append("\",\"number\": \"");
    try {
      sb.append(Utils.getEncryptedCreditCardData(cert,(String) requestParameters.get(ParameterKey.CARD_NUMBER)));
    } catch (Exception e) {
      throw new DataOperationException("AddPaymentMethodRequest: unable to encrypt credit card number.", e);
    }

    sb.append("\"},");
    sb.append("\"first_name\": \"");
    sb.append(requestParameters.get(ParameterKey.FNAME));
    sb.append("\",\"last_name\": \"");
    sb.append(requestParameters.get(ParameterKey.LNAME));
    sb.append("\",\"home_phone\": \"");
    sb.append(requestParameters.get(ParameterKey.HOME_PHONE));
    sb.append("\"}}");

    return sb.toString();
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    return "member/billing";
  }

  @Override
  protected boolean usesServiceToken() {
    return false;
  }
}
