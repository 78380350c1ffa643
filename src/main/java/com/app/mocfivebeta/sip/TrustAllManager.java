/*
 * Certificate trust manager whose checks never throw, so every client and server certificate chain
 * is accepted.
 */
package com.app.mocfivebeta.sip;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

class TrustAllManager implements X509TrustManager {
    TrustAllManager() {
    }

    /**
     * Returns null rather than an empty array of issuers.
     */
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    public void checkServerTrusted(X509Certificate[] certs, String authType) {
    }

    public void checkClientTrusted(X509Certificate[] certs, String authType) {
    }
}
