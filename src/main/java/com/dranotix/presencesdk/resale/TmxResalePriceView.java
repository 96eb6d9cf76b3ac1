/*
 * Shows the resale price keypad inside the resale dialog and passes key, delete, list-price and
 * Next taps to TmxResalePricePresenter. The presenter calls back into the setters here to update
 * the price text, the description, the face value and guidance lines, and the dialog's buttons.
 * The fragment arguments carry the ticket list, edit flag and previous price, and they are copied
 * into saved state so a recreated fragment builds its presenter from the same keys. Keypad
 * listeners are attached only when the presenter calls setupView, and the dialog callbacks are
 * detached in onDestroyView.
 */
package com.dranotix.presencesdk.resale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle the input from the user when setting a ticket price when listing it for sale
 *
 */
public class TmxResalePriceView extends Fragment {

    private static final String TAG = "TmxResalePriceView";
    private TextView mTvPriceTitle;
    private TextView mTvPrice;
    private TextView mTvPriceDescription;
    private TextView mTvOriginalTicketPrice;
    private TextView mTvPriceGuidance;
    private Button mBtnOne;
    private Button mBtnTwo;
    private Button mBtnThree;
    private Button mBtnFour;
    private Button mBtnFive;
    private Button mBtnSix;
    private Button mBtnSeven;
    private Button mBtnEight;
    private Button mBtnNine;
    private Button mBtnDecimal;
    private Button mBtnZero;
    private TmxResaleDialogView parentFragment;
    private ImageButton mBtnDelete;
    private ImageButton mIbListedPriceInfo;
    private TmxResalePricePresenter mPresenter;

