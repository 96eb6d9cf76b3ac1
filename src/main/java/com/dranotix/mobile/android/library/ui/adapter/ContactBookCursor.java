package com.dranotix.mobile.android.library.ui.adapter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.ContactsContract;

/**
 * Builds the cursors behind the recipient search of a ticket transfer: contacts with an email
 * address whose name or address contains the typed text, one row per address.
 */
public class ContactBookCursor {

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_FIRST_NAME = "first_name";
    private static final String COLUMN_LAST_NAME = "last_name";
    private static final String COLUMN_EMAIL = "email";

    private static final String[] COLUMNS = {COLUMN_ID, COLUMN_FIRST_NAME, COLUMN_LAST_NAME, COLUMN_EMAIL};

    private static final String[] EMAIL_PROJECTION = {
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY,
            ContactsContract.CommonDataKinds.Email.ADDRESS};

    private ContactBookCursor() {
    }

    public static MatrixCursor getEmptyMatrixCursor() {
        return new MatrixCursor(COLUMNS);
    }

    /**
     * Contacts matching the query, or an empty cursor when the query is shorter than threshold or
     * the contact book can't be read.
     */
    public static Cursor getMatrixCursor(ContentResolver contentResolver, String query, int threshold) {
        MatrixCursor result = getEmptyMatrixCursor();
        if (query == null || query.length() < threshold) {
            return result;
        }
        String like = "%" + query + "%";
        Cursor emails;
        try {
            emails = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    EMAIL_PROJECTION,
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY + " LIKE ? OR "
                            + ContactsContract.CommonDataKinds.Email.ADDRESS + " LIKE ?",
                    new String[]{like, like},
                    ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_PRIMARY + " ASC");
        } catch (SecurityException e) {
            // READ_CONTACTS not granted.
            return result;
        }
        if (emails == null) {
            return result;
        }
        try {
            long id = 0;
            while (emails.moveToNext()) {
                String displayName = emails.getString(0);
                String email = emails.getString(1);
                String firstName = displayName == null ? "" : displayName.trim();
                String lastName = "";
                int space = firstName.lastIndexOf(' ');
                if (space > 0) {
                    lastName = firstName.substring(space + 1);
                    firstName = firstName.substring(0, space).trim();
                }
                result.addRow(new Object[]{id++, firstName, lastName, email});
            }
        } finally {
            emails.close();
        }
        return result;
    }

    /**
     * The person at the cursor's current row; empty fields for an empty or unpositioned cursor.
     */
    public static ContactBookPerson getContactBookPerson(Cursor cursor) {
        if (cursor == null || cursor.isBeforeFirst() || cursor.isAfterLast()) {
            return new ContactBookPerson("", "", "");
        }
        return new ContactBookPerson(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FIRST_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LAST_NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EMAIL)));
    }
}
