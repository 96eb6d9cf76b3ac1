/*
 * Background service that gathers artist names from scrapers, such as the device music library, a
 * cloud music source and Spotify, sends them to the server in chunked upsert requests, and stores
 * the returned artists as favorites in the local database. onCreate opens the shared database
 * helper and registers a receiver for media-mounted broadcasts. Each onStartCommand queues the
 * scrapers named by intent extras and, unless a scrape is already pending, starts a ScrapeRunnable
 * thread over a copy of the queue. The processing flag is shared by the start path, that thread
 * and the upsert callbacks, and keeps a second thread from starting while one is pending.
 */
package com.dranotix.mobile.android.library.dataservices;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;

import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.model.Artist;
import com.obrenor.mobile.database.ArtistSQLHelper;
import com.obrenor.mobile.database.DatabaseManagerInterface;
import com.obrenor.mobile.database.FavoriteSQLHelper;
import com.obrenor.mobile.database.android.DBHelper;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataActionHandler;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.scrape.CloudMusicService;
import com.dranotix.mobile.android.library.scrape.MediaStoreExternal;
import com.dranotix.mobile.android.library.scrape.ScrapeConfiguration;
import com.dranotix.mobile.android.library.scrape.ScrapedListPaginator;
import com.dranotix.mobile.android.library.scrape.SpotifyMusicService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MediaScraperService extends Service {

    /**
     * With START_NOT_STICKY, a service killed by the system is not recreated until another start
     * command arrives; every return path of onStartCommand uses this mode.
     */
    private static final int SERVICE_MODE = Service.START_NOT_STICKY;
    public static final String START_MEDIA_SCRAPER = "com.dranotix.mobile.android.START_MEDIA_SCRAPER";
    /**
     * Boolean intent extra; when true, the cloud-music and external media-store scrapers are
     * queued.
     */
    public static final String SCRAPE_MUSIC_LIBRARY = "ScrapeMusicLibrary";
    /**
     * Boolean intent extra; when true, the Spotify scraper is queued.
     */
    public static final String SCRAPE_SPOTIFY = "SpotifyRequired";
    private DatabaseManagerInterface manager;
    private ArtistDAO artistDAO;
    private FavoriteDAO favoriteDAO;
    /**
     * Read from a resource only when this service creates the database helper itself; otherwise it
     * keeps its default of false.
     */
    private boolean failHardOnExceptions;
    private boolean processing = false;
    private final MediaScraperServiceReceiver mediaScraperReceiver = new MediaScraperServiceReceiver();
    private List<ScrapeConfiguration> mediaScrapers = new ArrayList<>();

    @Override
    public void onCreate() {
        Timber.i("MediaScraperService created.....");
        // The helper is initialized only if no instance exists yet, so a helper already set up
        // elsewhere in the process is reused with its own settings.
        if (DBHelper.getInstance() == null) {
            failHardOnExceptions = getResources().getBoolean(R.bool.tm_fail_hard_on_exceptions);
            DBHelper.init(this, "ObreNor", null, 28, failHardOnExceptions);
        }
        // Both DAOs share this one manager; onSuccess writes each artist through one and its
        // favorite through the other.
        manager = DBHelper.getInstance();
        artistDAO = new ArtistSQLHelper(manager);
        favoriteDAO = new FavoriteSQLHelper(manager);
        // Registered once per service creation; the receiver sends a new start command whenever
        // external media is mounted.
        registerMediaScannerFinished();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("MediaScraperService onStartCommand.....processing " + processing);

        // Without an application context the preference checks below cannot run, so the command is
        // ignored.
        if (SharedToolkit.getApplicationContext() == null) {
            return SERVICE_MODE;
        } else if (AppPreference.isMediaScrapeEnabled(SharedToolkit.getApplicationContext()) && SharedToolkit.isConnected(this)) {
            // Both extras default to false, so a start with neither extra, like the one
            // MediaScraperServiceReceiver sends, queues nothing new but can still start a thread
            // over scrapers queued earlier.
            boolean shouldScrapeMusicLibraries = intent.getBooleanExtra(SCRAPE_MUSIC_LIBRARY, false);
            boolean shouldScrapeSpotify = intent.getBooleanExtra(SCRAPE_SPOTIFY, false);
            if (shouldScrapeMusicLibraries) {
                Timber.i("Scrape music library");
                // Example: a start with both extras true queues three scrapers, cloud music,
                // external media store, then Spotify, and the thread runs them in that order.
                mediaScrapers.add(new CloudMusicService(getApplication()));
                mediaScrapers.add(new MediaStoreExternal(getApplication()));
            }
            if (shouldScrapeSpotify) {
                Timber.i("Scrape Spotify");
                mediaScrapers.add(new SpotifyMusicService(getApplication()));
            }

            // Only one scrape thread runs at a time. Scrapers requested meanwhile have already
            // been added to mediaScrapers above, for the next thread.
            if(processing){
                return SERVICE_MODE;
            }

            // Reset by the upsert callbacks in ArtistFavoriteMediaScrapeHandler (any single chunk's
            // callback clears it), or by the thread when it starts no upsert request. Set before the
            // thread starts, so that reset cannot come first.
            processing = true;
            // mediaScrapers is never cleared, so each new thread gets a copy of every scraper added
            // since the service was created; scrapers added while it runs wait for the next thread.
            // The thread is named after the list's class, "ArrayList".
            new Thread(null, new ScrapeRunnable(new ArrayList<>(mediaScrapers)), mediaScrapers.getClass().getSimpleName()).start();
            Timber.i("MediaScraperService not processing, let's start process...setting processing=true ScrapeConfiguration  " + mediaScrapers.getClass().getSimpleName());

        }
        return SERVICE_MODE;
    }

    /**
     * Runs on its own thread over a fixed snapshot of scrapers; the scanning and the chunked
     * upsert requests all start from here.
     */
    private class ScrapeRunnable implements Runnable {

        private List<ScrapeConfiguration> list;

        public ScrapeRunnable(List<ScrapeConfiguration> list) {
            this.list = list;
        }

        @Override
        public void run() {
            // Gives this thread a looper, on which the upsert callbacks answer while the scrapers
            // run. Once they are done the looper is quit, so loop() below runs anything still
            // queued and returns, and the thread ends.
            Looper.prepare();
            // Records whether any scraper's names led to an upsert request, which decides who
            // clears processing.
            boolean requested = false;
            for (ScrapeConfiguration mediaScraper : list) {
                // A scraper whose media is not outdated is skipped entirely, including its clean()
                // call.
                if (mediaScraper.isMediaOutDated()) {
                    List<String> artistNames = mediaScraper.scanArtists();
                    if (!TmUtil.isEmpty(artistNames)) {
                        Timber.d("MediaScraperService, got   artists from   = " + artistNames.size() + ", " + mediaScraper.getClass().getSimpleName());
                        // favoriteScrapedArtistNames removes "Facebook" from this same list, so a
                        // list holding only "Facebook" ends up empty and requested stays false.
                        favoriteScrapedArtistNames(artistNames);
                        // Any name left after the "Facebook" entry is dropped goes out in a request.
                        requested |= !artistNames.isEmpty();
                    }
                    // clean() runs for every outdated scraper, whether or not it produced names.
                    mediaScraper.clean();
                } else {
                    Timber.i("MediaScraperService   is not outDated" + mediaScraper.getClass().getSimpleName());
                }
            }
            // No upsert request means no callback to clear processing.
            if (!requested) {
                processing = false;
            }
            Looper.myLooper().quitSafely();
            Looper.loop();
        }

    }

    /**
     * Drops the "Facebook" entry from the caller's own list, then splits the rest into chunks of
     * the stored chunk size and starts one upsert handler per chunk. List.remove(Object) removes
     * only the first matching entry.
     */
    private void favoriteScrapedArtistNames(List<String> data) {
        if (data.contains("Facebook")) {
            data.remove("Facebook");
        }

        // The chunk size is a stored preference, so the number of requests per scraper depends on
        // it.
        int chunkSize = AppPreference.getMediaScrapeChunkSize(this);
        Timber.i("MediaScraperService favoriteScrapedArtistNames chunkSize: " + chunkSize);

        ScrapedListPaginator paginator = new ScrapedListPaginator(data, chunkSize);
        while (paginator.hasNext()) {
            // A new handler per chunk gives each request its own callback object and request
            // handle.
            new ArtistFavoriteMediaScrapeHandler().start(paginator.next());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.i("MediaScraperService destroyed...");
    }

    /**
     * Callback for one chunk's upsert: stores each returned artist, then marks it as a favorite by
     * its local id.
     */
    private class ArtistFavoriteMediaScrapeHandler implements DataCallback<List<Artist>> {

        DataActionHandler<List<Artist>> request;

        public void start(List<String> artistList) {
            // The handler passes itself as the callback; the returned handle is kept for cancel()
            // until onFinish clears it.
            request = DataServices.upsertArtistsFavoriteMediaScape(artistList, this);
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onSuccess(List<Artist> result) {
            Timber.i("MediaScraperService onSuccess, result: " + result);
            // A null result writes nothing but still clears processing.
            if (result != null) {
                Timber.i("MediaScraperService onSuccess, trying to favorite   scraped artists.." + result.size());
                for (Artist artist : result) {
                    try {
                        Timber.i("MediaScrapper upsertFavoriteArtist name =  " + artist.getArtistName());
                        long artistId = artistDAO.upsertArtist(artist);
                        // Only a positive id from upsertArtist leads to a favorite, and that id is
                        // passed as a string.
                        if (artistId > 0) {
                            Timber.i("MediaScrapper upsertFavoriteArtist id =  " + artistId);
                            Timber.i("MediaScrapper upsertFavoriteArtist tapid =  " + artist.getTapId());
                            favoriteDAO.upsertFavoriteArtist(String.valueOf(artistId));
                        }
                    } catch (IllegalStateException e) {
                        Timber.i("MediaScraperService onSuccess, IllegalStateException trying to insert scraped favorite artist:   " + e.getMessage());
                        e.printStackTrace();
                    } catch (SQLException e) {
                        Timber.i("MediaScraperService onSuccess, Exception trying to insert scraped favorite artist:   " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
            processing = false;
        }

        @Override
        public void onFailure(Throwable throwable) {
            Timber.i("MediaScraperService onFailure:  " + throwable);
            processing = false;
        }

        @Override
        public void onFinish() {
            Timber.i("MediaScrapperService onFinish()");
            processing = false;
            // Dropping the handle turns a later cancel() into a no-op.
            request = null;

        }

        public void cancel() {
            if (request != null) {
                request.cancel();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service can only be started.
        return null;
    }

    private MediaScraperServiceReceiver getMediaScraperServiceReceiver() {
        return mediaScraperReceiver;
    }

    /**
     * The file data scheme is needed because media broadcasts carry a file URI, and a filter with
     * no scheme would not match them.
     */
    private void registerMediaScannerFinished() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");
        this.registerReceiver(getMediaScraperServiceReceiver(), intentFilter);
    }

}
