/*
 * Downloads the whitelist of events allowed in web views and passes it to OPEWhiteListHolder along
 * with the response's ETag. The constructor builds the Retrofit service and one call, and start
 * enqueues that call. The optional listener is told when the request ends, whether it succeeded,
 * came back empty or failed, so callers can wait on it before continuing. cancel aborts the call
 * and drops both the call and the listener.
 */
package com.dranotix.mobile.android.library.thirdpartyevents.networking;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEWhiteListHolder;
import com.dranotix.mobile.android.library.thirdpartyevents.datamodels.ThirdPartyWhiteListEventsContainer;
import com.dranotix.mobile.android.library.tracking.FabricTracker;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import timber.log.Timber;

public class OPEWhiteListHandler {

    private Call<ThirdPartyWhiteListEventsContainer> opeWhiteEventListRequest;
    private static final String THIRD_PARTY_EVENTS_WHITE_LIST_HOST = "https://static-config.example";
    private static final String THIRD_PARTY_EVENTS_WHITE_LIST_PATH = "event/event-webview.json";
    /**
     * The callbacks read this field each time they run, so clearing it in cancel also silences a
     * callback that fires later.
     */
    private OPEWhiteListListener listener;

    public OPEWhiteListHandler(OPEWhiteListListener listener) {
        this.listener = listener;
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(THIRD_PARTY_EVENTS_WHITE_LIST_HOST)
                .addConverterFactory(GsonConverterFactory.create());

        // Set the retrofit log level according to build type
        if (SharedToolkit.isDebuggable()) {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .build();
            builder.client(httpClient);
        }

        Retrofit retrofit = builder.build();
        ThirdPartyEventWhiteListApi api = retrofit.create(ThirdPartyEventWhiteListApi.class);
        opeWhiteEventListRequest = api.getThirdPartyEventWhiteList();
    }

    /**
     * Must run before cancel, because cancel sets the call to null, and a Retrofit Call can be
     * enqueued only once.
     */
    public void start() {
        Timber.i("ThirdPartyEventsWhiteListHandler.start()");
        opeWhiteEventListRequest.enqueue(new Callback<ThirdPartyWhiteListEventsContainer>() {
            @Override
            public void onResponse(Call<ThirdPartyWhiteListEventsContainer> call, Response<ThirdPartyWhiteListEventsContainer> response) {
                Timber.i("ThirdPartyEventsWhiteListHandler success ", response);
                if (response != null) {
                    if (response.body() != null && !TmUtil.isEmpty(response.body().getEvents())) {
                        OPEWhiteListHolder.setWhiteListEvents(response.body().getEvents());

                        // The ETag is recorded only alongside a non-empty list, so the stored
                        // version belongs to a list that was actually saved.
                        String etag = response.headers().get("ETag");
                        if (!TmUtil.isEmpty(etag)) {
                            FabricTracker.trackUpdateWhitelist(etag);
                            OPEWhiteListHolder.setETagVersion(etag);
                        }
                    }
                }
                // Reached for every response, including error codes and empty bodies, so the
                // listener completes even when nothing was stored.
                if (listener != null) {
                    listener.onOPEWhiteListComplete();
                }
            }

            @Override
            public void onFailure(Call<ThirdPartyWhiteListEventsContainer> call, Throwable t) {
                Timber.e("OPEWHhiteList", t);
                // Failures complete the listener too, so a caller waiting on it is not left
                // hanging when the download fails.
                if (listener != null) {
                    listener.onOPEWhiteListComplete();
                }
            }
        });
    }

    public void cancel() {
        if (opeWhiteEventListRequest != null) {
            opeWhiteEventListRequest.cancel();
            opeWhiteEventListRequest = null;
            listener = null;
        }
    }

    public interface OPEWhiteListListener {
        void onOPEWhiteListComplete();
    }

    interface ThirdPartyEventWhiteListApi {
        @GET(THIRD_PARTY_EVENTS_WHITE_LIST_PATH)
        Call<ThirdPartyWhiteListEventsContainer> getThirdPartyEventWhiteList();
    }
}
