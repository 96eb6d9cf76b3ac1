/*
 * Base class an app extends to enter the checkout flow. Constructing a subclass initializes the
 * shared toolkit once with the subclass's resources and builds a CheckoutDataManager with an
 * optional web-service factory and the device language. Callers then launch TmCheckoutMainActivity
 * for an event TAP id, or the sign-in screen, through startActivityForResult, passing extras under
 * the bundle keys declared here. Member details are read from MemberPreference, and the stored
 * email is decrypted on each read. Purchase preparation and incoming service tokens are forwarded
 * to the data manager that the constructor created.
 */
package com.dranotix.mobile.android.library.checkout;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrenor.app.AppResources;
import com.obrenor.app.Utils;
import com.obrenor.app.WebServiceFactory;
import com.obrenor.app.checkout.CheckoutDataManager;
import com.obrenor.app.model.Member;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.TmApplicationInterface;
import com.dranotix.android.shared.ToolkitHelper;
import com.dranotix.android.shared.preferences.AppPreference;
import com.dranotix.android.shared.preferences.MemberPreference;
import com.dranotix.android.shared.preferences.UserPreference;
import com.dranotix.android.shared.resource.AbstractCategoryResource;
import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.checkout.activity.TmCheckoutMainActivity;
import com.dranotix.mobile.android.library.checkout.util.LoginUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Locale;

import timber.log.Timber;

/**
 * This class should be inherited in order to start checkout flow.
 */
public abstract class TMAbstractCheckout implements TmApplicationInterface {

    public static final String TM_CHECKOUT_BUNDLE_KEY_ARTIST_NAME = "TM_CHECKOUT_BUNDLE_KEY_ARTIST_NAME";
    public static final String TM_CHECKOUT_BUNDLE_KEY_IMAGE_URL = "TM_CHECKOUT_BUNDLE_KEY_IMAGE_URL";
    public static final String TM_CHECKOUT_BUNDLE_KEY_ARTIST_TAP_ID = "TM_CHECKOUT_BUNDLE_KEY_ARTIST_TAP_ID";
    public static final String TM_CHECKOUT_BUNDLE_KEY_VENUE_TAP_ID = "TM_CHECKOUT_BUNDLE_KEY_VENUE_TAP_ID";
    public static final String TM_CHECKOUT_BUNDLE_KEY_EVENT_TAP_ID = "TM_CHECKOUT_BUNDLE_KEY_EVENT_TAP_ID";
    public static final String TM_CHECKOUT_BUNDLE_KEY_RESALE_PURCHASE = "TM_CHECKOUT_BUNDLE_KEY_RESALE_PURCHASE";
    public static final String TM_CHECKOUT_BUNDLE_KEY_VIP_PURCHASE = "TM_CHECKOUT_BUNDLE_KEY_VIP_PURCHASE";
    public static final String TM_CHECKOUT_BUNDLE_KEY_TICKET_COUNT = "TM_CHECKOUT_BUNDLE_KEY_TICKET_COUNT";
    public static final String TM_CHECKOUT_BUNDLE_KEY_NOT_RESALE_ELIGIBLE = "TM_CHECKOUT_BUNDLE_KEY_NOT_RESALE_ELIGIBLE";
    public static final String TM_CHECKOUT_BUNDLE_KEY_EVENT_NAME = "TM_CHECKOUT_BUNDLE_KEY_EVENT_NAME";
    public static final String TM_CHECKOUT_BUNDLE_KEY_IS_BARCODE_SUPPORTED = "TM_CHECKOUT_BUNDLE_KEY_IS_BARCODE_SUPPORTED";
    public static final String TM_CHECKOUT_BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION = "TM_CHECKOUT_BUNDLE_KEY_DELIVERY_OPTION_DESCRIPTION";
    public static final String TM_CHECKOUT_BUNDLE_KEY_TICKET_TYPE_ID = "TM_CHECKOUT_BUNDLE_KEY_TICKET_TYPE_ID";
    public static final String TM_CHECKOUT_BUNDLE_KEY_ORDER_DATE = "TM_CHECKOUT_BUNDLE_KEY_ORDER_DATE";