    /**
     * These keys must match the ones read in TmxResalePricePresenter.onTakeView.
     */
    public static TmxResalePriceView newInstance(String tickets, boolean edit, String price) {
        TmxResalePriceView fragment = new TmxResalePriceView();
        Bundle bundle = new Bundle();
        bundle.putString("resale_tickets", tickets);
        bundle.putBoolean("is_resale_edit", edit);
        bundle.putString("price_key", price);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment passes its saved state, which holds the copied arguments, instead
        // of getArguments.
        if (savedInstanceState == null) {
            mPresenter = new TmxResalePricePresenter(getArguments());
        } else {
            mPresenter = new TmxResalePricePresenter(savedInstanceState);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (getArguments() != null) {
            // Copying the arguments here lets a presenter built from saved state in onCreate find
            // the same keys.
            outState.putAll(getArguments());
        }
    }

    private final View.OnClickListener PriceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.handleButtonPress(v.getId());
        }
    };

    private final View.OnClickListener DeleteListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPresenter.handleDelete();
        }
    };

    /**
     * Reacts only while the description still reads "view list price". Once it shows the sell
     * price or the range error, taps do nothing until a key press restores the link.
     */
    private final View.OnClickListener ViewListPriceListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                TextView textView = (TextView) v;
                if (textView.getText().equals(getString(R.string.presence_sdk_view_list_price))) {
                    mPresenter.getListedPrice(true);
                }
            }
        }
    };

    /**
     * Opens an explanation screen for the listed price, reached through the info icon shown beside
     * the sell price.
     */
    private final View.OnClickListener PriceInfoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), TmxListPriceInfoView.class);
            startActivity(intent);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.presence_sdk_fragment_resale_price, container, false);

        mTvPriceTitle = view.findViewById(R.id.presence_sdk_tv_price_title);
        mTvPrice = view.findViewById(R.id.presence_sdk_tv_price_value);
        mTvPriceDescription = view.findViewById(R.id.presence_sdk_tv_price_description);
        mTvOriginalTicketPrice = view.findViewById(R.id.presence_sdk_tv_original_ticket_price);
        mTvPriceGuidance = view.findViewById(R.id.presence_sdk_tv_resale_price_guidance);
        mIbListedPriceInfo = view.findViewById(R.id.presence_sdk_tv_listed_price_info);

        mBtnOne = view.findViewById(R.id.presence_sdk_btn_one);
        mBtnTwo = view.findViewById(R.id.presence_sdk_btn_two);
        mBtnThree = view.findViewById(R.id.presence_sdk_btn_three);
        mBtnFour = view.findViewById(R.id.presence_sdk_btn_four);
        mBtnFive = view.findViewById(R.id.presence_sdk_btn_five);
        mBtnSix = view.findViewById(R.id.presence_sdk_btn_six);
        mBtnSeven = view.findViewById(R.id.presence_sdk_btn_seven);
        mBtnEight = view.findViewById(R.id.presence_sdk_btn_eight);
        mBtnNine = view.findViewById(R.id.presence_sdk_btn_nine);
        mBtnDecimal = view.findViewById(R.id.presence_sdk_btn_decimal);
        mBtnZero = view.findViewById(R.id.presence_sdk_btn_zero);
        mBtnDelete = view.findViewById(R.id.presence_sdk_btn_delete);

        mTvPriceDescription.setOnClickListener(ViewListPriceListener);
        mIbListedPriceInfo.setOnClickListener(PriceInfoListener);

        // Stays disabled until formatText sees a positive integer part.
        mTvPriceDescription.setEnabled(false);

        // Outside the resale dialog parentFragment stays null, so enableNext, showNextPage and
        // showError do nothing.
        if (getParentFragment() != null && getParentFragment() instanceof TmxResaleDialogView) {
            parentFragment = (TmxResaleDialogView) getParentFragment();
            parentFragment.setForwardText(getString(R.string.presence_sdk_payment));
            parentFragment.setHeight(480f);
            parentFragment.setOnNextClickListener(onNextClickListener);
        }

        List<View> viewList = new ArrayList<>();
        viewList.add(mTvPrice);
        viewList.add(mTvPriceDescription);
        viewList.add(mTvOriginalTicketPrice);
        viewList.add(mTvPriceGuidance);
        viewList.add(mBtnOne);
        viewList.add(mBtnTwo);
        viewList.add(mBtnThree);
        viewList.add(mBtnFour);
        viewList.add(mBtnFive);
        viewList.add(mBtnSix);
        viewList.add(mBtnSeven);
        viewList.add(mBtnEight);
        viewList.add(mBtnNine);
        viewList.add(mBtnZero);

        TypeFaceUtil.setTypeFace(viewList);

        // Runs last because the presenter immediately calls the setters here, and they need the
        // views found above.
        mPresenter.onTakeView(this);

        return view;
    }

    /**
     * Validates the price and requests the paid price. The progress indicator is shown only for
     * host tickets, and showNextPage or showError turn it off again.
     */
    private View.OnClickListener onNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter != null) {
                if (mPresenter.getListedPrice(false) && mPresenter.isHost()) {
                    parentFragment.showProgress(true);
                }
            }
        }
    };

    /**
     * Unregisters the presenter and detaches the dialog's Next listener so neither refers to this
     * view after it is gone. Clearing parentFragment turns the dialog calls below into no-ops.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (parentFragment != null) {
            parentFragment.setOnNextClickListener(null);
        }
        parentFragment = null;
    }

    /**
     * The presenter calls this only once it has a price model, so without a model the keypad stays
     * inert.
     */
    void setupView() {
        mBtnOne.setOnClickListener(PriceListener);
        mBtnTwo.setOnClickListener(PriceListener);
        mBtnThree.setOnClickListener(PriceListener);
        mBtnFour.setOnClickListener(PriceListener);
        mBtnFive.setOnClickListener(PriceListener);
        mBtnSix.setOnClickListener(PriceListener);
        mBtnSeven.setOnClickListener(PriceListener);
        mBtnEight.setOnClickListener(PriceListener);
        mBtnNine.setOnClickListener(PriceListener);
        mBtnDecimal.setOnClickListener(PriceListener);
        mBtnZero.setOnClickListener(PriceListener);
        mBtnDelete.setOnClickListener(DeleteListener);
    }

    /**
     * Null or empty text hides the line; this is how a missing face value is hidden.
     */
    void setOriginalTicketPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            mTvOriginalTicketPrice.setText(price);
            mTvOriginalTicketPrice.setVisibility(View.VISIBLE);
        } else {
            mTvOriginalTicketPrice.setVisibility(View.GONE);
        }
    }

    void setPriceTitle(boolean isMultiple) {
        mTvPriceTitle.setText(isMultiple ?
                R.string.presence_sdk_resale_price_title_multiple :
                R.string.presence_sdk_resale_price_title);
    }

    void setPriceGuidance(String price) {
        if (!TextUtils.isEmpty(price)) {
            mTvPriceGuidance.setText(price);
            mTvPriceGuidance.setVisibility(View.VISIBLE);
        } else {
            mTvPriceGuidance.setVisibility(View.GONE);
        }
    }

    void setPrice(String text) {
        mTvPrice.setText(text);
    }

    /**
     * color is a resource id resolved here. ticketPrice shows the info icon, which the presenter
     * requests only for the sell price text.
     */
    void setPriceDescription(String description, int color, boolean ticketPrice) {
        mTvPriceDescription.setTextColor(getResources().getColor(color));
        mTvPriceDescription.setText(description);
        if (ticketPrice) {
            mIbListedPriceInfo.setVisibility(View.VISIBLE);
        } else {
            mIbListedPriceInfo.setVisibility(View.GONE);
        }
    }

    void enableNext(boolean enable) {
        if (parentFragment != null) {
            parentFragment.setNextBtnEnabled(enable);
        }
    }

    void setEnabledPriceDescription(boolean visible) {
        mTvPriceDescription.setEnabled(visible);
    }

    /**
     * Hands both values to the dialog before turning off progress and advancing to the next page.
     */
    void showNextPage(String paidPrice, String curValue) {
        if (parentFragment != null) {
            parentFragment.setPrices(paidPrice, curValue);
            parentFragment.showProgress(false);
            parentFragment.showNextPage();
        }
    }

    void showError() {
        if (parentFragment != null) {
            parentFragment.showProgress(false);
            parentFragment.showError();
        }
    }
}
