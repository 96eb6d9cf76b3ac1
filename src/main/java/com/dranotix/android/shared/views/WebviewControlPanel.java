/*
 * A compound control bar with forward, back, zoom-in and zoom-out buttons, whose clicks go to a
 * single WebviewControlListener. Each button getter looks up its view once and registers the panel
 * as that button's click listener. Both constructors call all four getters, so every button is
 * wired before any click can happen. The zoom controls start hidden, and callers enable, disable,
 * show or hide the parts to match the page state.
 */
package com.dranotix.android.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dranotix.android.shared.R;

public class WebviewControlPanel extends LinearLayout implements View.OnClickListener {

    private ImageButton btnForward;
    private ImageButton btnBackward;
    private Button btnZoomIn;
    private Button btnZoomOut;
    private WebviewControlListener listener;
    private LinearLayout zoomLayout;

    public WebviewControlPanel(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.tm_view_webview_control_panel, this);
        // Calling the getters here is what attaches the click listener. A button whose getter was
        // never called would not report clicks.
        getForward();
        getBackward();
        getZoomInButton();
        getZoomOutButton();

        // INVISIBLE keeps the zoom area's space in the layout, unlike hidePanel, which uses GONE.
        hideZoomControls();
    }

    public WebviewControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.tm_view_webview_control_panel, this);
        getForward();
        getBackward();
        getZoomInButton();
        getZoomOutButton();

        hideZoomControls();
    }

    /**
     * Takes a WebviewControlListener, so it overloads View.setOnClickListener rather than
     * overriding it. Only one listener is kept.
     */
    public void setOnClickListener(WebviewControlListener listener) {
        this.listener = listener;
    }

    public void setEnableZoomIn(boolean enableZoomIn){
        getZoomInButton().setEnabled(enableZoomIn);
    }

    public void setEnableZoomOut(boolean enableZoomOut){
        getZoomOutButton().setEnabled(enableZoomOut);
    }

    public void setEnableForward(final boolean isEnabled) {
        getForward().setEnabled(isEnabled);
        if (isEnabled) {
            getForward().setImageResource(R.drawable.tm_arrow_forward);
        } else {
            // A disabled arrow is drawn transparent, so the button keeps its place in the row but
            // shows nothing.
            getForward().setImageResource(android.R.color.transparent);
        }
    }

    public void setEnableBackward(final boolean isEnabled) {
        getBackward().setEnabled(isEnabled);
        if (isEnabled) {
            getBackward().setImageResource(R.drawable.tm_arrow_backward);
        } else {
            getBackward().setImageResource(android.R.color.transparent);
        }
    }

    /**
     * Reflects the last setEnableForward call, or the layout's initial state if it was never
     * called.
     */
    public boolean isEnableForward() {
        return getForward().isEnabled();
    }

    public boolean isEnableBackward() {
        return getBackward().isEnabled();
    }

    private Button getZoomInButton() {
        if (btnZoomIn == null) {
            btnZoomIn = (Button) findViewById(R.id.tm_button_zoom_in);
            btnZoomIn.setOnClickListener(this);
        }
        return btnZoomIn;
    }

    private Button getZoomOutButton(){
        if(btnZoomOut == null){
            btnZoomOut = (Button) findViewById(R.id.tm_button_zoom_out);
            btnZoomOut.setOnClickListener(this);
        }
        return btnZoomOut;
    }

    private ImageButton getForward() {
        if (btnForward == null) {
            btnForward = (ImageButton) findViewById(R.id.tm_button_forward);
            btnForward.setOnClickListener(this);
        }
        return btnForward;
    }

    private ImageButton getBackward() {
        if (btnBackward == null) {
            btnBackward = (ImageButton) findViewById(R.id.tm_button_back);
            btnBackward.setOnClickListener(this);
        }
        return btnBackward;
    }

    public void hidePanel() {
        setVisibility(View.GONE);
    }

    public void hideZoomControls(){
        getZoomLayout().setVisibility(View.INVISIBLE);
    }

    public void showZoomControls(){

        getZoomLayout().setVisibility(View.VISIBLE);
    }

    /**
     * Looked up on first use only. Unlike the button getters, it registers no click listener.
     */
    private LinearLayout getZoomLayout(){
        if(zoomLayout == null){
            zoomLayout = (LinearLayout) findViewById(R.id.tm_zoom_layout);
        }
        return zoomLayout;
    }

    public void showPanel() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener has been set.
        if (listener == null) {
            return;
        }

        // The clicked view is compared by identity against the cached buttons, and any other view
        // is ignored.
        if (v == getForward()) {
            listener.onForwardClick();
        } else if (v == getBackward()) {
            listener.onBackClick();
        }else if (v == getZoomInButton()) {
            listener.onZoomIn();
        }else if (v == getZoomOutButton()) {
            listener.onZoomOut();
        }
    }
}
