/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

/** The TLS context a WSSClient's sockets use. */
public final class SSLContext {
    private final javax.net.ssl.SSLContext context;

    public SSLContext(javax.net.ssl.SSLContext context) {
        this.context = context;
    }

    javax.net.ssl.SSLContext get() {
        return context;
    }
}
