/*
 * Opens TLS sockets whose SNI name and hostname check come from the Host request header of the
 * HttpsURLConnection given to the constructor, falling back to the host passed by the caller. Only
 * the layered createSocket builds a socket: it keeps just the plain socket's address, opens a new
 * TLS socket there, sets SNI, handshakes and verifies the name; the other overloads return null.
 */
package com.easefun.polyvsdk.net;

import android.net.SSLCertificateSocketFactory;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>
 * 定制的 SSLSocketFactory, 在 createSocket 方法中
 * 使用 Host 请求头作为主机名, 设置 TLS SNI 并校验主机名.
 */
public class TorlevoHttpDnsTLSSniSocketFactory extends SSLSocketFactory {

    private final String tag = "TorlevoHttpDnsTLSSniSocketFactory";

    /**
     * Must be non-null: createSocket reads its Host header with no null check.
     */
    private HttpsURLConnection connection = null;
    HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    // 用来传递 HttpsURLConnection 对象
    public TorlevoHttpDnsTLSSniSocketFactory(HttpsURLConnection conn) {
        connection = conn;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(Socket plainSocket, String host, int port,
                               boolean autoClose) throws IOException {
        // 若在 HttpsURLConnection 对象中设置了 Host 相关的请求头时, 就使用此 Host 头的值
        String realHost = connection.getRequestProperty("Host");
        // Without a Host header, the caller's host is used for both SNI and the name check.
        if (realHost == null) {
            realHost = host;
        }

        Log.i(tag, "customized createSocket. host: " + realHost);
        InetAddress address = plainSocket.getInetAddress();
        // Only the address is reused, since the TLS socket reconnects; the plain socket is closed
        // here only when autoClose is set.
        if (autoClose) {
            // 只需要原套接字的地址, 自动关闭时关闭原套接字
            plainSocket.close();
        }

        // 创建安全套接字
        SSLCertificateSocketFactory sslSocketFactory =
                (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket ssl = (SSLSocket) sslSocketFactory.createSocket(address, port);
        ssl.setEnabledProtocols(ssl.getSupportedProtocols());

        // 设置 SNI 主机名
        Log.i(tag, "Setting SNI hostname");
        // Must come before getSession, which starts the handshake that sends this SNI name.
        sslSocketFactory.setHostname(ssl, realHost);

        // 验证主机名字和证书
        SSLSession session = ssl.getSession();
        // Verifies against realHost, so a certificate for the Host header's domain passes even if
        // the socket was opened to a bare IP.
        if (!hostnameVerifier.verify(realHost, session)) {
            throw new SSLPeerUnverifiedException("Cannot verify hostname: "
                    + realHost);
        }
        Log.i(tag, "Established " + session.getProtocol() + " connection with "
                + session.getPeerHost() + " using " + session.getCipherSuite());
        return ssl;
    }

    @Override
    public Socket createSocket() throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress host, int port, InetAddress localHost, int localPort) throws IOException {
        return null;
    }

}
