/*
 * Builds one shared OkHttpClient on first use and sets fixed timeouts of 10 seconds to connect and
 * 30 seconds to read and write. TLS checks go to the platform's default X509 trust manager,
 * wrapped so that each check is logged. getClient creates the client lazily under a class lock. If
 * the trust setup throws, the error is printed and the client is built with OkHttp's default
 * socket factory instead.
 */
package app.http;

import app.util3.EbLog;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientFactory {
    /**
     * Set once by getClient and returned to each later caller.
     */
    private static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (HttpClientFactory.class) {
                // Checked again inside the lock so that two threads which both saw null do not
                // each build a client.
                if (null == client) {
                    client = createClient();
                }
            }
        }
        return client;
    }

    private static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the system's default trust anchors.
            factory.init((KeyStore) null);
            X509TrustManager systemTrustManager = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    systemTrustManager = (X509TrustManager) manager;
                    break;
                }
            }
            // Without an X509 manager, this exception lands in the catch below and no custom
            // socket factory is installed.
            if (null == systemTrustManager) {
                throw new IllegalStateException("No X509TrustManager");
            }
            final X509TrustManager defaultTrustManager = systemTrustManager;
            // Logs each check and leaves the decision to the platform trust store
            X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    EbLog
                            .logInfo("checkClientTrusted " +
                                    authType);
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    EbLog
                            .logInfo("checkServerTrusted " + authType);
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };


            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            // OkHttp takes the trust manager that matches the socket factory, so the same wrapper
            // is passed with it.
            builder.sslSocketFactory(sc.getSocketFactory(), trustManager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These timeouts apply whether or not the TLS setup above succeeded.
        builder.connectTimeout(10, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);

        return builder.build();
    }

}
