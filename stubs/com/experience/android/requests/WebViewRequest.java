// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.requests;

/** A request to open one of the Experience web flows. */
public abstract class WebViewRequest {
    /** The id of the event or game the flow is for. */
    protected final String id;
    /** The boolean each request is built with; its meaning is the vendor's and is kept as given. */
    protected final boolean flag;

    protected WebViewRequest(String id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", flag=" + flag + "}";
    }
}
