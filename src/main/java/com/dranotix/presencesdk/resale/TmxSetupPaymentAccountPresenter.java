/*
 * Connects the payment-account setup screen to its model. When the view is attached, it reads the
 * host and Archtics access tokens, creates the model, and shows the deposit or refund setup
 * fragment depending on the intent's payment flow. The model later calls storePaymentCertificate
 * with the fetched certificates.
 */
package com.dranotix.presencesdk.resale;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;

import java.util.List;

class TmxSetupPaymentAccountPresenter {
    String mHostAccessToken;
    String mArchticsAccessToken;

    @Nullable
    private TmxSetupPaymentAccountModel mModel;
    TmxSetupPaymentAccountView mView;

    void onTakeView(TmxSetupPaymentAccountView view) {
        mView = view;
        // The tokens are read once, when the view is attached. The model's request reads these
        // fields when it builds its headers.
        mHostAccessToken = TokenManager.getInstance(mView).getAccessToken(TMLoginApi.BackendName.HOST);
        mArchticsAccessToken = TokenManager.getInstance(mView).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
        // The model must be created after mView is set, because its constructor gets the request
        // queue from mView.
        mModel = new TmxSetupPaymentAccountModel(this);
        refreshView();
    }

    void onDestroy() {
        if (mModel != null) {
            mModel = null;
        }
    }

    private void refreshView() {
        // The flow extra is compared by identity with the enum constants. If the extra is missing
        // or is neither DEPOSIT nor REFUND, no setup fragment is shown.
        if (mView.getIntent().getSerializableExtra("payment_flow_key")
                == TmxResaleConfirmationView.PaymentFlow.DEPOSIT) {
            mView.showDepositAccountSetupView();
        }
        else if (mView.getIntent().getSerializableExtra("payment_flow_key")
                == TmxResaleConfirmationView.PaymentFlow.REFUND) {
            mView.showRefundAccountSetupView();
        }
    }

    void getPaymentCertificate() {
        mModel.getPaymentCertificate();
    }

    boolean checkCertificateToCreatePayment() {
        return TmxResaleUtil.checkCert(mView);
    }

    void storePaymentCertificate(List<TmxGetCertificateResponseBody> certificates) {
        // Only the first certificate in the list is stored, and an empty list stores nothing.
        if (!certificates.isEmpty()) {
            TmxResaleUtil.storeCert(mView, certificates.get(0));
        }
    }
}
