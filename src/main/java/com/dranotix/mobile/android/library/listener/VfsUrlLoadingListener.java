package com.dranotix.mobile.android.library.listener;

/**
 * Receives the URL of the view-from-section image of a seat, or the news that there is none.
 */
public interface VfsUrlLoadingListener {

    void onViewFromSectionSuccess(String imageUrl);

    void onViewFromSectionFailure();
}
