/*
 * Holds a list of ErrorData and defines value equality, hashing and text form over that one list.
 * A Builder fills the list and checks it before creating the AutoValue_RegisterData instance. The
 * constructor rejects a null list, so errors() never returns null for a built object.
 */
package com.dranotix.voltron.datamodel;

import java.util.List;

abstract class $AutoValue_RegisterData extends RegisterData {

    private final List<ErrorData> errors;

    $AutoValue_RegisterData(
            List<ErrorData> errors) {
        // Null fails fast with a NullPointerException, so equals and hashCode below can call
        // methods on errors without a null check.
        if (errors == null) {
            throw new NullPointerException("Null errors");
        }
        this.errors = errors;
    }

    @Override
    public List<ErrorData> errors() {
        return errors;
    }

    @Override
    public String toString() {
        return "RegisterData{"
                + "errors=" + errors
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equality accepts any RegisterData, not just this class, and compares the lists with
        // List.equals, which depends on element order and element equality.
        if (o instanceof RegisterData) {
            RegisterData that = (RegisterData) o;
            return (this.errors.equals(that.errors()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The multiply-then-XOR mixes the single field. For an empty list, whose hashCode is 1,
        // the result is 1 * 1000003 ^ 1 = 1000002.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.errors.hashCode();
        return h$;
    }

    static final class Builder extends RegisterData.Builder {
        private List<ErrorData> errors;
        Builder() {
        }
        /**
         * The copy constructor takes the source's list reference as is, so a later build shares
         * that same list object.
         */
        Builder(RegisterData source) {
            this.errors = source.errors();
        }
        @Override
        public RegisterData.Builder errors(List<ErrorData> errors) {
            this.errors = errors;
            return this;
        }
        @Override
        public RegisterData build() {
            // The name of each unset property is appended to missing. With errors never set, build
            // throws "Missing required properties: errors" instead of reaching the constructor's
            // NullPointerException.
            String missing = "";
            if (this.errors == null) {
                missing += " errors";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_RegisterData(
                    this.errors);
        }
    }

}
