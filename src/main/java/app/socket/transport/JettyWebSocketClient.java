/*
 * WebSocket client built on Jetty's WebSocketClient. Loading the class looks up the constructor of
 * Jetty's nested WebSocketFuture by reflection and makes it accessible. If that lookup fails, the
 * UnsupportedOperationException thrown from the static block fails class initialisation.
 * Construction only passes the factory to the superclass.
 */
package app.socket.transport;

import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.channels.ByteChannel;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

class JettyWebSocketClient extends WebSocketClient {

    private static Constructor<?> futureConstructor;

    static {
        //Using reflection because WebSocketFuture is hidden.
        try {
            // The nested class is loaded by its binary name with "$", and the constructor is
            // matched by its exact parameter types WebSocket, URI, WebSocketClient and
            // ByteChannel.
            futureConstructor = Class.forName(
                "org.eclipse.jetty.websocket.WebSocketClient$WebSocketFuture")
                    .getDeclaredConstructor(
                            WebSocket.class, URI.class, WebSocketClient.class, ByteChannel.class);
            futureConstructor.setAccessible(true);
        }
        catch (ClassNotFoundException | NoSuchMethodException | SecurityException e) {
            throw new UnsupportedOperationException(e);
        }
    }

    JettyWebSocketClient(WebSocketClientFactory factory, ConnectionFactory connectionFactory) {
        super(factory);
    }
}
