/*
 * Jetty WebSocket client factory whose createClient builds JettyWebSocketClient instances, handing
 * each one this factory and a connection factory.
 */
package app.socket.transport;

import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

class ClientFactory extends WebSocketClientFactory {

    WebSocketClient createClient(ConnectionFactory connectionFactory) {
        return new JettyWebSocketClient(this, connectionFactory);
    }
}
