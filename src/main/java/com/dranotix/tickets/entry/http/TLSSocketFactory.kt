/*
 * Delegates every socket call to the default TLS context's factory, and before returning each
 * socket adds TLS 1.2 and 1.3 to its enabled protocols when they are supported.
 */
package com.dranotix.tickets.entry.http

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * An SSL socket factory whose sockets have TLS 1.2 (and 1.3 where the platform has it) switched
 * on; older Android versions support TLS 1.2 but do not enable it by default.
 */
class TLSSocketFactory : SSLSocketFactory() {

    /**
     * init with nulls takes the platform's default key managers, trust managers and random source.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        enableTLS(delegate.createSocket(s, host, port, autoClose))

    override fun createSocket(host: String?, port: Int): Socket = enableTLS(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        enableTLS(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket = enableTLS(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        enableTLS(delegate.createSocket(address, port, localAddress, localPort))

    private fun enableTLS(socket: Socket): Socket {
        if (socket is SSLSocket) {
            // Protocols are only added, never removed. A socket that supports TLSv1, TLSv1.1 and
            // TLSv1.2 with only TLSv1 enabled ends with TLSv1 and TLSv1.2 enabled; a plain non-SSL
            // socket is returned unchanged.
            val wanted = socket.supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }
            if (wanted.isNotEmpty()) socket.enabledProtocols = (socket.enabledProtocols.toSet() + wanted).toTypedArray()
        }
        return socket
    }
}
