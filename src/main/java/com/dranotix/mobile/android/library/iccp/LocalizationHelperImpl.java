/*
 * Builds user-facing text for a web view from string resources: page titles, an SSL certificate
 * error message and a page load error message. createSslErrorMessage picks one resource per
 * SslError code and then adds a confirmation prompt. createWebErrorMessage assembles fixed English
 * text with bold runs for the URL and for the error details.
 */
package com.dranotix.mobile.android.library.iccp;

import android.content.Context;
import android.net.http.SslError;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import com.dranotix.mobile.android.library.R;

public class LocalizationHelperImpl implements LocalizationHelper {

    /**
     * Every string resource lookup in this class goes through this context.
     */
    private final Context context;

    public LocalizationHelperImpl(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence createSslErrorMessage(int certificateError) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Each known SslError code maps to its own message. Any other code falls back to the
        // untrusted-certificate text, so some explanation always comes before the prompt.
        switch (certificateError) {
            case SslError.SSL_NOTYETVALID:
                builder.append(context.getString(R.string.ssl_error_dialog_cert_not_valid_yet));
                break;
            case SslError.SSL_EXPIRED:
                builder.append(context.getString(R.string.ssl_error_dialog_cert_expired));
                break;
            case SslError.SSL_IDMISMATCH:
                builder.append(context.getString(R.string.ssl_error_dialog_cert_id_mismatch));
                break;
            case SslError.SSL_UNTRUSTED:
                builder.append(context.getString(R.string.ssl_error_dialog_cert_untrusted));
                break;
            case SslError.SSL_DATE_INVALID:
                builder.append(context.getString(R.string.ssl_error_dialog_cert_date_invalid));
                break;
            case SslError.SSL_INVALID:
                builder.append(context.getString(R.string.ssl_error_dialog_cert_invalid));
                break;
            default:
                builder.append(context.getString(R.string.ssl_error_dialog_cert_untrusted));
                break;
        }
        // A single space separates the error text from the confirmation text appended after it.
        builder.append(" ").append(context.getString(R.string.ssl_error_dialog_confirm));
        return builder;
    }

    @Override
    public CharSequence getDefaultTitle() {
        return context.getString(R.string.tm_general_web_view_default_title);
    }

    @Override
    public CharSequence getTicketTransferTitle() {
        return context.getString(R.string.tm_general_web_view_transfer_title);
    }

    @Override
    public CharSequence getOrderReceiptTitle() {
        return context.getString(R.string.tm_general_web_view_receipt_title);
    }

    @Override
    public CharSequence createWebErrorMessage(String url, int errorCode, String description) {
        SpannableStringBuilder message = new SpannableStringBuilder("The webpage at ");
        // prevLength marks where the URL begins, so the bold span covers exactly the appended URL.
        int prevLength = message.length();
        message.append(url);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later out of the bold run. An empty url
        // gives a zero-length span.
        message.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), prevLength, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        message.append(" could not be loaded because ");
        prevLength = message.length();
        // For url "x", code 404 and description "Not Found" the message reads "The webpage at x
        // could not be loaded because (404) Not Found", with "x" and "(404) Not Found" in bold.
        message.append("(").append(Integer.toString(errorCode)).append(") ").append(description);
        message.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), prevLength, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return message;
    }
}
