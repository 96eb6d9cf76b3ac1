/*
 * Holds the my-events screen's state so it outlives the view: the current user, the url to show
 * and one-off view actions, each as LiveData the view observes. setUser sets synchronously and so
 * must run on the main thread. Urls and actions are posted and reach observers later on the main
 * thread.
 */
package com.dranotix.mobile.android.library.iccp.myevents;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranotix.mobile.android.library.iccp.ActionLiveData;

public class ICCPMyEventsViewModel extends ViewModel {
    MutableLiveData<ICCPMyEventsUser> userLiveData;
    MutableLiveData<String> urlLiveData;
    ActionLiveData<ICCPMyEventsViewAction> viewActionLiveData;

    public ICCPMyEventsViewModel() {
        userLiveData = new MutableLiveData<>();
        urlLiveData = new MutableLiveData<>();
        viewActionLiveData = new ActionLiveData<>();
    }

    public void setUser(ICCPMyEventsUser user) {
        userLiveData.setValue(user);
    }

    public LiveData<ICCPMyEventsUser> getUser() {
        return userLiveData;
    }

    public void setUrl(String url) {
        urlLiveData.postValue(url);
    }

    public LiveData<String> getUrl() {
        return urlLiveData;
    }

    /**
     * True only for a url that is neither empty nor about:blank. It reads the last applied value,
     * so a url posted but not yet applied is not seen.
     */
    public boolean hasUrl() {
        String value = urlLiveData.getValue();
        return !TextUtils.isEmpty(value) && !"about:blank".equalsIgnoreCase(value);
    }

    public void sendAction(ICCPMyEventsViewAction viewAction) {
        viewActionLiveData.postValue(viewAction);
    }

    public LiveData<ICCPMyEventsViewAction> getAction() {
        return viewActionLiveData;
    }

}
