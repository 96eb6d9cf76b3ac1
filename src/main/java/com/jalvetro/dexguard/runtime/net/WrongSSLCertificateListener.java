package com.jalvetro.dexguard.runtime.net;

import android.net.Uri;

/**
 * Told when a pinned request was refused because the server did not present a pinned public key
 * (or its chain failed the platform validation).
 */
public interface WrongSSLCertificateListener {
    void onWrongCertificate(Uri url);
}
