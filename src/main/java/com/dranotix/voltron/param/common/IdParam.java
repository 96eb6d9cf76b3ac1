package com.dranotix.voltron.param.common;

/**
 * A reference by id in a request body: {"id": 123}. Equal when the ids are equal.
 */
public class IdParam {

    private final long id;

    public IdParam(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IdParam && ((IdParam) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
