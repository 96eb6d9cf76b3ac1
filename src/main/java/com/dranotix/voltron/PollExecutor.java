/*
 * Runs a Poll's Retrofit call on the current thread and maps a 2xx response through the mapper
 * resolved from the Poll's class name. Non-2xx responses become a NetworkFailure carrying the URL,
 * HTTP code and server message. PollRequester rethrows I/O errors as RuntimeException; onExecute
 * catches these, along with any RuntimeException from mapping, and wraps them in a NetworkFailure.
 */
package com.dranotix.voltron;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.PollResponse;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * {@link PollExecutor} is much like {@link RetrofitExecutor}, except that it does not require a
 * direct instantiation of a {@link DataMapper} child. This is handled via reflection.
 *
 * @param <D> data model expected.
 */
@SuppressWarnings("unchecked")
class PollExecutor<D extends Parcelable> extends NetworkExecutor<Response<PollResponse>, D> {

    PollExecutor(Poll<D> poll, Call call) {
        // The mapper's wildcard type cannot be cast directly to the concrete DataMapper type, so
        // the cast goes through the raw DataMapper type and is unchecked.
        super((DataMapper<Response<PollResponse>, D>) (DataMapper) poll.getMapper(),
                new PollRequester<>(poll, call));
    }

    @NonNull
    @Override
    public ResponseHolder<D> onExecute() {
        try {
            Response<PollResponse> rawResponse = networkRequester.makeRequest();
            // isSuccessful covers codes 200 to 299; for example, a 503 goes to buildNetworkFailure
            // and ends up with httpCode 503.
            if (rawResponse.isSuccessful()) {
                D response = mapper.mapResponse(rawResponse);
                return new ResponseHolder<>(response);
            } else {
                return new ResponseHolder<>(buildNetworkFailure(rawResponse));
            }
        } catch (RuntimeException e) {
            return new ResponseHolder<>(new NetworkFailure(e));
        }
    }

    public NetworkFailure buildNetworkFailure(Response<PollResponse> rawResponse) {
        final NetworkFailure networkFailure =
                new NetworkFailure(true, rawResponse.message());
        networkFailure.setUrl(rawResponse.raw().request().url().toString());
        networkFailure.setHttpCode(rawResponse.raw().code());

        networkFailure.setServerMessage(rawResponse.raw().message());
        return networkFailure;
    }

    private static class PollRequester<D extends Parcelable>
            implements NetworkExecutor.NetworkRequester<Response<PollResponse>> {

        private Poll<D> poll;
        private Call call;

        PollRequester(Poll<D> poll, Call call) {
            this.poll = poll;
            this.call = call;
        }

        @Override
        public Response<PollResponse> makeRequest() throws RuntimeException {
            try {
                return call.execute();
            } catch (IOException e) {
                // Wrapped to match the NetworkRequester contract of reporting failures as
                // RuntimeException; onExecute catches it.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }
}
