package com.dranotix.mobile.android.library.scrape;

import android.app.Application;
import android.content.ContentProviderClient;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.common.TmUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class CloudMusicService implements ScrapeConfiguration {


    private Application appContext;
    private Set<String> artistNames = null;
    private static final String GOOGLE_CLOUD_MUSIC_AUTHORITY = "content://com.google.android.music.MusicContent";

    private static final String GOOGLE_CLOUD_MUSIC_AUTHORITY_ARTISTS = GOOGLE_CLOUD_MUSIC_AUTHORITY + "/artists";
    private static final String GOOGLE_CLOUD_MUSIC_AUTHORITY_AUDIO = GOOGLE_CLOUD_MUSIC_AUTHORITY + "/audio";
    private static final String GOOGLE_CLOUD_MUSIC_AUTHORITY_PLAYLISTS = GOOGLE_CLOUD_MUSIC_AUTHORITY + "/playlists";


    public CloudMusicService(Application appContext) {

        this.appContext = appContext;
    }

    @Override
    public boolean isMediaOutDated() {

        // With no application context there is no resolver, so the source reports nothing new.
        if (SharedToolkit.getApplicationContext() == null) {
            return false;
        }

        Cursor cursor = null;
        try {

            cursor = SharedToolkit.getApplicationContext().getContentResolver().query(Uri.parse(GOOGLE_CLOUD_MUSIC_AUTHORITY_AUDIO), new String[]{"_id", MediaStore.Audio.AudioColumns.ARTIST}, null, null, null);

        } catch (SecurityException e) {
            // If the provider denies access, the exception is logged and cursor stays null, so
            // false is returned below.
            Crashlytics.logException(e);
        }


        if (cursor == null) {

            return false;
        }
        Long artistIdLatest = 0l;
        artistNames = new HashSet<>(cursor.getCount());
        List<Long> artistPkValList = new ArrayList<>();


        // The first row is read before the loop because moveToNext after moveToFirst starts at the
        // second row.
        if (cursor.moveToFirst()) {
            artistPkValList.add(cursor.getLong(0));
            Timber.i("CloudMusic Artist" + cursor.getString(1));

            artistNames.add(cursor.getString(1));
        }

        while (cursor.moveToNext()) {
            int artistPkIDInt = 0;
            String artistName = cursor.getString(1);

            // Only keep the id of the first row seen for each artist
            if (artistNames.add(artistName)) {
                artistPkValList.add(cursor.getLong(artistPkIDInt));

            }
        }

        if (cursor != null) {
            cursor.close();
        }

        if (!TmUtil.isEmpty(artistPkValList)) {
            // Sorting puts the largest id last. Rows (3, A), (5, B), (7, A), (9, C) give [3, 5,
            // 9], since 7 repeats A, so artistIdLatest is 9. With no rows it stays 0.
            Collections.sort(artistPkValList);
            artistIdLatest = artistPkValList.get(artistPkValList.size() - 1);

        }


        long lastAddedId = UserPreference.getLastCloudMusicServiceAddedId(SharedToolkit.getApplicationContext());
        Timber.i("CloudMusicService ArtistId latest  " + artistIdLatest);


        // Any call that gets a cursor stores the id; it reports true only when the id is above the stored one.
        UserPreference.setLastCloudMusicServiceAddedId(SharedToolkit.getApplicationContext(), artistIdLatest);
        // With 5 stored and 9 found, this returns true and stores 9; a repeat call with no new
        // rows then returns false.
        return artistIdLatest > lastAddedId;

    }

    @Override
    public List<String> scanArtists() {


        ContentProviderClient client = null;
        Cursor cursor = null;
        Uri uri = Uri.parse(GOOGLE_CLOUD_MUSIC_AUTHORITY_ARTISTS);

        Set<String> artistNameHash = new HashSet<>();


        try {
            // The client is released in finally whether the query succeeds, returns null or
            // throws.
            client = SharedToolkit.getApplicationContext().getContentResolver().acquireContentProviderClient(uri);

            if (client != null) {
                cursor = client.query(uri, new String[]{MediaStore.Audio.AudioColumns.ARTIST}, null, null, null);

                if (cursor != null) {
                    int artistNameInt = cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);

                    if (cursor.moveToFirst()) {

                        artistNameHash.add(cursor.getString(artistNameInt));

                        while (cursor.moveToNext()) {

                            Timber.i("CloudMusic Artist" + cursor.getString(artistNameInt));


                            artistNameHash.add(cursor.getString(artistNameInt));


                        }
                    }
                    cursor.close();
                }

            }

        } catch (Exception e) {

            // Any exception ends the scan early; names read before it are still returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (client != null) {
                client.release();
            }
        }


        // An empty set, including when the provider is missing or the query fails, gives null
        // rather than an empty list.
        if (TmUtil.isEmpty(artistNameHash)) {
            return null;
        }

        ArrayList<String> finalArtistNameList = new ArrayList<>(artistNameHash);


        return finalArtistNameList;
    }

    @Override
    public void clean() {
        this.appContext = null;
    }

}
