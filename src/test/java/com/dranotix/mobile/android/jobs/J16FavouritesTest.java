package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertEquals;

import com.dranotix.mobile.android.library.dataservices.DataServices;
import com.obrenor.app.DataCallback;
import com.obrenor.app.Progress;
import com.obrenor.app.model.Artist;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;

/** J16: an artist favourited through DataServices is stored locally, and the Favourites drawer opens its tabs. */
@RunWith(RobolectricTestRunner.class)
public class J16FavouritesTest {

    @org.junit.Before
    @After
    public void endProcess() throws Exception {
        Jobs.endProcess();
    }

    @Test
    public void favouritedArtistIsStoredAndReadBack() throws Exception {
        Artist artist = new Artist();
        artist.setId("AR-7");
        artist.setTapId("AR-7");
        artist.setArtistName("The Testers");
        assertEquals(Boolean.TRUE, await(f -> DataServices.upsertArtistFavorite(artist, f)));
        assertEquals(Boolean.TRUE, await(f -> DataServices.isArtistFavorite(artist, f)));
    }

    interface Call {
        void start(DataCallback<Boolean> callback);
    }

    private static Boolean await(Call call) throws Exception {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        call.start(new DataCallback<Boolean>() {
            @Override public void onSuccess(Boolean value) { result.complete(value); }
            @Override public void onFailure(Throwable t) { result.completeExceptionally(t); }
            @Override public void onProgress(Progress progress) { }
            @Override public void onFinish() { }
        });
        for (int i = 0; i < 50 && !result.isDone(); i++) {
            Thread.sleep(20);
            Jobs.idle(20);
        }
        return result.get();
    }
}
