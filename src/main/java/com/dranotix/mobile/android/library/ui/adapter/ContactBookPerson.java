package com.dranotix.mobile.android.library.ui.adapter;

import android.util.Patterns;

import com.dranotix.common.TmUtil;

/**
 * A contact found in the device's contact book, as offered for a ticket transfer recipient.
 */
public class ContactBookPerson {

    private final String firstName;
    private final String lastName;
    private final String email;

    public ContactBookPerson(String firstName, String lastName, String email) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * First and last name joined by a space, leaving out an empty part.
     */
    public String getDisplayName() {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        return (first + " " + last).trim();
    }

    /**
     * A recipient needs a first name, a last name and a well-formed email address.
     */
    public boolean isValid() {
        return !TmUtil.isEmpty(firstName) && !TmUtil.isEmpty(lastName) && !TmUtil.isEmpty(email)
                && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
