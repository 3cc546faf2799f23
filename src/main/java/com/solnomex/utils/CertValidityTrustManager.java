/*
 * Adds an explicit date check on the server's leaf certificate in front of the platform's default
 * X509 chain check, for use with HttpProxy.SSLSocketFactoryEx. A null or empty chain is rejected
 * with IllegalArgumentException. Any failure in the date check, the chain check or building the
 * default manager becomes one CertificateException.
 */
package com.solnomex.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class CertValidityTrustManager implements X509TrustManager {

    final HttpProxy.SSLSocketFactoryEx factory;

    CertValidityTrustManager(HttpProxy.SSLSocketFactoryEx sslSocketFactory) {
        factory = sslSocketFactory;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) {}

    @Override
    public final void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        if (certificates == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (certificates.length <= 0) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }
        try {
            // Tests only the leaf against the current time; the default manager then checks the
            // whole chain.
            certificates[0].checkValidity();
            // 证书链还需通过系统默认信任库的校验
            defaultTrustManager().checkServerTrusted(certificates, authType);
        } catch (Exception e) {
            throw new CertificateException("Certificate not valid or trusted.");
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Builds a new factory on each call. Initialising it with a null KeyStore selects the system's
     * default trust store, and the first X509TrustManager found is used.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new CertificateException("No default X509TrustManager available");
    }
}
