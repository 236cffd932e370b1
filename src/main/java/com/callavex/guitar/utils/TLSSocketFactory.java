/*
 * SSL socket factory that wraps the platform's default TLS factory and limits every SSL socket it
 * creates to TLS 1.1 and 1.2. Each createSocket overload delegates to the wrapped factory and
 * passes the result through applyTlsSettings. getX509TrustManager supplies the system default
 * trust manager for clients that need one alongside a socket factory.
 */
package com.callavex.guitar.utils;

import android.net.TrafficStats;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TLSSocketFactory extends SSLSocketFactory {

  private SSLSocketFactory delegate;

  public TLSSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
    SSLContext context = SSLContext.getInstance("TLS");
    // Null key managers, trust managers and random source make SSLContext use the platform
    // defaults, so certificates are checked against the system trust store.
    context.init(null, null, null);
    delegate = context.getSocketFactory();
  }

  @Override
  public String[] getDefaultCipherSuites() {
    return delegate.getDefaultCipherSuites();
  }

  @Override
  public String[] getSupportedCipherSuites() {
    return delegate.getSupportedCipherSuites();
  }

  @Override
  public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
    return applyTlsSettings(delegate.createSocket(s, host, port, autoClose));
  }

  @Override
  public Socket createSocket(String host, int port) throws IOException {
    return applyTlsSettings(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return applyTlsSettings(delegate.createSocket(host, port, localHost, localPort));
  }

  @Override
  public Socket createSocket(InetAddress host, int port) throws IOException {
    return applyTlsSettings(delegate.createSocket(host, port));
  }

  @Override
  public Socket createSocket(InetAddress address, int port, InetAddress localAddress,
      int localPort) throws IOException {
    return applyTlsSettings(delegate.createSocket(address, port, localAddress, localPort));
  }

  @Override
  public Socket createSocket() throws IOException {
    return applyTlsSettings(delegate.createSocket());
  }

  /**
   * Also sets stats tag 1 on the calling thread, where it stays for that thread's later traffic,
   * whatever kind of socket is passed.
   */
  private Socket applyTlsSettings(Socket socket) {

    // Non-SSL sockets pass through unchanged. On a platform lacking either protocol,
    // setEnabledProtocols throws IllegalArgumentException.
    if (socket != null && (socket instanceof SSLSocket)) {
      ((SSLSocket) socket).setEnabledProtocols(new String[] { "TLSv1.1", "TLSv1.2" });
    }

    // tag the thread's socket traffic for TrafficStats
    TrafficStats.setThreadStatsTag(1);

    return socket;
  }

  public X509TrustManager getX509TrustManager() {
    X509TrustManager trustManager = null;
    try {
      TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      // A null KeyStore loads the system default trusted certificates.
      trustManagerFactory.init((KeyStore) null);
      // Returns the first X509 trust manager found, or null when the factory offers none.
      for (TrustManager tm : trustManagerFactory.getTrustManagers()) {
        if (tm instanceof X509TrustManager) {
          trustManager = (X509TrustManager) tm;
          break;
        }
      }
    } catch (GeneralSecurityException e) {
      // no default trust manager available, null is returned
    }
    return trustManager;
  }
}
