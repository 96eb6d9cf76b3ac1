/*
 * Sends the seller profile requests for the resale screens and turns their JSON replies into
 * SellerProfileInfoBody objects. A static fetch builds a GET request. The save method, called by
 * the presenter, builds a POST for a new profile or a PUT for an existing one against the same
 * endpoint. Each request adds the stored backend access token as a header when Volley asks for
 * headers, then parses the response text with Gson and hands the result back through
 * SellerProfileInfoListener. The request queue is a static field shared by all callers and created
 * lazily from the first context available.
 */
package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.network.RequestTag;
import com.dranotix.presencesdk.network.TmxNetworkRequest;
import com.dranotix.presencesdk.network.TmxNetworkRequestListener;
import com.dranotix.presencesdk.network.TmxNetworkRequestQueue;
import com.dranotix.presencesdk.network.TmxNetworkResponseErrorListener;
import com.dranotix.presencesdk.network.TmxNetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

class SellerProfileModel
{

    private final SellerProfilePresenter   mPresenter;
    /**
     * Shared by every instance and by the static fetch path; whichever runs first creates it, and
     * later calls reuse it.
     */
    private static TmxNetworkRequestQueue  mRequestQueue;
    private static boolean                 sellerProfileUpdated = false;

    SellerProfileModel(SellerProfilePresenter presenter)
    {
        mPresenter = presenter;
        // If no queue exists yet, the presenter's view must already be set, because its
        // application context is read here.
        if (mRequestQueue == null)
        {
            mRequestQueue = TmxNetworkRequestQueue.getInstance(mPresenter.mView.getApplicationContext());
        }
    }

    /**
     * Gets the seller profile information on Archtics
     *
     */
    static void getSellerProfileInfo(Context context, SellerProfileInfoListener listener)
    {
        // Static so the profile can be fetched without a presenter; the queue is created from the
        // caller's context when needed, and the outcome comes back through the listener.
        if (mRequestQueue == null)
        {
            mRequestQueue = TmxNetworkRequestQueue.getInstance(context);
        }
        mRequestQueue.addNewRequest(createSellerProfileInfoRequest(context, listener));
    }

    private static TmxNetworkRequest createSellerProfileInfoRequest(final Context context, final SellerProfileInfoListener sellerProfileInfoListener)
    {
        // Adapter that routes the success and error callbacks of the wrapped response listeners
        // into the caller's SellerProfileInfoListener.
        TmxNetworkRequestListener listener = new TmxNetworkRequestListener()
        {
            @Override
            public void onResponse(@Nullable String response)
            {
                // Gson returns null for a null response, so onSuccess can receive null; malformed
                // JSON makes Gson throw JsonSyntaxException instead.
                SellerProfileInfoBody profileBody = SellerProfileInfoBody.fromJSON(response);
                sellerProfileInfoListener.onSuccess(profileBody);
            }

            @Override
            public void onError(int statusCode, @Nullable String response)
            {
                // Only the response text reaches the caller; the status code is dropped here.
                sellerProfileInfoListener.onError(response);
            }
        };

        // A GET with an empty body; the empty anonymous subclasses just instantiate the two
        // response listener types around the same adapter.
        TmxNetworkRequest request = new TmxNetworkRequest(context,
                                                          Request.Method.GET,
                                                          constructSellerProfileInfoRequestUrl(),
                                                          "",
                                                          new TmxNetworkResponseListener(listener)
                                                          {
                                                          },
                                                          new TmxNetworkResponseErrorListener(listener)
                                                          {
                                                          })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // The token is read when Volley asks for headers, not when the request is built,
                // so the value current at send time is used; the null check lets this work whether
                // or not the superclass supplies a map.
                Map<String, String> headers = super.getHeaders();
                if (headers == null)
                {
                    headers = new HashMap<>();
                }

                headers.put("Access-Token-Archtics",
                            TokenManager.getInstance(context)
                                        .getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                return headers;
            }
        };

        // The flag is true only when TokenManager holds a non-empty token for this backend;
        // TextUtils.isEmpty treats null and an empty string alike.
        request.enableArchticsRequest(!TextUtils.isEmpty(TokenManager.getInstance(context)
                                                                     .getAccessToken(TMLoginApi.BackendName.ARCHTICS)));

        request.setTag(RequestTag.SELLER_PROFILE_GET);

