/*
 * Shows each row of a contacts cursor as two text lines, and returns the row at a given position
 * as an immutable Contact. Both bindView and getContactAt read the same three columns through one
 * helper, so the cursor must carry all of them.
 */
package com.dranotix.mobile.android.library.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * The device contacts with a name and an email address, to pick a transfer recipient from: the
 * name on top, the address below.
 */
public class AddressBookCursorAdapter extends CursorAdapter {

    /**
     * One contact row as read from the cursor.
     */
    public static class Contact {
        /**
         * Any of the three fields can be null when the contact leaves that column empty.
         */
        public final String firstname;
        public final String lastname;
        public final String email;

        Contact(String firstname, String lastname, String email) {
            this.firstname = firstname;
            this.lastname = lastname;
            this.email = email;
        }
    }

    public AddressBookCursorAdapter(Context context, Cursor cursor) {
        // Flags 0 means no auto-requery and no content observer, so edits to the contacts show
        // only after the cursor is changed.
        super(context, cursor, 0);
    }

    /**
     * Moves the adapter's cursor to the position and reads that contact.
     */
    public Contact getContactAt(int position) {
        Cursor cursor = getCursor();
        // The result of the move is ignored, so for a position outside the rows the reads below
        // throw.
        cursor.moveToPosition(position);
        return read(cursor);
    }

    private static Contact read(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent from the
        // projection.
        return new Contact(
                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Email.DATA)));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // simple_list_item_2 supplies the text1 and text2 views that bindView fills.
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        Contact contact = read(cursor);
        // A null part is dropped: a first name of "Ann" with a null last name gives "Ann". When
        // both are null the name is null, which the TextView shows as empty.
        String name = contact.firstname == null ? contact.lastname
                : contact.lastname == null ? contact.firstname : contact.firstname + " " + contact.lastname;
        ((TextView) view.findViewById(android.R.id.text1)).setText(name);
        ((TextView) view.findViewById(android.R.id.text2)).setText(contact.email);
    }
}
