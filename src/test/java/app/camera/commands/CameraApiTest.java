/*
 * Opens a CameraApi WebSocket to a JsonRpcHandler on a local port and sends three requests over
 * it, each checked through its own CountDownLatch with a 5 second limit. A normal reply must reach
 * onResult, a JSON-RPC error must reach onError with its code unchanged, and a reply with no known
 * keys must reach onError with the client's ILLEGAL_RESPONSE code. Requests go out only after
 * onOpen has fired. The handler's raw reply override stays in place for every later stopMovieRec
 * call.
 */
package app.camera.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import app.remote.api.service.webapi.camera.v1_0.applicationinfo.ApplicationInfoCallback;
import app.remote.client.common.ApiResultListener;
import app.socket.api.ResultCode;
import app.socket.transport.ConnectionListener;
import app.socket.transport.JsonRpcClient;
import camera.standin.JsonRpcHandler;

/** CameraApi over the WebSocket transport, against the camera stand-in's JSON-RPC handler. */
public class CameraApiTest {

    @Test
    public void webSocketCarriesRepliesAndErrorReplies() throws Exception {
        try (JsonRpcHandler camera = new JsonRpcHandler()) {
            // Port 0 lets the handler bind any free port; start returns the port it got, and the
            // URI on the next line is built from it.
            int port = camera.start(0);
            CameraApi api = new CameraApi(URI.create("ws://127.0.0.1:" + port + "/sony/camera"));
            CountDownLatch opened = new CountDownLatch(1);
            api.open(new ConnectionListener() {
                @Override
                public void onOpen(JsonRpcClient client) {
                    opened.countDown();
                }

                @Override
                public void onClose(JsonRpcClient client) {
                }
            });
            // No request is sent until the connection reports open; a wait that runs out returns
            // false and fails here instead of hanging the test.
            assertTrue(opened.await(5, TimeUnit.SECONDS));

            // Anonymous callbacks can capture only effectively final locals, so results come back
            // through array slots. The latch's countDown before await gives the test thread a view
            // of those writes.
            String[] info = new String[2];
            CountDownLatch answered = new CountDownLatch(1);
            api.getApplicationInfo(new ApplicationInfoCallback() {
                @Override
                public void onResult(String applicationName, String version) {
                    info[0] = applicationName;
                    info[1] = version;
                    answered.countDown();
                }

                @Override
                public void onError(int errorCode, String message) {
                    // Counting down on error too ends the wait at once; info[1] then stays null
                    // and the version check below fails.
                    answered.countDown();
                }
            });
            assertTrue(answered.await(5, TimeUnit.SECONDS));
            assertEquals("2.0.0", info[1]);

            // Not recording: the camera answers with an error, which reaches onError.
            int[] code = {0};
            CountDownLatch refused = new CountDownLatch(1);
            api.stopMovieRecording(new ApiResultListener() {
                @Override
                public void onResult(int result) {
                    refused.countDown();
                }

                @Override
                public void onError(int errorCode, String message) {
                    code[0] = errorCode;
                    refused.countDown();
                }
            });
            assertTrue(refused.await(5, TimeUnit.SECONDS));
            // onResult leaves code[0] at 0, so this passes only if onError ran and carried the
            // handler's code through.
            assertEquals(1, code[0]);

            // A reply with none of the known keys reaches onError too.
            camera.setRawReply("stopMovieRec", "{}");
            CountDownLatch unreadable = new CountDownLatch(1);
            api.stopMovieRecording(new ApiResultListener() {
                @Override
                public void onResult(int result) {
                }

                @Override
                public void onError(int errorCode, String message) {
                    code[0] = errorCode;
                    unreadable.countDown();
                }
            });
            assertTrue(unreadable.await(5, TimeUnit.SECONDS));
            // ILLEGAL_RESPONSE is produced by the client when it cannot read the reply, not sent
            // by the handler.
            assertEquals(ResultCode.ILLEGAL_RESPONSE.getCode(), code[0]);
            // The API is closed before try-with-resources closes the handler, so the client side
            // ends first.
            api.close();
        }
    }
}
