package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.Recommendations;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.RecommendationsMapper;
import com.dranotix.voltron.internal.datamapper.TrackReccosClickMapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import retrofit2.Call;

/**
 * A {@code VoltronUnit} for interacting with the Recommendations service.
 */
public class Recommendation implements VoltronUnit {

    /**
     * Production/staging endpoint values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Endpoint {

        int ENDPOINT_PRODUCTION = 0;

        int ENDPOINT_INTQA = 1;
    }

    /**
     * Littered throughout the operations per {@link Recommendation}.
     */
    protected final RecommendationApiProvider apiProvider = new RecommendationApiProvider();

    /**
     * Littered throughout the operations per {@link Recommendation}.
     */
    private final MapperProvider mapperProvider = new MapperProvider();

    /**
     * Must be one of the Endpoint constants. Any other value makes RecommendationEndpointHelper
     * throw when the endpoint is resolved.
     */
    private final int endpoint;

    /**
     * @param endpoint Endpoint environment to use.
     */
    public Recommendation(@Endpoint int endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Convenient helper way to grab the already initialized {@code Recommendation} instance.
     *
     * @return {@link Recommendation} instance.
     * @throws InitializationException If no {@code Recommendation} unit is available.
     */
    @NonNull
    public static Recommendation getInstance() throws InitializationException {
        return Voltron.getUnit(Recommendation.class);
    }

    @Endpoint
    int getEndpoint() {
        return endpoint;
    }

    MapperProvider getMapperProvider() {
        return mapperProvider;
    }

    /**
     * Builds a new Retrofit Call on every invocation. A Call executes only once, so a repeated
     * request needs another call to this method.
     */
    public NetworkCall<Recommendations> getRecommendations(String eventId, int size, Map<String,
            String> additionalParameters) {
        RecommendationsMapper reccosMapper = mapperProvider.getDataMapper(RecommendationsMapper.class);
        Call recommendationsCall =
                apiProvider.getRecommendationsApi().getRecommendations(eventId, size, additionalParameters);

        return new NetworkCall<>(new RetrofitExecutor<>(reccosMapper, recommendationsCall));
    }

    /**
     * Returns a new NetworkCall each time, for the same reason as getRecommendations.
     */
    public NetworkCall<String> trackRecommendationsClick(String trackingString) {
        TrackReccosClickMapper reccosClickMapper = mapperProvider.getDataMapper(TrackReccosClickMapper.class);
        Call trackReccosClickCall = apiProvider.getRecommendationsApi().trackClicks(trackingString);

        return new NetworkCall<>(new RetrofitExecutor<>(reccosClickMapper, trackReccosClickCall));
    }
}
