/*
 * Holds one member's profile under a member field; Gson maps the snake_case keys through
 * @SerializedName and reads the other fields by their Java names.
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;

public class MemberDetailResponse {

    public Member member;

    public static class Member {
        @SerializedName("member_id")
        public String memberId;
        public String email;
        public String title;
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("middle_name")
        public String middleName;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("birth_date")
        public String birthDate;
        public String gender;
        /**
         * Country is a nested object with its own numeric id, while market is a plain string.
         */
        public Country country;
        @SerializedName("postal_code")
        public String postalCode;
        @SerializedName("preferred_lang")
        public String preferredLang;
        public String market;

        public static class Country {
            /**
             * A primitive long, so this id is 0 rather than null if the data does not set it.
             */
            public long id;
            public String standard;
        }
    }
}
