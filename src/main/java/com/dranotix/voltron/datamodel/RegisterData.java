/*
 * Parcelable, AutoValue-based list of ErrorData values, each holding only a String type. errors is
 * required, so having no errors is represented by an empty list. ErrorData exposes a Gson
 * TypeAdapter generated for reading it from JSON.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;

@AutoValue
public abstract class RegisterData implements Parcelable {

    public abstract List<ErrorData> errors();

    public static Builder builder() {
        return new AutoValue_RegisterData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder{

        public abstract Builder errors(List<ErrorData> errors);

        public abstract RegisterData build();
    }

    @AutoValue
    public abstract static class ErrorData implements Parcelable {

        public abstract String type();

        public static Builder builder() {
            return new AutoValue_RegisterData_ErrorData.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder{

            public abstract Builder type(String type);

            public abstract ErrorData build();
        }

        /**
         * Builds the generated adapter on the given Gson instance, so that instance's settings
         * apply.
         */
        public static TypeAdapter<ErrorData> typeAdapter(final Gson gson) {
            return new AutoValue_RegisterData_ErrorData.GsonTypeAdapter(gson);
        }
    }
}
