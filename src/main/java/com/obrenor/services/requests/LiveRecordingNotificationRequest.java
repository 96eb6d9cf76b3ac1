/*
 * Posts the user's live-recording notification preference as a small JSON body to
 * users/setpref/notify_of_live_recording_available. The result is reported as a Boolean through
 * the success parser.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.SuccessParser;

import java.util.Map;

public class LiveRecordingNotificationRequest extends AbstractIASRequest<Boolean> {

    public LiveRecordingNotificationRequest(AppServerConfigParams serviceParams, Map<ParameterKey, Object> parameters, DataCallback<Boolean> callback) throws DataOperationException {
        super(serviceParams, parameters, callback);
    }

    @Override
    protected void validateParameters(Map<ParameterKey, Object> parameters) throws DataOperationException {
        // The base checks run first, and INSTALLATION_ID and ENABLE are then required on top of
        // them.
        super.validateParameters(parameters);
        validateParameters(parameters, ParameterKey.INSTALLATION_ID, ParameterKey.ENABLE);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        // The JSON is built by string concatenation with both values wrapped in quotes, so ENABLE
        // is sent as a string: INSTALLATION_ID "abc" with ENABLE true gives {"user_id":
        // "abc","recording_notify_enabled": "true"}.
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"user_id\": \"");
        builder.append(parameters.get(ParameterKey.INSTALLATION_ID));
        builder.append("\"");
        builder.append(",");
        builder.append("\"recording_notify_enabled\": \"");
        builder.append(parameters.get(ParameterKey.ENABLE));
        builder.append("\"");
        builder.append("}");
        return builder.toString();
    }

    @Override
    protected Class getParserClass() {
        return SuccessParser.class;
    }

    @Override
    protected String getURIPath() {
        return "users";
    }

    @Override
    protected String getURIPathExtensions(Map<ParameterKey, Object> parameters) {
        return "setpref/notify_of_live_recording_available";
    }
}
