package com.dranotix.voltron.internal;

/**
 * Turns a raw response R into the public data type D. Mappers of nested parts are fetched from
 * {@link #mapperProvider}, which caches one instance per mapper class.
 */
public abstract class DataMapper<R, D> {

    protected MapperProvider mapperProvider;

    void setMapperProvider(MapperProvider mapperProvider) {
        this.mapperProvider = mapperProvider;
    }

    public abstract D mapResponse(R response);
}
