/*
 * Runs a Retrofit call synchronously and wraps the outcome in a ResponseHolder. A 2xx response is
 * passed to the data mapper, any other status becomes a NetworkFailure carrying the URL, HTTP code
 * and server message, and a thrown runtime exception becomes a NetworkFailure that wraps it. The
 * nested requester wraps the call's checked IOException in a RuntimeException, so onExecute
 * catches transport errors and mapper errors in one place.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.internal.DataMapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Executes a Retrofit call and maps successful responses to data.
 * Unsuccessful responses are returned as a {@link NetworkFailure}.
 */
public class RetrofitExecutor<R, D> extends NetworkExecutor<Response<R>, D> {

    public RetrofitExecutor(DataMapper<Response<R>, D> mapper, Call<R> call) {
        super(mapper, new Retrofit2Requester<>(call));
    }

    @NonNull
    @Override
    public ResponseHolder<D> onExecute() {
        try {
            // Runs the call on the current thread. A Retrofit call can execute only once, so a
            // second onExecute on the same executor throws IllegalStateException, which the catch
            // below turns into a NetworkFailure.
            final Response<R> response = networkRequester.makeRequest();
            if (response.isSuccessful()) {
                final D parsed = mapper.mapResponse(response);
                return new ResponseHolder<>(parsed);
            } else {
                return new ResponseHolder<>(buildNetworkFailure(response));
            }

        } catch (RuntimeException e) {
            return new ResponseHolder<>(new NetworkFailure(e));
        }
    }

    public NetworkFailure buildNetworkFailure(Response<R> response) {
        NetworkFailure networkError = new NetworkFailure(true, response.message());
        networkError.setUrl(response.raw().request().url().toString());
        networkError.setHttpCode(response.raw().code());
        networkError.setServerMessage(response.raw().message());
        return networkError;
    }

    protected static class Retrofit2Requester<R> implements NetworkRequester<Response<R>> {

        private final Call<R> call;

        protected Retrofit2Requester(Call<R> call) {
            this.call = call;
        }

        @Override
        public Response<R> makeRequest() throws RuntimeException {
            try {
                return call.execute();
            } catch (IOException exception) {
                throw new RuntimeException(exception);
            }
        }

        @Override
        public void cancel() {
            call.cancel();
        }

    }

}
