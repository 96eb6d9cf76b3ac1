/*
 * Describes one page of the V2 order-history call: a GET on the V2 endpoint to member/orders,
 * parsed by OrderHistoryV2Parser and requiring only USERNAME. OrderHistoryRequest creates one of
 * these per page and steers paging through the PAGING_KEY parameter.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.OrderHistoryPage;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.OrderHistoryV2Parser;
import com.dranotix.common.TmUtil;

import java.util.Map;

public class OrderHistoryTAPV2Request extends AbstractTAPRequest<OrderHistoryPage> {

	public OrderHistoryTAPV2Request(Map<ParameterKey, Object> params, DataCallback<OrderHistoryPage> cb) throws DataOperationException {
		super(params, cb);
	}

	@Override
	protected RequestMethod getMethod() {
		return RequestMethod.GET;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void validateParameters(Map params) throws DataOperationException {
		validateParameters(params, new ParameterKey[] {
				ParameterKey.USERNAME
		});
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected String getURIPathExtensions(Map params) {
		StringBuilder s = new StringBuilder("member/orders");

		String pagingKey = (String) params.get(ParameterKey.PAGING_KEY);

		// A non-empty PAGING_KEY, already URL-encoded by OrderHistoryRequest, is appended as is:
		// key abc%3D gives member/orders?next=abc%3D, and without a key the path stays
		// member/orders.
		if (!TmUtil.isEmpty(pagingKey)) {
			s.append("?next=");
			s.append(pagingKey);
		}

		return s.toString();
	}

	@Override
	protected TAPEndpoint getTAPEndpoint() {
		return TAPEndpoint.V2;
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected Class getParserClass() {
		return OrderHistoryV2Parser.class;
	}

	@Override
	protected boolean usesServiceToken() {
		return false;
	}
}
