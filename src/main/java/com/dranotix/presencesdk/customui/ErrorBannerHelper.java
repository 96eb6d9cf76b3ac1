/*
 * Builds error banners for failed data loads and keeps the last-update times those banners report.
 * makeErrorBanner turns an ErrorType, a stored timestamp and a needUpdate flag into a TmxSnackbar.
 * Its first line is the last-update text, its second line the error message, and its button is OK
 * or Retry. The banner is only built here: the caller shows it with TmxSnackbar.show and hides it
 * with dismissErrorBanner. Timestamps are written with logLastUpdate and read back with
 * getLastUpdate, both through TmxTimeHelper under BANNER_PREFS.
 */
package com.dranotix.presencesdk.customui;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.ViewGroup;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;

import java.util.Date;

public class ErrorBannerHelper {

    /**
     * Storage id shared by logLastUpdate and getLastUpdate, so both write and read the same
     * preference group.
     */
    private static final String BANNER_PREFS = "ErrorBannerPrefStorage";

    /**
     * Keys callers pass to logLastUpdate and getLastUpdate; events and prefetch times are stored
     * under separate keys.
     */
    public static final String PREF_LAST_EVENTS_UPDATED = "events_last_updated";
    public static final String PREF_LAST_PREFETCH_UPDATED = "prefetch_last_updated";

    public enum ErrorType {
        ERROR_BANNER_GET_EVENTS_FAILED,
        ERROR_BANNER_PREFETCH_ALL,
        ERROR_BANNER_PREFETCH_PARTIAL,
        ERROR_BANNER_GET_TICKETS_FAILED,
        ERROR_BANNER_GET_POSTING_TRANSFER_FAILED,
        ERROR_BANNER_NO_CONNECTION
    }

    /**
     * Returns null when rootView is null, so callers must handle a missing banner;
     * dismissErrorBanner already accepts null. When needUpdate is true the button is forced to OK
     * for every type. TmxSnackbar.make keeps the callback only for Retry, so in that case the
     * callback is dropped.
     */
    public static TmxSnackbar makeErrorBanner(ViewGroup rootView, ErrorBannerHelper.ErrorType type, long lastUpdateTime, final boolean needUpdate, TmxSnackbar.TmxSnackbarCallback callback, int vShift) {

        if (rootView == null) {
            Log.e(TmxSnackbar.BANNERS_TAG, "Cannot display error errorBanner with type " + type + " base view is null");
            return null;
        }
        Log.d(TmxSnackbar.BANNERS_TAG, "Banner(Events): " + type);
        // create error errorBanner
        TmxSnackbar snackbar = TmxSnackbar.make(
                rootView
                , ErrorBannerHelper.makeLastUpdateText(
                        lastUpdateTime
                        , rootView.getContext())

                        , ErrorBannerHelper.makeErrorBannerText(
                                type
                        , rootView.getContext().getApplicationContext()
                        , needUpdate)

                        , needUpdate ? TmxSnackbar.ButtonType.BUTTON_OK : ErrorBannerHelper.makeErrorBannerButton(type)
                        , vShift
                        , callback);
        return snackbar;
    }

    public static void dismissErrorBanner(TmxSnackbar errorBanner) {
        if (errorBanner != null) {
            errorBanner.dismiss();
        }
    }

    /**
     * Stamps the current time under prefKey, so the next banner built with getLastUpdate(prefKey)
     * reports it.
     */
    public static void logLastUpdate(String prefKey) {
        TmxTimeHelper.logLastUpdate(BANNER_PREFS, prefKey);
    }

    public static long getLastUpdate(String prefKey) {
        return TmxTimeHelper.getLastUpdate(BANNER_PREFS, prefKey);
    }

