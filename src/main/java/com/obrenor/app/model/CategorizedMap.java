/*
 * Groups elements into lists keyed by the category name each element reports for the fixed
 * criteria string, and a LinkedHashMap keeps categories in first-added order. Lookups by id scan
 * categories in that order and return the first match. Iteration yields the map's entries, each
 * pairing a category name with its list.
 */
package com.obrenor.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategorizedMap<T extends Categorized> implements Iterable, Serializable {
	
	private Map<String, List<T>> map;
	private String criteria;
	
	public CategorizedMap(String criteria) {
		clear();
		this.criteria = criteria;
	}

	public CategorizedMap(String criteria, List<T> source) {
		this(criteria);
		for (T elem : source) {
			addElement(elem);
		}
	}

	public int getCategoryCount() {
		return map.entrySet().size();
	}

	public int getElementCount() {
		int count = 0;
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			count += entry.getValue().size();
		}
		
		return count;
	}
	
	public T getElementById(String id) {
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			for (T elem : entry.getValue()) {
				if (elem.getId().equals(id)) {
					return elem;
				}
			}
		}
		
		return null;
 	}
	
	public String getCategory(String id) {
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			for (T elem : entry.getValue()) {
				if (elem.getId().equals(id)) {
					return entry.getKey();
				}
			}
		}
		
		return null;
	}

	/**
	 * A category's list is created only by its first element; later elements already present by
	 * equals are skipped.
	 */
	public void addElement(T t) {
		String category = t.getCategoryName(criteria);

		List<T> list = map.get(category);
		if (list != null) {
			if (!list.contains(t)) {
				list.add(t);
			}
		} else {
			List<T> newList = new ArrayList<T>();
			newList.add(t);
			map.put(category, newList);
		}
	}
	
	/**
	 * Matches by id but removes by equals. An emptied list stays in the map and is still counted
	 * by getCategoryCount and isEmpty.
	 */
	public void removeElement(T t) {
		for (Map.Entry<String, List<T>> entry : map.entrySet()) {
			List<T> elems = entry.getValue();
			for (T elem : elems) {
				if (t.getId().equals(elem.getId())) {
					elems.remove(t);
					break;
				}
			}
		}
	}

	public void clear() {
		map = new LinkedHashMap<String, List<T>>();
	}
	
	public boolean isEmpty() {
		return (map == null || map.isEmpty());
	}

	@SuppressWarnings("rawtypes")
	public Iterator iterator() {
		return map.entrySet().iterator();
	}
}
