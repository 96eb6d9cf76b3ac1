/*
 * Sends one row for the opening of a push notification, through AbstractETTrackRequest.
 */
package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

/**
 * Operation 172: tracks the opening of a push notification.
 */
public class TrackETNotificationClickRequest extends AbstractETTrackRequest {

	/**
	 * NI_ID fills NotificationID and ET_URI fills URI; when neither is given, the row still goes
	 * out with an empty values object and only the keys.
	 */
	private static final Object[][] COLUMNS = {
			{ ParameterKey.NI_ID, "NotificationID" },
			{ ParameterKey.ET_URI, "URI" }
	};

	public TrackETNotificationClickRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback) throws DataOperationException {
		super(parameters, callback);
	}

	@Override
	protected Object[][] getColumns() {
		return COLUMNS;
	}
}
