/*
 * Builds the on-screen state of a single ticket by swapping one inflated layout into the shared
 * frame mflTicketState: each method inflates a state-specific layout, clears the frame, adds the
 * new view, fills its text from the arguments, and wires its buttons to the shared ButtonListener.
 * Text widgets are appended to mView.widgetsWithText, and most methods then call
 * TypeFaceUtil.setTypeFace over that whole list. Some methods also set the inherited entryType,
 * which records an analytics entry kind such as barcode, NFC presence, PDF or a delivery type.
 * Date text is parsed with ORIGINAL_FORMAT and shown with dateFormat. Prices come from
 * CommonUtils.makePriceWithCurrency.
 */
package com.dranotix.presencesdk.event_tickets;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.eventanalytic.AnalyticsConstants;
import com.dranotix.presencesdk.resale.TmxPostingDetailsResponseBody;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor;
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements the view-variant half of the single-ticket contract. Callers pick which setup or
 * display method to run; this class only builds views for that state. mView, mflTicketState,
 * ButtonListener, entryType, ORIGINAL_FORMAT, dateFormat and TAG are not declared here and come
 * from SingleTicketVariantBase. Nothing in this class clears widgetsWithText. Each setTypeFace
 * call therefore walks every widget registered so far, including widgets from layouts that earlier
 * calls have already removed.
 */
public class TmxSingleTicketVariantView extends SingleTicketVariantBase implements TmxSingleTicketContract.ViewVariant {

