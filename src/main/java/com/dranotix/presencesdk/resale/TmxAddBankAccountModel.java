/*
 * Sends add, edit and delete requests for an ACH bank account to the member wallet endpoint and
 * reports each outcome back to the owning presenter. Each operation builds a Volley-based
 * TmxNetworkRequest with its own success and error listeners, attaches one access-token header,
 * tags the request and submits it to the shared request queue. The presenter is the shared state
 * throughout: it supplies the view context, the host flag and cached tokens, and it receives the
 * results. After any successful call, the cached resale posting policy is fetched again so that it
 * reflects the changed deposit account.
 */
package com.dranotix.presencesdk.resale;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dranotix.presencesdk.R;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.util.Log;
import com.dranotix.presencesdk.util.TmxToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Add bank account model helps to interact with the api for add, edit and delete the bank accounts.
 */
class TmxAddBankAccountModel
{
    /**
     * Obtained once from the view's context in the constructor; every add, edit and delete request
     * is submitted to this queue.
     */
    private TmxNetworkRequestQueue mRequestQueue;

    /**
     * Supplies the view context, the host flag and the cached access tokens, and receives success
     * and failure callbacks from all three operations.
     */
    private TmxAddBankAccountPresenter mPresenter;

    /**
     * Requires a presenter whose mView is already set, because the queue is obtained from
     * mView.getContext(); a null presenter or view throws a NullPointerException here.
     */
    TmxAddBankAccountModel(TmxAddBankAccountPresenter presenter)
    {
        mPresenter = presenter;
        mRequestQueue = TmxNetworkRequestQueue.getInstance(mPresenter.mView.getContext());
    }

    /**
     * Only the add path checks for a null request: the builder returns null when the presenter or
     * its view is gone, and then nothing is queued.
     */
    void addNewBankAccount(TmxCreatePaymentRequestBody requestBody)
    {
        TmxNetworkRequest networkRequest = createNewBankPaymentAccountRequest(requestBody);
        if (networkRequest != null)
        {
            mRequestQueue.addNewRequest(networkRequest);
        }
    }

    /**
     * Collection endpoint with no account id, used only for the POST that creates a new account.
     */
    private String constructCompleteAddBankAccountUrl()
    {
        String requestUrl = String.format("%s/%s", "https://app.example/tmx-prod/v1/member/wallet",
                "achAccounts.json");
        return requestUrl;
    }

    /**
     * No null check here: the request builder dereferences mPresenter.mView directly, so a view
     * must still be attached.
     */
    void deleteBankAccount(String accountId)
    {
        mRequestQueue.addNewRequest(deleteBankPaymentAccountRequest(accountId));
    }

    /**
     * bankId becomes the last path segment of the PUT URL, so it must identify the account being
     * replaced.
     */
    void editBankAccount(TmxCreatePaymentRequestBody requestBody, String bankId)
    {
        mRequestQueue.addNewRequest(editBankPaymentAccountRequest(requestBody, bankId));
    }

    /**
     * The id is inserted before the .json suffix; for example, a bankId of "42" produces a path
     * ending in achAccounts/42.json.
     */
    private String constructCompleteEditBankAccountUrl(String bankId)
    {
        String requestUrl = String.format("%s/%s.json",
                "https://app.example/tmx-prod/v1/member/wallet/achAccounts", bankId);
        return requestUrl;
    }

