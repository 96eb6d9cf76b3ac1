/*
 * Builds a PaymentMethod, with name, phone and postal address, from one device contact. The
 * contact URI string is queried for the contact's _ID and has-phone flag. That id then keys three
 * more queries: the phone rows, the postal rows and the structured-name data row. The first row of
 * each fills the matching field, and "" is left where no row matches. Both public methods run the
 * same query sequence and share the name helper; they differ only in which address fields reach
 * the Address.
 */
package com.dranotix.android.shared.system;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.obrenor.app.model.Address;
import com.obrenor.app.model.PaymentMethod;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.common.TmUtil;

public class ContactImporter {

    /**
     * Columns for the first query on the contact URI; only _ID and HAS_PHONE_NUMBER are read from
     * its row.
     */
    final static String[] projectLookup = new String[]{
            ContactsContract.Contacts._ID,
            Phone.DISPLAY_NAME,
            Phone.HAS_PHONE_NUMBER,
            ContactsContract.Contacts.LOOKUP_KEY
    };

    final static String[] projectAddress = new String[]{
            ContactsContract.CommonDataKinds.StructuredPostal.STREET,
            ContactsContract.CommonDataKinds.StructuredPostal.CITY,
            ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE,
            ContactsContract.CommonDataKinds.StructuredPostal.REGION,
            ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY
    };

    /**
     * A single column, so the phone query can read the number with getString(0).
     */
    final static String[] projectPhoneNumber = new String[]{
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    final static String[] projectName = new String[]{
            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
            ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME
    };

    /**
     * Runs the lookup, phone, postal and name queries in that order, each query after the first
     * using the id the lookup query found. If the lookup cursor has no row, contactId stays -1 and
     * hasPhoneNumber 0, so the phone query is skipped and the later queries are filtered on
     * contact id -1.
     */
    public static PaymentMethod getContactInfo(String lookupKey) {
        PaymentMethod result = null;

        long contactId = -1;
        int hasPhoneNumber = 0;

        String phoneNumber = "";
        String streetLine = "";
        String cityName = "";
        String postalCode = "";
        String stateName = "";
        String firstName = "";
        String lastName = "";

        // Stays -1: the provider holds the country as text, no id; the text is kept as the
        // address's country ("" when the contact has no postal address row).
        int country = -1;
        String countryName = "";

        // The argument is parsed as a full content URI for the contact, not used as a bare lookup
        // key.
        Uri contactUri = Uri.parse(lookupKey);
        ContentResolver cr = SharedToolkit.getApplicationContext().getContentResolver();

        Cursor cursor = cr.query(contactUri, projectLookup, null, null, null);

        if (cursor.moveToFirst()) {
            contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER));
        }
        cursor.close();

        // HAS_PHONE_NUMBER is 0 when the contact has no numbers, and then phoneNumber stays "".
        if (hasPhoneNumber > 0) {
            Uri queryPhoneNumber = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId;

            // Sorting IS_SUPER_PRIMARY descending puts the contact's default number first, so
            // moveToFirst picks it. For example, rows flagged 0 and 1 come back in the order 1, 0.
            cursor = cr.query(queryPhoneNumber, projectPhoneNumber, selection, null, ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC");

            if (cursor.moveToFirst()) {
                phoneNumber = cursor.getString(0);
            }

        }
        cursor.close();
        Uri queryAddress = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        String addressSelection = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + contactId;

        cursor = cr.query(queryAddress, projectAddress, addressSelection, null, null);
        // Only the first postal row is read, so a contact with home and work addresses yields
        // whichever row the provider returns first.
        if (cursor.moveToFirst()) {
            streetLine = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            cityName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            countryName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
            postalCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            stateName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
        }

        cursor.close();

        // Returns {given, family}; index 0 becomes the first name and index 1 the last name.
        String[] nameInfo = getNameInfoForContactId(contactId, cr);

        if (!TmUtil.isEmpty(nameInfo[0]))
            firstName = nameInfo[0];

        if (!TmUtil.isEmpty(nameInfo[1]))
            lastName = nameInfo[1];

        result = new PaymentMethod();
        result.setFirstName(firstName);
        result.setLastName(lastName);
        result.setHomePhone(phoneNumber);

        Address address = new Address();
        address.setStreetLine1(streetLine);
        address.setCity(cityName);
        address.setRegion(stateName);
        address.setPostCode(postalCode);
        address.setCountryId(country);
        address.setCountry(countryName);

        result.setAddress(address);

        return result;
    }

