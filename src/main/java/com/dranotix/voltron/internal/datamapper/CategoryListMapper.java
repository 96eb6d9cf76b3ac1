/*
 * Maps a category-list response by handing its body's categories to the CategoryMapper obtained
 * from mapperProvider, so CategoryMapper's rules apply, such as an empty list when categories are
 * missing.
 */
package com.dranotix.voltron.internal.datamapper;

import com.dranotix.voltron.datamodel.common.CategoryData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.CategoryListResponse;

import java.util.List;

import retrofit2.Response;

public class CategoryListMapper extends DataMapper<Response<CategoryListResponse>, List<CategoryData>> {

    @Override
    public List<CategoryData> mapResponse(final Response<CategoryListResponse> response) {
        return mapSerializeResponse(response.body());
    }

    public List<CategoryData> mapSerializeResponse(CategoryListResponse response) {
        return mapperProvider.getDataMapper(CategoryMapper.class)
                .mapSerializeResponse(response.categories);
    }
}
