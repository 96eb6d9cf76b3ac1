package com.dranotix.voltron;

/**
 * Marker for the service clients registered with {@link Voltron#with}. Units are looked up by
 * their runtime class.
 */
public interface VoltronUnit {
}
