/*
 * Handles the add-card screen's card data: it checks typed card numbers, works out the card type,
 * groups the digits for display and formats the expiry entry. It also builds and queues the wallet
 * requests that add, edit or delete a card. formatCardNumber updates the shared mValidCard and
 * mCardType, which getCardType, isValidCard and removeCardSpaces read back later. Request results
 * are passed to the presenter; successful add, edit and delete calls also ask the resale price
 * model to reload its posting policy. Every request builds its token headers from the presenter's
 * stored tokens, or from TokenManager when the presenter still has a view.
 */
package com.dranotix.presencesdk.resale;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;
import com.dranotix.presencesdk.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@link TmxAddCardModel} used to do work on data.
 * Make a network call. (Create/edit method)
 */

class TmxAddCardModel implements TmxNetworkRequestListener {

    private static final String TAG = "TmxAddCardModel";
    private final TokenManager tokenManager;
    /**
     * Card type table as JSON, read once per model. Each entry pairs a card name with a regex that
     * must match the whole number, so entry order decides which name wins when several patterns
     * fit.
     */
    private static final String creditCardJson =
            "[{\"card_name\":\"MC\",\"regex\":\"5[1-5][0-9]{5,}\"},{\"card_name\":\"MC\",\"regex\":\"5[1-5][0-9]{14}\"},{\"card_name\":\"VISA\",\"regex\":\"4[0-9]{6,}\"},{\"card_name\":\"AMEX\",\"regex\":\"3[47][0-9]{13}\"},{\"card_name\":\"DINERS\",\"regex\":\"3(?:0[0-5]|[68][0-9])[0-9]{4,}\"},{\"card_name\":\"BL\",\"regex\":\"3(?:0[0-5][0-9]{11}|[68][0-9]{12})\"},{\"card_name\":\"DISCOVER\",\"regex\":\"6(?:011|5[0-9]{2})[0-9]{3,}\"},{\"card_name\":\"JCB\",\"regex\":\"(?:2131|1800|35[0-9]{3})[0-9]{3,}\"},{\"card_name\":\"ER\",\"regex\":\"2(?:014|149)[0-9]{11}\"},{\"card_name\":\"MAESTRO\",\"regex\":\"(5[06-8]|6[0-9])[0-9x]{10,17}\"}]";

    /**
     * Filled by the constructor from creditCardJson. The null checks in setCardType and
     * determineCardType make both methods do nothing when the list is absent.
     */
    @Nullable
    private List<CardType> mCardTypes;
    private TmxAddCardPresenter mPresenter;
    private TmxNetworkRequestQueue mRequestQueue;
    /**
     * Null until a name lookup or a regex match succeeds. A later failed match leaves the previous
     * type in place.
     */
    private CardType mCardType;
    /**
     * Starts true. cardValid hands this value back for numbers of 12 digits or fewer, so short
     * input keeps the result of the last longer check.
     */
    private boolean mValidCard = true;
    /**
     * Set by formatCardNumber to true for 4-4-4-4 grouping and to false for the 4-6-5 layout.
     */
    private boolean fourGroupsOfFour = false;

