package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.dataservices.MediaScraperService;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPDiscoveryWebViewFragment;
import com.dranotix.mobile.android.library.location.LocationSearchHelper;
import com.dranotix.mobile.android.library.newonboarding.NewOnBoardingActivity;
import com.dranotix.mobile.android.library.onboarding.locationselection.mvp.view.LocationSelectionActivity;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view.TrackFavoritesActivity;
import com.dranotix.mobile.android.library.ui.activity.LocationSettingActivity;
import com.obrenor.mobile.database.FavoriteSQLHelper;
import com.obrenor.mobile.database.android.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Location onboarding, reached from the first start against the backend stand-in: a place of
 * the data file, typed and searched, sets its market from the bounding boxes and the start goes on to the home
 * screen; a place outside every box takes the app's no-market path; a new location in the location settings
 * changes the market the same way, and back from its picker of several places returns to the settings. The welcome
 * web flow ends with its destination. A music-library scan
 * favourites the library's artists even after an earlier scan that found nothing, and an unchanged cloud library
 * is not scanned again.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends WithBackend {
    @Before
    public void phone() throws Exception {
        Jobs.playServices();
        Jobs.geocoder();
    }

    @Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    private static LocationSelectionActivity search(String place, MainActivity[] main) throws Exception {
        Intent next = Jobs.firstStart(main);
        assertEquals(LocationSelectionActivity.class.getName(), next.getComponent().getClassName());
        LocationSelectionActivity onboarding = Robolectric.buildActivity(LocationSelectionActivity.class, next).setup().get();
        EditText field = onboarding.findViewById(R.id.location_field);
        field.setText(place);
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        Jobs.idleSeconds(3);
        return onboarding;
    }

    @Test
    public void typedPlaceSetsItsMarketAndOpensHome() throws Exception {
        MainActivity[] main = new MainActivity[1];
        LocationSelectionActivity onboarding = search("Wellington", main);
        assertEquals(351, UserPreference.getCurrentMarketId(Jobs.app()));
        assertEquals("Wellington", UserPreference.getCurrentLocationName(Jobs.app()));
        assertTrue(onboarding.isFinishing());
        ICCPDiscoveryWebViewFragment home = (ICCPDiscoveryWebViewFragment) main[0].getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(751, home.getRegionId());   // the home page of the market's region
    }

    @Test
    public void placeOutsideEveryBoxTakesTheNoMarketPath() throws Exception {
        MainActivity[] main = new MainActivity[1];
        LocationSelectionActivity onboarding = search("Dunedin", main);   // a place of the data file, in no market's box
        assertEquals(-1, UserPreference.getCurrentMarketId(Jobs.app()));
        assertTrue(onboarding.isFinishing());
        assertTrue(main[0].getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof ICCPDiscoveryWebViewFragment);
    }

    @Test
    public void expandingTheHeadersAgainLeavesTheFieldClosed() throws Exception {
        Intent next = Jobs.firstStart(new MainActivity[1]);
        LocationSelectionActivity onboarding = Robolectric.buildActivity(LocationSelectionActivity.class, next).setup().get();
        EditText field = onboarding.findViewById(R.id.location_field);
        Jobs.idleSeconds(3);
        onboarding.findViewById(R.id.location_field_card).performClick();
        Jobs.idleSeconds(3);
        assertTrue(field.hasFocus());
        onboarding.findViewById(R.id.header_expand).performClick();
        Jobs.idleSeconds(3);
        assertFalse(field.hasFocus());
    }

    @Test
    public void musicConnectCannotBeTappedWithNothingChecked() throws Exception {
        TrackFavoritesActivity music = Robolectric.buildActivity(TrackFavoritesActivity.class).setup().get();
        Jobs.idleSeconds(2);
        assertFalse(music.findViewById(R.id.connect_btn).isClickable());
    }

    /** Types a place into the location field and presses the keyboard's search key, as a user does. */
    private static void typeAndSearch(EditText field, String place) throws InterruptedException {
        field.setText(place);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Jobs.idleSeconds(3);
    }

    @Test
    public void newLocationInSettingsChangesTheMarket() throws Exception {
        search("Wellington", new MainActivity[1]);
        LocationSettingActivity settings = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        EditText field = settings.findViewById(R.id.autocomplete_places);
        typeAndSearch(field, "Christchurch");
        assertEquals(352, UserPreference.getCurrentMarketId(Jobs.app()));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void newLocationTypedAfterTheSettingsCameBackChangesTheMarket() throws Exception {
        search("Wellington", new MainActivity[1]);
        ActivityController<LocationSettingActivity> screen = Robolectric.buildActivity(LocationSettingActivity.class).setup();
        EditText field = screen.get().findViewById(R.id.autocomplete_places);
        typeAndSearch(field, "Dunedin");   // in no market: the screen stays
        screen.pause().stop().restart().start().resume();
        typeAndSearch(field, "Christchurch");
        assertEquals(352, UserPreference.getCurrentMarketId(Jobs.app()));
    }

    @Test
    public void newLocationTypedInThePlainFieldChangesTheMarket() throws Exception {
        search("Wellington", new MainActivity[1]);
        LocationSettingActivity settings = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        settings.onConnectionSuspended(1);   // the places service is gone: the plain field stands in for the autocomplete
        EditText field = settings.findViewById(R.id.locationedittext);
        typeAndSearch(field, "Christchurch");
        assertEquals(352, UserPreference.getCurrentMarketId(Jobs.app()));
    }

    @Test
    public void backFromThePickerOfSeveralPlacesReturnsToTheLocationScreen() throws Exception {
        search("Wellington", new MainActivity[1]);
        // a geocoder that finds two places for "Well"
        File places = File.createTempFile("places", ".json");
        Files.write(places.toPath(), ("{\"places\":[" + place("Wellington", "Wellington", -41.2866, 174.7756) + ","
                + place("Wellsford", "Auckland", -36.2906, 174.5226) + "]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", places.getPath());
        Jobs.geocoder();
        System.clearProperty("backend.data");
        LocationSettingActivity settings = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        EditText field = settings.findViewById(R.id.autocomplete_places);
        typeAndSearch(field, "Well");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.select_location_layout).getVisibility());
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.location_layout).getVisibility());
    }

    private static String place(String name, String region, double lat, double lon) {
        return String.format(java.util.Locale.ROOT, "{\"name\":\"%1$s\",\"address\":\"%1$s, New Zealand\",\"city\":\"%1$s\","
                + "\"region\":\"%2$s\",\"country\":\"NZ\",\"latitude\":%3$s,\"longitude\":%4$s}", name, region, lat, lon);
    }

    /** Drops LocationSearchHelper's cached recent locations, so they are read from the stored history, as in a new process. */
    private static void forgetRecentLocations() throws Exception {
        Field cache = LocationSearchHelper.class.getDeclaredField("locations");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    @Test
    public void recentLocationWithAnEmptyMarketNameIsListed() throws Exception {
        search("Wellington", new MainActivity[1]);
        // the one stored search has an empty market name, so its line ends in ";;"
        MemberPreference.setLocationSearchHistory(Jobs.app(), "Christchurch;Canterbury;New Zealand;NZ;-43.5;172.6;352;;");
        forgetRecentLocations();
        LocationSettingActivity settings = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        ListView recent = settings.findViewById(R.id.recentlocationlistview);
        assertEquals(1, recent.getAdapter().getCount());
        forgetRecentLocations();
    }

    @Test
    public void newSearchAfterAFailedRecentLookupAppliesTheNewPlace() throws Exception {
        search("Wellington", new MainActivity[1]);
        // a recent Dunedin with no market name: its lookup finds no market (Dunedin is in no box)
        MemberPreference.setLocationSearchHistory(Jobs.app(), "Dunedin;Otago;New Zealand;NZ;-45.8788;170.5028;0;;");
        forgetRecentLocations();
        LocationSettingActivity settings = Robolectric.buildActivity(LocationSettingActivity.class).setup().get();
        ListView recent = settings.findViewById(R.id.recentlocationlistview);
        recent.performItemClick(null, 0, 0);
        Jobs.idleSeconds(3);
        EditText field = settings.findViewById(R.id.autocomplete_places);
        typeAndSearch(field, "Christchurch");
        forgetRecentLocations();
        assertEquals(-43.5321, UserPreference.getMarketLocation(Jobs.app()).getLat(), 0.001);   // Christchurch, not Dunedin
    }

    @Test
    public void welcomePageLoadsAndDismissGoesToFavourites() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOnBoardingActivity.class)
                .putExtra("ONBOARDING_WELCOME_URL", "welcome-a");   // as SplashScreenFragment.startNewOnBoarding builds it
        NewOnBoardingActivity activity = Robolectric.buildActivity(NewOnBoardingActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.onboarding_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("https?://[^/]+/onboarding/welcome-a\\?lang=.+"));

        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method dismiss = bridge.getClass().getMethod("appviewDismiss", String.class);
        dismiss.invoke(bridge, "{\"preferredDestination\":\"favorites\"}");
        Jobs.idleSeconds(1);
        assertTrue(activity.isFinishing());
        assertEquals(NewOnBoardingActivity.FAVORITES_FRAGMENT, shadowOf(activity).getResultCode());
    }

    /** The device's audio library: one song by "Harbour Lights", added at 1000. */
    public static class AudioLibrary extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor songs = new MatrixCursor(new String[]{"date_added", "artist", "album_id"});
            songs.addRow(new Object[]{1000L, "Harbour Lights", 1L});
            return songs;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Google Play Music's library: one song by "Harbour Lights"; counts the scans of its artists. */
    public static class CloudMusic extends AudioLibrary {
        static int artistScans;
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            artistScans += uri.getPath().endsWith("/artists") ? 1 : 0;
            MatrixCursor songs = new MatrixCursor(new String[]{"_id", "artist"});
            songs.addRow(new Object[]{7L, "Harbour Lights"});
            return songs;
        }
    }

    /** Turns the music scan on, as the app settings do, and starts the scraper service's music-library scan. */
    private static ServiceController<MediaScraperService> startMusicScan() {
        AppPreference.setMediaScrapeEnabled(Jobs.app(), true);
        Intent scan = new Intent(Jobs.app(), MediaScraperService.class).putExtra(MediaScraperService.SCRAPE_MUSIC_LIBRARY, true);
        return Robolectric.buildService(MediaScraperService.class, scan).create().startCommand(0, 1);
    }

    @Test
    public void secondMusicScanOfAnUnchangedCloudLibraryScansNoArtists() throws Exception {
        CloudMusic.artistScans = 0;
        Robolectric.setupContentProvider(CloudMusic.class, "com.google.android.music.MusicContent");
        ServiceController<MediaScraperService> scraper = startMusicScan();
        Jobs.idleSeconds(2);
        assertTrue(new FavoriteSQLHelper(DBHelper.getInstance()).isFavoriteArtistMusicScaped("Harbour Lights"));
        scraper.startCommand(0, 2);   // the track-favourites screen's start again, the library unchanged
        Jobs.idleSeconds(2);
        assertEquals(1, CloudMusic.artistScans);
    }

    /** The cloud library's song by "Night Ferry"; its artist scan waits until the test lets it go on. */
    public static class SlowCloudMusic extends AudioLibrary {
        static CountDownLatch scanning, goOn;
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            if (uri.getPath().endsWith("/artists")) {
                scanning.countDown();
                try { goOn.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
            MatrixCursor songs = new MatrixCursor(new String[]{"_id", "artist"});
            songs.addRow(new Object[]{7L, "Night Ferry"});
            return songs;
        }
    }

    @Test
    public void musicScanThreadEndsWhenItsScanIsDone() throws Exception {
        Robolectric.setupContentProvider(CloudMusic.class, "com.google.android.music.MusicContent");
        startMusicScan();
        Jobs.idleSeconds(2);
        assertTrue(new FavoriteSQLHelper(DBHelper.getInstance()).isFavoriteArtistMusicScaped("Harbour Lights"));
        // the scan thread is named after its list's class
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("ArrayList")));
    }

    @Test
    public void secondStartDuringAScanLetsTheScanFinishItsSources() throws Exception {
        SlowCloudMusic.scanning = new CountDownLatch(1);
        SlowCloudMusic.goOn = new CountDownLatch(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(Jobs.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(AudioLibrary.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(SlowCloudMusic.class, "com.google.android.music.MusicContent");
        ServiceController<MediaScraperService> scraper = startMusicScan();
        assertTrue(SlowCloudMusic.scanning.await(5, TimeUnit.SECONDS));
        scraper.startCommand(0, 2);   // the track-favourites screen's start again while the cloud library is scanned
        SlowCloudMusic.goOn.countDown();
        Jobs.idleSeconds(2);
        // the device library, the first scan's second source, is scanned too
        assertTrue(new FavoriteSQLHelper(DBHelper.getInstance()).isFavoriteArtistMusicScaped("Harbour Lights"));
    }

    @Test
    public void musicScanAfterAScrapeThatFoundNothingFavoritesTheLibrarysArtists() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(Jobs.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(AudioLibrary.class, MediaStore.AUTHORITY);
        AppPreference.setMediaScrapeEnabled(Jobs.app(), true);   // as app settings that turn the music scan on
        // a media-mounted start: no sources asked for, so nothing is scraped
        ServiceController<MediaScraperService> scraper = Robolectric.buildService(MediaScraperService.class).create().startCommand(0, 1);
        Jobs.idleSeconds(1);
        // the track-favourites screen's start with the music library checked
        scraper.withIntent(new Intent(Jobs.app(), MediaScraperService.class).putExtra(MediaScraperService.SCRAPE_MUSIC_LIBRARY, true)).startCommand(0, 2);
        Jobs.idleSeconds(2);
        assertTrue(new FavoriteSQLHelper(DBHelper.getInstance()).isFavoriteArtistMusicScaped("Harbour Lights"));
    }
}
