package com.dranotix.mobile.android.library.dataservices;

import com.obrenor.app.DataCallback;
import com.obrenor.app.DataManager;
import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PendingResult;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.dataservices.DataAction;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.TrackerUtil;
import com.dranotix.mobile.android.library.AndroidLibToolkit;

/**
 * Base of the app actions. A DataActionHandler hands its callback to execute, which stores it in
 * callback and runs doRequest against the toolkit's data manager. The member and the device id are
 * read when the request runs, so a sign-in in between is picked up.
 *
 * @param <T> the result type the callback receives
 */
public abstract class TmAppDataAction<T> implements DataAction<T> {

    protected DataCallback<T> callback;

    @Override
    public PendingResult<T> execute(DataCallback<T> callback) throws DataOperationException {
        this.callback = callback;
        return doRequest();
    }

    protected abstract PendingResult<T> doRequest() throws DataOperationException;

    protected DataManager getDataManager() {
        return AndroidLibToolkit.getInstance().getDataManager();
    }

    /**
     * The signed-in member, or null when nobody is signed in.
     */
    protected Member getMember() {
        return MemberPreference.getMember(SharedToolkit.getApplicationContext());
    }

    /**
     * The device id registered for push messages, sent along with the resale and transfer requests.
     */
    protected String getDeviceId() {
        return TrackerUtil.getDeviceId();
    }
}
