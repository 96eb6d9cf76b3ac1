package com.dranotix.presencesdk.event_tickets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * One section (days, hours, minutes or seconds) of {@link CountdownTimerView}: the value shown
 * with at least two digits, e.g. 7 as "07".
 */
public class CountdownTimerSectionView extends AppCompatTextView {

    public CountdownTimerSectionView(Context context) {
        super(context);
    }

    public CountdownTimerSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(long value) {
        setText(String.format(Locale.getDefault(), "%02d", value));
    }
}
