package com.dranotix.presencesdk.resale;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Payment helpers of the resale flow: the payment encryption certificate (stored in private
 * preferences), encryption of card and account numbers with it, and short card brand names.
 */
final class TmxResaleUtil {

    private static final String CERT_PREFS = "presence_sdk_payment_certificate";
    private static final String KEY_CERT_ID = "certificate_id";
    private static final String KEY_CERT_VALUE = "certificate_value";
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    private TmxResaleUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CERT_PREFS, Context.MODE_PRIVATE);
    }

    static void storeCert(Context context, TmxGetCertificateResponseBody certificate) {
        if (context == null || certificate == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_CERT_ID, certificate.getId())
                .putString(KEY_CERT_VALUE, certificate.getCertificate())
                .apply();
    }

    /**
     * True when a certificate is stored, parses and is valid now; otherwise a new one must be
     * fetched before a payment account can be created.
     */
    static boolean checkCert(Context context) {
        if (context == null || TextUtils.isEmpty(getEncryptionCertificateId(context))) {
            return false;
        }
        try {
            getEncryptionCertificate(context).checkValidity();
            return true;
        } catch (CertificateException e) {
            return false;
        }
    }

    /**
     * Id of the stored certificate, sent along with data encrypted by it; "" when none.
     */
    static String getEncryptionCertificateId(Context context) {
        if (context == null) {
            return "";
        }
        String id = prefs(context).getString(KEY_CERT_ID, "");
        return id == null ? "" : id;
    }

    /**
     * The stored certificate, given either as PEM text or as Base64 of its DER form.
     *
     * @throws CertificateException when none is stored or it does not parse
     */
    static X509Certificate getEncryptionCertificate(Context context) throws CertificateException {
        String value = context == null ? null : prefs(context).getString(KEY_CERT_VALUE, null);
        if (TextUtils.isEmpty(value)) {
            throw new CertificateException("No payment certificate stored.");
        }
        byte[] bytes;
        if (value.contains("-----BEGIN")) {
            bytes = value.getBytes(StandardCharsets.US_ASCII);
        } else {
            try {
                bytes = Base64.decode(value, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new CertificateException("Payment certificate is not Base64.", e);
            }
        }
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(bytes));
    }

    /**
     * Encrypts the data with the certificate's public key (RSA, PKCS#1 padding) and returns the
     * result as Base64 without line breaks.
     */
    static String getEncryptedCreditCardData(X509Certificate certificate, String data)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = Cipher.getInstance(CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
        byte[] encrypted = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * Short brand label for masked card numbers, e.g. "American Express" gives "AMEX",
     * "MasterCard Debit" gives "MC", "Visa" gives "VISA". Other names give their first word in
     * upper case; null gives "".
     */
    static String shortenCardTypeName(@Nullable String cardTypeName) {
        if (TextUtils.isEmpty(cardTypeName)) {
            return "";
        }
        String name = cardTypeName.trim().toLowerCase(Locale.US);
        if (name.startsWith("american express") || name.startsWith("amex")) {
            return "AMEX";
        }
        if (name.startsWith("mastercard") || name.startsWith("master card")) {
            return "MC";
        }
        if (name.startsWith("discover")) {
            return "DISC";
        }
        return name.split("\\s+")[0].toUpperCase(Locale.US);
    }
}
