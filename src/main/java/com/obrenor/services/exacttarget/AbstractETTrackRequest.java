package com.obrenor.services.exacttarget;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.exactTarget.ETTrackParserResponse;
import com.obrenor.app.ws.ParameterKey;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the tracking requests: each adds one row to the data extension named by
 * ET_DATABASE_KEY, POST https://{rest host}/hub/v1/dataevents/key:{key}/rowset with
 * [{"keys":{"DeviceID":..,"Timestamp":..},"values":{column:value, ...}}]. The columns come from
 * the subclass; parameters that are absent are left out.
 */
public abstract class AbstractETTrackRequest extends AbstractETRequest<ETTrackParserResponse> {

	protected AbstractETTrackRequest(Map<ParameterKey, Object> parameters, DataCallback<ETTrackParserResponse> callback)
			throws DataOperationException {
		super(parameters, callback);
	}

	/** Pairs of {ParameterKey, column name} copied into the row's values. */
	protected abstract Object[][] getColumns();

	/** Hook for values that need more than a copy; the default adds nothing. */
	protected void addValues(JSONObject values, Map<ParameterKey, Object> parameters) throws JSONException {
	}

	@Override
	protected void validateParameters(Map parameters) throws DataOperationException {
		validateParameters(parameters, new ParameterKey[] { ParameterKey.ET_DATABASE_KEY, ParameterKey.ET_ACCESS_TOKEN,
				ParameterKey.DEVICE_ID });
	}

	@Override
	protected String getURIPath() {
		return "hub/v1/dataevents";
	}

	@Override
	protected String getURIPathExtensions(Map parameters) {
		return "key:" + parameters.get(ParameterKey.ET_DATABASE_KEY) + "/rowset";
	}

	@Override
	protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
		try {
			JSONObject keys = new JSONObject();
			keys.put("DeviceID", String.valueOf(parameters.get(ParameterKey.DEVICE_ID)));
			Object timestamp = parameters.get(ParameterKey.TIMESTAMP);
			if (timestamp != null) {
				keys.put("Timestamp", String.valueOf(timestamp));
			}
			JSONObject values = new JSONObject();
			for (Object[] column : getColumns()) {
				Object value = parameters.get(column[0]);
				if (value != null) {
					values.put((String) column[1], String.valueOf(value));
				}
			}
			addValues(values, parameters);
			JSONObject row = new JSONObject();
			row.put("keys", keys);
			row.put("values", values);
			return new JSONArray().put(row).toString();
		} catch (JSONException e) {
			throw new DataOperationException(getClass().getSimpleName() + ": unable to build the row", e);
		}
	}

	@Override
	protected Class getParserClass() {
		return ETTrackParser.class;
	}
}
