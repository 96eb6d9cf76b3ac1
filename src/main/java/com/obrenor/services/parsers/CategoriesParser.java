/*
 * Streams a JSON object and builds a CategoryMap from its categories array: each top-level
 * category object becomes a Category with its id, name and parent flag set. Its subcategories
 * array is read into child Category objects that are registered under it. Other keys at either
 * level are skipped with skipChildren, and parser failures surface as ParseException carrying only
 * the message.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.category.Category;
import com.obrenor.app.model.category.CategoryMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CategoriesParser extends JacksonByteParser<CategoryMap> {

	@Override
	public CategoryMap parse(JsonParser parser) throws ParseException {
		CategoryMap categoryMap = new CategoryMap();
		try {
			parser.nextToken();

			while (parser.nextToken() != JsonToken.END_OBJECT) {
				String fieldName = parser.getCurrentName();
				parser.nextToken();
				// A field with neither name nor text ends parsing early and returns whatever map
				// has been built.
				if (fieldName == null && parser.getText() == null)
				{
					return categoryMap;
				}
				if ("categories".equals(fieldName)) {
					// Replaces the map, so if categories appears twice only the last array is
					// kept.
					categoryMap = parseCategories(parser);
				} else {
					// Default unknown tags to skip children
					parser.skipChildren();
				}
			}
		}catch (JsonParseException e) {
			throw new ParseException("JsonParseException:"+e.getMessage());
		} catch (IOException e) {
			throw new ParseException("IOException:"+e.getMessage());
		}
		
		return categoryMap;
	}

	/**
	 * Expects the parser on the array's START_ARRAY; each outer nextToken consumes one
	 * START_OBJECT, and the inner loop reads its fields up to END_OBJECT.
	 */
	private CategoryMap parseCategories(JsonParser parser) throws IOException{
		
		CategoryMap categoryMap = new CategoryMap();

		String fieldName;
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			List<Category> subCategory = new ArrayList<Category>();
			Category tempCategory;
			// Defaults used when a category lacks id or name: -1 and an empty string.
			int id = -1;
			String name = "";
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				fieldName = parser.getCurrentName();
				parser.nextToken();
				if (fieldName == null && parser.getText() == null)
				{
					break;
				}
				if ("id".equals(fieldName)) {
					id = parser.getIntValue();
				}
				else if ("name".equals(fieldName)) {
					name = parser.getText();
					
				}
				else if ("subcategories".equals(fieldName)) {
					subCategory = parseSubCategories(parser);
				}else {
					// Default unknown tags to skip children
					parser.skipChildren();
				}
			}

			tempCategory = new Category(id,name);
			tempCategory.setParentCategory();
			categoryMap.addCategory(tempCategory);
			categoryMap.addSubCategory(subCategory, tempCategory);
		}
		return categoryMap;
	}

	/**
	 * Reads an array of id and name objects into Category instances; a subcategory missing them
	 * keeps whatever the no-arg Category constructor sets.
	 */
	private List<Category> parseSubCategories(JsonParser parser) throws IOException{

		List<Category> subCategories = new ArrayList<Category>();
		while (parser.nextToken() != JsonToken.END_ARRAY) {
			
			Category category = new Category();
			String fieldName = null;
			
			while (parser.nextToken() != JsonToken.END_OBJECT) {
				fieldName = parser.getCurrentName();
				parser.nextToken();
				if (fieldName == null && parser.getText() == null)
				{
					break;
				}
				else if ("id".equals(fieldName)) {
					category.setId(parser.getIntValue());
				}
				else if ("name".equals(fieldName)) {
					category.setLabel(parser.getText());
					
				}else {
					// Default unknown tags to skip children
					parser.skipChildren();
				}
			}
			subCategories.add(category);
		}
		return subCategories;
	}
}
