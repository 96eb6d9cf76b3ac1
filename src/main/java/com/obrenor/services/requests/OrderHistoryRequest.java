/*
 * Fetches a member's order history, choosing between a single V1 call and a paged V2 call based on
 * the SUPPORTS_V2 flag in the parameter map. call hands off to callV1 or callV2. Each one builds
 * an inner TAP request with a null callback, gives it this request's HTTP client and runs it
 * synchronously. In V2 mode, callV2 keeps requesting pages, feeding each page's key back through
 * the PAGING_KEY entry of the same map, and merges their events into one OrderHistoryPage.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.OrderHistoryPage;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.common.TmUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderHistoryRequest extends HttpRequest<OrderHistoryPage> {

	private static Logger logger = LoggerFactory.getLogger(OrderHistoryRequest.class.getSimpleName()); 

	/**
	 * Kept by reference to the caller's map; callV2 writes PAGING_KEY into it, so the last key
	 * stays there after paging ends.
	 */
	private Map<ParameterKey,Object> params;

	/**
	 * The callback argument is not stored; results are delivered only as the return value of call.
	 */
	public OrderHistoryRequest(Map<ParameterKey, Object> params, DataCallback<OrderHistoryPage> cb) throws DataOperationException {
		this.params = params;
		if(TmUtil.isEmpty((String) this.params.get(ParameterKey.USERNAME))) {
			new IllegalArgumentException("USERNAME parameter is missing.");
		}
		if(TmUtil.isEmpty((String) this.params.get(ParameterKey.PASSWORD))) {
			new IllegalArgumentException("PASSWORD parameter is missing.");
		}
	}

	@Override
	public OrderHistoryPage call() throws DataOperationException, ParseException {
		// V2 is chosen only when SUPPORTS_V2 is present and true; an absent key or a false value
		// goes to V1.
		if(params.containsKey(ParameterKey.SUPPORTS_V2) && ((Boolean)params.get(ParameterKey.SUPPORTS_V2)).booleanValue()) {
			logger.debug("CALL params.get(SUPPORTS_V2) == " + params.get(ParameterKey.SUPPORTS_V2));
			return callV2();
		}

		return callV1();
	}

	private OrderHistoryPage callV2() throws DataOperationException, ParseException {
		logger.debug("Calling OrderHistoryTAPV2Request");
		OrderHistoryTAPV2Request orderHistoryTAPV2Request = new OrderHistoryTAPV2Request(params, null);
		orderHistoryTAPV2Request.setHttpClient(getHttpClient());

		OrderHistoryPage result = orderHistoryTAPV2Request.call();
		OrderHistoryPage finalResult = new OrderHistoryPage();

		// A first page with no key or no events is returned as is, without building the merged
		// copy.
		if (result != null && (TmUtil.isEmpty(result.getPageKey()) || TmUtil.isEmpty(result.getEvents()))) {
			return result;
		}

		// Paging goes on while each page carries events; a page with no key is the last one. A null
		// first result skips the loop and returns an empty page.
		while (result != null && !TmUtil.isEmpty(result.getEvents())) {
			if (TmUtil.isEmpty(finalResult.getEvents())) {
				finalResult.setEvents(new ArrayList<>());
			}

			// Add the event and pageKey to the finalResult
			finalResult.getEvents().addAll(result.getEvents());
			// The merged page keeps the key of the latest page added: pages of 3 events with key
			// a, then 2 events with no key, yield 5 events and an empty key.
			finalResult.setPageKey(result.getPageKey());

			logger.debug("Result event count = {}", finalResult.getEvents().size());
			logger.debug("Result pageKey = {}", finalResult.getPageKey());

			if (TmUtil.isEmpty(result.getPageKey())) {
				break;
			}

			try {
				// Put the pageKey into params for nextPage
				params.put(ParameterKey.PAGING_KEY, URLEncoder.encode(result.getPageKey(), "UTF-8"));
				orderHistoryTAPV2Request = new OrderHistoryTAPV2Request(params, null);
				orderHistoryTAPV2Request.setHttpClient(getHttpClient());

				result = orderHistoryTAPV2Request.call();

				if (result == null) {
					logger.debug("Done paging order history");
				}
			} catch (UnsupportedEncodingException e) {
				logger.debug("Error encoding paging key");
				break;
			} catch (DataOperationException dataOperationException) {
				logger.debug("Temporarily Trapping DataOperationException to verify app code");
				throw dataOperationException;
			} catch (ParseException parseException) {
				logger.debug("Temporarily Trapping ParseException to verify app code");
				throw parseException;
			}
		}

		return finalResult;
	}

	private OrderHistoryPage callV1() throws DataOperationException, ParseException {
		logger.debug("Calling OrderHistoryTAPRequest");
		OrderHistoryTAPRequest orderHistoryTAPRequest = new OrderHistoryTAPRequest(params, null);
		orderHistoryTAPRequest.setHttpClient(getHttpClient());

		return orderHistoryTAPRequest.call();
	}
}
