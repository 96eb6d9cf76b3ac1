/*
 * Holds a category as a Parcelable value: a numeric id, a name and the list of its SubcategoryData
 * entries. A value is made by chaining setters on the builder returned by builder() and then
 * calling build().
 */
package com.dranotix.voltron.datamodel.common;

import android.os.Parcelable;

import java.util.List;

/**
 * A category with its subcategories.
 */
public abstract class CategoryData implements Parcelable {

    public abstract long id();

    public abstract String name();

    public abstract List<SubcategoryData> subcategories();

    public static Builder builder() {
        return new AutoParcel_CategoryData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder id(long id);

        public abstract Builder name(String name);

        public abstract Builder subcategories(List<SubcategoryData> subcategories);

        public abstract CategoryData build();
    }
}
