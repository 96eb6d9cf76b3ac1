// Stand-in for the Experience SDK (vendor SDK, not served by any registry here): answers locally, opens nothing.
package com.experience.android.model;

/** The fan the SDK acts for. */
public class UserInfo {
    private String email;
    private String userAccountId;

    public UserInfo() {
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserAccountId(String userAccountId) {
        this.userAccountId = userAccountId;
    }

    @Override
    public String toString() {
        return "UserInfo{accountId=" + userAccountId + ", hasEmail=" + (email != null && !email.isEmpty()) + "}";
    }
}
