/*
 * Builds an add-to or remove-from calendar prompt on an AlertDialog and routes its buttons to a
 * CalendarDialogListener. One flag, isEventInCalendar, picks both the title text and which
 * positive-button callback fires, so the two always agree. The body comes from createMessage,
 * which prefers a formatted start date, then free start-date text, then a fixed fallback. show and
 * dismiss act only when the dialog's visibility would change.
 */
package com.dranotix.mobile.android.library.iccp.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dranotix.mobile.android.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarDialog implements Dialog {

    private final AlertDialog dialog;

    public CalendarDialog(Context context, CalendarDialogData data, CalendarDialogListener listener) {
        // Title and message are computed here, so later changes to data are not reflected in this
        // dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.rebrand_DialogTheme)
                .setMessage(createMessage(context, data))
                .setCustomTitle(createCustomTitle(context, data));

        if (data.isEventInCalendar()) {
            dialogBuilder.setPositiveButton(R.string.tm_menu_label_remove, (dialog, which) -> listener.onCalendarRemove());
        } else {
            dialogBuilder.setPositiveButton(R.string.tm_menu_label_add, (dialog, which) -> listener.onCalendarAdd());
        }

        dialogBuilder.setNegativeButton(R.string.tm_dialog_box_cancel_text, (dialog, which) -> listener.onCalendarCancel());
        dialog = dialogBuilder.create();
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A Date start wins over start-date text, and the fallback string remains only when neither is
     * present.
     */
    private CharSequence createMessage(Context context, CalendarDialogData data) {
        CharSequence msg = context.getString(R.string.tm_unalbe_add_to_calendar);

        if (data.hasEventStartDate()) {
            msg = createMessageFromStartDate(context, data.getEventStartDate());
        } else if (data.hasEventStartDateText()) {
            msg = data.getEventStartDateText();
        }

        return msg;
    }

    private CharSequence createMessageFromStartDate(Context context, Date date) {
        int[] pos = new int[2];
        final int darkGrey = context.getResources().getColor(R.color.tm_rebrand_dark_grey);
        final int borderGrey = context.getResources().getColor(R.color.tm_rebrand_body_secondary_grey);
        String dateCopy;
        String dateTitle;
        String fullMessage;
        SpannableString multimessage;

        // Gives weekday, month, day and year, then a 12-hour time with AM/PM after an @.
        final SimpleDateFormat sdf3 = new SimpleDateFormat("EEE, MMM d, yyyy @ h:mma");

        // The line separator puts the date on its own line under the heading.
        dateTitle = context.getResources().getString(R.string.tm_event_date) + System.getProperty("line.separator");

        dateCopy = sdf3.format(date);
        fullMessage = dateTitle + dateCopy;

        // pos splits the heading from the date: an 11-character heading plus a 25-character date
        // gives {11, 36}, so 0..11 is styled as the heading and 11..36 as the date.
        pos[0] = fullMessage.indexOf(dateCopy);
        pos[1] = fullMessage.length();

        multimessage = new SpannableString(fullMessage);
        // The heading is dark grey, bold and 15dp (true means density-independent units); the date
        // below it is secondary grey at the same size and not bold.
        multimessage.setSpan(new ForegroundColorSpan(darkGrey), 0, pos[0], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        multimessage.setSpan(new AbsoluteSizeSpan(15, true), 0, pos[0], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        multimessage.setSpan(new StyleSpan(Typeface.BOLD), 0, pos[0], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        multimessage.setSpan(new ForegroundColorSpan(borderGrey), pos[0], pos[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        multimessage.setSpan(new AbsoluteSizeSpan(15, true), pos[0], pos[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return multimessage;
    }

    private View createCustomTitle(Context context, CalendarDialogData data) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the builder attaches it as the custom title.
        LinearLayout titleContainer = (LinearLayout) inflater.inflate(R.layout.add_to_cal_title, null);

        TextView title = titleContainer.findViewById(R.id.alertTitle);
        title.setText(data.isEventInCalendar() ?
                R.string.tm_remove_from_calendar :
                R.string.tm_add_to_calendar);

        TextView subtitle = titleContainer.findViewById(R.id.event_title);
        subtitle.setText(data.getEventTitle());

        return titleContainer;
    }
}
