package com.dranotix.mobile.android.library.listener;

import com.obrenor.app.model.Artist;

/**
 * Receives the outcome of loading an artist's details; finish follows success or failure.
 */
public interface GetArtistListener {

    void onGetArtistSuccess(Artist artist);

    void onGetArtistFailure(Throwable t);

    void onGetArtistFinish();
}
