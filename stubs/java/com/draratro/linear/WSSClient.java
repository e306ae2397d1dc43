/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

/** WebSocket over TLS; its sockets use the SSLContext set here (the platform default when none is). */
public final class WSSClient extends Client {
    private SSLContext sslContext;

    public WSSSocket createSocket(String host, int port) {
        return new WSSSocket(this, host, port, sslContext);
    }

    public void setSSLContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }
}
