/*
 * Snapshot of a user's e-mail and connection state, with a link to the snapshot it replaced so
 * callers can tell what changed. The factory methods build a new snapshot on top of the previous
 * one and return that previous instance itself when equals finds no difference. equals compares
 * the e-mail ignoring case and the state, not the link. The link is copied without its own link,
 * so history goes only one step deep.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import java.util.Objects;

public class ICCPMyEventsUser {

    private final String email;
    private final ICCPMyEventsUserState state;
    private ICCPMyEventsUser previous;

    private ICCPMyEventsUser(String email, ICCPMyEventsUserState state, ICCPMyEventsUser previous) {
        // A null e-mail becomes empty, so the e-mail comparisons never meet null.
        this.email = email == null ? "" : email;
        this.state = state;
        // Copying previous without its own link keeps the chain from growing with each update.
        this.previous = previous == null ? previous : new ICCPMyEventsUser(previous.email, previous.state, null);
    }

    public boolean isNotConnected() {
        return state == ICCPMyEventsUserState.NOT_CONNECTED;
    }

    /**
     * Both signed in and signed out count as connected; only NOT_CONNECTED does not.
     */
    public boolean isConnected() {
        return state == ICCPMyEventsUserState.SIGNED_OUT
                || state == ICCPMyEventsUserState.SIGNED_IN;
    }

    public boolean isSignedIn() {
        return state == ICCPMyEventsUserState.SIGNED_IN;
    }

    public boolean isSignedOut() {
        return state == ICCPMyEventsUserState.SIGNED_OUT;
    }

    /**
     * Case is ignored, so going from a@x to A@x is no change. With no previous user it is never a
     * change.
     */
    public boolean isEmailChanged() {
        return previous != null
                && !email.equalsIgnoreCase(previous.email);
    }

    public boolean isStateChanged() {
        return previous != null
                && state != previous.state;
    }

    public boolean isChanged() {
        return isStateChanged()
                || isEmailChanged();
    }

    public boolean wasSignedIn() {
        return previous != null
                && previous.isSignedIn();
    }

    @Override
    public int hashCode() {
        // Each code point is folded through upper then lower case, so e-mails differing only in
        // case hash alike, as equals requires.
        int emailHash = 0;
        for (int i = 0; i < email.length(); ) {
            int c = email.codePointAt(i);
            emailHash = 31 * emailHash + Character.toLowerCase(Character.toUpperCase(c));
            i += Character.charCount(c);
        }
        return Objects.hash(emailHash, state);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object != null && object instanceof ICCPMyEventsUser) {
            ICCPMyEventsUser user = (ICCPMyEventsUser) object;
            return this.email.equalsIgnoreCase(user.email) && this.state == user.state;
        }
        return false;
    }

    @Override
    public String toString() {
        return "{" +
                "\"email\":\"" + email + '\"' +
                ",\"state\":\"" + state.name() + '\"' +
                ",\"previous\":" + (previous == null ? "{}" : previous.toString()) +
                '}';
    }

    public static ICCPMyEventsUser SignedIn(String email, ICCPMyEventsUser previous) {
        ICCPMyEventsUser user = new ICCPMyEventsUser(email, ICCPMyEventsUserState.SIGNED_IN, previous);
        // Returning the previous instance when equal lets observers drop duplicates by equality.
        return user.equals(previous) ? previous : user;
    }

    public static ICCPMyEventsUser SignedOut(ICCPMyEventsUser previous) {
        // A signed-out user carries an empty e-mail, so signing out after a@x also counts as an
        // e-mail change.
        ICCPMyEventsUser user = new ICCPMyEventsUser("", ICCPMyEventsUserState.SIGNED_OUT, previous);
        return user.equals(previous) ? previous : user;
    }

    public static ICCPMyEventsUser NotConnected(ICCPMyEventsUser previous) {
        // The last known e-mail is kept, so losing the connection is not seen as an e-mail change.
        ICCPMyEventsUser user = new ICCPMyEventsUser(previous == null ? "" : previous.email, ICCPMyEventsUserState.NOT_CONNECTED, previous);
        return user.equals(previous) ? previous : user;
    }

}
