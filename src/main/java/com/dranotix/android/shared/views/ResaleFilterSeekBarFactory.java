/*
 * Builds a price-range filter view. makeInstance inflates the layout, registers this factory as
 * the RangeSeekBar's listener, sets the bar's bounds from the two master prices and writes the
 * dollar labels. Each later range change calls updateSeekBar, which clamps the thumbs, rewrites
 * the labels and highlights the underline under whichever label changed. The bar found most
 * recently is also kept in a static weak reference, so the static getters can read the chosen
 * range without holding a factory.
 */
package com.dranotix.android.shared.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dranotix.android.shared.R;

import java.lang.ref.WeakReference;

public class ResaleFilterSeekBarFactory implements RangeSeekBar.OnRangeSeekBarChangeListener {
    /**
     * Serves both as the smallest extra span above highMasterPrice and as the divisor for the
     * proportional span in updateSeekBarRange.
     */
    private static final int DEFAULT_MAX_BUFFER = 20;

    private Context context;
    private TextView lowRangeText = null;
    private TextView highRangeText = null;
    private View mainLayout = null;

    private RangeSeekBar seekBar = null;

    /**
     * Static, so the static getters below read the bar most recently found by getSeekBar,
     * whichever instance found it. Weak, so it does not keep a destroyed screen's views alive.
     */
    private static WeakReference<RangeSeekBar> lastSeekBar = new WeakReference<>(null);

    private double lowMasterPrice;
    private double highMasterPrice;

    private View low_underline = null;
    private View high_underline = null;

    public ResaleFilterSeekBarFactory(Context context, double lowMasterPrice, double highMasterPrice) {
        this.context = context;
        this.lowMasterPrice = lowMasterPrice;
        this.highMasterPrice = highMasterPrice;
    }

