/*
 * Holds the state behind the onboarding scan screen. A queue keeps scraped album-art URIs, and two
 * java.util.Timers post EventBus events that the presenter turns into view updates. One timer
 * ticks every 200 ms so the next queued image is shown. The other fires once after 2 s, stops the
 * first timer and signals that the scan has ended. Preference methods write or read two action
 * counts through AppPreference with the application context.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.model;

import android.net.Uri;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.common.TmUtil;

import java.util.Calendar;
import java.util.PriorityQueue;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class TrackFavoritesModelImpl implements TrackFavoritesModel {

    private static final int ALBUM_ART_UPDATE_FREQUENCY_DURATION_MS = 200;

    private Timer albumArtUpdateTimer = new Timer();
    /**
     * One-shot timer that ends the scan; its delay matches the activity's 2000 ms progress
     * animation.
     */
    private Timer musicScanTimer = new Timer();
    /**
     * PriorityQueue dequeues URIs in Uri's natural (comparable) order, not in the order they were
     * added.
     */
    private PriorityQueue<Uri> albumArtQueue = new PriorityQueue<>();

    @Override
    public void startAlbumArtUpdateTimer() {
        // Fires at once, then every 200 ms on the Timer's own thread. A java.util.Timer cannot be
        // rescheduled after cancel(), so this must run before the scan timer fires.
        albumArtUpdateTimer.scheduleAtFixedRate(new SwitchImageTask(), Calendar.getInstance().getTime(), ALBUM_ART_UPDATE_FREQUENCY_DURATION_MS);
    }

    @Override
    public void startMusicScanTimer() {
        musicScanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stopping the image timer first means no ChangeAlbumArtEvent follows the
                // completion event.
                albumArtUpdateTimer.cancel();
                EventBus.getDefault().post(new MusicScanDurationCompleteEvent());
            }
        }, 2000L);
    }

    @Override
    public void addAlbumArtToQueue(Uri uri) {
        albumArtQueue.add(uri);
    }

    @Override
    public boolean isAlbumArtQueueEmpty() {
        return TmUtil.isEmpty(albumArtQueue);
    }

    @Override
    public Uri pollAlbumArtQueue() {
        return albumArtQueue.poll();
    }

    @Override
    public void storeTrackFavoritesPrefAsCompleted() {
        // Writes a count of 1; a single call marks the onboarding step as done.
        AppPreference.setMusicScrapeScreenActionCount(SharedToolkit.getApplicationContext(), 1);
    }

    @Override
    public void storeContinueScreenPresented() {
        // The presenter treats any stored count above 0 as "continue screen already presented".
        AppPreference.setMusicScrapeContinueScreenActionCount(SharedToolkit.getApplicationContext(), 1);
    }

    @Override
    public int getContinueScreenPresentedCount() {
        return AppPreference.getMusicScrapeContinueScreenActionCount(SharedToolkit.getApplicationContext());
    }

    private class SwitchImageTask extends TimerTask {
        @Override
        public void run() {
            // Posted from the timer thread; subscribers choose which thread receives it.
            EventBus.getDefault().post(new ChangeAlbumArtEvent());
        }
    }

    public static final class MusicScanDurationCompleteEvent {

    }

    public static final class ChangeAlbumArtEvent {

    }
}