    /**
     * Maps each ErrorType to its message resource. With needUpdate the check-later string is
     * appended directly, and no separator is added here.
     */
    private static String makeErrorBannerText(ErrorBannerHelper.ErrorType type, Context ctx, boolean needUpdate) {
        String text = "Fetch successful";
        switch (type) {
            case ERROR_BANNER_GET_EVENTS_FAILED:
                text = ctx.getString(R.string.presence_sdk_banner_get_events_failed);
                break;
            case ERROR_BANNER_PREFETCH_ALL:
                text = ctx.getString(R.string.presence_sdk_banner_prefetch_failed);
                break;
            case ERROR_BANNER_PREFETCH_PARTIAL:
                text = ctx.getString(R.string.presence_sdk_banner_prefetch_partial);
                break;
            case ERROR_BANNER_GET_TICKETS_FAILED:
                text = ctx.getString(R.string.presence_sdk_banner_get_tickets_failed);
                break;
            case ERROR_BANNER_GET_POSTING_TRANSFER_FAILED:
                text = ctx.getString(R.string.presence_sdk_banner_get_postingstransfer_failed);
                break;
            case ERROR_BANNER_NO_CONNECTION:
                text = ctx.getString(R.string.presence_sdk_banner_no_connection);
                break;
        }

        if (needUpdate) {
            text += ctx.getString(R.string.presence_sdk_banner_check_later);
        }

        return text;
    }

    /**
     * A lastUpdateTime of 0 means no update was logged and gives the never text. Otherwise day,
     * month and year are compared in the device's local time. The same calendar day gives the
     * at-text with a 12-hour clock, such as 02:05 PM for 14:05. Any other day gives the on-text
     * with a year-month-day date.
     */
    private static String makeLastUpdateText(long lastUpdateTime, Context ctx) {
        String timeText = ctx.getString(R.string.presence_sdk_last_updated_never);
        if (lastUpdateTime != 0) {
            Date last = new Date(lastUpdateTime);
            Date current = new Date();

            String format;
            int hintFormat;
            // All three fields are needed because the day of month alone would also match the same
            // day in another month.
            if (last.getDate() == current.getDate() && last.getMonth() == current.getMonth()
                    && last.getYear() == current.getYear()) {
                hintFormat = R.string.presence_sdk_last_updated_at;
                format = "hh:mm a"; // Today : hh:mm AM/PM
            } else {
                hintFormat = R.string.presence_sdk_last_updated_on;
                format = "yyyy-MM-dd"; // prev day : yyyy-MM-dd
            }

            timeText = ctx.getString(hintFormat, DateFormat.format(format, last).toString());
        }

        return timeText;
    }

    /**
     * Partial prefetch and no-connection get OK, and every other type gets Retry. Only Retry keeps
     * the callback in TmxSnackbar.make, and OK also hides the close icon.
     */
    private static TmxSnackbar.ButtonType makeErrorBannerButton(ErrorBannerHelper.ErrorType type) {
        TmxSnackbar.ButtonType needButton = TmxSnackbar.ButtonType.BUTTON_RETRY;
        switch (type) {
            case ERROR_BANNER_GET_EVENTS_FAILED:
                needButton = TmxSnackbar.ButtonType.BUTTON_RETRY;
                break;
            case ERROR_BANNER_PREFETCH_ALL:
                needButton = TmxSnackbar.ButtonType.BUTTON_RETRY;
                break;
            case ERROR_BANNER_PREFETCH_PARTIAL:
                needButton = TmxSnackbar.ButtonType.BUTTON_OK;
                break;
            case ERROR_BANNER_GET_TICKETS_FAILED:
                needButton = TmxSnackbar.ButtonType.BUTTON_RETRY;
                break;
            case ERROR_BANNER_GET_POSTING_TRANSFER_FAILED:
                needButton = TmxSnackbar.ButtonType.BUTTON_RETRY;
                break;
            case ERROR_BANNER_NO_CONNECTION:
                needButton = TmxSnackbar.ButtonType.BUTTON_OK;
                break;

        }
        return needButton;
    }

}
