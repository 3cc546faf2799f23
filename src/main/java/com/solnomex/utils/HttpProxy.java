/*
 * Does one blocking form POST and returns the reply body as UTF-8 text. For https addresses each
 * call builds a new SSLSocketFactoryEx. Its own TLS context is set up with
 * CertValidityTrustManager, and all its socket methods forward to that context's factory. A
 * connect or read lasting over 15 seconds throws SocketTimeoutException, which RequestManager
 * reports as a timeout; a failed TLS setup becomes a plain IOException.
 */
package com.solnomex.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/** Posts a form; returns the body of a 2xx reply, else throws IOException. */
public final class HttpProxy {

    public static String post(String url, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new SSLSocketFactoryEx());
            } catch (GeneralSecurityException e) {
                // Wrapped so callers only handle IOException, which RequestManager reports through
                // onRequestError.
                throw new IOException(e);
            }
        }
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Allows a request body; HttpURLConnection then sends POST rather than its default GET.
        connection.setDoOutput(true);
        // Opening this stream connects and, for https, runs the TLS handshake, so an untrusted
        // certificate fails here as an IOException.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Integer division maps 200 to 299 onto 2: 201 passes, while 403 or 404 throws.
        if (connection.getResponseCode() / 100 != 2) {
            throw new IOException(url + " answered " + connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Sockets of a TLS context whose trust manager is CertValidityTrustManager. */
    static final class SSLSocketFactoryEx extends SSLSocketFactory {

        private final SSLSocketFactory sockets;

        SSLSocketFactoryEx() throws GeneralSecurityException {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers and SecureRandom fall back to provider defaults; only the trust
            // manager is set here.
            context.init(null, new TrustManager[] {new CertValidityTrustManager(this)}, null);
            sockets = context.getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() { return sockets.getDefaultCipherSuites(); }

        @Override
        public String[] getSupportedCipherSuites() { return sockets.getSupportedCipherSuites(); }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            return sockets.createSocket(s, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException { return sockets.createSocket(host, port); }

        @Override
        public Socket createSocket(String host, int port, InetAddress local, int localPort) throws IOException {
            return sockets.createSocket(host, port, local, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException { return sockets.createSocket(host, port); }

        @Override
        public Socket createSocket(InetAddress host, int port, InetAddress local, int localPort) throws IOException {
            return sockets.createSocket(host, port, local, localPort);
        }
    }
}