    public View makeInstance() {
        mainLayout = LayoutInflater.from(context).inflate(R.layout.tm_resale_filter_seekbar, null);
        // getSeekBar must run first, because the range and label updates below use seekBar.
        getSeekBar();
        updateSeekBarRange();
        updateSeekBar();
        // Both underlines are reset to grey after updateSeekBar, because its first label writes
        // highlight one of them.
        getHighUnderline().setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_deactive_grey));
        getLowUnderline().setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_deactive_grey));
        return mainLayout;
    }

    private void updateSeekBar() {
        StringBuilder lowRangeTextSb = new StringBuilder();
        StringBuilder highRangeTextSb = new StringBuilder();

        // A low thumb below the lowest price still shows that price. A low thumb above the highest
        // price is pulled back to it.
        if (seekBar.getLowRange() < (int) lowMasterPrice) {
            lowRangeTextSb.append("$");
            lowRangeTextSb.append((int) lowMasterPrice);
        } else {
            if (seekBar.getLowRange() > (int) highMasterPrice) {
                seekBar.setLowRange((int) highMasterPrice);
            }
            lowRangeTextSb.append("$");
            lowRangeTextSb.append(seekBar.getLowRange());
        }

        // Above highMasterPrice the high thumb is in the buffer zone. The label shows the highest
        // price with a plus, for example "$510+", and the bar's plus flag is set.
        if (seekBar.getHighRange() > (int) highMasterPrice) {
            seekBar.setIsHighPriceWithPlus(true);
            highRangeTextSb.append("$");
            highRangeTextSb.append((int) highMasterPrice);
            highRangeTextSb.append("+");
        } else {
            if (seekBar.getHighRange() < (int) lowMasterPrice) {
                seekBar.setHighRange((int) lowMasterPrice);
            }
            highRangeTextSb.append("$");
            highRangeTextSb.append(seekBar.getHighRange());
        }

        // Labels and underline colours change only when the text differs, so a drag that leaves a
        // label unchanged keeps the current highlight. If both labels change, the high side runs
        // last and stays highlighted.
        if (!getLowRangeText().getText().equals(lowRangeTextSb.toString())) {
            onUpdateLowRange();
            getLowRangeText().setText(lowRangeTextSb.toString());
        }

        if (!getHighRangeText().getText().equals(highRangeTextSb.toString())) {
            onUpdateHighRange();
            getHighRangeText().setText(highRangeTextSb.toString());
        }
    }

    private void onUpdateLowRange() {
        getLowUnderline().setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_blue));
        getHighUnderline().setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_deactive_grey));
    }

    private void onUpdateHighRange() {
        getHighUnderline().setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_blue));
        getLowUnderline().setBackgroundColor(context.getResources().getColor(R.color.tm_rebrand_deactive_grey));
    }

    private void updateSeekBarRange() {
        // Example: prices 10 and 510 give min 10 and buffer max(20, 500 / 20 = 25) = 25, so max is
        // 535. Prices 0 and 100 give buffer max(20, 5) = 20 and max 120. A negative low price
        // gives min 0.
        seekBar.setMin(Math.max(0, (int) lowMasterPrice));
        int buffer = Math.max(DEFAULT_MAX_BUFFER, (int) ((highMasterPrice - lowMasterPrice) / DEFAULT_MAX_BUFFER));
        seekBar.setMax((int) highMasterPrice + buffer);
        // Both thumbs start at the ends, so the high end begins inside the plus zone.
        seekBar.setHighRange(seekBar.getMax());
        seekBar.setLowRange(seekBar.getMin());
    }

    private TextView getLowRangeText() {
        if (lowRangeText == null) {
            lowRangeText = (TextView) mainLayout.findViewById(R.id.seekbar_lowrange_text);
        }
        return lowRangeText;
    }

    private TextView getHighRangeText() {
        if (highRangeText == null) {
            highRangeText = (TextView) mainLayout.findViewById(R.id.seekbar_highrange_text);
        }
        return highRangeText;
    }

    /**
     * Looks the bar up again on every call, replaces the static reference and registers this
     * factory as the bar's only listener. The last factory to call it therefore receives the
     * callbacks. Requires makeInstance to have inflated mainLayout first.
     */
    public RangeSeekBar getSeekBar() {
        seekBar = (RangeSeekBar) mainLayout.findViewById(R.id.listings_filter_seekbar);
        lastSeekBar = new WeakReference<>(seekBar);
        seekBar.setOnRangeSeekBarChangeListener(this);
        return seekBar;
    }

    private View getLowUnderline() {
        if (low_underline == null) {
            low_underline = mainLayout.findViewById(R.id.higlight_low);
        }
        return low_underline;
    }

    private View getHighUnderline() {
        if (high_underline == null) {
            high_underline = mainLayout.findViewById(R.id.higlight_high);
        }
        return high_underline;
    }

    @Override
    public void onRangeChanged(AbsRangeSeekBar seekBar, int lowRange, int highRange, boolean fromUser) {
        updateSeekBar();
    }

    /**
     * Reads the bar last found by any factory, which must have been found and must still be
     * reachable.
     */
    public static int getSeekBarLowRange() {
        return lastSeekBar.get().getLowRange();
    }

    public static int getSeekBarHighRange() {
        return lastSeekBar.get().getHighRange();
    }

    /**
     * True only while the high thumb sits at the very top of the bar and the bar's plus flag is
     * set.
     */
    public static boolean getSeekBarWithPlus() {
        RangeSeekBar seekBar = lastSeekBar.get();
        return seekBar.getHighRange() == seekBar.getMax() && seekBar.getIsHighPriceWithPlus();
    }

    /**
     * Called when the user starts dragging a Thumb
     */
    @Override
    public void onStartTrackingTouch(AbsRangeSeekBar seekBar) {

    }

    /**
     * Called when the user stops dragging a Thumb
     */
    @Override
    public void onStopTrackingTouch(AbsRangeSeekBar seekBar) {

    }
}
