/*
 * Landing screen for Branch deep links. It shows a spinner, opens a Branch session for the
 * incoming link on each resume, and forwards to a web view or the main screen before finishing.
 * While the session starts, the link's query is rewritten to utm parameter names and the rewritten
 * link is reported to the user and event trackers. Routing happens in the session callback through
 * a fixed order of checks on the referring params; an error or an unmatched link goes to the home
 * event list. onNewIntent swaps in the new intent so the next onResume uses it, and onPause resets
 * the session.
 */
package com.dranotix.mobile.android.library.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.appindexing.AndroidAppUri;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.tracking.DeepLinkOpenedParams;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.activity.MainActivity;
import com.dranotix.mobile.android.library.deeplink.BranchDeepLink;
import com.dranotix.mobile.android.library.ui.activity.verifiedfan.OnTourWebView;
import com.dranotix.mobile.android.library.ui.activity.verifiedfan.VerifiedFanWebView;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * A simple Branch Activity to handle our Branch deep links
 */
@BranchDeepLink("/{branch_id}")
public class BranchActivity extends AbstractActivity {

    /**
     * Created in onCreated and made visible there; nothing in this class hides it again.
     */
    private ProgressBar progressBar;
    /**
     * referringParams must hold more than this many keys, so at least six, for the canonical-URL
     * branch.
     */
    private final static int MIN_REQUIRED_BRANCH_PARAMS = 5;
    /**
     * Host names without their top-level label, matched against the host of a canonical link to
     * choose the web view that opens it.
     */
    private static final String VERIFIED_FAN_HOST_VERIFIEDFAN = "verifiedfan.ticketmaster";
    private static final String VERIFIED_FAN_HOST_TMVERIFIEDFAN = "tmverifiedfan";
    private static final String VERIFIED_FAN_HOST_ONTOURACCESS = "ontouraccess";
    private AlertDialog errorDialog;
    /**
     * Paired names: the first of each pair is a link parameter name and the second is the utm name
     * that replaceUriParameters writes in its place.
     */
    private static final String MEDIUM = "medium", UTM_MEDIUM = "utm_medium";
    private static final String CHANNEL = "channel", UTM_SOURCE = "utm_source";
    private static final String FEATURE = "feature";
    private static final String CAMPAIGN = "campaign", UTM_CAMPAIGN = "utm_campaign";
    private static final String TAGS = "tags", UTM_CONTENT = "utm_content";
    private static final String SOURCE = "source";
    private static final String KEYWORDS = "keywords", UTM_TERM = "utm_term";

