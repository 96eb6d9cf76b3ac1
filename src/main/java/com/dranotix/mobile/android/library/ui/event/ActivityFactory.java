/*
 * Builds StartActivityRequest wrappers around intents for the event details routing screen, a
 * shell-event web view, the system location settings screen and the search results screen.
 */
package com.dranotix.mobile.android.library.ui.event;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.dranotix.android.shared.Constants;
import com.dranotix.mobile.android.library.App;
import com.dranotix.mobile.android.library.delegate.WebViewDelegate;
import com.dranotix.mobile.android.library.thirdpartyevents.OPEBlackListHolder;
import com.dranotix.mobile.android.library.ui.activity.DiscoverSearchActivity;
import com.dranotix.mobile.android.library.ui.activity.EventDetailsPageRoutingActivity;
import com.dranotix.mobile.android.library.util.OPEUtils;
import com.dranotix.voltron.datamodel.SearchSuggestionsEventData;

import java.util.ArrayList;
import java.util.List;

public class ActivityFactory {
  public StartActivityRequest getStartEDPRequest(SearchSuggestionsEventData entity) {
    Intent intent;

    // Third-party events whose discovery id is on the block list, and every shell event, get a web
    // view intent instead of the details screen; a third-party event not on the list takes the
    // normal path below.
    if ((OPEUtils.isThirdPartyEvent(entity)
            && OPEBlackListHolder.containsId(entity.discoveryId()))
            || OPEUtils.isShellEvent(entity)) {
      return new StartActivityRequest(WebViewDelegate.getShellEventWebviewActivityIntentRequest(entity));
    }
    intent = new Intent(App.getInstance(), EventDetailsPageRoutingActivity.class);
    Bundle bundle = new Bundle();
    // The event id goes under EVENT_TAP_ID and the name under EVENT_TITLE for the routing activity
    // to read.
    bundle.putString("EVENT_TAP_ID", entity.id());
    bundle.putString("EVENT_TITLE", entity.name());
    // The discovery id extra is added only when present, so the receiving screen may find it
    // absent.
    if (entity.discoveryId() != null) {
      bundle.putString(Constants.DISCOVERY_ID, entity.discoveryId());
    }
    intent.putExtras(bundle);


    return new StartActivityRequest(intent);
  }

  public StartActivityRequest getLocationSettingsRequest() {
    return new StartActivityRequest(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }

  public StartActivityRequest getStartSearchResultsActivity(String searchTerm, String extraListName, List<String> resultList) {
    Intent intent = new Intent(App.getInstance(), DiscoverSearchActivity.class);
    intent.putExtra("SearchTerm", searchTerm);
    // A null list becomes a null extra, not an empty one; otherwise the list is copied into an
    // ArrayList, the type putStringArrayListExtra takes.
    ArrayList<String> arrayList = resultList == null ? null : new ArrayList<>(resultList);
    intent.putStringArrayListExtra(extraListName, arrayList);
    return new StartActivityRequest(intent);
  }
}
