/*
 * Drives the resale price keypad. Key presses edit a raw digit buffer, which is shown as a
 * currency string and written into the shared price model in locale-grouped form. onTakeView must
 * run first: it loads the ticket list and edit flags from the bundle, takes the model from the
 * dialog presenter when the view sits inside the resale dialog, seeds the buffer from any stored
 * value and registers for paid-price callbacks. The list-price link and the Next button both
 * validate the buffer against the model's limits and then ask the model for the paid price. The
 * callback either shows that price in the description or moves the dialog to its next page,
 * depending on which one asked.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody;
import com.dranotix.presencesdk.util.CommonUtils;
import com.dranotix.presencesdk.util.Log;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Locale;

/**
 * Responsible for handling calculation logic, onclick and model/view logic
 *
 */
class TmxResalePricePresenter implements TmxResalePriceModel.PaidPriceListener {

    /**
     * Set only when the view is hosted in a TmxResaleDialogView. While it is null, refreshView
     * draws nothing, the Next button stays disabled and validation fails.
     */
    @Nullable
    private TmxResalePriceModel mModel;
    private TmxResalePriceView mView;
    /**
     * Raw typed price: digits with at most one '.', and no grouping separators. It is parsed
     * directly with Integer.parseInt and Double.parseDouble, so it must never hold locale
     * grouping.
     */
    private StringBuilder mQuantityBuilder;
    private Bundle mArgs;
    private List<TmxEventTicketsResponseBody.EventTicket> resaleTickets;
    private String currencySymbol;
    /**
     * Integer part from the last formatText call, reset to 0 when the buffer empties.
     * validateEnteredPrice reads it only when the buffer is empty.
     */
    private float mLeftSideNumber;
    /**
     * Set before the paid-price request so the asynchronous result knows whether the list-price
     * link (true) or the Next button (false) asked for it.
     */
    private boolean mClickedViewListPrice = false;
    private boolean mIsHostTicket;
    private boolean isResaleEdit = false;
    private String resaleEditPreviousPrice;

    /**
     * The bundle is either the fragment arguments or its saved state, and both carry the same
     * keys.
     */
    TmxResalePricePresenter(Bundle args) {
        mArgs = args;
    }

    /**
     * Undoes the listener registration made in onTakeView and drops the view, so refreshView skips
     * drawing afterwards.
     */
    void onDestroy() {
        mView = null;
        TmxResalePriceModel.removeListedPriceListener(this);
    }

    public boolean isHost() {
        return mIsHostTicket;
    }

    void onTakeView(TmxResalePriceView view) {
        mView = view;
        if (mView != null) {
            String arg = mArgs.getString("resale_tickets");
            resaleTickets = CommonUtils.retrieveTicketList(mView.getContext(), arg);
            isResaleEdit = mArgs.getBoolean("is_resale_edit");
            resaleEditPreviousPrice = mArgs.getString("price_key");

            // The host flag is read from the first ticket only; an empty list leaves it false.
            if (!resaleTickets.isEmpty()) {
                mIsHostTicket = resaleTickets.get(0).mIsHostTicket;
            }
            currencySymbol = mView.getString(R.string.presence_sdk_currency_symbol);
            // Outside the resale dialog no model is obtained, so refreshView never wires the
            // keypad.
            if (mView.getParentFragment() != null && mView.getParentFragment() instanceof TmxResaleDialogView) {
                mModel = TmxResaleDialogPresenter.getResalePriceModel();
            }

            // The stored value is locale-formatted with grouping, e.g. "1,234.5" in a US locale,
            // so it is parsed back to the raw form "1234.5" before seeding the buffer.
            // NumberFormat returns a Long for whole numbers, so "1,234" becomes "1234" with no
            // ".0". If parsing fails, the stored text is kept as it is.
            if (mModel != null
                    && !TextUtils.isEmpty(mModel.getCurValue())) {
                NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                mQuantityBuilder = new StringBuilder(mModel.getCurValue());

                try {
                    String number = String.valueOf(format.parse(mModel.getCurValue()));
                    mQuantityBuilder = new StringBuilder(number);

                } catch (ParseException pe) {
                    Log.e("onTakeView" , "Message: " + pe.getMessage());
                }
            } else {
                mQuantityBuilder = new StringBuilder();
            }
            // Registered before refreshView, so a paid-price result requested later is delivered
            // to this presenter.
            TmxResalePriceModel.addListedPriceListener(this);
            refreshView();
        }
    }

