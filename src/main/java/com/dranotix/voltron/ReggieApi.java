package com.dranotix.voltron;

import com.dranotix.voltron.internal.response.PreregistrationResponse;
import com.dranotix.voltron.internal.response.RegisterResponse;
import com.dranotix.voltron.param.RegisterBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit interface for the Reggie service, covering preregistration info, registration, and
 * localized copy returned as a flat string map. Callers pass the version constants as path values.
 */
public interface ReggieApi {

    String REGGIE_PREREGISTRATION_VERSION = "v2";
    String REGGIE_COPY_API_VERSION = "v1";

    /**
     * The leading slash makes Retrofit resolve the path against the host root, ignoring any path
     * in the base URL; for example, version "v2" and artistId "42" give GET
     * /reggie/v2/preregistration?artistId=42.
     */
    @GET("/reggie/{version}/preregistration")
    Call<PreregistrationResponse> preregistration(@Path("version") String version,
                                                  @Query("artistId") String artistId);

    @POST("/reggie/register")
    Call<RegisterResponse> register(@Body RegisterBody body);

    @GET("/reggie/{version}/{lang-code}/copy")
    Call<Map<String, String>> getCopy(@Path("version") String version, @Path("lang-code") String lang,
                                       @Query("artistId") String artistId);
}
