/*
 * Links the model's timer events and the scraper's EventBus events to the view. It is registered
 * on EventBus only while a view is attached. Each handler is delivered on the main thread, so a
 * timer tick posted from a background thread can still touch views. The first scraped album art is
 * shown at once and starts the 200 ms rotation. Later images are queued and shown one per tick,
 * and the scan-complete event hands control back to the view.
 */
package com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.presenter;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.model.TrackFavoritesModel;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.model.TrackFavoritesModelImpl;
import com.dranotix.mobile.android.library.onboarding.trackfavorites.mvp.view.TrackFavoritesView;
import com.dranotix.mobile.android.library.scrape.MediaStoreExternal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrackFavoritesPresenterImpl extends MvpBasePresenter<TrackFavoritesView> implements TrackFavoritesPresenter {

    private TrackFavoritesModel model;

    /**
     * Builds a default model; setModel can later replace it before events arrive.
     */
    public TrackFavoritesPresenterImpl() {
        setModel(new TrackFavoritesModelImpl());
    }

    @Override
    public void attachView(TrackFavoritesView view) {
        super.attachView(view);
        // Registers after super.attachView so that getView() already returns the view when the
        // first event is delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        // Unregistering stops event delivery once the view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeAlbumArtEvent(TrackFavoritesModelImpl.ChangeAlbumArtEvent event) {
        // A tick that finds the queue empty is ignored, so the rotation pauses until new art
        // arrives.
        if (!model.isAlbumArtQueueEmpty()) {
            getView().updateAlbumArt(model.pollAlbumArtQueue());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoMusicFoundEvent(MediaStoreExternal.NoMusicFoundEvent event) {
        getView().onNoMusicFound();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAlbumArtScraped(MediaStoreExternal.AlbumArtScrapedEvent event) {
        // The first image that has a bitmap, when the queue is empty and no art has been shown
        // yet, is displayed and starts the timer. Example: event A is shown directly, and
        // updateAlbumArt sets the view's started flag. Events B and C then fail the check, are
        // queued, and appear on the next ticks.
        if (event.getBitmap() != null && model.isAlbumArtQueueEmpty() && !getView().hasMusicScrapeAnimationStarted()) {
            getView().updateAlbumArt(event.getImageURI());
            model.startAlbumArtUpdateTimer();
        } else {
            // Events whose bitmap is null are queued too, so their URIs still reach the rotation.
            model.addAlbumArtToQueue(event.getImageURI());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicScanDurationComplete(TrackFavoritesModelImpl.MusicScanDurationCompleteEvent event) {
        getView().onMusicScanComplete();
    }

    @Override
    public void storeTrackFavoritesPrefAsCompleted() {
        model.storeTrackFavoritesPrefAsCompleted();
    }

    @Override
    public void storeContinueScreenPresented() {
        model.storeContinueScreenPresented();
    }

    @Override
    public boolean isContinueScreenToBePresented() {
        // Any stored count above 0, for example 1 from storeContinueScreenPresented, returns true.
        return model.getContinueScreenPresentedCount() > 0;
    }

    @Override
    public void startMusicScanTimer() {
        model.startMusicScanTimer();
    }

    @Override
    public void setModel(TrackFavoritesModel model) {
        this.model = model;
    }
}
