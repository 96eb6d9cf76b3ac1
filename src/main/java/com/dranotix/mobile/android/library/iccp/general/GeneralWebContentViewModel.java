package com.dranotix.mobile.android.library.iccp.general;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dranotix.mobile.android.library.iccp.ActionLiveData;

/**
 * State of the general web content screen: the page to start from, the title, the URL to show and
 * the one-time actions. Created through ViewModelProviders, so it survives configuration changes.
 */
public class GeneralWebContentViewModel extends ViewModel {

    private final MutableLiveData<String> url = new MutableLiveData<>();
    private final MutableLiveData<String> title = new MutableLiveData<>();
    private final ActionLiveData<GeneralWebContentAction> action = new ActionLiveData<>();
    private String baseUrl;

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public LiveData<String> getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url.setValue(url);
    }

    public LiveData<String> getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title.setValue(title);
    }

    /**
     * Observers receive each action once.
     */
    public ActionLiveData<GeneralWebContentAction> getAction() {
        return action;
    }

    public void sendAction(GeneralWebContentAction action) {
        this.action.setValue(action);
    }
}
