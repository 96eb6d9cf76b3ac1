/*
 * Updates the member's profile with a PUT to "member" that sends a JSON body of the form
 * {"member":{...}}. The preferred language is always written, and the other profile fields are
 * added only when present and non-empty. processData reads nothing but the HTTP status and reports
 * success as a Boolean, so the response body is not read at that step. The service token is sent.
 */
package com.obrenor.services.requests;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.obrenor.app.ws.ParameterKey;
import com.obrenor.services.RequestMethod;
import com.obrenor.services.parsers.MemberParser;
import com.obrenor.services.parsers.ParseException;
import com.dranotix.common.TmUtil;

import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

/**
 * Request to update the member's profile.
 */
public class UpdateMemberRequest extends AbstractTAPRequest<Boolean> {

    private Map parameters;

    public UpdateMemberRequest(Map parameters, DataCallback<Boolean> callback) throws DataOperationException {
        super(parameters, callback);
        this.parameters = parameters;
    }

    @Override
    protected RequestMethod getMethod() {
        return RequestMethod.PUT;
    }

    @Override
    protected String buildPostData(Map<ParameterKey, Object> parameters) throws DataOperationException {
        StringBuilder sb = new StringBuilder();
        // Each field opens its value quote but leaves it open; the next field begins by closing it
        // with "\",", and the country branch or the else branch closes the last one. E.g. LANGUAGE
        // "en" and FNAME "A" alone give {"member":{"preferred_lang":"en","first_name":"A"}}.
        sb.append("{\"member\":");
        sb.append("{");
        sb.append("\"preferred_lang\":\"");
        // toString is called without a null check; LANGUAGE is one of the keys that
        // validateParameters requires.
        sb.append(parameters.get(ParameterKey.LANGUAGE).toString());
        // add postcode if necessary
        if (parameters.get(ParameterKey.POSTCODE) != null && !TmUtil.isEmpty(parameters.get(ParameterKey.POSTCODE).toString())) {
            sb.append("\",");
            sb.append("\"postal_code\":");
            sb.append("\"");
            sb.append(parameters.get(ParameterKey.POSTCODE).toString());
        }
        // optionally add remaining parameters
        if (parameters.get(ParameterKey.FNAME) != null && !TmUtil.isEmpty(parameters.get(ParameterKey.FNAME).toString())) {
            sb.append("\",");
            sb.append("\"first_name\":");
            sb.append("\"");
            sb.append(parameters.get(ParameterKey.FNAME).toString());
        }
        if (parameters.get(ParameterKey.LNAME) != null && !TmUtil.isEmpty(parameters.get(ParameterKey.LNAME).toString())) {
            sb.append("\",");
            sb.append("\"last_name\":");
            sb.append("\"");
            sb.append(parameters.get(ParameterKey.LNAME).toString());
        }
        if (parameters.get(ParameterKey.EMAIL) != null && !TmUtil.isEmpty(parameters.get(ParameterKey.EMAIL).toString())) {
            sb.append("\",");
            sb.append("\"email\":");
            sb.append("\"");
            sb.append(parameters.get(ParameterKey.EMAIL).toString());
        }
        if (parameters.get(ParameterKey.PASSWORD) != null && !TmUtil.isEmpty(parameters.get(ParameterKey.PASSWORD).toString())) {
            sb.append("\",");
            sb.append("\"password\":");
            sb.append("\"");
            // Only the password goes through Utils.escapeJson; every other value is written as is.
            sb.append(Utils.escapeJson(parameters.get(ParameterKey.PASSWORD).toString()));
        }
        // Must remain the last field, because both of its branches close the open quote; with
        // COUNTRY_ID 3 the tail is "country":{"id":"3"}}} with the id quoted, unlike in the card
        // requests.
        if (parameters.get(ParameterKey.COUNTRY_ID) != null && !TmUtil.isEmpty(parameters.get(ParameterKey.COUNTRY_ID).toString())) {
            sb.append("\",");
            sb.append("\"country\":{");
            sb.append("\"id\":\"");
            sb.append(parameters.get(ParameterKey.COUNTRY_ID).toString());
            sb.append("\"}");
        } else {
            sb.append("\"");
        }
        sb.append("}");
        sb.append("}");
        return sb.toString();
    }

    @Override
    protected Boolean processData(HttpResponse response) throws ParseException, DataOperationException {
        boolean updateSucceeded = false;
        StatusLine sl = response.getStatusLine();
        int statusCode = sl.getStatusCode();
        // Only status 204 counts as success, so a 200 response, even one with a body, gives false.
        if (statusCode == 204) {
            updateSucceeded = true;
        }
        return updateSucceeded;
    }

    @Override
    protected void validateParameters(Map parameters) throws DataOperationException {
        validateParameters(parameters, new ParameterKey[] {ParameterKey.USERNAME, ParameterKey.PASSWORD, ParameterKey.LANGUAGE});
    }

    @Override
    protected Class getParserClass() {
        return MemberParser.class;
    }

    @Override
    protected String getURIPathExtensions(Map parameters) {
        return "member";
    }

    @Override
    protected boolean usesServiceToken() {
        return true;
    }

}
