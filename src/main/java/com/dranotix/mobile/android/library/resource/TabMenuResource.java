package com.dranotix.mobile.android.library.resource;

import com.dranotix.mobile.android.library.R;

/**
 * Resources of the tab menu and of the notifications that lead back to it.
 */
public final class TabMenuResource {

    /** Small icon of the app's own notifications. */
    public static final int NOTIFICATION_ICON = R.drawable.tm_app_icon;

    /** Background of the selected tab; unselected tabs have none. */
    public static final int MENU_TAB_BACKGROUND_ENABLED = R.drawable.tm_bg_button_rebrandblue;

    private TabMenuResource() {
    }
}
