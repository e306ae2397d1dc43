/*
 * Contract a transport engine fulfils for TransportClient: report whether it is open, send one
 * request with an id, timeout and extra headers, and close.
 */
package app.socket.transport;

import java.util.Map;

import app.socket.api.ResultCode;

/**
 * Transport abstraction.
 */
interface ConnectionEngine {

    boolean isOpen();

    ResultCode sendRequest(
            JsonRpcClient.ResponseListener listener,
            final int id,
            String data,
            int timeout,
            ClientContext clientContext,
            Map<String, String> additionalHeaders);

    void close();
}
