/*
 * Parcelable description of a pending poll: the URL to hit, the time it should be ready, and the
 * fully qualified names of its response and mapper classes. The classes are resolved by name
 * through reflection on first use and cached in the instance fields. This keeps the abstract
 * properties to strings and a long, while typed classes are recovered later. Instances come from
 * builder(), which returns the AutoParcel-generated builder.
 */
package com.dranotix.voltron;

import android.os.Parcelable;

import com.dranotix.voltron.internal.datamapper.PollDataMapper;
import com.dranotix.voltron.internal.response.PollResponse;

import auto.parcel.AutoParcel;

/**
 * Needed because Class.forName yields a Class<?> that is cast to the generic class types below.
 */
@SuppressWarnings("unchecked")
@AutoParcel
public abstract class Poll<D extends Parcelable> implements Parcelable {

    abstract String pollUrl();

    /**
     * @return time in milliseconds for when the poll is expected to complete
     */
    public abstract long timeThatPollIsReady();

    /**
     * @return fully qualified response class name, must be of type {@link PollResponse}
     */
    protected abstract String fullResponseClassQualifier();

    /**
     * @return fully qualified mapper class name, must be of type {@link PollDataMapper}
     */
    protected abstract String fullMapperClassQualifier();

    protected Class<? extends PollResponse> responseClass;
    protected PollDataMapper<? extends PollResponse, D> mapper;
    protected Class<? extends PollDataMapper<?, D>> mapperClass;

    PollDataMapper<? extends PollResponse, D> getMapper() {
        try {
            // mapperClass doubles as the already-resolved flag, and mapper is fetched from the
            // mapper provider in the same step. A missing class becomes an IllegalStateException
            // here, whereas getResponseClass passes ClassNotFoundException on to its caller.
            if (mapperClass == null) {
                mapperClass = (Class<? extends PollDataMapper<?, D>>) Class.forName(fullMapperClassQualifier());
                mapper = Ticketmaster.getInstance().getMapperProvider().getDataMapper(mapperClass);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unable to find mapper class.", e);
        }
        return mapper;
    }

    Class<? extends PollResponse> getResponseClass() throws ClassNotFoundException {
        if (responseClass == null) {
            responseClass = (Class<? extends PollResponse>) Class.forName(fullResponseClassQualifier());
        }
        return responseClass;
    }

    @AutoParcel.Builder
    public static abstract class Builder<D extends Parcelable> {

        public abstract Builder<D> pollUrl(String pollUrl);

        public abstract Builder<D> timeThatPollIsReady(long timeInMillis);

        public abstract Builder<D> fullResponseClassQualifier(String responseClass);

        public abstract Builder<D> fullMapperClassQualifier(String mapperClass);

        public abstract Poll<D> build();
    }

    public static <D extends Parcelable> Builder<D> builder() {
        return new AutoParcel_Poll.Builder<>();
    }
}
