/*
 * Reads the "settings" array of a response into a list of NotificationPreference objects, one per
 * element and in order. A response without "settings" yields null rather than an empty list, so
 * callers must tell "no settings key" apart from "no preferences". parse(InputStream) reads the
 * stream into bytes and feeds them to the inherited parse overload. JSON errors are printed and
 * rethrown as ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.NotificationPreference;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationsPreferenceParser extends DefaultJSONParser<List<NotificationPreference>> {

    private static Logger logger = LoggerFactory.getLogger(NotificationsPreferenceParser.class);

    @Override
    protected List<NotificationPreference>  parse(JSONObject jsonObject) throws ParseException  {
        List<NotificationPreference> pushNotificationPreference = null;

        try {

            // If "settings" is present but not an array, getJSONArray throws and the call fails
            // with a ParseException rather than returning null.
            if (jsonObject.has("settings")) {
                pushNotificationPreference = parseWriteNotificationPreferences(jsonObject.getJSONArray("settings"));
            } else {
                pushNotificationPreference = null;
            }

            return pushNotificationPreference;

        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());

        } catch (SQLException e) {
            e.printStackTrace();
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }

    }

    /**
     * Each element must be an object or getJSONObject throws; an empty array gives an empty list.
     */
    private List<NotificationPreference> parseWriteNotificationPreferences(JSONArray preferences) throws  JSONException, SQLException {
        List<NotificationPreference> notificationPrefs = new ArrayList<NotificationPreference>();

        logger.debug("parseWriteNotificationPreferences ");

        for (int i=0; i<preferences.length(); i++) {
            JSONObject jObj = preferences.getJSONObject(i);

            NotificationPreference p = new NotificationPreference();

            // Missing keys read as empty strings; the JSON "title" is stored as the header.
            String id =  jObj.optString("id");
            String nameObj = jObj.optString("name");
            String descriptionObj = jObj.optString("description");
            String titleObj = jObj.optString("title");

            p.setId(id);
            p.setName(nameObj);
            p.setDescription(descriptionObj);
            p.setHeader(titleObj);

            // Logs each preference through its string form as it is added.
            logger.debug("adding Pref to list " + p);
            notificationPrefs.add(p);
        }

        return notificationPrefs;
    }

    public List<NotificationPreference> parse(InputStream inputStream) throws ParseException, IOException {
        // Reads the whole stream with AbstractHttpRequest.readBytes, passing 5 * 1024, then hands
        // the result to the inherited parse overload that accepts it.
        return parse(AbstractHttpRequest.readBytes(inputStream, 5 * 1024));
    }

}
