/*
 * Posts one inbox-subscription row through AbstractETTrackRequest, keyed by the device id and an
 * optional timestamp.
 */
package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

/**
 * Operation 174: subscribes this device to the message inbox.
 */
public class ETSubscribeInboxRequest extends AbstractETTrackRequest {

	/**
	 * Each pair maps a ParameterKey to a column; a key missing from the parameters leaves its
	 * column out, so none of these seven is required for the request to go out.
	 */
	private static final Object[][] COLUMNS = {
			{ ParameterKey.SUBSCRIBER_KEY, "SubscriberKey" },
			{ ParameterKey.IDFA, "IDFA" },
			{ ParameterKey.IDFV, "IDFV" },
			{ ParameterKey.TM_USER, "TMUser" },
			{ ParameterKey.DEVICE_NAME, "DeviceName" },
			{ ParameterKey.SAFE_SFMC_ID, "SafeSFMCID" },
			{ ParameterKey.NOTE, "Note" }
	};

	public ETSubscribeInboxRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected Object[][] getColumns() {
		return COLUMNS;
	}
}
