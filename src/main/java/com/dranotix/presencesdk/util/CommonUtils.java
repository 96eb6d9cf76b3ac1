/*
 * Static helpers shared across the SDK, none holding state of their own. They cover window and
 * drawable tinting, boolean and string settings in one shared preferences file, keyboard, URL and
 * email checks, seat-list and name formatting, weak-reference listener lists, fade animations, a
 * persisted per-install random id, checks and launches of other installed apps, and saving or
 * loading ticket lists through TmxListDataStorage. Apart from the preference and ticket helpers,
 * which read back what their partner methods wrote, each method works alone.
 */
package com.dranotix.presencesdk.util;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.datastore.TmxListDataStorage;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class CommonUtils {

    public static final String TAG = "CommonUtils";
    private static final String LISTENERS_TAG = "GeneralSubscribers";
    private static final String UUID_STORAGE = "presence_sdk_uuid_storage";
    private static final String UUID_VALUE = "uuid_value";

    public static final String STRING_NULL = "null";

    /**
     * Changes status bar color in host Activity
     */
    public static void changeStatusBarColor(Window window, Activity host) {
        // The status bar color is the status-bar foreground color laid over the branding color, so
        // a translucent foreground darkens or tints whatever branding color is set.
        int statusColor = ColorUtils.compositeColors(
                ContextCompat.getColor(host, R.color.presence_sdk_status_bar_foreground),
                PresenceSdkBrandingColor.getBrandingColor(host));

        window.setStatusBarColor(statusColor);
    }

    public static Drawable getTintedDrawable(Context context, @DrawableRes int drawableId, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // SRC_IN keeps the drawable's shape and alpha but replaces all of its colors with the
        // given one. The drawable comes from ContextCompat, so the filter may also show on other
        // drawables sharing the same constant state.
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * Boolean and string settings share this one preferences file, so a key stored as one type and
     * then read as the other throws ClassCastException. apply() writes to disk in the background,
     * but a read right after sees the new value.
     */
    public static void savePreference(Context context, String key, boolean value) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(
                        "psdk_shared_preferences_file", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void deletePreference(Context context, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("psdk_shared_preferences_file", Context.MODE_PRIVATE);
        // The contains() check skips opening an editor when the key is already absent.
        if (sharedPrefs.contains(key)) {
            sharedPrefs.edit().remove(key).apply();
        }
    }

    public static boolean getPreferenceValue(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "psdk_shared_preferences_file", Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void savePreference(Context context, String key, String value) {
        SharedPreferences.Editor editor =
                context.getSharedPreferences(
                        "psdk_shared_preferences_file", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getPreferenceValue(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(
                "psdk_shared_preferences_file", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static void hideKeyboard(Context context, View viewToFocus) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(viewToFocus.getWindowToken(), 0);
        }
    }

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static String getUrlWithoutParameters(String url) {
        try {
            URI uri = new URI(url);
            return new URI(uri.getScheme(), uri.getAuthority(), uri.getPath(), null, uri.getFragment()).toString();
        } catch (URISyntaxException e) {
            return "";
        }
    }

    /**
     * Generates a String representation of the seat ranges array.
     * Seats may be letter (ex. "A, B, C") or numeric ("33, 34")
     * For numeric seats continuous range split into have min and max defined.
     * "23-29, 94-99"
     *
     * @param seatRangesArray array of seats
     */
    public static String generateSelectedSeatsText(List<String> seatRangesArray) {
        String result = "";

        if (!seatRangesArray.isEmpty()) {
            // Getting a String presentation of selected seat ranges
            Collections.sort(seatRangesArray);

            boolean isNumericList = true;
            List<Integer> numbersList = new ArrayList<>();
            // A single value that is not a number switches the whole list to letter mode; numbers
            // already parsed are then ignored.
            try {
                for (String it : seatRangesArray) {
                    numbersList.add(Integer.parseInt(it));
                }
            } catch (NumberFormatException e) {
                isNumericList = false;
            }

            Collections.sort(numbersList);


            int minRangeNumber = 0;

            final String firstElem;
            if (isNumericList) {
                minRangeNumber = numbersList.get(0);
                firstElem = String.valueOf(minRangeNumber);
            } else {
                firstElem = seatRangesArray.get(0);
            }

            StringBuilder resultBuilder = new StringBuilder(firstElem);

            int intValue;
            // Example: ["23","24","25","30"] gives "23", then nothing for 24 and 25, then at 30 (a
            // gap) "-25" closes the range and ", 30" starts a new one, giving "23-25, 30".
            // ["1","2"] gives "1-2" through the last-element branch.
            for (int i = 1; i < seatRangesArray.size(); i++) {
                if (isNumericList) {
                    intValue = numbersList.get(i);

                    int previousValue = numbersList.get(i - 1);
                    if (intValue > previousValue + 1) {
                        //creating new range
                        if (previousValue > minRangeNumber) {
                            resultBuilder.append('-').append(previousValue);
                        }
                        resultBuilder.append(", ").append(intValue);
                        minRangeNumber = intValue;
                    } else if (i == seatRangesArray.size() - 1) {
                        // close last range
                        resultBuilder.append('-').append(intValue);
                    }
                } else {
                    resultBuilder.append(", ");
                    resultBuilder.append(seatRangesArray.get(i));
                }
            }
            result = resultBuilder.toString();
        }
        // An empty list returns "-", never an empty string.
        return result.isEmpty() ? "-" : result;
    }

    public static void setButtonStateColors(@NonNull Context context, @NonNull Button button,
                                            int activeColorId, int inactiveColorId) {
        // A ColorStateList uses the first row that matches: disabled buttons get the inactive
        // color, enabled buttons that are neither pressed nor focused get the active color, and
        // the empty last row catches everything else. Both id arguments are used directly as color
        // values, not resolved as resources.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_pressed, -android.R.attr.state_focused},
                new int[]{}
        };

        int[] colors = new int[]{
                inactiveColorId,
                activeColorId,
                activeColorId
        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        ViewCompat.setBackgroundTintList(button, colorStateList);
    }

    public static <T> void registerListenerWeakReference(
            @NonNull List<WeakReference<T>> listenerCollection,
            @NonNull T listenerForRegister
    ) {
        // Compares by identity (==), so a listener already in the list is not added twice; entries
        // whose referent is gone are left for the unregister call to clear.
        for (WeakReference<T> weakListener : listenerCollection) {
            if (weakListener != null && weakListener.get() == listenerForRegister) {
                Log.d(LISTENERS_TAG, "listener already registered");
                return;
            }
        }
        listenerCollection.add(new WeakReference<>(listenerForRegister));
    }

    public static <T> void unregisterListenerWeakReference(
            @NonNull List<WeakReference<T>> listenerCollection, @NonNull T listenerForRemove
    ) {
        // Matches are gathered first and removed after the loop, since removing while iterating
        // would throw ConcurrentModificationException. Null entries and cleared references are
        // purged along with the given listener.
        List<WeakReference<T>> listenersForRemove = new ArrayList<>();
        for (WeakReference<T> weakListener : listenerCollection) {
            if (weakListener == null || weakListener.get() == null || weakListener.get() == listenerForRemove) {
                listenersForRemove.add(weakListener);
            }
        }
        listenerCollection.removeAll(listenersForRemove);
    }

    public static String makePriceWithCurrency(TmxPostingDetailsResponseBody.TmxPostingItem.Price price) {
        String result = "";
        if (price != null && !TextUtils.isEmpty(price.amount)) {
            // The amount string is used as given, always behind a "$" sign; e.g. "25.00" gives
            // "$25.00", and a null price or empty amount gives "".
            result = String.format("%s%s", "$", price.amount);
        }
        return result;
    }

    @NonNull
    public static String getNameString(String lastName, String firstName) {
        String info = "";
        if (!TextUtils.isEmpty(lastName) && !TextUtils.isEmpty(firstName)) {
            // Last name comes first, separated by one space; e.g. ("L", "F") gives "L F". If only
            // one part is present it is returned alone, and if neither is, "".
            info = String.format("%s %s", lastName, firstName);
        } else if (!TextUtils.isEmpty(lastName)) {
            info = lastName;
        } else if (!TextUtils.isEmpty(firstName)) {
            info = firstName;
        }
        return info;
    }

    public static String toTitleCase(String str) {

        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // Splits on runs of underscore, dot, comma or whitespace and rejoins with single spaces;
        // e.g. "HELLO_world.x" becomes "Hello World X". A leading separator yields an empty first
        // word, which is skipped and whose extra space trim() removes, so "_ab" gives "Ab".
        String[] arr = str.split("[_.,\\s]+");
        for (int i = 0; i < arr.length; i++) {
            if (!TextUtils.isEmpty(arr[i])) {
                arr[i] = arr[i].substring(0, 1).toUpperCase(Locale.getDefault()) +
                        arr[i].substring(1).toLowerCase(Locale.getDefault());
            }
        }
        return TextUtils.join(" ", arr).trim();
    }

    public static String getPsdkVersionString() {
        // Joins the three numbers with dots into one version string.
        return String.format(
                "%d.%d.%d",
                1, 18, 5
        );
    }

    /**
     * @param value     string for compare
     * @param patterns  any number of string to compare
     * @return  a boolean that will be true if one of patterns equals value
     */
    public static boolean matchAnyOf(String value, String[] patterns) {
        // A null value never matches, even when patterns contains null.
        if (value == null) {
            return false;
        }
        for (String val : patterns) {
            if (value.equals(val)) {
                return true;
            }
        }
        return false;
    }

    public static void fadeIn(View v) {
        fade(v, true);
    }

    public static void fadeOut(View v) {
        fade(v, false);
    }

    /**
     * Shared body of fadeIn and fadeOut. The view is made visible before the animation starts so a
     * fade-in can be seen; the final visibility is set only when the 300 ms animation ends, so
     * fading out ends in INVISIBLE (still taking up layout space), not GONE.
     */
    private static void fade(View v, boolean fadeIn) {
        if (v == null) {
            return;
        }

        final int visibalityEnd = fadeIn ? View.VISIBLE : View.INVISIBLE;
        final float startOpacity = fadeIn ? 0 : 1;
        final float endOpacity = fadeIn ? 1 : 0;

        v.setVisibility(View.VISIBLE);
        v.setAlpha(startOpacity);

        v.animate()
                .alpha(endOpacity)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        v.setVisibility(visibalityEnd);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * Returns one random UUID per install: the first call generates it and stores it, and later
     * calls read it back. It survives restarts but is lost when the app's data is cleared.
     */
    @NonNull
    public static String getUniqueUserId(@NonNull Context context) {
        SharedPreferences preferences = context.getSharedPreferences(UUID_STORAGE, Context.MODE_PRIVATE);
        String uniqueId = preferences.getString(UUID_VALUE, "");

        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = UUID.randomUUID().toString();
            preferences.edit()
                    .putString(UUID_VALUE, uniqueId)
                    .apply();
        }

        return uniqueId;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Throws NameNotFoundException when the package is not visible to this app, which is
            // reported as not installed.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, "Application " + packageName + " is not installed");
            return false;
        }
    }

    public static void launchApplication(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null when the package is missing or has no launcher
        // activity; in that case the call only logs an error.
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        } else {
            Log.e(TAG, "Launching " + packageName + " - Package not found");
        }
    }

    public static boolean isDebuggable(Context context) {
        if (context != null) {
            ApplicationInfo info = context.getApplicationInfo();
            if (info != null) {
                return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            }
        }
        return false;
    }

    public static boolean storeTicketList(
        Context context,
        List<TmxEventTicketsResponseBody.EventTicket> tickets,
        String localFilePrefix) {

        // Rejects a null context, an empty prefix or a null list with false before touching
        // storage; an empty list is still passed on to be stored.
        if (context == null ||
            TextUtils.isEmpty(localFilePrefix) ||
            tickets == null) {

            return false;
        }

        TmxListDataStorage<TmxEventTicketsResponseBody.EventTicket> ticketStorage =
            new TmxListDataStorage<>(context, TmxEventTicketsResponseBody.EventTicket.class);
        return ticketStorage.storeLatestDataToLocalFile(tickets, localFilePrefix);
    }

    public static List<TmxEventTicketsResponseBody.EventTicket> retrieveTicketList(
        Context context,
        String localFilePrefix){

        // Returns null only for a null context or empty prefix; once storage is consulted, a
        // missing or unreadable file gives an empty list instead.
        List<TmxEventTicketsResponseBody.EventTicket> result = null;
        if (context != null && !TextUtils.isEmpty(localFilePrefix)) {
            TmxListDataStorage<TmxEventTicketsResponseBody.EventTicket> ticketStorage =
                new TmxListDataStorage<>(context, TmxEventTicketsResponseBody.EventTicket.class);
            result = ticketStorage.getLatestKnownDataFromLocalFile(localFilePrefix);
            if (result == null) {
                result = new ArrayList<>();
            }
        }
        return result;
    }

    @NonNull
    public static String emptyStringIfNull(@Nullable String value) {
        return value == null ? "" : value;
    }

}
