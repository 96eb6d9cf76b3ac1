/*
 * A button-like layout whose label shows a counter and whose enabled state follows it.
 * updateCounter formats the stored counter string resource with the new value and enables the
 * button only when the value is above zero; when disabled, the label is replaced by the initial
 * text resource. The text resource ids default to -1, so setButtonTextStates must be called before
 * updateCounter or resetCounter.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;

public class ButtonCounter extends LinearLayout {

    private View buttonContainer;
    private TextView buttonText;
    private ImageView icon;
    private int counter = 0;
    private int initialTextCounterResId = -1;
    private int textCounterResId = -1;
    private int iconEnabledResId = -1;
    private int iconDisabledResId = -1;

    public ButtonCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.icon_text_counter_button, this);
        getButtonText();
    }

    public ButtonCounter(Context context) {
        this(context, null);
    }

    private View getButtonContainer() {
        if (buttonContainer == null)
            buttonContainer = findViewById(R.id.button_container);

        return buttonContainer;
    }

    public void setImageStates(int iconEnabledResId, int iconDisabledResId) {
        this.iconEnabledResId = iconEnabledResId;
        this.iconDisabledResId = iconDisabledResId;

    }

    public void setButtonTextStates(int initialTextCounterResId, int textCounterResId) {
        this.initialTextCounterResId = initialTextCounterResId;
        this.textCounterResId = textCounterResId;
    }

    /**
     * For example, 3 shows the counter text formatted with 3 and enables the button; 0 or a
     * negative value disables it, and the formatted text is at once overwritten by the initial
     * text.
     */
    public void updateCounter(int newCounter) {
        this.counter = newCounter;
        getButtonText().setText(getContext().getString(textCounterResId, counter));
        updateButtonState(counter > 0);
    }

    public void resetCounter() {
        updateCounter(0);
    }

    public TextView getButtonText() {
        if (buttonText == null)
            buttonText = (TextView) findViewById(R.id.icon_text_button_label);

        return buttonText;
    }

    public int getCounter() {
        return counter;
    }

    /**
     * Only stores the value; unlike updateCounter it leaves the label and the enabled state
     * unchanged.
     */
    public void setCounter(int counter) {
        this.counter = counter;
    }

    /**
     * Both the view and its inner container are toggled so their enabled states always agree.
     */
    public void updateButtonState(boolean isActive) {
        setClickable(isActive);
        setEnabled(isActive);
        getButtonContainer().setEnabled(isActive);

        if (isActive) {
            getButtonText().setTextAppearance(getContext(), R.style.transfer_button_counter_text_enabled);
        } else {
            getButtonText().setTextAppearance(getContext(), R.style.transfer_button_counter_text_disabled);
            getButtonText().setText(initialTextCounterResId);

        }
    }

}
