package com.quadania.mobileappsdk.http.httpservice.https;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup for the SDK's OkHttp client: the platform's trust (ZTTrustManager) and a socket
 * factory built on it.
 */
public class ZTHttps {

    private static ZTTrustManager sTrustManager;

    /**
     * Returns the shared trust manager; with reload true it is built again, so that the platform's
     * trust store is read anew.
     */
    public static synchronized ZTTrustManager getZtTrustManager(boolean reload) {
        if (reload || sTrustManager == null) {
            // A reload replaces only the shared instance; instances already handed out stay with
            // their holders.
            sTrustManager = new ZTTrustManager();
        }
        return sTrustManager;
    }

    public static SSLSocketFactory createSSLSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With null key managers no client certificate is offered; a null SecureRandom selects
            // the default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // Unchecked, so a missing TLS provider fails at setup rather than at request time.
            throw new IllegalStateException("TLS context unavailable", e);
        }
    }
}
