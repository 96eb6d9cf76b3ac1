/*
 * Maps a list of category responses into CategoryData, mapping each category's subcategories
 * alongside. mapResponse and mapSerializeResponse both lead to getCategories, so either entry
 * gives the same result, and a null list at either level becomes an empty list rather than null.
 */
package com.dranotix.voltron.internal.datamapper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.datamodel.common.SubcategoryData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.common.CategoryResponse;

import java.util.ArrayList;
import java.util.List;

public class CategoryMapper extends DataMapper<List<CategoryResponse>, List<CategoryData>> {

    @Override
    public List<CategoryData> mapResponse(List<CategoryResponse> response) {
        return mapSerializeResponse(response);
    }

    public List<CategoryData> mapSerializeResponse(List<CategoryResponse> response) {
        return getCategories(response);
    }

    private List<CategoryData> getCategories(@Nullable List<CategoryResponse> response) {
        if (response == null) return new ArrayList<>();

        List<CategoryData> categories = new ArrayList<>();
        int size = response.size();

        for (int i = 0; i < size; i++) {
            categories.add(CategoryData.builder()
                                       .id(response.get(i).id)
                                       .name(response.get(i).name)
                                       .subcategories(getSubcategories(response.get(i)))
                                       .build());
        }

        return categories;
    }

    /**
     * Copies id, name and rank of each subcategory in order; a category with no subcategories
     * field gives an empty list, and one with two gives two SubcategoryData in the same order.
     */
    private List<SubcategoryData> getSubcategories(@NonNull CategoryResponse response) {
        List<SubcategoryData> sub = new ArrayList<>();

        if (response.subcategories == null) return sub;

        int size = response.subcategories.size();

        for (int i = 0; i < size; i++) {
            sub.add(SubcategoryData.build()
                                   .id(response.subcategories.get(i).id)
                                   .name(response.subcategories.get(i).name)
                                   .rank(response.subcategories.get(i).rank)
                                   .build());
        }
        return sub;
    }
}
