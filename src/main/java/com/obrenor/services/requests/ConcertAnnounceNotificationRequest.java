/*
 * Sets the concert announcement notification preference by a POST to the IAS server, built on
 * AbstractIASRequest with a server configuration. The body is a hand-built JSON object holding the
 * installation id and the enable value. SuccessParser turns the reply into a Boolean.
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
 * Runner for enabling or disabling notification of concert 
 * announcements.
 *
 */
public class ConcertAnnounceNotificationRequest extends AbstractIASRequest<Boolean> {

    public ConcertAnnounceNotificationRequest(AppServerConfigParams config, Map<ParameterKey, Object> parameters, DataCallback<Boolean> callback) throws DataOperationException {
        super(config, parameters, callback);
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        // The base IAS checks run first, and then INSTALLATION_ID and ENABLE are added as required
        // keys.
        super.validateParameters(parameters);
        validateParameters(parameters, new ParameterKey[] {ParameterKey.INSTALLATION_ID, ParameterKey.ENABLE});
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.POST;
    }
    
    /**
     * Both values are written as JSON strings through string concatenation. An Integer 0 becomes
     * "0", while a Boolean false would become "false".
     */
    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        
        /*
         {"user_id": "109", "announce_notify_enabled": "0"}
        */
        String postData = "{" + 
                "\"user_id\": \"" + parameters.get(ParameterKey.INSTALLATION_ID) +  "\"," +
                "\"announce_notify_enabled\": \"" + parameters.get(ParameterKey.ENABLE) + "\""  +
        "}";
        
        return postData;
    }

    @Override
    protected Class getParserClass() {
        return SuccessParser.class;
    }
    
    @Override
    protected String getURIPath() {
        // Replaces the base path with users, and getURIPathExtensions supplies
        // setpref/notify_of_concert_announce on top of it.
        return "users";
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "setpref/notify_of_concert_announce";
    }

}
