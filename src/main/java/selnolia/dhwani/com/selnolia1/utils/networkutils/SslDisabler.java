/*
 * Builds a derived OkHttpClient whose TLS layer accepts any server certificate chain and any host
 * name.
 */
package selnolia.dhwani.com.selnolia1.utils.networkutils;

import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * A copy of a client that accepts every certificate and host name.
 */
public class SslDisabler {
    public static OkHttpClient trustAllSslClient(OkHttpClient client) {
        X509TrustManager trustAll = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Reports no accepted issuers.
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom make init use the platform defaults. The
            // only trust manager is trustAll, whose checks return without throwing.
            sslContext.init(null, new TrustManager[]{trustAll}, null);
            // newBuilder keeps every other setting of the given client, and the lambda verifier
            // answers true for each host.
            return client.newBuilder().sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier((hostname, session) -> true).build();
        } catch (Exception e) {
            // If the TLS context cannot be created or initialised, the given client is returned
            // unchanged.
            return client;
        }
    }
}
