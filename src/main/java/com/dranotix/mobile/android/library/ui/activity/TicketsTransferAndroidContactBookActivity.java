/*
 * Shows the device contacts that have both a given and a family name and at least one email, and
 * returns the tapped one to the caller. getCursor builds the list in memory from two
 * ContactsContract queries, which need the READ_CONTACTS permission, and AddressBookCursorAdapter
 * displays it. The cursor is created once, when the adapter is first requested, and is closed in
 * onDestroy. A tap finishes with the first name, last name and email in extras, using the same key
 * strings and result code as TicketsTransferAddRecipientActivity.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.adapter.AddressBookCursorAdapter;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class TicketsTransferAndroidContactBookActivity extends AbstractActivity implements AdapterView.OnItemClickListener
{
    public static final String BUNDLE_KEY_FIRST_NAME = "BUNDLE_KEY_FIRST_NAME";
    public static final String BUNDLE_KEY_LAST_NAME  = "BUNDLE_KEY_LAST_NAME";
    public static final String BUNDLE_KEY_EMAIL = "BUNDLE_KEY_EMAIL";

    /**
     * The column layout of the returned MatrixCursor. getCursor adds each row's values in exactly
     * this order: given name, family name, data _ID, lookup key, email.
     */
    private final String[] projection =
    {ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.Data._ID, ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Email.DATA};

    private ListView listview;
    private AddressBookCursorAdapter adapter;
    /**
     * Kept so onDestroy can close the cursor the adapter was built on.
     */
    private Cursor cursor;


    ////////////////////////////////////////////////////////////////////////////////////////////////
                                //////////////  ACTIVITY LIFECYCLE /////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreated(Bundle savedInstanceState)
    {
        setContentView(R.layout.listlayout_w_toolbar);
        setToolbar(findViewById(R.id.tool_bar));
        initUI();
    }

    @Override
    protected void cancelRequest()
    {
    }

    @Override
    public void onDestroy()
    {
        // The adapter holds this cursor, so it is closed here at the end of the activity's life
        // rather than after building the list.
        if (this.cursor != null && !this.cursor.isClosed())
            this.cursor.close();
        super.onDestroy();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
                                //////////////  UI LIFECYCLE /////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initUI()
    {
        getListView();
    }

    ///////////////////////////////////////////////////////////////////////////
    // GETTERS
    ///////////////////////////////////////////////////////////////////////////
    public ListView getListView()
    {
        if (this.listview == null)
        {
            this.listview = (ListView) this.findViewById(R.id.listview);
            this.listview.setOnItemClickListener(this);
            // Setting the adapter calls getAdapter and, through it, getCursor. Both contact
            // queries therefore run synchronously while onCreated runs.
            this.listview.setAdapter(getAdapter());
        }

        return this.listview;
    }

    public AddressBookCursorAdapter getAdapter()
    {
        if (this.adapter == null)
            this.adapter = new AddressBookCursorAdapter(this.getApplicationContext(), this.cursor = getCursor());

        return this.adapter;
    }

    public Cursor getCursor()
    {
        // A contact's name and its email are separate data rows, whose shared data columns differ
        // by mimetype. So each email row is paired with the given and family name of its raw
        // contact's name row; contacts lacking either are left out. It uses the default sort order.
        Map<Long, String[]> names = new HashMap<>();
        Cursor rows = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                                          new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME},
                                          ContactsContract.Data.MIMETYPE + " = ?" +
                                                  " AND " + ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME + " IS NOT NULL" +
                                                  " AND " + ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME + " IS NOT NULL",
                                          new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE},
                                          null);
        // Indices 0–2 follow the projection passed to this query: raw contact id, given name,
        // family name.
        while (rows.moveToNext())
            names.put(rows.getLong(0), new String[]{rows.getString(1), rows.getString(2)});
        // The name cursor is closed before the second query, and only the map is kept.
        rows.close();

        // Email.CONTENT_URI returns only email rows, so no mimetype filter is needed. There are no
        // placeholders, so the selection arguments are null.
        rows = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                          new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data._ID, ContactsContract.Data.LOOKUP_KEY, ContactsContract.CommonDataKinds.Email.DATA},
                                          ContactsContract.CommonDataKinds.Email.DATA + " IS NOT NULL",
                                          null,
                                          null);
        // An in-memory cursor that nothing else holds. Its columns follow the projection field.
        MatrixCursor contacts = new MatrixCursor(projection);
        while (rows.moveToNext())
        {
            String[] name = names.get(rows.getLong(0));
            // An email whose raw contact has no complete name is dropped. A raw contact with two
            // emails gives two rows with the same name.
            if (name != null)
                contacts.addRow(new Object[]{name[0], name[1], rows.getLong(1), rows.getString(2), rows.getString(3)});
        }
        rows.close();
        // Ownership of the returned cursor passes to the caller, which here is getAdapter storing
        // it for onDestroy.
        return contacts;
    }

    ///////////////////////////////////////////////////////////////////////////
    // UI LISTENERS
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
    {
        // The position indexes the adapter directly, because this list has no header or footer
        // rows.
        String lastname = getAdapter()
                .getContactAt(position).lastname;
        String firstname = getAdapter()
                .getContactAt(position).firstname;
        String email = getAdapter()
                .getContactAt(position).email;

        
        Timber.i("TicketsTransferAndroidContactBookActivity.onActivityResult() firstname:  " + firstname);
        Timber.i("TicketsTransferAndroidContactBookActivity.onActivityResult() lastname:  " + lastname);
        Timber.i("TicketsTransferAndroidContactBookActivity.onActivityResult() email:  " + email);


        final Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_FIRST_NAME, firstname);
        bundle.putString(BUNDLE_KEY_LAST_NAME, lastname);
        bundle.putString(BUNDLE_KEY_EMAIL, email);

        final Intent intent = new Intent();
        intent.putExtras(bundle);
        // Uses the same result code and extra keys as the recipient form, so both screens return
        // data in the same shape.
        setResult(ActivityResultCode.RESULT_CODE_OK, intent);
        finish();
    }
}
