/*
 * Shows a dialog with a calendar and a Done button below it. The calendar is limited to the range
 * from now to two years from now. Pressing Done hands the calendar's current date in milliseconds
 * to the registered listener, if any, and then dismisses the dialog. The layout is built in code
 * each time onCreateView runs, and the listener is read only when Done is clicked, so setListener
 * can be called any time before that.
 */
package com.dranotix.mobile.library.redesign.navigation;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;

public class CalendarDialogFragment extends DialogFragment {

    /**
     * Optional; when it is null, Done only dismisses the dialog.
     */
    private CalendarFragmentDialogListener listener;

    public interface CalendarFragmentDialogListener {
        void onDateSelected(long date);
    }

    public void setListener(CalendarFragmentDialogListener listener) {
        this.listener = listener;
    }

    private CalendarView calenderView;
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Time time = new Time();
        time.setToNow();
        // The same Time object is reused: only its year is raised after now is read, so maxTime
        // falls on the same month, day and clock time two years later.
        long now = time.toMillis(true);
        time.year = time.year + 2;
        long maxTime = time.toMillis(true);

        LinearLayout mainLayout = new LinearLayout(getActivity());
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // Now is both the initial selection and the minimum, so no earlier day can be picked.
        calenderView = createCalendarView(getActivity(), now, now, maxTime);
        button = createButton(getActivity());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getDate gives the selected day in milliseconds.
                    listener.onDateSelected(calenderView.getDate());
                }
                // The dialog is dismissed whether or not a listener is set.
                getDialog().dismiss();
            }
        });
        mainLayout.addView(calenderView);
        mainLayout.addView(button);
        getDialog().setTitle("Calendar");
        return mainLayout;
    }

    private CalendarView createCalendarView(Context context, long date, long min, long max) {
        CalendarView calendarView = new CalendarView(getActivity());
        // The weight of 1 lets the calendar fill the space that the wrap-content button leaves in
        // the vertical layout.
        calendarView
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
        calendarView.setMinimumHeight(1000);
        calendarView.setMinimumWidth(1000);
        calendarView.setHorizontalScrollBarEnabled(true);
        calendarView.setShowWeekNumber(false);
        calendarView.setVerticalScrollBarEnabled(true);
        // The initial date equals min, so it already lies inside the range being set.
        calendarView.setMinDate(min);
        calendarView.setDate(date);
        calendarView.setMaxDate(max);
        return calendarView;
    }

    private Button createButton(Context context) {
        Button button = new Button(context);
        button.setPadding(10, 10, 10, 10);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("Done");
        return button;
    }

}
