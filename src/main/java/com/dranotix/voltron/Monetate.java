/*
 * Asks the personalization engine for decisions about a list of events, tagged with a channel
 * picked from the endpoint value. A request body is built from the channel, the optional customer
 * and device ids, and the events. It is posted through a MonetateApi created on first use, and the
 * response is wrapped in a NetworkCall with a decision mapper. An endpoint outside 0 to 2 throws
 * when a fetch is attempted, not when the unit is constructed.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.DecisionMapper;
import com.dranotix.voltron.internal.response.DecisionResponseBody;
import com.dranotix.voltron.param.MonetateDecisionRequest;
import com.dranotix.voltron.param.MonetateEvent;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A {@code VoltronUnit} for Monetate decisions (feature switches decided per device).
 */
public class Monetate implements VoltronUnit {

    private static final String MONETATE_BASE = "https://engine.personalization.example/api/";
    private static final String CHANNEL_PROD = "app/production";
    private static final String CHANNEL_INTQA = "app/qa";
    private static final String CHANNEL_PRE_PROD = "app/preprod";

    private final int endpoint;
    private final MapperProvider mapperProvider = new MapperProvider();
    private MonetateApi api;

    /**
     * @param endpoint 0 production, 1 IntQA, 2 pre-production; selects the Monetate channel.
     */
    public Monetate(int endpoint) {
        this.endpoint = endpoint;
    }

    @NonNull
    public static Monetate getInstance() throws InitializationException {
        return Voltron.getUnit(Monetate.class);
    }

    /**
     * Maps endpoint 0, 1 and 2 to the production, QA and pre-production channel strings; for
     * example, 1 gives the QA channel. Any other value throws InitializationException.
     */
    private String getChannel() {
        switch (endpoint) {
            case 0:
                return CHANNEL_PROD;
            case 1:
                return CHANNEL_INTQA;
            case 2:
                return CHANNEL_PRE_PROD;
            default:
                throw new InitializationException("Endpoint not defined. This is an internal error.");
        }
    }

    /**
     * Synchronized lazy creation, so one API instance serves all calls. It uses the logging client
     * rather than an authenticated one, together with the shared Gson.
     */
    private synchronized MonetateApi getApi() {
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(MONETATE_BASE)
                    .client(LoggingClientProvider.get())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .build()
                    .create(MonetateApi.class);
        }
        return api;
    }

    /**
     * @param customerId  the member's hashed id, or null when signed out.
     * @param monetateId  the id Monetate assigned to this device earlier, or null on first use.
     * @param events      the events to decide on.
     */
    public NetworkCall<DecisionResponseBody> fetchMonetateDecisions(@Nullable String customerId,
                                                                    @Nullable String monetateId,
                                                                    List<MonetateEvent> events) {
        DecisionMapper mapper = mapperProvider.getDataMapper(DecisionMapper.class);
        // getChannel runs before the API is touched, so a bad endpoint fails before any client is
        // built.
        MonetateDecisionRequest request = new MonetateDecisionRequest(getChannel(), customerId, monetateId, events);
        return new NetworkCall<>(new RetrofitExecutor<>(mapper, getApi().fetchDecisions(request)));
    }
}
