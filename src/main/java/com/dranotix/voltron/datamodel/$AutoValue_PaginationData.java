/*
 * Holds one page of results as an immutable value: a required href and items list, integer limit
 * and total, and optional next and previous links. Equality and hashing cover all six fields. The
 * generic Builder stores limit and total as boxed Integers, so it can detect when they were never
 * set. build() validates href, limit, total and items together and reports every missing name in
 * one exception, then passes the values to AutoValue_PaginationData. items is stored as a raw
 * List.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

import java.util.List;

abstract class $AutoValue_PaginationData<T> extends PaginationData<T> {

    private final String href;
    private final int limit;
    private final String next;
    private final String previous;
    private final int total;
    private final List items;

    $AutoValue_PaginationData(
            String href,
            int limit,
            @Nullable String next,
            @Nullable String previous,
            int total,
            List items) {
        // href is checked before items, so if both are null the exception reports "Null href".
        if (href == null) {
            throw new NullPointerException("Null href");
        }
        this.href = href;
        // limit and total are primitives and need no null check; 0 is stored as given.
        this.limit = limit;
        this.next = next;
        this.previous = previous;
        this.total = total;
        if (items == null) {
            throw new NullPointerException("Null items");
        }
        this.items = items;
    }

    @Override
    public String href() {
        return href;
    }

    @Override
    public int limit() {
        return limit;
    }

    @Nullable
    @Override
    public String next() {
        return next;
    }

    @Nullable
    @Override
    public String previous() {
        return previous;
    }

    @Override
    public int total() {
        return total;
    }

    @Override
    public List items() {
        return items;
    }

    @Override
    public String toString() {
        return "PaginationData{"
                + "href=" + href + ", "
                + "limit=" + limit + ", "
                + "next=" + next + ", "
                + "previous=" + previous + ", "
                + "total=" + total + ", "
                + "items=" + items
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PaginationData) {
            PaginationData<?> that = (PaginationData<?>) o;
            // Only next and previous, the two optional links, need null-aware comparisons; href
            // and items are non-null because the constructor checks them.
            return (this.href.equals(that.href()))
                    && (this.limit == that.limit())
                    && (this.next == null ? that.next() == null : this.next.equals(that.next()))
                    && (this.previous == null ? that.previous() == null : this.previous.equals(that.previous()))
                    && (this.total == that.total())
                    && (this.items.equals(that.items()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and then XORs in one field. The ints limit and total are
        // XORed in directly, and an absent next or previous contributes 0.
        int h = 1;
        h *= 1000003;
        h ^= href.hashCode();
        h *= 1000003;
        h ^= limit;
        h *= 1000003;
        h ^= (next == null) ? 0 : next.hashCode();
        h *= 1000003;
        h ^= (previous == null) ? 0 : previous.hashCode();
        h *= 1000003;
        h ^= total;
        h *= 1000003;
        h ^= items.hashCode();
        return h;
    }

    static final class Builder<T> extends PaginationData.Builder<T> {
        private String href;
        private Integer limit;
        private String next;
        private String previous;
        private Integer total;
        private List items;
        Builder() {
        }
        /**
         * The int values returned by the source's accessors are boxed here, so a builder copied
         * from an existing page already has every required field set, and build() succeeds without
         * further calls.
         */
        Builder(PaginationData<T> source) {
            this.href = source.href();
            this.limit = source.limit();
            this.next = source.next();
            this.previous = source.previous();
            this.total = source.total();
            this.items = source.items();
        }
        @Override
        public PaginationData.Builder<T> href(String href) {
            this.href = href;
            return this;
        }
        @Override
        public PaginationData.Builder<T> limit(int limit) {
            this.limit = limit;
            return this;
        }
        @Override
        public PaginationData.Builder<T> next(@Nullable String next) {
            this.next = next;
            return this;
        }
        @Override
        public PaginationData.Builder<T> previous(@Nullable String previous) {
            this.previous = previous;
            return this;
        }
        @Override
        public PaginationData.Builder<T> total(int total) {
            this.total = total;
            return this;
        }
        @Override
        public PaginationData.Builder<T> items(List items) {
            this.items = items;
            return this;
        }

        @Override
        public PaginationData<T> build() {
            // Example: a builder given only href and items fails with "Missing required
            // properties: limit total", which lists every gap at once rather than stopping at the
            // first.
            String missing = "";
            if (this.href == null) {
                missing += " href";
            }
            if (this.limit == null) {
                missing += " limit";
            }
            if (this.total == null) {
                missing += " total";
            }
            if (this.items == null) {
                missing += " items";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // next and previous may be passed as null, since neither is checked.
            return new AutoValue_PaginationData<T>(
                    this.href,
                    this.limit,
                    this.next,
                    this.previous,
                    this.total,
                    this.items);
        }
    }
}
