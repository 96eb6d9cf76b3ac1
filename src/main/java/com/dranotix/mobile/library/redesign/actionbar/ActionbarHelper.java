/*
 * Builds action bar and popup menu entries from MenuType values and keeps one contextual action
 * mode in a static field. requestMenuItem is the shared builder, and createPopupMenu runs it once
 * per listed type against the popup's menu. The contextual methods are instance methods but all
 * read and write the same static actionMode, so every instance and activity sees one shared mode.
 * Open sets it, close finishes and clears it, and isContextualActionBarActive only tests it for
 * null.
 */
package com.dranotix.mobile.library.redesign.actionbar;

import android.app.Activity;
import android.content.Context;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.SearchView;

import com.dranotix.mobile.android.library.R;

import java.util.ArrayList;

/**
 * Helps in creating actionbar menu items, contextual action and pop ups
 *
 */
public class ActionbarHelper {
    /**
     * Because the field is static, it outlives any single activity, and closeContextualActionBar
     * clears it to release the finished mode.
     */
    private static ActionMode actionMode;

    public static MenuItem requestMenuItem(Menu menu, MenuType type) {
        // With no context, a search item gets no SearchView action view.
        return requestMenuItem(null, menu, type);
    }

    public static MenuItem requestMenuItem(Context context, Menu menu, MenuType type) {
        // A null menu returns null before type is read, so type may also be null here.
        if (menu == null) {
            return null;
        }

        // The found item is returned only for a type with no case below, and is null if the menu
        // lacks it. Every listed case adds a fresh item, so calling twice for the same type leaves
        // two items with one id.
        MenuItem menuItem = menu.findItem(type.getId());
        if (menu != null) {
            switch (type) {
                case TYPE_SEARCH:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_search);
                    // Collapsing the action view lets the SearchView expand in place and fold back
                    // to the icon.
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                    menuItem.setIcon(android.R.drawable.ic_menu_search);

                    if (context != null) {
                        // A new SearchView is made on each call, so it carries no state from
                        // earlier menus.
                        menuItem.setActionView(new SearchView(context));
                    }
                    break;

                case TYPE_CALENDAR:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_calendar);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    menuItem.setIcon(android.R.drawable.ic_menu_my_calendar);
                    break;

                case TYPE_SHARE:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_share);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    menuItem.setIcon(android.R.drawable.ic_menu_share);
                    break;

                case TYPE_FILTER:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_filter);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    // Filter uses the library's own drawable, while search, calendar and share use
                    // platform icons.
                    menuItem.setIcon(R.drawable.tm_menu_icon_filter);
                    break;

                case TYPE_MY_ACCOUNT:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_my_account);
                    // The remaining types appear only in the overflow and carry no icon.
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_SETTINGS:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_settings);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_INFO:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_information);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_SIGN_IN:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_sign_in);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_SIGN_OUT:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_sign_out);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_FAVORITES:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_favorite);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_ORDERS:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_orders);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_LOCATION:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_location);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_NOTICATION:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_notification);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_CONTACT_US:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_contact_us);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_HELP:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_help);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;

                case TYPE_ABOUT_US:
                    menuItem = menu.add(Menu.NONE, type.getId(), Menu.NONE, R.string.tm_menu_label_about_us);
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                    break;
            }
        }
        return menuItem;
    }

    /**
     * Items are added in list order, and a null list yields an empty popup. The caller still has
     * to call show() to display it.
     */
    public static PopupMenu createPopupMenu(Context context, View anchor, ArrayList<MenuType> menuTypeList, PopupMenu.OnMenuItemClickListener menuItemClickListener) {
        PopupMenu popupMenu = new PopupMenu(context, anchor);
        popupMenu.setOnMenuItemClickListener(menuItemClickListener);

        if (menuTypeList != null) {
            for (MenuType menuType : menuTypeList) {
                requestMenuItem(context, popupMenu.getMenu(), menuType);
            }
        }
        return popupMenu;
    }

    public void openContextualActionBar(Activity activity, ActionMode.Callback actionModeCallback, String title) {
        // Replaces the stored mode; an earlier mode is not finished by this call.
        actionMode = activity.startActionMode(actionModeCallback);
        actionMode.setTitle(title);
    }

    public ActionMode getContextualActionMode() {
        // Returns the shared mode, which is null before opening and after closing.
        return actionMode;
    }

    public boolean isContextualActionBarActive() {
        return (actionMode != null);
    }

    public void closeContextualActionBar() {
        // Finishes the mode, then drops the reference.
        if (actionMode != null) {
            // finish() ends the mode and lets the callback's onDestroyActionMode run.
            actionMode.finish();
        }
        actionMode = null;
    }
}
