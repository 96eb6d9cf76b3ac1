/*
 * Requests the payment methods offered for a cart, as a GET to cart/offer/payments parsed by
 * PaymentMethodParser into a list of PaymentMethod. It requires LANGUAGE and, unlike the
 * order-history calls, is sent with a service token.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.PaymentMethodParser;

import java.util.List;
import java.util.Map;

public class PaymentOptionsRequest extends AbstractTAPRequest<List<PaymentMethod>> {

	public PaymentOptionsRequest(Map params, DataCallback<List<PaymentMethod>> callback) throws DataOperationException {
		super(params, callback);
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[] {
				ParameterKey.LANGUAGE
		});
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected String getQueryString(Map params) {
		// IS_TRANSFER is not among the validated keys and is concatenated as is: true gives
		// is_transfer=true, while a missing value becomes is_transfer=null.
		return "is_transfer=" + params.get(ParameterKey.IS_TRANSFER);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Class getParserClass() {
		return PaymentMethodParser.class;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected String getURIPathExtensions(Map params) {
        return "cart/offer/payments";
	}

	@Override
	protected boolean usesServiceToken() {
		return true;
	}
}
