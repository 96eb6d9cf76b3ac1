package com.dranotix.voltron.internal.datamapper;

import android.os.Parcelable;
import android.text.TextUtils;

import com.dranotix.voltron.Poll;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.PollResponse;

import java.util.concurrent.TimeUnit;

import retrofit2.Response;

/**
 *
 * @param <R> PollResponse type
 * @param <D> resulting Voltron type
 */
public abstract class PollDataMapper<R extends PollResponse, D extends Parcelable> extends DataMapper<Response<R>, D> {

    /**
     * @param response incoming response with possible polling info
     * @return the mapped Poll result if polling info is present, otherwise the mapped non-poll result
     */
    @Override
    public D mapResponse(Response<R> response) {
        return mapSerializeResponse(response.body());
    }

    /**
     * Final so that every subclass decides poll versus non-poll the same way. A null body, or a
     * null or empty pollingUrl, goes to mapNonPollResponse, which may therefore receive null.
     */
    public final D mapSerializeResponse(R body) {
        if (body != null && !TextUtils.isEmpty(body.pollingUrl)) {
            //Poll any calls to the api where the pollUrl is present
            long tryAgainIn = TimeUnit.SECONDS.toMillis(body.timeToWait);
            // Absolute wall-clock time; e.g. timeToWait 5 gives now plus 5000 ms.
            long pollIsReadyAt = System.currentTimeMillis() + tryAgainIn;
            // getClass() stores the concrete subclass name, not PollDataMapper.
            return mapPollResponse(Poll.<D>builder()
                    .fullMapperClassQualifier(this.getClass().getName())
                    .fullResponseClassQualifier(body.getClass().getName())
                    .pollUrl(body.pollingUrl)
                    .timeThatPollIsReady(pollIsReadyAt)
                    .build());
        } else {
            return mapNonPollResponse(body);
        }
    }

    protected abstract D mapPollResponse(Poll<D> poll);

    protected abstract D mapNonPollResponse(R response);
}
