/*
 * Builds a web URI for an event, artist or venue through a staged builder: Builder.context, then
 * countryCode, then one id method, then optional parameters, then build. Each stage is a separate
 * object whose interface exposes only the next step, so context, country code and id must be
 * supplied in that order. The id stage asks MarketHelper for a host and a path format for the
 * country, and the last stage formats the id into the path and appends optional parameters.
 */
package com.dranotix.mobile.android.library.iccp.details;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dranotix.android.shared.util.MarketHelper;

import java.util.Formatter;

public class ICCPWebURL {

    public static final String URL_PARAMETER_DISCOVERY_TAG = "&tmplatform=android-wv";
    public static final String URL_PARAMETER_LANGUAGE = "&lang=";
    public static final String URL_PARAMETER_TRACKING_GOOGLE = "&awtrc=";
    public static final String URL_PARAMETER_DISCRETE_ID = "&did=";

    /**
     * Set once in the constructor and never changed.
     */
    private final Uri uri;

    private ICCPWebURL(@NonNull final Uri anUri) {
        uri = anUri;
    }

    public String getUrl() {
        return uri.toString();
    }

    public Uri getUri() {
        return uri;
    }


    /**
     * Example chain: new
     * Builder().context(ctx).countryCode(code).eventId(id).discreteID(d).build().
     */
    public static class Builder implements ContextSetter {
        @Override
        public CountryCodeSetter context(@NonNull final Context context) {
            return new CountryCodeSetterImpl(context);
        }
    }

    /**
     * Private, so callers can only start the chain through Builder.
     */
    private interface ContextSetter {
        CountryCodeSetter context(@NonNull final Context context);
    }

    public interface CountryCodeSetter {
        IdSetter countryCode(@NonNull final String countryCode);
    }

    public interface IdSetter {
        OptionalParameterSetter eventId(@NonNull final String eventId);

        OptionalParameterSetter artistId(@NonNull final String artistId);

        OptionalParameterSetter venueId(@NonNull final String venueId);
    }

    public interface OptionalParameterSetter {
        OptionalParameterSetter trackingGoogle(@NonNull final String trackingGoogle);

        OptionalParameterSetter discreteID(@NonNull final String discreteID);

        ICCPWebURL build();
    }

    private static class CountryCodeSetterImpl implements CountryCodeSetter {

        private final Context context;

        CountryCodeSetterImpl(@NonNull final Context context) {
            this.context = context;
        }

        @Override
        public IdSetter countryCode(@NonNull final String countryCode) {
            return new IdSetterImpl(context, countryCode);
        }
    }

    private static class IdSetterImpl implements IdSetter {

        private final Context context;
        private final String countryCode;

        IdSetterImpl(@NonNull final Context context, @NonNull final String countryCode) {
            this.context = context;
            this.countryCode = countryCode;
        }

        @Override
        public OptionalParameterSetter eventId(@NonNull final String eventId) {
            // Host and path format both come from the same context and country code; only the path
            // method differs between event, artist and venue.
            final String hostUrl =
                    MarketHelper.createWebHostUrlFromISOCountryCode(context, countryCode);
            final String pathFormat =
                    MarketHelper.createWebEventPathFromISOCountryCode(context, countryCode);
            return new OptionalParameterSetterImpl(hostUrl, pathFormat, eventId);
        }

        @Override
        public OptionalParameterSetter artistId(@NonNull final String artistId) {
            final String hostUrl =
                    MarketHelper.createWebHostUrlFromISOCountryCode(context, countryCode);
            final String pathFormat =
                    MarketHelper.createWebArtistPathFromISOCountryCode(context, countryCode);
            return new OptionalParameterSetterImpl(hostUrl, pathFormat, artistId);
        }

        @Override
        public OptionalParameterSetter venueId(@NonNull final String venueId) {
            final String hostUrl =
                    MarketHelper.createWebHostUrlFromISOCountryCode(context, countryCode);
            final String pathFormat =
                    MarketHelper.createWebVenuePathFromISOCountryCode(context, countryCode);
            return new OptionalParameterSetterImpl(hostUrl, pathFormat, venueId);
        }
    }

    private static class OptionalParameterSetterImpl implements OptionalParameterSetter {

        private final StringBuilder url;
        private boolean trackingGoogle;
        private String discreteID;

        OptionalParameterSetterImpl(@NonNull final String hostUrl, @NonNull final String pathFormat,
                                    @NonNull final String itemId) {
            url = new StringBuilder(hostUrl);
            // The path format is used as a java.util.Formatter pattern with the id as its only
            // argument, e.g. a pattern "/event/%s" with "123" gives "/event/123".
            final Formatter formatter = new Formatter();
            formatter.format(pathFormat, itemId);
            url.append(formatter.toString());
            this.trackingGoogle = false;
            this.discreteID = null;
        }

        @Override
        public OptionalParameterSetter trackingGoogle(@NonNull final String trackingGoogle) {
            // Boolean.parseBoolean yields true only for "true" ignoring case; any other text
            // leaves tracking off.
            this.trackingGoogle = Boolean.parseBoolean(trackingGoogle);
            return this;
        }

        @Override
        public OptionalParameterSetter discreteID(@NonNull final String discreteID) {
            this.discreteID = discreteID;
            return this;
        }

        @Override
        public ICCPWebURL build() {
            // The parameter is appended only when the flag is true, so its value is always the
            // text "true".
            if (trackingGoogle) {
                url.append(ICCPWebURL.URL_PARAMETER_TRACKING_GOOGLE)
                        .append(Boolean.toString(trackingGoogle));
            }
            // A null or empty discrete ID adds no parameter.
            if (!TextUtils.isEmpty(discreteID)) {
                url.append(ICCPWebURL.URL_PARAMETER_DISCRETE_ID).append(discreteID);
            }
            // Parameters are appended with "&" directly after the formatted path, and the whole
            // string is parsed once into the Uri.
            return new ICCPWebURL(Uri.parse(url.toString()));
        }
    }

}
