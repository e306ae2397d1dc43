/*
 * Concrete client over a LinearClient connection that also serves as that connection's event
 * handler. Outgoing calls from the base helpers pass through request to the connection. Incoming
 * requests are answered from the inherited property, capability and subscription state, and peer
 * notifications are turned into Listener callbacks. Connection lifecycle events reach the same
 * Listener, so it should be set before open to catch onOpened.
 */
package com.draratro.promobile.ctbm.common.logic.managers.linear;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavonaClient extends ClientBase implements LinearClient.LinearEventHandler
{
    static {
        org.slf4j.LoggerFactory.getLogger(SavonaClient.class);
    }
     private final LinearClient connection;
     private SavonaClient.Listener listener;

     /**
      * The connection is created immediately, but no connect happens until open is called. This
      * object is registered as the connection's handler.
      */
     public SavonaClient(String host, int port, boolean showOptions, String username, String screenWidth)
    {
        this.connection = new LinearClient(host, port, 10, showOptions, username, screenWidth);
        this.connection.setListener(this);
    }

    /**
     * The listener can be replaced or cleared at any time; every callback site checks it for null,
     * so callbacks are simply dropped while it is unset.
     */
    public void setListener(SavonaClient.Listener listener) {
        this.listener = listener;
    }

    /**
     * Reports the disconnect to the listener, if one is set.
     */
    @Override
    public void onDisconnected()
    {
        if (this.listener != null) {
            this.listener.onClosed(this);
        }
    }

    /**
     * Copies the connection's result and error into an RpcResponse, which is how the base helpers
     * see every reply.
     */
    @Override
    public ClientBase.RpcResponse request(String method, Object params)
    {
        LinearClient.LinearResponse response = this.connection.request(method, params);
        return new ClientBase.RpcResponse(response.getResult(), response.getError());
    }

    /**
     * Delegates to the connection. On success, onConnected is what starts keep-alive and notifies
     * the listener.
     */
    public boolean open() {
        return this.connection.connect();
    }

    public void close() {
        this.connection.disconnect();
    }

    public boolean isConnected() {
        return this.connection.isConnected();
    }

    /**
     * Keep-alive is started before the listener is told the connection is open.
     */
    @Override
    public void onConnected()
    {
        this.connection.keepAlive(1, 10);
        if (this.listener != null) {
            this.listener.onOpened(this);
        }
    }

    /**
     * Dispatches on the exact method name. Property and capability reads are answered from local
     * state, subscribe and unsubscribe update the subscription set and notify the listener, and
     * set and execute calls are forwarded to the listener. A null params shape still produces a
     * reply.
     */
    @Override
    public LinearClient.LinearResponse onRequest(String method, Object params)
    {
        if (method.equals("Property.GetValue")) {
            return new LinearClient.LinearResponse(collectProperties(params), null);
        }
        if (method.equals("Capability.GetValue")) {
            return new LinearClient.LinearResponse(collectCapabilities(params), null);
        }
        if (method.equals("Notify.Subscribe"))
        {
            List events = updateSubscriptions(true, params);
            if (this.listener != null) {
                this.listener.onSubscribed(this, events);
            }
            return new LinearClient.LinearResponse(events, null);
        }
        if (method.equals("Notify.Unsubscribe"))
        {
            List events = updateSubscriptions(false, params);
            if (this.listener != null) {
                this.listener.onUnsubscribed(this, events);
            }
            return new LinearClient.LinearResponse(events, null);
        }
        if (method.equals("Property.SetValue"))
        {
            Map properties = unwrapMap(params);
            if ((properties != null) && (this.listener != null)) {
                this.listener.onPropertySet(this, properties);
            }
            // The acknowledgement is (null, null) even when params were malformed; that is the
            // exact reply setProperty on the calling side counts as success.
            return new LinearClient.LinearResponse(null, null);
        }
        if (method.equals("P.Process.Execute"))
        {
            String name = ClientBase.processName(params);
            Map parameters = ClientBase.processParams(params);
            // A malformed body is ignored but still acknowledged with success. set_notify_filter
            // is handled locally and never reaches the listener; any other name is delivered as a
            // one-entry map {name: parameters}.
            if ((name != null) && (parameters != null))
            {
                if (name.equals("set_notify_filter")) {
                    applyNotifyFilter(parameters);
                }
                else if (this.listener != null) {
                    Map event = new HashMap();
                    event.put(name, parameters);
                    this.listener.onProcessExecuted(this, event);
                }

            }
            return new LinearClient.LinearResponse(null, null);
        }
        // The same text is placed in both slots, so the caller sees a non-null error.
        return new LinearClient.LinearResponse("Error method not found", "Error method not found");
    }

    /**
     * Value, capability, status and failure notifications pass the unwrapped map to the listener,
     * which may be null if params were not [map]. The started notification requires [map] and
     * reports each key. The completed and error notifications require a list and report only the
     * first element's string form.
     */
    @Override
    public void onNotify(String method, Object params)
    {
        if (this.listener == null) {
            return;
        }
        Map properties = unwrapMap(params);
        List list = LinearValues.asList(params);
        if (method.equals("Notify.Property.Value.Changed")) {
            this.listener.onPropertyValueChanged(this, properties);
        }
        else if (method.equals("Notify.Capability.Value.Changed")) {
            this.listener.onCapabilityChanged(this, properties);
        }
        else if (method.equals("Notify.Property.Status.Changed")) {
            this.listener.onPropertyStatusChanged(this, properties);
        }
        else if (method.equals("Notify.Process.Started")) {
            for (Object key : properties.keySet()) {
                this.listener.onProcessStarted(this, LinearValues.asString(key));
            }
        }
        else if (method.equals("Notify.Process.Completed"))
        {
            if (list.size() > 0) {
                this.listener.onProcessCompleted(this, list.get(0).toString());
            }
        }
        else if (method.equals("Notify.Process.ErrorOccurred"))
        {
            if (list.size() > 0) {
                this.listener.onProcessError(this, list.get(0).toString());
            }
        }
        else if (method.equals("Notify.Failed")) {
            this.listener.onFailed(this, properties);
        }
    }

    /**
     * Returning false makes authenticateBasic send SHA-256 digests of the credentials.
     */
    @Override
    public boolean isEncrypted()
    {
        return false;
    }

    /**
     * Receives every connection and protocol event this client raises. Each callback gets the
     * client itself, so one listener can serve several clients.
     */
    public static abstract interface Listener{
        public abstract void onOpened(SavonaClient client);

        public abstract void onClosed(SavonaClient client);

        public abstract void onSubscribed(SavonaClient client, List events);

        public abstract void onUnsubscribed(SavonaClient client, List events);

        public abstract void onPropertyValueChanged(SavonaClient client, Map properties);

        public abstract void onPropertySet(SavonaClient client, Map properties);

        public abstract void onCapabilityChanged(SavonaClient client, Map capabilities);

        public abstract void onPropertyStatusChanged(SavonaClient client, Map properties);

        public abstract void onProcessStarted(SavonaClient client, String process);

        public abstract void onProcessError(SavonaClient client, String process);

        public abstract void onProcessCompleted(SavonaClient client, String process);

        public abstract void onFailed(SavonaClient client, Map properties);

        public abstract void onProcessExecuted(SavonaClient client, Map process);
    }
}