    /**
     * Enables Next only for a non-zero price parsed from the model's locale-formatted value. An
     * empty value counts as "0", and a missing model or unparseable text also leave Next disabled.
     */
    private void handleVisible() {
        float price = 0;
        NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
        try {
            if (mModel != null) {
                String priceStr = TextUtils.isEmpty(mModel.getCurValue()) ? "0" : mModel.getCurValue();
                price = format.parse(priceStr).floatValue();
            }
        } catch (ParseException pe) {
            Log.e("handleVisible" , "Message: " + pe.getMessage());
        }
        if (price != 0) {
            mView.enableNext(true);
        } else {
            mView.enableNext(false);
        }
    }

    /**
     * Needs a live view with a context and a model; otherwise nothing is drawn.
     */
    private void refreshView() {
        if (mView != null && mView.getContext() != null) {
            if (mModel != null) {
                mView.setupView();

                Log.d("value" , "current value for resale -> " + mModel.getCurValue());

                // When editing with a previous price, that text is shown as given. formatText
                // still runs so the model's current value is synced from the buffer, but its
                // returned string is discarded.
                if (isResaleEdit) {
                    if (!TextUtils.isEmpty(resaleEditPreviousPrice)) {
                        mView.setPrice(String.format(Locale.getDefault(),"%s%s", currencySymbol, resaleEditPreviousPrice));
                        formatText();
                    } else {
                        mView.setPrice(formatText());
                    }
                } else {
                    mView.setPrice(formatText());
                }

                String studentPriceStr = null;
                if (resaleTickets != null && !resaleTickets.isEmpty()) {
                    TmxEventTicketsResponseBody.EventTicket ticket = resaleTickets.get(0);
                    // The face value line appears for host tickets or any ticket with a non-zero
                    // price. If formatPrice returns null the string stays null, and the view hides
                    // the line.
                    if (ticket.mIsHostTicket || ticket.getTicketPrice() != 0) {
                        studentPriceStr = formatPrice(String.valueOf(ticket.getTicketPrice()));

                        if (studentPriceStr != null && !studentPriceStr.isEmpty()) {
                            studentPriceStr = String.format(
                                    mView.getString(R.string.presence_sdk_ticket_face_value_price),
                                    studentPriceStr);
                        }
                    }
                    // The title switches to its plural form when more than one ticket is listed.
                    mView.setPriceTitle(resaleTickets.size() > 1);
                }

                // Guidance is formatted as local currency and wrapped in its label; null or empty
                // guidance hides the line.
                String priceGuidanceStr = mModel.getPriceGuidance();
                if (priceGuidanceStr != null && !priceGuidanceStr.isEmpty()) {
                    priceGuidanceStr = formatPrice(priceGuidanceStr);
                    priceGuidanceStr = String.format(mView.getString(R.string.presence_sdk_price_guidance), priceGuidanceStr);
                }
                mView.setOriginalTicketPrice(studentPriceStr);
                mView.setPriceGuidance(priceGuidanceStr);
                handleVisible();
            }
        }
    }

