/*
 * Shows the confirmation step of a ticket resale flow inside a parent TmxResaleDialogView: event
 * and listing details, earnings per ticket, the seller profile, and deposit, refund or
 * payout-method rows. A TmxResaleConfirmationPresenter is created per view and drives the screen
 * by calling the package-private show, hide and enable methods. Account rows launch
 * TmxSetupPaymentAccountView for a result, and onActivityResult writes the returned account data
 * back into presenter fields before asking it to refresh. Posting policy reloads go through the
 * shared TmxResaleDialogPresenter.priceModel, with this fragment registered as a one-shot
 * PostingPolicyListener from loadPostingPolicy until a completion callback or onDestroyView
 * removes it.
 */
package com.dranotix.presencesdk.resale;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class TmxResaleConfirmationView extends Fragment implements TmxResalePriceModel.PostingPolicyListener
{
    private static final String TAG = TmxResaleConfirmationView.class.getSimpleName();
    /**
     * Extra key that tells the setup activity whether it is handling the deposit or the refund
     * flow; its value is a PaymentFlow constant.
     */
    static final String PAYMENT_FLOW_KEY = "payment_flow_key";

    enum PaymentFlow
    {
        DEPOSIT, REFUND
    }
    /**
     * Request codes for startActivityForResult; each value is distinct, so onActivityResult can
     * tell which screen returned and which presenter fields to fill.
     */
    static final int PAYOUT_METHOD_REQUEST = 5334;
    static final int ADD_DEPOSIT_ACCOUNT = 1;
    static final int ADD_REFUND_ACCOUNT = 2;
    static final int UPDATE_DEPOSIT_ACCOUNT = 3;
    static final int UPDATE_REFUND_ACCOUNT = 4;

    private TmxResaleDialogView parentFragment;
    private TmxResaleConfirmationPresenter mPresenter;

    private View mView;
    private RelativeLayout mRlSellerProfile;
    private View mSellerProfileDivider;
    private TextView mTvSellerProfileInfo;
    private TextView mTvSellerProfilePhoneMobile;
    private View mTvSellerProfilePhoneMobileIcon;
    private TextView mTvSellerProfilePhoneHome;
    private View mTvSellerProfilePhoneHomeIcon;
    private TextView mTvSellerProfileMissing;
    private View mTvSellerProfileMissingIcon;
    private TextView mTvSellerProfileRetry;
    private TextView mTvSellerProfileErrorMessage;

    private FrameLayout mFlDepositAccount;
    private View mFlDepositAccountDivider;
    private AppCompatTextView mTvDepositAccountAction;
    private AppCompatTextView mTvCurrentDepositAccountInfo;

    private View mFlRefundAccountDivider;
    private FrameLayout mFlRefundAccount;
    private AppCompatTextView mTvRefundAccountAction;
    private AppCompatTextView mTvCurrentRefundAccountInfo;

    private AppCompatTextView mTvEventName;
    private AppCompatTextView mTvEventDescription;
    private AppCompatTextView mTvListingDetailsInfo;
    private AppCompatTextView mTvEarningPerTicket;

    private FrameLayout mTvArchticsPayoutMethod;
    private View mTvArchticsPayoutMethodDivider;
    private AppCompatTextView mTvArchticsPayoutMethodInfo;

    /**
     * Views that receive the SDK typeface; the enable methods append to it and reapply
     * TypeFaceUtil to the whole list.
     */
    List<View> widgetsToSetFont = new ArrayList<>();
    private View sellerProfileProgress;

    boolean sellerProfileIsInProgress = false;
    /**
     * Static, so the value is shared by every instance and can be set while this fragment is not
     * resumed; onResume clears it before reloading the policy, so each set triggers one reload.
     */
    static boolean sellerProfileIsChanged = false;
    /**
     * Prefixed to every price shown on this screen; it is never reassigned in this class, so all
     * amounts read like "$" + value.
     */
    private String currencySymbol = "$";

    /**
     * Packs quantity, prices and the edit and host-event flags into the fragment arguments; the
     * account listeners later forward this same bundle to the setup activity.
     */
    public static TmxResaleConfirmationView newInstance(boolean isHostEvent, boolean isResaleEdit,
                                                        String listingQuantity,
                                                        String listingPrice,
                                                        String postingPrice,
                                                        TmxResaleDialogPresenter.PaymentOptionsResult paymentOptionsResult)
    {
        TmxResaleConfirmationView tmxResaleConfirmationView = new TmxResaleConfirmationView();
        Bundle bundle = new Bundle();
        bundle.putString("resale_tickets", listingQuantity);
        bundle.putBoolean("is_resale_edit", isResaleEdit);
        bundle.putString("listing_price", listingPrice);
        bundle.putString("posting_price", postingPrice);
        bundle.putBoolean("is_host_event", isHostEvent);
        tmxResaleConfirmationView.setArguments(bundle);
        return tmxResaleConfirmationView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.presence_sdk_fragment_resale_confirmation, container, false);
        mRlSellerProfile = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_seller_profile);
        mSellerProfileDivider = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_seller_profile_divider);
        mTvSellerProfileInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_info);
        mTvSellerProfilePhoneMobile = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_phone_mobile);
        mTvSellerProfilePhoneMobileIcon = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_phone_mobile_image);
        mTvSellerProfilePhoneHome = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_phone_home);
        mTvSellerProfilePhoneHomeIcon = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_phone_home_image);
        mTvSellerProfileMissing = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_missing);
        mTvSellerProfileMissingIcon = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_missing_ic);
        mTvSellerProfileRetry = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_retry);
        mTvSellerProfileErrorMessage = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_error_message);
        sellerProfileProgress = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_seller_profile_progress);

        mFlDepositAccountDivider = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_deposit_account_divider);
        mFlDepositAccount = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_deposit_account);
        mFlRefundAccountDivider = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_refund_account_divider);
        mFlRefundAccount = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_refund_account);
        mTvEventName = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_event_name);
        mTvEventDescription = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_event_description);
        mTvListingDetailsInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_listing_details);
        mTvEarningPerTicket = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_earnings_per_ticket);
        mTvArchticsPayoutMethodInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_archtics_payout_method_info);
        mTvArchticsPayoutMethodDivider = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_archtics_payout_method_divider);
        mTvArchticsPayoutMethod = mView.findViewById(R.id.presence_sdk_fl_resale_confirmation_archtics_payout_method);

        // Only a TmxResaleDialogView parent is wired up; without one, parentFragment stays null,
        // the null-guarded helpers do nothing and no next listener is installed.
        if (getParentFragment() != null && getParentFragment() instanceof TmxResaleDialogView)
        {
            parentFragment = (TmxResaleDialogView) getParentFragment();
            parentFragment.setHeight(480.0F);
            parentFragment.setOnNextClickListener(onNextClickListener);
        }

        // The list is a field and survives when the view is destroyed and recreated, so it is
        // emptied first to drop views from an earlier hierarchy.
        widgetsToSetFont.clear();
        widgetsToSetFont.add(mTvEventName);
        widgetsToSetFont.add(mTvEventDescription);
        widgetsToSetFont.add(mTvListingDetailsInfo);
        widgetsToSetFont.add(mTvEarningPerTicket);
        widgetsToSetFont.add(mTvArchticsPayoutMethodInfo);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);

        // A fresh presenter is bound to each new view, so the presenter state filled by
        // onActivityResult and the enable methods starts over with every onCreateView.
        mPresenter = new TmxResaleConfirmationPresenter();
        mPresenter.onTakeView(this);

        mRlSellerProfile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mPresenter.launchSellerProfile();
            }
        });

        mTvArchticsPayoutMethodInfo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mPresenter.launchPayoutMethod();
            }
        });

        // Retry asks the presenter to fetch the seller profile again and hides itself at once;
        // showSellerProfileError makes it visible again if that fetch also fails.
        mTvSellerProfileRetry.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mPresenter.getSellerProfilerInfo();
                mTvSellerProfileRetry.setVisibility(View.GONE);

            }
        });
        return mView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Unregisters from the shared price model so a pending policy load cannot call back into a
        // destroyed view, and detaches the next-button listener from the parent.
        TmxResalePriceModel.removePostingPolicyListener(this);
        if(parentFragment != null)
        {
            parentFragment.setOnNextClickListener(null);
        }
        parentFragment = null;

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Consumes the static change flag: the presenter's cached policy data is dropped first, so
        // the reload started by loadPostingPolicy replaces it instead of mixing with it.
        if (sellerProfileIsChanged)
        {
            sellerProfileIsChanged = false;
            mPresenter.dropPolicyData();
            loadPostingPolicy();
        }
    }

    /**
     * Installed on the parent only after parentFragment is assigned, and removed in onDestroyView;
     * on click, the presenter's result is handed to the parent before the parent moves on to the
     * next page.
     */
    private View.OnClickListener onNextClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            parentFragment.setPaymentPageResult(mPresenter.makeResult());
            parentFragment.showNextPage();
        }
    };

    void showForwardText(String actionText)
    {
        if (parentFragment != null)
        {
            parentFragment.setForwardText(actionText);
        }
    }

    void showProgress(boolean show)
    {
        if (parentFragment != null)
        {
            parentFragment.showProgress(show);
        }
    }


    void showEventName(String eventName)
    {
        mTvEventName.setText(eventName);
    }

    void showEventDescription(String eventDescription)
    {
        mTvEventDescription.setText(eventDescription);
    }

    /**
     * The quantity both picks the plural form and fills the first format argument; for example,
     * quantity 2 and price "45.00" give the arguments 2 and "$45.00".
     */
    void showListingDetailsInfo(int listingQuantity, String listingPrice)
    {
        mTvListingDetailsInfo.setText(String.format(getResources().getQuantityString(R.plurals.presence_sdk_resale_confirmation_listing_details,
                listingQuantity, listingQuantity, currencySymbol + listingPrice)));
    }

    void showEarningPerTicket(String earningPerTicket)
    {
        mTvEarningPerTicket.setText(String.format(getResources().getString(R.string.presence_sdk_resale_confirmation_earning_info), currencySymbol + earningPerTicket));
    }

    /**
     * Hides the refund row, its divider and both text views; the text views are looked up here
     * because these fields are only assigned inside the refund enable methods.
     */
    void enableHideRefundAccountButton()
    {
        mFlRefundAccountDivider.setVisibility(View.GONE);
        mFlRefundAccount.setVisibility(View.GONE);
        mTvRefundAccountAction = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_refund_account_action);
        mTvRefundAccountAction.setVisibility(View.GONE);
        mTvCurrentRefundAccountInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_refund_account_info);
        mTvCurrentRefundAccountInfo.setVisibility(View.GONE);
    }
    /**
     * Shows an existing refund account: gray action label plus the account summary, a click opens
     * the update flow, and the presenter is told a refund account is ready.
     */
    void enableShowRefundAccountButton(String accountInfo, TmxSetupPaymentAccountView.PaymentType paymentType)
    {
        mFlRefundAccountDivider.setVisibility(View.VISIBLE);
        mFlRefundAccount.setVisibility(View.VISIBLE);
        mTvRefundAccountAction = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_refund_account_action);
        mTvRefundAccountAction.setText(getString(R.string.presence_sdk_resale_payment_page_refund_account));
        mTvRefundAccountAction.setTextColor(ContextCompat.getColor(getContext(), R.color.presence_sdk_gray_1));
        mTvCurrentRefundAccountInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_refund_account_info);
        mTvCurrentRefundAccountInfo.setVisibility(View.VISIBLE);
        mTvCurrentRefundAccountInfo.setText(accountInfo);
        widgetsToSetFont.add(mTvRefundAccountAction);
        widgetsToSetFont.add(mTvCurrentRefundAccountInfo);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);
        mFlRefundAccount.setOnClickListener(mShowRefundAccountListener);
        mPresenter.mRefundAccountReady = true;
    }

    /**
     * Opens the setup activity in the refund flow with the update request code; the fragment
     * arguments go along with the flow key added to them.
     */
    private final View.OnClickListener mShowRefundAccountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(getContext(), TmxSetupPaymentAccountView.class);
            Bundle bundle = getArguments();
            if (bundle == null)
            {
                bundle = new Bundle();
            }
            bundle.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.REFUND);
            intent.putExtras(bundle);
            startActivityForResult(intent, UPDATE_REFUND_ACCOUNT);
        }
    };

    /**
     * Shows the add-refund state: blue action label, account summary hidden, a click starts the
     * add flow, and the presenter's refund readiness is set to false.
     */
    void enableAddRefundAccountButton()
    {
        mTvRefundAccountAction = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_refund_account_action);
        mTvRefundAccountAction.setText(getString(R.string.presence_sdk_resale_payment_page_add_refund_account));
        mTvRefundAccountAction.setTextColor(ContextCompat.getColor(getContext(), R.color.presence_sdk_subtitle_blue));
        mTvCurrentRefundAccountInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_refund_account_info);
        mTvCurrentRefundAccountInfo.setVisibility(View.GONE);
        mFlRefundAccount.setOnClickListener(mAddRefundAccountListener);
        mPresenter.mRefundAccountReady = false;
        widgetsToSetFont.add(mTvCurrentRefundAccountInfo);
        widgetsToSetFont.add(mTvRefundAccountAction);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);
    }

    private final View.OnClickListener mAddRefundAccountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(getContext(), TmxSetupPaymentAccountView.class);
            Bundle bundle = getArguments();
            if (bundle == null)
            {
                bundle = new Bundle();
            }
            bundle.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.REFUND);
            intent.putExtras(bundle);
            startActivityForResult(intent, ADD_REFUND_ACCOUNT);
        }
    };


    /**
     * Payout container and divider are always toggled together so no stray divider is left behind.
     */
    public void showArchticsPayoutMethod(String payoutMethod)
    {
        mTvArchticsPayoutMethod.setVisibility(View.VISIBLE);
        mTvArchticsPayoutMethodDivider.setVisibility(View.VISIBLE);
        mTvArchticsPayoutMethodInfo.setText(payoutMethod);
    }

    public void hidePayoutMethod()
    {
        mTvArchticsPayoutMethod.setVisibility(View.GONE);
        mTvArchticsPayoutMethodDivider.setVisibility(View.GONE);
    }

    void hideSellerProfileButton()
    {
        mRlSellerProfile.setVisibility(View.GONE);
        mSellerProfileDivider.setVisibility(View.GONE);
    }

    /**
     * Keeps the seller profile row visible but disabled, so it shows yet ignores clicks;
     * showSellerProfileButton makes it visible without changing the enabled state.
     */
    void disableSellerProfileButton()
    {
        mRlSellerProfile.setVisibility(View.VISIBLE);
        mRlSellerProfile.setEnabled(false);
        mSellerProfileDivider.setVisibility(View.VISIBLE);
    }

    void showSellerProfileButton()
    {
        mRlSellerProfile.setVisibility(View.VISIBLE);
        mSellerProfileDivider.setVisibility(View.VISIBLE);
    }

    void enableHideDepositAccountButton()
    {
        mFlDepositAccount.setVisibility(View.GONE);
        mFlDepositAccountDivider.setVisibility(View.GONE);
    }

    /**
     * Mirrors enableShowRefundAccountButton for the deposit row, marking the presenter's deposit
     * account as ready and routing clicks to the update flow.
     */
    void enableShowDepositAccountButton(String accountInfo, TmxSetupPaymentAccountView.PaymentType paymentType)
    {
        mFlDepositAccountDivider.setVisibility(View.VISIBLE);
        mFlDepositAccount.setVisibility(View.VISIBLE);
        mTvDepositAccountAction = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_deposit_account_action);
        mTvDepositAccountAction.setText(getString(R.string.presence_sdk_resale_payment_page_deposit_account));
        mTvDepositAccountAction.setTextColor(ContextCompat.getColor(getContext(), R.color.presence_sdk_gray_1));
        mTvCurrentDepositAccountInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_deposit_account_info);
        mTvCurrentDepositAccountInfo.setVisibility(View.VISIBLE);
        mTvCurrentDepositAccountInfo.setText(accountInfo);
        widgetsToSetFont.add(mTvDepositAccountAction);
        widgetsToSetFont.add(mTvCurrentDepositAccountInfo);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);
        mFlDepositAccount.setOnClickListener(mShowDepositAccountListener);
        mPresenter.mDepositAccountReady = true;
    }

    /**
     * Besides the flow key, passes the presenter's current last digits and account type plus
     * payment_request_code set to the same UPDATE_DEPOSIT_ACCOUNT value used as the request code.
     */
    private final View.OnClickListener mShowDepositAccountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(getContext(), TmxSetupPaymentAccountView.class);
            Bundle bundle = getArguments();
            if (bundle == null)
            {
                bundle = new Bundle();
            }
            bundle.putString("deposit_account_last_digits", mPresenter.mDepositAccountLastDigits);
            bundle.putSerializable("deposit_account_type", mPresenter.mDepositAccountType);
            bundle.putInt("payment_request_code", UPDATE_DEPOSIT_ACCOUNT);
            bundle.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.DEPOSIT);
            intent.putExtras(bundle);
            startActivityForResult(intent, UPDATE_DEPOSIT_ACCOUNT);
        }
    };

    /**
     * Add-deposit state: blue label, no account summary, a click starts the add flow, and the
     * presenter's deposit readiness becomes false.
     */
    void enableAddDepositAccountButton()
    {
        mTvDepositAccountAction = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_deposit_account_action);
        mTvDepositAccountAction.setText(getString(R.string.presence_sdk_resale_payment_page_add_deposit_account));
        mTvDepositAccountAction.setTextColor(ContextCompat.getColor(getContext(), R.color.presence_sdk_subtitle_blue));
        mTvCurrentDepositAccountInfo = mView.findViewById(R.id.presence_sdk_tv_resale_confirmation_deposit_account_info);
        mTvCurrentDepositAccountInfo.setVisibility(View.GONE);
        mFlDepositAccount.setOnClickListener(mAddDepositAccountListener);
        mPresenter.mDepositAccountReady = false;
        widgetsToSetFont.add(mTvDepositAccountAction);
        widgetsToSetFont.add(mTvCurrentDepositAccountInfo);
        TypeFaceUtil.setTypeFace(widgetsToSetFont);
    }

    /**
     * Unlike the refund listeners, the deposit listeners also put payment_request_code into the
     * extras, here ADD_DEPOSIT_ACCOUNT.
     */
    private final View.OnClickListener mAddDepositAccountListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            Intent intent = new Intent(getContext(), TmxSetupPaymentAccountView.class);
            Bundle bundle = getArguments();
            if (bundle == null)
            {
                bundle = new Bundle();
            }
            bundle.putInt("payment_request_code", ADD_DEPOSIT_ACCOUNT);
            bundle.putSerializable(PAYMENT_FLOW_KEY, PaymentFlow.DEPOSIT);
            intent.putExtras(bundle);
            startActivityForResult(intent, ADD_DEPOSIT_ACCOUNT);
        }
    };


    public void showSellerProfileInfo(SellerProfileModel.SellerProfileInfoBody sellerProfileInfo)
    {

        // Builds three lines, "first last", "line1 line2" and "city, region postalCode"; the
        // address must be present here, because its fields are read before any null check.
        String profileInfo = String.format("%s %s\n%s %s\n%s, %s %s",
                sellerProfileInfo.firstName,
                sellerProfileInfo.lastName,
                sellerProfileInfo.address.line1,
                sellerProfileInfo.address.line2,
                sellerProfileInfo.address.city,
                sellerProfileInfo.address.region,
                sellerProfileInfo.address.postalCode);
        mTvSellerProfileInfo.setText(profileInfo);

        // Each phone row and its icon show only when that number is non-empty, so a profile with
        // just a mobile number shows one phone line.
        if (TextUtils.isEmpty(sellerProfileInfo.address.mobilePhone))
        {
            mTvSellerProfilePhoneMobile.setVisibility(View.GONE);
            mTvSellerProfilePhoneMobileIcon.setVisibility(View.GONE);
        }
        else
        {
            mTvSellerProfilePhoneMobile.setVisibility(View.VISIBLE);
            mTvSellerProfilePhoneMobileIcon.setVisibility(View.VISIBLE);
            mTvSellerProfilePhoneMobile.setText(sellerProfileInfo.address.mobilePhone);
        }

        if (TextUtils.isEmpty(sellerProfileInfo.address.homePhone))
        {
            mTvSellerProfilePhoneHome.setVisibility(View.GONE);
            mTvSellerProfilePhoneHomeIcon.setVisibility(View.GONE);
        }
        else
        {
            mTvSellerProfilePhoneHome.setVisibility(View.VISIBLE);
            mTvSellerProfilePhoneHomeIcon.setVisibility(View.VISIBLE);
            mTvSellerProfilePhoneHome.setText(sellerProfileInfo.address.homePhone);
        }


        // Completeness is decided by someSellerInfoMissing and copied to the presenter, so the
        // missing notice and the presenter's view of the profile always agree; a successful load
        // also clears any earlier retry and error state.
        boolean someSellerInfoMissing = someSellerInfoMissing(sellerProfileInfo);
        mPresenter.sellerProfileDataIsComplete = !someSellerInfoMissing;
        mTvSellerProfileMissing.setVisibility(someSellerInfoMissing ? View.VISIBLE : View.GONE);
        mTvSellerProfileMissingIcon.setVisibility(someSellerInfoMissing ? View.VISIBLE : View.GONE);
        mTvSellerProfileRetry.setVisibility(View.GONE);
        mTvSellerProfileErrorMessage.setVisibility(View.GONE);
    }

    /**
     * errorString is a string resource id. new Handler() binds to the calling thread's Looper, so
     * the error state is applied on a later pass of that thread's message loop instead of inline.
     */
    void showSellerProfileError(final int errorString)
    {
        Handler handler = new Handler();
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mTvSellerProfileErrorMessage.setVisibility(View.VISIBLE);
                mTvSellerProfileErrorMessage.setText(errorString);
                mTvSellerProfileRetry.setVisibility(View.VISIBLE);
                // Clears the profile text and hides both phone rows so no data from an earlier
                // successful load stays next to the error.
                mTvSellerProfileInfo.setText("");
                mTvSellerProfilePhoneMobile.setVisibility(View.GONE);
                mTvSellerProfilePhoneMobileIcon.setVisibility(View.GONE);
                mTvSellerProfilePhoneHome.setVisibility(View.GONE);
                mTvSellerProfilePhoneHomeIcon.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns true at the first absent value: a null body or address, or an empty first name, last
     * name, city, country, region, postal code, line1, mobile phone or home phone. line2 is not
     * required. For example, a profile with everything except a home phone counts as incomplete.
     */
    private boolean someSellerInfoMissing(SellerProfileModel.SellerProfileInfoBody body)
    {
        if (body == null)
        {
            return true;
        }

        if (TextUtils.isEmpty(body.firstName))
        {
            return true;
        }

        if (TextUtils.isEmpty(body.lastName))
        {
            return true;
        }

        if (body.address == null)
        {
            return true;
        }

        if (TextUtils.isEmpty(body.address.city))
        {
            return true;
        }

        if (TextUtils.isEmpty(body.address.country))
        {
            return true;
        }

        if (TextUtils.isEmpty(body.address.region))
        {
            return true;
        }

        if (TextUtils.isEmpty(body.address.postalCode))
        {
            return true;
        }

        if (TextUtils.isEmpty(body.address.line1))
        {
            return true;
        }

        if (TextUtils.isEmpty(body.address.mobilePhone))
        {
            return true;
        }

        if (TextUtils.isEmpty(body.address.homePhone))
        {
            return true;
        }

        return false;
    }


    /**
     * The in-progress flag is stored first, and only then does the presenter re-check payment
     * readiness and update the next button, in that order.
     */
    public void showSellerProfileProgress(boolean sellerProfileIsProgress)
    {
        sellerProfileProgress.setVisibility(sellerProfileIsProgress ? View.VISIBLE : View.GONE);
        sellerProfileIsInProgress = sellerProfileIsProgress;
        mPresenter.checkPaymentDataReady();
        mPresenter.updateNextButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results without extras, including a cancelled setup screen that returns no data, leave
        // all state unchanged.
        if(data == null || data.getExtras() == null)
        {
            return;
        }
        Bundle bundle = data.getExtras();
        // The payout result uses keys without the "_key" suffix, unlike the deposit and refund
        // results below; its code matches neither later branch, so only this block runs for it.
        if (PAYOUT_METHOD_REQUEST == requestCode)
        {
            mPresenter.chosenArchticsPayoutMethod = bundle.getString("payout_method");
            mPresenter.mDepositAccountLastDigits = bundle.getString("deposit_account_last_digits");
            mPresenter.mDepositAccountType = (TmxSetupPaymentAccountView.PaymentType) bundle.getSerializable("deposit_account_type");
            mPresenter.showArchticsPayoutMethod();
            mPresenter.checkPaymentDataReady();
            // A changed deposit account makes the cached posting policy stale, so it is dropped
            // and loaded again; the result then arrives through onReceivedArchticsPolicy.
            boolean changed = bundle.getBoolean("deposit_account_changed", false);
            if(changed)
            {
                mPresenter.dropPolicyData();
                loadPostingPolicy();
            }
        }

        // Add and update results are handled the same way: the returned digits and type replace
        // the presenter's fields, then the deposit row and the readiness checks are refreshed.
        if (ADD_DEPOSIT_ACCOUNT == requestCode || UPDATE_DEPOSIT_ACCOUNT == requestCode)
        {
            mPresenter.mDepositAccountLastDigits = bundle.getString("deposit_account_last_digits_key");
            mPresenter.mDepositAccountType = (TmxSetupPaymentAccountView.PaymentType) bundle.getSerializable("deposit_account_type_key");
            mPresenter.refreshDepositAccountView();
            mPresenter.checkPaymentDataReady();
        }
        else if (ADD_REFUND_ACCOUNT == requestCode || UPDATE_REFUND_ACCOUNT == requestCode)
        {
            // Only the last digits come back for a refund account; no account type is read.
            mPresenter.mRefundAccountLastDigits = bundle.getString("refund_account_last_digits_key");
            mPresenter.refreshRefundAccountView();
            mPresenter.checkPaymentDataReady();
        }
    }

    void setNextEnabled(boolean nextEnabled)
    {
        parentFragment.setNextBtnEnabled(nextEnabled);
    }

    /**
     * The policy callbacks below reach the parent through the null-guarded showProgress helper.
     */
    @Override
    public void onStartLoadingPostingPolicy()
    {
        showProgress(true);
    }

    @Override
    public void onReceivedHostPolicy()
    {
        // Each completion callback, success or error, removes this listener, so a listener
        // registered by loadPostingPolicy gets only one outcome for each load.
        TmxResalePriceModel.removePostingPolicyListener(this);
        showProgress(false);
    }

    @Override
    public void onReceivedHostPolicyError(int errorCode, String description)
    {
        TmxResalePriceModel.removePostingPolicyListener(this);
        showProgress(false);
    }

    @Override
    public void onReceivedArchticsPolicy()
    {
        // Only the Archtics success path refreshes the screen through the presenter; host success
        // and both error callbacks just stop the progress indicator.
        TmxResalePriceModel.removePostingPolicyListener(this);
        showProgress(false);
        Log.d(TAG, "Finish reLoading Posting policy");
        mPresenter.refreshView(true);
    }

    @Override
    public void onReceivedArchticsPolicyError(int errorCode, String description)
    {
        TmxResalePriceModel.removePostingPolicyListener(this);
        showProgress(false);
    }

    /**
     * Registers before asking the shared price model for the policy, so a callback fired during
     * the request still reaches this fragment.
     */
    void loadPostingPolicy()
    {
        Log.d(TAG, "start reLoading Posting policy");
        TmxResalePriceModel.addPostingPolicyListener(this);
        TmxResaleDialogPresenter.priceModel.getPostingPolicy();
    }
}
