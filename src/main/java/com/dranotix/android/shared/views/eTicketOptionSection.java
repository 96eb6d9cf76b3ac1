/*
 * A horizontal row built in code, with an icon on the left and a text description on the right.
 * Sizes are given in dp and converted to pixels with the screen density.
 */
package com.dranotix.android.shared.views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class eTicketOptionSection extends LinearLayout {

    private TextView eTicketDescription;
    private ImageView eTicketImage;
    /**
     * Field initializers run after super(context), so getResources is already usable here.
     */
    private float scale = this.getResources().getDisplayMetrics().density;
    private Context context;

    public eTicketOptionSection(Context context) {
        super(context);
        this.context = context;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        setOrientation(LinearLayout.HORIZONTAL);
        // Each getter creates its child on first call, so the order of these addView calls puts
        // the image before the text.
        addView(getETicketImage());
        addView(getETicketDescription());
        // Adding 0.5 before the int cast rounds to the nearest pixel. At density 2, 15 dp gives
        // 30.5, which is cast to 30 px.
        int paddingTop= (int)(15 * scale + 0.5f);
        setPadding(0, paddingTop, 0, 0);
    }

    public void setIcon(int resId) {
        getETicketImage().setImageResource(resId);
    }

    public void setTextAppearance(Context context, int resId) {
        getETicketDescription().setTextAppearance(context, resId);
    }

    public void setText(CharSequence text) {
        getETicketDescription().setText(text);
    }

    private ImageView getETicketImage() {
        if (null == eTicketImage) {
            eTicketImage = new ImageView(context);
            // The same rounding applies here: at density 2, 48 dp gives 96.5, which becomes 96 px.
            int iconWidth= (int)(48 * scale + 0.5f);
            eTicketImage.setLayoutParams(
                    new Gallery.LayoutParams(iconWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            eTicketImage.setScaleType(ImageView.ScaleType.CENTER);
        }
        return eTicketImage;
    }

    private TextView getETicketDescription() {
        if (null == eTicketDescription) {
            eTicketDescription = new TextView(context);
            eTicketDescription.setGravity(Gravity.TOP|Gravity.LEFT);
            // A small negative top padding shifts the text up. At density 2, 2 dp gives -(4.5),
            // which truncates toward zero to -4 px.
            int top=(int) ((2 * scale + 0.5f) * -1.0f);
            int left=(int) (10 * scale + 0.5f);
            eTicketDescription.setPadding(left, top,0, 0);
        }
        return eTicketDescription;
    }
}