    /**
     * Appends the pressed key while the buffer holds fewer than 9 characters; at the limit the
     * press is ignored and nothing is redrawn. Nine digits keep the integer part within int range
     * for Integer.parseInt, since 999,999,999 is below 2,147,483,647. A decimal point is accepted
     * once and never first, and a zero never first, so the integer part has no leading zeros.
     */
    void handleButtonPress(int id) {

        if (mQuantityBuilder.length() < 9) {
            if (id == R.id.presence_sdk_btn_one) {
                mQuantityBuilder.append('1');
            } else if (id == R.id.presence_sdk_btn_two) {
                mQuantityBuilder.append('2');
            } else if (id == R.id.presence_sdk_btn_three) {
                mQuantityBuilder.append('3');
            } else if (id == R.id.presence_sdk_btn_four) {
                mQuantityBuilder.append('4');
            } else if (id == R.id.presence_sdk_btn_five) {
                mQuantityBuilder.append('5');
            } else if (id == R.id.presence_sdk_btn_six) {
                mQuantityBuilder.append('6');
            } else if (id == R.id.presence_sdk_btn_seven) {
                mQuantityBuilder.append('7');
            } else if (id == R.id.presence_sdk_btn_eight) {
                mQuantityBuilder.append('8');
            } else if (id == R.id.presence_sdk_btn_nine) {
                mQuantityBuilder.append('9');
            } else if (id == R.id.presence_sdk_btn_decimal) {
                if (mQuantityBuilder.indexOf(".") == -1
                        && mQuantityBuilder.length() > 0) {
                    mQuantityBuilder.append('.');
                }
            } else if (id == R.id.presence_sdk_btn_zero && mQuantityBuilder.length() != 0) {
                mQuantityBuilder.append('0');
            }
            // formatText may cut a third decimal: buffer "12.34" plus a 5 becomes "12.345", which
            // is trimmed back to "12.34".
            mView.setPrice(formatText());
            handleVisible();
        }
    }

    /**
     * Removes the last typed character. When that empties the buffer, the stored integer part
     * resets to 0 and the display shows the currency symbol followed by 0.
     */
    void handleDelete() {
        if (mQuantityBuilder.length() != 0) {
            mQuantityBuilder.deleteCharAt(mQuantityBuilder.length() - 1);
        }
        if (mQuantityBuilder.length() == 0) {
            mQuantityBuilder.delete(0, mQuantityBuilder.length());
            mLeftSideNumber = 0;
            mView.setPrice(formatText());
        } else {
            mView.setPrice(formatText());
        }
        handleVisible();
    }

