package com.obrenor.app.ws;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.db.ArtistDAO;
import com.obrenor.app.db.CategoryDAO;
import com.obrenor.app.db.EventDAO;
import com.obrenor.app.db.FavoriteDAO;
import com.obrenor.app.db.VenueDAO;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * A web service that runs the API operations (numeric action ids) it supports. The result comes
 * through the returned Future and the callback; the DAOs let a request store what it downloads.
 */
public interface WSInterface {

    <T> Future<T> makeAPICall(int apiOperation, Map<ParameterKey, Object> parameters, DataCallback<T> callback,
                              EventDAO eventDAO, VenueDAO venueDAO, ArtistDAO artistDAO, FavoriteDAO favoriteDAO,
                              CategoryDAO categoryDAO) throws DataOperationException;

    /** An operation that stores nothing locally. */
    default <T> Future<T> makeAPICall(int apiOperation, Map<ParameterKey, Object> parameters, DataCallback<T> callback)
            throws DataOperationException {
        return makeAPICall(apiOperation, parameters, callback, null, null, null, null, null);
    }

    /** An operation whose result is read from the returned Future only. */
    default Future<?> makeAPICall(int apiOperation, Map<ParameterKey, Object> parameters) throws DataOperationException {
        return makeAPICall(apiOperation, parameters, (DataCallback<Object>) null);
    }

    /** The language the requests ask the server to answer in. */
    void setLanguage(String language);
}
