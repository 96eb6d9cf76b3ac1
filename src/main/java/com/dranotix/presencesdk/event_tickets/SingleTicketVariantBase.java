/*
 * Shared base for single-ticket display variants. It keeps the owning ticket view, the frame
 * showing the ticket's state and the date formats. It also supplies one click listener that routes
 * button taps to the view's presenter by view id. The presenter is read through mView at click
 * time, so it must be set on the view before any listed button is tapped.
 */
package com.dranotix.presencesdk.event_tickets;

import android.view.View;
import android.widget.FrameLayout;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.AnalyticsConstants;
import com.dranotix.presencesdk.network.TmxNetworkUtil;
import com.dranotix.presencesdk.util.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

class SingleTicketVariantBase {

    static final String TAG = "SingleTicketVariantBase";

    final TmxSingleTicketView mView;
    DateFormat dateFormat;

    AnalyticsConstants.EntryType entryType;

    /**
     * Parses timestamps of the form yyyy-MM-dd'T'HH:mm:ss followed by a literal Z; the fixed US
     * locale keeps parsing independent of the device locale.
     */
    static final DateFormat ORIGINAL_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    final FrameLayout mflTicketState;

    SingleTicketVariantBase(TmxSingleTicketView v, FrameLayout ticketStateLayout){
        mView = v;
        mflTicketState = ticketStateLayout;

        // The display pattern comes from a string resource and uses the device locale, so it can
        // vary by translation; mView must be able to resolve strings when this runs.
        dateFormat = new SimpleDateFormat(mView.getString(R.string.presence_sdk_date_format_transfer), Locale.getDefault());
    }


    /**
     * One listener can serve every action button, and ids not listed are ignored. Some actions
     * have several ids: the info icon, more-info and tracking-info views all open ticket info, and
     * both barcode buttons open the barcode.
     */
    final View.OnClickListener ButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.presence_sdk_btn_edit_posting) {
                mView.mPresenter.editPostedTicketTapped();
            } else if (v.getId() == R.id.presence_sdk_btn_cancel_posting) {
                mView.mPresenter.cancelPostedTicketTapped();

            } else if (v.getId() == R.id.presence_sdk_btn_cancel_transfer) {
                mView.mPresenter.cancelTransferTapped();

            } else if (v.getId() == R.id.presence_sdk_view_caption_bar) {
                mView.mPresenter.ticketDetailsTapped();
            } else if (v.getId() == R.id.presence_sdk_btn_save_to_android_pay) {
                // Connectivity is checked before saving to the wallet; when offline, a no-internet
                // dialog is shown and the presenter is not called.
                if (!TmxNetworkUtil.isDeviceConnected(mView.getActivity())) {
                    mView.showNoInternetDialog();
                } else {
                    mView.mPresenter.onSaveToAndroidPayClicked();
                }
            } else if (v.getId() == R.id.presence_sdk_ib_info_icon || v.getId() == R.id.presence_sdk_view_more_info
                    || v.getId() == R.id.presence_sdk_view_tracking_info) {
                mView.mPresenter.ticketInfoIconTapped();
            } else if (v.getId() == R.id.presence_sdk_btn_download_pdf) {
                // Reads whether the PDF dialog should be shown, defaulting to true when the
                // preference was never stored, and passes that to the presenter.
                boolean needToShow = CommonUtils
                        .getPreferenceValue(v.getContext(), "psdk_shared_preferences_pdf_dialog_need_to_show", true);
                mView.mPresenter.downloadThirdPartyTicket(needToShow);
            } else if (v.getId() == R.id.presence_sdk_view_barcode_btn_borderless
                    || v.getId() == R.id.presence_sdk_btn_combined_view_delivery_button) {
                mView.mPresenter.viewBarcodeTapped();
            } else if (v.getId() == R.id.presence_sdk_ticket_view_flash_seats_btn) {
                mView.mPresenter.viewFlashSeatsTapped();
            } else if (v.getId() == R.id.presence_sdk_ticket_track_package_btn) {
                mView.mPresenter.viewUPSTrackPackageTapped();
            } else if (v.getId() == R.id.presence_sdk_ticket_view_parkwhiz_btn) {
                mView.mPresenter.viewParkwhizTapped();
            }
        }
    };
}
