/*
 * Static factory methods that build themed AppCompat AlertDialogs for the app's screens and return
 * them unshown, leaving show() to the caller. Most of them go through createDialog, which applies
 * the shared theme, makes the dialog cancelable, sets an optional title and the message, reports
 * the dialog to the tracker when one is set and swallows the search key; wrappers then attach
 * buttons wired to the caller's listeners. Server errors become user text through static lookup
 * maps. Error codes and service-info codes map to string resource ids, and separate maps override
 * the button label and title, with a base-code step and generic fallbacks behind them. Each map is
 * built on first use and cached in a static field; destroy() drops the message map so it is
 * rebuilt on the next lookup.
 */
package com.dranotix.android.shared.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.obrenor.app.DataOperationException;
import com.obrenor.app.Utils;
import com.dranotix.android.shared.R;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public class AlertDialogBox {
    /**
     * Resource ids used as fixed fallbacks. SERVER_ERROR is used when a DataOperationException has
     * no mapped code, no service-info code and no user-friendly message. UNKNOWN_ERROR is used if
     * the null_error lookup in getUnknownErrorMessageIfRequired still leaves no text.
     */
    private static final int SERVER_ERROR = R.string.tm_server_unavailable;
    private static final int UNKNOWN_ERROR = R.string.tm_unknown_error;
    /**
     * Width of one block of numeric error codes. parseExceptionAndReturnMessage rounds a code down
     * to a multiple of this to find a base entry: 110083 / 10000 = 11, and 11 * 10000 gives
     * 110000.
     */
    private static final int TAP_ERROR_CODE_MULTIPLIER = 10000;

    /**
     * Single OK button running the caller's listener. Back still cancels the dialog, because
     * createDialog makes every dialog it builds cancelable.
     */
    public static AlertDialog timerExpiredDialog(Context context, OnClickListener timerExpired) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_timer_dialog_msg), context.getString(R.string.tm_sorry_dialog_title));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), timerExpired);
        return dialog;
    }

    /**
     * A DataOperationException gets the full code-mapped text from createErrorDialog under the
     * purchase title. Any other Throwable, and null, gets the fixed purchase-failure message with
     * one OK button.
     */
    public static AlertDialog purchaseFailDialog(Context context, Throwable ex, OnClickListener cancelListener) {
        String title = context.getString(R.string.tm_purchase_dialog_title);
        if (ex != null && ex instanceof DataOperationException) {
            return createErrorDialog(context, title, ex, cancelListener);
        } else {
            AlertDialog dialog = createDialog(context, context.getString(R.string.tm_purchase_dialog_msg), title);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), cancelListener);
            return dialog;
        }
    }

    /**
     * The message joins the remediation string and the venue phone number, as ToolkitHelper
     * formats it, with a single space between them. OK runs cancelListener.
     */
    public static AlertDialog orderRemediationDialog(Context context, Throwable ex, OnClickListener cancelListener) {
        String title = context.getString(R.string.tm_purchase_dialog_title);

        final String phone = ToolkitHelper.formatPhoneNumber(ToolkitHelper.getVenuePhoneNumberAndRegion(context));

        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_error_order_remediation) + " " + phone, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), cancelListener);
        return dialog;
    }

    /**
     * The caller supplies both the text and the title as they are. The single positive button
     * carries the close label rather than OK.
     */
    public static AlertDialog genericServerErrorDialog(Context context, OnClickListener cancelListener, String message, String errorTitle) {
        AlertDialog dialog = createDialog(context, message, errorTitle);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_close_text), cancelListener);
        return dialog;
    }

    /**
     * Same split as purchaseFailDialog, but under the reserve-failure title. For any other
     * Throwable the message is the exception's own getMessage() text, so ex must be non-null on
     * that path.
     */
    public static AlertDialog reserveTicketsFailDialog(Context context, Throwable ex, OnClickListener cancelListener) {
        String title = context.getString(R.string.tm_reserve_fail);

        if (ex != null && ex instanceof DataOperationException) {
            return createErrorDialog(context, title, ex, cancelListener);
        } else {
            AlertDialog dialog = createDialog(context, ex.getMessage(), title);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), cancelListener);
            return dialog;
        }
    }

    /**
     * Picks one of four plural message families from the release-tickets copy version stored in
     * AppPreference. Any value other than "v1", "v2" or "v3" falls through to the default family.
     */
    public static AlertDialog exitCartDialog(final Context context, OnClickListener cancelListener, OnClickListener accept, boolean isHeldTicket) {
        String msg;
        // The count only chooses the plural form, for both the message and the release button
        // label. A held ticket asks for quantity 2, which selects the plural wording in English;
        // otherwise 1 selects the singular wording.
        int count = isHeldTicket ? 2 : 1;

        switch (AppPreference.getReleaseTicketsCopyVersion(context)) {
            case "v1":
                msg = context.getResources().getQuantityString(R.plurals.tm_cancel_cart_dialog_message_v1, count);
                break;

            case "v2":
                msg = context.getResources().getQuantityString(R.plurals.tm_cancel_cart_dialog_message_v2, count);
                break;

            case "v3":
                msg = context.getResources().getQuantityString(R.plurals.tm_cancel_cart_dialog_message_v3, count);
                break;

            default:
                msg = context.getResources().getQuantityString(R.plurals.tm_cancel_cart_dialog_message, count);
                break;
        }

        // Arguments line up with createConfirmationDialog's order (positiveBtnText,
        // negativeBtnText, yesClick, noClick). The positive button therefore shows the cancel
        // label and runs accept, and the negative button shows the release-tickets label and runs
        // cancelListener. No title is set, because title is null.
        return createConfirmationDialog(context, msg, null, context.getString(R.string.tm_dialog_box_cancel_text),
                context.getResources().getQuantityString(R.plurals.tm_dialog_box_release_tickets_text, count), accept, cancelListener);
    }

    /**
     * Yes sits on the positive slot and No on the negative slot; each button runs its own
     * listener.
     */
    public static AlertDialog changeLocationDialog(Context context, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_dialog_box_change_location_message_text),
                context.getString(R.string.tm_dialog_box_change_location_title_text));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_yes_text), yesClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_no_text), noClick);
        return dialog;
    }

    /**
     * The positive button shows the settings label and runs yesClick; the negative button shows
     * cancel and runs noClick.
     */
    public static AlertDialog locationSettingsDialog(Context context, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_dialog_box_location_service_off_message),
                context.getString(R.string.tm_dialog_box_location_service_off_title));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_location_service_off_btn_text_settings), yesClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_location_service_off_btn_text_cancel), noClick);
        return dialog;
    }

    /**
     * The title carries the whole text, and the message is the empty string.
     */
    public static AlertDialog invalidLocationInputDialog(Context context, OnClickListener okClick) {
        AlertDialog dialog = createDialog(context, "", context.getString(R.string.tm_dialog_box_invalid_location));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), okClick);
        return dialog;
    }

    /**
     * One button with the acknowledgement label. A "RequestTimeTooSkewed" error reaches the same
     * tm_check_time text and tm_i_understand label through the maps that createErrorDialog reads.
     */
    public static AlertDialog dateTimeDiscrepancyDialog(Context context, OnClickListener okClick) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_check_time), context.getString(R.string.tm_warning_title));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_i_understand), okClick);
        return dialog;
    }

    /**
     * Same shape as invalidLocationInputDialog, with the generic apology title and an empty
     * message.
     */
    public static AlertDialog autoLocationInputDialog(Context context, OnClickListener okClick) {
        AlertDialog dialog = createDialog(context, "", context.getString(R.string.tm_dialog_box_title_sorry));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), okClick);
        return dialog;
    }

    /**
     * createNotificationDialog adds the OK button and stops a touch outside from dismissing the
     * dialog; back still cancels it.
     */
    public static AlertDialog offlineModeDialog(Context context, OnClickListener okClick) {
        String title = context.getString(R.string.tm_offline_mode_title);
        return createNotificationDialog(context, context.getString(R.string.tm_offline_mode_message), title, okClick);
    }

    /**
     * Update and Later both run clickListener, so the listener tells them apart by its which
     * argument: BUTTON_POSITIVE for update, BUTTON_NEGATIVE for later. The title is the empty
     * string rather than null, so setTitle is still called.
     */
    public static AlertDialog webViewUpdateDialog(Context context, OnClickListener clickListener) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_webview_update_message), "");

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_verified_fan_update_button), clickListener);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_later_text), clickListener);

        return dialog;
    }


    /**
     * This overload takes no listener. The three-argument createNotificationDialog casts the
     * Context to OnClickListener, so the context passed here must implement that interface, or a
     * ClassCastException is thrown.
     */
    public static AlertDialog offlineModeDialog(Context context) {
        String title = context.getString(R.string.tm_offline_mode_title);
        return createNotificationDialog(context, context.getString(R.string.tm_offline_mode_message), title);
    }

    /**
     * OK sits on the negative slot and the view-tickets action on the positive slot, each with its
     * own listener.
     */
    public static AlertDialog adu_offlineMode_NotOnMyOrders_Dialog(Context mycontext, OnClickListener okClick, OnClickListener viewOurAppTicketsClick) {
        String title = mycontext.getString(R.string.tm_adu_offline_mode_title);
        AlertDialog dialog = createDialog(mycontext, mycontext.getString(R.string.tm_adu_offline_mode_message_outside_order_history), title);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mycontext.getString(R.string.tm_dialog_box_ok_text), okClick);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, mycontext.getString(R.string.tm_offline_view_tickets), viewOurAppTicketsClick);

        return dialog;
    }

    /**
     * Uses the context itself as the listener for both buttons, so the context must implement
     * OnClickListener or the cast throws ClassCastException. The handler separates OK
     * (BUTTON_NEGATIVE) from view tickets (BUTTON_POSITIVE) by which.
     */
    public static AlertDialog adu_offlineMode_NotOnMyOrders_Dialog(Context context) {
        OnClickListener offlineDialogOnClickListener = (OnClickListener) context;
        String title = context.getString(R.string.tm_adu_offline_mode_title);
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_adu_offline_mode_message_outside_order_history), title);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_ok_text), offlineDialogOnClickListener);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_offline_view_tickets), offlineDialogOnClickListener);

        return dialog;
    }

    /**
     * Offline-mode title with the sign-in text. eventsListener runs on OK, and a touch outside
     * does not close the dialog.
     */
    public static AlertDialog adu_offlineModeSignDialog(Context context, OnClickListener eventsListener) {
        String title = context.getString(R.string.tm_adu_offline_mode_title);
        return createNotificationDialog(context, context.getString(R.string.tm_adu_offline_mode_sign_in), title, eventsListener);
    }

    /**
     * Offline-mode title with the storage-failure text. OK runs clickListener.
     */
    public static AlertDialog adu_unableToStoreTicketsDialog(Context context, OnClickListener clickListener) {
        String title = context.getString(R.string.tm_adu_offline_mode_title);
        return createNotificationDialog(context, context.getString(R.string.tm_adu_unable_to_store_ticket_details), title, clickListener);
    }

    public static AlertDialog googlePlayServicesNotSupportedDialog(Context context, OnClickListener clickListener) {
        String title = context.getString(R.string.tm_dialog_box_title_error);
        return createNotificationDialog(context, context.getString(R.string.tm_adu_gms_not_supported), title, clickListener);
    }

    /**
     * Listener version. OK runs onClickListener, and a touch outside does not close the dialog.
     */
    public static AlertDialog noConnectivityNetworkDialog(Context context, OnClickListener onClickListener) {
        String title = context.getString(R.string.tm_cannot_connect);
        return createNotificationDialog(context, context.getString(R.string.tm_no_connectivity_dialog_text), title, onClickListener);
    }

    /**
     * OK goes on the negative slot through createNotificationDialogWithNegativeButton, so the
     * listener receives BUTTON_NEGATIVE as which.
     */
    public static AlertDialog ResetPasswordValidationDialog(Context context, String errorTitle, String message, OnClickListener onClickListener) {
        return createNotificationDialogWithNegativeButton(context, message, errorTitle, onClickListener);
    }

    /**
     * Delete and cancel share onClickListener. which tells them apart: BUTTON_POSITIVE for delete,
     * BUTTON_NEGATIVE for cancel.
     */
    public static AlertDialog ResetPasswordConfirmCCDeletionDialog(Context context, String title, String message, OnClickListener onClickListener) {
        return createConfirmDeletePayoutDialog(context, message, title, onClickListener);
    }

    /**
     * Same context-as-listener rule as offlineModeDialog(Context): the context must implement
     * OnClickListener.
     */
    public static AlertDialog noConnectivityNetworkDialog(Context context) {
        String title = context.getString(R.string.tm_cannot_connect);
        return createNotificationDialog(context, context.getString(R.string.tm_no_connectivity_dialog_text), title);
    }

    /**
     * Try-again on the positive slot runs mListenerConfirm, and cancel on the negative slot runs
     * mListenerCancel, following createConfirmationDialog's parameter order.
     */
    public static AlertDialog noConnectivityNetworkDialogRetryConfirmation(Context context, final OnClickListener mListenerConfirm, final OnClickListener mListenerCancel) {
        String title = context.getString(R.string.tm_cannot_connect);
        return createConfirmationDialog(context, context.getString(R.string.tm_no_connectivity_dialog_text),
                title,
                context.getString(R.string.tm_dialog_box_download_market_retry_try_again),
                context.getString(R.string.tm_cancel),
                mListenerConfirm, mListenerCancel);
    }

    /**
     * The region name resource is passed as the format argument of the outside-region string.
     */
    public static AlertDialog locationOutsideOfAppRegionDialog(Context context, OnClickListener okClick) {
        String title = context.getString(R.string.tm_dialog_box_title_sorry);
        return createNotificationDialog(context, context.getString(R.string.tm_location_outside_app_region, context.getString(R.string.tm_app_region_name)), title, okClick);
    }

    /**
     * Required-update prompt. The app name is formatted into the message, and no title is set
     * because title is null. Debuggable builds also get a neutral skip button on the same
     * listener, so onClick receives BUTTON_NEUTRAL for it and must handle that value.
     */
    public static AlertDialog createAppUpdateDialog(Context context, OnClickListener onClick) {
        final Resources resources = context.getResources();
        String appName = resources.getString(R.string.tm_app_name);
        String message = resources.getString(R.string.tm_required_update, appName);
        AlertDialog dialog = createDialog(context, message, null);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_update_now), onClick);
        if (SharedToolkit.isDebuggable()) {
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Skip (dbgMode)", onClick);
        }
        return dialog;
    }

    public static AlertDialog createAppUpdateOptionalDialog(Context context, OnClickListener onClick) {
        final Resources resources = context.getResources();
        String appName = resources.getString(R.string.tm_app_name);
        // The message comes from AppPreference rather than a resource, while the title formats the
        // app name into the update-available string. Update and cancel share onClick and differ
        // only by which.
        String message = AppPreference.getOptionalUpgradeMessage(context);
        String title = resources.getString(R.string.tm_update_available, appName);
        AlertDialog dialog = createDialog(context, message, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.tm_dialog_box_update_now), onClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.tm_dialog_box_cancel_text), onClick);
        return dialog;
    }

    /**
     * Builds its own view instead of using createDialog, so the dialog is not reported to the
     * tracker and has no message or buttons. The three labels become list rows in the order rate,
     * remind, no thanks. No click listener is attached to the list here.
     */
    public static AlertDialog createRateAppDialog(Context context) {
        final Resources resources = context.getResources();
        String title = resources.getString(R.string.tm_rate_title);
        String[] buttonStrings = new String[]
                {resources.getString(R.string.tm_rate_button_text), resources.getString(R.string.tm_rate_remind_button_text), resources.getString(R.string.tm_rate_no_thanks_button_text)};

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);
        builder.setTitle(title);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.rate_my_app_dialog, null);
        ListView lv = (ListView) dialogView.findViewById(R.id.rate_list);
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.rate_my_app_list_row, buttonStrings));
        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * Thin wrapper over createItemsDialog. Tapping a row calls onClickListener with the row index
     * as which, and the AlertDialog list then dismisses itself.
     */
    public static AlertDialog createItemsSelectionDialog(Context context, CharSequence[] items, CharSequence title,
                                                         OnClickListener onClickListener) {
        return createItemsDialog(context, items, title, onClickListener);
    }

    /**
     * Resolves the title resource id to text first, then delegates to the CharSequence overload.
     */
    public static AlertDialog createItemsSelectionDialog(Context context, CharSequence[] items, int titleResId,
                                                         OnClickListener onClickListener) {
        return createItemsSelectionDialog(context, items, context.getString(titleResId), onClickListener);
    }

    /**
     * Supplies default labels in positive-then-negative order: the cancel string becomes
     * positiveBtnText and the yes string becomes negativeBtnText. The positive button therefore
     * reads as cancel and runs yesClick, while the negative reads as yes and runs noClick.
     */
    public static AlertDialog createConfirmationDialog(Context context, CharSequence msg, CharSequence title, OnClickListener yesClick, OnClickListener noClick) {
        return createConfirmationDialog(context, msg, title, context.getString(R.string.tm_dialog_box_cancel_text), context.getString(R.string.tm_dialog_box_yes_text), yesClick, noClick);
    }

    /**
     * Setting the negative button before the positive one has no effect on layout, which
     * AlertDialog fixes by slot. A later setButton on the same slot replaces the earlier one,
     * which createErrorDialog relies on to relabel OK.
     */
    public static AlertDialog createConfirmationDialog(Context context, CharSequence msg, CharSequence title, CharSequence positiveBtnText, CharSequence negativeBtnText, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeBtnText, noClick);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveBtnText, yesClick);
        return dialog;
    }

    /**
     * With no listeners, no buttons are added, so the user can leave the dialog only by cancelling
     * it, for example with back.
     */
    public static AlertDialog createUntitledDialog(Context context, CharSequence msg) {
        return createUntitledDialog(context, msg, null, null);
    }

    /**
     * Skips createDialog, so the dialog gets no title, no tracker report and no search-key
     * handling. Each button is added only when its listener is non-null.
     */
    public static AlertDialog createUntitledDialog(Context context, CharSequence msg, OnClickListener okListener, OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setMessage(msg);
        if (okListener != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), okListener);
        }

        if (cancelListener != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_cancel_text), cancelListener);
        }
        return dialog;
    }

    /**
     * Error title with the generic error message and one OK button.
     */
    public static AlertDialog createGenericFavoritesErrorDialog(Context context, OnClickListener onClick) {
        String title = context.getString(R.string.tm_dialog_box_title_error);
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_dialog_box_generic_error_message), title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        return dialog;
    }

    /**
     * The first and last character of the part before the "@" around "...", with the domain kept
     * as it is. A null email gives "".
     */
    private static String maskEmail(String email) {
        if (email == null) {
            return "";
        }
        final String username = email.split("@")[0];
        String maskedUsername = username.charAt(0) + "..." + username.charAt(username.length() - 1);
        return maskedUsername + email.substring(username.length());
    }

    /**
     * Reads the stored member email, decrypts it, masks it and appends it in bold to the sent
     * message. OK only dismisses; More info on the negative slot runs moreInfoOnClick.
     */
    public static AlertDialog createTwoFactorAuthSentDialog(Context context, OnClickListener moreInfoOnClick) {
        Timber.d("createTwoFactorAuthSentDialog()");
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // A decryption failure is logged and leaves the email null. maskEmail turns null into "",
        // so the message becomes the sent text plus a trailing space, and the bold span covers no
        // characters.
        String decryptedUserEmail = null;
        try {
            decryptedUserEmail = Utils.decrypt(MemberPreference.getMember(context.getApplicationContext()).getEmail());
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
            Timber.d("createTwoFactorAuthErrorDialog() caught exception=" + e);
        }
        String maskedEmail = maskEmail(decryptedUserEmail);

        SpannableString finalMessage = new SpannableString(context.getResources().getString(R.string.tm_2fa_sent_message) + " " + maskedEmail);
        // Bolds from the start of the masked email, the tail of the text, through the end.
        finalMessage.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                finalMessage.length() - maskedEmail.length(),
                finalMessage.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The title is the empty string. createNotificationDialog adds OK on the positive slot
        // first; More info is then set on the negative slot.
        AlertDialog alertDialog = createNotificationDialog(context,
                finalMessage,
                "",
                onClick);

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.tm_dialog_box_more_info), moreInfoOnClick);

        return alertDialog;
    }

    /**
     * Fixed thanks title and confirmation text. Its only button, OK, just dismisses the dialog.
     */
    public static AlertDialog createTwoFactorAuthConfirmationDialog(Context context) {
        Timber.d("createTwoFactorAuthConfirmationDialog()");
        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        return createNotificationDialog(context,
                context.getResources().getString(R.string.tm_2fa_confirmation_message),
                context.getResources().getString(R.string.tm_thanks_title),
                onClick);
    }

    /**
     * Only the auth-request-expired service-info code gets a message, with the masked email
     * appended in bold as in createTwoFactorAuthSentDialog. Any other input leaves message null,
     * including null, a non-DataOperationException or another code. The dialog then shows only the
     * oops title with the send-link and cancel buttons.
     */
    public static AlertDialog createTwoFactorAuthResendDialog(Context context, Throwable ex, OnClickListener resendOnClick) {
        final boolean isDataOperationException = isThrowableExInstanceOfDataOperationException(ex);
        Integer rawErrorCodeCrosswalk = null;

        if (isDataOperationException) {
            // getErrorMapResourceId looks up the exception's service-info code, not its error
            // code, in the two-factor map.
            rawErrorCodeCrosswalk = getErrorMapResourceId((DataOperationException) ex);
        }

        CharSequence message = null;

        // equals compares the boxed resource id with the expected one. Service-info
        // "auth.request.expired" maps to tm_2fa_error_auth_request_expired and enters this branch;
        // "wrong.code" maps elsewhere and skips it.
        if (rawErrorCodeCrosswalk != null && rawErrorCodeCrosswalk.equals(R.string.tm_2fa_error_auth_request_expired)) {
            // Show the user their masked email address
            String decryptedUserEmail = null;
            try {
                decryptedUserEmail = Utils.decrypt(MemberPreference.getMember(context.getApplicationContext()).getEmail());
                // This assignment is overwritten by finalMessage at the end of the same block, so
                // the dialog never shows the unmasked address.
                message = decryptedUserEmail;
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
                Timber.d("createTwoFactorAuthResendDialog() caught exception=" + e);
            }

            String maskedEmail = maskEmail(decryptedUserEmail);

            SpannableString finalMessage = new SpannableString(context.getResources().getString(rawErrorCodeCrosswalk) + " " + maskedEmail);
            finalMessage.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    finalMessage.length() - maskedEmail.length(),
                    finalMessage.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            message = finalMessage;
        }

        AlertDialog alertDialog = createDialog(context,
                message,
                context.getResources().getString(R.string.tm_oops_title));

        // Cancel only dismisses; resendOnClick on the positive send-link button is the caller's
        // hook.
        OnClickListener cancelOnClick = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_send_link_button_label), resendOnClick);
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_cancel_text), cancelOnClick);

        return alertDialog;
    }

    /**
     * Mirrors the resend dialog for the token-in-flight code, but through
     * createNotificationDialog, so a touch outside does not close it. OK dismisses, and the
     * negative More info button runs resendOnClick. For any other error finalMessage stays null,
     * and the dialog has no message text.
     */
    public static AlertDialog createTwoFactorAuthTokenInFlightDialog(Context context, Throwable ex, OnClickListener resendOnClick) {
        Timber.d("createTwoFactorAuthTokenInFlightDialog() ex=" + ex);

        final boolean isDataOperationException = isThrowableExInstanceOfDataOperationException(ex);
        Integer rawErrorCodeCrosswalk = null;

        if (isDataOperationException) {
            rawErrorCodeCrosswalk = getErrorMapResourceId((DataOperationException) ex);
        }

        SpannableString finalMessage = null;

        if (rawErrorCodeCrosswalk != null && rawErrorCodeCrosswalk.equals(R.string.tm_2fa_error_token_in_flight)) {
            // Show the user their masked email address
            String decryptedUserEmail = null;
            try {
                decryptedUserEmail = Utils.decrypt(MemberPreference.getMember(context.getApplicationContext()).getEmail());
            } catch (GeneralSecurityException | IOException e) {
                e.printStackTrace();
                Timber.d("createTwoFactorAuthErrorDialog() caught exception=" + e);
            }

            String maskedEmail = maskEmail(decryptedUserEmail);

            finalMessage = new SpannableString(context.getResources().getString(rawErrorCodeCrosswalk) + " " + maskedEmail);
            finalMessage.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
                    finalMessage.length() - maskedEmail.length(),
                    finalMessage.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        AlertDialog alertDialog = createNotificationDialog(context,
                finalMessage,
                "",
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_more_info), resendOnClick);

        return alertDialog;
    }

    /**
     * The message comes from the two-factor map keyed by service-info code, with the "default"
     * entry as fallback. "too.many.failed.attempts" gives tm_2fa_error_account_locked; an unmapped
     * code or a non-DataOperationException gives tm_2fa_error_general.
     */
    public static AlertDialog createTwoFactorAuthGeneralErrorDialog(Context context, Throwable ex) {
        Timber.d("createTwoFactorAuthGeneralErrorDialog() ex=" + ex);

        OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        Integer resourceId = null;

        if (isThrowableExInstanceOfDataOperationException(ex)) {
            DataOperationException dataOpEx = (DataOperationException) ex;
            resourceId = getErrorMapResourceId(dataOpEx);
        }

        if (resourceId == null) {
            // Map value is resourceID not actual String!
            resourceId = getTwoFactorAuthenticationErrorMap().get("default");
        }

        // The "default" key is always put in the two-factor map, so resourceId is non-null by this
        // point and getString gets a real id.
        final SpannableString message = SpannableString.valueOf(context.getResources().getString(resourceId));

        return createNotificationDialog(context,
                message,
                context.getResources().getString(R.string.tm_oops_title),
                onClick);
    }

    /**
     * Returns null when the service-info code is null or has no entry; a HashMap lookup with a
     * null key is allowed.
     */
    private static Integer getErrorMapResourceId(DataOperationException ex) {
        return getTwoFactorAuthenticationErrorMap().get(ex.getServiceInfoCode());
    }

    /**
     * Turns a Throwable into an error dialog. It reads the error code, looks up the message, then
     * takes any button and title overrides keyed by the same code, and finally falls back to
     * generic text when no message was found. Only a DataOperationException goes through the maps;
     * any other Throwable keeps the caller's title and gets the null_error text.
     */
    public static AlertDialog createErrorDialog(Context context, String title, Throwable ex, OnClickListener onClick) {
        Timber.d("createErrorDialog() ex=" + ex);

        final boolean isDataOperationException = isThrowableExInstanceOfDataOperationException(ex);

        String rawErrorCodeCrosswalk = null;
        String personSaysMessage = null;
        String buttonTitle = null;

        if (isDataOperationException) {
            DataOperationException dataOpEx = (DataOperationException) ex;
            rawErrorCodeCrosswalk = extractRawErrorCodeOffDataOperationException(dataOpEx);
            personSaysMessage = parseExceptionAndReturnMessage(context, dataOpEx, rawErrorCodeCrosswalk);
            // buttonTitle is still null here, so getButtonText returns either the override label
            // or null.
            buttonTitle = getButtonText(context, buttonTitle, rawErrorCodeCrosswalk);
            // The caller's title is kept unless the code has a title override; "140011", for
            // example, swaps it for the transaction-unsuccessful title.
            title = getTitleText(context, title, rawErrorCodeCrosswalk);
        }

        // Fills in text only when nothing was found. For a non-DataOperationException this always
        // yields the null_error entry, which points at the same server-unavailable resource as
        // SERVER_ERROR.
        personSaysMessage = getUnknownErrorMessageIfRequired(context, personSaysMessage);

        AlertDialog dialog = createNotificationDialog(context, personSaysMessage, title, onClick);

        // Replaces the OK button that createNotificationDialog put on the positive slot, keeping
        // onClick but with the override label; "110007" shows the find-others label.
        if (buttonTitle != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, buttonTitle, onClick);
        }

        return dialog;
    }

    /**
     * Looks up the raw error code. A null code or a missing entry returns the incoming title
     * unchanged.
     */
    private static String getTitleText(Context context, String title, String rawErrorCodeCrosswalk) {
        Integer titleTextCrosswalk = getTitleTextMap().get(rawErrorCodeCrosswalk);

        if (titleTextCrosswalk != null) {
            title = context.getString(titleTextCrosswalk);
        }

        return title;
    }

    /**
     * Returns the override label's text when the code has one, otherwise the incoming value, which
     * createErrorDialog passes as null.
     */
    private static String getButtonText(Context context, String buttonTitle, String rawErrorCodeCrosswalk) {
        Integer buttonTextCrosswalk = getButtonTextMap().get(rawErrorCodeCrosswalk);

        if (buttonTextCrosswalk != null) {
            buttonTitle = context.getString(buttonTextCrosswalk);
        }
        return buttonTitle;
    }

    /**
     * Two-step fallback for a missing message: first the "null_error" entry of the message map,
     * then UNKNOWN_ERROR if that still gave null. A non-null message passes through untouched.
     */
    @NonNull
    public static String getUnknownErrorMessageIfRequired(Context context, String personSaysMessage) {
        if (personSaysMessage == null) {
            // Unboxed straight to int. getMessageMap always puts "null_error", so the lookup
            // returns a value.
            int codeCrossWalkID = getMessageMap().get("null_error");
            personSaysMessage = context.getString(codeCrossWalkID);
            Timber.d("createErrorDialog()  UNKNOWN_ERROR=" + personSaysMessage);
        }

        if (personSaysMessage == null) {
            personSaysMessage = context.getString(UNKNOWN_ERROR);
        }
        return personSaysMessage;
    }

    /**
     * Returns false for null and for any Throwable that is not a DataOperationException.
     */
    public static boolean isThrowableExInstanceOfDataOperationException(Throwable ex) {
        return ex != null && ex instanceof DataOperationException;
    }

    /**
     * The returned code is the key createErrorDialog uses for the message, button and title maps
     * alike.
     */
    public static String extractRawErrorCodeOffDataOperationException(DataOperationException dataOpEx) {
        return dataOpEx.getErrorCode();
    }

    /**
     * Lookup order: the error code in the message map; if absent, the service-info code in the
     * same map; if that is empty, the exception's own text when it is flagged user-friendly;
     * otherwise SERVER_ERROR. A non-empty but unmapped service-info code returns null, leaving
     * getUnknownErrorMessageIfRequired to supply the text.
     */
    public static String parseExceptionAndReturnMessage(Context context, DataOperationException dataOpEx, String rawErrorCodeCrosswalk) {
        String personSaysMessage;Integer messageId = getMessageMap().get(rawErrorCodeCrosswalk);

        if (messageId != null) {
            Timber.d("createErrorDialog() messageId=" + messageId);
            personSaysMessage = context.getString(messageId);

            // When the resolved string is null, falls back to the code's base block. The code is
            // parsed as an int, divided by TAP_ERROR_CODE_MULTIPLIER with integer division and
            // multiplied back: "110083" gives 11, then "110000", the general resale entry. The
            // parse needs a numeric code; a non-numeric mapped key such as "RequestTimeTooSkewed"
            // would throw NumberFormatException at this line.
            if (personSaysMessage == null) {
                String baseErrorCode = String.valueOf((int) Math.floor(Integer.parseInt(rawErrorCodeCrosswalk) / TAP_ERROR_CODE_MULTIPLIER) * TAP_ERROR_CODE_MULTIPLIER);
                Integer baseCode = getMessageMap().get(baseErrorCode);

                if (baseCode != null) {
                    personSaysMessage = context.getString(baseCode);
                }
            }
        } else {
            // TmUtil.isEmpty guards the service-info path, so an empty service-info code moves on
            // to the user-friendly check.
            if (!TmUtil.isEmpty(dataOpEx.getServiceInfoCode())) {
                String serviceInfoCode = dataOpEx.getServiceInfoCode();
                Integer codeCrossWalkID = getMessageMap().get(serviceInfoCode);

                if (codeCrossWalkID != null) {
                    personSaysMessage = context.getString(codeCrossWalkID);
                } else {
                    personSaysMessage = null;
                }
            } else if (dataOpEx.isUserFriendlyMessage()) {
                Timber.d("createErrorDialog()  ex.getMessage()=" + dataOpEx.getMessage());
                // Server text flagged as user-friendly is shown as sent, except that Utils
                // upper-cases its first character.
                personSaysMessage = Utils.upperCaseFirstChar(dataOpEx.getMessage());
            } else {
                personSaysMessage = context.getString(SERVER_ERROR);
                Timber.d("createErrorDialog()  SERVER_ERROR=" + personSaysMessage);
            }
        }

        return personSaysMessage;
    }

    /**
     * Inflates a custom layout and sets only its message view; the title is set on the dialog
     * after create(). Close on the negative slot runs cancelListener, and See details on the
     * positive slot runs onClickListener.
     */
    public static AlertDialog createVipInfoDialog(Context context, CharSequence msg, CharSequence title, String more, OnClickListener onClickListener, OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.tm_rebrand_alert_vip_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.vip_more_info_dialog, null);

        builder.setView(view);
        TextView corpMessage = (TextView) view.findViewById(R.id.message);
        corpMessage.setText(msg);

        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.setCancelable(true);
        if (more != null && more.length() > 24) {
            more = more.substring(0, 24) + "...";
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_close_text), cancelListener);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_see_details), onClickListener);

        return dialog;
    }

    /**
     * Purchase confirmation built from its own layout: msg goes into the layout's message view,
     * not the dialog message, and this path skips createDialog's tracking and search-key handling.
     * Buy on the positive slot runs yesClick, and cancel on the negative slot runs noClick.
     */
    public static AlertDialog createGoogleWalletPurchaseConfirmationDialog(Context context, CharSequence msg, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);

        View customInnerView = LayoutInflater.from(context).inflate(R.layout.google_wallet_purchase_confirm_dialog, null);
        TextView disclaimer = (TextView) customInnerView.findViewById(R.id.message);
        disclaimer.setText(msg);
        builder.setView(customInnerView);
        AlertDialog dlg = builder.create();
        dlg.setCancelable(true);
        dlg.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_buy_text), yesClick);
        dlg.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_cancel_text), noClick);

        return dlg;
    }

    /**
     * Include on the positive slot runs yesClick; cancel on the negative slot runs noClick.
     */
    public static AlertDialog createIncludeResaleConfirmationDialog(Context context, CharSequence msg, CharSequence title, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_include_text), yesClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_cancel_text), noClick);

        return dialog;
    }

    /**
     * Continue on the positive slot runs yesClick; cancel on the negative slot runs noClick.
     */
    public static AlertDialog createReleaseResaleTicketsConfirmationDialog(Context context, CharSequence msg, CharSequence title, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_continue_lbl), yesClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_cancel_text), noClick);

        return dialog;
    }

    /**
     * Its only button, Next on the positive slot, is wired to yesClick.
     */
    public static AlertDialog createPriceDecreasedDialog(Context context, CharSequence msg, CharSequence title, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_next_lbl), yesClick);

        return dialog;
    }

    /**
     * Find-other-tickets on the negative slot runs noClick, and Next on the positive slot runs
     * yesClick.
     */
    public static AlertDialog createPriceIncreasedDialog(Context context, CharSequence msg, CharSequence title, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_find_other_tickets_text), noClick);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_next_lbl), yesClick);

        return dialog;
    }

    /**
     * Empty title. OK runs yesClick, and No thanks runs noClick.
     */
    public static AlertDialog createMediaScrapePermissionDialog(Context context, OnClickListener yesClick, OnClickListener noClick) {
        AlertDialog dialog = createDialog(context, context.getResources().getString(R.string.tm_media_scrape_permission_message), "");
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), yesClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_no_thanks), noClick);
        return dialog;
    }

    /**
     * Reads the geocoder locale from the application object, which must implement
     * TmApplicationInterface, and adjusts both the message and the title by country.
     */
    public static AlertDialog createNoTicketsAvailableDialog(Context context, OnClickListener yesClick) {
        TmApplicationInterface app = (TmApplicationInterface) SharedToolkit.getApplicationContext();
        Locale locale = app.getGeoCoderLocale();
        String ticketsUnavailable = context.getResources().getString(R.string.tm_dialog_box_no_tickets_available_new);

        // The text is rewritten only when a locale is known and the text contains the checked host
        // name. A GB country (Locale.UK) replaces every ".com" with the UK suffix, and IE replaces
        // it with the Irish suffix; any other country keeps the text as it is.
        if (locale != null && ticketsUnavailable.contains("www.ticketing.example")) {
            if (locale.getCountry().equals(Locale.UK.getCountry())) {
                ticketsUnavailable = ticketsUnavailable.replace(".com", ".co.uk");
            } else if (locale.getCountry().equals("IE")) {
                ticketsUnavailable = ticketsUnavailable.replace(".com", ".ie");
            }
        }

        // US and CA locales get the newer title resource; a null locale or any other country gets
        // the older one.
        AlertDialog dialog = createDialog(
                context,
                ticketsUnavailable,
                (locale != null && locale.getCountry() != null && (locale.getCountry().equals(Locale.US.getCountry())
                        || locale.getCountry().equals(Locale.CANADA.getCountry())))
                        ? context.getResources().getString(R.string.tm_dialog_box_no_tickets_available_title_new)
                        : context.getResources().getString(R.string.tm_dialog_box_no_tickets_available_title)
        );

        dialog.setCancelable(true);
        // OK sits on the negative slot and runs yesClick.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_ok_text), yesClick);

        return dialog;
    }

    /**
     * Fixed past-event text and title. OK sits on the negative slot and runs yesClick.
     */
    public static AlertDialog createPastEventDateDialog(Context context, OnClickListener yesClick) {
        AlertDialog dialog = createDialog(context, context.getResources().getString(R.string.tm_dialog_box_event_date_passed), context.getResources().getString(R.string.tm_dialog_box_event_date_passed_title));
        dialog.setCancelable(true);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_ok_text), yesClick);

        return dialog;
    }

    /**
     * Not now calls cancel(), which fires the OnCancelListener, so both Not now and back reach
     * cancelListener. Update runs updateClickListener directly and does not pass through the
     * cancel listener.
     */
    public static AlertDialog createFanPassAppUpdateDialog(Context context, OnCancelListener cancelListener,
                                                           OnClickListener updateClickListener) {
        String title = context.getString(R.string.tm_verified_fan_app_update_dialog_title);
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_verified_fan_app_update_dialog_message), title);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_verified_fan_not_now_button),
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_verified_fan_update_button), updateClickListener);
        dialog.setOnCancelListener(cancelListener);

        return dialog;
    }

    /**
     * Empty title and the caller's message. Its Close button cancels the dialog, so cancelListener
     * handles it.
     */
    public static AlertDialog createFanPassServerFailedErrorDialog(Context context, String message, OnCancelListener cancelListener) {
        String title = "";
        return createFanPassGenericErrorDialog(context, title, message, context.getString(R.string.tm_dialog_box_close_text), cancelListener);
    }

    /**
     * Fixed title, message and OK label, passed to the generic builder.
     */
    public static AlertDialog createFanPassUnableToPerformActionDialog(Context context, OnCancelListener cancelListener) {
        String title = context.getString(R.string.tm_verified_fan_unable_to_perform_action);
        String message = context.getString(R.string.tm_verified_fan_not_able_register_for_artist);
        String okButtonText = context.getString(R.string.tm_verified_fan_ok);
        return createFanPassGenericErrorDialog(context, title, message, okButtonText, cancelListener);
    }

    /**
     * The only button calls cancel() instead of taking a click listener, so pressing it and
     * pressing back both end in cancelListener.
     */
    public static AlertDialog createFanPassGenericErrorDialog(Context context, String title, String message,
                                                              String positiveButtonText, OnCancelListener cancelListener) {
        AlertDialog dialog = createDialog(context, message, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /**
     * Items dialog with no message. The title must be non-null, because title.toString() is passed
     * to the tracker whenever one is set.
     */
    private static AlertDialog createItemsDialog(Context context, CharSequence[] items, CharSequence title,
                                                 OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);
        if (SharedToolkit.getTracker() != null) {
            SharedToolkit.getTracker().trackDialog(title.toString(), items.toString(), context.getClass().toString());
        }
        builder.setItems(items, onClickListener);
        builder.setTitle(title);
        return builder.create();
    }

    /**
     * Shared base for most factories. Returning true from the key listener consumes the event, so
     * the search key does nothing while the dialog has focus. Every other key returns false and
     * keeps its normal handling, so back still cancels.
     */
    private static AlertDialog createDialog(Context context, CharSequence msg, CharSequence title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        // A null title leaves the dialog untitled. Callers pass null for that, while "" still goes
        // through setTitle.
        if (title != null) {
            dialog.setTitle(title);
        }

        // The tracker is optional. A null title or message becomes "" so trackDialog always
        // receives strings.
        if (SharedToolkit.getTracker() != null) {
            String titleStr = title != null ? title.toString() : "";
            String msgStr = msg != null ? msg.toString() : "";
            String cxtClass = context.getClass() != null ? context.getClass().toString() : "";
            SharedToolkit.getTracker().trackDialog(titleStr, msgStr, cxtClass);
        }

        dialog.setMessage(msg);
        // Consume the search key while the dialog is shown
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Timber.d("createDialog() DialogInterface.OnKeyListener.onKey() KeyEvent.KEYCODE_SEARCH == keyCode=" + (KeyEvent.KEYCODE_SEARCH == keyCode));
                return KeyEvent.KEYCODE_SEARCH == keyCode;
            }
        });
        return dialog;
    }

    /**
     * Adds OK on the positive slot and blocks dismissal by a touch outside; back still cancels,
     * because createDialog made the dialog cancelable.
     */
    public static AlertDialog createNotificationDialog(Context context, CharSequence msg, CharSequence title, OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Same as createNotificationDialog, but OK is on the negative slot, so onClick receives
     * BUTTON_NEGATIVE.
     */
    public static AlertDialog createNotificationDialogWithNegativeButton(Context context, CharSequence msg, CharSequence title, OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * The context is cast to OnClickListener for OK, so it must implement that interface. Unlike
     * the listener overload, a touch outside is not blocked here.
     */
    public static AlertDialog createNotificationDialog(Context context, CharSequence msg, CharSequence title) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), (OnClickListener) context);
        return dialog;
    }

    /**
     * Centers the message and title by wrapping each in addCenterSpan before createDialog; both
     * must be non-null, since a SpannableString is built from each. The button label is the
     * caller's.
     */
    public static AlertDialog createNotificationDialog(Context context, CharSequence msg, CharSequence title,
                                                       CharSequence postiveButtonText,
                                                       OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, addCenterSpan(msg), addCenterSpan(title));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, postiveButtonText, onClick);
        return dialog;
    }

    /**
     * Caller's text and title with one Close button that runs onClick;
     * createResaleFeesAndTaxesDialog and createConfirmClawbackDialog below follow the same shape.
     */
    public static AlertDialog createSplitSellDialog(Context context, CharSequence msg, CharSequence title,
                                                    OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_close_text), onClick);
        return dialog;
    }

    public static AlertDialog createResaleFeesAndTaxesDialog(Context context, CharSequence msg, CharSequence title,
                                                             OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_close_text), onClick);
        return dialog;
    }

    public static AlertDialog createConfirmClawbackDialog(Context context, CharSequence msg, CharSequence title,
                                                          OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_close_text), onClick);
        return dialog;
    }

    /**
     * Edit and cancel share onClick, and which tells them apart.
     */
    public static AlertDialog createConfirmEditPayoutDialog(Context context, CharSequence msg, CharSequence title,
                                                            OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_edit), onClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_cancel), onClick);
        return dialog;
    }

    /**
     * Delete and cancel share onClick, and which tells them apart.
     */
    public static AlertDialog createConfirmDeletePayoutDialog(Context context, CharSequence msg, CharSequence title,
                                                              OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, msg, title);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_delete), onClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_cancel), onClick);
        return dialog;
    }

    /**
     * Fixed delivery-error text with OK. The null title leaves the dialog untitled.
     */
    public static AlertDialog createGoogleWalletDeliveryErrorDialogRetailOutletPickup(Context context,
                                                                                      OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_google_wallet_delivery_error_retail_pickup), null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        return dialog;
    }

    public static AlertDialog createGoogleWalletDeliveryErrorDialogCreditCardEntry(Context context,
                                                                                   OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_google_wallet_delivery_error_credit_card_entry), null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        return dialog;
    }

    public static AlertDialog createGoogleWalletDeliveryErrorWillCall(Context context,
                                                                      OnClickListener onClick) {
        // Passes "" rather than null as the title, so setTitle is called with an empty string.
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_google_wallet_delivery_error_will_call), "");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        return dialog;
    }

    /**
     * OK on the positive slot runs onClick, and More info on the negative slot runs onClick2.
     */
    public static AlertDialog createGoogleWalletDeliveryETickets(Context context,
                                                                 OnClickListener onClick, OnClickListener onClick2) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_google_wallet_delivery_e_tickets),
                context.getString(R.string.tm_google_wallet_delivery_delivery_option_title));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.tm_dialog_box_more_info), onClick2);
        return dialog;
    }

    public static AlertDialog createGoogleWalletNoConnection(Context context,
                                                             OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_google_wallet_no_connection), "");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        return dialog;
    }


    /**
     * Cache behind getWavesErrorMap; it stays null until the first call.
     */
    private static Map<String, String> wavesErrorMap = null;

    /**
     * The message is used exactly as passed, with no title; this method does not look anything up
     * in getWavesErrorMap itself.
     */
    public static AlertDialog createWavesErrorDialog(Context context, String message,
                                                     OnClickListener onClick) {
        AlertDialog dialog = createDialog(context, message, null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        return dialog;
    }

    /**
     * The range view comes from ResaleFilterSeekBarFactory, built with the minimum and maximum
     * prices. Apply on the positive slot runs onFilterButtonClicked, and cancel on the negative
     * slot runs onCancelButtonClicked.
     */
    public static AlertDialog createResaleFilterDialog(Context context, double minimumResalePriceInEventLocalCurrency,
                                                       double maximumResalePriceInEventLocalCurrency, DialogInterface.OnClickListener onFilterButtonClicked,
                                                       DialogInterface.OnClickListener onCancelButtonClicked) {
        String title = context.getString(R.string.tm_filter_resale_title);
        View dialogView = new ResaleFilterSeekBarFactory(context, minimumResalePriceInEventLocalCurrency, maximumResalePriceInEventLocalCurrency).makeInstance();

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);
        builder.setTitle(title)
                .setView(dialogView)
                .setNegativeButton(context.getString(R.string.tm_cancel), onCancelButtonClicked)
                .setPositiveButton(context.getString(R.string.tm_filter_resale_apply_filter), onFilterButtonClicked);

        return builder.create();
    }

    /**
     * These three getters forward to ResaleFilterSeekBarFactory's static getters, so callers read
     * the seek bar state through this class.
     */
    public static int getSeekBarLowRange() {
        return ResaleFilterSeekBarFactory.getSeekBarLowRange();
    }

    public static int getSeekBarHighRange() {
        return ResaleFilterSeekBarFactory.getSeekBarHighRange();
    }

    public static boolean getSeekBarWithPlus() {
        return ResaleFilterSeekBarFactory.getSeekBarWithPlus();
    }

    /**
     * No buttons. The choice is reported through the radio group's checked-change listener, and
     * nothing here dismisses the dialog when a choice is made.
     */
    public static AlertDialog createResaleSortDialog(Context context, RadioGroup.OnCheckedChangeListener onSortDialogChanged) {
        String title = context.getString(R.string.sort_dialog_title);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.tm_resale_sort_radiogroup,  null);
        RadioGroup rg = (RadioGroup)dialogView.findViewById(R.id.resale_sort_radiogroup);
        rg.setOnCheckedChangeListener(onSortDialogChanged);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);
        builder.setTitle(title)
                .setView(dialogView);

        return builder.create();
    }


    /**
     * Not cancelable, so back does not close it. OK runs onClick, after which AlertDialog
     * dismisses the dialog.
     */
    public static AlertDialog createNoTicketsDialog(Context context, OnClickListener onClick) {

        String title = context.getString(R.string.tm_reserve_fail);
        AlertDialog dialog = createDialog(context, context.getString(R.string.tm_seat_no_longer_available_error),
                title);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.tm_dialog_box_ok_text), onClick);
        return dialog;
    }

    /**
     * Not cancelable. OK hands navigation to the activity's own onBackPressed.
     */
    public static AlertDialog createIsmLoadingFailureDialog(final Activity activity) {
        String title = activity.getString(R.string.tm_ism_loading_error_title);

        AlertDialog dialog = createDialog(activity, activity.getString(R.string.tm_ism_loading_error_message),
                title);
        dialog.setCancelable(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.tm_dialog_box_ok_text), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                activity.onBackPressed();
            }
        });
        return dialog;
    }

    /**
     * Builds a custom view with its own title and message views. The title text is always set but
     * shown only when isShowTitle is true, and a null Boolean would fail on unboxing. The dialog
     * is not cancelable, so the user must pick Maybe later (negative) or OK (positive).
     */
    public static AlertDialog locationPromptDialog(Boolean isShowTitle, String message, Context context, OnClickListener onClick, OnClickListener closeClick) {
        String titleText =  context.getString(R.string.tm_dialog_box_location_prompt_title_text);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.location_prompt_dialog, null);
        ((TextView)view.findViewById(R.id.message)).setText(message);
        TextView title = ((TextView)view.findViewById(R.id.title));
        title.setText(titleText);
        if(isShowTitle) {
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }
        builder.setView(view);
        builder.setNegativeButton(context.getString(R.string.tm_dialog_box_may_be_later_text), closeClick);
        builder.setPositiveButton(context.getString(R.string.tm_dialog_box_ok_text), onClick);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // One params object is shared by both buttons. Equal weight splits the row between them,
        // and a 10-pixel left margin separates them.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        param.weight = 1.0f;
        param.setMargins(10, 0, 0, 0);
        dialog.setCancelable(false);
        // Buttons exist only once the dialog is shown, so the styling runs in the show listener.
        // BUTTON1 is the positive OK button, which gets a blue background and white text. BUTTON2
        // is the negative button, which gets bold 16sp text with no transformation method, so its
        // label is not forced to capitals.
        dialog.setOnShowListener(dialog1 -> {
            dialog.getButton(AlertDialog.BUTTON1).setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_blue));
            dialog.getButton(AlertDialog.BUTTON1).setTextColor(Color.WHITE);
            dialog.getButton(AlertDialog.BUTTON1).setLayoutParams(param);
            dialog.getButton(AlertDialog.BUTTON2).setLayoutParams(param);
            dialog.getButton(AlertDialog.BUTTON2).setTypeface(dialog.getButton(AlertDialog.BUTTON2).getTypeface(), Typeface.BOLD);
            dialog.getButton(AlertDialog.BUTTON2).setTransformationMethod(null);
            dialog.getButton(AlertDialog.BUTTON2).setTextSize(16);

        });
        return dialog;
    }

    /**
     * Change account on the positive slot runs clickListener; continue on the negative slot runs
     * continueClickListener.
     */
    public static AlertDialog createWrongAccountDialog(Context context, OnClickListener clickListener, OnClickListener continueClickListener) {

        AlertDialog dialog = createDialog(context, context.getString(R.string.text_to_ticket_wrong_user), context.getString(R.string.text_to_ticket_wrong_user_title));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.text_to_ticket_change_account_button), clickListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.text_to_ticket_continue_account_button), continueClickListener);

        return dialog;
    }


    /**
     * Resets the cached message map so that the next getMessageMap call builds it again.
     */
    public static void destroy() {
        messageMap = null;
    }


    /**
     * Cache behind getMessageMap, mapping error codes and service-info codes to string resource
     * ids.
     */
    private static Map<String, Integer> messageMap = null;
    /**
     * Builds the map on the first call and returns the same instance afterwards. Keys are mostly
     * numeric codes grouped by their leading digits, plus a few named keys. Values are resource
     * ids that callers must pass to getString. Several codes share one message: 20128, 20129 and
     * 20130 all map to payment-not-accepted.
     */
    public static Map<String, Integer> getMessageMap() {
        if (messageMap != null) {
            return messageMap;
        }

        messageMap = new HashMap<String, Integer>();
        // Member and registration codes in the 10000s. "10000" also serves as the base block that
        // the base-block fallback reaches for other five-digit 1xxxx codes.
        messageMap.put("10000", new Integer(R.string.tm_reset_password_unknown_error));
        messageMap.put("10008", new Integer(R.string.tm_bad_country));
        messageMap.put("10013", new Integer(R.string.tm_bad_password));
        messageMap.put("10017", new Integer(R.string.tm_bad_email));
        messageMap.put("10022", new Integer(R.string.tm_bad_postal));
        messageMap.put("10023", new Integer(R.string.tm_bad_issuer));
        messageMap.put("10031", new Integer(R.string.tm_invalid_captcha));

        // Cart and payment codes in the 20000s. There is no "20000" entry, so the base-block
        // fallback finds nothing for this block.
        messageMap.put("20001", new Integer(R.string.tm_niterun));
        messageMap.put("20003", new Integer(R.string.tm_error_order_remediation));
        messageMap.put("20004", new Integer(R.string.tm_cart_expired));
        messageMap.put("20008", new Integer(R.string.tm_select_payment));
        messageMap.put("20009", new Integer(R.string.tm_select_payment));
        messageMap.put("20010", new Integer(R.string.tm_error_order_remediation));
        messageMap.put("20015", new Integer(R.string.tm_error_order_details_not_available));
        messageMap.put("20069", new Integer(R.string.tm_invalid_creditcard));
        messageMap.put("20122", new Integer(R.string.tm_cannot_process_payment));
        messageMap.put("20123", new Integer(R.string.tm_cannot_process_payment));
        messageMap.put("20127", new Integer(R.string.tm_payment_expired));
        messageMap.put("20128", new Integer(R.string.tm_payment_not_accepted));
        messageMap.put("20129", new Integer(R.string.tm_payment_not_accepted));
        messageMap.put("20130", new Integer(R.string.tm_payment_not_accepted));
        messageMap.put("20149", new Integer(R.string.tm_cart_expired));
        messageMap.put("20152", new Integer(R.string.tm_invalid_cin));
        messageMap.put("20153", new Integer(R.string.tm_invalid_cin));
        messageMap.put("20163", new Integer(R.string.tm_cannot_process_payment));
        messageMap.put("20166", new Integer(R.string.tm_payment_not_accepted));
        messageMap.put("20167", new Integer(R.string.tm_payment_not_accepted));
        messageMap.put("20168", new Integer(R.string.tm_payment_not_accepted));
        messageMap.put("20174", new Integer(R.string.tm_payment_not_accepted));
        messageMap.put("20176", new Integer(R.string.tm_exceeds_credit_limit));
        messageMap.put("20180", new Integer(R.string.tm_region_specific));
        messageMap.put("20184", new Integer(R.string.tm_missing_offer_code));
        messageMap.put("20186", new Integer(R.string.tm_bad_offer_code));
        messageMap.put("20187", new Integer(R.string.tm_select_fewer_tickets_promotion));
        messageMap.put("20188", new Integer(R.string.tm_bad_offer_code));
        messageMap.put("20204", new Integer(R.string.tm_no_po_box));
        messageMap.put("20205", new Integer(R.string.tm_change_delivery));
        messageMap.put("20208", new Integer(R.string.tm_incompatible_delivery));
        messageMap.put("20228", new Integer(R.string.tm_seat_no_longer_available_error));
        messageMap.put("20231", new Integer(R.string.tm_limit_violation_error));
        messageMap.put("20241", new Integer(R.string.tm_transfer_accept_cart_error));
        messageMap.put("20253", new Integer(R.string.tm_upsell_parking_sold_out));
        messageMap.put("20259", new Integer(R.string.tm_otl_limit_exceeded_error));
        messageMap.put("20260", new Integer(R.string.tm_invalid_member));
        messageMap.put("20261", new Integer(R.string.tm_amex_presale_limit_exceeded_error));

        // Six-digit session codes. Their base block would be "230000", which has no entry.
        messageMap.put("231001", new Integer(R.string.tm_create_session_invalid_request));
        messageMap.put("231003", new Integer(R.string.tm_create_session_account_not_found));
        messageMap.put("231004", new Integer(R.string.tm_create_session_account_locked));
        messageMap.put("231005", new Integer(R.string.tm_create_session_error));

        // Account codes in the 40000s; "40000" doubles as the base entry for this block.
        messageMap.put("40000", new Integer(R.string.tm_member_failure));
        messageMap.put("40002", new Integer(R.string.tm_invalid_credentials));
        messageMap.put("40013", new Integer(R.string.tm_member_email_already_exist));
        messageMap.put("40023", new Integer(R.string.tm_reset_password_unknown_error));
        messageMap.put("40024", new Integer(R.string.tm_cannot_use_temp_password));
        messageMap.put("40033", new Integer(R.string.tm_empty_cc_val));
        messageMap.put("40032", new Integer(R.string.tm_invalid_cc));
        messageMap.put("40034", new Integer(R.string.tm_card_exists_for_member));
        messageMap.put("40036", new Integer(R.string.tm_sorry_add_credit_card_retry));
        messageMap.put("40171", new Integer(R.string.tm_account_not_found));
        messageMap.put("40172", new Integer(R.string.tm_multiple_reset_password_request));
        messageMap.put("40173", new Integer(R.string.tm_invalid_credit_card));
        messageMap.put("40179", new Integer(R.string.tm_reset_password_unknown_error));

        messageMap.put("41006", new Integer(R.string.tm_invalid_phone));
        messageMap.put("41007", new Integer(R.string.tm_invalid_region));

        // resale errors
        messageMap.put("99999", new Integer(R.string.tm_resale_error_tap_base));
        // Resale codes. Each block of 10000 has a general entry at its base (100000, 110000,
        // 120000, 130000, 140000, 150000), which the base-block fallback uses for the other codes
        // in that block.
        messageMap.put("100000", new Integer(R.string.tm_resale_error_tap_resale_disabled));
        messageMap.put("100001", new Integer(R.string.tm_resale_error_tap_invalid_jetson_channel));
        messageMap.put("100002", new Integer(R.string.tm_resale_error_tap_missing_jetson_channel));
        messageMap.put("100003", new Integer(R.string.tm_resale_error_tap_invalid_posting_order));
        messageMap.put("100099", new Integer(R.string.tm_resale_error_tap_validation));
        messageMap.put("100004", new Integer(R.string.tm_resale_error_invalid_cart_state));

        messageMap.put("110000", new Integer(R.string.tm_resale_error_corch_general));
        messageMap.put("110001", new Integer(R.string.tm_general_payment_failure));
        messageMap.put("110083", new Integer(R.string.tm_resale_error_user_login));
        messageMap.put("110084", new Integer(R.string.tm_resale_error_auth_code));
        messageMap.put("110007", new Integer(R.string.tm_resale_warn_offers_unavailable));
        messageMap.put("110008", new Integer(R.string.tm_resale_warn_offer_qty_unavailable));
        messageMap.put("110010", new Integer(R.string.tm_resale_warn_request_product_missing));
        messageMap.put("110011", new Integer(R.string.tm_resale_warn_request_qty_invalid));
        messageMap.put("110012", new Integer(R.string.tm_resale_warn_request_qty_unavailable));
        messageMap.put("110013", new Integer(R.string.tm_resale_warn_request_delivery_missing));
        messageMap.put("110014", new Integer(R.string.tm_resale_warn_request_event_missing));
        messageMap.put("110015", new Integer(R.string.tm_resale_warn_request_product_invalid));
        messageMap.put("110016", new Integer(R.string.tm_resale_warn_inventory_unavailable));
        messageMap.put("110017", new Integer(R.string.tm_resale_warn_request_invalid_min_qty));
        messageMap.put("110018", new Integer(R.string.tm_resale_warn_request_invalid_page_size));
        messageMap.put("110019", new Integer(R.string.tm_resale_warn_request_invalid_page_num));
        messageMap.put("110051", new Integer(R.string.tm_resale_warn_cart_product_expired));
        messageMap.put("110052", new Integer(R.string.tm_resale_warn_cart_not_found));
        messageMap.put("110053", new Integer(R.string.tm_resale_warn_cart_contents_invalid));
        messageMap.put("110054", new Integer(R.string.tm_resale_warn_request_cart_missing));
        messageMap.put("110055", new Integer(R.string.tm_resale_warn_request_payment_missing));
        messageMap.put("110073", new Integer(R.string.tm_resale_warn_request_payment_amount_invalid));
        messageMap.put("110074", new Integer(R.string.tm_resale_warn_request_voucher_missing));
        messageMap.put("110075", new Integer(R.string.tm_resale_warn_request_voucher_unauthorized));
        messageMap.put("110076", new Integer(R.string.tm_resale_warn_request_user_login));
        messageMap.put("110077", new Integer(R.string.tm_resale_warn_request_wallet_token_invalid));
        messageMap.put("110078", new Integer(R.string.tm_resale_warn_request_cvv_invalid));
        messageMap.put("110080", new Integer(R.string.tm_resale_warn_request_order_required));
        messageMap.put("110081", new Integer(R.string.tm_resale_warn_cart_cc_limit));
        messageMap.put("110088", new Integer(R.string.tm_resale_warn_reserve_product_invalid));
        messageMap.put("110089", new Integer(R.string.tm_resale_warn_reserve_qty_unavailable));
        messageMap.put("110090", new Integer(R.string.tm_resale_warn_delivery_missing));
        messageMap.put("110091", new Integer(R.string.tm_resale_warn_csi_routing_implementation));
        messageMap.put("110092", new Integer(R.string.tm_resale_warn_csi_service_unavailable));
        messageMap.put("110093", new Integer(R.string.tm_resale_warn_reserve_invalid_caller));
        messageMap.put("110094", new Integer(R.string.tm_resale_warn_reserve_qty_unavailable));
        messageMap.put("110095", new Integer(R.string.tm_resale_warn_reserve_inactive));
        messageMap.put("110096", new Integer(R.string.tm_resale_warn_anonymous_cart_payments));
        messageMap.put("110097", new Integer(R.string.tm_resale_warn_delivery_src_region_missing));
        messageMap.put("110098", new Integer(R.string.tm_resale_warn_delivery_details_missing));
        messageMap.put("110099", new Integer(R.string.tm_resale_warn_cart_precommit_fail));
        messageMap.put("110100", new Integer(R.string.tm_resale_warn_invalid_event_product));
        messageMap.put("110101", new Integer(R.string.tm_resale_warn_csi_validation));
        messageMap.put("110102", new Integer(R.string.tm_resale_warn_cart_existing_offer));
        messageMap.put("110103", new Integer(R.string.tm_resale_warn_request_invalid_payment_type_amount));
        messageMap.put("110104", new Integer(R.string.tm_resale_warn_request_invalid_num_zero_payments));
        messageMap.put("110105", new Integer(R.string.tm_resale_warn_request_invalid_balance_payments));
        messageMap.put("110107", new Integer(R.string.tm_invalid_method_of_payment));
        messageMap.put("120000", new Integer(R.string.tm_resale_error_wallet_general));
        messageMap.put("120001", new Integer(R.string.tm_resale_error_wallet_service_failure));
        messageMap.put("120002", new Integer(R.string.tm_resale_warn_wallet_instrument_not_found));
        messageMap.put("120003", new Integer(R.string.tm_resale_warn_wallet_token_invalid));
        messageMap.put("130000", new Integer(R.string.tm_resale_error_jpams_general));
        messageMap.put("130001", new Integer(R.string.tm_resale_error_jpams_service_failure));
        messageMap.put("130002", new Integer(R.string.tm_resale_warn_jpams_wallet_instrument_not_found));
        messageMap.put("130003", new Integer(R.string.tm_resale_warn_jpams_invalid_request));
        messageMap.put("130004", new Integer(R.string.tm_resale_warn_jpams_invalid_keyset));
        messageMap.put("130005", new Integer(R.string.tm_resale_error_incorrect_routing_account_number));
        messageMap.put("130012", new Integer(R.string.tm_ticket_debit_card_invalid));
        messageMap.put("130013", new Integer(R.string.tm_ticket_debit_card_expiration));
        messageMap.put("130014", new Integer(R.string.tm_ticket_debit_card_expiration));
        messageMap.put("130016", new Integer(R.string.tm_ticket_debit_card_expiration));
        messageMap.put("130017", new Integer(R.string.tm_ticket_transfer_invalid_zip_code));
        messageMap.put("140000", new Integer(R.string.tm_resale_error_cop_general));
        messageMap.put("140001", new Integer(R.string.tm_resale_error_cop_service_failure));
        messageMap.put("140002", new Integer(R.string.tm_resale_warn_cop_order_ticket_unavailable));
        messageMap.put("140003", new Integer(R.string.tm_resale_warn_cop_order_account_unavailable));
        messageMap.put("140004", new Integer(R.string.tm_resale_warn_cop_order_wallet_unavailable));
        messageMap.put("140005", new Integer(R.string.tm_resale_warn_cop_order_payments_unavailable));
        messageMap.put("140006", new Integer(R.string.tm_resale_warn_cop_order_field_missing));
        messageMap.put("140007", new Integer(R.string.tm_resale_warn_cop_order_validation_failure));
        messageMap.put("140008", new Integer(R.string.tm_resale_warn_cop_order_client_failure));
        messageMap.put("140009", new Integer(R.string.tm_resale_warn_cop_orders_unavailable));
        messageMap.put("140010", new Integer(R.string.tm_resale_error_cop_fraud_failure));
        messageMap.put("140011", new Integer(R.string.tm_resale_error_cop_fraud_review));
        messageMap.put("140012", new Integer(R.string.tm_resale_warn_order_process_incomplete));
        messageMap.put("140013", new Integer(R.string.tm_resale_warn_order_process_failed));
        messageMap.put("150000", new Integer(R.string.tm_resale_error_posting_general));
        messageMap.put("150001", new Integer(R.string.tm_resale_error_posting_service_failure));
        messageMap.put("150002", new Integer(R.string.tm_resale_warn_posting_payout_invalid));
        messageMap.put("150003", new Integer(R.string.tm_resale_warn_posting_event_invalid));
        messageMap.put("150004", new Integer(R.string.tm_resale_warn_posting_status_invalid));
        messageMap.put("150005", new Integer(R.string.tm_resale_warn_posting_event_inelligible));
        messageMap.put("150007", new Integer(R.string.tm_resale_warn_posting_seat_id_invalid));
        messageMap.put("150015", new Integer(R.string.tm_resale_warn_delivery_src_region_not_available));

        // Voucher
        messageMap.put("20012", new Integer(R.string.tm_voucher_invalid_channel));
        messageMap.put("22011", new Integer(R.string.tm_voucher_invalid_user));
        messageMap.put("22012", new Integer(R.string.tm_voucher_invalid_delivery));
        messageMap.put("22013", new Integer(R.string.tm_voucher_campaign_not_started));
        messageMap.put("22014", new Integer(R.string.tm_voucher_invalid_venue));
        messageMap.put("22015", new Integer(R.string.tm_voucher_already_redeemed));
        messageMap.put("22017", new Integer(R.string.tm_voucher_invalid_venue_country));
        messageMap.put("22018", new Integer(R.string.tm_voucher_uncombinable_vouchers));
        messageMap.put("22019", new Integer(R.string.tm_voucher_max_voucher_count_exceeded));
        messageMap.put("22020", new Integer(R.string.tm_voucher_invalid_for_artist_or_event));
        messageMap.put("22021", new Integer(R.string.tm_voucher_invalid_for_current_purchase));
        messageMap.put("22022", new Integer(R.string.tm_voucher_invalid_ticket_price));
        messageMap.put("22023", new Integer(R.string.tm_voucher_duplicate));
        messageMap.put("22024", new Integer(R.string.tm_voucher_already_redeemed_by_another_transaction));
        messageMap.put("22025", new Integer(R.string.tm_voucher_exceeds_event_amount_threshold));
        messageMap.put("22026", new Integer(R.string.tm_voucher_invalid_ticket_quantity));
        messageMap.put("22027", new Integer(R.string.tm_voucher_system_error));
        messageMap.put("22028", new Integer(R.string.tm_voucher_invalid_venue_org));
        messageMap.put("22029", new Integer(R.string.tm_voucher_reauth_required));
        messageMap.put("22030", new Integer(R.string.tm_voucher_campaign_inactive));

        // 2FA
        messageMap.put("220500", new Integer(R.string.tm_2fa_error_general));
        messageMap.put("220002", new Integer(R.string.tm_2fa_error_general));

        // Named keys are matched by exact string against error codes or service-info codes.
        // "null_error" is the entry getUnknownErrorMessageIfRequired reads.
        messageMap.put("RequestTimeTooSkewed", new Integer(R.string.tm_check_time));

        messageMap.put("error.payments.jpams.tmss.Duplicate", new Integer(R.string.tm_card_exists_for_member));

        // no internet connectivity
        messageMap.put("android_4000", new Integer(R.string.tm_no_connectivity_dialog_text));
        messageMap.put("null_error", new Integer(R.string.tm_server_unavailable));

        return messageMap;
    }

    /**
     * Maps dotted payment error names to English literal messages, not resources, and is built
     * once, then cached in wavesErrorMap. A repeated key replaces the earlier value, so for
     * "invalid.card.type" and "invalid.expiry.date", which are put more than once, the last put is
     * what get returns.
     */
    public static Map<String, String> getWavesErrorMap() {
        if (wavesErrorMap != null) {
            return wavesErrorMap;
        }
        wavesErrorMap = new HashMap<String, String>();

        wavesErrorMap.put("com.dranotix.payments.waves.session.id.missing", "Sorry, there was an error processing your order. Your session id is missing. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.tap.cid.missing", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.validation.missing.fields", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.validation.state.invalid", "Sorry, there was an error processing your order. Your state could not be found in map.");
        wavesErrorMap.put("com.dranotix.payments.waves.validation.country.invalid", "Sorry, there was an error processing your order. Your country is not supported.");
        wavesErrorMap.put("com.dranotix.payments.waves.chase.invalid.location", "Sorry, there was an error processing your order. Your location is invalid. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.chase.invalid.decryption", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.business.id.missing", "Sorry, there was an error processing your order. Business Id is missing. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.funding.source.missing", "Sorry, there was an error processing your order. Funding Source is missing. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.funding.source.details.missing", "Sorry, there was an error processing your order. Funding Source details is missing. Please try again.");

        wavesErrorMap.put("com.dranotix.payments.waves.firstname.missing", "Sorry, there was an error processing your order. First Name is missing. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.lastname.missing", "Sorry, there was an error processing your order. Last Name is missing. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.address1.missing", "Sorry, there was an error processing your order. Please provide us your address and try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.city.missing", "Sorry, there was an error processing your order. Please provide us your city and try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.state.missing", "Sorry, there was an error processing your order. Please provide us your state and try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.country.missing", "Sorry, there was an error processing your order. Please provide us your country and try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.postalcode.missing", "Sorry, there was an error processing your order. Please provide us your postal code and try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.phonenumber.missing", "Sorry, there was an error processing your order. Please provide us your phone # and try again.");

        wavesErrorMap.put("com.dranotix.payments.waves.chase.system.error", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.chase.setup.error", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.chase.unknown.error", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.card.type", "Sorry, there was an error processing your order. Your credit card type may not be supported. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.expiry.date", "Sorry, there was an error processing your order. Your credit card expiration date may be invalid. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.connection.error", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.json.response.error", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.chase.connection.error", "Sorry, there was an error processing your order. Our system experienced a connection error. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.command.not.processed", "Sorry, there was an error processing your order. Please try again.");

        // These keys repeat earlier entries, and HashMap keeps one value per key.
        // "invalid.card.type" is replaced once more further down.
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.card.type", "Sorry, there was an error processing your order. Your credit card type may not be supported. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.expiry.date", "Sorry, there was an error processing your order. Your credit card expiration date may be invalid. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.unknown.error", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.system.error", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.no.cart.for.sid", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.no.cart.state.for.sid", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.cart.in.wrong.state", "Sorry, there was an error processing your order. Please try again.");

        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.payment.not.accepted", "Sorry, there was an error processing your order. The credit card was not accepted. Please select a different card or add a new one.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.no.oustanding.balance", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.auth.number", "Sorry, there was an error processing your order. The Credit Card Security Code is not correct. Please check the code or use a different card.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.auth.number.not.allowed", "Sorry, there was an error processing your order. The Credit Card Security Code is not correct. Please check the code or use a different card.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.account.mop.not.found", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.payment.invalid.payment.id", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.account.number", "Sorry, there was an error processing your order. A valid credit card number is required. Please select a different card or add a new one.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.auth.number", "Sorry, there was an error processing your order. The Credit Card Security Code is not correct. Please check the code or use a different card.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.payment.id", "Sorry, there was an error processing your order. The Credit Card Security Code is not correct. Please check the code or use a different card.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.address1.missing", "Sorry, there was an error processing your order. Please enter a valid address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.postal.code.missing", "Sorry, there was an error processing your order. Please enter a valid zip/postal code.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.payment.already.exists", "Sorry, there was an error processing your order. The credit card was not accepted. Please select a different card or add a new one.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.over.type.amount.limit", "Sorry, there was an error processing your order. Your Total Order exceeds your credit card limit. Please select a different card, add a new one, or reduce your total order size.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.avs.failure", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.combination.not.allowed", "Sorry, there was an error processing your order. The payment combination is not allowed. Please select a different card or add a new one.");

        // These five keys share the customer-service message.
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.bad.config", "We're having trouble with your order. Please call customer service for further assistance.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.bad.request.to.remote.payment.system", "We're having trouble with your order. Please call customer service for further assistance.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.payment.error.bank.problem", "We're having trouble with your order. Please call customer service for further assistance.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.cannot.use.points", "We're having trouble with your order. Please call customer service for further assistance.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.fraud", "We're having trouble with your order. Please call customer service for further assistance.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.account.number", "Sorry, there was an error processing your order. The credit card was not accepted. Please select a different card or select a different payment method.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.amount", "Sorry, there was an error processing your order. The amount is invalid. Please call customer service for further assistance.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.card.track", "Sorry, there was an error processing your order. The credit card was not accepted. Please select a different card or select a different payment method.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.card.type", "Sorry, there was an error processing your order. Your card is not supported by Google Wallet at this time. Please select a different card or use a different Payment Method.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.expiration", "Sorry, there was an error processing your order. Your credit card expiration date is invalid.  Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.issue.number", "Sorry, there was an error processing your order. Your card is not supported by Google Wallet at this time. Please select a different card or use a different Payment Method.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.payment.type", "Sorry, there was an error processing your order. he credit card was not accepted. Please select a different card or add a new one..");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.security.code", "Sorry, there was an error processing your order. Invalid Security Code entered.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.card.type", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.expiration", "Sorry, there was an error processing your order. Your credit card expiration date is missing. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.issue.number", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.vbv.data", "Sorry, there was an error processing your order. Missing VBV fields.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.payment.type", "Sorry, there was an error processing your order. Missing Payment Type.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.security.code", "Sorry, there was an error processing your order.Missing Security Code.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.mop.expired", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.mop.stolen", "Sorry, there was an error processing your order. Please try again.");

        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.network.problem", "Sorry, there was an error processing your order.  We are unable to reach the server right now. Please try again later.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.no.funds", "Sorry, there was an error processing your order. Insufficent Funds.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.unable.to.process", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.requires.external.reference", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.reference.number.invalid", "Sorry, there was an error processing your order. Please try again.");

        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.payment.type.not.offered", "Sorry, there was an error processing your order. Please use a different Credit Card.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.geo.limit.violation", "Sorry, there was an error processing your order. Ticket purchases for this event are limited to a specific location. Please try another event.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.cannot.deliver.to.pobox", "Sorry, there was an error processing your order. UPS can't deliver to a P.O. Box. Please select a different Delivery method, select a different card, or add a new card.");

        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.cert", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.decryption.failure", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.rejected", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.attach.to.account.not.allowed", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.account.not.found", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.account.not.visible", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.cart.already.attached", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.geo.limit.violation", "Sorry, there was an error processing your order. This event is not purchasable from this region.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.cannot.deliver.to.pobox", "Sorry, there was an error processing your order. Unable to deliver to a PO Box, please update your delivery method.");

        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.delivery.mismatch", "Sorry, there was an error processing your order. Please select a different ticket delivery method and try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.ticketfast.requires.emailaddy", "Sorry, there was an error processing your order. Please provide email address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.ci.first.name", "Sorry, there was an error processing your order. Please provide first name.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.ci.first.name", "Sorry, there was an error processing your order. Invalid first name.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.ci.last.name", "Sorry, there was an error processing your order. Please provide last name.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.ci.last.name", "Sorry, there was an error processing your order. Invalid last name.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.missing.ci.middle.name", "Sorry, there was an error processing your order. Please provide middle name.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.invalid.ci.middle.name", "Sorry, there was an error processing your order. invalid middle name.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.title", "Sorry, there was an error processing your order. Please provide title.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.title", "Sorry, there was an error processing your order. Invalid title.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.prefix", "Sorry, there was an error processing your order. Please provide prefix.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.prefix", "Sorry, there was an error processing your order. Invalid prefix.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.suffix", "Sorry, there was an error processing your order. Please provide suffix.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.suffix", "Sorry, there was an error processing your order. Invalid suffix.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.address1", "Sorry, there was an error processing your order. Please provide address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.address1", "Sorry, there was an error processing your order. Invalid address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.address2", "Sorry, there was an error processing your order. Please provide address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.address2", "Sorry, there was an error processing your order. Invalid address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.address3", "Sorry, there was an error processing your order. Please provide address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.address3", "Sorry, there was an error processing your order. Invalid address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.city", "Sorry, there was an error processing your order. Please provide city.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.city", "Sorry, there was an error processing your order. Invalid city.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.state.id", "Sorry, there was an error processing your order. Please provide state.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.state.id", "Sorry, there was an error processing your order. Invalid state.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.mismatch.state.id", "Sorry, there was an error processing your order. Please try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.postal.code", "Sorry, there was an error processing your order. Please provide postal code.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.postal.code", "Sorry, there was an error processing your order. Invalid postal code.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.mismatch.postal.code", "Sorry, there was an error processing your order. Mismatch postal code/ country.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.country.id", "Sorry, there was an error processing your order. Please provide county.");

        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.country.id", "Sorry, there was an error processing your order. Invalid country.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.home.phone", "Sorry, there was an error processing your order. Please provide home phone number.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.home.phone", "Sorry, there was an error processing your order. Invalid home phone number.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.work.phone", "Sorry, there was an error processing your order. Please provide work phone number.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.work.phone", "Sorry, there was an error processing your order. Invalid work phone number.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.mobile.phone", "Sorry, there was an error processing your order. Please provide mobile phone number.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.mobile.phone", "Sorry, there was an error processing your order. Invalid mobile phone number.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.external.ref", "Sorry, there was an error processing your order. Missing Info.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.external.ref", "Sorry, there was an error processing your order. Invalid Info.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.missing.email", "Sorry, there was an error processing your order. Please provide email address.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.email", "Sorry, there was an error processing your order. Invalid email address. Please enter a valid email address and try again.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.tm.dpa.ok", "Sorry, there was an error processing your order. Invalid customer info. Please try again later.");

        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.third.pary.dpa", "Sorry, there was an error processing your order. Invalid customer info.Please try again later.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.extra1", "Sorry, there was an error processing your order. Invalid customer info. Please try again later.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.fraud.code", "Sorry, there was an error processing your order. Invalid customer info. Please try again later.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.ad.response", "Sorry, there was an error processing your order. Invalid customer info. Please try again later.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.ad.response.question", "Sorry, there was an error processing your order. Invalid customer info. Please try again later.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.affiliate.code", "Sorry, there was an error processing your order. Invalid customer affiliate code. Please try again later.");
        wavesErrorMap.put("com.dranotix.payments.waves.ticketing.ci.invalid.comment.code.pci", "Sorry, there was an error processing your order. Invalid customer info. Please try again later.");

        return wavesErrorMap;
    }

    /**
     * Cache behind getTwoFactorAuthenticationErrorMap.
     */
    private static Map<String, Integer> twoFactorAuthenticationErrorMap = null;

    /**
     * Maps two-factor service-info codes to resource ids. Several server-side failures collapse to
     * tm_2fa_error_general. "default" is the fallback that createTwoFactorAuthGeneralErrorDialog
     * reads when a code is unmapped.
     */
    public static Map<String, Integer> getTwoFactorAuthenticationErrorMap() {
        if (twoFactorAuthenticationErrorMap != null) {
            return twoFactorAuthenticationErrorMap;
        }

        twoFactorAuthenticationErrorMap = new HashMap<String, Integer>();

        // The resend and token-in-flight dialogs compare against these first two values to decide
        // whether to append the masked email.
        twoFactorAuthenticationErrorMap.put("auth.request.expired", R.string.tm_2fa_error_auth_request_expired);
        twoFactorAuthenticationErrorMap.put("token.already.in.flight", R.string.tm_2fa_error_token_in_flight);
        twoFactorAuthenticationErrorMap.put("invalid.input", R.string.tm_2fa_error_invalid_request);

        twoFactorAuthenticationErrorMap.put("account.service.unreachable", R.string.tm_2fa_error_general);
        twoFactorAuthenticationErrorMap.put("email.unreachable", R.string.tm_2fa_error_general);
        twoFactorAuthenticationErrorMap.put("database.unreachable", R.string.tm_2fa_error_general);
        twoFactorAuthenticationErrorMap.put("worker.not.responsive", R.string.tm_2fa_error_general);
        twoFactorAuthenticationErrorMap.put("worker.queue.unreachable", R.string.tm_2fa_error_general);
        twoFactorAuthenticationErrorMap.put("invalid.deep.link", R.string.tm_2fa_error_general);

        twoFactorAuthenticationErrorMap.put("too.many.auth.requests.per.user", R.string.tm_2fa_error_account_locked);
        twoFactorAuthenticationErrorMap.put("too.many.failed.attempts", R.string.tm_2fa_error_account_locked);
        twoFactorAuthenticationErrorMap.put("wrong.code", R.string.tm_2fa_wrong_code);

        twoFactorAuthenticationErrorMap.put("default", R.string.tm_2fa_error_general);

        return twoFactorAuthenticationErrorMap;
    }

    /**
     * Cache behind getButtonTextMap.
     */
    private static Map<String, Integer> buttonTextMap = null;

    /**
     * Per-error-code label for the positive button in createErrorDialog; codes not listed keep the
     * OK label.
     */
    public static Map<String, Integer> getButtonTextMap() {
        if (buttonTextMap != null) {
            return buttonTextMap;
        }

        buttonTextMap = new HashMap<String, Integer>();

        buttonTextMap.put("RequestTimeTooSkewed", R.string.tm_i_understand);
        // error button text overrides
        buttonTextMap.put("110007", new Integer(R.string.tm_resale_dialog_button_find_others));
        buttonTextMap.put("110008", new Integer(R.string.tm_resale_dialog_button_find_others));
        buttonTextMap.put("110012", new Integer(R.string.tm_resale_dialog_button_find_others));
        buttonTextMap.put("110016", new Integer(R.string.tm_resale_dialog_button_find_others));
        buttonTextMap.put("110089", new Integer(R.string.tm_resale_dialog_button_find_others));
        buttonTextMap.put("110094", new Integer(R.string.tm_resale_dialog_button_find_others));
        buttonTextMap.put("110099", new Integer(R.string.tm_resale_dialog_button_find_others));

        // 140011 and 140010 get different labels, and only 140011 also has a title override.
        buttonTextMap.put("140011", new Integer(R.string.tm_resale_dialog_button_return_search));
        buttonTextMap.put("140010", new Integer(R.string.tm_dialog_box_close_text));

        return buttonTextMap;
    }

    /**
     * Cache behind getTitleTextMap.
     */
    private static Map<String, Integer> titleTextMap = null;

    /**
     * Per-error-code title override for createErrorDialog. "220003" has a title entry but no
     * message entry, so its text comes from the service-info path or from the fallback.
     */
    public static Map<String, Integer> getTitleTextMap() {
        if (titleTextMap != null) {
            return titleTextMap;
        }

        titleTextMap = new HashMap<String, Integer>();

        titleTextMap.put("110007", new Integer(R.string.tm_resale_dialog_title_uh_oh));
        titleTextMap.put("110008", new Integer(R.string.tm_resale_dialog_title_uh_oh));
        titleTextMap.put("110012", new Integer(R.string.tm_resale_dialog_title_uh_oh));
        titleTextMap.put("110016", new Integer(R.string.tm_resale_dialog_title_uh_oh));
        titleTextMap.put("110089", new Integer(R.string.tm_resale_dialog_title_uh_oh));
        titleTextMap.put("110094", new Integer(R.string.tm_resale_dialog_title_uh_oh));
        titleTextMap.put("110099", new Integer(R.string.tm_resale_dialog_title_uh_oh));

        titleTextMap.put("140011", new Integer(R.string.tm_resale_dialog_title_txn_unsuccessful));

        titleTextMap.put("220500", new Integer(R.string.tm_oops_title));
        titleTextMap.put("220002", new Integer(R.string.tm_oops_title));

        titleTextMap.put("220003", new Integer(R.string.tm_oops_alertbox_title));

        return titleTextMap;

    }

    /**
     * Wraps the whole text in a center alignment span; for an empty input the span covers 0 to 0.
     * The input must be non-null, because a SpannableString is built from it.
     */
    public static CharSequence addCenterSpan(CharSequence stringToSpan) {
        SpannableString spannableString = new SpannableString(stringToSpan);
        spannableString.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)
                , 0
                , spannableString.length()
                , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }
}
