/*
 * Trust manager that forwards client and server certificate checks to the platform's default
 * X509TrustManager, fetched anew on every check. install wraps one shared instance in a TLS
 * SSLContext and sets that context's socket factory as the default for HttpsURLConnection. The new
 * default applies to connections opened after the call.
 */
package com.valmetor.yixiulive.api;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SystemTrustManager
    implements X509TrustManager {

    private static TrustManager[] trustManagers;
    private static final X509Certificate[] NO_CERTS
        = new X509Certificate[0];

    // the platform's default certificate validation
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust store; the first
            // X509 manager found is used.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup failures become a CertificateException so they surface through the check
            // methods' declared exception.
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] certs,
            final String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] certs,
            final String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(certs, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns the shared empty array, so no issuers are advertised.
        return NO_CERTS;
    }

    public static void install() {
        // The trust-manager array is created once and reused, while each call builds a new
        // SSLContext.
        if (trustManagers == null) {
            trustManagers = new TrustManager[]{new SystemTrustManager()};
        }

        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new java.security.SecureRandom());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    }
}
