/*
 * Fetches a list of PaymentMethod entries from getMemberWallet for a member given at construction
 * instead of getMember(), so the caller decides whose wallet is requested.
 */
package com.dranotix.mobile.android.library.checkout.dataservices.action;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.model.Member;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PendingResult;

import java.util.List;

public class TmGetMemberWalletAction extends TmCheckoutDataAction<List<PaymentMethod>> {

    private Member member;

    public TmGetMemberWalletAction(Member member) {
        this.member = member;
    }

    @Override
    protected PendingResult<List<PaymentMethod>> doRequest() throws DataOperationException {
        return getDataManager().getMemberWallet(member, callback);
    }
}
