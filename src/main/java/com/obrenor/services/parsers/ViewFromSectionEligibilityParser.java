/*
 * Reads the eligible flag from a response object, defaulting to false when the key is missing.
 */
package com.obrenor.services.parsers;

import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewFromSectionEligibilityParser extends DefaultJSONParser<Boolean>{
    private static Logger logger = LoggerFactory.getLogger(ViewFromSectionEligibilityParser.class);

    @Override
    protected Boolean parse(JSONObject jsonObject) throws ParseException {
        return jsonObject.optBoolean("eligible", false);
    }

    /**
     * Reads the stream with 5 * 1024 = 5120 as the size argument to readBytes, then hands the
     * bytes to the inherited parse overload.
     */
    public Boolean parse(InputStream inputStream) throws ParseException, IOException {
        return parse(AbstractHttpRequest.readBytes(inputStream, 5 * 1024));
    }

}
