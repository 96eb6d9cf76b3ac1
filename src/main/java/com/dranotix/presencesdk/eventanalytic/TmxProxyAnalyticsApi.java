/*
 * Maps the AnalyticsApi interface onto an AnalyticsQueue: only device-info, date-time-changed and
 * NTP-sync events are built and queued, and the other track calls do nothing. The constructor
 * builds a device-info JSON snapshot once and stores it in the queue, and trackDevice reads that
 * stored snapshot back instead of rebuilding it. The API key, batch size, cache clearing and
 * forced sending go straight through to the queue. Events can therefore be queued before a key
 * exists and only leave once the queue has one.
 */
package com.dranotix.presencesdk.eventanalytic;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dranotix.presencesdk.entry.PresenceEntry;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import org.json.JSONObject;

public class TmxProxyAnalyticsApi implements AnalyticsApi {
    /**
     * The tag uses AnalyticsQueue's class name, so this class logs under the queue's tag.
     */
    @SuppressWarnings("SpellCheckingInspection")
    private static final String TAG = AnalyticsQueue.class.getSimpleName();

    private final AnalyticsQueue queue;
    private final Context mContext;

    public TmxProxyAnalyticsApi(Context context, String apiKey) {
        this.mContext = context;
        queue = new AnalyticsQueue(mContext);
        // An empty key leaves the queue without one, so nothing is sent until setApiKey.
        if (apiKey != null && !apiKey.isEmpty()) {
            queue.setApiKey(apiKey);
        }
        // Device info is gathered only here, once per instance, so later changes such as a new app
        // version or screen metrics are not seen until a new instance is made.
        queue.setDeviceInfo(prepareDeviceInfo());
    }

    /**
     * Any exception, for example NameNotFoundException from getPackageInfo, stops the filling at
     * that key; the keys already put stay and the partial object is returned.
     */
    private JSONObject prepareDeviceInfo() {
        final JSONObject deviceInfo = new JSONObject();
        try {
            deviceInfo.put("did", AnalyticsUtils.getUniqueDeviceId(mContext));
            deviceInfo.put("db", Build.BRAND);
            deviceInfo.put("dm", Build.MODEL);
            deviceInfo.put("ot", "Android");
            deviceInfo.put("ov", Build.VERSION.RELEASE);
            // ApplicationInfo.name is the Application class named in the manifest and is null when
            // none is set; org.json's put with a null value leaves the key absent.
            deviceInfo.put("apn", mContext.getApplicationInfo().name);
            deviceInfo.put("apid", mContext.getPackageName());
            deviceInfo.put("apv", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            deviceInfo.put("sv",
                    CommonUtils.getPsdkVersionString());
            // The WindowManager only serves as a guard; the metrics themselves come from
            // Resources.getSystem(), the system-wide display metrics.
            WindowManager mainWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            if (mainWindowManager != null) {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                int heightPixel = metrics.heightPixels;
                int widthPixel = metrics.widthPixels;
                // The dp values are truncated, height first: 2340x1080 px at density 2.75 gives
                // rpx "2340x1080" and rdp "850x392".
                int heightDp = (int) (heightPixel / metrics.density);
                int widthDp = (int) (widthPixel / metrics.density);

                deviceInfo.put("rpx", heightPixel + "x" + widthPixel);
                deviceInfo.put("rdp", heightDp + "x" + widthDp);
            }
            deviceInfo.put("nfc", PresenceEntry.shared.isNfcSupported(mContext));
        } catch (Exception e) {
            Log.e(TAG, "Error building analytics Event for DEVICE_INFO type");
        }
        return deviceInfo;
    }

    @Override
    public void setApiKey(String apiKey) {
        queue.setApiKey(apiKey);
    }

    @Override
    public void trackDevice() {
        // The event carries the snapshot taken at construction, including the NFC flag as it was
        // then.
        JSONObject event = AnalyticsQueue.makeAnalyticsEvent(AnalyticsQueue.AnalyticsEventType.DEVICE_INFO, queue.getDeviceInfo());
        queue.putEvent(event);
    }

    @Override
    public void trackDatetimeChanged() {
        JSONObject event = AnalyticsQueue.makeAnalyticsEvent(AnalyticsQueue.AnalyticsEventType.DATETIME_CHANGED);
        queue.putEvent(event);
    }

    @Override
    public void trackNtpTimeSync(String ntpServerPoll, boolean syncStatus, boolean isAvailable) {
        // If building the extras fails, the failure is logged and the event is still queued with
        // whatever keys were already added.
        JSONObject ntpEventExtra = new JSONObject();
        try {
            ntpEventExtra.put("ntpsp", ntpServerPoll);
            ntpEventExtra.put("ntpss", syncStatus);
            ntpEventExtra.put("ntpna", isAvailable);
        } catch (Exception ex) {
            Log.e(TAG, "Error building analytics Event for DEVICE_INFO type");
        }
        JSONObject ntpEvent = AnalyticsQueue.makeAnalyticsEvent(AnalyticsQueue.AnalyticsEventType.NTP_SYNC, ntpEventExtra);
        queue.putEvent(ntpEvent);
    }


    /**
     * This and the following track methods through trackTransferCancel have empty bodies, so none
     * of those events reach the queue from this implementation.
     */
    @Override
    public void trackEventDetails(AnalyticsConstants.EventDetails eventDetails) {
        //ignore
    }

    @Override
    public void trackAccountDetails(AnalyticsConstants.AccountDetails accountDetails) {
        //ignore
    }

    @Override
    public void trackEntryMethod(String entryMethod, AnalyticsConstants.EntryType entryType) {
        //ignore
    }

    @Override
    public void trackPostingInitiated(AnalyticsConstants.PostingDetails postingDetails) {
        //ignore
    }

    @Override
    public void trackLogin(TMLoginApi.BackendName backendName, String userId, String bearerToken, boolean aBoolean) {
        //ignore
    }

    @Override
    public void trackLogout(String userId, TMLoginApi.BackendName name) {
        //ignore
    }

    @Override
    public void trackPostingEdit(AnalyticsConstants.PostingDetails postingDetails) {
        //ignore
    }

    @Override
    public void trackPostingCancelled(int totalPostings, String eventId) {
        //ignore
    }

    @Override
    public void trackTicketDetails(String aggregatedEvents) {
        //ignore
    }

    @Override
    public void trackWallet(String transferType) {
        //ignore
    }

    @Override
    public void trackTransferInit(int totalTrsanfers) {
        //ignore
    }

    @Override
    public void trackTransferCancel(int totalTransfers) {
        //ignore
    }

    @Override
    public void clearCache() {
        queue.clearCache();
    }

    @Override
    public void setBatchSize(int batchSize) {
        queue.setBatchSize(batchSize);
    }

    @Override
    public void forceSend() {
        queue.send();
    }
}
