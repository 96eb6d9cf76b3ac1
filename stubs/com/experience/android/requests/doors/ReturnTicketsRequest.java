// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.requests.doors;

import com.experience.android.requests.WebViewRequest;

public class ReturnTicketsRequest extends WebViewRequest {
    public ReturnTicketsRequest(String gameId, boolean flag) {
        super(gameId, flag);
    }
}
