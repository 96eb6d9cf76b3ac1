package com.dranotix.android.shared.tracking;

import androidx.annotation.NonNull;

import java.util.Map;

public interface EventTracker {

    /**
     * Each tracker interface declares its own bot flag, so a bot session must be marked on each
     * tracker separately.
     */
    void setIsGoogleBot(boolean isGoogleBot);

    /**
     * track generic event
     * @param paramProvider object that implements {@link ParamProvider}
     */
    void logEvent(@NonNull ParamProvider paramProvider);

    /**
     * Track dynamic param event.
     */
    void discoverFilter(Map<String, String> dynamicParamsMap);
}
