/*
 * Wraps another SSLSocketFactory and limits every socket it creates to one decoded protocol name.
 * Each createSocket overload calls the delegate, passes the new socket through applyProtocols and
 * returns it. Cipher suite queries go straight to the delegate. Sockets that are not SSLSockets
 * are returned unchanged.
 */
package app.archive;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class TlsProtocolSocketFactory extends SSLSocketFactory {
    /**
     * Built once when the class loads and shared by every socket. setEnabledProtocols throws
     * IllegalArgumentException if the platform does not support the name.
     */
    private static final String[] ENABLED_PROTOCOLS = {(String) StringTable.decode(16777217, 0, 0L, "", new byte[]{})};
    final SSLSocketFactory delegate;

    public TlsProtocolSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Enables only the listed protocol on SSL sockets; any other socket passes through untouched.
     */
    private Socket applyProtocols(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(ENABLED_PROTOCOLS);
            return socket;
        }
        return socket;
    }

    @Override // javax.net.ssl.SSLSocketFactory, javax.net.SocketFactory
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return applyProtocols(this.delegate.createSocket(host, port));
    }

    @Override // javax.net.ssl.SSLSocketFactory, javax.net.SocketFactory
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return applyProtocols(this.delegate.createSocket(host, port, localHost, localPort));
    }

    @Override // javax.net.ssl.SSLSocketFactory, javax.net.SocketFactory
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyProtocols(this.delegate.createSocket(host, port));
    }

    @Override // javax.net.ssl.SSLSocketFactory, javax.net.SocketFactory
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyProtocols(this.delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // This overload layers TLS over an already connected socket; with autoClose true, closing
        // the SSL socket also closes the socket underneath.
        return applyProtocols(this.delegate.createSocket(socket, host, port, autoClose));
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getDefaultCipherSuites() {
        // Both suite lists come unfiltered from the delegate and are not checked against the
        // restricted protocol.
        return this.delegate.getDefaultCipherSuites();
    }

    @Override // javax.net.ssl.SSLSocketFactory
    public String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }
}
