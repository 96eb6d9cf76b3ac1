// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.model.api;

import java.util.Date;

/** The window in which one offer (upgrade, sit with friends, not going) is open. */
public class ProductInfoResponse {
    private final Date openDate;
    private final Date closeDate;

    public ProductInfoResponse(Date openDate, Date closeDate) {
        this.openDate = openDate;
        this.closeDate = closeDate;
    }

    public Date getOpenDate() {
        return openDate;
    }

    public Date getCloseDate() {
        return closeDate;
    }
}
