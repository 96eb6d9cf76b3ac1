/*
 * Holds the fields of a new Identity account so they can be serialized as a request body. Callers
 * fill it through setters before sending.
 */
package com.dranotix.voltron.internal.params;

/**
 * Body of an Identity account creation. Gson writes the fields by name; unset ones are left out.
 */
public class NewUserRequestBody {

    private String firstName;
    private String lastName;
    private String email;
    private String password;
    private String countryId;
    private String postalCode;
    /**
     * A boxed Boolean can stay null when the opt-in was never set, where a primitive would default
     * to false.
     */
    private Boolean fanOptinMarketing;
    private String preferredLang;
    private String fbToken;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * This is the only getter in the class; every other field can only be written from outside.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setFanOptinMarketing(Boolean fanOptinMarketing) {
        this.fanOptinMarketing = fanOptinMarketing;
    }

    public void setPreferredLang(String preferredLang) {
        this.preferredLang = preferredLang;
    }

    public void setFbToken(String fbToken) {
        this.fbToken = fbToken;
    }
}
