package com.dranotix.android.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown in place of the order list when no member is signed in: a message and a sign-in button,
 * centred and built in code. The host sets both texts and the button's click listener.
 */
public class SignInToViewOrderView extends LinearLayout {

    private final TextView notSignInTextView;
    private final Button notSignInButton;

    public SignInToViewOrderView(Context context) {
        this(context, null);
    }

    public SignInToViewOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density + 0.5f);
        setPadding(padding, padding, padding, padding);

        notSignInTextView = new TextView(context);
        notSignInTextView.setGravity(Gravity.CENTER);
        notSignInTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(notSignInTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        notSignInButton = new Button(context);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        buttonParams.topMargin = padding;
        addView(notSignInButton, buttonParams);
    }

    public TextView getNotSignInTextView() {
        return notSignInTextView;
    }

    public Button getNotSignInButton() {
        return notSignInButton;
    }
}
