/*
 * Builds Firebase App Indexing entries for orders, events, artists and venues and pushes them to
 * the on-device index through FirebaseAppIndex. Each public update method assembles an Indexable
 * from model data, using private helpers to nest venue, postal address and performer entries. It
 * then calls update and attaches listeners that only write a debug log, so callers never learn
 * whether indexing worked. Order removal rebuilds the same order URL that the order entry was
 * indexed under, so the two builders must stay in step. The view-action methods return an Action
 * whose URL is a caller-supplied base URI plus the item id, and they push nothing themselves.
 */
package com.dranotix.mobile.android.library.tracking;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.FirebaseAppIndexingInvalidArgumentException;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Actions;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.builders.PersonBuilder;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Order;
import com.obrenor.app.model.Venue;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.DiscoveryAttractionDetailsData;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.common.DiscoveryImageData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

import java.util.List;

/**
 * This class aims for wrapping all the needed methods used to push to the firebase search api.
 */

public class FirebaseIndexingUtil {
    /**
     * Holds a single space, not an empty string. It separates the words of the event description
     * and is the event date when no start date exists, so changing it alters both the description
     * text and the "date" value.
     */
    private static String EMPTY_STRING = " ";

    /*
    UPDATE ORDER PARTS
     */

    /**
     * Creates a new order object and then updates the firebase back end
     *
     * @param order order associated
     * @param event parent event
     */
    public static void updateIndexableFromOrderEvent(final Order order,
            final Event event) {
        // The entry's URL is the order URI, which is the key removeIndexableFromOrderEvent later
        // passes to remove.
        Indexable orderEventObject = getOrderEventIndexable(order, event);
        // update returns a Task at once and indexing finishes asynchronously; a failure is only
        // logged by the listeners below and is never thrown to the caller.
        Task<Void> task = FirebaseAppIndex.getInstance().update(orderEventObject);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Firebase", "Order Indexed Success");
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Firebase", "Order Indexed failure");
            }
        });
    }

    /**
     * Removes the according order associated with the event object passed by parameter
     *
     * @param order order associated
     * @param event parent event
     */
    public static void removeIndexableFromOrderEvent(final Order order, final Event event) {

        // Must yield exactly the URL built in getOrderEventIndexable, or the remove call matches
        // nothing. appendPath encodes the id as one segment, so the base ".../order/" with id
        // "123" gives ".../order/123".
        final Uri uri = Uri.parse("ticketmaster://order/").buildUpon()
                .appendPath(order.getId()).build();

        // remove works on URL strings. Its outcome is only logged, and the messages reuse the
        // indexing wording, so a successful removal logs "Order Indexed Success".
        Task<Void> task = FirebaseAppIndex.getInstance().remove(uri.toString());
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Firebase", "Order Indexed Success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Firebase", "Order Indexed failure");
            }
        });
    }

    /**
     * Create the {@link Indexable} object associated for the order
     *
     * @param order order associated
     * @param event parent event
     * @return firebase object to be able to push to the search index
     */
    private static Indexable getOrderEventIndexable(Order order, Event event) {

        final Uri ticketmasterIntent = Uri.parse("ticketmaster://order/");

        // The title, short title and display id become "" whenever TmUtil.isEmpty reports them
        // empty, before they are joined into the description and name.
        String eventTitle =
                TmUtil.isEmpty(event.getTitle()) ? "" : event.getTitle();

        String eventAlternateTitle =
                TmUtil.isEmpty(event.getShortTitle()) ? "" : event.getShortTitle();

        String orderDisplayId =
                TmUtil.isEmpty(order.getDisplayId()) ? "" : order.getDisplayId();

        // With title "Tour" and display id "A1", the description is "Your Tickets to Tour
        // Order:A1"; the name below uses the short title and " order id: " instead.
        String description = "Your Tickets to " + eventTitle + " Order:" + orderDisplayId;

        final Uri orderUri = ticketmasterIntent.buildUpon()
                .appendPath(order.getId()).build();

        // Without a start date, the "date" property holds 0, the epoch in milliseconds, rather
        // than being left out.
        long eventStartDateTime = 0;
        if(event.getStartDate() != null){
            eventStartDateTime = event.getStartDate().getTime();
        }

        // setWorksOffline(true) marks the entry as usable without a network; no schema type is
        // given to this builder.
        return new Indexable.Builder().setDescription(description)
                .setName("Your Tickets to " + eventAlternateTitle + " order id: " + orderDisplayId)
                .setImage(TmUtil.isEmpty(event.getImageURL()) ? "" : event.getImageURL())
                .setUrl(orderUri.toString())
                .put("date", new long[] { eventStartDateTime } )
                .setMetadata(new Indexable.Metadata.Builder()
                        .setWorksOffline(true))
                .build();

    }

    /*
    EVENT PARTS
     */

    /**
     * Update the index of the object with the related information of the
     * {@link DiscoveryEventDetailsData}
     * @throws FirebaseAppIndexingInvalidArgumentException
     */
    public static void updateEventIndexable(@NonNull DiscoveryEventDetailsData eventData)
            throws FirebaseAppIndexingInvalidArgumentException {

        // Stays a single space when the event has no dates or no start data. Otherwise it takes
        // localDate(), which is also the value stored under "date".
        String eventStartDate = EMPTY_STRING;
        if(eventData.dates() != null && eventData.dates().eventStartData() != null) {
            eventStartDate = eventData.dates().eventStartData().localDate();
        }

        String artistName = "";
        // Only the first venue and the first attraction feed the description, while the whole
        // attraction list is kept for the performer property.
        DiscoveryVenueDetailsData venueObject = null;
        List<DiscoveryAttractionDetailsData> attractionDetailsData = null;
        if(!TmUtil.isEmpty(eventData.venueDataList())) {
            venueObject = eventData.venueDataList().get(0);
        }

        if(!TmUtil.isEmpty(eventData.attractionDataList())) {
            attractionDetailsData = eventData.attractionDataList();
            DiscoveryAttractionDetailsData attr = eventData.attractionDataList().get(0);
            artistName = attr.name() != null ? attr.name() : "";
        }

        // The description is the name, artist, venue and date joined by spaces. For example, name
        // "Show", artist "Band", venue "Hall" and date "D" give "Show Band Hall on D". Without a
        // venue the result is "Show Band  on D", with two spaces.
        String description = "" + eventData.name() + EMPTY_STRING + artistName + EMPTY_STRING
                + (venueObject != null && venueObject.name() != null ? venueObject.name() : "") + " on " + eventStartDate;
        // String concatenation would write a null name as "null", so the whole description is
        // blanked whenever TmUtil.isEmpty reports the name empty.
        if(TmUtil.isEmpty(eventData.name())) {
            description = "";
        }

        String image = "";
        // Only the first image's URL is used, and a blank URL falls back to "".
        if(!TmUtil.isEmpty(eventData.images())) {
            image = !TextUtils.isEmpty(eventData.images().get(0).url()) ? eventData.images().get(0).url() : "";
        }

        // An event with no attractions is never sent to the index: the method returns without
        // calling update.
        if(!TmUtil.isEmpty(attractionDetailsData)){
            // The entry is typed "Event". It nests a "LocalBusiness" venue built without offline
            // metadata, which is empty when there is no venue, and one performer per attraction in
            // list order. Its URL is joined by plain concatenation, so the id is not path-encoded
            // the way order URLs are.
            Indexable event = new Indexable.Builder("Event")
                    .setDescription(description)
                    .setName(TmUtil.isEmpty(eventData.name()) ? "" : eventData.name())
                    .setImage(image)
                    .setUrl("ticketmaster://event/" + eventData.id())
                    .put("date", new String[] {eventStartDate})
                    .put("LocalBusiness", new Indexable[] {getVenueIndexableWithDiscoveryData(venueObject, false)})
                    .put("performer",
                            getPerformersIndexableWithDiscoveryData(attractionDetailsData))

                    .setMetadata(
                            new Indexable.Metadata.Builder()
                                    .setWorksOffline(true))
                    .build();

            Task<Void> task = FirebaseAppIndex.getInstance().update(event);
            task.addOnSuccessListener((Void aVoid) ->{
                    Log.d("Firebase", "Event Indexed Success");
            });
            // Unlike the other failure listeners, this one includes the exception text in the log.
            task.addOnFailureListener((Exception exception) -> {
                    Log.d("Firebase", "Event Indexed failure:" + exception.toString());
            });
        }
    }

    /**
     * Generates the Action in order to enable the Firebase SDK
     * to generate a card at search for this operation
     */
    public static Action getEventViewAction(@NonNull DiscoveryEventDetailsData eventData, Uri ticketmasterIntent) {
        // A null name becomes a single space, not "", in the Action title.
        String eventName = eventData.name() != null ? eventData.name() : EMPTY_STRING;
        return Actions.newView(eventName, ticketmasterIntent.buildUpon().appendPath(eventData.id()).build().toString());
    }


    /*
    ARTIST PARTS
     */

    /**
     * Update the Artist Object with the related information of the
     * {@link Artist}
     *
     * @throws FirebaseAppIndexingInvalidArgumentException
     */
    public static void updateArtistIndexable(@NonNull Artist artist)
            throws FirebaseAppIndexingInvalidArgumentException {

        // The artist entry has no schema type. Name, description, image and URL are each set only
        // when present, so an artist with none of them still yields an entry holding just the
        // performer property.
        Indexable.Builder artistBuilder = new Indexable.Builder();

        if(!TmUtil.isEmpty(artist.getArtistName())) {
            artistBuilder.setDescription(artist.getArtistName());
            artistBuilder.setName(artist.getArtistName());
        }

        if(!TmUtil.isEmpty(artist.getImageUrl())) {
            artistBuilder.setImage(artist.getImageUrl());
        }

        // The URL comes from getTapId(), as in getPerformerIndexable, so the entry and its nested
        // performer carry the same URL.
        if(!TmUtil.isEmpty(artist.getTapId())) {
            artistBuilder.setUrl("ticketmaster://artist/" + artist.getTapId());
        }

        // The artist is also nested as a single "performer" Person, and the entry is marked as
        // working offline.
        artistBuilder.put("performer", new Indexable[] { getPerformerIndexable(artist) })
                .setMetadata(
                        new Indexable.Metadata.Builder()
                                .setWorksOffline(true));

        Indexable performer = artistBuilder.build();

        final Task<Void> task = FirebaseAppIndex.getInstance().update(performer);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Firebase", "Artist Indexed Success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Firebase", "Artist Indexed failure");
            }
        });
    }

    /**
     * Generates the Action in order to enable the Firebase SDK
     * to generate a card at search for this operation
     * @throws FirebaseAppIndexingInvalidArgumentException
     */
    public static Action getArtistViewAction(@NonNull Artist artist, Uri ticketmasterIntent, Uri sseIntent)
            throws FirebaseAppIndexingInvalidArgumentException {

        // The title falls back to ""; the action URL is the given base URI with getTapId()
        // appended as a path segment.
        String artistName = TmUtil.isEmpty(artist.getArtistName()) ? "" : artist.getArtistName();

        final Uri artistIntent = ticketmasterIntent.buildUpon()
                .appendPath(artist.getTapId()).build();

        Uri finalSSEIntent = sseIntent.buildUpon()
                .appendPath(artist.getTapId()).build();

        return Actions.newView(artistName, artistIntent.toString());
    }

    /*
    VENUE PARTS
     */

    /**
     * Update the Venue Object with the related information of the
     * {@link Venue}
     *
     * @throws FirebaseAppIndexingInvalidArgumentException
     */
    public static void updateVenueIndexable(Venue venue)
            throws FirebaseAppIndexingInvalidArgumentException {
        // Passing true marks this top-level venue entry as working offline; venues nested in event
        // entries are built with false.
        Indexable venueIndexable = getVenueIndexable(venue, true);
        Task<Void> task = FirebaseAppIndex.getInstance().update(venueIndexable);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("Firebase", "Venue Indexed Success");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("Firebase", "Venue Indexed failure");
            }
        });
    }

    /**
     * Generates the Action in order to enable the Firebase SDK
     * to generate a card at search for this operation
     * @throws FirebaseAppIndexingInvalidArgumentException
     */
    public static Action getVenueViewAction(Venue venue, Uri ticketmasterIntent, Uri sseIntent)
            throws FirebaseAppIndexingInvalidArgumentException {

        // The title falls back to "", and the action URL appends the venue id to the given base
        // URI.
        String venueName = TmUtil.isEmpty(venue.getVenueName()) ? "" : venue.getVenueName();

        final Uri venueIntent = ticketmasterIntent.buildUpon()
                .appendPath(venue.getId()).build();

        Uri finalSSEIntent = sseIntent.buildUpon()
                .appendPath(venue.getId()).build();

        return Actions.newView(venueName, venueIntent.toString());
    }

    /*
    AUXILIARS
     */

    /**
     * Get a list of performers as a json list of {@link Indexable}
     */
    private static Indexable[] getPerformersIndexable(List<Artist> attractions) {
        // The array is sized to the list and filled in iteration order, so an empty list gives an
        // empty array.
        final Indexable[] performersIndexable = new Indexable[attractions.size()];
        int index = 0;
        for (Artist artist : attractions) {
            performersIndexable[index++] =  getPerformerIndexable(artist);
        }

        return performersIndexable;
    }

    /**
     * Get an object from the tickemaster {@link Artist} object to the
     * firebase {@link Indexable} object according to the firebase api specs
     */
    private static Indexable getPerformerIndexable(@NonNull Artist artist) {
        // The Person's name, image and URL are each set only when non-empty, so an artist with no
        // data yields an empty Person.
        PersonBuilder performer = Indexables.personBuilder();

        if(!TmUtil.isEmpty(artist.getArtistName())) {
            performer.setName(artist.getArtistName());
        }

        if(!TmUtil.isEmpty(artist.getImageUrl())) {
            performer.setImage(artist.getImageUrl());
        }
        if(!TmUtil.isEmpty(artist.getTapId())) {
            performer.setUrl("ticketmaster://artist/" + artist.getTapId());
        }

        return performer.build();
    }

    /**
     * Get an object from the {@link Venue} to the
     * firebase {@link Indexable} object
     * @throws FirebaseAppIndexingInvalidArgumentException
     */
    private static Indexable getVenueIndexable(@NonNull Venue venue, boolean addMetadata)
            throws FirebaseAppIndexingInvalidArgumentException {

        // A "LocalBusiness" entry whose name doubles as its description; each property is set only
        // when its source value is non-empty.
        Indexable.Builder venueBuilder = new Indexable.Builder("LocalBusiness");

        if (!TmUtil.isEmpty(venue.getVenueName())) {
            venueBuilder.setDescription(venue.getVenueName());
            venueBuilder.setName(venue.getVenueName());
        }
        if (!TmUtil.isEmpty(venue.getId())) {
            venueBuilder.setUrl("ticketmaster://venue/" + venue.getId());
        }
        if (!TmUtil.isEmpty(venue.getPhone())) {
            venueBuilder.put("telephone", venue.getPhone());
        }
        // The address is nested only when getFormattedAddress is non-empty, yet it is built from
        // street, city and post code. A venue with a formatted address but none of those three
        // fields therefore gets an empty PostalAddress.
        if (!TmUtil.isEmpty(venue.getFormattedAddress())) {
            venueBuilder.put("address", new Indexable[] { getAdressIndexable(venue) });
        }

        if(addMetadata) {
            venueBuilder.setMetadata(
                    new Indexable.Metadata.Builder()
                            .setWorksOffline(true));
        }

        return venueBuilder.build();
    }

    /**
     * Get a postal address object from the {@link Venue} to the
     * firebase {@link Indexable} object
     */
    private static Indexable getAdressIndexable(@NonNull Venue venue) {
        // Each of the three properties is put only when its value is non-empty; the formatted
        // address itself is not copied.
        Indexable.Builder venueBuilder = new Indexable.Builder("PostalAddress");

        if (!TmUtil.isEmpty(venue.getStreet())) {
            venueBuilder.put("streetAddress", venue.getStreet());
        }
        if (!TmUtil.isEmpty(venue.getCity())) {
            venueBuilder.put("addressLocality", venue.getCity());
        }
        if (!TmUtil.isEmpty(venue.getPostCode())) {
            venueBuilder.put("postalCode", venue.getPostCode());
        }
        return venueBuilder.build();
    }

    /*
    DISCOVERY PARTS
     */

    /**
     * Get an object from the {@link DiscoveryVenueDetailsData} to the
     * firebase {@link Indexable} object
     */
    private static Indexable getVenueIndexableWithDiscoveryData(DiscoveryVenueDetailsData venue, boolean addMetadata) {
        // A null venue still yields a typed but empty LocalBusiness, so event entries always carry
        // that property.
        Indexable.Builder venueBuilder = new Indexable.Builder("LocalBusiness");
        if(venue != null) {

            if (!TmUtil.isEmpty(venue.name())) {
                venueBuilder.setDescription(venue.name());
                venueBuilder.setName(venue.name());
            }
            if (!TmUtil.isEmpty(venue.id())) {
                venueBuilder.setUrl("ticketmaster://venue/" + venue.id());
            }
        }

        if(addMetadata) {
            venueBuilder.setMetadata(
                    new Indexable.Metadata.Builder()
                            .setWorksOffline(true));
        }

        return venueBuilder.build();
    }

    /**
     * Get a list of performers as a json list of {@link Indexable} from
     * a {@link List<DiscoveryAttractionDetailsData>}
     */
    private static Indexable[] getPerformersIndexableWithDiscoveryData(List<DiscoveryAttractionDetailsData> attractions) {
        // The list must be non-null; the only caller passes it after a TmUtil.isEmpty check. Null
        // elements become empty Persons, so the array never holds null.
        final Indexable[] performersIndexable = new Indexable[attractions.size()];
        int index = 0;
        for (DiscoveryAttractionDetailsData attraction : attractions) {
            performersIndexable[index++] =  getPerformerIndexableWithDiscoverData(attraction);
        }
        return performersIndexable;
    }

    /**
     * Get an object from the {@link DiscoveryAttractionDetailsData} to the
     * firebase {@link Indexable} object
     */
    private static Indexable getPerformerIndexableWithDiscoverData(DiscoveryAttractionDetailsData attr) {
        PersonBuilder performer = Indexables.personBuilder();

        // A null attraction returns an empty Person instead of failing.
        if(attr == null) {
            return performer.build();
        }

        if(!TmUtil.isEmpty(attr.name())) {
            performer.setName(attr.name());
        }
        // Only the first image is used, and only when its URL is non-empty.
        if(!TmUtil.isEmpty(attr.images())&& !TmUtil.isEmpty(attr.images().get(0).url())) {
            performer.setImage(attr.images().get(0).url());
        }

        if(!TmUtil.isEmpty(attr.id())) {
            performer.setUrl("ticketmaster://artist/" + attr.id());
        }

        return performer.build();
    }

}
