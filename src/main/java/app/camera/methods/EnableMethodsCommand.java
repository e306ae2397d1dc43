/*
 * Sends a single JSON-RPC request, actEnableMethods, that carries developer details serialised to
 * JSON, and passes the one-object reply, decoded as DgInfo, to a callback. The short overload
 * forwards Integer.MIN_VALUE as the timeout.
 */
package app.camera.methods;

import app.socket.transport.JsonRpcClient;
import app.socket.transport.ResponseHandler;
import app.socket.api.ResultCode;
import common.json.JsonParser;
import camera.developer.DeveloperInfoCallback;
import camera.developer.model.DgInfo;
import camera.developer.model.DeveloperInfo;

import java.net.URI;

import org.json.JSONArray;

public class EnableMethodsCommand extends JsonRpcClient {
    public EnableMethodsCommand(URI uri) {
        super(uri);
    }

    public ResultCode enableMethods(DeveloperInfo developerInfo, DeveloperInfoCallback callback) {
        return enableMethods(developerInfo, callback, Integer.MIN_VALUE);
    }

    public ResultCode enableMethods(DeveloperInfo developerInfo, DeveloperInfoCallback callback, int timeout) {
        if (callback == null) {
            throw new IllegalArgumentException("required parameter is not set.");
        }

        JSONArray params = new JSONArray();
        // developerInfo is converted by its parser's toJson and added as the single positional
        // parameter; only callback is null-checked above.
        JsonParser.add(params, DeveloperInfo.DeveloperInfoParser.instance.toJson(developerInfo));

        return callMethod("actEnableMethods", params, "1.0", new ResponseHandler(callback) {
            @Override
            public void onMessage(JSONArray result) {
                // A null reply or one that is not exactly one element long yields only onError.
                if (result == null || result.length() != 1) {
                    callback.onError(ResultCode.ILLEGAL_RESPONSE.getCode(), "Invalid length or null");
                    return;
                }

                // Slot 0 is an object decoded into DgInfo and handed to onDgInfo.
                DgInfo resultInfo = DgInfo.DgInfoParser.instance.parse(JsonParser.getObject(result, 0));
                callback.onDgInfo(resultInfo);
            }
        }, timeout);
    }

}