        return request;
    }

    /**
     * Creates or updates the seller profile information on Archtics
     *
     */
    private TmxNetworkRequest createSaveSellerProfileRequest(final Context context, SellerProfileInfoBody sellerInfo, final boolean isNewProfile, final SellerProfileInfoListener sellerProfileInfoListener)
    {
        // Same wiring as the GET, except that the method, body and tag follow isNewProfile: true
        // gives POST with SELLER_PROFILE_CREATE, false gives PUT with SELLER_PROFILE_UPDATE.
        TmxNetworkRequestListener listener = new TmxNetworkRequestListener()
        {
            @Override
            public void onResponse(@Nullable String response)
            {
                // The server's reply, not the submitted object, is parsed and passed on.
                SellerProfileInfoBody profileBody = SellerProfileInfoBody.fromJSON(response);
                sellerProfileInfoListener.onSuccess(profileBody);
            }

            @Override
            public void onError(int statusCode, @Nullable String response)
            {
                sellerProfileInfoListener.onError(response);
            }
        };

        // The body is the profile serialized by toJSON, sent to the same URL as the fetch.
        TmxNetworkRequest request = new TmxNetworkRequest(context,
                                                          isNewProfile ? Request.Method.POST : Request.Method.PUT,
                                                          constructSellerProfileInfoRequestUrl(),
                                                          sellerInfo.toJSON(),
                                                          new TmxNetworkResponseListener(listener)
                                                          {
                                                          },
                                                          new TmxNetworkResponseErrorListener(listener)
                                                          {
                                                          })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> headers = super.getHeaders();
                if (headers == null)
                {
                    headers = new HashMap<>();
                }

                headers.put("Access-Token-Archtics",
                            TokenManager.getInstance(context)
                                        .getAccessToken(TMLoginApi.BackendName.ARCHTICS));
                return headers;
            }
        };

        request.enableArchticsRequest(!TextUtils.isEmpty(TokenManager.getInstance(context)
                                                                     .getAccessToken(TMLoginApi.BackendName.ARCHTICS)));

        request.setTag(isNewProfile ? RequestTag.SELLER_PROFILE_CREATE : RequestTag.SELLER_PROFILE_UPDATE);
        return request;
    }

    public void save(final SellerProfileInfoBody model, final boolean isNewProfile, final SellerProfileInfoListener listener)
    {
        // Reads the application context from the presenter's view at call time, so the view must
        // still be attached when save runs.
        mRequestQueue.addNewRequest(createSaveSellerProfileRequest(mPresenter.mView.getApplicationContext(),
                                                                   model,
                                                                   isNewProfile,
                                                                   listener));
    }

    /**
     * Fetch, create and update all use this single fixed endpoint; create versus update is
     * expressed only through the HTTP method.
     */
    private static String constructSellerProfileInfoRequestUrl()
    {
        String endpoint = "https://app.example/tmx-prod/v1/postings/profile";
        return endpoint;
    }

    /**
     * Gson maps each field to the snake_case key in its SerializedName, both when parsing
     * responses and when building save bodies.
     */
    public static class SellerProfileInfoBody
    {
        @SerializedName("session_data")
        SessionData sessionData;

        @SerializedName("first_name")
        String firstName;

        @SerializedName("last_name")
        String lastName;

        /**
         * Preset so callers such as getValues can write address fields without creating the object
         * first.
         */
        @SerializedName("address")
        Address address = new Address();

        /**
         * Package-private no-argument constructor used by getValues and available to Gson.
         */
        SellerProfileInfoBody()
        {
        }

        public class Address
        {
            @SerializedName("line_1")
            String line1;

            @SerializedName("line_2")
            String line2;

            @SerializedName("city")
            String city;

            @SerializedName("region")
            String region;

            @SerializedName("postal_code")
            String postalCode;

            @SerializedName("country")
            String country;

            @SerializedName("mobile_phone")
            String mobilePhone;

            @SerializedName("home_phone")
            String homePhone;
        }

        /**
         * getValues never sets this, and Gson omits null fields by default, so bodies built there
         * are sent without session_data.
         */
        private class SessionData
        {
            @SerializedName("cluster")
            String cluster;

            @SerializedName("session_id")
            String sessionId;
        }

        static SellerProfileInfoBody fromJSON(String json) {
            Gson gson = new Gson();
            SellerProfileInfoBody body = gson.fromJson(json, SellerProfileInfoBody.class);
            return body;
        }

        String toJSON() {
            // A new Gson instance is created on each call, as in fromJSON.
            Gson gson = new Gson();
            String json = gson.toJson(this);
            return json;
        }
    }

    /**
     * Callbacks for both the fetch and the save; onError gets the raw error response text, which
     * may be null.
     */
    public interface SellerProfileInfoListener
    {
        void onSuccess(SellerProfileInfoBody tmxSellerProfileInfo);

        void onError(String error);
    }

}
