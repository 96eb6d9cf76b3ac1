/*
 * Posts a JSON preference change to the IAS service, with path users and extension
 * setpref/notify_of_last_minute_tickets. The body holds the installation id and the enable flag,
 * and SuccessParser turns the reply into a Boolean.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.AppServerConfigParams;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.SuccessParser;

import java.util.Map;

/**
 * Request sent to AppServer to set whether a user is notified of last-minute tickets.
 */
public class LastMinuteTicketNotificationRequest extends AbstractIASRequest<Boolean> {

    public LastMinuteTicketNotificationRequest(AppServerConfigParams appServerConfigParams, Map<ParameterKey, Object> parameters, DataCallback<Boolean> callback) throws DataOperationException {
        super(appServerConfigParams, parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // The superclass checks run first; INSTALLATION_ID and ENABLE are then required as well.
        super.validateParameters(parameters);
        validateParameters(parameters, new ParameterKey[] { ParameterKey.INSTALLATION_ID, ParameterKey.ENABLE });
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        StringBuilder bld = new StringBuilder();
        bld.append("{\"user_id\": \"");
        // INSTALLATION_ID is sent under the user_id key.
        bld.append(parameters.get(ParameterKey.INSTALLATION_ID));
        bld.append("\",\"lastminute_notify_enabled\": \"");
        // ENABLE is written as text inside quotes, so Boolean.TRUE gives
        // "lastminute_notify_enabled": "true", a JSON string rather than a JSON boolean.
        bld.append(parameters.get(ParameterKey.ENABLE));
        bld.append("\"}");

        return bld.toString();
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
    protected String getURIPathExtensions(Map parameters) {
        return "setpref/notify_of_last_minute_tickets";
    }
}
