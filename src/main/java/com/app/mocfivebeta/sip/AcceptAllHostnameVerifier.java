/*
 * Hostname check for TLS connections that accepts every host name, whatever the session holds.
 */
package com.app.mocfivebeta.sip;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

class AcceptAllHostnameVerifier implements HostnameVerifier {
    AcceptAllHostnameVerifier() {
    }

    public boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
