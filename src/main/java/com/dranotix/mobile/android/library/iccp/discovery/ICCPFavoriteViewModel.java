/*
 * Keeps the action bar state for the discovery web view and lets the user favorite the artist,
 * venue or event now on screen. The nested DiscoveryListener receives page callbacks. Artist and
 * venue pages start a details fetch, and its callback stores the entity, sets the title and checks
 * whether the entity is a favorite. The other pages cancel the pending request and clear the
 * entities. favor() reads the current favorite flag and sends the matching add or delete request,
 * whose callbacks set the new flag and send analytics. All LiveData writes are posted to the main
 * looper, and at most one of artist, venue or event is held at a time.
 */
package com.dranotix.mobile.android.library.iccp.discovery;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Event;
import com.obrenor.app.model.Venue;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.dranotix.mobile.android.library.tracking.MParticleTracker;
import com.dranotix.mobile.android.library.tracking.ual.UalAnalyticsDelegate;
import com.dranotix.mobile.discovery_iccp.ICCPDiscoveryListener;
import com.dranotix.mobile.discovery_iccp.data.cart.Cart;
import com.dranotix.mobile.discovery_iccp.data.transaction.Product;
import com.dranotix.mobile.discovery_iccp.data.transaction.Transaction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class ICCPFavoriteViewModel extends ViewModel {

    /**
     * Posts every action bar change to the main looper, so the update helpers can be called from
     * any thread and setValue still runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Handle of the most recent data request. Each new request overwrites it, so cancel() can only
     * stop the latest one.
     */
    private DataActionHandler dataHandler;

    /**
     * Each update starts from the current value, or from a new ICCPActionBar while none has been
     * set, and applies one change to it.
     */
    private MutableLiveData<ICCPActionBar> actionBarLiveData = new MutableLiveData<>();

    private DiscoveryListener discoveryListener;

    /**
     * At most one of these is non-null. It is the entity that favor(), refresh() and trackEvent()
     * act on, and they check them in artist, venue, event order.
     */
    private Artist artist = null;
    private Venue venue = null;
    private Event event = null;
    /**
     * Read from user preferences when the view model is built and sent with venue detail requests.
     * onMarketChanged replaces it.
     */
    private int marketID = UserPreference.getCurrentMarketId(SharedToolkit.getApplicationContext());

    /**
     * Creates the listener once and reuses it, so every caller gets the same instance bound to
     * this view model.
     */
    public ICCPDiscoveryListener getDiscoveryListener() {
        if (discoveryListener == null) {
            discoveryListener = new ICCPFavoriteViewModel.DiscoveryListener();
        }

        return discoveryListener;
    }

    public LiveData<ICCPActionBar> getActionBar() {
        return actionBarLiveData;
    }

    public void updateMarketID(int marketID) {
        this.marketID = marketID;
    }

    /**
     * Does nothing until the action bar shows a favorite toggle. The current flag picks the
     * direction: true deletes the favorite and false adds it. The shown flag changes only when the
     * request callback reports back; for example, a failed delete sets it back to true.
     */
    public void favor() {
        if (actionBarLiveData.getValue() != null && actionBarLiveData.getValue().isFavoriteVisible()) {
            boolean isFavorite = actionBarLiveData.getValue().isFavorite();
            if (artist != null) {
                if (isFavorite) {
                    dataHandler = DataServices.deleteArtistFavorite(artist, new FavoriteRemovingFavoriteArtistRemover());
                } else {
                    dataHandler = DataServices.upsertArtistFavorite(artist, new FavoriteAddingFavoriteArtistAdder());
                }
            } else if (venue != null) {
                if (isFavorite) {
                    dataHandler = DataServices.deleteVenueFavorite(venue, new FavoriteRemovingFavoriteVenueRemover());
                } else {
                    dataHandler = DataServices.upsertVenueFavorite(venue, new FavoriteAddingFavoriteVenueAdder());
                }
            } else if (event != null) {
                if (isFavorite) {
                    dataHandler = DataServices.deleteEventFavorite(event, new FavoriteRemovingFavoriteEventRemover());
                } else {
                    dataHandler = DataServices.upsertEventFavorite(event, new FavoriteAddingFavoriteEventAdder());

                }
            }
        }
    }

    /**
     * Fetches details again for the held artist (by tap id) or venue (by id). It does nothing when
     * an event or no entity is held.
     */
    public void refresh() {
        if (artist != null) {
            updateArtist(artist.getTapId());
        } else if (venue != null) {
            updateVenue(venue.getId());
        }
    }

    /**
     * Stops the latest request. Any exception from cancel is swallowed so the page callbacks that
     * call this always go on to reset the action bar.
     */
    public void cancel() {
        if (dataHandler != null) {
            try {
                dataHandler.cancel();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called inside the posted runnables, so each change builds on the value left by the previous
     * posted change.
     */
    private ICCPActionBar getActionbar() {
        ICCPActionBar actionbar = actionBarLiveData.getValue();
        if (actionbar == null) {
            actionbar = new ICCPActionBar();
        }
        return actionbar;
    }

    private void updateHomeAndSearch(Boolean isHomeVisible, Boolean isSearchVisible) {
        mainHandler.post(() -> actionBarLiveData.setValue(getActionbar().home(isHomeVisible).search(isSearchVisible)));
    }

    private void updateTitle(CharSequence text) {
        mainHandler.post(() -> actionBarLiveData.setValue(getActionbar().title(text)));
    }

    /**
     * Takes a boxed Boolean because the page callbacks pass null here when they clear the
     * entities.
     */
    private void updateFavorite(Boolean isFavorite) {
        mainHandler.post(() -> actionBarLiveData.setValue(getActionbar().favorite(isFavorite)));
    }

    /**
     * Clears all three so that only the entity set afterwards is seen by favor(), refresh() and
     * trackEvent().
     */
    private void clearEntities() {
        artist = null;
        venue = null;
        event = null;
    }

    /**
     * Receives the fetched artist from the details callback, or null on failure. A null artist
     * leaves no entity held and shows the flag as false. Otherwise the title is set at once, and
     * the flag arrives later from the favorite check callback.
     */
    private void updateArtist(Artist artist) {
        clearEntities();
        this.artist = artist;
        if (artist != null) {
            updateTitle(artist.getArtistName());
            dataHandler = DataServices.isArtistFavorite(artist, new FavoriteCheckingFavoriteArtistLoader());
        } else {
            updateFavorite(false);
        }
    }

    /**
     * Same flow as updateArtist(Artist): a null venue shows false, and a real one sets the title
     * and starts the favorite check.
     */
    private void updateVenue(Venue venue) {
        clearEntities();
        this.venue = venue;
        if (venue != null) {
            updateTitle(venue.getVenueName());
            dataHandler = DataServices.isVenueFavorite(venue, new FavoriteCheckingFavoriteVenueLoader());
        } else {
            updateFavorite(false);
        }
    }

    /**
     * An event with an empty id, or whose tap id equals its id, is first resolved through the TAP
     * event details request, whose callback calls this method again with the loaded event.
     * Otherwise its favorite status is checked directly. For example, id "" with tap id "X"
     * fetches details, while id "A" with tap id "X" checks the favorite.
     */
    public void updateEvent(Event event) {
        clearEntities();
        this.event = event;
        if (event != null) {
            if (TextUtils.isEmpty(event.getId()) || event.getTapId().equals(event.getId())) {
                dataHandler = DataServices.getTAPEventDetails(event.getTapId(), new FavoriteCheckingEventDetailLoader());
            } else {
                dataHandler = DataServices.isEventFavorite(event, new FavoriteCheckingFavoriteEventLoader());
            }
        } else {
            updateFavorite(false);
        }
    }

    /**
     * Builds a placeholder Artist that carries only the tap id. The entities are cleared first, so
     * nothing is held until the details callback passes the full artist to updateArtist(Artist).
     * An empty id leaves the current state untouched.
     */
    private void updateArtist(String artistId) {
        if (!TextUtils.isEmpty(artistId)) {
            artist = null;
            venue = null;
            event = null;
            Artist artist = new Artist();
            artist.setTapId(artistId);
            dataHandler = DataServices.getArtistDetails(artist, new FavoriteCheckingArtistDetailLoader());
        }
    }

    /**
     * Same flow for venues, sending the current market id as a string. An empty id changes
     * nothing.
     */
    private void updateVenue(String venueId) {
        if (!TextUtils.isEmpty(venueId)) {
            artist = null;
            venue = null;
            event = null;
            dataHandler = DataServices.getVenueDetails(venueId, String.valueOf(marketID), new FavoriteCheckingVenueDetailLoader());
        }
    }

    /**
     * Sends one analytics action for the held entity. The global dimensions get the platform plus
     * the action text, id and name, and the category map labels the entity type. isFavorite true
     * picks the add text and false the remove text. When no entity is held, nothing is sent.
     */
    private void trackEvent(boolean isFavorite) {
        final Map<String, String> dimensions = MParticleTracker.getGlobalLevelDimensions();
        dimensions.put("App Platform", "ICCP");

        Map<String, String> mCategory = new HashMap<String, String>();
        mCategory.put("Google.Category", "Favorites");

        if (artist != null) {
            mCategory.put("Google.Label", "Artist");

            String action = "data-event-action";
            String add = "TM_Mob: Add Artist to Favorites";
            String remove = "TM_Mob: Remove Artist from Favorites";
            String artistId = "Artist ID";
            String artistName = "Artist Name";

            dimensions.put(action, isFavorite ? add : remove);
            dimensions.put(artistId, artist.getTapId());
            dimensions.put(artistName, artist.getArtistName());

            UalAnalyticsDelegate.trackAction(dimensions, mCategory);
        } else if (venue != null) {
            mCategory.put("Google.Label", "Venue");

            String action = "data-event-action";
            String add = "TM_Mob: Add Venue to Favorites";
            String remove = "TM_Mob: Remove Venue to Favorites";
            String venueId = "Venue ID";
            String venueName = "Venue Name";

            dimensions.put(action, isFavorite ? add : remove);
            dimensions.put(venueId, venue.getId());
            dimensions.put(venueName, venue.getVenueName());

            UalAnalyticsDelegate.trackAction(dimensions, mCategory);
        } else if (event != null) {
            mCategory.put("Google.Label", "Event");

            String action = "data-event-action";
            String add = "TM_Mob: Add Event to Favorites";
            String remove = "TM_Mob: Remove Event to Favorites";
            String eventId = "Event ID";
            String eventName = "Event Name";

            dimensions.put(action, isFavorite ? add : remove);
            dimensions.put(eventId, event.getTapId());
            dimensions.put(eventName, event.getTitle());

            UalAnalyticsDelegate.trackAction(dimensions, mCategory);
        }
    }

    /**
     * Result of the artist favorite check: shows the reported flag, or false when the check fails.
     */
    private final class FavoriteCheckingFavoriteArtistLoader implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            updateFavorite(isFavorite);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Checking favorite artist failed: " + e.getMessage());
            updateFavorite(false);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Receives the details requested by updateArtist(String) and passes them to
     * updateArtist(Artist), which starts the favorite check.
     */
    private final class FavoriteCheckingArtistDetailLoader implements DataCallback<Artist> {

        @Override public void onSuccess(Artist artist) {
            updateArtist(artist);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Checking favorite artist failed: " + e.getMessage());
            // The cast selects the Artist overload, because a bare null would match both
            // updateArtist(Artist) and updateArtist(String).
            updateArtist((Artist) null);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Success sets the flag to true and tracks the add for whichever entity is held at that
     * moment. Failure sets the flag to false.
     */
    private final class FavoriteAddingFavoriteArtistAdder implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            Timber.d("Adding favorite artist succeeded");
            updateFavorite(true);
            trackEvent(true);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Adding favorite artist failed: " + e.getMessage());
            updateFavorite(false);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Success shows false and tracks the removal. Failure restores true, the state from before the
     * delete was sent.
     */
    private final class FavoriteRemovingFavoriteArtistRemover implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            Timber.d("Removing favorite artist succeeded");
            updateFavorite(false);
            trackEvent(false);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Removing favorite artist failed: " + e.getMessage());
            updateFavorite(true);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Shows the venue's reported favorite flag, or false when the check fails.
     */
    private final class FavoriteCheckingFavoriteVenueLoader implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            updateFavorite(isFavorite);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Checking favorite venue failed: " + e.getMessage());
            updateFavorite(false);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Passes the venue details to updateVenue(Venue). On failure the cast picks the Venue overload
     * over the String one.
     */
    private final class FavoriteCheckingVenueDetailLoader implements DataCallback<Venue> {

        @Override public void onSuccess(Venue venue) {
            updateVenue(venue);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Checking favorite venue failed: " + e.getMessage());
            updateVenue((Venue) null);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Success sets the flag to true and tracks the add with the venue still held. Failure shows
     * false.
     */
    private final class FavoriteAddingFavoriteVenueAdder implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            Timber.d("Adding favorite venue succeeded");
            updateFavorite(true);
            trackEvent(true);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Adding favorite venue failed: " + e.getMessage());
            updateFavorite(false);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Success shows false and tracks the removal. Failure restores true.
     */
    private final class FavoriteRemovingFavoriteVenueRemover implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            Timber.d("Removing favorite venue succeeded");
            updateFavorite(false);
            trackEvent(false);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Removing favorite artist failed: " + e.getMessage());
            updateFavorite(true);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Shows the event's reported favorite flag, or false when the check fails.
     */
    private final class FavoriteCheckingFavoriteEventLoader implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            updateFavorite(isFavorite);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Checking favorite event failed: " + e.getMessage());
            updateFavorite(false);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Success calls updateEvent again with the loaded event. Failure only sets the flag to false
     * and keeps the held event.
     */
    private final class FavoriteCheckingEventDetailLoader implements DataCallback<Event> {

        @Override public void onSuccess(Event event) {
            updateEvent(event);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Checking favorite event failed: " + e.getMessage());
            updateFavorite(false);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Success does not set the flag here. It sends an artist favorite upsert for the event's
     * headliner, and that request's FavoriteAddingFavoriteArtistAdder sets the flag to true and
     * tracks the add while the event is still held. No follow-up is sent if the event has been
     * cleared in the meantime.
     */
    private final class FavoriteAddingFavoriteEventAdder implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            Timber.d("Adding favorite event succeeded");

            if (event != null) {
                dataHandler = DataServices.upsertArtistFavorite(event.getHeadlinerArtist(), new FavoriteAddingFavoriteArtistAdder());
            }
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Adding favorite event failed: " + e.getMessage());
            updateFavorite(false);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Success shows false and tracks the event removal. Failure restores true.
     */
    private final class FavoriteRemovingFavoriteEventRemover implements DataCallback<Boolean> {

        @Override public void onSuccess(Boolean isFavorite) {
            Timber.d("Removing favorite event succeeded");
            updateFavorite(false);

            trackEvent(false);
        }

        @Override public void onFailure(Throwable e) {
            Timber.e("Removing favorite event failed: " + e.getMessage());
            updateFavorite(true);
        }

        @Override public void onProgress(Progress progress) {
        }

        @Override public void onFinish() {
        }

    }

    /**
     * Receives page callbacks from the discovery view. Each shouldLoad method returns true, so
     * every page is allowed to load. The on...Loaded methods set the action bar for the page being
     * shown.
     */
    private final class DiscoveryListener implements ICCPDiscoveryListener {

        @Override public void didAddToCart(@NotNull Cart cart, @NotNull List<Product> products,
                                           @NotNull Map<String, String> values) {
        }

        @Override public void didPerformActionWith(@NotNull Map<String, String> values) {
        }

        @Override public void didTransaction(@NotNull Transaction transaction,
                                             @NotNull List<Product> products,
                                             @NotNull Map<String, String> values) {
        }

        /**
         * Pages that are not artists or venues first stop the previous page's pending request,
         * then clear the entities and the favorite flag. Home shows the home button without
         * search.
         */
        @Override public void onHomeLoaded(@NotNull Uri uri, int i) {
            cancel();
            clearEntities();
            updateFavorite(null);
            updateHomeAndSearch(true, false);
        }

        /**
         * Category pages show search but not the home button.
         */
        @Override public void onCategoryLoaded(@Nullable String[] categoryIds, @NotNull Uri uri, int i) {
            cancel();
            clearEntities();
            updateFavorite(null);
            updateHomeAndSearch(false, true);
        }

        /**
         * Search pages hide both the home and search buttons.
         */
        @Override public void onSearchLoaded(@Nullable String eventId, @NotNull Uri uri, int i) {
            cancel();
            clearEntities();
            updateFavorite(null);
            updateHomeAndSearch(false, false);
        }

        @Override public void onSupportedLoaded(@NotNull Uri uri, int i) {
            cancel();
            clearEntities();
            updateFavorite(null);
            updateHomeAndSearch(false, false);
        }

        /**
         * Unsupported pages reset the action bar the same way as supported ones.
         */
        @Override public void onNotSupportedLoaded(@NotNull Uri uri, int i) {
            cancel();
            clearEntities();
            updateFavorite(null);
            updateHomeAndSearch(false, false);
        }

        @Override public boolean shouldLoadHome(@NotNull Uri url, int i) {
            return true;
        }

        @Override public boolean shouldLoadCategory(@Nullable String[] categoryIds, @NotNull Uri uri,
                                                    int i) {
            return true;
        }

        @Override public boolean shouldLoadSearch(@Nullable String eventId, @NotNull Uri url,
                                                  int i) {
            return true;
        }

        @Override public boolean shouldLoadSupported(@NotNull Uri uri, int i) {
            return true;
        }

        @Override public boolean shouldLoadNotSupported(@NotNull Uri uri, int i) {
            return true;
        }

        /**
         * Event pages clear state like the other pages. An event becomes the held entity only when
         * updateEvent is called.
         */
        @Override public void onEventLoaded(@Nullable String eventId, @NotNull Uri uri, int i) {
            cancel();
            clearEntities();
            updateFavorite(null);
            updateHomeAndSearch(false, false);
        }

        @Override public boolean shouldLoadEvent(@Nullable String eventId, @NotNull Uri uri,
                                                 int i) {
            return true;
        }

        /**
         * Starts the artist details fetch and shows search. The title and favorite flag follow
         * once the details arrive.
         */
        @Override public void onArtistLoaded(@Nullable String myberId, @NotNull Uri uri, int i) {
            updateArtist(myberId);
            updateHomeAndSearch(false, true);
        }

        /**
         * For a venue artist page, only the second id is used to load the artist.
         */
        @Override
        public void onVenueArtistLoaded(@Nullable String myberId, @Nullable String myberId1,
                                        @NotNull Uri uri, int i) {
            updateArtist(myberId1);
            updateHomeAndSearch(false, true);
        }

        @Override public boolean shouldLoadArtist(@Nullable String myberId, @NotNull Uri uri,
                                                  int i) {
            return true;
        }

        @Override public boolean shouldLoadVenueArtist(@Nullable String myberId,
                                                       @Nullable String myberId1, @NotNull Uri uri,
                                                       int i) {
            return true;
        }

        /**
         * Starts the venue details fetch with the current market id and shows search.
         */
        @Override public void onVenueLoaded(@Nullable String myberId, @NotNull Uri uri, int i) {
            updateVenue(myberId);
            updateHomeAndSearch(false, true);
        }

        @Override public boolean shouldLoadVenue(@Nullable String myberId, @NotNull Uri uri,
                                                 int i) {
            return true;
        }

        /**
         * A title sent by the page and one set from entity details both post to the same action
         * bar, and whichever runs last stays.
         */
        @Override public void onPageTitleUpdated(@NotNull CharSequence text) {
            updateTitle(text);
        }

        @Override public void onLocationChangeRequested() {
        }

        /**
         * Only the stored market id changes, and it applies to the next venue details request.
         */
        @Override public void onMarketChanged(int newMarketId, int oldMarketId) {
            updateMarketID(newMarketId);
        }

        /**
         * Uses the first key present in artist, venue, venue artist order. A page with none of
         * these keys leaves the title as it was.
         */
        @Override public void didViewPage(@NotNull Map<String, String> values) {
            if (values == null) {
                return;
            }

            if (values.containsKey("artist.name")) {
                updateTitle(values.get("artist.name"));
            } else if (values.containsKey("venue.name")) {
                updateTitle(values.get("venue.name"));
            } else if (values.containsKey("venueartist.artist.name")) {
                updateTitle(values.get("venueartist.artist.name"));
            }
        }

    }

}
