/*
 * Keeps a two-level category tree: parent categories in insertion order, and child categories
 * grouped in lists keyed by their parent id. The adding methods fill both structures, and
 * setSelected keeps a parent's selected flag in step with its children. size, getCategoryByIndex
 * and isLastItem read the tree as one flat list in which each parent is followed by its children.
 */
package com.obrenor.app.model.category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryMap implements Serializable {

	private static Logger logger = LoggerFactory
			.getLogger(CategoryMap.class);

	/** Parents */
	private List<Category> parentCategories;

	/** Map with parentId and list of categories: category's parentId is the key*/
	private Map<Integer, List<Category>> categoryMap;

	public CategoryMap() {
		parentCategories = new ArrayList<Category>();
		this.categoryMap = new HashMap<Integer, List<Category>>();
	}

	/**
	 * For a parent, copies its selected flag onto every child stored under its id and returns
	 * false. For a child, it updates the stored child with the same id. It then sets the parent to
	 * the child's state when every sibling now matches it, returning true, or when the child was
	 * deselected. Example: with children A and B both selected, deselecting A deselects the parent
	 * and returns false. Selecting A again makes both match, so the parent is selected and true is
	 * returned.
	 */
	public boolean setSelected(Category category) {
		boolean isAllChildrenSelected = false;
		if (category.isParentCategory()) {
			List<Category> subCategoryList = getSubCategoryList(category
					.getId());
			if (subCategoryList == null) {
				subCategoryList = Collections.emptyList();
			}
			for (Category subCategory : subCategoryList) {
				subCategory.setSelected(category.isSelected());
			}
		} else {
			List<Category> subCategoryList = getSubCategoryList(category
					.getParentId());
			if (subCategoryList == null) {
				subCategoryList = Collections.emptyList();
			}
			isAllChildrenSelected = true;
			for (Category subCategory : subCategoryList) {
				if (category.getId() == subCategory.getId()) {
					subCategory.setSelected(category.isSelected());
				}
				if (category.isSelected() != subCategory.isSelected()) {
					isAllChildrenSelected = false;
				}
			}

			Category categoryParent = getCategoryParent(category.getParentId());

			if (isAllChildrenSelected || !category.isSelected()) {
				categoryParent.setSelected(category.isSelected());
			}
		}

		return isAllChildrenSelected;
	}

	/**
	 * Parents go straight into the parent list. Children are grouped by getParentId, and a child
	 * whose id is already in that group is skipped, so the first one added wins. Null is ignored.
	 */
	public void addCategory(Category category) {
		if (category != null && !category.isParentCategory()) {
			List<Category> list = categoryMap.get(category.getParentId());
			if (list != null) {
				boolean contains = false;
				for (Category current : list) {
					if (current.getId() == category.getId()) {
						contains = true;
						break;
					}
				}
				if (!contains) {
					list.add(category);
				}
			} else {
				list = new ArrayList<Category>();
				list.add(category);
			}
			categoryMap.put(category.getParentId(), list);
		} else if (category != null && category.isParentCategory()) {
			parentCategories.add(category);
		}
	}

	/**
	 * Points each given child at the parent's id before storing it, overwriting any parent id it
	 * had; the parent itself is not added here.
	 */
	public void addSubCategory(List<Category> subCategories, Category category) {
		if (subCategories != null && category.isParentCategory()) {
			for (Category mCategory : subCategories) {
				mCategory.setParentId(category.getId());
				addCategory(mCategory);
			}
		}
	}

	public Category getCategoryParent(int parentId) {
		if (parentCategories != null) {
			for (Category category : parentCategories) {
				if (category.getId() == parentId) {
					return category;
				}
			}
		}
		return null;
	}

	public Category getSubCategory(int parentId, int subCategoryId) {
		List<Category> subCategoriesList = getSubCategoryList(parentId);
		Category selectedCategory = null;
		if (subCategoriesList == null) {
			return null;
		}

		for (Category category : subCategoriesList) {
			if (subCategoryId == category.getId()) {
				selectedCategory = category;
				break;
			}
		}

		return selectedCategory;
	}

	public List<Category> getParentCategories() {
		return parentCategories;
	}

	public List<Category> getSubCategoryList(int parentId) {
		return categoryMap.get(parentId);
	}

	/**
	 * Counts only children stored under an id that belongs to a parent in the list.
	 */
	public int size() {
		int size = 0;
		size += parentCategories.size();
		for (Category category : parentCategories) {
			List<Category> subCategories = getSubCategoryList(category.getId());
			if (subCategories != null) {
				size += subCategories.size();
			}
		}
		return size;
	}

	/**
	 * Walks the parents in order, subtracting each block of one parent plus its children until the
	 * position falls inside a block. Example: parent P has two children and Q has one. Position 4
	 * skips P's block of 3, which leaves 1 inside Q's block and gives Q's first child. Positions
	 * past size() return null.
	 */
	public Category getCategoryByIndex(int pos) {
		int index = pos;
		Category category = null;
		for (Category parent : parentCategories) {
			int subCategoriesSize = 0;
			List<Category> subCategories = getSubCategoryList(parent.getId());
			subCategoriesSize = subCategories == null ? 0
					: subCategories.size();
			int size = 1 + subCategoriesSize;
			if (index == 0) {
				category = parent;
				break;
			}
			int temp = index - size;
			if (temp < 0) {
				category = subCategories.get(--index);
				break;
			} else {
				index = temp;
				continue;
			}
		}
		return category;
	}

	/**
	 * True only when the child's id matches the last entry of its sibling list; parents, null and
	 * unknown children give false.
	 */
	public boolean isLastItem(Category category) {
		boolean isLast = false;
		if (category == null || category.isParentCategory()) {
			return isLast;
		}

		List<Category> list = getSubCategoryList(category.getParentId());
		if (list == null || list.size() < 1) {
			return false;
		}
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Category current = list.get(i);
			if (current.getId() == category.getId()) {
				if (i == size - 1) {
					isLast = true;
				}
				break;
			}
		}

		return isLast;
	}

	public Map<Integer, List<Category>> getCategoryMap() {
		return categoryMap;
	}
}
