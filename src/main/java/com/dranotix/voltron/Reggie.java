package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.datamodel.CopyData;
import com.dranotix.voltron.datamodel.PreregistrationData;
import com.dranotix.voltron.datamodel.RegisterData;
import com.dranotix.voltron.exception.InitializationException;
import com.dranotix.voltron.internal.MapperProvider;
import com.dranotix.voltron.internal.datamapper.ReggieCopyResponseMapper;
import com.dranotix.voltron.internal.datamapper.ReggiePreregistrationInfoMapper;
import com.dranotix.voltron.internal.datamapper.ReggieRegisterResponseMapper;
import com.dranotix.voltron.internal.response.PreregistrationResponse;
import com.dranotix.voltron.internal.response.RegisterResponse;
import com.dranotix.voltron.param.RegisterBody;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A {@code VoltronUnit} for interacting with the Reggie service.
 */
public class Reggie implements VoltronUnit {

    /**
     * Production/staging endpoint values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Endpoint {

        /**
         * Reggie Production API.
         */
        int ENDPOINT_PRODUCTION = 0;

        /**
         * Reggie IntQA API.
         */
        int ENDPOINT_INTQA = 1;
    }

    /**
     * Littered throughout the operations per {@link Reggie}.
     */
    protected final ReggieApiProvider apiProvider = new ReggieApiProvider();

    /**
     * Littered throughout the operations per {@link Reggie}.
     */
    private final MapperProvider mapperProvider = new MapperProvider();

    /**
     * Must be one of the Endpoint constants. ReggieEndpointHelper throws for any other value, and
     * ReggieClientInterceptor treats every non-production value as IntQA.
     */
    private final int endpoint;

    /**
     * @param endpoint Endpoint environment to use.
     */
    public Reggie(@Endpoint int endpoint) {
        this.endpoint = endpoint;
    }

    /**
     * Convenient helper way to grab the already initialized {@code Reggie} instance.
     *
     * @return {@link Reggie} instance.
     * @throws InitializationException If no {@code Reggie} unit is available.
     */
    @NonNull
    public static Reggie getInstance() throws InitializationException {
        return Voltron.getUnit(Reggie.class);
    }

    @Endpoint
    int getEndpoint() {
        return endpoint;
    }

    /**
     * Convenient access point for pre-registration info call.
     */
    public NetworkCall<PreregistrationData> getPreregistrationInfo(String artistId) {
        // Each method builds a fresh Retrofit Call. A Call executes only once, so a new request
        // needs another call to the method.
        ReggiePreregistrationInfoMapper mapper =
                mapperProvider.getDataMapper(ReggiePreregistrationInfoMapper.class);
        // getReggieApi() builds the API once, so the endpoint in effect at the first request stays
        // fixed for this unit.
        Call<PreregistrationResponse> preregistrationCall =
                apiProvider.getReggieApi().preregistration(ReggieApi.REGGIE_PREREGISTRATION_VERSION, artistId);
        NetworkExecutor<Response<PreregistrationResponse>, PreregistrationData> networkExecutor =
                new RetrofitExecutor<>(mapper, preregistrationCall);

        return new NetworkCall<>(networkExecutor);
    }

    /**
     * Convenient access point for registration call.
     */
    public NetworkCall<RegisterData> postRegister(RegisterBody body) {
        ReggieRegisterResponseMapper mapper =
                mapperProvider.getDataMapper(ReggieRegisterResponseMapper.class);
        // Registration is not versioned; only preregistration and copy take a version segment.
        Call<RegisterResponse> registerCall = apiProvider.getReggieApi().register(body);
        NetworkExecutor<Response<RegisterResponse>, RegisterData> networkExecutor =
                new RetrofitExecutor<>(mapper, registerCall);

        return new NetworkCall<>(networkExecutor);
    }

    /**
     * Convenient access point for get copy call.
     */
    public NetworkCall<CopyData> getCopy(String langCode, String artistId) {
        ReggieCopyResponseMapper mapper =
                mapperProvider.getDataMapper(ReggieCopyResponseMapper.class);
        // langCode fills the {lang-code} path segment. The mapper turns the raw string map into
        // CopyData.
        Call<Map<String, String>> registerCall =
                apiProvider.getReggieApi().getCopy(ReggieApi.REGGIE_COPY_API_VERSION, langCode, artistId);
        NetworkExecutor<Response<Map<String, String>>, CopyData> networkExecutor =
                new RetrofitExecutor<>(mapper, registerCall);

        return new NetworkCall<>(networkExecutor);
    }
}
