/*
 * Reads a user's preferences with a GET from the configured user bucket and hands the body to
 * UserPreferencesParser. The path extension is built from the installation id, which validation
 * makes required, so getURIPathExtensions can call toString on it without a null check.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.S3ConfigParams;
import com.obrenor.app.model.UserPreferences;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.UserPreferencesParser;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserPreferencesRequest extends AbstractS3Request<UserPreferences> {

    private static Logger logger = LoggerFactory.getLogger(UserPreferencesRequest.class);

    public UserPreferencesRequest(Map<ParameterKey, Object> parameterMap,
                         DataCallback<UserPreferences> callback,
                         S3ConfigParams params) throws DataOperationException {
        super(parameterMap, callback, params);
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.GET;
    }

    @Override
    protected void validateParameters(Map parameterMap) throws DataOperationException {
        // Only the installation id is needed; every other key in the map is ignored by this
        // request.
        ParameterKey[] required = {ParameterKey.INSTALLATION_ID};
        validateParameters(parameterMap, required);
    }

    @Override
    protected String getURIPath() {
        // The bucket comes from the S3 settings passed to the constructor, not from the parameter
        // map.
        return s3ConfigParams.getUserBucket();
    }

    @Override
    protected String getURIPathExtensions(Map parameterMap) {
        // Installation id "abc" gives the extension "abc/user.json".
        return parameterMap.get(ParameterKey.INSTALLATION_ID).toString() + "/user.json";
    }

    @Override
    protected Class getParserClass() {
        return UserPreferencesParser.class;
    }
}
