/*
 * Adapts a list of related Archtics accounts for a list view, drawing each row as a plain padded
 * TextView. The constructor fixes all state: the account list, the member that counts as current,
 * and whether each backend is logged in, judged only by whether its member info was passed.
 * Positions below the account count map to accounts. One extra trailing position, present while
 * either backend lacks member info, maps to null and is drawn as the log-in row.
 */
package com.dranotix.presencesdk.accountswitch;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TmxAccountDetailsResponseBody;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.dranotix.presencesdk.util.DeviceDimensionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the account switcher: one per related Archtics account, the current one in bold, and a
 * last "log in" row while either backend is logged out.
 */
public class AccountSwitchAdapter extends BaseAdapter {

    private static final float ROW_PADDING_DP = 16;

    private final Context mContext;
    /**
     * The given list is kept as is, not copied; a null list becomes an empty one, so size() is
     * always safe.
     */
    private final List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> mAccounts;
    /**
     * Member id of the current account; null means the accounts' own current flag decides.
     */
    @Nullable
    private final String mCurrentAccountId;
    /**
     * True when member info was passed, whatever the state of any token.
     */
    private final boolean mArchticsLoggedIn;
    private final boolean mHostLoggedIn;

    public AccountSwitchAdapter(Context context,
                                @Nullable List<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount> accounts,
                                @Nullable String currentAccountId,
                                @Nullable UserInfoManager.MemberInfo archticsInfo,
                                @Nullable UserInfoManager.MemberInfo hostInfo) {
        mContext = context;
        mAccounts = accounts == null ? new ArrayList<TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount>() : accounts;
        mCurrentAccountId = currentAccountId;
        mArchticsLoggedIn = archticsInfo != null;
        mHostLoggedIn = hostInfo != null;
    }

    public boolean isHostLoggedIn() {
        return mHostLoggedIn;
    }

    public boolean isArchticsLoggedIn() {
        return mArchticsLoggedIn;
    }

    private boolean hasLoginRow() {
        // Host logged in and Archtics not still gives a log-in row; the row goes away only when
        // both are logged in.
        return !mHostLoggedIn || !mArchticsLoggedIn;
    }

    @Override
    public int getCount() {
        // Three accounts with one backend logged out give 4 rows, the last being the log-in row;
        // no accounts with both logged out give 1.
        return mAccounts.size() + (hasLoginRow() ? 1 : 0);
    }

    /**
     * Null for the log-in row.
     */
    @Override
    @Nullable
    public TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount getItem(int position) {
        return position < mAccounts.size() ? mAccounts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only TextViews can be reused here; any other recycled view is discarded and a new row
        // made.
        TextView row = convertView instanceof TextView ? (TextView) convertView : makeRow();
        TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount account = getItem(position);
        if (account == null) {
            row.setText(R.string.presence_sdk_title_login);
            // The typeface is set on both branches because a recycled row may still be bold from
            // an earlier account.
            row.setTypeface(null, Typeface.NORMAL);
        } else {
            // An account with an empty name shows its member id instead.
            row.setText(TextUtils.isEmpty(account.mName) ? account.mMemberId : account.mName);
            row.setTypeface(null, isCurrent(account) ? Typeface.BOLD : Typeface.NORMAL);
        }
        return row;
    }

    private boolean isCurrent(TmxAccountDetailsResponseBody.TmxArchticsMemberInfo.MemberRelatedAccount account) {
        // An explicit id overrides the flags: with id "42", only the account whose member id is
        // "42" is bold, whatever its mIsCurrent says.
        if (mCurrentAccountId != null) {
            return mCurrentAccountId.equals(account.mMemberId);
        }
        return account.mIsCurrent;
    }

    private TextView makeRow() {
        TextView row = new TextView(mContext);
        int padding = (int) DeviceDimensionHelper.convertDpToPixel(ROW_PADDING_DP, mContext);
        row.setPadding(padding, padding, padding, padding);
        // List views expect AbsListView.LayoutParams on their rows; each row is full width with a
        // height that fits its text.
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
