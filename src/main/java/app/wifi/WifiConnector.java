/*
 * Connects the device to a WPA/WPA2-PSK network named by SSID. connect binds to Wi-Fi, adds a
 * network configuration, and then waitForConnection raises that network above every other saved
 * network and polls once a second for up to sixty seconds. A poll succeeds only when the network
 * ID, SSID, supplicant state and a new Wi-Fi binding all agree. Subclasses cancel the wait through
 * shouldStop. Configured SSIDs are stored in quotes and are unquoted before every comparison.
 */
package app.wifi;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.util.NetworkUtil;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public abstract class WifiConnector {
    private static final Logger LOG = LoggerFactory.getLogger(WifiConnector.class);
    private final Context context;

    public WifiConnector(Context context) {
        this.context = context;
    }

    /**
     * A null list of configured networks is treated as Wi-Fi being unavailable, because that list
     * is what the later steps walk.
     */
    private boolean isWifiEnabled() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && null != wifiManager.getConfiguredNetworks()) {
            return true;
        }
        return false;
    }

    /**
     * Raises the priority of the saved network for the given SSID to one above the current
     * highest, unless it already holds the highest. For example, with priorities 3 and 7 and the
     * target at 3, the target becomes 8. It then saves and enables the network, and the true
     * argument disables the others.
     */
    private void prioritizeNetwork(WifiManager wifiManager, String ssid) {
        WifiConfiguration allocatedConfiguration = null;
        WifiConfiguration highest = null;
        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuration : configurationList) {
            LOG.debug("before WifiConfig ssid=" + configuration.SSID + " priority=" + configuration.priority);
            if (configuration.SSID != null && ssid.equals(configuration.SSID.replace("\"", ""))) {
                allocatedConfiguration = configuration;
            }
            if (highest == null) {
                highest = configuration;
            } else {
                if (highest.priority < configuration.priority) {
                    highest = configuration;
                }
            }
        }
        if (allocatedConfiguration != null) {
            // Equality with the highest configuration means the target already holds the top
            // priority, so no update is needed.
            if (!allocatedConfiguration.equals(highest)) {
                allocatedConfiguration.priority = highest.priority + 1;
                wifiManager.updateNetwork(allocatedConfiguration);
            }
            wifiManager.saveConfiguration();
            wifiManager.enableNetwork(allocatedConfiguration.networkId, true);
        }
        List<WifiConfiguration> configurationListAfter = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuration : configurationListAfter) {
            LOG.debug("after WifiConfig ssid=" + configuration.SSID + " priority=" + configuration.priority);
        }
    }

    public WifiResult connect(String ssid, String key) {
        // If Wi-Fi is unavailable, this default is returned unchanged: not successful, with an
        // empty message.
        WifiResult wifiResult = new WifiResult(false, "");
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (isWifiEnabled()) {
            NetworkUtil.bindToWifi(context);
            boolean enable = addNetworkConfig(wifiManager, ssid, key);
            wifiResult = waitForConnection(wifiManager, ssid);
            if (!wifiResult.isSuccess()) {
                // The message depends on whether the configuration was added. If it was, the error
                // is a generic connection failure. If it was not, the error names the SSID.
                wifiResult.setMessage(enable ? context.getString(R.string.error_failed_to_connect)
                        : context.getString(R.string.error_failed_to_connect_wifi_by_nfc, ssid));
            }
        }
        return wifiResult;
    }

    /**
     * The network ID is read from the current connection, and its SSID is looked up among the
     * configured networks. Success needs a matching SSID, the COMPLETED supplicant state, and
     * NetworkUtil also reporting a Wi-Fi connection.
     */
    private boolean isConnectedTo(WifiManager wifiManager, String ssid) {
        int networkId = -1;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            networkId = wifiInfo.getNetworkId();
        }
        String connectedSsid = getConnectedSsid(wifiManager, networkId);
        if (connectedSsid != null) {
            SupplicantState supplicantState = wifiInfo.getSupplicantState();
            LOG.debug("connectWifi ssid=" + ssid + " connectedSsid=" + connectedSsid + " supplicantState=" + supplicantState.toString());
            if (ssid.equals(connectedSsid) && SupplicantState.COMPLETED.equals(supplicantState)) {
                return NetworkUtil.isWifiConnected(context);
            }
        }
        return false;
    }

    private boolean addNetworkConfig(WifiManager wifiManager, String ssid, String key) {
        LOG.debug("set wifi setting ssid=" + ssid);
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // WifiConfiguration expects the SSID and passphrase as quoted strings, which is why the
        // comparisons elsewhere strip quotes.
        wifiConfiguration.SSID = "\"" + ssid + "\"";
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wifiConfiguration.preSharedKey = "\"" + key + "\"";
        int networkId = wifiManager.addNetwork(wifiConfiguration);
        LOG.debug("addWifiSetting networkId=" + networkId);
        wifiManager.saveConfiguration();
        wifiManager.updateNetwork(wifiConfiguration);
        // True only when addNetwork returned a network ID. The saveConfiguration and updateNetwork
        // results are ignored.
        return networkId != -1;
    }

    private WifiResult waitForConnection(WifiManager wifiManager, String ssid) {
        WifiResult wifiResult = new WifiResult(false, "");
        int networkId = -1;
        // The loop does not break, so if several saved networks share the SSID, the last one
        // listed supplies the ID.
        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration configuration : configurationList) {
            String networkSsid = configuration.SSID;
            if (networkSsid != null && ssid.equals(networkSsid.replace("\"", ""))) {
                networkId = configuration.networkId;
            }
        }
        if (networkId != -1) {
            prioritizeNetwork(wifiManager, ssid);
            // The loop runs at most 60 times with a one-second sleep each, so it waits about a
            // minute. Every tenth pass, six times in all, it scans again and re-enables the
            // network. shouldStop is checked before each pass, and an interrupt also ends the
            // wait.
            for (int count = 0; count < 60 && !shouldStop(); count++) {
                try {
                    if (count % 10 == 0) {
                        wifiManager.startScan();
                        wifiManager.enableNetwork(networkId, true);
                    }
                    Thread.sleep(1000L);
                    if (isConnectedTo(wifiManager, ssid)) {
                        // Being connected is not enough. The process must also bind to Wi-Fi
                        // again, otherwise the loop keeps polling.
                        if (NetworkUtil.bindToWifi(context)) {
                            wifiResult.setSuccess(true);
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                    LOG.info(e.getMessage(), e);
                    break;
                }
            }
        }
        return wifiResult;
    }

    /**
     * Returns the unquoted SSID of the configured network with this ID. It returns null when the
     * manager is missing, the ID is -1, the list is null, or no entry matches.
     */
    private String getConnectedSsid(WifiManager wifiManager, int networkId) {
        if (wifiManager == null) {
            LOG.warn("getWifiSsid : wifiManager is null.");
            return null;
        }
        if (networkId == -1) {
            LOG.warn("getWifiSsid : networkId = -1");
            return null;
        }
        LOG.info("getWifiSsid : networkId = " + networkId);
        String result = null;
        List<WifiConfiguration> configurationList = wifiManager.getConfiguredNetworks();
        if (configurationList != null) {
            for (WifiConfiguration configuration : configurationList) {
                if (configuration.networkId == networkId) {
                    result = configuration.SSID == null ? null : configuration.SSID.replace("\"", "");
                    break;
                }
            }
        } else {
            LOG.warn("getWifiSsid : configurationList is null.");
        }
        LOG.info("getWifiSsid : result = " + result);
        return result;
    }

    /**
     * Polled before each one-second pass of waitForConnection. Returning true stops the wait and
     * leaves the result unsuccessful.
     */
    protected abstract boolean shouldStop();
}
