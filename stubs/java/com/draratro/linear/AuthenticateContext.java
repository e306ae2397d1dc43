/*
 * Replacement for the maker's linear library (not served by any registry), written from its callers
 * (managers/linear/LinearClient and com.draratro.linear.android.WSSClient): only the members they call.
 * Wire format: MessagePack-RPC arrays ([0,id,method,params], [1,id,error,result], [2,method,params]),
 * streamed back to back over TCP, one per binary message over WebSocket.
 */
package com.draratro.linear;

/** Credentials a WebSocket carries in its opening handshake. */
public final class AuthenticateContext {
    private String username;
    private String password;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    String getUsername() {
        return username;
    }

    String getPassword() {
        return password;
    }
}
