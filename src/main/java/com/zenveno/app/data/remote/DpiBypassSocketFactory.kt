package com.zenveno.app.data.remote

import java.net.InetAddress
import java.net.Socket
import javax.net.SocketFactory

/**
 * Socket factory for the media OkHttp client. It delegates to [SocketFactory.getDefault] and turns
 * on TCP_NODELAY on every socket, so small request writes go out at once instead of being
 * coalesced.
 */
object DpiBypassSocketFactory : SocketFactory() {
    private val delegate: SocketFactory = SocketFactory.getDefault()

    private fun configure(socket: Socket): Socket {
        runCatching { socket.tcpNoDelay = true }
        return socket
    }

    override fun createSocket(): Socket = configure(delegate.createSocket())

    override fun createSocket(host: String?, port: Int): Socket =
        configure(delegate.createSocket(host, port))

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        configure(delegate.createSocket(host, port, localHost, localPort))

    override fun createSocket(host: InetAddress?, port: Int): Socket =
        configure(delegate.createSocket(host, port))

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        configure(delegate.createSocket(address, port, localAddress, localPort))
}