    /**
     * Parses the card table through a Gson TypeToken so the JSON array becomes a list of CardType.
     * The token manager and request queue both come from the presenter's view context, so the view
     * must be set when the model is built.
     */
    TmxAddCardModel(TmxAddCardPresenter presenter, Bundle args) {
        mPresenter = presenter;
        tokenManager = TokenManager.getInstance(mPresenter.mView.getContext());
        Type cardType = new TypeToken<ArrayList<CardType>>() {
        }.getType();
        JsonArray jsonArray = new JsonParser().parse(creditCardJson).getAsJsonArray();
        mCardTypes = new Gson().fromJson(jsonArray, cardType);
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mPresenter.mView.getContext());
    }


    private String constructAddNewCardRequestUrl() {
        String paymentTypeEp = "";
        // CREDIT and DEBIT pick the endpoint file. Any other value leaves the segment empty, so
        // the URL ends in a bare slash.
        switch (mPresenter.mPaymentCard) {
            case CREDIT:
                paymentTypeEp = "creditCards.json";
                break;
            case DEBIT:
                paymentTypeEp = "debitCards.json";
                break;
        }
        return String.format("%s/%s", "https://app.wallet-api.example/tmx-prod/v1/member/wallet", paymentTypeEp);
    }

    /**
     * Looks up the name case-insensitively, so "amex" finds the entry named AMEX. If no entry
     * matches, the current type stays as it was.
     */
    void setCardType(String name) {
        if (mCardTypes == null)
            return;
        for (CardType type: mCardTypes) {
            if (type.cardName.equalsIgnoreCase(name)) {
                mCardType = type;
                return;
            }
        }
    }

    /**
     * POST request whose success and error go through the listener wrappers back to this class's
     * onResponse and onError.
     */
    private TmxNetworkRequest createNewCardPaymentAccountRequest(TmxCreatePaymentRequestBody paymentRequestBody) {
        TmxNetworkRequest tmxNetworkRequest = new TmxNetworkRequest(mPresenter.mView.getContext(), Request.Method.POST,
                constructAddNewCardRequestUrl(), paymentRequestBody.toJson(),
                new TmxNetworkResponseListener(this),
                new TmxNetworkResponseErrorListener(this)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the headers the base request supplies and adds a token header only
                // for a backend whose presenter token is non-empty. While the view exists, the
                // token comes fresh from TokenManager; otherwise the presenter's stored copy is
                // sent.
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(mPresenter.mHostAccessToken)) {
                    if (mPresenter.mView != null) {
                        headers.put("Access-Token-Host", tokenManager.getAccessToken(TMLoginApi.BackendName.HOST));
                    } else {
                        headers.put("Access-Token-Host", mPresenter.mHostAccessToken);
                    }
                }
                if (!TextUtils.isEmpty(mPresenter.mArchticsAccessToken)) {
                    if (mPresenter.mView != null) {
                        headers.put("Access-Token-Archtics", tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    } else {
                        headers.put("Access-Token-Archtics", mPresenter.mArchticsAccessToken);
                    }
                }
                return headers;
            }
        };
        // These flags follow the same non-empty token tests as the headers, so each backend is
        // enabled only when its token header is also sent.
        tmxNetworkRequest.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        tmxNetworkRequest.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));
        tmxNetworkRequest.setTag(RequestTag.ADD_CARD_ACCOUNT);
        return tmxNetworkRequest;
    }

    void addNewCardAccountRequest(TmxCreatePaymentRequestBody requestBody) {
        mRequestQueue.addNewRequest(createNewCardPaymentAccountRequest(requestBody));
    }

    void removeExistingCardAccountRequest(TmxSetupPaymentAccountView.PaymentCard paymentCard, String id) {
        mRequestQueue.addNewRequest(removeExistingCardPaymentAccountRequest(paymentCard, id));
    }

    void editCreditCard(TmxCreatePaymentRequestBody requestBody, String id) {
        mRequestQueue.addNewRequest(editCreditCardRequest(requestBody, id));
    }

    /**
     * DEBIT builds debitCards/<id>.json. Every other card kind, null included, falls through to
     * the creditCards path.
     */
    private String constructDeleteCardUrl(TmxSetupPaymentAccountView.PaymentCard paymentCard, String paymentCardId) {
        return paymentCard == TmxSetupPaymentAccountView.PaymentCard.DEBIT ? String.format("%s/%s.json", "https://app.wallet-api.example/tmx-prod/v1/member/wallet/debitCards", paymentCardId) :
                "https://app.wallet-api.example/tmx-prod/v1/member/wallet/creditCards/" + paymentCardId + ".json";
    }

    private TmxNetworkRequest removeExistingCardPaymentAccountRequest(TmxSetupPaymentAccountView.PaymentCard paymentCard, String id) {
        TmxNetworkRequest networkRequest = new TmxNetworkRequest(mPresenter.mView.getContext(), Request.Method.DELETE,
                constructDeleteCardUrl(paymentCard, id), "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The posting policy refresh is started before the presenter hears of the removal,
                // while add and edit notify first and refresh afterwards.
                refreshPostingPolicyData();
                mPresenter.onRemoveCardAccount(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure reports false to the presenter without passing on any response body.
                mPresenter.onRemoveCardAccount(false);
                Log.d(TAG, "failed to delete existing ach account.");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(mPresenter.mHostAccessToken)) {
                    if (mPresenter.mView != null) {
                        headers.put("Access-Token-Host", tokenManager.getAccessToken(TMLoginApi.BackendName.HOST));
                    } else {
                        headers.put("Access-Token-Host", mPresenter.mHostAccessToken);
                    }
                }
                if (!TextUtils.isEmpty(mPresenter.mArchticsAccessToken)) {
                    if (mPresenter.mView != null) {
                        headers.put("Access-Token-Archtics", tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    } else {
                        headers.put("Access-Token-Archtics", mPresenter.mArchticsAccessToken);
                    }
                }
                return headers;
            }
        };
        networkRequest.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        networkRequest.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));
        networkRequest.setTag(RequestTag.REMOVE_CARD_ACCOUNT);
        return networkRequest;
    }

    /**
     * Edits always target the creditCards path, whatever kind of card is being edited.
     */
    private String constructCompleteEditCreditCardUrl(String id) {
        return "https://app.wallet-api.example/tmx-prod/v1/member/wallet/creditCards/" + id + ".json";
    }

    /**
     * PUT with the same body format as the add request. Success sends the server response to the
     * same presenter callback that creation uses.
     */
    private TmxNetworkRequest editCreditCardRequest(TmxCreatePaymentRequestBody body, String id) {
        TmxNetworkRequest editPayRequest = new TmxNetworkRequest(mPresenter.mView.getContext(),
                Request.Method.PUT,
                constructCompleteEditCreditCardUrl(id),
                body.toJson(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mPresenter.notifyPaymentCreationResult(true, response);
                        refreshPostingPolicyData();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors without a server response reach the presenter with an empty body.
                        // The body bytes are decoded with the platform default charset.
                        if (error != null && error.networkResponse != null) {
                            mPresenter.notifyPaymentCreationResult(false, new String(error.networkResponse.data));
                        } else {
                            mPresenter.notifyPaymentCreationResult(false, "");
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(mPresenter.mHostAccessToken)) {
                    if (mPresenter.mView != null) {
                        headers.put("Access-Token-Host", tokenManager.getAccessToken(TMLoginApi.BackendName.HOST));
                    } else {
                        headers.put("Access-Token-Host", mPresenter.mHostAccessToken);
                    }
                }
                if (!TextUtils.isEmpty(mPresenter.mArchticsAccessToken)) {
                    if (mPresenter.mView != null) {
                        headers.put("Access-Token-Archtics", tokenManager.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    } else {
                        headers.put("Access-Token-Archtics", mPresenter.mArchticsAccessToken);
                    }
                }
                return headers;
            }
        };
        editPayRequest.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        editPayRequest.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));
        editPayRequest.setTag(RequestTag.EDIT_BANK_ACCOUNT);
        return editPayRequest;
    }

    /**
     * The price model comes from a static holder on the dialog presenter. When it is null, no
     * refresh happens.
     */
    private void refreshPostingPolicyData() {
        TmxResalePriceModel resalePriceModel = TmxResaleDialogPresenter.getResalePriceModel();
        if (resalePriceModel != null) {
            resalePriceModel.getPostingPolicy();
        }
    }

    /**
     * Success path for the add request only. The edit and delete requests have their own
     * listeners.
     */
    @Override
    public void onResponse(String response) {
        mPresenter.notifyPaymentCreationResult(true, response);
        refreshPostingPolicyData();
    }

    /**
     * Passes the error response on as the failure payload. The HTTP code is not forwarded.
     */
    @Override
    public void onError(int code, String response) {
        Log.d(TAG, "Error: " + response);
        mPresenter.notifyPaymentCreationResult(false, response);
    }

    CardType getCardType() {
        return mCardType;
    }

    /**
     * Tries each regex in table order with matches(), which needs the whole string to match, and
     * stops at the first hit. Any spaces in the input are therefore part of the string being
     * matched.
     */
    private void determineCardType(String cardNumber) {
        if(mCardTypes == null)
            return;
        for (CardType availableCardType: mCardTypes) {
            Pattern pattern = Pattern.compile(availableCardType.regex);
            Matcher matcher = pattern.matcher(cardNumber);
            if (matcher.matches()) {
                mCardType = availableCardType;
                Log.d("Cardtype", "Cardtype: " + mCardType.cardName);
                return;
            }
        }
    }

    // Luhn checksum for numbers longer than 12 digits
    private boolean cardValid(String cardNumber){
        if (!isNumeric(cardNumber))
            return false;
        // Luhn check, walking from the last digit leftward and doubling every second digit. For
        // example, 4111111111111111 gives 8 from the undoubled ones, 14 from seven doubled ones
        // and 8 from the doubled 4, a total of 30, so the number is valid.
        if (cardNumber.length() > 12) {
            int sum = 0;
            boolean alternate = false;
            for (int i = cardNumber.length() - 1; i >= 0; i--) {
                // isNumeric has already confirmed that each character is a digit, so parsing one
                // character at a time cannot fail here.
                int n = Integer.parseInt(cardNumber.substring(i, i + 1));
                if (alternate) {
                    n *= 2;
                    if (n > 9) {
                        // For a doubled digit above 9, this adds its two digits: 7 becomes 14, and
                        // 14 % 10 + 1 gives 5, which is 1 + 4.
                        n = (n % 10) + 1;
                    }
                }
                sum += n;
                alternate = !alternate;
            }
            return sum % 10 == 0;
        } else { // length of card is too small
            // No checksum is run at this length. The stored flag is returned unchanged.
            return mValidCard;
        }
    }

    /**
     * function returns a Boolean to check if a string is all numeric
     *
     * @param str string being tested
     * @return Boolean value
     */
    static boolean isNumeric(String str) {
        // matches() tests the entire string, so a single space or letter anywhere makes the result
        // false.
        return str.matches("[0-9]+");
    }

    /**
     * Rewrites the expiry field to MM/ as the user types. prevText is the text before the edit,
     * and a slash in it marks a deletion, so no slash is added back in that case. At five
     * characters it compares MM/YY with today's month and two-digit year.
     */
    void formatExpires(String prevText, CharSequence charSequence) {

        if (charSequence.length() == 1) {
            if (charSequence.toString().equals("/")) {
                mPresenter.onExpiredChanged("");
            } else {
                // A first digit of 0 or 1 could still start a two-digit month, so it is left
                // alone. A digit from 2 to 9 becomes a full month, so 3 turns into 03/.
                int month = Integer.parseInt(charSequence.toString());
                if (month == 1 || month == 0 || prevText.contains("/"))
                    return;
                String monthFormatted = "0" + charSequence.toString().concat("/");
                mPresenter.onExpiredChanged(monthFormatted);
            }
        } else if (charSequence.length() > 1 && charSequence.length() <= 2) {
            if (prevText.contains("/"))
                return;
            // Two typed digits get the separator, so 12 becomes 12/.
            String monthFormatted = charSequence.toString().concat("/");
            mPresenter.onExpiredChanged(monthFormatted);
        }
        else if(charSequence.length()==5){
            Calendar rightNow = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1. Subtracting 2000 from the year gives
            // the two-digit year used on the card.
            int month = rightNow.get(Calendar.MONTH)+1;
            int year = rightNow.get(Calendar.YEAR)-2000;

            String[] expiredParts = charSequence.toString().split("/");

            if(expiredParts.length==2){
                // A card has expired if its year is before the current year, or if it is the same
                // year with an earlier month. Lengths 3 and 4 trigger no check.
                if(Integer.parseInt(expiredParts[1])<year)
                    mPresenter.onCardExpiredAlready();
                else if(Integer.parseInt(expiredParts[1])==year && Integer.parseInt(expiredParts[0])<month)
                    mPresenter.onCardExpiredAlready();
            }
        }
    }

    boolean isValidCard() {
        return mValidCard;
    }

    /**
     * Reports the number without spaces, together with the validity from the last formatCardNumber
     * call.
     */
    void removeCardSpaces(String s){
        mPresenter.onCardChanged(mValidCard, s.replaceAll(" ", ""));
    }

    /**
     * Works out validity and card type, then sends the number to the presenter grouped for
     * display. The validity check runs on the number with spaces removed, but type matching and
     * grouping use the string as it was passed in.
     */
    void formatCardNumber(String cardNumber)
    {
        // A masked value of twelve x's plus the saved last four digits counts as the existing
        // card. It is marked valid and shown as xxxx xxxx xxxx followed by the last four, without
        // running the checksum.
        if(mPresenter.creditCard!=null && cardNumber.equals(String.format("xxxxxxxxxxxx%s", mPresenter.creditCard.mLastFour))) {
            mValidCard = true;
            mPresenter.onCardChanged(mValidCard, String.format("xxxx xxxx xxxx %s",mPresenter.creditCard.mLastFour));
        } else
            mValidCard = cardValid(cardNumber.replaceAll(" ", ""));
        // The card type is only looked up for valid numbers, so an invalid entry keeps the
        // previously found type.
        if(mValidCard)
            determineCardType(cardNumber);
        StringBuilder spacedString = new StringBuilder();
        if(mCardType!=null){
            // Amex and Diners use 4-6-5 grouping, the rest four groups of four
            if(mCardType.cardName.equalsIgnoreCase("Amex") || mCardType.cardName.equalsIgnoreCase("Diners")) {
                fourGroupsOfFour = false;
                // Shows at most 15 characters in 4-6-5 groups. For example, 123456789012345
                // becomes 1234 567890 12345, and 123456 becomes 1234 56.
                String cardNumberMaxLength = cardNumber.substring(0, Math.min(cardNumber.length(), 15));
                if (cardNumber.length() >= 4) {
                    spacedString.append(cardNumberMaxLength.substring(0, 4));
                    String or = cardNumberMaxLength.length() > 4 ? " " + cardNumberMaxLength.substring(4, Math.min(10, cardNumberMaxLength.length())) : "";
                    spacedString.append(or);
                }
                if (cardNumber.length() >= 10) {
                    String amp = cardNumberMaxLength.length() > 10 ? " " + cardNumberMaxLength.substring(10, Math.min(cardNumber.length(), 15)) : "";
                    spacedString.append(amp);
                }
                mPresenter.onCardChanged(mValidCard, spacedString.toString());
            } else {
                fourGroupsOfFour = true;
                String cardNumberMaxLength = cardNumber.substring(0, Math.min(cardNumber.length(), 16));
                List<String> splitNumberList = new ArrayList<>();
                int beginIndex = 0;

                while (beginIndex < cardNumberMaxLength.length()) {
                    // beginIndex += 4 runs inside the call, giving the end of this chunk and the
                    // start of the next. Each chunk is then followed by a space, so 411111 shows
                    // as "4111 11 " with a trailing space.
                    splitNumberList.add(cardNumberMaxLength.substring(beginIndex, Math.min((beginIndex += 4), cardNumber.length())));
                }
                for (String splitNumber : splitNumberList) {
                    spacedString.append(splitNumber);
                    spacedString.append(' ');
                }
                mPresenter.onCardChanged(mValidCard, spacedString.toString());
            }
        } else {
            // With no type known yet, the number goes back unchanged.
            mPresenter.onCardChanged(mValidCard, cardNumber);
        }
    }

    /**
     * One entry from creditCardJson. The SerializedName keys map the JSON fields onto these
     * fields.
     */
    public class CardType {
        @SerializedName("card_name")
        public String cardName;

        @SerializedName("regex")
        public String regex;

        public CardType(String name, String regex) {
            this.cardName = name;
            this.regex = regex;
        }
    }
}
