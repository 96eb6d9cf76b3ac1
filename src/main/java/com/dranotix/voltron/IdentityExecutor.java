package com.dranotix.voltron;

import com.dranotix.voltron.internal.DataMapper;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs an Identity call like {@link RetrofitExecutor}, but an error status becomes an
 * {@link IdentityNetworkFailure} carrying the parsed error body, and a request that gets no
 * response an {@link IdentityNetworkFailure} without one: Identity's callers read every failure
 * as one.
 */
class IdentityExecutor<R, D> extends RetrofitExecutor<R, D> {

    IdentityExecutor(DataMapper<Response<R>, D> mapper, Call<R> call) {
        super(mapper, call);
    }

    @Override
    public ResponseHolder<D> onExecute() {
        ResponseHolder<D> holder = super.onExecute();
        NetworkFailure failure = holder.getFailure();
        if (failure == null || failure instanceof IdentityNetworkFailure) {
            return holder;
        }
        IdentityNetworkFailure identityFailure = new IdentityNetworkFailure(failure.getMessage(), null);
        identityFailure.initCause(failure.getCause());
        return new ResponseHolder<>(identityFailure);
    }

    @Override
    public NetworkFailure buildNetworkFailure(Response<R> response) {
        return toFailure(response);
    }

    static IdentityNetworkFailure toFailure(Response<?> response) {
        String errorJson = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                errorJson = errorBody.string();
            } catch (IOException ignore) {
                // the failure is still reported, without its body
            } finally {
                errorBody.close();
            }
        }
        IdentityNetworkFailure failure = new IdentityNetworkFailure(response.message(), errorJson);
        failure.setUrl(response.raw().request().url().toString());
        failure.setHttpCode(response.code());
        failure.setServerMessage(errorJson != null ? errorJson : response.message());
        return failure;
    }
}
