/*
 * Wraps the first X509 trust manager that the default factory offers. It passes client checks,
 * server checks and the accepted-issuer list to that manager unchanged, so an instance can go
 * wherever an X509TrustManager is needed. The delegate is looked up once, in the constructor, and
 * stays fixed afterwards.
 */
package com.quadania.mobileappsdk.http.httpservice.https;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts exactly what the platform trusts: every check is handed to the default
 * TrustManagerFactory initialised with the platform's own trust store (a null KeyStore).
 */
public class ZTTrustManager implements X509TrustManager {

    /**
     * Set once in the constructor and never null afterwards, since construction throws instead of
     * leaving it unset.
     */
    private final X509TrustManager mPlatformTrustManager;

    public ZTTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Casting null picks the KeyStore overload of init, which makes the factory load the
            // platform's default trust anchors.
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            // The factory may return managers of other kinds, so the first X509 one is kept and
            // any later ones are ignored.
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (found == null) {
                throw new IllegalStateException("no X509TrustManager in the platform's default trust managers");
            }
            mPlatformTrustManager = found;
        } catch (GeneralSecurityException e) {
            // Turns the checked NoSuchAlgorithmException or KeyStoreException into an unchecked
            // one, so creating the manager needs no checked-exception handling.
            throw new IllegalStateException("platform trust manager unavailable", e);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        mPlatformTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A CertificateException from the platform manager passes straight through to the caller.
        mPlatformTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return mPlatformTrustManager.getAcceptedIssuers();
    }
}
