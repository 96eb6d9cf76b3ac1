package com.dranotix.mobile.android.library.listener;

/**
 * Told when the intro video has finished playing, or could not be played.
 */
public interface IntroVideoCompletionListener {

    void onCompletion();
}
