/*
 * Builds share text and links for events, artists and venues, and hands them to Twitter, Facebook,
 * Facebook Messenger, the default SMS app or the system chooser. Each public method first builds a
 * message with one of the getSharingMessageContent overloads. It then appends an entity id to a
 * base URL read from string resources and passes both to a private helper for that channel, which
 * builds the composer, dialog or Intent. The Twitter SDK is set up when getInstance first creates
 * the instance, and every public method needs that instance because none of them is static.
 */
package com.dranotix.mobile.android.library.socialnetwork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.mobile.android.library.R;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class SocialNetworkSharingDelegate {
    /**
     * Created on the first getInstance call and reused on later calls, so the Twitter setup in the
     * constructor is not repeated on each share.
     */
    private static SocialNetworkSharingDelegate instance;

    private SocialNetworkSharingDelegate() {
        // The application context is used rather than an Activity, so the Twitter configuration
        // does not hold on to a screen; the consumer key and secret come from string resources.
        Context context = SharedToolkit.getApplicationContext();
          Twitter.initialize(new TwitterConfig.Builder(context).twitterAuthConfig(
                new TwitterAuthConfig(context.getString(R.string.tm_twitter_consumer_key),
                        context.getString(R.string.tm_twitter_consumer_secret_key))).build());
    }

    public static SocialNetworkSharingDelegate getInstance(){
        if (instance == null) {
            instance = new SocialNetworkSharingDelegate();
        }
        return instance;
    }

    /**
     * When toShare is true, the calendar prefix message from getSharingMessageContent is added.
     * The Facebook, Messenger, SMS and chooser paths always pass false. MalformedURLException is
     * thrown if the base URL plus the tap id does not form a valid URL.
     */
    public void postOnTwitter(Activity context, Event event, boolean toShare) throws MalformedURLException {
        final String messageContent =
                getSharingMessageContent(context, event, toShare);
        final String shareUrl = context.getString(R.string.tm_web_site_event_url) +
                event.getTapId();
        postOnTWitterShared(context, shareUrl, messageContent);
    }

    public void postOnTwitter(Activity context, Artist artist) throws MalformedURLException {
        final String messageContent =
                getSharingMessageContent(context, artist);
        final String shareUrl = context.getString(R.string.tm_web_site_artist_url) +
                artist.getTapId();
        postOnTWitterShared(context, shareUrl, messageContent);
    }

    /**
     * Venue links are keyed by venue.getId(), whereas events and artists use their tap id.
     */
    public void postOnTwitter(Activity context, Venue venue) throws MalformedURLException {
        final String messageContent =
                getSharingMessageContent(context, venue);
        final String shareUrl = context.getString(R.string.tm_social_network_share_post_message_venue) +
                venue.getId();
        postOnTWitterShared(context, shareUrl, messageContent);
    }

    /**
     * All three postOnTwitter overloads end here. The new URL call checks the string before the
     * builder is created, so a malformed link throws before any UI opens. show() opens the tweet
     * composer with the link and text filled in; this code does not post anything itself.
     */
    private void postOnTWitterShared(Context context, String url, String messageContent) throws MalformedURLException {
        URL shareUrl = new URL(url);
        TweetComposer.Builder builder = new TweetComposer.Builder(context)
                .url(shareUrl)
                .text(messageContent);
        builder.show();
    }

    /**
     * Uses the same canShow check that postOnFacebookCommon repeats, so callers can hide the
     * option when it would do nothing.
     */
    public boolean canPostOnFacebook() {
        return ShareDialog.canShow(ShareLinkContent.class);
    }

    /**
     * Facebook shares never carry the calendar prefix, because false is passed for
     * addEventToCalendarMsg.
     */
    public void postOnFacebook(final Activity context, final Event event) {
        final String messageContent = getSharingMessageContent(context, event, false);
        final String shareUrlFb = context.getString(R.string.tm_web_site_event_url) +
                event.getTapId();
        // Uri.parse does not throw on malformed input, so unlike the Twitter path a bad base URL
        // is not caught here.
        final Uri shareUrl = Uri.parse(shareUrlFb);
        postOnFacebookCommon(context, shareUrl, messageContent);
    }

    public void postOnFacebook(final Activity context, final Artist artist) {
        final String messageContent = getSharingMessageContent(context, artist);
        final String shareUrlFb = context.getString(R.string.tm_web_site_artist_url) +
                artist.getTapId();
        final Uri shareUrl = Uri.parse(shareUrlFb);
        postOnFacebookCommon(context, shareUrl, messageContent);
    }

    public void postOnFacebook(final Activity context, final Venue venue) {
        final String messageContent = getSharingMessageContent(context, venue);
        final String shareUrlFb = context.getString(R.string.tm_social_network_share_post_message_venue) +
                venue.getId();
        final Uri shareUrl = Uri.parse(shareUrlFb);
        postOnFacebookCommon(context, shareUrl, messageContent);
    }

    /**
     * When canShow is false, this method returns without any effect and gives the caller no
     * signal, so check canPostOnFacebook first. The message is attached to the link as its quote.
     */
    private void postOnFacebookCommon(final Activity context, final Uri shareUrl, final String messageContent) {
        ShareDialog shareDialog = new ShareDialog(context);
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(shareUrl)
                    .setQuote(messageContent)
                    .build();
            shareDialog.show(content);
        }
    }

    /**
     * Reports whether Messenger can show link content, which is the same check
     * shareWithFacebookMessengerCommon makes before showing.
     */
    public boolean canShareWithFacebookMessenger() {
        return MessageDialog.canShow(ShareLinkContent.class);
    }

    public void shareWithFacebookMessenger(final Activity context, final Event event) {
        final String messageContent = getSharingMessageContent(context, event, false);
        final String shareUrlFb = context.getString(R.string.tm_web_site_event_url) +
                event.getTapId();
        final Uri shareUrl = Uri.parse(shareUrlFb);
        shareWithFacebookMessengerCommon(context, messageContent, shareUrl);
    }

    public void shareWithFacebookMessenger(final Activity context, final Artist artist) {
        final String messageContent = getSharingMessageContent(context, artist);
        final String shareUrlFb = context.getString(R.string.tm_web_site_artist_url) +
                artist.getTapId();
        final Uri shareUrl = Uri.parse(shareUrlFb);
        shareWithFacebookMessengerCommon(context, messageContent, shareUrl);
    }

    public void shareWithFacebookMessenger(final Activity context, final Venue venue) {
        final String messageContent = getSharingMessageContent(context, venue);
        final String sharingUrl = context.getString(R.string.tm_web_site_artist_url) +
                venue.getId();
        final Uri shareUrl = Uri.parse(sharingUrl);
        shareWithFacebookMessengerCommon(context, messageContent, shareUrl);
    }

    /**
     * Works like postOnFacebookCommon, but shows the content through the static MessageDialog.show
     * with the activity. It does nothing when Messenger cannot show link content.
     */
    private void shareWithFacebookMessengerCommon(Activity context, String messageContent, Uri shareUrl) {
        MessageDialog messageDialog = new MessageDialog(context);
        if (MessageDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(shareUrl)
                    .setQuote(messageContent)
                    .build();
            MessageDialog.show(context, content);
        }
    }

    /**
     * The Intent from getSmsIntent is started directly, without a chooser. startActivity throws
     * ActivityNotFoundException if no app can handle it.
     */
    public void shareWithDefaultMessenger(final Activity context, final Event event) {
        final String messageContent = getSharingMessageContent(context, event, false);
        final String sharingUrl = context.getString(R.string.tm_web_site_event_url) +
                event.getTapId();
        Intent smsIntent = getSmsIntent(context, messageContent, sharingUrl);
        context.startActivity(smsIntent);
    }

    public void shareWithDefaultMessengerArtist(final Activity context, final Artist artist) {
        final String messageContent = getSharingMessageContent(context, artist);
        final String sharingUrl = context.getString(R.string.tm_web_site_artist_url) +
                artist.getTapId();
        Intent smsIntent = getSmsIntent(context, messageContent, sharingUrl);
        context.startActivity(smsIntent);
    }

    public void shareWithDefaultMessengerVenue(final Activity context, final Venue venue) {
        final String messageContent = getSharingMessageContent(context, venue);
        final String sharingUrl = context.getString(R.string.tm_web_site_venue_url) +
                venue.getId();
        Intent smsIntent = getSmsIntent(context, messageContent, sharingUrl);
        context.startActivity(smsIntent);
    }

    /**
     * On KitKat and later, this builds a plain-text ACTION_SEND carrying the message followed by
     * the link. Earlier versions use the legacy mms-sms view type and put only the message in
     * sms_body.
     */
    private Intent getSmsIntent(final Activity context, final String messageContent, final String sharingUrl) {
        final Intent smsIntent;
        String defaultSmsPackageName = null;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            smsIntent = new Intent(Intent.ACTION_SEND);
            smsIntent.setType("text/plain");
            smsIntent.putExtra(Intent.EXTRA_TEXT, messageContent + sharingUrl);
        } else {
            smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("sms_body", messageContent);
        }

        // The package name stays null before KitKat. getDefaultSmsPackage can also return null
        // when no default app is set, and then the Intent is left unpinned so the system chooses a
        // handler.
        if (defaultSmsPackageName != null) {
            smsIntent.setPackage(defaultSmsPackageName);
        }

        return smsIntent;
    }

    /**
     * Wraps a plain-text send in the system chooser, titled with the event title, so the user can
     * pick any app that accepts text.
     */
    public void shareWithOtherApps(final Activity context, final Event event) {
        String msgShareContent = getSharingMessageContent(context, event, false);
        String dynamicTmUrl = context.getString(R.string.tm_web_site_event_url) +
                event.getTapId();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msgShareContent + dynamicTmUrl);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, event.getTitle()));
    }

    public void shareArtistWithOtherApps(final Activity context, final Artist artist) {
        String msgShareContent = getSharingMessageContent(context, artist);
        String dynamicTmUrl = context.getString(R.string.tm_web_site_artist_url) +
                artist.getTapId();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msgShareContent + dynamicTmUrl);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, artist.getArtistName()));
    }

    public void shareVenueWithOtherApps(final Activity context, final Venue venue) {
        String msgShareContent = getSharingMessageContent(context, venue);
        String dynamicTmUrl = context.getString(R.string.tm_web_site_venue_url) +
                venue.getId();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, msgShareContent + dynamicTmUrl);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, venue.getVenueName()));
    }

    /**
     * Produces "[prefix ]Title at Venue[ on Date]. ". For example, title "Show", venue "Hall" and
     * no date give "Show at Hall. ". event.getVenue() must not be null, and the trailing ". " lets
     * callers append the URL directly.
     */
    private String getSharingMessageContent(Context context, Event event,
                                                   boolean addEventToCalendarMsg){
        StringBuilder shareContent = new StringBuilder();
        if (addEventToCalendarMsg) {
            shareContent.append(context.getString(R.string.tm_social_network_share_post_message))
                    .append(" ");
        }

        shareContent.append(event.getTitle()).append(" at ")
                .append(event.getVenue().getVenueName());

        if (event.getLongFormattedEventDate() != null) {
            shareContent.append(" on ").append(event.getLongFormattedEventDate());
        }

        shareContent.append(". ");
        return shareContent.toString();
    }

    /**
     * Returns the prefix, a space, the artist name and a trailing space, and the trailing space
     * separates the name from the URL that callers append.
     */
    private String getSharingMessageContent(Context context, Artist artist) {
        return context.getString(R.string.tm_social_network_share_post_message_artist) +
                " " + artist.getArtistName() + " ";
    }

    /**
     * Same shape as the artist overload: the prefix, a space, the venue name and a trailing space
     * before the appended URL.
     */
    private String getSharingMessageContent(Context context, Venue venue) {
        return context.getString(R.string.tm_social_network_share_post_message_venue) +
                " " + venue.getVenueName() + " ";
    }
}
