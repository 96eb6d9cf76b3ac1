package com.dranotix.mobile.library.redesign.actionbar;

import android.view.Menu;

/**
 * Action bar and pop-up menu items that ActionbarHelper can add. Each type has its own item id,
 * so a selected item maps back to one type.
 */
public enum MenuType {
    TYPE_SEARCH,
    TYPE_CALENDAR,
    TYPE_SHARE,
    TYPE_FILTER,
    TYPE_MY_ACCOUNT,
    TYPE_SETTINGS,
    TYPE_INFO,
    TYPE_SIGN_IN,
    TYPE_SIGN_OUT,
    TYPE_FAVORITES,
    TYPE_ORDERS,
    TYPE_LOCATION,
    TYPE_NOTICATION,
    TYPE_CONTACT_US,
    TYPE_HELP,
    TYPE_ABOUT_US;

    /**
     * Menu item id: Menu.FIRST for the first type, counting up in declaration order.
     */
    public int getId() {
        return Menu.FIRST + ordinal();
    }
}