    /**
     * Renders the buffer as display text and stores the same value, without the symbol, as the
     * model's current value. Example in a US locale: buffer "1234.5" splits at index 4 into 1234
     * and "5", giving "1,234.5" for the model and currencySymbol followed by "1,234.5" for
     * display. A trailing '.' keeps an empty fraction, so "12." is shown with its separator. An
     * empty buffer stores "0".
     */
    private String formatText() {
        if (mQuantityBuilder.length() > 0) {
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.getDefault());
            String currentValue;
            String rightSide = null;
            int indexOfDecimal = mQuantityBuilder.indexOf(".");
            int leftSideNumber;
            if (indexOfDecimal != -1) {
                // Split left and right side; the left side is formatted to show grouping separators
                leftSideNumber = Integer.parseInt(mQuantityBuilder.substring(0, indexOfDecimal));
                rightSide = mQuantityBuilder.substring(indexOfDecimal + 1, mQuantityBuilder.length());
                // Keeps two decimal places by deleting the extra digits from the buffer itself,
                // not only from the displayed text.
                if (rightSide.length() > 2) {
                    rightSide = mQuantityBuilder.substring(indexOfDecimal + 1, indexOfDecimal + 3);
                    mQuantityBuilder.delete(indexOfDecimal + 3, mQuantityBuilder.length());
                }
            } else {
                leftSideNumber = Integer.parseInt(mQuantityBuilder.toString());
            }
            mLeftSideNumber = leftSideNumber;

            // Each edit resets the description to the blue "view list price" link with the info
            // icon hidden, replacing any earlier sell price or range error. The link is enabled
            // only for a positive integer part.
            mView.setEnabledPriceDescription(leftSideNumber > 0);
            mView.setPriceDescription(
                    mView.getString(R.string.presence_sdk_view_list_price),
                    R.color.presence_sdk_tm_brand_blue,
                    false);

            String leftSide = numberFormat.format(leftSideNumber);
            if (rightSide != null) {
                char decimalSeparator = DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator();
                currentValue = String.format(Locale.getDefault(),"%s%c%s", leftSide, decimalSeparator, rightSide);
                if (mModel != null) {
                    mModel.setCurValue(currentValue);
                }
                return String.format(Locale.getDefault(),"%s%s%c%s", currencySymbol, leftSide, decimalSeparator, rightSide);
            }
            currentValue = String.format(Locale.getDefault(),"%s", leftSide);
            if (mModel != null) {
                mModel.setCurValue(currentValue);
            }
            return String.format(Locale.getDefault(),"%s%s", currencySymbol, leftSide);
        }
        if (mModel != null) {
            mModel.setCurValue("0");
        }
        return String.format(Locale.getDefault(),"%s%s", currencySymbol, "0");
    }

    /**
     * Parses the raw buffer with Double.parseDouble and checks it against the model's min and max
     * price strings, with both ends inclusive; an empty buffer falls back to mLeftSideNumber. A
     * value out of range clears the buffer and shows the red min/max message. A null model fails
     * at once.
     */
    private boolean validateEnteredPrice() {
        if (mModel == null) {
            return false;
        }
        double leftSide = mLeftSideNumber;
        if (!TextUtils.isEmpty(mQuantityBuilder)) {
            leftSide = Double.parseDouble(mQuantityBuilder.toString());
        }

        if (leftSide > Double.parseDouble(mModel.getMaxPrice())
                || leftSide < Double.parseDouble(mModel.getMinPrice())) {
            mQuantityBuilder.delete(0, mQuantityBuilder.length());
            mView.setPriceDescription(
                    mView.getString(
                            R.string.presence_sdk_price_description_min_max_check,
                            mModel.getMinPrice(),
                            mModel.getMaxPrice()
                    ),
                    R.color.presence_sdk_tm_red,
                    false
            );
            return false;
        }

        return true;
    }

    /**
     * The flag is stored before the model's paid-price request starts, so onPaidPriceLoaded routes
     * the result correctly. When validation fails, no request is made and false is returned.
     */
    boolean getListedPrice(boolean paidPrice) {
        if (validateEnteredPrice() && mModel != null) {
            mClickedViewListPrice = paidPrice;
            mModel.getPaidPrice();
            return true;
        }
        return false;
    }

    /**
     * After a list-price tap the result becomes the description, with the info icon shown. After
     * Next, the paid price and the model's current value go to the next page.
     */
    private void updatePaidPrice(String price) {
        if (mView != null) {
            if (mClickedViewListPrice) {
                mView.setPriceDescription(String.format(
                        mView.getString(R.string.presence_sdk_your_ticket_sell_price),
                        price),
                        R.color.presence_sdk_your_ticket_sell_price_color,
                        true);
            } else {
                if (mModel != null) {
                    mView.showNextPage(price, mModel.getCurValue());
                }
            }
        }
    }

    @Override
    public void onPaidPriceLoaded(String price) {
        updatePaidPrice(price);
    }

    @Override
    public void onPaidPriceError(VolleyError error) {
        // Failures after a list-price tap are not shown; only the Next flow reports an error.
        if (!mClickedViewListPrice) {
            mView.showError();
        }
    }

    /**
     * Formats a numeric string as local currency, e.g. "25.0" becomes "$25.00" in a US locale.
     * Unparseable text gives null, which callers treat as nothing to show.
     */
    private String formatPrice(String price) {
        NumberFormat localCurrencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());

        String priceTextView = null;
        try {
            priceTextView = localCurrencyFormat.format(Double.parseDouble(price));

        } catch (Exception e) {
            // do not set text if price was invalid.
        }
        return priceTextView;
    }
}
