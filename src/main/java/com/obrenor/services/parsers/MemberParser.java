/*
 * Builds a Member from the nested "member" object of a response. Email, member_id and the country
 * object are required, while the other fields fall back to empty strings or 0. Any failure is
 * reported as a ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.Utils;
import com.obrenor.app.model.Member;

import org.json.JSONObject;

public class MemberParser extends DefaultJSONParser<Member> {

    @Override
    protected Member parse(JSONObject jsonObject) throws ParseException {

        Member member = new Member();
        try {
            JSONObject memberJSON = jsonObject.getJSONObject("member");
            // The email is passed through Utils.encrypt before it is stored, so the Member never
            // holds the raw value read here.
            member.setEmail(Utils.encrypt(memberJSON.getString("email")));
            member.setTapId(memberJSON.getString("member_id"));
            member.setFirstName(memberJSON.optString("first_name"));
            member.setLastName(memberJSON.optString("last_name"));
            member.setPostcode(memberJSON.optString("postal_code"));
            member.setMarketId(memberJSON.optInt("market"));
            member.setLanguage(memberJSON.optString("preferred_lang"));
            // The country must be an object; if it has no "id", the country is set to 0.
            member.setCountry(memberJSON.getJSONObject("country").optInt("id"));
            return member;
        } catch (Exception e) {
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
        }
    }

}
