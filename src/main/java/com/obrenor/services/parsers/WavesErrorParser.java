/*
 * Turns an error response body into a DataOperationException that carries the message, information
 * code and severity from the nested error object. The stream overload reads the bytes, logs them
 * with status, method and resource, decodes them as UTF-8 and passes the text to parse(String).
 * parse(String) builds a JSONObject and calls parseError. JSON and read failures are rethrown as
 * ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.DataOperationException;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser to parse stub error object
 * <pre>{@code

 // sample error object

 HTTP/1.1 400 Bad Request
 Content-Type: application/json

 {
     "@prefix": "v1",
     "status": 400,
     "error": {
         "message": "User must accept service terms and conditions",
         "information_code": "ALL-01-9999",
         "severity": "Error"
     }
 }

 }</pre>
 */
public class WavesErrorParser implements DataParser<String, DataOperationException>{

    @Override
    public DataOperationException parse(String data) throws ParseException {
        try{
            JSONObject jsonObject = new JSONObject(data);
            return parseError(jsonObject);
        }catch (JSONException exception) {
            // Body text that is not valid JSON ends up here, with the original exception kept as
            // the cause.
            throw new ParseException("Parsing error in " + getClass(), exception);
        }
    }

    protected DataOperationException parseError(JSONObject jsonObject) throws ParseException{
        try{
            JSONObject errorObject = jsonObject.getJSONObject("error");
            // error and its message are required; information_code and severity are optional and
            // default to empty strings.
            DataOperationException exception = new DataOperationException(errorObject.getString("message"), false);
            exception.setServiceInfoCode(errorObject.optString("information_code"));
            exception.setServiceSeverity(errorObject.optString("severity"));
            return exception;
        }catch (JSONException exception) {
            throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + exception.getMessage());
        }
    }

    @Override
    public DataOperationException parse(InputStream inputStream, int expectedByteSize, String resource, int statusCode, String method) throws ParseException {
        try {
            byte[] bytes = AbstractHttpRequest.readBytes(inputStream, expectedByteSize);
            // The body is logged before it is parsed, so even a response that fails to parse
            // appears in the log.
            AbstractHttpRequest.logResponse(bytes, statusCode, method, resource);
            return parse(new String(bytes, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ParseException("Unable to convert input stream to byte[] in " + getClass(), e);
        }

    }
}