    /**
     * Reads the contact's StructuredName data row from the generic Data table, matching on both
     * CONTACT_ID and the StructuredName MIME type. Both values are bound as arguments rather than
     * concatenated. A null projection returns every column, and the names are then looked up by
     * column name. The result always has two entries, given name then family name, each "" when no
     * row matches or the value is empty.
     */
    private static String[] getNameInfoForContactId(long contactId, ContentResolver cr) {

        String[] nameInfo = {"", ""};
        // The long id is turned into a string because selection arguments bind only strings.
        String selectionArgs[] = new String[]{"" + contactId, StructuredName.CONTENT_ITEM_TYPE};

        Cursor crs = cr.query(
                ContactsContract.Data.CONTENT_URI,
                null,
                ContactsContract.Data.CONTACT_ID + " = ?" + " AND "
                        + ContactsContract.Data.MIMETYPE
                        + " = ?", selectionArgs, null);

        // A fresh cursor sits before the first row, so moveToNext reads the first match; any
        // further matching rows are ignored.
        if (crs.moveToNext()) {
            String givenName = crs.getString(crs.getColumnIndex(StructuredName.GIVEN_NAME));
            String familyName = crs
                    .getString(crs.getColumnIndex(StructuredName.FAMILY_NAME));

            if (!TmUtil.isEmpty(givenName))
                nameInfo[0] = givenName;

            if (!TmUtil.isEmpty(familyName))
                nameInfo[1] = familyName;
        }

        crs.close();
        return nameInfo;
    }

    /**
     * Retrieves selected contact
     * @param lookupKey contact URI string
     * @return {@link PaymentMethod}
     */
    public static PaymentMethod getContactForPaymentInstrument(String lookupKey) {

        // Repeats getContactInfo's query steps for the same kind of contact URI.
        PaymentMethod pm;

        long contactId = -1;
        int hasPhoneNumber = 0;

        String phoneNumber = "";
        String streetLine = "";
        String cityName = "";
        String postalCode = "";
        String stateName = "";
        String firstName = "";
        String lastName = "";

        int country;

        Uri contactUri = Uri.parse(lookupKey);

        ContentResolver cr = SharedToolkit.getApplicationContext().getContentResolver();

        Cursor cursor = cr.query(contactUri, projectLookup, null, null, null);

        if (cursor.moveToFirst()) {
            contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            hasPhoneNumber = cursor.getInt(cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER));
        }
        cursor.close();

        if (hasPhoneNumber > 0) {
            Uri queryPhoneNumber = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId;

            cursor = cr.query(queryPhoneNumber, projectPhoneNumber, selection, null, ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC");

            if (cursor.moveToFirst()) {
                phoneNumber = cursor.getString(0);
            }

        }
        cursor.close();
        Uri queryAddress = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
        String addressSelection = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=" + contactId;

        cursor = cr.query(queryAddress, projectAddress, addressSelection, null, null);
        // Street, city, postcode and region are copied into the result; the value read into
        // country is not passed on.
        if (cursor.moveToFirst()) {
            streetLine = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
            cityName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
            country = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
            postalCode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
            stateName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));


        }
        cursor.close();

        String[] nameInfo = getNameInfoForContactId(contactId, cr);

        if (!TmUtil.isEmpty(nameInfo[0]))
            firstName = nameInfo[0];

        if (!TmUtil.isEmpty(nameInfo[1]))
            lastName = nameInfo[1];

        pm = new PaymentMethod();
        pm.setFirstName(firstName);
        pm.setLastName(lastName);
        pm.setHomePhone(phoneNumber);

        // Unlike getContactInfo, this Address gets no country id or country name, so those keep
        // whatever values Address starts with.
        Address address = new Address();
        address.setStreetLine1(streetLine);
        address.setRegion(stateName);
        address.setPostCode(postalCode);
        address.setCity(cityName);

        pm.setAddress(address);

        return pm;
    }
}
