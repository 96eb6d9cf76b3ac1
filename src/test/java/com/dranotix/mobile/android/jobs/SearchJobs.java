package com.dranotix.mobile.android.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPActionBar;
import com.dranotix.mobile.android.library.iccp.discovery.ICCPFavoriteViewModel;
import com.obrenor.app.model.LatLon;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The host's part shared by the search, event, artist, venue and favourites job tests. */
final class SearchJobs {
    private SearchJobs() {
    }

    /** The member's market is set, as location onboarding leaves it: Auckland, market 350 of the data file. */
    static void inAuckland() {
        UserPreference.setMarketLocation(Jobs.app(), new LatLon(-36.8485, 174.7633));
        UserPreference.setCurrentMarketId(Jobs.app(), 350);
        UserPreference.setCurrentLocationName(Jobs.app(), "Auckland");
    }

    /**
     * Opens an NZ web page (artist, venue) and lets it load: the page's URL holds urlPart, and the web
     * view's own client reports the page finished, as a device's web view does.
     */
    static <T extends Activity> T loadPage(Intent intent, String urlPart) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, intent).setup().get();
        Jobs.idleSeconds(1);
        WebView web = Jobs.find(page.getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains(urlPart));
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        Jobs.idleSeconds(2);
        return page;
    }

    static CharSequence title(Activity page) {
        return Jobs.find(page.getWindow().getDecorView(), Toolbar.class).getTitle();
    }

    /** The page's heart: null when it is hidden, else whether it shows a favourite. */
    static Boolean heart(FragmentActivity page) {
        Toolbar toolbar = Jobs.find(page.getWindow().getDecorView(), Toolbar.class);
        if (!toolbar.getMenu().findItem(R.id.menu_action_favor).isVisible()) {
            return null;
        }
        ICCPActionBar bar = ViewModelProviders.of(page).get(ICCPFavoriteViewModel.class).getActionBar().getValue();
        return bar.isFavorite();
    }

    /** Taps the page's heart; returns the heart after the tap. */
    static Boolean tapHeart(FragmentActivity page) throws Exception {
        Toolbar toolbar = Jobs.find(page.getWindow().getDecorView(), Toolbar.class);
        toolbar.getMenu().performIdentifierAction(R.id.menu_action_favor, 0);
        Jobs.idleSeconds(1);
        return heart(page);
    }

    /** The texts of the visible text views under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    /** Taps the row that shows text: the nearest clickable view holding the text view. */
    static void tap(View root, String text) {
        View view = Jobs.find(root, found -> found instanceof TextView && text.contentEquals(((TextView) found).getText()));
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
