/*
 * Draws one menu tab whose icon, text color and background switch between selected and unselected
 * looks. setImage and setText store the resource pairs, and each selection change goes through
 * updateDisplay, which reapplies the icon, color, background and fixed padding. The id passed to
 * the constructor is returned unchanged by getTabEnumId.
 */
package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.resource.TabMenuResource;

public class TabIcon extends LinearLayout {

    private LinearLayout tabButtonLayout;
    private ImageView image;
    private TextView textview;
    /**
     * -1 means unset. Images are applied only when both values of the pair are greater than
     * zero; colors are applied once setText has supplied them.
     */
    private int imageDisable = -1;
    private int imageEnable = -1;
    private int textDisable = -1;
    private int textEnable = -1;
    private boolean textColorsSet = false;
    private boolean selected = false;
    private String tabId = "";

    public TabIcon(Context context, String id) {
        super(context);
        this.tabId = id;
        LayoutInflater.from(context).inflate(R.layout.menu_tab, this);
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setSelectedTab(boolean selectedTab) {
        this.selected = selectedTab;
        updateDisplay();
    }

    /**
     * The enabled image comes first here, unlike setText's color order. It also clears the
     * selection, so the disabled image shows at once.
     */
    public void setImage(int imageEnable, int imageDisable) {
        this.imageDisable = imageDisable;
        this.imageEnable = imageEnable;
        setSelectedTab(false);
    }

    /**
     * The colors are only stored here and take effect on the next updateDisplay, for example
     * through setSelectedTab.
     */
    public void setText(String text, int textColorDisable, int textColorEnable) {
        this.textDisable = textColorDisable;
        this.textEnable = textColorEnable;
        this.textColorsSet = true;
        getTextView().setText(text);
    }

    public void updateDisplay() {
        if (imageEnable > 0 && imageDisable > 0) {
            getImage().setImageResource(selected ? imageEnable : imageDisable);
        }
        if (textColorsSet) {
            getTextView().setTextColor(selected ? textEnable : textDisable);
        }
        // A resource of 0 removes the background when the tab is not selected.
        getTabButtonLayout().setBackgroundResource(
                selected ? TabMenuResource.MENU_TAB_BACKGROUND_ENABLED : 0);
        // The padding, 3 pixels on top and 4 at the bottom, is reapplied on every update.
        super.setPadding(0, 3, 0, 4);

    }

    public LinearLayout getTabButtonLayout() {
        if (tabButtonLayout == null) {
            tabButtonLayout = (LinearLayout) findViewById(R.id.tablayout_button);
        }
        return tabButtonLayout;
    }

    public ImageView getImage() {
        if (image == null) {
            image = (ImageView) findViewById(R.id.menutab_imageview);
        }
        return image;
    }

    public TextView getTextView() {
        if (textview == null) {
            textview = (TextView) findViewById(R.id.menutab_textview);
        }
        return textview;
    }

    public String getTabEnumId(){
        return tabId;
    }

}
