/*
 * Presents a themed list dialog of share targets for one of an event, artist or venue, and sends
 * the user's choice to a sharing delegate, a clipboard copy or an email intent. The class wraps a
 * second AlertDialog built from its own builder: create() fills the list and builds that inner
 * dialog, and show() and setOnDismissListener() act on it, so create() must run first. Choice
 * labels are kept in a shared list so onClick can map a tapped position back to its action. The
 * email and copy-link paths first obtain a URL through createUrl, which uses a Branch short link
 * when Branch is available and otherwise a plain web URL. Each tapped choice is then logged to
 * both the shared event tracker and Answers.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.tracking.ShareEventParams;
import com.dranotix.android.shared.tracking.SharedParams;
import com.dranotix.android.shared.util.MarketHelper;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.iccp.details.ICCPWebURL;
import com.dranotix.mobile.android.library.socialnetwork.SocialNetworkSharingDelegate;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.util.LinkProperties;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public static final String BUNDLE_KEY_EVENT_EXISTS = "BUNDLE_KEY_EVENT_EXISTS";
    public static final String BUNDLE_KEY_EVENT = "BUNDLE_KEY_EVENT";
    public static final String BUNDLE_KEY_ADDRESS = "BUNDLE_KEY_ADDRESS";
    public static final String BUNDLE_KEY_HAS_TICKETS = "BUNDLE_KEY_HAS_TICKETS";

    private static final String TAG = "ShareDialog";

    private final AlertDialog.Builder builder;
    /**
     * Labels currently offered, in display order; rebuilt by getSelectionItems and read by onClick
     * to turn a list position back into a label.
     */
    private final List<String> items = new ArrayList<>();
    private final Activity activity;
    private final Event event;
    private final Artist artist;
    private final Venue venue;
    private final SharedParams sharedParam;
    private final boolean hasTickets;
    /**
     * The inner dialog that is actually displayed; it stays null until create() runs, so show()
     * does nothing before then.
     */
    private AlertDialog dialog;
    private String categoryName = null;
    private String categoryPath = null;

    /**
     * Event constructor; only this one can set hasTickets, which changes the Twitter post and adds
     * a prefix to the email body.
     */
    public ShareDialog(Activity activity, Event event, boolean hasTickets, SharedParams sharedParam) {
        super(activity);
        this.activity = activity;
        this.event = event;
        this.artist = null;
        this.venue = null;
        this.hasTickets = hasTickets;
        this.sharedParam = sharedParam;
        builder = new AlertDialog.Builder(activity, R.style.rebrand_DialogTheme);
    }

    public ShareDialog(Activity activity, Artist artist, SharedParams sharedParam) {
        super(activity);
        this.activity = activity;
        this.event = null;
        this.artist = artist;
        this.venue = null;
        this.hasTickets = false;
        this.sharedParam = sharedParam;
        builder = new AlertDialog.Builder(activity, R.style.rebrand_DialogTheme);
    }

    public ShareDialog(Activity activity, Venue venue, SharedParams sharedParam) {
        super(activity);
        this.activity = activity;
        this.event = null;
        this.artist = null;
        this.venue = venue;
        this.hasTickets = false;
        this.sharedParam = sharedParam;
        builder = new AlertDialog.Builder(activity, R.style.rebrand_DialogTheme);
    }

    /**
     * Category constructor leaves event, artist and venue null, so each share helper's chain of
     * null checks falls through and does nothing, and createUrl never calls its listener.
     */
    public ShareDialog(Activity activity, String categoryName, String categoryPath, SharedParams sharedParam) {
        super(activity);
        this.activity = activity;
        this.event = null;
        this.artist = null;
        this.venue = null;
        this.categoryName = categoryName;
        this.categoryPath = categoryPath;
        this.hasTickets = false;
        this.sharedParam = sharedParam;
        builder = new AlertDialog.Builder(activity, R.style.rebrand_DialogTheme);
    }

    /**
     * Clears items before refilling so repeated create() calls don't duplicate entries. Facebook
     * and Messenger appear only when the delegate reports them usable, so later positions shift:
     * with Facebook unavailable and Messenger available, index 2 is Messenger and index 3 is
     * Email.
     */
    private String[] getSelectionItems() {
        items.clear();

        // Add Text Message
        items.add(getText(R.string.tm_share_view_btn_text_message));

        // Add Tweet
        items.add(getText(R.string.tm_share_view_btn_text_tweet));

        // Add Facebook
        if (SocialNetworkSharingDelegate.getInstance().canPostOnFacebook()) {
            items.add(getText(R.string.tm_share_view_btn_text_facebook));
        }

        // Add Messenger
        if (SocialNetworkSharingDelegate.getInstance().canShareWithFacebookMessenger()) {
            items.add(getText(R.string.tm_share_view_btn_text_messenger));
        }

        // Add e-mail
        items.add(getText(R.string.tm_share_view_btn_text_email));

        // Add "Copy Link"
        items.add(getText(R.string.tm_share_view_btn_text_copy));

        // Add other
        items.add(getText(R.string.tm_share_view_btn_text_other));

        return items.toArray(new String[items.size()]);
    }

    @Override
    public void create() {
        // Passes this dialog as the item listener, so taps on the inner dialog arrive in onClick
        // with the tapped index.
        builder.setItems(getSelectionItems(), this).setTitle(getText(R.string.tm_share_btn_text));
        dialog = builder.create();
    }

    /**
     * Must follow create(); before it, dialog is null and this call throws NullPointerException.
     */
    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(onDismissListener);
    }

    @Override
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int at) {
        // Negative values are DialogInterface button constants rather than list positions, so they
        // are ignored.
        if (at < 0) {
            return;
        }

        Timber.d("ShareActivity onClick() position=" + at);

        String tab = null;
        // Dispatch compares label text rather than indices because the list length varies with
        // Facebook availability; the matched label picks both the action and the tracking name.
        String selection = items.get(at);
        if (getText(R.string.tm_share_view_btn_text_message).equals(selection)) {
            shareWithDefaultMessenger();

            tab = "Text";
        } else if (getText(R.string.tm_share_view_btn_text_messenger).equals(selection)) {
            shareWithFacebookMessenger();

            tab = "Facebook Messenger";
        } else if (getText(R.string.tm_share_view_btn_text_tweet).equals(selection)) {
            shareWithTwitter(hasTickets);

            tab = "Twitter";
        } else if (getText(R.string.tm_share_view_btn_text_facebook).equals(selection)) {
            sharePostOnFacebookWall();

            tab = "Facebook";
        } else if (getText(R.string.tm_share_view_btn_text_email).equals(selection)) {
            shareEmail();

            tab = "Email";
        } else if (getText(R.string.tm_share_view_btn_text_copy).equals(selection)) {
            copyLink();

            tab = "Copy Link";
        } else if (getText(R.string.tm_share_view_btn_text_other).equals(selection)) {
            shareWithOtherApps();

            tab = "Other";
        }

        // Tracking runs right after the action starts; for email and copy link the Branch link may
        // still be generating asynchronously at this point.
        trackShareChoice(tab);

        dismiss();
    }

    /**
     * Each share helper acts on the first non-null of event, artist and venue, checked in that
     * order; with none set, nothing happens.
     */
    private void shareWithDefaultMessenger() {
        if (event != null) {
            SocialNetworkSharingDelegate.getInstance().shareWithDefaultMessenger(activity, event);
        } else if (artist != null) {
            SocialNetworkSharingDelegate.getInstance().shareWithDefaultMessengerArtist(activity, artist);
        } else if (venue != null) {
            SocialNetworkSharingDelegate.getInstance().shareWithDefaultMessengerVenue(activity, venue);
        }
    }

    private void sharePostOnFacebookWall() {
        if (event != null) {
            SocialNetworkSharingDelegate.getInstance().postOnFacebook(activity, event);
        } else if (artist != null) {
            SocialNetworkSharingDelegate.getInstance().postOnFacebook(activity, artist);
        } else if (venue != null) {
            SocialNetworkSharingDelegate.getInstance().postOnFacebook(activity, venue);
        }
    }

    private void shareWithFacebookMessenger() {
        if (event != null) {
            SocialNetworkSharingDelegate.getInstance().shareWithFacebookMessenger(activity, event);
        } else if (artist != null) {
            SocialNetworkSharingDelegate.getInstance().shareWithFacebookMessenger(activity, artist);
        } else if (venue != null) {
            SocialNetworkSharingDelegate.getInstance().shareWithFacebookMessenger(activity, venue);
        }
    }

    /**
     * A MalformedURLException from building the tweet is logged and swallowed, so onClick still
     * tracks the choice and dismisses.
     */
    private void shareWithTwitter(boolean hasTicket) {
        try {
            if (event != null) {
                SocialNetworkSharingDelegate.getInstance().postOnTwitter(activity, event, hasTicket);
            } else if (artist != null) {
                SocialNetworkSharingDelegate.getInstance().postOnTwitter(activity, artist);
            } else if (venue != null) {
                SocialNetworkSharingDelegate.getInstance().postOnTwitter(activity, venue);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void shareWithOtherApps() {
        if (event != null) {
            SocialNetworkSharingDelegate.getInstance().shareWithOtherApps(activity, event);
        } else if (artist != null) {
            SocialNetworkSharingDelegate.getInstance().shareArtistWithOtherApps(activity, artist);
        } else if (venue != null) {
            SocialNetworkSharingDelegate.getInstance().shareVenueWithOtherApps(activity, venue);
        }
    }

    private void copyLink() {
        // Runs inside the createUrl callback, possibly later than onClick; the URL is used as both
        // clip label and clip text. On a link error nothing is copied and only a log line is
        // written.
        createUrl((url, error) -> {
            if (error == null) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(url, url);
                clipboard.setPrimaryClip(clip);
            } else {
                Timber.e(error.getMessage());
            }
        });
    }

    private void shareEmail() {
        createUrl((url, error) -> {
            if (error == null) {
                // The subject comes from the private getTitle below; the body is HTML wrapping the
                // share URL.
                startEmailActivity(this.getTitle(), getEmailStringBuilder(url).toString());
            } else {
                Timber.e(error.getMessage());
            }
        });
    }

    /**
     * Builds both a Branch content object with link properties and a plain web URL for the current
     * item. When Branch is available the listener is called asynchronously with a short link;
     * otherwise it is called synchronously with the web URL stripped of the f_app flag. If neither
     * exists, the listener is never called.
     */
    private void createUrl(Branch.BranchLinkCreateListener branchLinkCreateListener) {
        BranchUniversalObject branchUniversalObject = null;
        LinkProperties linkProperties = null;
        String shareUrl = null;

        if (event != null) {
            branchUniversalObject = getBranchUniversalObjectEvent(event.getTapId(), event.getShortTitle());
            linkProperties = getLinkPropertiesEvent(event.getTapId());
            shareUrl = new ICCPWebURL.Builder().context(activity)
                    .countryCode(MarketHelper.getVenueOrPackageCountryCode(event))
                    .eventId(event.getTapId())
                    .build()
                    .getUrl();
        } else if (artist != null) {
            branchUniversalObject = getBranchUniversalObjectArtist(artist.getTapId(), artist.getArtistName());
            linkProperties = getLinkPropertiesArtist(artist.getTapId());
            shareUrl = new ICCPWebURL.Builder().context(activity)
                    .countryCode(MarketHelper.getVenueOrPackageCountryCode(event))
                    .artistId(artist.getTapId())
                    .build()
                    .getUrl();
        } else if (venue != null) {
            branchUniversalObject = getBranchUniversalObjectVenue(venue.getId(), venue.getVenueName());
            linkProperties = getLinkPropertiesVenue(venue.getId());
            shareUrl = new ICCPWebURL.Builder().context(activity)
                    .countryCode(MarketHelper.getVenueOrPackageCountryCode(event))
                    .venueId(venue.getId())
                    .build()
                    .getUrl();
        }

        if (isBranchActive() && branchUniversalObject != null && linkProperties != null) {
            branchUniversalObject.generateShortUrl(activity, linkProperties, branchLinkCreateListener);
        } else if (!TextUtils.isEmpty(shareUrl)) {
            branchLinkCreateListener.onLinkCreate(removeMobileUrlParameter(shareUrl), null);
        }
    }

    /**
     * Returns an empty string when no event, artist or venue is set.
     */
    private String getTitle() {
        String title = "";
        if (event != null) {
            title = event.getTitle();
        } else if (artist != null)
            title = artist.getArtistName();
        else if (venue != null)
            title = venue.getVenueName();

        return title;
    }

    /**
     * Removes the f_app flag wherever it sits while keeping the query valid: a?f_app=true&x=1
     * becomes a?x=1, a?x=1&f_app=true becomes a?x=1, and a?f_app=true becomes a. The
     * "?f_app=true&" form must be replaced before the bare "?f_app=true", or a?f_app=true&x=1
     * would become a&x=1.
     */
    private String removeMobileUrlParameter(String url) {
        return url.replace("&f_app=true", "").replace("?f_app=true&", "?").replace("?f_app=true", "");
    }

    /**
     * Returns HTML: the item-specific sentence in a paragraph, then a footer linking to this app's
     * store page by package name and app label; startEmailActivity converts it with Html.fromHtml.
     */
    private StringBuilder getEmailStringBuilder(String url) {
        StringBuilder emailString = new StringBuilder();
        emailString.append("<html><body><p>");

        if (event != null) {
            emailString.append(getEventEmailBody(url));
        } else if (artist != null) {
            emailString.append(getArtistEmailBody(url));
        } else if (venue != null) {
            emailString.append(getVenueEmailBody(url));
        }

        emailString.append("</p></br><p> ")
                .append("<p></br> Sent from my <a href=\"http://play.google.com/store/apps/details?id=")
                .append(getContext().getPackageName())
                .append("\">")
                .append(activity.getString(R.string.tm_app_name))
                .append(" app.")
                .append("</a></body></html>");
        return emailString;
    }

    /**
     * Produces "<ticket message> <title> at <venue> on <date> <url>"; the message prefix is
     * dropped without tickets and " on <date>" is dropped when there is no long date. Requires the
     * event to have a venue.
     */
    private String getEventEmailBody(String url) {
        StringBuilder modifyTitle = new StringBuilder();

        if (hasTickets) {
            modifyTitle.append(activity.getString(R.string.tm_social_network_share_post_message));
            modifyTitle.append(" ");
        }

        modifyTitle.append(event.getTitle());
        modifyTitle.append(" at ");
        modifyTitle.append(event.getVenue().getVenueName());

        if (event.getLongFormattedEventDate() != null) {
            modifyTitle.append(" on ");
            modifyTitle.append(event.getLongFormattedEventDate());
        }

        modifyTitle.append(" ");
        modifyTitle.append(url);
        return modifyTitle.toString();
    }

    /**
     * Produces "<artist message> <artist name> <url>".
     */
    private String getArtistEmailBody(String url) {
        return activity.getString(R.string.tm_social_network_share_post_message_artist) +
                " " +
                artist.getArtistName() +
                " " +
                url;
    }

    private String getVenueEmailBody(String url) {
        return activity.getString(R.string.tm_social_network_share_post_message_venue) +
                " " +
                venue.getVenueName() +
                " " +
                url;
    }

    /**
     * Page code defaults to EDP and becomes ADP or VDP only when there is no event. The Answers
     * method name is "EDP:" plus the choice, such as "EDP:Email".
     */
    private void trackShareChoice(@ShareEventParams.ShareVia String choice) {
        String page = "EDP";

        if (event == null) {
            if (artist != null) {
                page = "ADP";
            } else if (venue != null) {
                page = "VDP";
            }
        }

        SharedToolkit.getEventTracker().logEvent(new ShareEventParams(this.sharedParam, choice, page));
        Answers.getInstance().logShare(getFabricShareEvent("EDP:" + choice));
    }

    private void startEmailActivity(String title, String body) {
        // ACTION_SENDTO with a mailto URI limits handlers to email apps; the recipient is left
        // blank for the user to fill in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(
                Intent.EXTRA_TEXT,
                Html.fromHtml(
                        body));
        // If no email app exists, the failure is logged and the share is not tracked; the tracker
        // call runs only after a successful launch.
        try {
            activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e.getMessage());
            return;
        }
        SharedToolkit.getTracker().trackShare(title, "Email");
    }

    private String getText(int resid) {
        // Yields an empty string when there is no activity or the id is -1.
        return activity != null && resid != -1 ? activity.getString(resid) : "";
    }

    /**
     * Canonical identifier is "event/<id>", such as "event/123"; the id is also stored as
     * eventIdentifier metadata, and indexing mode is public.
     */
    private static BranchUniversalObject getBranchUniversalObjectEvent(String eventId, String eventName) {
        return new BranchUniversalObject()
                .setCanonicalIdentifier("event/" + eventId)
                .addContentMetadata("eventIdentifier", eventId)
                .setTitle(eventName)
                .setContentDescription(eventName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
    }

    private static BranchUniversalObject getBranchUniversalObjectArtist(String artistId, String artistName) {
        return new BranchUniversalObject()
                .setCanonicalIdentifier("artist/" + artistId)
                .addContentMetadata("artistIdentifier", artistId)
                .setTitle(artistName)
                .setContentDescription(artistName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
    }

    private static BranchUniversalObject getBranchUniversalObjectVenue(String venueId, String venueName) {
        return new BranchUniversalObject()
                .setCanonicalIdentifier("venue/" + venueId)
                .addContentMetadata("venueIdentifier", venueId)
                .setTitle(venueName)
                .setContentDescription(venueName)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC);
    }

    private static LinkProperties getLinkPropertiesEvent(String eventId) {
        String urlEvent = "http://www.shop.example/event/" + eventId + "?" +
                AppPreference.getShareParameterEmail(SharedToolkit.getApplicationContext());

        return new LinkProperties()
                .setChannel("TMAPP_SHARE")
                .setFeature("EVENT_SHARE")
                .setCampaign("TMAPP_SHARE")
                .addControlParameter("$publicly_indexable", "true")
                .addControlParameter("$desktop_url", urlEvent)
                .addControlParameter("$ios_url", urlEvent)
                .addControlParameter("$android_url", urlEvent);
    }

    private static LinkProperties getLinkPropertiesArtist(String artistId) {
        String urlArtist = "http://www.shop.example/artist/" + artistId + "?" +
                AppPreference.getShareParameterEmail(SharedToolkit.getApplicationContext());

        return new LinkProperties()
                .setChannel("TMAPP_SHARE")
                .setFeature("ARTIST_SHARE")
                .setCampaign("TMAPP_SHARE")
                .addControlParameter("$publicly_indexable", "true")
                .addControlParameter("$desktop_url", urlArtist)
                .addControlParameter("$ios_url", urlArtist)
                .addControlParameter("$android_url", urlArtist);
    }

    private static LinkProperties getLinkPropertiesVenue(String venueId) {
        String urlVenue = "http://www.shop.example/venue/" + venueId + "?" +
                AppPreference.getShareParameterEmail(SharedToolkit.getApplicationContext());

        return new LinkProperties()
                .setChannel("TMAPP_SHARE")
                .setFeature("VENUE_SHARE")
                .setCampaign("TMAPP_SHARE")
                .addControlParameter("$publicly_indexable", "true")
                .addControlParameter("$desktop_url", urlVenue)
                .addControlParameter("$ios_url", urlVenue)
                .addControlParameter("$android_url", urlVenue);
    }

    /**
     * Event name, event id and content id are attached only when an event with a non-null short
     * title is present; artist and venue shares carry just the fixed content name and type plus
     * the method.
     */
    private ShareEvent getFabricShareEvent(String method) {
        ShareEvent shareEvent = new ShareEvent()
                .putContentName("#MYEVENT")
                .putContentType("#MYEVENT");

        if (event != null && event.getShortTitle() != null) {
            shareEvent.putCustomAttribute("EventName", event.getShortTitle());
            shareEvent.putCustomAttribute("EventId", event.getTapId());
            shareEvent.putContentId(event.getTapId());
        }

        shareEvent.putMethod(method);

        return shareEvent;
    }

    /**
     * Treats Branch as usable whenever its singleton exists; createUrl uses this to choose between
     * a short link and the plain web URL.
     */
    private boolean isBranchActive() {
        return Branch.getInstance() != null;
    }
}
