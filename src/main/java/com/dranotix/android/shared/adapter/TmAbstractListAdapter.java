package com.dranotix.android.shared.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Base of the app's list adapters: holds the items in data (never null; a null list becomes an
 * empty one) and answers count, item and id from it. Subclasses build the row views.
 *
 * @param <T> the item type
 */
public abstract class TmAbstractListAdapter<T> extends BaseAdapter {

    protected final Context ctx;
    protected List<T> data;

    public TmAbstractListAdapter(Context context, List<T> data) {
        this.ctx = context;
        this.data = data != null ? data : Collections.<T>emptyList();
    }

    /** Replaces the items and redraws the list. */
    public void setData(List<T> data) {
        this.data = data != null ? data : Collections.<T>emptyList();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    /** Number of items; same as getCount. */
    public int size() {
        return data.size();
    }

    /** Inserts an item at the index and redraws the list. The list set last must be modifiable. */
    public void add(int index, T item) {
        data.add(index, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
