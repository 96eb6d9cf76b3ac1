/*
 * Describes the V1 order-history call: a GET to member/orders with minor version 1, requiring
 * USERNAME and PASSWORD, parsed by OrderHistoryParser and sent without a service token. It does
 * not override the TAP endpoint, unlike OrderHistoryTAPV2Request, and its path never carries a
 * paging key.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.OrderHistoryPage;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.OrderHistoryParser;

import java.util.Map;

public class OrderHistoryTAPRequest extends AbstractTAPRequest<OrderHistoryPage> {

	public OrderHistoryTAPRequest(Map<ParameterKey, Object> params, DataCallback<OrderHistoryPage> cb) throws DataOperationException {
		super(params, cb);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void validateParameters(Map params) throws DataOperationException {
		// Both keys must be present; OrderHistoryRequest uses this class when SUPPORTS_V2 is
		// absent or false.
		validateParameters(params, new ParameterKey[] {
				ParameterKey.USERNAME,
				ParameterKey.PASSWORD
		});
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Class getParserClass() {
		return OrderHistoryParser.class;
	}

	@Override
	protected String getMinorVersion() {
		return "1";
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected String getURIPathExtensions(Map params) {
		return "member/orders";
	}

	@Override
	protected boolean usesServiceToken() {
		return false;
	}
}
