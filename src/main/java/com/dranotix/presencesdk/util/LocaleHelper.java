/*
 * Stores an optional forced locale in default shared preferences and uses it, or the device
 * locale, to choose the locale string reported by getLocale and the configuration of a localized
 * context. In both methods, a device locale whose country is AU is replaced with US English when
 * the forced value does not take over.
 */
package com.dranotix.presencesdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class LocaleHelper {

    public static final String LOCALE_AUSTRALIA = "en-AU";

    private static final String TAG = "Locale Helper";

    private static final String PREF_LOCALE = "presence_sdk_pref_locale";

    public static void saveForcedLocale(@NonNull Context context, @Nullable String locale) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREF_LOCALE, locale)
                .apply();
    }

    @Nullable
    public static String getForcedLocale(@NonNull Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LOCALE, null);
    }

    /**
     * A forced locale is returned only if it contains AU, e.g. en-AU; any other forced value is
     * ignored here and the device locale decides, with an AU device country giving en_US and
     * others their toString form such as fr_FR.
     */
    public static String getLocale(@NonNull Context context) {
        String locale = LocaleHelper.getForcedLocale(context);
        if (locale != null && locale.contains("AU")) {
            return locale;
        } else if (Locale.getDefault() != null && "AU".equals(Locale.getDefault().getCountry())) {
            return Locale.US.toString();
        } else if (Locale.getDefault() != null){
            return Locale.getDefault().toString();
        } else {
            return "";
        }
    }

    public static Context getLocalizedContextIfAvailable(@NonNull Context context) {
        // If apigee app config forced US locale, do not do that as it locks user to en_US locale
        String locale = LocaleHelper.getForcedLocale(context);
        if (locale != null) {
            // Both en-US and en_US count as the same forced value once hyphens become underscores.
            if (Locale.US.toString().equals(locale.replace("-","_"))) {  //'en_US'
                Log.e(TAG, "apigee forced 'en_US' locale - do not do that! This prevents user to switch locale on device");
            } else {
                Log.d(TAG, "LOCALE is FORCED:" + locale);
                context = getLocalizedContext(context, locale);
            }
        } else if (Locale.getDefault() != null && "AU".equals(Locale.getDefault().getCountry())) {
            context = getLocalizedContext(context, Locale.US.toString()); //'en_US'
        }

        return context;
    }

    private static Context getLocalizedContext(@NonNull Context context, @NonNull String locale) {
        Locale myLocale;
        // Only hyphens separate language and country: en-AU becomes language en with country AU,
        // while en_AU is not split and is passed whole as the language.
        String[] localeArr = locale.split("-");
        if(localeArr.length > 1){
            myLocale = new Locale(localeArr[0], localeArr[1]);
        } else {
            myLocale = new Locale(localeArr[0]);
        }
        Resources res = context.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        conf.setLocale(myLocale);
        return context.createConfigurationContext(conf);
    }
}