    public static final String TM_CHECKOUT_BUNDLE_KEY_USERNAME = "TM_CHECKOUT_BUNDLE_KEY_USERNAME";
    public static final String TM_CHECKOUT_BUNDLE_KEY_PURCHASE_ORDER_ID = "TM_CHECKOUT_BUNDLE_KEY_PURCHASE_ORDER_ID";
    public static final String TM_CHECKOUT_BUNDLE_KEY_PURCHASE_DISPLAY_ORDER_ID = "TM_CHECKOUT_BUNDLE_KEY_PURCHASE_DISPLAY_ORDER_ID";

    /**
     * Four consecutive values, kept distinct from one another, so a result can be told apart by a
     * plain equality check.
     */
    public static final int TM_CHECKOUT_RESULT_CODE_CANCEL = 101010001;
    public static final int TM_CHECKOUT_RESULT_CODE_PURCHASE_SUCCESSFUL = 101010002;
    public static final int TM_CHECKOUT_RESULT_CODE_ERROR = 101010003;
    public static final int TM_CHECKOUT_RESULT_CODE_TICKET_NOT_FOUND = 101010004;


    /**
     * Assigned by initDataManager, which both constructors call, so it is set once construction
     * finishes; a later call to initDataManager replaces it.
     */
    private CheckoutDataManager dataManager;


    public TMAbstractCheckout(Context context) {
        // The toolkit is initialized only by the first instance, so later instances' resources are
        // ignored. The abstract getters run during construction, before subclass fields are
        // assigned, so implementations must not rely on subclass instance state.
        if (!SharedToolkit.isInit()) {
            SharedToolkit.init(context, getAppResource(), getCategoryResource());
        }
        // With no factory given, the data manager is built with a null web-service factory.
        initDataManager(context, null);


    }

    public TMAbstractCheckout(Context context, WebServiceFactory wsFactory) {
        if (!SharedToolkit.isInit()) {
            SharedToolkit.init(context, getAppResource(), getCategoryResource());
        }
        initDataManager(context, wsFactory);
    }

    public abstract AbstractCategoryResource getCategoryResource();

    public abstract AppResources getAppResource();

    /**
     * Both interface methods answer null here; a subclass that needs them must override.
     */
    @Override
    public Class getEventListClass() {
        return null;
    }

    @Override
    public Locale getGeoCoderLocale() {
        return null;
    }

    /**
     * Start the find ticket flow by passing an event TAP id.
     *
     * @param eventTapId
     */
    public void startFindTicketActivityForResult(final Activity context, String eventTapId, final Bundle args, int requestCode) {
        // An empty TAP id launches nothing, so the caller's onActivityResult never fires for this
        // request.
        if (!TmUtil.isEmpty(eventTapId)) {
            Intent i = new Intent(context, TmCheckoutMainActivity.class);
            i.putExtra(TM_CHECKOUT_BUNDLE_KEY_EVENT_TAP_ID, eventTapId);
            if (args != null) {
                // When args are given, the intent always carries the barcode flag, false if args
                // lack it. Because putExtras runs after the TAP id is set, a TAP id key inside
                // args overrides the eventTapId argument.
                i.putExtra(TM_CHECKOUT_BUNDLE_KEY_IS_BARCODE_SUPPORTED, args.getBoolean(TM_CHECKOUT_BUNDLE_KEY_IS_BARCODE_SUPPORTED, false));
                i.putExtras(args);
            }
            context.startActivityForResult(i, requestCode);
        }
    }

