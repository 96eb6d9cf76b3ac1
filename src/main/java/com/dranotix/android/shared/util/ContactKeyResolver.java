package com.dranotix.android.shared.util;

import com.obrenor.app.model.Member;
import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.UserAccountData;

/**
 * Picks the contact (subscriber) key under which the member is known to the marketing cloud:
 * the member's HMAC id when the app is configured to use it and one is known, otherwise the
 * member's email address. The business unit only selects the marketing-cloud account the key is
 * registered in; it does not change the key.
 */
public class ContactKeyResolver {

    private final String email;
    private final String hmacId;
    private final String businessUnitId;
    private final boolean useHmacAsContactKey;

    public ContactKeyResolver(String email, String hmacId, String businessUnitId, boolean useHmacAsContactKey) {
        this.email = email;
        this.hmacId = hmacId;
        this.businessUnitId = businessUnitId;
        this.useHmacAsContactKey = useHmacAsContactKey;
    }

    public ContactKeyResolver(UserAccountData userAccountData, String businessUnitId, boolean useHmacAsContactKey) {
        this(userAccountData != null ? userAccountData.email() : null,
                userAccountData != null ? userAccountData.hmacId() : null,
                businessUnitId, useHmacAsContactKey);
    }

    public ContactKeyResolver(Member member, String hmacId, String businessUnitId, boolean useHmacAsContactKey) {
        this(member != null ? member.getEmail() : null,
                !TmUtil.isEmpty(hmacId) ? hmacId : (member != null ? member.getHmacId() : null),
                businessUnitId, useHmacAsContactKey);
    }

    /** The HMAC id or the email as described above; null when neither is known. */
    public String getContactKey() {
        if (useHmacAsContactKey && !TmUtil.isEmpty(hmacId)) {
            return hmacId;
        }
        return TmUtil.isEmpty(email) ? null : email;
    }

    public String getBusinessUnitId() {
        return businessUnitId;
    }
}
