/*
 * Declares the Identity endpoints as Retrofit calls relative to the host chosen by Identity. Every
 * call except the token refresh sends a JSON body through the Gson converter set up in Identity;
 * the refresh posts a form.
 */
package com.dranotix.voltron;

import com.dranotix.voltron.internal.params.NewUserRequestBody;
import com.dranotix.voltron.internal.response.IdentityUserResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IdentityApi {

    /**
     * Used both by signInWithCredentials and by fetchToken, each time with a map that holds email
     * and password.
     */
    @POST("json/sign-in")
    Call<IdentityUserResponse> signIn(@Body Map<String, String> credentials);

    @POST("json/sign-in/facebook")
    Call<IdentityUserResponse> signInWithFacebook(@Body Map<String, String> facebookCredentials);

    @POST("json/user")
    Call<IdentityUserResponse> createAccount(@Body NewUserRequestBody body);

    @POST("json/link-facebook")
    Call<IdentityUserResponse> linkFacebook(@Body Map<String, String> params);

    /**
     * The answer is taken as a raw ResponseBody rather than a user and is handed to
     * ResetPasswordEmailMapper.
     */
    @POST("json/password/reset-email")
    Call<ResponseBody> generateResetPasswordEmail(@Body Map<String, String> email);

    @POST("json/password/reset")
    Call<IdentityUserResponse> resetPassword(@Body Map<String, String> params);

    /**
     * Form-encoded, unlike the other calls; it answers with the token object alone rather than a
     * whole user response.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    Call<IdentityUserResponse.OauthToken> refreshToken(@Field("grant_type") String grantType,
                                                       @Field("refresh_token") String refreshToken);
}
