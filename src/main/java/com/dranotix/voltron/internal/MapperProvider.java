package com.dranotix.voltron.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates each mapper once through its no-arg constructor and hands out the cached instance.
 * Every mapper gets this provider, so nested mappers share the same cache.
 */
public class MapperProvider {

    private final Map<Class<?>, DataMapper<?, ?>> mappers = new HashMap<>();

    public synchronized <M extends DataMapper<?, ?>> M getDataMapper(Class<M> mapperClass) {
        DataMapper<?, ?> mapper = mappers.get(mapperClass);
        if (mapper == null) {
            try {
                mapper = mapperClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("Unable to create " + mapperClass.getName(), e);
            }
            mapper.setMapperProvider(this);
            mappers.put(mapperClass, mapper);
        }
        return mapperClass.cast(mapper);
    }
}