    /**
     * Start the find ticket flow by passing an event TAP id.
     *
     * @param eventTapId
     */
    public void startFindTicketActivityForResultFromFragment(final Fragment fragment, final Activity context, String eventTapId, final Bundle args, int requestCode) {
        if (!TmUtil.isEmpty(eventTapId)) {
            Intent i = new Intent(context, TmCheckoutMainActivity.class);
            i.putExtra(TM_CHECKOUT_BUNDLE_KEY_EVENT_TAP_ID, eventTapId);
            if (args != null) {
                i.putExtra(TM_CHECKOUT_BUNDLE_KEY_IS_BARCODE_SUPPORTED, args.getBoolean(TM_CHECKOUT_BUNDLE_KEY_IS_BARCODE_SUPPORTED, false));
                i.putExtras(args);
            }
            fragment.startActivityForResult(i, requestCode);
        }
    }

    public void startSignInActivityForResult(final Activity context, final Bundle args, int requestCode) {
        // Already signed in means no activity starts and no result arrives for this requestCode.
        if (!isSignIn(context.getApplicationContext())) {
            Intent i = LoginUtil.getSignInIntent(context);
            i.getBooleanExtra("INITIATE_CART", false);
            if (args != null) {
                i.putExtras(args);
            }
            context.startActivityForResult(i, requestCode);
        }
    }

    public boolean isSignIn(Context context) {
        return MemberPreference.isSignedIn(context);
    }

    public String getMemberName(Context context) {
        final Member member = MemberPreference.getMember(context);
        if (member != null) {
            return member.getFirstName();
        }
        return "";
    }

    public String getMemberFullName(Context context){
        final StringBuilder builder = new StringBuilder("");
        final Member member = MemberPreference.getMember(context);
        // No stored member yields an empty string; otherwise first and last name are joined by one
        // space, e.g. "Ann" and "Lee" give "Ann Lee".
        if (member != null) {
            builder.append(member.getFirstName());
            builder.append(" ");
            builder.append(member.getLastName());
        }
        return builder.toString();
    }

    public String getMemberEmail(Context context) {
        final Member member = MemberPreference.getMember(context);
        if (member != null) {
            // The stored email is held encrypted; a decryption failure is logged and falls through
            // to the empty-string return, so callers cannot tell it apart from having no member.
            try {
                return Utils.decrypt(member.getEmail());
            } catch (IOException io) {
                Timber.e(io.toString() + io);
            } catch (GeneralSecurityException se) {
                Timber.e(se.toString() + se);
            }
        }
        return "";
    }

    public void signOut(Context context) {
        MemberPreference.signOut(context);
    }

    /**
     * Creates a fresh manager on each call, discarding any earlier one and its state; the language
     * code comes from the given context.
     */
    public void initDataManager(Context context, WebServiceFactory wsFactory) {
        Timber.i("servicetoken initDataManager TMAbstractCheckout=" + this);
        this.dataManager = new CheckoutDataManager(true);
        this.dataManager.setWsFactory(wsFactory);
        this.dataManager.setLanguage(ToolkitHelper.getLanguageCode(context));
    }

    public CheckoutDataManager getDataManager() {
        return dataManager;
    }

    public void prepareForTicketPurchase() {
        // Uses the toolkit's application context rather than a caller's, so the toolkit must
        // already be initialized, which the constructors ensure.
        Context context = SharedToolkit.getApplicationContext();
        boolean requestServiceTokenPush = AppPreference.isRequestServiceToken(context);
        Timber.d("TMAbstractCheckout.prepareForTicketPurchase() requestServiceTokenPush=" + requestServiceTokenPush);
        final String gcmId = UserPreference.getGCMRegistrationID(context);
        Timber.d("TMAbstractCheckout.prepareForTicketPurchase() gcmId=" + gcmId);
        // The stored service-token preference flag and GCM registration id are handed on together
        // for the data manager to act on.
        dataManager.prepareForTicketPurchase(requestServiceTokenPush, gcmId);
    }

    public void serviceTokenReceived(String serviceToken, String requestId, String timeToLive) {
        // Only the request id and time-to-live are logged; the token itself is passed to the data
        // manager without being written to the log.
        Timber.d("servicetoken TMAbstractCheckout.serviceTokenReceived() requestId=" + requestId + ", ttl=" + timeToLive);
        dataManager.serviceTokenReceived(serviceToken, requestId, timeToLive);
    }
}
