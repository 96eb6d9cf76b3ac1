/*
 * Reads artists from the device's external audio media store and, along the way, posts album art
 * thumbnails and a no-music signal on the default EventBus. isMediaOutDated only reads the newest
 * date_added and compares it with the value in UserPreference; it never stores it. scanArtists
 * walks every audio row, collects distinct artist names and stores the newest date_added it read.
 * After a scan, the check therefore returns false until newer media is added. After clean clears
 * appContext, scanArtists returns null.
 */
package com.dranotix.mobile.android.library.scrape;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.crashlytics.android.Crashlytics;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.util.PermissionUtil;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MediaStoreExternal implements ScrapeConfiguration {


    private Application appContext;

    public MediaStoreExternal(Application appContext) {

        this.appContext = appContext;
    }

    @Override
    public boolean isMediaOutDated() {

        // The projection asks for MAX(date_added) aliased back to date_added, so the query yields
        // the newest date_added in column 0.
        StringBuilder dateAddedColConcat = new StringBuilder().append("MAX(").append(MediaStore.Audio.AudioColumns.DATE_ADDED).append(") AS ").append(MediaStore.Audio.AudioColumns.DATE_ADDED);

        if (!ToolkitHelper.isExternalStorageMounted()) {
            return false;
        }

        String[] media_store_date_added = new String[]{dateAddedColConcat.toString()};
        Timber.i("isMediaOutDated appContext=" + appContext);

        // Gives up only when both appContext and SharedToolkit's context are null; the resolver
        // below is always taken from SharedToolkit's context.
        if (null == appContext) {
            if (null == SharedToolkit.getApplicationContext()) {
                return false;
            }
        }

        ContentResolver contentResolver = SharedToolkit.getApplicationContext().getContentResolver();

        if (contentResolver == null) {
            Timber.i("isMediaOutDatedcontentResolver is null");

            return false;
        }


        if (PermissionUtil.hasStoragePermission()) {
            Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media_store_date_added, null, null, MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC ");

            if (cursor == null) {

                return false;
            }

            // If no row comes back, -1 remains, and the comparison below returns false for any
            // stored value of -1 or more.
            long dateAdded = -1;

            if (cursor.moveToFirst()) {
                dateAdded = cursor.getLong(0);

                Timber.i("MediaScrapper date_added " + dateAdded);

            }

            if (cursor != null) {
                cursor.close();
            }

            // With 1000 stored, a newest date_added of 1200 returns true and one of 1000 returns
            // false.
            if (dateAdded <= UserPreference.getLastMediaStoreDateAddedRunMillis(SharedToolkit.getApplicationContext())) {
                return false;
            } else {
                return true;
            }

        } else {
            return false;
        }

    }

    @Override
    public List<String> scanArtists() {

        Cursor audioCursor = null;
        int count = 0;

        // After clean, appContext is null and the scan returns null instead of an empty list.
        if (null == appContext) {
            return null;
        }
        String[] columns = {MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.DATE_ADDED, MediaStore.Audio.AudioColumns.ALBUM_ID};
        audioCursor = appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        if (audioCursor == null) {
            count = 0;
        } else {
            count = audioCursor.getCount();
        }
        Timber.i("MediaStoreExternal,getArtistsFromDeviceMedia,count=" + count);


        // One event object is created here and reused: each post below sends this same instance
        // with its bitmap and URI overwritten.
        AlbumArtScrapedEvent albumArtScrapedEvent = new AlbumArtScrapedEvent(null, null);

        Set<String> artists = new HashSet<>();

        // A null cursor also counts as zero rows; NoMusicFoundEvent is posted and an empty list is
        // returned.
        if (count == 0) {
            EventBus.getDefault().post(new NoMusicFoundEvent());


        } else {

            int artistIndex = audioCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST);
            int artistDateAddedIndex = audioCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED);
            int idIndex = audioCursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID);
            long artistDateAdded = 0;

            while (audioCursor.moveToNext()) {


                String artist = audioCursor.getString(artistIndex);


                // The running maximum is taken before the Samsung filter, so skipped rows still
                // advance the date stored after the loop.
                artistDateAdded = Math.max(artistDateAdded, audioCursor.getLong(artistDateAddedIndex));
                long albumId = audioCursor.getLong(idIndex);

                // The artwork URI is built from the album id under the media store's albumart
                // path.
                Uri artworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);


                if (!TmUtil.isEmpty(artist) && artist.contains("Samsung")) {
                    // Skip artists whose name contains "Samsung"
                } else {

                    Timber.i("MediaStoreExternal,getArtistsFromDeviceMedia,artist=" + artist);
                    Timber.i("MediaStoreExternal,getArtistsFromDeviceMedia,artistDateAdded=" + artistDateAdded);


                    Bitmap bitmap;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(SharedToolkit.getApplicationContext().getContentResolver(), artworkUri);


                        if (bitmap != null) {

                            // Loaded art is scaled to 30 by 30 pixels before posting. An
                            // IOException while loading is only logged, and the artist is still
                            // collected.
                            Bitmap mWorkingBitmap = Bitmap.createScaledBitmap(bitmap, 30, 30, true);

                            albumArtScrapedEvent.setBitmap(mWorkingBitmap);
                            albumArtScrapedEvent.setImageURI(artworkUri);
                            EventBus.getDefault().post(albumArtScrapedEvent);
                        }


                    } catch (IOException e) {

                        Crashlytics.log(e.toString());
                    }

                    // Null or empty names are left out; the set keeps one entry per distinct name.
                    if (!TmUtil.isEmpty(artist)) {
                        artists.add(artist);
                    }

                }
            }


            // Saves the newest date_added read, under the key isMediaOutDated compares
            // against.
            UserPreference.setLastMediaStoreDateAddedRunMillis(appContext.getApplicationContext(), artistDateAdded);
        }

        if (audioCursor != null) {
            audioCursor.close();
        }
        return new ArrayList<>(artists);


    }

    @Override
    public void clean() {
        this.appContext = null;
    }

    /**
     * Posted without data when the audio query finds no rows.
     */
    public static class NoMusicFoundEvent {
    }

    /**
     * Carries a scaled album art bitmap and the artwork URI it was loaded from.
     */
    public static class AlbumArtScrapedEvent {

        private Bitmap bitmap;
        private Uri imageURI;

        public AlbumArtScrapedEvent(Bitmap bitmap, Uri imageURI) {
            this.bitmap = bitmap;
            this.imageURI = imageURI;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }


        public Uri getImageURI() {
            return imageURI;
        }


        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }


        public void setImageURI(Uri imageURI) {
            this.imageURI = imageURI;
        }


    }

}
