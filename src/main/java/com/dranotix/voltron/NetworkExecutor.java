/*
 * Base for request strategies. execute() checks connectivity first and runs the subclass's
 * onExecute() only when the network is available. When offline, it returns a NetworkFailure naming
 * the mapper's return type without touching the network. Subclasses use the mapper to turn the raw
 * R from networkRequester into D.
 */
package com.dranotix.voltron;

import androidx.annotation.NonNull;

import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.util.ReflectionUtil;

/**
 * @see RetrofitExecutor
 */
abstract class NetworkExecutor<R, D> {

    protected final DataMapper<R, D> mapper;
    protected final NetworkRequester<R> networkRequester;

    NetworkExecutor(DataMapper<R, D> mapper, NetworkRequester<R> networkRequester) {
        this.mapper = mapper;
        this.networkRequester = networkRequester;
    }

    @NonNull
    public abstract ResponseHolder<D> onExecute();

    @NonNull
    public final ResponseHolder<D> execute() {
        if (Voltron.isNetworkAvailible()) {
            return onExecute();
        }
        return new ResponseHolder<>(
                new NetworkFailure(true, ReflectionUtil.getMapperReturnTypeString(mapper)));
    }

    public interface NetworkRequester<R> {

        /**
         * Implementations report failures by throwing a {@link java.lang.RuntimeException}.
         */
        R makeRequest();

        void cancel();
    }
}
