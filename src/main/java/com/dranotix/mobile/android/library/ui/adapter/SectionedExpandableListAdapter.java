/*
 * Turns one flat list of items into groups for an ExpandableListView. setData buckets items by
 * section name in first-seen order, drops header items and any section left empty, and keeps two
 * parallel lists, section names and their children, that every getter indexes by the same group
 * position. Subclasses only say how to read an item; group rows use the platform one-line layout,
 * child rows the two-line layout filled with title and subtitle.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shared part of the venue and artist lists that come as one flat, sorted list of section headers
 * and elements: each section becomes a group, its elements the group's children.
 */
abstract class SectionedExpandableListAdapter<T> extends BaseExpandableListAdapter {

    protected final LayoutInflater inflater;
    /**
     * Parallel to children: index i of both lists is group i.
     */
    private final List<String> sections = new ArrayList<>();
    private final List<List<T>> children = new ArrayList<>();

    SectionedExpandableListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    protected abstract boolean isSectionHeader(T item);

    protected abstract String getSection(T item);

    protected abstract String getTitle(T item);

    protected abstract String getSubtitle(T item);

    /**
     * Replaces the list; header items only name their section, elements fill it in list order.
     */
    public void setData(List<T> items) {
        Map<String, List<T>> grouped = new LinkedHashMap<>();
        if (items != null) {
            for (T item : items) {
                // A null section is grouped under the empty string, so such items still form one
                // group.
                String section = getSection(item) == null ? "" : getSection(item);
                List<T> list = grouped.get(section);
                // The first sighting of a section, whether from its header or an element, fixes
                // its place in the group order.
                if (list == null) {
                    list = new ArrayList<>();
                    grouped.put(section, list);
                }
                if (!isSectionHeader(item)) {
                    list.add(item);
                }
            }
        }
        sections.clear();
        children.clear();
        // Example: header A, venue Arena in section A, header B gives one group A holding Arena; B
        // has no elements and is dropped.
        for (Map.Entry<String, List<T>> entry : grouped.entrySet()) {
            if (!entry.getValue().isEmpty()) {
                sections.add(entry.getKey());
                children.add(entry.getValue());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify observers itself; the caller must, as FavoriteVenueTabFragment does with
     * notifyDataSetInvalidated.
     */
    public void clear() {
        sections.clear();
        children.clear();
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return sections.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so child taps reach the list's OnChildClickListener.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        T item = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getTitle(item));
        ((TextView) view.findViewById(android.R.id.text2)).setText(getSubtitle(item));
        return view;
    }
}
