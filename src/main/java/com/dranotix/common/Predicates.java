package com.dranotix.common;

import java.util.NoSuchElementException;

/**
 * Search helpers over collections.
 */
public final class Predicates {

    /** A test on one element. */
    public interface IPredicate<T> {
        boolean apply(T item);
    }

    private Predicates() {
    }

    /**
     * The first element the predicate accepts, in iteration order.
     *
     * @throws NoSuchElementException when the collection is null or no element is accepted
     */
    public static <T> T find(Iterable<T> items, IPredicate<T> predicate) {
        if (items != null) {
            for (T item : items) {
                if (predicate.apply(item)) {
                    return item;
                }
            }
        }
        throw new NoSuchElementException();
    }
}
