/*
 * Static helpers for the inbox feature. They read custom keys from Marketing Cloud inbox messages,
 * log a tapped inbox item to mParticle as a Navigation click, and show or hide the drawer's inbox
 * entry according to stored preferences.
 */
package com.dranotix.mobile.android.library.inbox;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.salesforce.marketingcloud.messages.inbox.InboxMessage;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.inbox.mvp.model.InboxModel;

import java.util.HashMap;
import java.util.Map;

public class InboxUtils {

  /**
   * Returns null when TmUtil.isEmpty rejects the message or its custom key map. Otherwise it
   * returns the map's value for the key, which is null when the key is absent.
   */
  public static String getCustomKeyValue(InboxMessage itemModel, String keyValue) {
    if (!TmUtil.isEmpty(itemModel) && !TmUtil.isEmpty(itemModel.customKeys())) {
      return itemModel.customKeys().get(keyValue);
    }
    return null;
  }

  /**
   * Logs a "Click" event whose info holds the destination label from getSubLabel and the read flag
   * as the text true or false. The two custom flags give it a category and a label.
   */
  public static void trackInboxMessage(InboxModel.InboxItemModel itemModel) {
    Map<String, String> locationInfo = new HashMap<>();
    locationInfo.put("Promotion", getSubLabel(itemModel));
    locationInfo.put("Inbox Read", String.valueOf(itemModel.isRead()));
    MPEvent mpEvent = new MPEvent.Builder("Click", MParticle.EventType.Navigation).info(locationInfo)
        .addCustomFlag("Google.Category", "SFMC_PNS")
        .addCustomFlag("Google.Label", "Inbox")
        .build();
    MParticle.getInstance().logEvent(mpEvent);
  }

  /**
   * Uses the same precedence as InboxItemNavigationFactory.getIntent, so each label names the
   * screen a tap opens. An item with no id and no custom link is labelled "Cloud Page".
   */
  private static String getSubLabel(InboxModel.InboxItemModel item) {
    if (!TmUtil.isEmpty(item.getEventId())) {
      return "EDP";
    } else if (!TmUtil.isEmpty(item.getArtistId())) {
      return "ADP";
    } else if (!TmUtil.isEmpty(item.getVenueId())) {
      return "VDP";
    } else if (!TmUtil.isEmpty(item.getCustomLink())) {
      return "Custom Link";
    }
    return "Cloud Page";
  }

  /**
   * Does nothing when the view, its menu or the inbox item is missing. Otherwise the item is shown
   * with the stored inbox name as its title when the inbox preference is on, and hidden when it is
   * off.
   */
  public static void enableInboxOnFlags(NavigationView navigationView) {
    if (navigationView != null) {
      if(navigationView.getMenu() != null) {
        MenuItem inboxNav = navigationView.getMenu().findItem(R.id.nav_drawer_inbox);
        if (inboxNav != null) {
          if (AppPreference.isEnableInbox(SharedToolkit.getApplicationContext())) {
            inboxNav.setVisible(true);
            inboxNav.setTitle(AppPreference.getInboxName(SharedToolkit.getApplicationContext()));
          } else {
            inboxNav.setVisible(false);
          }
        }
      }
    }
  }
}
