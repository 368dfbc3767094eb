/*
 * Wraps a socket factory taken from a TLS context and adjusts every socket it hands out. The
 * constructor builds trust managers from the default store, initialises the context with them, and
 * keeps both the resulting factory and the managers. getTrustManagers hands back that same array,
 * so a caller can pair it with this factory. Each createSocket overload asks the delegate for a
 * socket and then narrows its enabled protocols before returning it.
 */
package app.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/** Sockets with TLS 1.2 and 1.3 enabled where the platform has them, trusting the platform's default certificate store. */
public class TlsSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory delegate;
    /**
     * Returned unchanged by getTrustManagers, so callers receive the array the context was
     * initialised with.
     */
    private final TrustManager[] trustManagers;

    public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The cast selects the KeyStore overload of init, and null there means the default trust
        // store.
        factory.init((KeyStore) null);
        trustManagers = factory.getTrustManagers();
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers and a null random source leave both to the installed providers'
        // defaults.
        context.init(null, trustManagers, null);
        delegate = context.getSocketFactory();
    }

    public TrustManager[] getTrustManagers() {
        return trustManagers;
    }

    /**
     * Keeps only TLSv1.2 and TLSv1.3 from what the socket supports and makes that the enabled
     * list; supported [TLSv1, TLSv1.1, TLSv1.2] gives [TLSv1.2]. Sockets that are not SSLSocket
     * are returned untouched.
     */
    private Socket enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            List<String> enabled = new ArrayList<>();
            for (String protocol : ssl.getSupportedProtocols()) {
                if (protocol.equals("TLSv1.2") || protocol.equals("TLSv1.3")) enabled.add(protocol);
            }
            // When neither version is supported, the socket keeps its existing enabled protocols
            // rather than receiving an empty list.
            if (!enabled.isEmpty()) ssl.setEnabledProtocols(enabled.toArray(new String[0]));
        }
        return socket;
    }

    /**
     * Cipher suite queries go straight to the delegate; only protocols are adjusted.
     */
    @Override public String[] getDefaultCipherSuites() { return delegate.getDefaultCipherSuites(); }
    @Override public String[] getSupportedCipherSuites() { return delegate.getSupportedCipherSuites(); }
    /**
     * The unconnected socket is adjusted too, so connecting it later uses the narrowed protocol
     * list.
     */
    @Override public Socket createSocket() throws IOException { return enableTls(delegate.createSocket()); }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket
        // also closes s.
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
