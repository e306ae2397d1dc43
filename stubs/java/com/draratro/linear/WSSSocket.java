/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

import org.eclipse.jetty.websocket.WebSocketClientFactory;

/** WSSocket over TLS (wss://). */
public final class WSSSocket extends WSSocket {
    private final SSLContext sslContext;

    WSSSocket(Client client, String host, int port, SSLContext sslContext) {
        super(client, host, port);
        this.sslContext = sslContext;
    }

    @Override
    String scheme() {
        return "wss";
    }

    @Override
    void configure(WebSocketClientFactory factory) {
        if (sslContext != null) {
            factory.getSslContextFactory().setSslContext(sslContext.get());
        }
    }
}
