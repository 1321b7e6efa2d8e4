/*
 * Builds TLS parts for an OkHttp client from the platform defaults: an SSLContext set up with the
 * system trust managers, the first of those as an X509TrustManager, and a hostname verifier that
 * delegates to HttpsURLConnection's default. getSSLSocketFactory and getX509TrustManager each
 * create their own TrustManagerFactory from the default algorithm and the system key store.
 * Checked setup errors are rethrown as RuntimeException.
 */
package com.eltator.gamesdk.okhttp3;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 类说明：Https 安全传输
 */
public class SSLSocketClient {
    //获取这个SSLSocketFactory
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            // Null key managers mean no client certificate is offered.
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, getTrustManager(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //获取TrustManager,使用系统默认的证书校验
    private static TrustManager[] getTrustManager() throws GeneralSecurityException {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's installed CA certificates.
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        return trustManagers;
    }

    //获取系统默认的X509TrustManager,与上面的SSLSocketFactory一起交给OkHttp
    public static X509TrustManager getX509TrustManager() {
        try {
            // The cast throws ClassCastException if the first trust manager is not an
            // X509TrustManager.
            return (X509TrustManager) getTrustManager()[0];
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }


    //获取HostnameVerifier,使用系统默认的域名校验
    public static HostnameVerifier getHostnameVerifier() {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                // The default verifier is looked up on every call, so a later change through
                // setDefaultHostnameVerifier takes effect.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        };
        return hostnameVerifier;
    }
}
