/*
 * Drives the account-switch widget above the event list. takeView binds the widget's views, pushes
 * the event list down by the widget's height, caps the dropdown list at about half the screen
 * height, and fills the label, icons and adapter from UserInfoManager and TMLoginApi. Tapping the
 * wrapper toggles the dropdown. Tapping a row either starts a login for a backend not yet signed
 * in or asks UserInfoManager to switch member, with the event list's refresh spinner shown until
 * the switch completes. hideWiew hides the widget and removes the top margin again.
 */
package com.dranotix.presencesdk.eventlist;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.accountswitch.AccountSwitchAdapter;
import com.dranotix.presencesdk.customui.LimitedListView;
import com.dranotix.presencesdk.login.CompletionCallback;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.util.BrandLogoHelper;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

/**
 * Presenter for Switch account.
 */
public class AccountSwitchPresenter {

    /**
     * Fallback height used when measuring the widget yields 0; at density 3, 62 dp becomes 186 px.
     */
    private static final float DEFAULT_WIDGET_HEIGHT = 62; // in dp
    /**
     * Subtracted from the widget height when working out the dropdown's maximum height.
     */
    private static final float WIDGET_BORDER_WIDTH = 8; // in dp
    private static final String TAG = "Account switcher";
    /**
     * True while the dropdown list is visible; only switchExpand and collapseList change it.
     */
    private boolean expanded = false;
    private TextView accountSelectorText;
    private TextView accountSelectorId;
    private View accountSelectorExpandButton;
    private ImageView iconArchtics;
    private ImageView iconHost;
    private final Activity context;
    private AccountSwitchAdapter adapter;
    private LimitedListView accountList;
    private View accountSelectorWrapper;
    private SwipeRefreshLayout eventList;

    public AccountSwitchPresenter(Activity activity) {
        context = activity;
    }

    /**
     * Hide the account switching widget and adjust layout for that.
     */
    public void hideWiew(View rootView) {
        // The cast below needs the event list's parent to be a FrameLayout, or it throws
        // ClassCastException.
        rootView.findViewById(R.id.presence_sdk_switch_account_widget)
                .setVisibility(View.GONE);

        View me = rootView.findViewById(R.id.presence_sdk_sw_event_list);
        if (me != null) {
            FrameLayout.LayoutParams flparams = (FrameLayout.LayoutParams) me.getLayoutParams();
            flparams.topMargin = 0;
            me.setLayoutParams(flparams);
        }
    }

