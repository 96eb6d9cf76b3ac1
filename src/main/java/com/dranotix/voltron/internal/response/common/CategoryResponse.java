/*
 * Holds a category's id, name and list of subcategories, each carrying an id, a name and an int
 * rank.
 */
package com.dranotix.voltron.internal.response.common;

import java.util.List;

public class CategoryResponse {

    public long id;
    public String name;
    public List<Subcategory> subcategories;

    public static class Subcategory {
        public long id;
        public String name;
        public int rank;

    }
}
