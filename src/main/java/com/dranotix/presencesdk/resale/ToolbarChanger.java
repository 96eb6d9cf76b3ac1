package com.dranotix.presencesdk.resale;

/**
 * A payment page that sets the toolbar of its activity: title and navigation icon.
 */
interface ToolbarChanger {
    String getTitle();

    int getIcon();
}
