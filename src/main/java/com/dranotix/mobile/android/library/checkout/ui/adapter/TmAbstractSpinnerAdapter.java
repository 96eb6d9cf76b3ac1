package com.dranotix.mobile.android.library.checkout.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Base of the checkout spinner adapters. Rows are bound by writing getTextAtPosition into the
 * row's android.R.id.text1, so every row layout passed in must hold a TextView with that id. The
 * adapter also remembers one selected item for its subclasses' setSelection helpers.
 *
 * @param <T> the item type
 */
public abstract class TmAbstractSpinnerAdapter<T> extends BaseAdapter {

    protected final Context ctx;

    protected List<T> data;

    /**
     * The item last chosen through setSelection, or null.
     */
    protected T selection;

    /**
     * A null list is kept as an empty one.
     */
    public TmAbstractSpinnerAdapter(Context context, List<T> data) {
        this.ctx = context;
        this.data = (data == null) ? new ArrayList<T>() : data;
    }

    /**
     * The text shown for the item at position.
     */
    protected abstract String getTextAtPosition(int position);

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

    public ListIterator<T> listIterator() {
        return data.listIterator();
    }

    /**
     * Replaces the items; the caller notifies the spinner.
     */
    public void setData(List<T> data) {
        this.data = (data == null) ? new ArrayList<T>() : data;
    }

    /**
     * Remembers the item at position; a position outside the list clears the selection.
     */
    public void setSelection(int position) {
        selection = (position >= 0 && position < data.size()) ? data.get(position) : null;
    }

    public T getSelection() {
        return selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, android.R.layout.simple_spinner_item, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getDropDownView(position, convertView, android.R.layout.simple_spinner_dropdown_item, parent);
    }

    /**
     * Binds the closed-spinner row, inflating layoutRes when there is no view to reuse.
     */
    protected View getView(int position, View convertView, int layoutRes, ViewGroup parent) {
        return bindRow(position, convertView, layoutRes, parent);
    }

    /**
     * Binds a drop-down row, inflating layoutRes when there is no view to reuse.
     */
    protected View getDropDownView(int position, View convertView, int layoutRes, ViewGroup parent) {
        return bindRow(position, convertView, layoutRes, parent);
    }

    private View bindRow(int position, View convertView, int layoutRes, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(ctx).inflate(layoutRes, parent, false);
        }
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setText(getTextAtPosition(position));
        }
        return view;
    }
}
