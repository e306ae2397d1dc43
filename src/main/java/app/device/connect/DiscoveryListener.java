/*
 * Callbacks for one discovery run: its start and stop for a service type, and each service found.
 */
package app.device.connect;

public interface DiscoveryListener {

    void onDiscoveryStarted(String serviceType);

    void onDiscoveryStopped(String serviceType);

    void onServiceFound(NsdServiceInfo serviceInfo);
}
