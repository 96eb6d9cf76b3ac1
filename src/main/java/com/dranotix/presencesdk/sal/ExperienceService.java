/*
 * Wraps the ExperienceSDK event-info lookup for one user, built at construction from an email and
 * an account id. getEventInfos runs the remote call on a new background thread and reports either
 * the result list or an error message to the one registered listener, so callbacks arrive on that
 * worker thread rather than the UI thread. The listener is volatile and is read once into a local
 * before each callback, so a listener that is cleared concurrently is not called after its null
 * check.
 */
package com.dranotix.presencesdk.sal;

import androidx.annotation.NonNull;

import com.experience.android.ExperienceSDK;
import com.experience.android.api.ExpApiClient;
import com.experience.android.exception.ExperienceException;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

public class ExperienceService {
    private static final String TAG = "ExperienceService";
    private UserInfo userInfo;
    private ExperienceSDK experienceSDK;
    /**
     * Volatile so that a listener set on one thread is seen by the worker thread that
     * getEventInfos starts.
     */
    private volatile ExperienceServiceListener listener;

    private ExperienceService() {}

    public ExperienceService(ExperienceSDK experienceSDK, String email, String tmId) {
        this.experienceSDK = experienceSDK;
        userInfo = new UserInfo();
        userInfo.setEmail(email);
        userInfo.setUserAccountId(tmId);
    }

    public void setListener(ExperienceServiceListener listener) {
        this.listener = listener;
    }

    public interface ExperienceServiceListener {
        void onExperienceError(String errorMessage);
        void onEventInfosResult(final List<EventInfoResponse> eventInfos);
    }

    public void getEventInfos(@NonNull final List<String> eventCodes, @NonNull final TicketSystem ticketSystem) {
        // Each call starts its own thread, so overlapping calls can deliver results in any order.
        new Thread() {
            @Override
            public void run() {
                try {
                    ExpApiClient expApiClient = ExperienceSDK.getExpApiClient();
                    if (expApiClient == null) {
                        Log.e(TAG, "Experience API client is not configured");
                        ExperienceServiceListener l = listener;
                        if (l != null) l.onExperienceError("Experience API client is not configured");
                        return;
                    }
                    List<EventInfoResponse> eventInfos = expApiClient.getEventInfos(eventCodes, ticketSystem, userInfo);
                    ExperienceServiceListener l = listener;
                    if (l != null) l.onEventInfosResult(eventInfos);
                } catch (ExperienceException e) {
                    ExperienceServiceListener l = listener;
                    if (l != null) l.onExperienceError(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Static: this delegates to the SDK-wide logout and touches no instance state such as
     * userInfo.
     */
    public static void logout() {
        ExperienceSDK.logout();
    }
}
