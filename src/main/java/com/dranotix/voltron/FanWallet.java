/*
 * Provides the fan wallet service as a Voltron unit. The endpoint number given at construction
 * picks one of three hosts, and the Retrofit interface is built for that host on first use.
 * fetchClientToken pairs the Retrofit call with its mapper inside a NetworkCall and hands that
 * back to the caller.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.ClientTokenData;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.ClientTokenMapper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A {@code VoltronUnit} for the fan wallet (stored payment methods) service.
 */
public class FanWallet implements VoltronUnit {

    private static final String FAN_WALLET_PROD = "https://fanwallet-api.example/";
    private static final String FAN_WALLET_INTQA = "https://fanwallet-api-qa.example/";
    private static final String FAN_WALLET_PRE_PROD = "https://fanwallet-api-preprod.example/";

    private final int endpoint;
    private final MapperProvider mapperProvider = new MapperProvider();
    /**
     * Null until the first getApi call, then reused for every later request.
     */
    private FanWalletApi api;

    /**
     * @param endpoint 0 production, 1 IntQA, 2 pre-production.
     */
    public FanWallet(int endpoint) {
        this.endpoint = endpoint;
    }

    @NonNull
    public static FanWallet getInstance() throws InitializationException {
        return Voltron.getUnit(FanWallet.class);
    }

    /**
     * Synchronized so that concurrent first calls build only one Retrofit instance. The
     * constructor accepts any endpoint, so a value outside 0 to 2 is only caught here, on the
     * first request, as an InitializationException.
     */
    private synchronized FanWalletApi getApi() {
        if (api == null) {
            String baseUrl;
            switch (endpoint) {
                case 0:
                    baseUrl = FAN_WALLET_PROD;
                    break;
                case 1:
                    baseUrl = FAN_WALLET_INTQA;
                    break;
                case 2:
                    baseUrl = FAN_WALLET_PRE_PROD;
                    break;
                default:
                    throw new InitializationException("Endpoint not defined. This is an internal error.");
            }
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(LoggingClientProvider.get())
                    .addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()))
                    .build()
                    .create(FanWalletApi.class);
        }
        return api;
    }

    /**
     * @param oauthToken the member's Identity access token.
     */
    public NetworkCall<ClientTokenData> fetchClientToken(String oauthToken) {
        ClientTokenMapper mapper = mapperProvider.getDataMapper(ClientTokenMapper.class);
        // The "Bearer " prefix is added here, so callers pass the bare token; for example "abc" is
        // sent as "Authorization: Bearer abc".
        return new NetworkCall<>(new RetrofitExecutor<>(mapper, getApi().fetchClientToken("Bearer " + oauthToken)));
    }
}
