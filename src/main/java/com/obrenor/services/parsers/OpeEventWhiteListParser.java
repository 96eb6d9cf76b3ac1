/*
 * Reads an event whitelist: the "eventids" array of a JSON object becomes the whitelist's list of
 * ID strings. The stream overload reads the bytes first and passes them on to the matching parse
 * overload.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.OpeEventWhiteList;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OpeEventWhiteListParser extends DefaultJSONParser<OpeEventWhiteList> {
    private static Logger logger = LoggerFactory.getLogger(OpeEventWhiteListParser.class);

    /**
     * A missing or empty eventids array gives an empty list rather than null.
     */
    @Override
    protected OpeEventWhiteList parse(JSONObject json) throws ParseException {
        final OpeEventWhiteList whiteList = new OpeEventWhiteList();
        JSONArray jsonArray = json.optJSONArray("eventids");
        ArrayList<String> eventIds = new ArrayList<String>();
        if(jsonArray != null && jsonArray.length() > 0) {
            try {
                logger.debug("jsonArray: {}",jsonArray);
                for (int i = 0; i < jsonArray.length(); i++) {
                    eventIds.add(jsonArray.getString(i));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // A failing element read surfaces as a ParseException naming this class. The
                // finally block still stores any IDs read before the failure.
                throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
            }finally{
                whiteList.setEventWhiteListIds(eventIds);
            }

        } else {
            whiteList.setEventWhiteListIds(eventIds);
        }
        return whiteList;
    }

    public OpeEventWhiteList parse(final InputStream inputStream) throws ParseException, IOException {
        // Reads the stream through AbstractHttpRequest.readBytes, passing 5 * 1024 as its second
        // argument, and hands the result to the matching parse overload.
        return parse(AbstractHttpRequest.readBytes(inputStream, 5 * 1024));
    }
}
