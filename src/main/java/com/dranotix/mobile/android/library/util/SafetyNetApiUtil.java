package com.dranotix.mobile.android.library.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.dranotix.mobile.android.library.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SafetyNetApiUtil {

    private final static String KEY = "YOUR_API_KEY";
    private final static String URL = "https://www.googleapis.com/androidcheck/v1/attestations/verify?key=" + KEY;

    private static SafetyNetApiUtil INSTANCE;

    private SafetyNetApiUtil() {
    }

    public static SafetyNetApiUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SafetyNetApiUtil();
        }

        return INSTANCE;
    }

    public interface SafetNetApiListener {
        void onSafetyNetApiSuccess(String value);

        void onSafetyNetApiFailure(String exception);
    }

    public void getSafetyNetApitResult(SafetNetApiListener safetNetApiListener, Context context) {
        // Create a nonce. This is a random number generated using a secure method. It's used to protect against replay attacks.
        byte[] nonce = generateSecureNonce();

        SafetyNet.getClient(context).attest(nonce, KEY)
                .addOnSuccessListener(attestationResponse -> new Thread(() -> {
                    // The signature check makes a network call, so it runs off the main thread.
                    String jwsResult = validateJWS(attestationResponse.getJwsResult(), nonce, context);
                    new Handler(Looper.getMainLooper()).post(() -> safetNetApiListener.onSafetyNetApiSuccess(jwsResult));
                }).start())
                .addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        // API errors are only reported to the listener
                    } else {
                        // A different, unknown type of error occurred.
                        Log.d("SafetyNetAPI:", "Error: " + e.getMessage());
                    }
                    safetNetApiListener.onSafetyNetApiFailure(e.getMessage());
                });
    }

    /**
     * Validate the JWS Signature output from SafetyNet  Api
     *
     * @param jwsResult jws result from  SafetyNetApiResult
     * @param nonce     nonce generated random value for validation
     * @return Validation response
     */
    private String validateJWS(String jwsResult, byte[] nonce, Context context) {
        // 1. Extract the three parts of the JWS
        try {
            String[] jwtParts = decodeJws(jwsResult);
            // Verify the JWS signature before trusting the payload.
            if (!isNotValidGoogleResponse(jwsResult)) {
                return "Incompatible";
            }
            // The SafetyNet Attestation result is the second part of the JWS.
            JSONObject jsonAttestationStatement = new JSONObject(jwtParts[1]);

            //2. Compare the Base64 decoded nonce included in the body with the request nonce.
            byte[] responseNonce;
            try {
                responseNonce = Base64.decode(jsonAttestationStatement.getString("nonce"), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return context.getString(R.string.wrong_nonce);
            }
            if (!Arrays.equals(responseNonce, nonce)) {
                return context.getString(R.string.wrong_nonce);
            }

            // 3. Check that the ctsProfileMatch is true.
            return jsonAttestationStatement.getBoolean("ctsProfileMatch") ? "Compatible" : "Incompatible";
        } catch (JSONException ex) {
            return "JSON Error";
        } catch (IOException ex) {
            return "Incompatible";
        }
    }

    /**
     * Cloud api  validation for URL, a stringified JSON object containing one field, "signedAttestation" , e.g.
     * {“signedAttestation”:"bGg3MncuYXp1cmV3ZWJzaXR...."}
     *
     * @param jwsResult jws result from  SafetyNetApiResult
     * @return whether the signature was reported valid
     */
    private boolean isNotValidGoogleResponse(String jwsResult) throws IOException, JSONException {
        JSONObject jsonObject = new JSONObject().put("signedAttestation", jwsResult);
        StringEntity requestEntity = new StringEntity(jsonObject.toString());

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost request = new HttpPost(URL);
        request.setHeader("Content-type", "application/json");
        request.setEntity(requestEntity);
        HttpResponse httpResponse = httpClient.execute(request);
        boolean isValidSignature = false;

        int responseCode = httpResponse.getStatusLine()
                .getStatusCode();
        if (responseCode == 200) {
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            httpResponse.getEntity().writeTo(o);
            JSONObject jsonContent = new JSONObject(o.toString());
            o.close();
            isValidSignature = jsonContent.getBoolean("isValidSignature");

        } else {
            httpResponse.getEntity().getContent().close();
        }
        return isValidSignature;
    }

    private String[] decodeJws(String jwsResult) {
        String[] split = jwsResult.split("\\.");

        // If the JWS doesn't consist of 3 parts (header, payload, and signature)
        // return early.
        if (split.length != 3) {
            return null;
        }
        // Each part is decoded with the URL-safe Base64 flags.
        for (int i = 0; i < 3; i++) {
            try {
                split[i] = new String(Base64.decode(split[i].trim(), Base64.URL_SAFE));
            } catch (IllegalArgumentException e) {
                Timber.e("Error base64Decoding jwt");
            }
        }
        return split;
    }

    private byte[] generateSecureNonce() {
        // Create a nonce. This is a random 32 bytes number generated using a secure method
        SecureRandom secureRandom = new SecureRandom();
        final byte[] nonce = new byte[32];
        secureRandom.nextBytes(nonce);
        return nonce;
    }
}
