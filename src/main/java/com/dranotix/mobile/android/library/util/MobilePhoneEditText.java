/*
 * Phone-number field that keeps the selected country's dial code as a fixed prefix, formats typing
 * through PhoneNumberFormattingTextWatcher, and validates the number on back or on an editor
 * action. The hosting context receives validation results as the ValidatedPhoneNumberCallback. The
 * selected country drives the prefix, the validation region and a flag loaded with Picasso into
 * the left drawable, and a touch on that drawable goes to the DrawableClickListener.
 */
package com.dranotix.mobile.android.library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.dranotix.mobile.android.library.R;

public class MobilePhoneEditText extends AppCompatEditText
{
    /**
     * Coordinates of the last ACTION_DOWN, in view pixels.
     */
    int actionX, actionY;
    private DrawableClickListener clickListener;

    public interface DrawableClickListener
    {
        void onClick();
    }

    /**
     * Starts at the default country, so the prefix is already set when the constructor runs setup.
     */
    private FlagUtils.Country selectedCountry = FlagUtils.getDefaultSelectedCountry();
    private Drawable drawableLeft;
    private ValidatedPhoneNumberCallback validatedPhoneNumberCallback;
    private PhoneNumberValidator phoneNumberValidator = new PhoneNumberValidator(new PhoneNumberFormatUtil());
    private Context context;
    /**
     * Kept in a field because Picasso holds targets only weakly, so an unreferenced target could
     * be collected before the flag loads.
     */
    private Target flagTarget;


    public MobilePhoneEditText(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        // The inflating context must implement ValidatedPhoneNumberCallback; otherwise this cast
        // throws and the view cannot be created.
        validatedPhoneNumberCallback = (ValidatedPhoneNumberCallback) context;
        setupPhoneNumberFieldFunctionality();
        this.context = context;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Back pressed while the keyboard is up restores the prefix and validates, unless only the
        // dial code is present. Returning false lets the IME still close.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            lockDownCountryCodeText();
            String phoneNumber = getText().toString();

            if (!phoneNumber.equals(selectedCountry.getDialCode()))
            {
                phoneNumberValidator.validate(selectedCountry.getRegionCode(), phoneNumber, validatedPhoneNumberCallback);
            }
        }
        return false;
    }

    /**
     * A null left drawable keeps the previous drawableLeft, so touches are still tested against
     * it.
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom)
    {
        if (left != null)
        {
            drawableLeft = left;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            actionX = (int) event.getX();
            actionY = (int) event.getY();

            if (drawableLeft != null)
            {
                Rect bounds = drawableLeft.getBounds();

                float density = getResources().getDisplayMetrics().density;
                // 13dp converted to pixels and rounded. Example: at density 2, this gives 26.
                int extraYValue = (int) (13 * density + 0.5);

                int x = actionX, y = actionY;
                // A miss is retried with both coordinates moved back by that offset; a coordinate
                // that would reach 0 or below keeps its raw value, and y is then capped at x.
                // Example: (40, 30) at density 2 becomes (14, 4).
                if (!bounds.contains(actionX, actionY))
                {

                    x = actionX - extraYValue;
                    y = actionY - extraYValue;

                    if (x <= 0)
                    {
                        x = actionX;
                    }
                    if (y <= 0)
                    {
                        y = actionY;
                    }

                    if (x < y)
                    {
                        y = x;
                    }

                }

                if (bounds.contains(x, y) && clickListener != null)
                {
                    clickListener.onClick();
                    // The event is turned into a cancel and false is returned, so the EditText
                    // does not handle this press.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    return false;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Replaces any typed number with the new dial code and moves the cursor to the end. The flag
     * is loaded only for an Activity context. The loaded bitmap replaces the country_flag layer,
     * and setting it as the left drawable also updates drawableLeft for hit testing.
     */
    public void setSelectedCountry(FlagUtils.Country country)
    {
        this.selectedCountry = country;
        if (this.selectedCountry != null)
        {
            setText(this.selectedCountry.getDialCode());
            setSelection(getText().length());

            if(context instanceof Activity)
            {
                Picasso.with(context).load(country.getFlagURL()).into(flagTarget = new Target()
                {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                    {
                        LayerDrawable layerDrawable = (LayerDrawable) getResources().getDrawable(R.drawable.verified_fan_flag_view);
                        Drawable flagDrawable = new BitmapDrawable(getResources(), bitmap);
                        layerDrawable.setDrawableByLayerId(R.id.country_flag, flagDrawable);

                        setCompoundDrawablesWithIntrinsicBounds(layerDrawable, null, null, null);
                    }

                    @Override
                    public void onBitmapFailed(final Drawable errorDrawable)
                    {
                    }

                    @Override
                    public void onPrepareLoad(final Drawable placeHolderDrawable)
                    {
                    }
                });
            }
        }
    }

    /**
     * Restores the prefix when deletion has made the text shorter than the dial code. Example:
     * with dial code "+44", the text "+4" becomes "+44". The setText call re-enters the text
     * watcher, but the restored length stops any further reset.
     */
    private void lockDownCountryCodeText()
    {
        if (length() < selectedCountry.getDialCode().length() && !getText().toString().equals(selectedCountry.getDialCode()))
        {
            setText(selectedCountry.getDialCode());
            setSelection(getText().length());
        }
    }

    private void setupPhoneNumberFieldFunctionality()
    {
        setText(selectedCountry.getDialCode());

        addTextChangedListener(new PhoneNumberFormattingTextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                lockDownCountryCodeText();

                super.onTextChanged(s, start, before, count);
            }
        });

        setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Any editor action validates the current text. Returning false keeps the default
                // action handling.
                phoneNumberValidator.validate(selectedCountry.getRegionCode(), v.getText().toString(), validatedPhoneNumberCallback);

                return false;
            }
        });
    }


/**
 * Registers the receiver for touches on the left flag drawable; without it, such touches fall
 * through to normal editing.
 */
public void setDrawableClickListener(DrawableClickListener listener)
{
    this.clickListener = listener;
}
}
