package com.dranotix.mobile.android.library.ui.event;

/**
 * Posted on the EventBus to close the activity in the foreground (see ActivityEventDelegate).
 */
public class FinishActivityRequest {
}