    /**
     * Pattern for delivery dates in the third-party in-progress messages: abbreviated weekday,
     * abbreviated month, day, and four-digit year. Because the field is static, the default locale
     * is read once, when the class is initialised. A later locale change is not picked up by this
     * formatter.
     */
    private static final SimpleDateFormat MONTH_AND_DAY_FORMAT =
        new SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault());

    /**
     * Package-private constructor. It passes the owning ticket view and the frame that hosts the
     * state layout straight to the base class. Every method below reads both through the inherited
     * fields.
     */
    TmxSingleTicketVariantView(TmxSingleTicketView view, FrameLayout flTicketState) {
        super(view, flTicketState);
    }

    @Override
    public void setupUnavailableTicket(String entry) {
        // Reuses the available-ticket layout, but shows neither the borderless barcode button nor
        // the wallet button, and leaves entryType untouched. Inflating with attachToRoot set to
        // false takes layout params from the frame without attaching. removeAllViews then addView
        // leaves the frame holding exactly this one state view.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_available, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final AppCompatTextView entryDescription =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_entry_description);
        mView.widgetsWithText.add(entryDescription);
        // A null or empty entry keeps whatever text the layout defines for the description.
        if (!TextUtils.isEmpty(entry)) {
            entryDescription.setText(entry);
        }

        final AppCompatButton btnCaption =
            singleTicketLayout.findViewById(R.id.presence_sdk_view_caption_bar);
        mView.widgetsWithText.add(btnCaption);
        // The caption bar reports clicks through the shared ButtonListener, which every clickable
        // view in this class uses.
        btnCaption.setOnClickListener(ButtonListener);

        // Applies the SDK typeface to every widget in the shared list, not only to the two
        // registered just above.
        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupAvailableTicket(final String entry, final TmxEventTicketsResponseBody.Delivery delivery) {
        // Same base layout as the unavailable state. On top of it, this method can add the wallet
        // button and the borderless barcode button, and it records the analytics entry type.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_available, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final AppCompatTextView entryDescription =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_entry_description);
        mView.widgetsWithText.add(entryDescription);
        if (!TextUtils.isEmpty(entry)) {
            entryDescription.setText(entry);
        }

        final AppCompatButton btnCaption =
            singleTicketLayout.findViewById(R.id.presence_sdk_view_caption_bar);
        mView.widgetsWithText.add(btnCaption);
        btnCaption.setOnClickListener(ButtonListener);

        // Defaults the entry type to barcode. The NFC check below overwrites it only for the two
        // NFC segment types. A null delivery keeps the barcode value.
        entryType = AnalyticsConstants.EntryType.BARCODE;

        if (delivery != null) {
            // The wallet button is made visible and clickable only when the delivery carries a
            // non-empty Android wallet JWT. Otherwise it keeps the visibility given in the layout.
            if (!TextUtils.isEmpty(delivery.getAndroidWalletJwt())) {
                final AppCompatButton btnSaveToAndroidPay =
                    singleTicketLayout.findViewById(R.id.presence_sdk_btn_save_to_android_pay);

                mView.widgetsWithText.add(btnSaveToAndroidPay);
                btnSaveToAndroidPay.setVisibility(View.VISIBLE);
                btnSaveToAndroidPay.setOnClickListener(ButtonListener);
            }

            // Compares case-insensitively against the enum constant names. For example, a
            // segmentType of "nfc" or "Nfc_Rotating_Symbology" both switch the entry type to
            // PRESENCE. A null segmentType, or any other value, leaves it as BARCODE.
            if (delivery.segmentType != null &&
                (
                    delivery.segmentType.equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.NFC.name()) ||
                        delivery.segmentType.equalsIgnoreCase(TmxTicketBarcodeModel.SegmentType.NFC_ROTATING_SYMBOLOGY.name())
                )) {
                entryType = AnalyticsConstants.EntryType.PRESENCE;
            }
        }

        Button btnBorderless =
            singleTicketLayout.findViewById(R.id.presence_sdk_view_barcode_btn_borderless);
        mView.widgetsWithText.add(btnBorderless);
        // Unlike the unavailable state, the borderless button is always made visible here, whether
        // or not delivery is null.
        btnBorderless.setVisibility(View.VISIBLE);
        btnBorderless.setOnClickListener(ButtonListener);
        // Hands the caption bar the borderless button's own LayoutParams object, so both views are
        // laid out with the same parameters. Because the object is shared rather than copied, a
        // later change to one view's params affects the other.
        btnCaption.setLayoutParams(btnBorderless.getLayoutParams());

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupAvailableTicketWithTimer(final TmxEventTicketsResponseBody.EventTicket ticket, final long duration) {
        // Inflates the available-soon layout. Unlike the other methods, it clears the frame first
        // but adds the new view only at the end, after the timer is configured. No entry
        // description is set in this state.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_available_soon, mflTicketState, false);
        mflTicketState.removeAllViews();

        final AppCompatButton btnCaption =
            singleTicketLayout.findViewById(R.id.presence_sdk_view_caption_bar);
        mView.widgetsWithText.add(btnCaption);
        btnCaption.setOnClickListener(ButtonListener);

        final CountdownTimerView vtBarcodeTimer =
            singleTicketLayout.findViewById(R.id.presence_sdk_barcode_timer);
        // The countdown runs for the given duration. On expiry it calls back into mView, which is
        // registered as the expired listener, so the ticket view can move the ticket to its next
        // state.
        vtBarcodeTimer.setCountDownDuration(duration);
        vtBarcodeTimer.setCountDownExpiredListener(mView);
        vtBarcodeTimer.setVisibility(View.VISIBLE);

        mflTicketState.addView(singleTicketLayout);
        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupAvailableTicketForDeliveryType(final String entry, final String deliveryType) {
        // Layout variant with a combined delivery button, used when entry is by a non-mobile
        // delivery method rather than a barcode.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_available_with_delivery, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final AppCompatTextView entryDescription =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_entry_description);
        if (!TextUtils.isEmpty(entry)) {
            entryDescription.setText(entry);
        }
        mView.widgetsWithText.add(entryDescription);

        final AppCompatButton btnCaption =
            singleTicketLayout.findViewById(R.id.presence_sdk_view_caption_bar);
        // The caption bar gets a click listener but, unlike in the available states, is not added
        // to widgetsWithText here.
        btnCaption.setOnClickListener(ButtonListener);

        // With a null or empty deliveryType, the combined button keeps its layout defaults,
        // entryType is left unchanged, and no typeface is applied in this call.
        if (!TextUtils.isEmpty(deliveryType)) {
            final RelativeLayout btnCombinedView =
                singleTicketLayout.findViewById(R.id.presence_sdk_btn_combined_view_delivery_button);
            btnCombinedView.setOnClickListener(ButtonListener);
            final AppCompatImageView imgDeliveryType =
                singleTicketLayout.findViewById(R.id.presence_sdk_btn_combined_view_delivery_image);
            final AppCompatTextView txtDeliveryType =
                singleTicketLayout.findViewById(R.id.presence_sdk_btn_combined_view_non_mobile_delivery_text_type);
            final AppCompatTextView txtDeliveryTypeDescription =
                singleTicketLayout.findViewById(R.id.presence_sdk_btn_combined_view_non_mobile_delivery_text_disclosure);

            // Each recognised type, matched case-insensitively, sets four things: an icon, a name
            // string, the shared "not a ticket" disclosure, and the matching analytics entry type.
            // The icon's drawable id is also stored as the view tag, so the icon currently shown
            // can be read back from the view. For example, "printer" shows the printer icon and
            // records PRINT_AT_HOME.
            if ("CREDITCARD".equalsIgnoreCase(deliveryType)) {
                imgDeliveryType.setImageResource(R.drawable.presence_sdk_icon_credit_card_btn);
                imgDeliveryType.setTag(R.drawable.presence_sdk_icon_credit_card_btn);
                txtDeliveryType.setText(R.string.presence_sdk_ticket_view_delivery_type_name_credit_card_entry);
                txtDeliveryTypeDescription.setText(R.string.presence_sdk_ticket_view_delivery_type_disclosure_not_ticket);
                entryType = AnalyticsConstants.EntryType.CREDIT_CARD;
            } else if ("PRINTER".equalsIgnoreCase(deliveryType)) {
                imgDeliveryType.setImageResource(R.drawable.presence_sdk_icon_printer_on_btn);
                imgDeliveryType.setTag(R.drawable.presence_sdk_icon_printer_on_btn);
                txtDeliveryType.setText(R.string.presence_sdk_ticket_view_delivery_type_name_print_at_home);
                txtDeliveryTypeDescription.setText(R.string.presence_sdk_ticket_view_delivery_type_disclosure_not_ticket);
                entryType = AnalyticsConstants.EntryType.PRINT_AT_HOME;
            } else if ("BOXOFFICE".equalsIgnoreCase(deliveryType)) {
                imgDeliveryType.setImageResource(R.drawable.presence_sdk_icon_will_call_btn);
                imgDeliveryType.setTag(R.drawable.presence_sdk_icon_will_call_btn);
                txtDeliveryType.setText(R.string.presence_sdk_ticket_view_delivery_type_name_pickup_info);
                txtDeliveryTypeDescription.setText(R.string.presence_sdk_ticket_view_delivery_type_disclosure_not_ticket);
                entryType = AnalyticsConstants.EntryType.PICK_UP_INFO;
            } else if ("MAIL".equalsIgnoreCase(deliveryType)) {
                imgDeliveryType.setImageResource(R.drawable.presence_sdk_envelope);
                imgDeliveryType.setTag(R.drawable.presence_sdk_envelope);
                txtDeliveryType.setText(R.string.presence_sdk_ticket_view_delivery_type_name_mail);
                txtDeliveryTypeDescription.setText(R.string.presence_sdk_ticket_view_delivery_type_disclosure_not_ticket);
                entryType = AnalyticsConstants.EntryType.SENT_BY_MAIL;
            } else if ("NONE".equalsIgnoreCase(deliveryType)) {
                btnCombinedView.setVisibility(View.INVISIBLE);
                imgDeliveryType.setVisibility(View.INVISIBLE);
                txtDeliveryType.setVisibility(View.INVISIBLE);
                txtDeliveryTypeDescription.setVisibility(View.INVISIBLE);
            }
            // The delivery text views are registered and styled only inside this non-empty branch,
            // after their text has been chosen.
            mView.widgetsWithText.add(txtDeliveryType);
            mView.widgetsWithText.add(txtDeliveryTypeDescription);
            TypeFaceUtil.setTypeFace(mView.widgetsWithText);
        }
    }

    @Override
    public void setupVoidedOrder(List<String> orderNumbers) {
        // Shows the voided-order layout, listing each affected order number on its own line.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_voided, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final TextView tvVoidedOrderNumber =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_voided_order_number);
        mView.widgetsWithText.add(tvVoidedOrderNumber);

        // Builds one line per order number. replace removes every occurrence of "cop-order-", not
        // just a leading one. For example, ["cop-order-12", "34"] becomes "12\n34\n", with a
        // trailing newline. An empty list yields empty text, and a null list throws when the loop
        // starts.
        final StringBuilder numbers = new StringBuilder();
        for (String orderNumber : orderNumbers) {
            numbers.append(orderNumber.replace("cop-order-", ""));
            numbers.append('\n');
        }
        tvVoidedOrderNumber.setText(numbers);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupFakeTicket(List<String> orderNumbers) {
        // Same order-number listing as the voided state, but inside the fake-ticket layout.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_fake, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final TextView tvFakeTicketOrderNumber =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_fake_ticket_order_number);
        mView.widgetsWithText.add(tvFakeTicketOrderNumber);

        // Identical formatting to setupVoidedOrder: the prefix is stripped and each number is
        // followed by a newline.
        final StringBuilder numbers = new StringBuilder();
        for (String orderNumber : orderNumbers) {
            numbers.append(orderNumber.replace("cop-order-", ""));
            numbers.append('\n');
        }
        tvFakeTicketOrderNumber.setText(numbers);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupCompletedTransfer(String orderNumber, String dateTime, String firstName, String lastName, int quantity) {
        // Shows a completed transfer: a claimed title, the recipient if known, the order number,
        // and the claim date.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_transfer_completed, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final AppCompatTextView claimedTicket =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_claimed_ticket_title);
        final AppCompatTextView claimedRecipient =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_claimed_recipient);

        // Picks the plural resource by whether a recipient name exists. A non-empty combined name
        // shows the recipient line and uses the "claimed by" plural. Otherwise the recipient line
        // is GONE and the plain "claimed" plural is used.
        @PluralsRes final int claimed;
        String recipientName = CommonUtils.getNameString(firstName, lastName);
        if (!TextUtils.isEmpty(recipientName)) {
            claimedRecipient.setText(recipientName);
            claimedRecipient.setVisibility(View.VISIBLE);
            claimed = R.plurals.presence_sdk_claimed_ticket_by;
        } else {
            claimedRecipient.setVisibility(View.GONE);
            claimed = R.plurals.presence_sdk_claimed_ticket;
        }

        // quantity is passed twice: first to choose the plural form, then as the format argument.
        // With quantity 1, for example, the "one" form is used and 1 is substituted into it.
        claimedTicket.setText(mView.getResources()
            .getQuantityString(claimed, quantity, quantity));

        final AppCompatTextView tvOrderNumber =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_order_number_completed_transfer);
        if (!TextUtils.isEmpty(orderNumber)) {
            // A null or empty order number leaves the layout's default text. Otherwise the prefix
            // is stripped, so "cop-order-789" is shown through the order-number string as 789.
            tvOrderNumber.setText(mView.getString(R.string.presence_sdk_tmx_order_number,
                orderNumber.replace("cop-order-", "")));
        }

        final AppCompatTextView tvClaimedDate =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_claimed_date);
        // Parses dateTime with ORIGINAL_FORMAT and re-formats it with dateFormat into the "claimed
        // on" string. A null dateTime makes parse throw NullPointerException, and unparseable text
        // throws ParseException. Both are caught and fall back to the plain "claimed" label with
        // no date.
        try {
            Date date = ORIGINAL_FORMAT.parse(dateTime);
            tvClaimedDate.setText(mView.getString(R.string.presence_sdk_claimed_on_date, dateFormat.format(date)));
        } catch (NullPointerException | ParseException e) {
            Log.d(TAG, "setupCompletedTransfer: Error parsing date", e);
            tvClaimedDate.setText(R.string.presence_sdk_claimed);
        }

        // The four text views are registered only after their content and visibility are set, then
        // styled together.
        mView.widgetsWithText.add(claimedTicket);
        mView.widgetsWithText.add(claimedRecipient);
        mView.widgetsWithText.add(tvOrderNumber);
        mView.widgetsWithText.add(tvClaimedDate);
        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupPendingTransfer(
        final String orderNumber, boolean cancelButtonDisabled,
        final String transferId, final String dateTime,
        final String firstName, final String lastName, int quantity) {
        // Shows a pending transfer: a cancel control, a sent title, the recipient, a waiting
        // message, the order number, and a branded date label.
        View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_transfer_pending, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final AppCompatButton btnCancelTransfer =
            singleTicketLayout.findViewById(R.id.presence_sdk_btn_cancel_transfer);

        // The cancel button is made visible, wired, and enabled according to cancelButtonDisabled
        // only when a transfer id exists. With a null id, the button is just disabled and keeps
        // the visibility the layout gives it.
        if (transferId != null) {
            btnCancelTransfer.setEnabled(!cancelButtonDisabled);
            btnCancelTransfer.setVisibility(View.VISIBLE);
            btnCancelTransfer.setOnClickListener(ButtonListener);
        } else {
            btnCancelTransfer.setEnabled(false);
        }

        final AppCompatTextView transferredTicket =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_transferred_ticket_title);
        final AppCompatTextView transferredRecipient =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_transferred_ticket_recipient);

        // Same plural choice as the completed transfer, using the "sent to" and "sent" plurals.
        // The recipient line is GONE when no name is available.
        @PluralsRes final int sentDest;
        String recipientName = CommonUtils.getNameString(firstName, lastName);
        if (!TextUtils.isEmpty(recipientName)) {
            transferredRecipient.setText(recipientName);
            transferredRecipient.setVisibility(View.VISIBLE);
            sentDest = R.plurals.presence_sdk_sent_ticket_to;
        } else {
            transferredRecipient.setVisibility(View.GONE);
            sentDest = R.plurals.presence_sdk_sent_ticket;
        }
        transferredTicket.setText(mView.getResources()
            .getQuantityString(sentDest, quantity, quantity));

        final AppCompatTextView tvTransferredTicketDesc =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_transferred_ticket_desc);
        // The description text is fixed to the waiting-for-recipient string regardless of the
        // arguments.
        tvTransferredTicketDesc.setText(mView.getString(R.string.presence_sdk_waiting_for_recipient));

        final AppCompatTextView tvOrderNumber =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_order_number);
        if (!TextUtils.isEmpty(orderNumber)) {
            tvOrderNumber.setText(mView.getString(R.string.presence_sdk_tmx_order_number,
                orderNumber.replace("cop-order-", "")));
        }

        final AppCompatTextView tvTransferDate =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_transfer_date);
        // The date label uses the branding colour as its background and the theme colour for its
        // text, so it reads as a badge.
        tvTransferDate.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(mView.getActivity()));
        tvTransferDate.setTextColor(PresenceSdkThemeUtil.getTheme(mView.getActivity()).getColor());

        // Same parse-and-fallback as the claimed date. A null or unparseable dateTime shows the
        // plain "sent" label instead of "sent on".
        try {
            Date date = ORIGINAL_FORMAT.parse(dateTime);
            tvTransferDate.setText(mView.getString(R.string.presence_sdk_sent_on_date, dateFormat.format(date)));
        } catch (NullPointerException | ParseException e) {
            Log.d(TAG, "setupPendingTransfer: Error parsing date", e);
            tvTransferDate.setText(R.string.presence_sdk_sent);
        }

        mView.widgetsWithText.add(transferredTicket);
        mView.widgetsWithText.add(transferredRecipient);
        mView.widgetsWithText.add(tvTransferredTicketDesc);
        mView.widgetsWithText.add(tvOrderNumber);
        mView.widgetsWithText.add(tvTransferDate);
        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setupPostedTicket(@Nullable final TmxPostingDetailsResponseBody.TmxPostingItem postingItem,
                                  final String orderNumber,
                                  boolean showUpdatePending,
                                  boolean cancelButtonDisabled,
                                  int quantity,
                                  String postingDate) {
        // Shows a resale posting: cancel and edit buttons, a title with an optional posting date,
        // the order number, a listing-price badge, and an optional payout description.
        final View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_resale_posted, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final AppCompatButton btnCancelPosting =
            singleTicketLayout.findViewById(R.id.presence_sdk_btn_cancel_posting);
        // While an update is pending, both action buttons are INVISIBLE, keeping their space so
        // the layout does not shift. Both buttons always share the enabled state derived from
        // cancelButtonDisabled.
        btnCancelPosting.setVisibility(showUpdatePending ? View.INVISIBLE : View.VISIBLE);
        btnCancelPosting.setEnabled(!cancelButtonDisabled);
        btnCancelPosting.setOnClickListener(ButtonListener);
        mView.widgetsWithText.add(btnCancelPosting);

        final AppCompatButton btnEditPosting =
            singleTicketLayout.findViewById(R.id.presence_sdk_btn_edit_posting);
        btnEditPosting.setVisibility(showUpdatePending ? View.INVISIBLE : View.VISIBLE);
        btnEditPosting.setEnabled(!cancelButtonDisabled);
        btnEditPosting.setOnClickListener(ButtonListener);
        mView.widgetsWithText.add(btnEditPosting);

        final AppCompatTextView pendingTicket =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_posted_ticket_title);
        mView.widgetsWithText.add(pendingTicket);
        // datePost stays empty when postingDate is empty or cannot be parsed. In that case the
        // title shows without a date. Catching Exception covers ParseException and any other
        // failure during parsing or formatting.
        String datePost = "";
        try {
            if (!TextUtils.isEmpty(postingDate)) {
                Date date = ORIGINAL_FORMAT.parse(postingDate);
                datePost = " " + mView.getResources()
                    .getString(R.string.presence_sdk_on_date, dateFormat.format(date));
            }
        } catch (Exception e) {
            Log.e(TAG, "the posting Date field is wrong or empty");
        }
        // The date suffix is concatenated after the plural title rather than passed as a format
        // argument, which is why the method suppresses the SetTextI18n lint check. For example,
        // quantity 2 with a valid date yields the two-ticket title, a space, and the "on date"
        // text.
        pendingTicket.setText(mView.getResources()
            .getQuantityString(R.plurals.presence_sdk_resale_pending_title, quantity, quantity) + datePost);

        final AppCompatTextView tvOrderNumber =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_posted_ticket_order_number);
        if (!TextUtils.isEmpty(orderNumber)) {
            tvOrderNumber.setText(mView.getString(R.string.presence_sdk_tmx_order_number,
                orderNumber.replace("cop-order-", "")));
        }
        mView.widgetsWithText.add(tvOrderNumber);

        final AppCompatTextView tvTransferDate =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_posted_ticket_date);
        tvTransferDate.setBackgroundColor(PresenceSdkBrandingColor.getBrandingColor(mView.getActivity()));
        tvTransferDate.setTextColor(PresenceSdkThemeUtil.getTheme(mView.getActivity()).getColor());
        mView.widgetsWithText.add(tvTransferDate);
        // A pending update overrides the badge with the listing-pending text, whatever price is
        // available.
        if (showUpdatePending) {
            tvTransferDate.setText(mView.getString(R.string.presence_sdk_listing_pending));
        } else {
            try {
                // Shows "listed at" with the formatted ticket price when one is present, and the
                // plain "listed" label otherwise. Any NullPointerException raised while building
                // the price text falls back to the same plain label.
                if (postingItem != null && postingItem.getTicketPrice() != null) {
                    tvTransferDate.setText(mView.getString(R.string.presence_sdk_listed_at_price,
                        CommonUtils.makePriceWithCurrency(postingItem.getTicketPrice())));
                } else {
                    tvTransferDate.setText(mView.getString(R.string.presence_sdk_listed));
                }
            } catch (NullPointerException e) {
                Log.d(TAG, "setupPostedTicket: Error parsing date", e);
                tvTransferDate.setText(mView.getString(R.string.presence_sdk_listed));
            }
        }

        final AppCompatTextView tvTransferredTicketDesc =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_posted_ticket_descr);
        mView.widgetsWithText.add(tvTransferredTicketDesc);
        // The payout line appears only when a payout price exists. Otherwise it is GONE, so it
        // takes no space.
        if (postingItem != null && postingItem.getPayoutPrice() != null) {
            tvTransferredTicketDesc.setText(mView.getResources()
                .getString(R.string.presence_sdk_posted_ticket_description,
                    CommonUtils.makePriceWithCurrency(postingItem.getPayoutPrice())));
            tvTransferredTicketDesc.setVisibility(View.VISIBLE);
        } else {
            tvTransferredTicketDesc.setVisibility(View.GONE);
        }

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void setupResoldTicket(@Nullable final TmxPostingDetailsResponseBody.TmxPostingItem postingItem, final String orderNumber,
                                  boolean isHide, int quantity, String postingDate) {
        // Shows a completed resale: the sold title and description, the order number, and a sold
        // badge with the buyer price when known.
        final View singleTicketLayout = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_resale_completed, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(singleTicketLayout);

        final AppCompatTextView soldTicket =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_sold_ticket_title);
        final AppCompatTextView soldDesc =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_sold_ticket_desc);

        mView.widgetsWithText.add(soldTicket);
        mView.widgetsWithText.add(soldDesc);

        // isHide makes the title INVISIBLE and skips filling both the title and the description.
        // The description then keeps the text set in the layout.
        if (isHide) {
            soldTicket.setVisibility(View.INVISIBLE);
        } else {
            // Same optional date suffix as the posted state: empty or unparseable postingDate
            // drops the suffix, and the error is only logged.
            String datePost = "";
            try {
                if (!TextUtils.isEmpty(postingDate)) {
                    Date date = ORIGINAL_FORMAT.parse(postingDate);
                    datePost = " " + mView.getResources()
                        .getString(R.string.presence_sdk_on_date, dateFormat.format(date));
                }
            } catch (Exception e) {
                Log.e(TAG, "the posting Date field is wrong or empty");
            }
            soldTicket.setText(mView.getResources()
                .getQuantityString(R.plurals.presence_sdk_resale_complete_title, quantity, quantity) + datePost);

            // With a payout price, the description includes the formatted amount. Without one, a
            // generic sold description is used.
            if (postingItem != null && postingItem.getPayoutPrice() != null) {
                soldDesc.setText(mView.getResources()
                    .getString(R.string.presence_sdk_sold_ticket_description_with_price,
                        CommonUtils.makePriceWithCurrency(postingItem.getPayoutPrice())));
            } else {
                soldDesc.setText(mView.getString(R.string.presence_sdk_sold_ticket_description));
            }
        }

        final AppCompatTextView tvOrderNumber =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_sold_ticket_order_number);
        mView.widgetsWithText.add(tvOrderNumber);
        if (!TextUtils.isEmpty(orderNumber)) {
            tvOrderNumber.setText(mView.getString(R.string.presence_sdk_tmx_order_number,
                orderNumber.replace("cop-order-", "")));
        }

        final AppCompatTextView tvTransferDate =
            singleTicketLayout.findViewById(R.id.presence_sdk_tv_sold_date);
        mView.widgetsWithText.add(tvTransferDate);
        // The badge shows "sold at" with the buyer price when present, and plain "sold" otherwise.
        // A NullPointerException while building the price text falls back to plain "sold".
        try {
            if (postingItem != null && postingItem.getBuyerPrice() != null) {
                tvTransferDate.setText(mView.getString(R.string.presence_sdk_sold_at_price,
                    CommonUtils.makePriceWithCurrency(postingItem.getBuyerPrice())));
            } else {
                tvTransferDate.setText(mView.getString(R.string.presence_sdk_sold));
            }
        } catch (NullPointerException e) {
            Log.d(TAG, "setupResoldTicket: Error parsing date", e);
            tvTransferDate.setText(mView.getString(R.string.presence_sdk_sold));
        }

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketReadyBy(int ticketCount, String month, String day) {
        // Shows a third-party ticket that will be ready by a given date, with an optional calendar
        // block holding the month and day.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_ready_by, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        mView.widgetsWithText.add(tvThirdPartyTicketState);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        // The caption bar is wired but not registered for typeface styling.
        btnCaption.setOnClickListener(ButtonListener);

        // The calendar and confirmed message are filled only when both month and day are
        // non-empty. If either is missing, the calendar block is GONE and the confirmed message
        // keeps its layout text.
        if (!TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {

            final AppCompatTextView tvConfirmedMessage =
                thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_confirmed_state_message);

            // ticketCount both selects the plural form and fills the count, just as quantity does
            // in the transfer titles.
            tvConfirmedMessage.setText(mView.getResources()
                .getQuantityString(R.plurals.presence_sdk_third_party_confirmed_title, ticketCount, ticketCount));

            final AppCompatTextView tvMonth =
                thirdPartyTicket.findViewById(R.id.presence_sdk_tv_month);
            tvMonth.setText(month);
            final AppCompatTextView tvDay =
                thirdPartyTicket.findViewById(R.id.presence_sdk_tv_day);
            tvDay.setText(day);

            mView.widgetsWithText.add(tvConfirmedMessage);
            mView.widgetsWithText.add(tvMonth);
            mView.widgetsWithText.add(tvDay);

            TypeFaceUtil.setTypeFace(mView.widgetsWithText);
        } else {
            final RelativeLayout rlCalendar =
                thirdPartyTicket.findViewById(R.id.presence_sdk_rlCalendar);
            rlCalendar.setVisibility(View.GONE);
        }

        // Runs on both branches, so the state label is styled even when the calendar is hidden.
        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketInProgress() {
        // Minimal in-progress third-party state: the caption bar is wired and the state label is
        // registered for styling.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_in_progress, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final TextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        mView.widgetsWithText.add(tvThirdPartyTicketState);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketInProgressFlashSeats(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Shows a flash-seats ticket that is not ready yet, with an expected delivery date when
        // one is known, plus a more-info button.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_general, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvThirdPartyBrokenStateMessage =
            thirdPartyTicket.findViewById(
                R.id.presence_sdk_tv_third_party_broken_state_message);
        mView.widgetsWithText.add(tvThirdPartyBrokenStateMessage);
        String dateFFString = "";
        // The delivery date is read from the presenter's model. mView.mPresenter must be a
        // TmxSingleTicketPresenter, or the cast throws ClassCastException. The ticket argument is
        // not consulted here.
        Date date = ((TmxSingleTicketPresenter) mView.mPresenter).mModel.getDeliveryDate();
        // With no delivery date, the message text is set to an empty string. With a date,
        // MONTH_AND_DAY_FORMAT output is inserted into the flash-seats in-progress string.
        if (date != null) {
            dateFFString = MONTH_AND_DAY_FORMAT.format(date);
            dateFFString = mView.getResources().getString(
                R.string.presence_sdk_view_ticket_third_party_in_progress_flash_seats_text, dateFFString);
        }
        tvThirdPartyBrokenStateMessage.setText(dateFFString);


        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final AppCompatButton btnMoreInfo =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_more_info);
        btnMoreInfo.setVisibility(View.VISIBLE);
        btnMoreInfo.setOnClickListener(ButtonListener);

        final TextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        // The state label is fixed to the not-ready text, whatever the ticket holds.
        tvThirdPartyTicketState.setText(R.string.presence_sdk_tickets_are_not_ready_yet);
        mView.widgetsWithText.add(tvThirdPartyTicketState);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketInProgressUPS(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Same structure and date lookup as the flash-seats in-progress state, but with the UPS
        // message and no more-info button.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_general, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvThirdPartyBrokenStateMessage =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_broken_state_message);
        mView.widgetsWithText.add(tvThirdPartyBrokenStateMessage);
        String dateFFString = "";

        // Same presenter cast and null-date handling as the flash-seats case. Only the message
        // resource differs.
        Date date = ((TmxSingleTicketPresenter) mView.mPresenter).mModel.getDeliveryDate();
        if (date != null) {
            dateFFString = MONTH_AND_DAY_FORMAT.format(date);
            dateFFString = mView.getResources().getString(
                R.string.presence_sdk_view_ticket_third_party_in_progress_ups_text, dateFFString);
        }
        tvThirdPartyBrokenStateMessage.setText(dateFFString);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final TextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        tvThirdPartyTicketState.setText(R.string.presence_sdk_tickets_are_not_ready_yet);
        mView.widgetsWithText.add(tvThirdPartyTicketState);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketCompletedUPS(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Completed UPS delivery: wires the caption, tracking-info, and track-package buttons to
        // the shared listener. It registers no new widgets, so the typeface call below restyles
        // only widgets added earlier.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_ups_completed, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final AppCompatButton btnViewTrackingInfo =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_tracking_info);
        btnViewTrackingInfo.setOnClickListener(ButtonListener);

        final AppCompatButton btnTrackPackageBtn =
            thirdPartyTicket.findViewById(R.id.presence_sdk_ticket_track_package_btn);
        btnTrackPackageBtn.setOnClickListener(ButtonListener);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketDelayedUPS(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Delayed UPS state on the general third-party layout. It shows the more-info button and
        // uses the same flash-seats notification message as
        // setupThirdPartyNotificationFlashSeatsTicket.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_general, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        mView.widgetsWithText.add(tvThirdPartyTicketState);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final AppCompatButton btnMoreInfo =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_more_info);
        btnMoreInfo.setVisibility(View.VISIBLE);
        btnMoreInfo.setOnClickListener(ButtonListener);

        final AppCompatTextView isTicketMessage =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_broken_state_message);
        isTicketMessage.setText(mView.getString(R.string.presence_sdk_third_party_ticket_notification_state_message_flash_seats));
        mView.widgetsWithText.add(isTicketMessage);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupThirdPartyNotificationTicket(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Shows a third-party notification whose message contains a clickable support link.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_notification, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final AppCompatTextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        mView.widgetsWithText.add(tvThirdPartyTicketState);

        // The second part is formatted into the first, then searched for in the result, so only
        // that substring becomes a link. For example, a first part "Contact %1$s." with a second
        // part "support" gives start 8 and end 15. If the second part did not appear in the
        // result, indexOf would return -1 and setSpan would throw IndexOutOfBoundsException.
        final String secondPartStr =
            mView.getString(R.string.presence_sdk_third_party_ticket_notification_state_message_second_part);
        final String fullStr =
            mView.getString(R.string.presence_sdk_third_party_ticket_notification_state_message_first_part, secondPartStr);
        final SpannableStringBuilder span = new SpannableStringBuilder(fullStr);
        int startIndex = fullStr.indexOf(secondPartStr);
        int endIndex = startIndex + secondPartStr.length();
        // Anonymous URLSpan subclass. It keeps the default link styling from
        // super.updateDrawState, then turns the underline off, so the link is marked only by its
        // colour.
        URLSpan urlSpan = new URLSpan("http://www.presence-support.example/h/customer-service.html") {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        span.setSpan(urlSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        final AppCompatTextView isTicketMessage =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_broken_state_message);
        // LinkMovementMethod is what makes taps on the URLSpan open the link. Without it, the span
        // is drawn but does nothing when tapped.
        isTicketMessage.setMovementMethod(LinkMovementMethod.getInstance());
        isTicketMessage.setText(span);
        // The link colour comes from the SDK's brand blue colour resource, resolved against the
        // activity.
        isTicketMessage.setLinkTextColor(ContextCompat.getColor(mView.getActivity(), R.color.presence_sdk_tm_brand_blue));

        mView.widgetsWithText.add(isTicketMessage);
        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void setupThirdPartyNotificationFlashSeatsTicket(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Flash-seats notification on the general layout: a more-info button and a fixed
        // notification message. The ticket argument is not read.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_general, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        mView.widgetsWithText.add(tvThirdPartyTicketState);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final AppCompatButton btnMoreInfo =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_more_info);
        btnMoreInfo.setVisibility(View.VISIBLE);
        btnMoreInfo.setOnClickListener(ButtonListener);

        final AppCompatTextView isTicketMessage =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_broken_state_message);
        isTicketMessage.setText(mView.getString(R.string.presence_sdk_third_party_ticket_notification_state_message_flash_seats));

        mView.widgetsWithText.add(isTicketMessage);
        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketCompletedFlashSeats(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Completed flash-seats ticket: shows the entry gate, plus buttons to open flash seats,
        // view the ticket, and get more info.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_completed_flash_seats, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvGateTitle =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_gate_label);
        final AppCompatTextView tvThirdPartyGate =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_gate);

        final Button btnViewFlashSeats =
            thirdPartyTicket.findViewById(R.id.presence_sdk_ticket_view_flash_seats_btn);
        btnViewFlashSeats.setOnClickListener(ButtonListener);
        // An empty or null entry gate shows the "no info" string instead of a blank label. The
        // ticket itself must be non-null, because its field is read directly.
        if (!TextUtils.isEmpty(ticket.mEntryGate)) {
            tvThirdPartyGate.setText(ticket.mEntryGate);
        } else {
            tvThirdPartyGate.setText(R.string.presence_sdk_no_info);
        }

        final AppCompatButton btnViewTicket =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnViewTicket.setOnClickListener(ButtonListener);

        final AppCompatButton btnMoreInfo =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_more_info);
        btnMoreInfo.setVisibility(View.VISIBLE);
        btnMoreInfo.setOnClickListener(ButtonListener);

        // Only the gate label and gate value are registered. The three buttons keep their default
        // typeface unless they were registered elsewhere.
        mView.widgetsWithText.add(tvGateTitle);
        mView.widgetsWithText.add(tvThirdPartyGate);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }

    @Override
    public void displayThirdPartyTicketPDF() {
        // PDF ticket state with a download control and a progress bar. It registers no widgets and
        // applies no typeface.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_pdf, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final RelativeLayout rlDownloadPdf =
            thirdPartyTicket.findViewById(R.id.presence_sdk_btn_download_pdf);
        rlDownloadPdf.setOnClickListener(ButtonListener);

        final AppCompatButton btnCaption =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnCaption.setOnClickListener(ButtonListener);

        final ProgressBar pbDownloadPdf =
            thirdPartyTicket.findViewById(R.id.presence_sdk_pb_downloading_pdf);
        // Tints the indeterminate spinner drawable by multiplying its colours with the branding
        // colour, so the progress bar matches the host app's brand.
        pbDownloadPdf.getIndeterminateDrawable()
            .setColorFilter(PresenceSdkBrandingColor.getBrandingColor(mView.getContext()), PorterDuff.Mode.MULTIPLY);

        // Records PDF as the analytics entry type. Unlike the other third-party displays, this is
        // the only one that sets entryType.
        entryType = AnalyticsConstants.EntryType.PDF;
    }

    @Override
    public void setupUnknownTicketPlaceholder(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Fallback for ticket states with no dedicated layout. It shows the ticket's raw order
        // status in the general third-party layout. A null mOrderStatus simply sets empty text.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_party_general, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvThirdPartyTicketState =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_ticket_state);
        mView.widgetsWithText.add(tvThirdPartyTicketState);
        tvThirdPartyTicketState.setText(ticket.mOrderStatus);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }


    @Override
    public void displayThirdPartyTicketParkwhiz(TmxEventTicketsResponseBody.EventTicket ticket) {
        // Parkwhiz ticket: the same gate, view-ticket, and more-info handling as the completed
        // flash-seats state, but with a parkwhiz button instead of the flash-seats one.
        View thirdPartyTicket = LayoutInflater.from(mView.getContext())
            .inflate(R.layout.presence_sdk_view_ticket_third_part_parkwhiz, mflTicketState, false);
        mflTicketState.removeAllViews();
        mflTicketState.addView(thirdPartyTicket);

        final AppCompatTextView tvGateTitle =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_gate_label);
        final AppCompatTextView tvThirdPartyGate =
            thirdPartyTicket.findViewById(R.id.presence_sdk_tv_third_party_gate);

        final Button btnViewParkwhiz =
            thirdPartyTicket.findViewById(R.id.presence_sdk_ticket_view_parkwhiz_btn);
        btnViewParkwhiz.setOnClickListener(ButtonListener);
        // Uses the same fallback as flash seats: an empty or null entry gate shows the "no info"
        // string.
        if (!TextUtils.isEmpty(ticket.mEntryGate)) {
            tvThirdPartyGate.setText(ticket.mEntryGate);
        } else {
            tvThirdPartyGate.setText(R.string.presence_sdk_no_info);
        }

        final AppCompatButton btnViewTicket =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_caption_bar);
        btnViewTicket.setOnClickListener(ButtonListener);

        final AppCompatButton btnMoreInfo =
            thirdPartyTicket.findViewById(R.id.presence_sdk_view_more_info);
        btnMoreInfo.setVisibility(View.VISIBLE);
        btnMoreInfo.setOnClickListener(ButtonListener);

        // Only the gate views are registered before the typeface pass. The buttons wired above are
        // left out of the list.
        mView.widgetsWithText.add(tvGateTitle);
        mView.widgetsWithText.add(tvThirdPartyGate);

        TypeFaceUtil.setTypeFace(mView.widgetsWithText);
    }
}