    /**
     * Fill up the account switcher widget with data. Depends on the
     *
     * @see UserInfoManager and
     * @see TMLoginApi in order to decide what and when to show to the user.
     *
     * @param rootView root view
     */
    public void takeView(View rootView) {
        accountSelectorExpandButton =
                rootView.findViewById(R.id.presence_sdk_switch_account_selector_button);
        iconArchtics =
                rootView.findViewById(R.id.presence_sdk_switch_account_selector_image_archtics);
        iconHost =
                rootView.findViewById(R.id.presence_sdk_switch_account_selector_image_host);
        accountSelectorText = rootView.findViewById(R.id.presence_sdk_switch_account_selector_text);
        accountSelectorId = rootView.findViewById(R.id.presence_sdk_account_selector_id);
        accountSelectorWrapper =
                rootView.findViewById(R.id.presence_sdk_account_selector_wrapper);
        accountList = rootView.findViewById(R.id.presence_sdk_switch_account_list);

        LinearLayout mainWidget = rootView.findViewById(R.id.presence_sdk_switch_account_widget);
        mainWidget.setVisibility(View.VISIBLE);

        eventList = rootView.findViewById(R.id.presence_sdk_sw_event_list);
        if (eventList != null) {
            FrameLayout.LayoutParams flparams =
                    (FrameLayout.LayoutParams) eventList.getLayoutParams();

            // Measuring with both specs 0 (UNSPECIFIED) gives the widget's natural height before
            // it has been laid out, so the event list can be offset right away.
            mainWidget.measure(0, 0);
            int measuredHeight = mainWidget.getMeasuredHeight();
            if (measuredHeight == 0) {
                Log.e(TAG, "AccountSwitch Widget calculated as 0");
                measuredHeight = (int) DeviceDimensionHelper.convertDpToPixel(DEFAULT_WIDGET_HEIGHT, context);
            }
            flparams.topMargin = measuredHeight;
            eventList.setLayoutParams(flparams);

            // Example at density 3: a measured 186 px minus 8 dp (24 px) gives a correction of 162
            // px.
            int correction = (int) (measuredHeight - DeviceDimensionHelper.convertDpToPixel(WIDGET_BORDER_WIDTH, context));

            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int heightPixels = metrics.heightPixels;

            // Continuing the example on a 2400 px tall screen, the list may grow to 1200 - 162 =
            // 1038 px. The cap is only set when the event list exists.
            accountList.setMaxHeight((heightPixels / 2) - correction);
        }

        accountSelectorWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchExpand();
            }
        });

        accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                AccountSwitchAdapter adapter = (AccountSwitchAdapter) parent.getAdapter();
                // The adapter's last row is treated as the login row whenever either backend is
                // not logged in; when both are logged in, every row is an account.
                if (position == adapter.getCount() - 1 && (!adapter.isHostLoggedIn() ||
                        !adapter.isArchticsLoggedIn())) {
                    collapseList();
                    loginItemClicked();
                } else {
                    UserInfoManager userInfoManager = UserInfoManager.getInstance(context);

                    TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount item =
                            adapter.getItem(position);

                    List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> accounts =
                            userInfoManager.getRelatedAccounts();
                    // With more than one related account and a member id that is not dirty, the
                    // row's mIsCurrent flag decides; otherwise the row's member id is compared
                    // with the stored one. A match returns early, so no spinner is shown and no
                    // switch is made.
                    if (accounts != null && accounts.size() > 1 &&
                            !userInfoManager.isMemberIdDirty()) {
                        //there is a list,use IsCurrent. If is true return, means already switch
                        if (item.mIsCurrent) {
                            return;
                        }
                    } else {
                        if ((item.mMemberId != null)
                                && item.mMemberId.equals(UserInfoManager.getInstance(context).getMemberId())) {
                            return;
                        }
                    }
                    showProgress();
                    // hideProgress runs whatever the result, so the spinner stops on failure as
                    // well.
                    UserInfoManager.getInstance(context).doSwitchAccount(item.mMemberId, new CompletionCallback() {
                        @Override
                        public void onCompletion(boolean result, @Nullable String message) {
                            hideProgress();
                        }
                    });
                }
            }
        });
        fillData();
    }

    private void fillData() {
        List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> relatedMembers =
                UserInfoManager.getInstance(context).getRelatedAccounts();

        // A null value tells the adapter to go by each account's mIsCurrent flag; otherwise it
        // holds the stored member id to match against. This uses the same test as the click
        // handler.
        String accountIdForHiddenFields = null;
        if (relatedMembers != null && relatedMembers.size() > 1 &&
                !UserInfoManager.getInstance(context).isMemberIdDirty()) {
            // keep null
        } else {
            accountIdForHiddenFields = UserInfoManager.getInstance(context).getMemberId();
        }
        // Host icon visibility follows mIsDefault of the matching account; if several match, the
        // last one wins, and if none match it stays true.
        boolean hostAvilable = true;

        if (relatedMembers != null && relatedMembers.size() > 0) {
            for (TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount am : relatedMembers) {
                if (accountIdForHiddenFields != null) {
                    if (accountIdForHiddenFields.equals(am.mMemberId)) {
                        hostAvilable = am.mIsDefault;
                    }
                } else {
                    if (am.mIsCurrent) {
                        hostAvilable = am.mIsDefault;
                    }
                }
            }
        }

        UserInfoManager.MemberInfo archticsInfo = null;
        // The logo loads asynchronously at size 32, and the icon becomes visible only when the
        // loaded drawable arrives.
        if (TMLoginApi.getInstance(context).isLoggedIn(TMLoginApi.BackendName.ARCHTICS)) {
            archticsInfo = UserInfoManager.getInstance(context).getMemberInfoFromStorage(TMLoginApi.BackendName.ARCHTICS);
            BrandLogoHelper.loadBrandLogoImage(context, 32, new BrandLogoHelper.LogoImageLoadedListener() {
                @Override
                public void onLogoImageLoaded(Drawable mergedLogoImage) {
                    iconArchtics.setImageDrawable(mergedLogoImage);
                    iconArchtics.setVisibility(View.VISIBLE);
                }
            });
        } else {
            iconArchtics.setVisibility(View.GONE);
        }

        UserInfoManager.MemberInfo hostInfo = null;
        if (TMLoginApi.getInstance(context).isLoggedIn(TMLoginApi.BackendName.HOST)) {
            // The host icon needs both a host login and a default (or unmatched) selected account.
            iconHost.setVisibility(hostAvilable ? View.VISIBLE : View.GONE);
            hostInfo = UserInfoManager.getInstance(context).getMemberInfoFromStorage(TMLoginApi.BackendName.HOST);
        } else {
            iconHost.setVisibility(View.GONE);
        }
        accountSelectorText.setText(makeCompositeItemText(archticsInfo, hostInfo));

        // The member id label appears only when Archtics member info was loaded, and it shows the
        // short account id derived from the stored member id.
        if (archticsInfo != null) {
            accountSelectorId.setText(context.getString(R.string.presence_sdk_label_member_id,
                    UserInfoManager.getArchticsAccountId(
                            UserInfoManager.getInstance(context).getMemberId())));
            accountSelectorId.setVisibility(View.VISIBLE);
        } else {
            accountSelectorId.setVisibility(View.GONE);
        }

        adapter = new AccountSwitchAdapter(context, relatedMembers, accountIdForHiddenFields,
                archticsInfo, hostInfo);
        accountList.setAdapter(adapter);

        // Hiding the button for an empty adapter matches switchExpand, which refuses to open an
        // empty list.
        accountSelectorExpandButton.setVisibility(adapter.getCount() != 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Host login is offered before Archtics; if both are logged in, nothing happens. This is
     * reached only from the login row, so one of them is normally missing.
     */
    private void loginItemClicked() {
        TMLoginApi tmLoginApi = TMLoginApi.getInstance(context);
        if (tmLoginApi == null) {
            Log.d(TAG, "TMLoginApi object is null");
            return;
        }

        if (!tmLoginApi.isLoggedIn(TMLoginApi.BackendName.HOST)) {
            //Not logged in to Host, offer option to log in
            tmLoginApi.logIn(TMLoginApi.BackendName.HOST);
        } else if (!tmLoginApi.isLoggedIn(TMLoginApi.BackendName.ARCHTICS)) {
            //Not logged in to Archtics, offer option to log in
            tmLoginApi.logIn(TMLoginApi.BackendName.ARCHTICS);
        }
    }

    /**
     * Collapsing is always allowed, and opening needs at least one row. The button is rotated to
     * -90 when open and 90 when closed.
     */
    private void switchExpand() {
        if (!expanded && adapter.getCount() == 0) {
            //nothing to expand when the list is empty
            return;
        }
        expanded = !expanded;
        accountList.setVisibility(expanded ? View.VISIBLE : View.GONE);
        accountSelectorExpandButton.setRotation(expanded ? -90 : 90);
    }

    private void collapseList() {
        expanded = false;
        accountList.setVisibility(expanded ? View.VISIBLE : View.GONE);
        accountSelectorExpandButton.setRotation(expanded ? -90 : 90);
    }

    /**
     * Public entry for closing the dropdown; it does nothing while the list is already closed.
     */
    public void collapse() {
        if (expanded) {
            collapseList();
        }
    }

    /**
     * Picks the selector label. With only Archtics info, it uses the related account name for the
     * current member, else the member name plus the short id when one exists. With only host info,
     * it uses the host email. With both, it uses the first non-empty of the Archtics name, the
     * host name, the related account name, then the Archtics email. With neither, it returns an
     * empty string.
     */
    private String makeCompositeItemText(UserInfoManager.MemberInfo ai, UserInfoManager.MemberInfo hi) {
        UserInfoManager uim = UserInfoManager.getInstance(context);
        StringBuilder textBuilder = new StringBuilder();

        if (ai != null && hi == null) {
            TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount aca =
                    uim.findRelatedAccount(uim.getMemberId());
            if (aca != null && !TextUtils.isEmpty(aca.mName)) {
                textBuilder.append(aca.mName);
            } else {
                textBuilder.append(ai.getName());
                String shortId = UserInfoManager.getArchticsAccountId(uim.getMemberId());
                if (!TextUtils.isEmpty(shortId)) {
                    textBuilder.append(' ').append(shortId);
                }
            }
        }

        if (hi != null && ai == null) {
            textBuilder.append(hi.getEmail());
        }

        if (hi != null && ai != null) {
            if (!TextUtils.isEmpty(ai.getName())) {
                textBuilder.append(ai.getName());
            } else {
                if (!TextUtils.isEmpty(hi.getName())) {
                    textBuilder.append(hi.getName());
                } else {
                    TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount aca =
                            uim.findRelatedAccount(uim.getMemberId());
                    if (aca != null && !TextUtils.isEmpty(aca.mName)) {
                        textBuilder.append(aca.mName);
                    } else {
                        textBuilder.append(ai.getEmail());
                    }
                }

            }
        }

        return textBuilder.toString();
    }

    /**
     * The swipe-refresh spinner of the event list serves as the progress indicator, and this does
     * nothing when the layout has no event list.
     */
    void showProgress() {
        if (eventList != null) {
            eventList.setRefreshing(true);
        }
    }

    void hideProgress() {
        if (eventList != null) {
            eventList.setRefreshing(false);
        }
    }
}
