package com.dranotix.android.shared.views;

/**
 * Receives the taps on the buttons of a WebviewControlPanel.
 */
public interface WebviewControlListener {

    void onBackClick();

    void onForwardClick();

    void onZoomIn();

    void onZoomOut();
}
