/*
 * Presenter that owns an OrderConfirmationModelImpl and pushes its data to the attached view. The
 * activity calls setDataFromBundle first, then updateUi, fetchVipLegalTextIfNeeded and
 * showRateAppIfNeeded. Every view call is guarded because the view may detach before a legal-text
 * callback or the delayed rating prompt arrives.
 */
package com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.handlers.MatlockLegalTextHandler;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.model.OrderConfirmationModel;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.model.OrderConfirmationModelImpl;
import com.dranotix.mobile.android.library.ui.orderconfirmation.mvp.view.OrderConfirmationView;

public class OrderConfirmationPresenterImpl extends MvpBasePresenter<OrderConfirmationView> implements OrderConfirmationPresenter {

    private OrderConfirmationModel model;

    @Override
    public void setDataFromBundle(Intent data) {
        model.setDataFromBundle(data);
    }

    @Override
    public void fetchVipLegalTextIfNeeded() {
        MatlockLegalTextHandler.MatlockLegalListener listener = new MatlockLegalTextHandler.MatlockLegalListener() {
            @Override
            public void onMatlockLegalTextFailure(Throwable throwable) {
                // no-op
            }

            @Override
            public void onMatlockLegalTextSuccess(String legalText) {
                // Legal text can arrive after the view has detached, so the result is dropped when
                // there is no view.
                if (getView() != null) {
                    getView().showMatlockLegalText(legalText);
                }
            }

            @Override
            public void onMatlockLegalTextFinish() {
                // no-op
            }
        };

        if (model.isVipOrder()) {
            // show legal text for VIP orders only
            model.fetchVipLegalText(listener);
        }
    }

    @Override
    public void updateUi() {
        // Nothing is shown without a non-empty order id, since setTitle takes the id as a non-null
        // subtitle.
        if (getView() != null && !TmUtil.isEmpty(model.getOrderId())) {
            getView().setTitle(model.getTicketCount(), model.getOrderId());
            getView().showConfirmationDetails(model.getDeliveryDescription(), model.isTransfer());

            getView().animateCheckmark();
        }
    }

    /**
     * Shows the rate my app dialog if a view is still attached
     */
    private Runnable rateMyAppRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs two seconds after scheduling, and the view may be gone by then.
            if (getView() != null) {
                getView().showRateAppDialog();
            }
        }
    };

    @Override
    public void showRateAppIfNeeded(Context context) {
        if (!model.shouldShowAppRating(context)) {
            // Posts on a Handler bound to the calling thread's Looper with a 2000 ms delay, and
            // only when the stored disabled flag is false.
            new Handler().postDelayed(rateMyAppRunnable, 2000L);
        }
    }

    @Override
    public String getOrderId() {
        return model.getOrderId();
    }

    @Override
    public String getEventName() {
        return model.getEventName();
    }

    @Override
    public String getEventId() {
        return model.getEventId();
    }

    @Override
    public int getTicketCount() {
        return model.getTicketCount();
    }

    {
        // The instance initializer creates the model before any constructor body or method runs,
        // so model is never null.
        model = new OrderConfirmationModelImpl();
    }
}
