/*
 * Row view for one upsell cart item, showing a title, a description, a price label and a tappable
 * quantity. setData fills every field from an UpsellCartItem. Taps on the quantity are forwarded
 * to an outside listener with this section as the source view, so the listener can read
 * getSelectedQuantity and getMaxQuantity.
 */
package com.dranotix.mobile.android.library.checkout.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenor.app.model.UpsellCartItem;
import com.dranotix.common.CurrencyFormat;
import com.dranotix.mobile.android.library.checkout.R;
import com.dranotix.mobile.android.library.checkout.UpsellFactory;

public class UpsellSection extends LinearLayout {

    private TextView title;
    private TextView desc;
    private TextView amount;
    private TextView amountlabel;
    /**
     * Changes only through setSelectedQuantity; this view never changes it on a tap.
     */
    private int selected = 0;
    private OnClickListener listener= null;
    private UpsellCartItem upsell;
    /**
     * Fallback text used when the item's detail is null or empty.
     */
    private String description = "Car Parking";


    public UpsellSection(Context context) {
        super(context);
        createView(context);
    }

    public UpsellSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    private void createView(Context context){
    	LayoutInflater.from(context).inflate(R.layout.tm_view_upsell_section, this);
        title = (TextView) findViewById(R.id.description1);
        desc = (TextView) findViewById(R.id.description2);
        amountlabel = (TextView) findViewById(R.id.amount_label);
        amount = (TextView) findViewById(R.id.amount);
    }

    /**
     * A null item is ignored, so the view keeps whatever it showed before.
     */
    public void setData(UpsellCartItem upsellCartitem){
        if(upsellCartitem != null) {
            this.upsell = upsellCartitem;
            setTitle(upsell.getSummary());
            if (upsell.getDetail() != null && !upsell.getDetail().equals("")) setDescription(upsell.getDetail());
            else setDescription(description);
            setAmountLabel(getPriceAmountLabel());
            setSelectedQuantity(upsell.getQuantity());

        }
    }

    /**
     * Format is currency code, formatted price, then a suffix; e.g. code "USD", amount 15, detail
     * "Parking per vehicle" give "USD " plus 15 formatted plus " per vehicle", and no price gives
     * an empty label.
     */
    public String getPriceAmountLabel(){
        if(upsell != null && upsell.getPrice() != null ) {
            String price = new CurrencyFormat(upsell.getPrice().getCurrency()).format(upsell.getPrice().getAmount());
            return upsell.getPrice().getCurrency() + " " + price + " " + parseItemNameFromDescription();
        }
        else return "";
    }

    private String parseItemNameFromDescription(){
        // The search is case-insensitive, but the substring is cut from the original text, so it
        // keeps its case and runs from the first "per" to the end.
        if(upsell.getDetail() != null && upsell.getDetail().toLowerCase().contains("per")){
            return upsell.getDetail().substring(upsell.getDetail().toLowerCase().indexOf("per"));
        }
        else{
            // Without a "per" in the detail, the suffix comes from UpsellFactory for the item's
            // type.
            return UpsellFactory.getAmountLabel(upsell.getType());
        }
    }

    public void setTitle(String title){
        this.title.setText(title);
    }

    public void setDescription(String description){
        desc.setText(description);
    }

    public void setAmountLabel(String amountLabel){
        this.amountlabel.setText(amountLabel);
    }

    public void setSelectedQuantity(int qty){
        this.selected = qty;
        amount.setText(Integer.toString(selected));
    }

    @Override
    public void setOnClickListener(OnClickListener l){
        this.listener = l;
        amount.setOnClickListener( new OnClickListener(){

            @Override
            public void onClick(View v) {
                onQuantityClick();
            }

        });
    }

    private void onQuantityClick(){
        // Passes this section rather than the tapped amount view as the click source.
        if(listener !=null) listener.onClick(this);
    }

    public int getSelectedQuantity(){
        return selected;
    }

    /**
     * Requires setData with a non-null item first, because upsell is null until then.
     */
    public int getMaxQuantity() { return upsell.getMaxQuantity();}
}
