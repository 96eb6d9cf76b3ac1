/*
 * Gson wrapper for a payload whose only field is a list of categories.
 */
package com.dranotix.voltron.internal.response;

import com.dranotix.voltron.internal.response.common.CategoryResponse;

import java.util.List;

public class CategoryListResponse {
    public List<CategoryResponse> categories;
}