    /**
     * Builds the POST request with the JSON body; returns null without building anything if the
     * presenter or view is missing.
     */
    private TmxNetworkRequest createNewBankPaymentAccountRequest(final TmxCreatePaymentRequestBody requestBody)
    {
        TmxNetworkRequest btRequest = null;
        if (mPresenter == null || mPresenter.mView == null)
        {
            return btRequest;
        }

        btRequest = new TmxNetworkRequest(mPresenter.mView.getContext(), Request.Method.POST,
                constructCompleteAddBankAccountUrl(), requestBody.toJson(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The raw response body is passed on, but on success the presenter uses
                        // only the account number still typed in the view.
                        mPresenter.notifyPaymentCreationResult(true, response);
                        // Runs after the presenter has been notified, so the posting policy is
                        // fetched again only once the UI has handled the success.
                        refreshPostingPolicyData();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Chooses the failure text in order: the error's own message, then its
                        // cause's message, and only if both are empty a generic toast. The chosen
                        // message reaches the presenter as the response body, which it then tries
                        // to parse as a JSON error.
                        if (!TextUtils.isEmpty(error.getMessage()))
                        {
                            mPresenter.notifyPaymentCreationResult(false, error.getMessage());
                        }
                        else if (error.getCause() != null && !TextUtils.isEmpty(error.getCause().getMessage()))
                        {
                            mPresenter.notifyPaymentCreationResult(false, error.getCause().getMessage());
                        }
                        else
                        {
                            // Notify for normal operation failure.
                            if (mPresenter != null && mPresenter.mView != null)
                            {
                                TmxToast.showLong(mPresenter.mView.getContext(),
                                        R.string.presence_sdk_operation_failure_message);
                            }
                        }
                    }
                })
        {
            // Starts from the base headers, or from an empty map if there are none, and adds
            // exactly one access-token header.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> stringStringMap = super.getHeaders();
                if (stringStringMap == null)
                {
                    stringStringMap = new HashMap<>();
                }
                // Non-host events send the Archtics token and host events send the Host token; the
                // header name changes with the backend.
                if (mPresenter == null || !mPresenter.isHost())
                {
                    // While a view is attached, the token is read fresh from TokenManager;
                    // otherwise the snapshot taken in the presenter's onTakeView is used.
                    if (mPresenter.mView != null)
                    {
                        stringStringMap.put("Access-Token-Archtics", TokenManager.getInstance(
                                mPresenter.mView.getContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    }
                    else
                    {
                        stringStringMap.put("Access-Token-Archtics",
                                mPresenter.mArchticsAccessToken);
                    }
                }
                else
                {
                    if (mPresenter.mView != null)
                    {
                        stringStringMap.put("Access-Token-Host", TokenManager.getInstance(
                                mPresenter.mView.getContext()).getAccessToken(TMLoginApi.BackendName.HOST));
                    }
                    else
                    {
                        stringStringMap.put("Access-Token-Host",
                                mPresenter.mHostAccessToken);
                    }
                }
                return stringStringMap;
            }
        };
        // These flags are set from the cached tokens as they are when the request is built,
        // whichever single header getHeaders adds later.
        btRequest.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        btRequest.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));
        // The tag marks the request by operation, so add, edit and delete requests can be told
        // apart in the queue.
        btRequest.setTag(RequestTag.ADD_BANK_ACCOUNT);
        return btRequest;
    }

    /**
     * Builds the PUT request that replaces the account identified by bankId; unlike the add path,
     * it has no null guard on the presenter or view.
     */
    private TmxNetworkRequest editBankPaymentAccountRequest(final TmxCreatePaymentRequestBody requestBody,
                                                            String bankId)
    {
        TmxNetworkRequest btRequest = new TmxNetworkRequest(mPresenter.mView.getContext(), Request.Method.PUT,
                constructCompleteEditBankAccountUrl(bankId), requestBody.toJson(),
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        mPresenter.notifyPaymentCreationResult(true, response);
                        refreshPostingPolicyData();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Unlike the add path, only the cause's message is used, falling back to
                        // an empty string. The presenter is always notified of the failure, so the
                        // JSON parsing there must handle "".
                        String errorMessage = "";
                        if (error != null)
                        {
                            Throwable ex = error.getCause();
                            if (ex != null)
                            {
                                errorMessage = ex.getMessage();
                            }
                        }
                        mPresenter.notifyPaymentCreationResult(false, errorMessage);
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> stringStringMap = super.getHeaders();
                if (stringStringMap == null)
                {
                    stringStringMap = new HashMap<>();
                }
                if (mPresenter == null || !mPresenter.isHost())
                {
                    if (mPresenter.mView != null)
                    {
                        stringStringMap.put("Access-Token-Archtics", TokenManager.getInstance(
                                mPresenter.mView.getContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    }
                    else
                    {
                        stringStringMap.put("Access-Token-Archtics",
                                mPresenter.mArchticsAccessToken);
                    }
                }
                else
                {
                    if (mPresenter.mView != null)
                    {
                        stringStringMap.put("Access-Token-Host", TokenManager.getInstance(
                                mPresenter.mView.getContext()).getAccessToken(TMLoginApi.BackendName.HOST));
                    }
                    else
                    {
                        stringStringMap.put("Access-Token-Host",
                                mPresenter.mHostAccessToken);
                    }
                }
                return stringStringMap;
            }
        };
        btRequest.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        btRequest.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));
        btRequest.setTag(RequestTag.EDIT_BANK_ACCOUNT);
        return btRequest;
    }

    /**
     * DELETE with an empty body; success triggers removal handling instead of a payment result.
     */
    private TmxNetworkRequest deleteBankPaymentAccountRequest(String bankId)
    {
        TmxNetworkRequest btRequest = new TmxNetworkRequest(mPresenter.mView.getContext(), Request.Method.DELETE,
                constructCompleteDeleteBankAccountUrl(bankId), "",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The view's removal handling runs first; the posting policy is then
                        // fetched again so the deleted account drops out of the cached data.
                        mPresenter.onBankAccountRemoved();
                        refreshPostingPolicyData();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A failed delete is logged and the user is shown a generic failure toast.
                        Log.d("ContentValues", "failed to delete existing ach account.");
                        // Guarded because the view may have been detached by the time the error
                        // arrives.
                        if (mPresenter != null && mPresenter.mView != null)
                        {
                            TmxToast.showLong(mPresenter.mView.getContext(),
                                    R.string.presence_sdk_operation_failure_message);
                        }
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> stringStringMap = super.getHeaders();
                if (stringStringMap == null)
                {
                    stringStringMap = new HashMap<>();
                }
                // Same header choice as the add and edit requests: Archtics token for non-host
                // events, Host token for host events.
                if (mPresenter == null || !mPresenter.isHost())
                {
                    if (mPresenter.mView != null)
                    {
                        stringStringMap.put("Access-Token-Archtics", TokenManager.getInstance(
                                mPresenter.mView.getContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                    }
                    else
                    {
                        stringStringMap.put("Access-Token-Archtics",
                                mPresenter.mArchticsAccessToken);
                    }
                }
                else
                {
                    if (mPresenter.mView != null)
                    {
                        stringStringMap.put("Access-Token-Host", TokenManager.getInstance(
                                mPresenter.mView.getContext()).getAccessToken(TMLoginApi.BackendName.HOST));
                    }
                    else
                    {
                        stringStringMap.put("Access-Token-Host",
                                mPresenter.mHostAccessToken);
                    }
                }
                return stringStringMap;
            }
        };
        btRequest.enableHostRequest(!TextUtils.isEmpty(mPresenter.mHostAccessToken));
        btRequest.enableArchticsRequest(!TextUtils.isEmpty(mPresenter.mArchticsAccessToken));
        // Tagged separately from add and edit so delete requests can be identified on their own.
        btRequest.setTag(RequestTag.DELETE_BANK_ACCOUNT);
        return btRequest;
    }

    /**
     * Same URL shape as the edit endpoint; only the HTTP method differs.
     */
    private String constructCompleteDeleteBankAccountUrl(String bankId)
    {
        String requestUrl = String.format("%s/%s.json",
                "https://app.example/tmx-prod/v1/member/wallet/achAccounts", bankId);
        return requestUrl;
    }

    /**
     * The price model is held statically by the resale dialog presenter; if none exists, the
     * refresh is skipped.
     */
    private void refreshPostingPolicyData()
    {
        TmxResalePriceModel resalePriceModel = TmxResaleDialogPresenter.getResalePriceModel();
        if (resalePriceModel != null)
        {
            resalePriceModel.getPostingPolicy();
        }
    }
}
