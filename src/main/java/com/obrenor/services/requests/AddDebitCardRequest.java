/*
 * Registers a debit card in the member wallet by POSTing to member/wallet/debitCards on the V2
 * endpoint with the service token. All six keys read by the body are required up front. The card
 * number is encrypted with the supplied TAPCertificate, whose id is sent alongside it, and
 * WalletTokenParser turns the reply into a String.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.model.TAPCertificate;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.WalletTokenParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddDebitCardRequest extends AbstractTAPRequest<String> {
  private static Logger logger = LoggerFactory.getLogger(AddDebitCardRequest.class);

  public AddDebitCardRequest(Map<ParameterKey, Object> requestParameters,
                             DataCallback<String> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.POST;
  }

  /**
   * buildPostData reads every one of these keys directly, including the casts of TAP_CERT to
   * TAPCertificate and CARD_NUMBER to String.
   */
  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    validateParameters(requestParameters, new ParameterKey[]{
      ParameterKey.TAP_CERT,
      ParameterKey.ZIP_CODE,
      ParameterKey.LAST_DIGITS,
      ParameterKey.EXPIRE_YEAR,
      ParameterKey.EXPIRE_MONTH,
      ParameterKey.CARD_NUMBER
    });
  }

  @Override
  protected AbstractTAPRequest.TAPEndpoint getTAPEndpoint() {
    return AbstractTAPRequest.TAPEndpoint.V2;
  }

  @Override
  protected String buildPostData(Map<ParameterKey, Object> requestParameters) throws DataOperationException {
    StringBuilder sb = new StringBuilder();
    sb.append("{\"encrypted_debit_card_number\": \"");
    // One certificate both encrypts the number and supplies encryption_certificate_id, which keeps
    // the two fields paired.
    TAPCertificate cert = (TAPCertificate) requestParameters.get(ParameterKey.TAP_CERT);

    // Any encryption failure is rethrown as a DataOperationException that keeps the cause, so no
    // partial body is returned.
    try {
    sb.append(Utils.getEncryptedCreditCardData(cert, (String) requestParameters.get(ParameterKey.CARD_NUMBER)));
        } catch (Exception e) {
      throw new DataOperationException("AddDebitRequest: unable to encrypt account number.", e);
    }
      sb.append("\",\"encryption_certificate_id\":\"");
    sb.append(cert.getId());
    sb.append("\",\"last_digits\":\"");
    sb.append(requestParameters.get(ParameterKey.LAST_DIGITS));
    sb.append("");
    // expire_month and expire_year are written unquoted as JSON numbers, while last_digits and the
    // postal code are quoted strings.
    sb.append("\",\"expire_month\":");
    sb.append(requestParameters.get(ParameterKey.EXPIRE_MONTH));
    sb.append(",\"expire_year\":");
    sb.append(requestParameters.get(ParameterKey.EXPIRE_YEAR));
    // The zip code is nested in an address object, e.g. 10001 gives
    // "address":{"postal_code":"10001"}.
    sb.append(",\"address\":{");
    sb.append("\"postal_code\":\"");
    sb.append(requestParameters.get(ParameterKey.ZIP_CODE));
    sb.append("\"}");


    sb.append("}");
    return sb.toString();
  }

  @Override
  protected Class getParserClass() {
    return WalletTokenParser.class;
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    return "member/wallet/debitCards";
  }

  @Override
  protected boolean usesServiceToken() {
    return true;
  }
}
