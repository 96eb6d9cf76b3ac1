/*
 * Applies a voucher to the cart by POSTing to cart/voucher/{id} on the V3 endpoint with the
 * service token. DeletePaymentOptionParser produces the Boolean result.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.DeletePaymentOptionParser;

import java.util.Map;

public class AddVoucherRequest extends AbstractTAPRequest<Boolean> {
  public AddVoucherRequest(Map requestParameters, DataCallback<Boolean> callback) throws DataOperationException {
    super(requestParameters, callback);
  }

  @Override
  protected void validateParameters(Map requestParameters) throws DataOperationException {
    validateParameters(requestParameters, new ParameterKey[]{ParameterKey.VOUCHER_ID});
  }

  @Override
  protected String getURIPathExtensions(Map requestParameters) {
    // The voucher id is cast to String, so it must be stored as one. For example, ABC gives
    // cart/voucher/ABC.
    return "cart/voucher/"+(String) requestParameters.get(ParameterKey.VOUCHER_ID);
  }

  @Override
  protected RequestMethod getMethod() {
    return RequestMethod.POST;
  }

  @Override
  protected Class getParserClass() {
    return DeletePaymentOptionParser.class;
  }

  @Override
  protected TAPEndpoint getTAPEndpoint() {
    return TAPEndpoint.V3;
  }

  @Override
  protected boolean usesServiceToken() {
    return true;
  }
}
