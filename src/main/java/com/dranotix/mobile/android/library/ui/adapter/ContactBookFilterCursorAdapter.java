/*
 * Shows contacts from a cursor as rows with the display name as the title and the e-mail as the
 * content, and supports type-ahead filtering. getFilter hands this adapter, as its
 * CursorFilterClient, to a lazily created ArrayFilter. runQueryOnBackgroundThread trims the typed
 * text and either runs a FilterQueryProvider, when one is set, or builds a cursor from the content
 * resolver through ContactBookCursor; a null or empty query yields an empty cursor. Row binding
 * and string conversion both read the person at the adapter cursor's current position.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.TextView;

import com.dranotix.android.shared.resource.BackgroundResource;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;

public class ContactBookFilterCursorAdapter extends CursorAdapter implements Filterable, ArrayFilter.CursorFilterClient {

    /**
     * Passed to ContactBookCursor.getMatrixCursor with every non-empty query.
     */
    int THRESHOLD = 1;
    private LayoutInflater mLayoutInflater;
    private ArrayFilter mArrayFilter;
    private ContentResolver contentResolver;

    public ContactBookFilterCursorAdapter(Context context, Cursor c) {
        super(context, c);

        mLayoutInflater = LayoutInflater.from(context);
        contentResolver = context.getContentResolver();
    }

    @Override
    public Filter getFilter() {
        if (mArrayFilter == null) {
            mArrayFilter = new ArrayFilter(this);
        }
        return mArrayFilter;
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        // The person is read by moving the adapter's own cursor to this position. Backgrounds
        // alternate, so position 0 gets BG_ODD and position 1 gets BG_EVEN.
        final int position = c.getPosition();
        final ContactBookPerson person = getContactBookPersonAt(position);

        v = (v == null) ? createView() : v;
        v.setBackgroundResource((position % 2 == 0) ? BackgroundResource.BG_ODD : BackgroundResource.BG_EVEN);

        final ViewHolder holder = (ViewHolder) v.getTag();
        holder.contentView.setText(person.getEmail());
        holder.headerView.setText(person.getDisplayName());
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return createView();
    }

    public View createView() {
        View view = mLayoutInflater.inflate(R.layout.listitem_contact, null);

        final ViewHolder holder = new ViewHolder();
        holder.headerView = (TextView) view.findViewById(R.id.title);
        holder.contentView = (TextView) view.findViewById(R.id.content);
        // Every new row starts with BG_ODD; bindView then sets the alternating background.
        view.setBackgroundResource(BackgroundResource.BG_ODD);
        view.setTag(holder);

        return view;
    }

    public ContactBookPerson getContactBookPerson() {
        return ContactBookCursor.getContactBookPerson(getCursor());
    }

    public ContactBookPerson getContactBookPersonAt(int position) {
        getCursor().moveToPosition(position);
        return getContactBookPerson();
    }

    /**
     * Cursor method passed
     *
     * @param c the cursor
     * @return the string representation of this person
     */
    @Override
    public CharSequence convertToString(Cursor c) {
        // Reads from the adapter's own cursor at its current position, not from c.
        return getContactBookPerson().getDisplayName();
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // A null constraint becomes an empty query; otherwise the text is trimmed, so "  ann " is
        // queried as "ann".
        String query = "";
        if (constraint != null) {
            query = constraint.toString().trim();
        }

        if (!TmUtil.isEmpty(query)) {
            // A FilterQueryProvider set on the adapter takes precedence over the built-in contact
            // lookup.
            FilterQueryProvider filter = getFilterQueryProvider();
            if (filter != null) {
                return filter.runQuery(query);
            }

            return ContactBookCursor.getMatrixCursor(contentResolver, query, THRESHOLD);
        }

        return ContactBookCursor.getEmptyMatrixCursor();
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView headerView;
        TextView contentView;
    }
}
