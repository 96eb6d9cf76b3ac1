/*
 * Fetches a JSON blacklist of events from a static config host and, when it holds at least one
 * event, hands the list to OPEBlackListHolder. The constructor builds the Retrofit service and
 * prepares a single call, start enqueues that call asynchronously, and cancel aborts it. In
 * debuggable builds the client logs full request and response bodies. A failed request is only
 * logged, so whatever the holder already had stays in place.
 */
package com.dranotix.mobile.android.library.thirdpartyevents.networking;

import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.thirdpartyevents.datamodels.OPEBlackListEventsContainer;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import timber.log.Timber;

public class OPEBlackListHandler {

    /**
     * Created once in the constructor, and a Retrofit Call can be executed only once, so each
     * instance supports a single start.
     */
    private Call<OPEBlackListEventsContainer> opeBlackEventListRequest;
    private static final String OPE_BLACK_LIST_HOST = "https://static-config.example";
    private static final String OPE_BLACK_LIST_PATH = "event/event-blacklist.json";

    public OPEBlackListHandler() {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(OPE_BLACK_LIST_HOST)
                .addConverterFactory(GsonConverterFactory.create());

        // Set the retrofit log level according to build type
        if (SharedToolkit.isDebuggable()) {
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
                    .build();
            builder.client(httpClient);
        }

        Retrofit retrofit = builder.build();
        OPEBlackListApi api = retrofit.create(OPEBlackListApi.class);
        opeBlackEventListRequest = api.getOPEBlackList();
    }

    public void start() {
        Timber.i("ThirdPartyEventsBlackListHandler.start()");
        opeBlackEventListRequest.enqueue(new Callback<OPEBlackListEventsContainer>() {
            @Override
            public void onResponse(Call<OPEBlackListEventsContainer> call, Response<OPEBlackListEventsContainer> response) {
                Timber.i("ThirdPartyEventsBlackListHandler success ", response);
                // Retrofit also calls onResponse for non-2xx replies, whose body is null, so those
                // replies and empty lists leave the holder unchanged.
                if (response != null && response.body() != null && !TmUtil.isEmpty(response.body().getEvents()))
                    OPEBlackListHolder.setBlackListEvent(response.body().getEvents());
            }

            @Override
            public void onFailure(Call<OPEBlackListEventsContainer> call, Throwable t) {
                Timber.e("OPEBlackListHandler", t);
            }
        });
    }

    /**
     * A request cancelled before its reply arrives ends in onFailure, which only logs, so the
     * holder is left as it was.
     */
    public void cancel() {
        if (opeBlackEventListRequest != null)
            opeBlackEventListRequest.cancel();
    }

    interface OPEBlackListApi {
        @GET(OPE_BLACK_LIST_PATH)
        Call<OPEBlackListEventsContainer> getOPEBlackList();
    }
}
