/*
 * Turns a polling response JSONObject into PollingParameters: the wait time, an optional polling
 * URL, and, once the response reports completion and carries a completion link, the completed flag
 * and the link's description, href and rel. Null input raises ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.PollingParameters;
import com.dranotix.common.TmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PollingParser extends DefaultJSONParser<PollingParameters> {

    @Override
    public PollingParameters parse(JSONObject data) throws ParseException {

        if(data == null) {
            throw new ParseException(getClass().getSimpleName() + " is unable to parse pollingParams.");
        }

        PollingParameters pollingParams = new PollingParameters();

        // optInt gives 0 when "wait" is missing or not numeric, so the wait time then defaults to
        // 0.0.
        Integer waitTime = data.optInt("wait");
        String pollingUrl = data.optString("polling_url");

        pollingParams.setWaitTime(waitTime.doubleValue());
        // An absent or empty "polling_url" leaves the URL unset instead of storing an empty
        // string.
        if(!TmUtil.isEmpty(pollingUrl)) {
            pollingParams.setUrl(pollingUrl);
        }

        Boolean completed = data.optBoolean("completed", false);

        // The completion link is only read once polling has completed.
        if((!TmUtil.isEmpty((data.optString("completion_link", null)))) && completed) {
            try {
                // The completed flag is set only in this branch, so a response with "completed"
                // true but no completion link leaves it at its default.
                pollingParams.setCompleted(completed);
                parseCompletionLink(data, pollingParams);
            }
            catch (JSONException e) {
                throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
            }
        }

        return pollingParams;
    }

    private void parseCompletionLink(JSONObject data, PollingParameters pollingParams) throws JSONException
    {
        // getJSONObject throws JSONException when "completion_link" is present but not an object,
        // and parse reports that as ParseException.
        JSONObject completionLink = data.getJSONObject("completion_link");
        if (completionLink != null) {
            // Missing link fields become empty strings rather than null.
            pollingParams.setCompletionDescription(completionLink.optString("description", ""));
            pollingParams.setCompletionHref(completionLink.optString("href", ""));
            pollingParams.setCompletionRel(completionLink.optString("rel", ""));
        }
    }
}
