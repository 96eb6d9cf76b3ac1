// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.api;

import android.util.Log;

import com.experience.android.exception.ExperienceException;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;
import com.experience.android.model.api.ProductInfosResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers event-info requests locally: each event code gets an answer naming that event (its code
 * serves as both event and game id) with no offer windows open.
 */
public class ExpApiClient {
    private static final String TAG = "ExpApiClient";

    public ExpApiClient() {
    }

    public List<EventInfoResponse> getEventInfos(List<String> eventCodes, TicketSystem ticketSystem,
            UserInfo userInfo) throws ExperienceException {
        if (eventCodes == null || ticketSystem == null) {
            throw new ExperienceException("Event codes and ticket system are required");
        }
        List<EventInfoResponse> infos = new ArrayList<>(eventCodes.size());
        for (String code : eventCodes) {
            if (code != null && !code.isEmpty()) {
                infos.add(new EventInfoResponse(code, code, new ProductInfosResponse(null, null, null)));
            }
        }
        Log.d(TAG, "Event infos for " + infos.size() + " event(s) on " + ticketSystem + " for " + userInfo);
        return infos;
    }
}
