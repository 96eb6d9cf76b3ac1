// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class AddTicketsRequest extends WebViewRequest {
    public AddTicketsRequest(String gameId, boolean flag) {
        super(gameId, flag);
    }
}
