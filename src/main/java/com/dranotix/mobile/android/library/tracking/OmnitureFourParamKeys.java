package com.dranotix.mobile.android.library.tracking;

/**
 * The values a page-tracking key set can ask for. A set holding PAGE_NAME gets the page name
 * qualified from the tracker params (see PageNames); a set without it leaves the name as it is.
 */
public enum OmnitureFourParamKeys {
    PAGE_NAME
}
