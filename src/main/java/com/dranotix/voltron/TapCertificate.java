/*
 * Parses a client certificate chain and its RSA private key from the two strings given to the
 * constructor, each on its first request, and caches the result for later calls. The certificate
 * text is read as UTF-8 by an X.509 factory. The key text is base64-decoded and read as an
 * unencrypted PKCS#8 key. A parse failure throws and leaves the cache empty, so the next call
 * parses again.
 */
package com.dranotix.voltron;

import android.util.Base64;

import com.dranotix.voltron.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

import okio.Buffer;

public class TapCertificate {

    private final static String FACTORY_TYPE = "X.509";

    private final String certString, keyString;
    private Certificate[] certificateChain;
    private PrivateKey key;

    public TapCertificate(String certString, String keyString) {
        this.certString = certString;
        this.keyString = keyString;
    }

    public Certificate[] getCertificateChain() throws CertificateException, IOException {
        if(certificateChain == null) {
            certificateChain = getCertificateChainFromString();
        }
        return certificateChain;
    }

    private Certificate[] getCertificateChainFromString() throws CertificateException, IOException {
        InputStream in = null;
        try {
            in = new Buffer().writeUtf8(certString).inputStream();
            final CertificateFactory factory = CertificateFactory.getInstance(FACTORY_TYPE);
            // generateCertificates reads every certificate in the stream, so a text holding a
            // whole chain yields all of its entries.
            final Collection<? extends Certificate> trustedCertificates = factory.generateCertificates(in);
            if (trustedCertificates.isEmpty()) {
                throw new CertificateException("expected non-empty set of trusted certificates");
            }
            // The array is sized to the collection, so toArray fills it in place and returns that
            // same array.
            final Certificate[] certificates = new Certificate[trustedCertificates.size()];
            return trustedCertificates.toArray(certificates);
        } finally {
            StreamUtil.closeQuietly(in);
        }
    }

    public PrivateKey getPrivateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        if(key == null) {
            key = getKeyFromString();
        }
        return key;
    }

    private PrivateKey getKeyFromString() throws NoSuchAlgorithmException, InvalidKeySpecException {
        final KeyFactory kf = KeyFactory.getInstance("RSA");
        // Expects the base64 text of the PKCS#8 key bytes. RSA is the only key algorithm tried.
        final byte[] bytes = Base64.decode(keyString, Base64.DEFAULT);
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(bytes);
        return kf.generatePrivate(keySpec);
    }


}
