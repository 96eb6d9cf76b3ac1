package com.dranotix.mobile.android.library.iccp.general;

/**
 * The logic of the general web content screen. It works through the lifecycle of the owner it is
 * built with, so it has no calls of its own.
 */
public interface GeneralWebContentModel {
}
