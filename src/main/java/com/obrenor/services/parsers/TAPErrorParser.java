/*
 * Turns an error response into a DataOperationException that is returned, not thrown. The stream
 * overload reads and logs the raw bytes, decodes them as UTF-8 and hands the text to the string
 * overload, which builds a JSONObject for parseError. The result carries the message, the numeric
 * code as a string, and the optional service information code and severity.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.DataOperationException;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class TAPErrorParser implements DataParser<String, DataOperationException> {

    @Override
    public DataOperationException parse(final String jsonString) throws ParseException {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonString);
            return parseError(jsonObject);
        } catch (final JSONException e) {
            throw new ParseException("Parsing error in " + String.valueOf(this.getClass()), e);
        }
    }

    /**
     * 'error', its 'message' and an integer 'code' are required; for example, code 404 becomes
     * error code "404". Missing optional fields become empty strings.
     */
    protected DataOperationException parseError(final JSONObject jsonObject) throws ParseException {
        try {
            final JSONObject error = jsonObject.getJSONObject("error");

            DataOperationException doe = new DataOperationException(error.getString("message"), false);
            doe.setErrorCode(Integer.toString(error.getInt("code")));

            doe.setServiceInfoCode(error.optString("information_code"));
            doe.setServiceSeverity(error.optString("severity"));

            return doe;

        } catch (final JSONException e) {
            throw new ParseException(this.getClass()
                    .getSimpleName()
                    + ".parse(JSONObject) " + e.getMessage());
        }
    }

    @Override
    public DataOperationException parse(final InputStream is, final int contentLength, final String url, final int responseCode,
            final String proxy) throws ParseException {
        try {
            // The bytes are logged before decoding, so the raw response is recorded even when it
            // later fails to parse as JSON.
            final byte[] bytes = AbstractHttpRequest.readBytes(is, contentLength);
            AbstractHttpRequest.logResponse(bytes, responseCode, proxy, url);
            return this.parse(new String(bytes, "UTF-8"));
        } catch (final IOException e) {
            throw new ParseException("Unable to convert input stream to byte[] in " + String.valueOf(this.getClass()), e);
        }
    }

}