    @Override
    public void onResume() {
        super.onResume();
        // A session starts on every resume. The link handed to initSession is read before the
        // query rewrite below, so Branch sees the link as it was received.
        Branch branch = Branch.getInstance(getApplicationContext());
        // Branch init
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                // Checks run in order and the first match wins: both registration URLs; then a
                // deals identifier with a canonical URL; then a fan-marketing identifier with a
                // canonical URL; then a link with enough params but no entity identifier. Anything
                // else goes home.
                if (error == null) {
                    Timber.i("branch.data=" + referringParams.toString());
                    String eventRegistrationBaseURL = referringParams.optString("vfWebRegistrationBaseURL");
                    String eventRegistrationOAuthURL = referringParams.optString("vfWebRegistrationOAuthURL");
                    String ssiDynamicURL = referringParams.optString("$canonical_url");
                    // Both URLs must be non-empty; either one alone falls through to the later
                    // checks.
                    if (!TmUtil.isEmpty(eventRegistrationBaseURL) && !TmUtil.isEmpty(eventRegistrationOAuthURL)) {
                        launchOnTourWebActivity(eventRegistrationBaseURL, eventRegistrationOAuthURL);
                    } else if (!TmUtil.isEmpty(referringParams.optString("dealsIdentifier")) && !TmUtil.isEmpty(ssiDynamicURL)) {
                        launchHolidayDealsSite(ssiDynamicURL);
                    }else if(!TmUtil.isEmpty(referringParams.optString("fanBasedMarketingIdentifier")) && !TmUtil.isEmpty(ssiDynamicURL)) {
                        // Passed as a Uri so launchFanBaseMarketingSite can read its title query
                        // parameter.
                        Uri tvPage = Uri.parse(referringParams.optString("$canonical_url")).buildUpon().build();
                        launchFanBaseMarketingSite(ssiDynamicURL, tvPage);
                    } else if (referringParams.length() > MIN_REQUIRED_BRANCH_PARAMS && TmUtil.isEmpty(referringParams.optString("reserveArtistIdentifier")) &&
                        TmUtil.isEmpty(referringParams.optString("eventIdentifier")) && TmUtil.isEmpty(referringParams.optString("artistIdentifier")) &&
                        TmUtil.isEmpty(referringParams.optString("venueIdentifier")) && TmUtil.isEmpty(referringParams.optString("homeIdentifier"))) {

                        // Reached when none of the reserve-artist, event, artist, venue or home
                        // identifiers is set, so the canonical URL alone decides the target.
                        Timber.i("branch.invalidLink");
                        if(!TmUtil.isEmpty(referringParams.optString("$canonical_url"))) {
                            Uri tvPage = Uri.parse(referringParams.optString("$canonical_url")).buildUpon().build();
                            Bundle bundle = new Bundle();
                            Intent intent;
                            // the verified-fan names are domains without their top-level label (ontouraccess for www.ontouraccess.com)
                            String name = tvPage.getHost().substring(0, Math.max(tvPage.getHost().lastIndexOf('.'), 0));
                            if(CheckoutWebViewActivity.isHostInDomain(name, VERIFIED_FAN_HOST_TMVERIFIEDFAN) || CheckoutWebViewActivity.isHostInDomain(name, VERIFIED_FAN_HOST_ONTOURACCESS) || CheckoutWebViewActivity.isHostInDomain(name, VERIFIED_FAN_HOST_VERIFIEDFAN)) {
                                bundle.putString("BUNDLE_KEY_URL", tvPage.toString());
                                bundle.putString("BUNDLE_KEY_PAGE_TITLE", "Verified Fan");
                                // The OAuth token is added only when a member is stored; otherwise
                                // the page opens without one.
                                if(MemberPreference.getMember(getApplicationContext()) != null) {
                                    bundle.putString("BUNDLE_KEY_AUTH_TOKEN", MemberPreference.getOAuthToken(getApplicationContext()));
                                }
                                intent =  new Intent(getApplicationContext(), VerifiedFanWebView.class);
                                intent.putExtras(bundle);
                            }else if(CheckoutWebViewActivity.isHostInDomain(tvPage.getHost(), "livenationforbrands.com")) {
                                launchFanBaseMarketingSite(ssiDynamicURL, tvPage);
                                return;
                            }else {
                                // Any other canonical host opens the main screen with the link as
                                // its data; an orderNumber parameter is passed along when present.
                                intent = new Intent(getApplicationContext(), MainActivity.class);
                                if (!TmUtil.isEmpty(referringParams.optString("orderNumber"))) {
                                    bundle.putString("orderNumber", referringParams.optString("orderNumber"));
                                    intent.putExtras(bundle);
                                }
                            }
                            // Set on whichever intent was built above, so the target screen
                            // receives the canonical link.
                            intent.setData(tvPage);
                            startActivity(intent);
                            finish();
                        }else {
                            // Without a canonical URL there is nothing to route, so this falls
                            // back to the home screen.
                            launchTicketmasterHomeActivity();
                        }
                    }else{
                        launchTicketmasterHomeActivity();
                    }
                } else {
                    Timber.e(error.getMessage());
                    launchTicketmasterHomeActivity();
                }
            }
        }, getIntent().getData(), this);
        // The rewrite runs right after initSession returns, possibly before the callback fires,
        // and the rewritten link then feeds attribution.
        Map<String, String> params = getQueryMap(getIntent().getData().getQuery());
        getIntent().setData(replaceUriParameters(getIntent().getData(), params));
        handleBranchDeepLinkAttribution(getIntent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1501 closes this landing screen whatever the result code.
        if(requestCode == 1501) {
            finish();
        }
    }

    /**
     * Collects every non-empty query parameter, the full link, a usable referrer and a
     * notification campaign id into one attribute map for the user tracker. It then logs a
     * deep-link-opened event tagged with the attribution category. Because it runs after
     * replaceUriParameters, the keys carry utm names.
     */
    private void handleBranchDeepLinkAttribution(Intent intent) {
        String referral = "";
        String incoming_url = "";
        if (intent.getData() != null) {
            HashMap<String, String> flags = new HashMap<>();

            Set<String> params = intent.getData().getQueryParameterNames();
            for (String param : params) {
                String value = intent.getData().getQueryParameter(param);
                if (!TmUtil.isEmpty(value)) {
                    flags.put(param, value);
                }
            }

            if (!TmUtil.isEmpty(intent.getData().toString())) {
                incoming_url = intent.getDataString();
                flags.put("incoming_url", incoming_url);
            }

            Uri referrerString = getReferrerString();

            if(referrerString != null) {
                referral = referrerString.toString();
                flags.put("Referral", referral);
            }

            // The nId extra is stored under both campaign and c.
            String campaign = intent.getStringExtra("nId");
            if (!TmUtil.isEmpty(campaign)) {
                flags.put("campaign", campaign);
                flags.put("c", campaign);
            }

            // User attributes are sent only when at least one flag was found.
            if(flags.size() > 0) {
                SharedToolkit.getUserTracker().setDeepLinkUserAttributes(flags);
            }

            DeepLinkOpenedParams deepLinkOpenedParams = new DeepLinkOpenedParams();
            // Referral and Link are added only for signed-in members, and either may be an empty
            // string when no referrer or link was found.
            if(MemberPreference.isSignedIn(getApplicationContext())) {
                deepLinkOpenedParams.getParams().put("Referral", referral);
                deepLinkOpenedParams.getParams().put("Link", incoming_url);
            }
            if (null != intent.getData()) {
                deepLinkOpenedParams.createParamMap(intent.getData());
                setAttributionAsCategory(deepLinkOpenedParams);
                SharedToolkit.getEventTracker().logEvent(deepLinkOpenedParams);
                Timber.i("Branch DeepLink fired with category " + deepLinkOpenedParams.getCustomFlags().get("Google.Category"));
            }
        }
    }

    /**
     * Keeps a referrer only if it is an http or https URI, or an android-app URI whose package is
     * neither the app crawler nor contains this library's package prefix. Every other case,
     * including no referrer, gives null.
     */
    private Uri getReferrerString() {
        final Uri referrer = getReferrer();
        if (referrer != null) {
            final String scheme = referrer.getScheme();
            if (scheme.equals("http") || scheme.equals("https")) {
                // OK: passed in referrer is a web url.
                return referrer;
            } else if (scheme.equals("android-app")) {
                AndroidAppUri androidAppUri = AndroidAppUri.newAndroidAppUri(referrer);
                final String referrerPackageName = androidAppUri.getPackageName();
                // Ignore the app crawler and our own apps as referrers
                if (!referrerPackageName.equals("com.google.appcrawler")
                        && !referrerPackageName.contains("com.dranotix.mobile.android")) {
                    return referrer;
                }
            }
        }
        return null;
    }

    /**
     * Get the caller's referrer; on earlier releases it is read from
     * {@link Intent#EXTRA_REFERRER referrer} or {@link Intent#EXTRA_REFERRER_NAME referrer name}.
     * May return null.
     *
     * @return Referrer URI; otherwise {@code null}.
     * @see Intent#EXTRA_REFERRER
     * @see Intent#EXTRA_REFERRER_NAME
     */
    @Override
    public Uri getReferrer() {
        if (Build.VERSION.SDK_INT >= 22) {
            return super.getReferrer();
        } else { // Compatible on earlier releases of Android
            return getReferrerCompatible();
        }
    }

    /**
     * Tries the parcelled Uri extra first, then parses the string name extra; returns null when
     * neither is set.
     */
    private Uri getReferrerCompatible() {
        final Intent intent = getIntent();
        final Uri uri = intent.getParcelableExtra(Intent.EXTRA_REFERRER);
        if (uri != null) {
            return uri;
        }
        final String referrer = intent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
        if (referrer != null) {
            try {
                return Uri.parse(referrer);
            } catch (ParseException e) {
            }
        }
        return null;
    }

    @Override
    public void onNewIntent(Intent intent) {

        // Replacing the stored intent lets the onResume that follows read the new link's data and
        // start a session for it.
        this.setIntent(intent);
    }


    @Override
    protected void onPause() {
        super.onPause();

        Branch branch = Branch.getInstance(getApplicationContext());
        // Reset the Branch session on pause.
        branch.resetUserSession();
    }

    @Override
    protected void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_branch_landing);
        progressBar = (ProgressBar) findViewById(R.id.branchProgressBar);
        // The spinner stays visible until one of the launch paths finishes the activity.
        setProgressSpinner(true);
    }

    @Override
    protected void cancelRequest() {
    }

    @Override
    public void onBackPressed() {
        // finishAndRemoveTask also drops the task from recents; finishAffinity then closes this
        // activity and those below it that share its affinity.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        }
        finishAffinity();
    }

    private void setProgressSpinner(boolean spinner) {
        if (spinner) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showInvalidBranchDeepLinkDialog() {
        errorDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.tm_branch_invalid_deeplink_error))
                .setNegativeButton(getString(R.string.tm_reserve_ok_button), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .show();
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                launchTicketmasterHomeActivity();
            }
        });
    }

    private void launchTicketmasterHomeActivity() {
        Timber.i("branch.trigger.main.activity");
        // Opens the main screen on the main event list entry and finishes this one, so back does
        // not return to the landing screen.
        Intent intent = MainActivity.prepareIntent("DRAWER_MAIN_EVENTLIST");
        startActivity(intent);
        finish();
    }

    private void launchOnTourWebActivity(String eventRegistrationBaseURL, String eventRegistrationOAuthURL) {
        Timber.i("branch.trigger.onTourWeb.activity");
        // Finishes right after the web view is started, as every other launch path here does.
        OnTourWebView.start(this, eventRegistrationBaseURL, eventRegistrationOAuthURL);
        finish();
    }

    private void launchHolidayDealsSite(String ssiDynamicURL) {
        Intent branchIntent = new Intent(this, HolidayDealsWebViewActivity.class);
        branchIntent.putExtra("URL", ssiDynamicURL);
        startActivity(branchIntent);
        finish();
    }

    /**
     * PAGE_TITLE is always present: the link's title query parameter, or an empty string when it
     * is absent.
     */
    private void launchFanBaseMarketingSite(String ssiDynamicURL, Uri fanBasedMarketingUri) {
        Intent branchIntent = new Intent(this, FanBasedMarketingWebViewActivity.class);
        branchIntent.putExtra("URL", ssiDynamicURL);
        if(fanBasedMarketingUri.getQueryParameter("title") != null) {
            branchIntent.putExtra("PAGE_TITLE", fanBasedMarketingUri.getQueryParameter("title"));
        }else {
            branchIntent.putExtra("PAGE_TITLE", "");
        }
        startActivity(branchIntent);
        finish();
    }

    /**
     * Splits a query on & and each part at its first =. Example: "a=1&b=x=y&flag&c=" gives a→1,
     * b→"x=y" and c→"", and flag is skipped because it has no =. A repeated name keeps its last
     * value. An empty query returns an empty mutable map, which replaceUriParameters then fills.
     */
    public Map<String, String> getQueryMap(String query)
    {
        Map<String, String> map = new HashMap<>();

        if(TmUtil.isEmpty(query)) {
            return map;
        }

        String[] params = query.split("&");
        for (String param : params)
        {
            if(TmUtil.isEmpty(param)) continue;

            if(param.contains("=") && param.split("=", 2).length == 2) {
                String name = param.split("=", 2)[0];
                String value = param.split("=", 2)[1];
                map.put(name, value);
            }
        }
        return map;
    }

    /**
     * Renames link keys to utm keys and rebuilds the query from the map, matching keys
     * case-insensitively; source and medium are renamed while appending. Example:
     * channel=mail&feature=share&x=1 becomes utm_source=mail, utm_medium=share and x=1, in HashMap
     * iteration order.
     */
    private Uri replaceUriParameters(Uri uriToReplace, Map<String, String> params)
    {
        Timber.i("BranchActivity Old Branch Uri is " + uriToReplace.toString());

        Set<String> queryParameterNames = uriToReplace.getQueryParameterNames();
        for (String queryParameterName : queryParameterNames) {
            if(queryParameterName.equalsIgnoreCase(CHANNEL)) {
                // The lookup uses the name as it appears in the link, so it matches the map key
                // even when its case differs from the constant.
                params.put(UTM_SOURCE, params.get(queryParameterName));
                params.remove(queryParameterName);
            } else if (queryParameterName.equalsIgnoreCase(FEATURE)) {
                params.put(UTM_MEDIUM, params.get(queryParameterName));
                params.remove(queryParameterName);
            } else if (queryParameterName.equalsIgnoreCase(CAMPAIGN)) {
                params.put(UTM_CAMPAIGN, params.get(queryParameterName));
                params.remove(queryParameterName);
            } else if (queryParameterName.equalsIgnoreCase(TAGS)) {
                params.put(UTM_CONTENT, params.get(queryParameterName));
                params.remove(queryParameterName);
            } else if (queryParameterName.equalsIgnoreCase(KEYWORDS)) {
                params.put(UTM_TERM, params.get(queryParameterName));
                params.remove(queryParameterName);
            }
        }

        // clearQuery keeps the scheme, host and path; only the query is rebuilt from the map.
        Uri.Builder uriBuilder = uriToReplace.buildUpon().clearQuery();
        for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry<String, String> entry = iterator.next();
            // A link carrying both channel and source ends up with two utm_source entries, because
            // both are appended.
            if (entry.getKey().equalsIgnoreCase(SOURCE)) {
                uriBuilder.appendQueryParameter(UTM_SOURCE, entry.getValue());
            } else if (entry.getKey().equalsIgnoreCase(MEDIUM)) {
                uriBuilder.appendQueryParameter(UTM_MEDIUM, entry.getValue());
            } else {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            // Removing each entry empties the caller's map once the link is built.
            iterator.remove();
        }
        Timber.i("BranchActivity New Branch Uri with utm params is " + uriBuilder.toString());
        return uriBuilder.build();
    }

    private void setAttributionAsCategory(DeepLinkOpenedParams params) {
        Map<String, String> customParam = new HashMap<>();
        // A fresh map, so this category is the only entry in the flags handed to the params
        // object.
        customParam.put("Google.Category", "attibution");
        params.setCustomFlags(customParam);
    }

}
