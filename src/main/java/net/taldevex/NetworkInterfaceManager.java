/*
 * Runs a background thread that picks the network interface to use and keeps the stored status in
 * step with it. startInstance creates and starts the thread, and run refreshes once, then every 10
 * seconds calls shouldRefresh, which scans interfaces again and compares the result with the
 * stored status. refresh, holding a lock on the class object, scans, resets the network when the
 * status drops to NONE or changes, rebinds for Ethernet or Wi-Fi, and notifies the listener
 * dispatcher. getStatus reads the status under the same lock.
 */
package net.taldevex;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Process;

import app.monitor.ListenerDispatcher;
import app.util.AppConfig;
import app.util.NetworkUtil;
import app.util.StringUtils;

import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import lombok.Data;

/**
 * Ethernet → USBテザリング → WiFiテザリング → WiFi
 */
@SuppressWarnings("checkstyle:magicnumber")
public final class NetworkInterfaceManager extends Thread {
    private static final Logger logger = LoggerFactory.getLogger(NetworkInterfaceManager.class);

    /**
     * Set only by startInstance; getInstance returns null until then, and each startInstance call replaces it
     * with a new running thread.
     */
    private static NetworkInterfaceManager instance = null;


    /**
     * Only its application context is used, for network resets and binds.
     */
    private final Context context;
    /**
     * Queried by reflection in isWifiApEnabled to tell Wi-Fi tethering from plain Wi-Fi.
     */
    private final WifiManager wifiManager;

    /**
     * Last status stored by refresh. It starts as NONE, so the first refresh that finds any
     * interface reports a change.
     */
    private NetworkInterfaceStatus status;

    private NetworkInterfaceManager(Context context) {
        this.context = context;
        this.status = NetworkInterfaceStatus.NONE;
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The first refresh runs on the new thread, so getStatus can still return NONE right after
     * this returns.
     */
    public static void startInstance(Context context) {
        instance = new NetworkInterfaceManager(context);
        instance.start();
    }

    /**
     * Picks the interface the discovery setting names, if present; else by priority: any ethN,
     * then rndisN, usbN or ncmN, then Wi-Fi. In the Ethernet and USB passes the last matching name
     * wins. On any exception the network is reset and NONE is returned, with whatever interface
     * had been picked before the failure.
     */
    private NetworkInterfaceData findActiveInterface() {
        // Local value that shadows the field. The stored status changes only in refresh.
        NetworkInterfaceStatus status = NetworkInterfaceStatus.NONE;
        NetworkInterface networkInterface = null;
        try {
            // An interface named by the discovery setting is used as Wi-Fi, whatever its address.
            String configured = AppConfig.getDiscoveryInterface();
            if (configured != null && NetworkInterface.getByName(configured) != null) {
                return new NetworkInterfaceData(NetworkInterfaceStatus.WIFI, NetworkInterface.getByName(configured));
            }
            // If no interface has an IPv4 site-local address, every later pass is skipped and the
            // result is NONE with a null interface.
            NetworkInterface[] networkInterfaces = getSiteLocalInterfaces();
            for (NetworkInterface ni : networkInterfaces) {
                // Only a single digit matches: eth0 to eth9 qualify, while eth10 falls through to
                // the later passes.
                if (ni.getName().matches("^eth[0-9]$")) {
                    status = NetworkInterfaceStatus.ETHERNET;
                    networkInterface = ni;
                }
            }
            if (NetworkInterfaceStatus.NONE.equals(status) && networkInterfaces.length > 0) {
                for (NetworkInterface ni : networkInterfaces) {
                    if (ni.getName().matches("^(rndis[0-9]|usb[0-9]|ncm[0-9])$")) {
                        status = NetworkInterfaceStatus.USB_TETHERING;
                        networkInterface = ni;
                    }
                }
            }
            if (NetworkInterfaceStatus.NONE.equals(status) && networkInterfaces.length > 0) {
                // When an access point is on, the first candidate not named wlan0 is used, with
                // wlan0 only as a fallback; status is WIFI_TETHERING either way.
                if (this.isWifiApEnabled()) {
                    for (NetworkInterface ni : networkInterfaces) {
                        if (!"wlan0".equals(ni.getName())) {
                            networkInterface = ni;
                            break;
                        }
                    }
                    if (networkInterface == null) {
                        for (NetworkInterface ni : networkInterfaces) {
                            if ("wlan0".equals(ni.getName())) {
                                networkInterface = ni;
                                break;
                            }
                        }
                    }
                    status = NetworkInterfaceStatus.WIFI_TETHERING;
                } else {
                    for (NetworkInterface ni : networkInterfaces) {
                        if ("wlan0".equals(ni.getName())) {
                            networkInterface = ni;
                            break;
                        }
                    }
                    status = NetworkInterfaceStatus.WIFI;
                }
                // If wlan0 has no site-local address, the first candidate is used while the status
                // stays WIFI or WIFI_TETHERING.
                if (networkInterface == null) {
                    networkInterface = networkInterfaces[0];
                }
            }
        } catch (Exception ex) {
            logger.info(ex.getMessage(), ex);
            NetworkUtil.resetNetwork(this.context.getApplicationContext());
            status = NetworkInterfaceStatus.NONE;
        }
        return new NetworkInterfaceData(status, networkInterface);
    }

    public static NetworkInterfaceManager getInstance() {
        return instance;
    }

    /**
     * Keeps interfaces that have at least one IPv4 site-local address (10/8, 172.16/12,
     * 192.168/16), in enumeration order. Interfaces with a null or empty name, or a virtual name,
     * are skipped.
     */
    private NetworkInterface[] getSiteLocalInterfaces() throws SocketException {
        List<NetworkInterface> siteLocalInterfaces = new ArrayList<>();
        for (Enumeration<NetworkInterface> networkInterfaceEnum = NetworkInterface.getNetworkInterfaces(); networkInterfaceEnum != null && networkInterfaceEnum.hasMoreElements();) {
            NetworkInterface networkInterface = networkInterfaceEnum.nextElement();
            Enumeration<InetAddress> inetAddressEnum = networkInterface.getInetAddresses();
            // The name check in the condition ends the loop before any address is read. An
            // interface with no addresses is never added.
            while (inetAddressEnum.hasMoreElements() && !StringUtils.isNullOrEmpty(networkInterface.getName())) {
                // virtual interfaceは除外
                if (isVirtualInterface(networkInterface.getName())) {
                    break;
                }
                InetAddress address = inetAddressEnum.nextElement();
                if (address instanceof Inet4Address && ((Inet4Address)address).isSiteLocalAddress()) {
                    siteLocalInterfaces.add(networkInterface);
                    // Stops after the first match, so an interface is added once even if it has
                    // several site-local addresses.
                    break;
                }
            }
        }
        return siteLocalInterfaces.toArray(new NetworkInterface[0]);
    }

    /**
     * Each call performs a full scan, and that scan can reset the network if it throws.
     */
    private boolean isStatusChanged() {
        return this.status != this.findActiveInterface().getStatus();
    }

    /**
     * Both branches after the change check return false, so the result equals isStatusChanged.
     * Each call scans interfaces once or twice.
     */
    private boolean shouldRefresh() {
        if (this.isStatusChanged()) {
            logger.debug("isRefresh ChangeNetworkInterfaceStatus!,true");
            return true;
        }
        if (!this.isWifi()) {
            logger.debug("isRefresh not Wifi,false");
            return false;
        }

        logger.debug("isRefresh ,false");
        return false;
    }

    private boolean isWifi() {
        return this.findActiveInterface().getStatus() == NetworkInterfaceStatus.WIFI;
    }

    /**
     * Calls isWifiApEnabled through reflection. Any failure, including a missing method or a null
     * result (whose toString throws), yields false, and the interface is then treated as plain
     * Wi-Fi.
     */
    private boolean isWifiApEnabled() {
        try {
            Object o = this.wifiManager.getClass().getMethod("isWifiApEnabled").invoke(this.wifiManager);
            return o.toString().equals("true");
        } catch (Exception ex) {
            logger.debug(ex.getMessage(), ex);
        }
        return false;
    }

    /**
     * Returns the previous status, the new status and the chosen interface.
     */
    public NetworkInterfaceRefreshData refresh() {
        logger.debug(" refresh  refresh");
        // Same lock as getStatus, so readers never see a half-finished refresh.
        synchronized (NetworkInterfaceManager.class) {
            NetworkInterfaceStatus previousStatus = this.status;
            NetworkInterfaceData data = findActiveInterface();
            // Example: if the stored status is WIFI and the scan gives NONE, the network is reset
            // and scanned again. If the second scan finds WIFI, no change is reported.
            if (!NetworkInterfaceStatus.NONE.equals(previousStatus) && NetworkInterfaceStatus.NONE.equals(data.getStatus())) {
                NetworkUtil.resetNetwork(this.context.getApplicationContext());
                data = findActiveInterface();
            }
            // A null status from the scan keeps the previous one.
            NetworkInterfaceStatus currentStatus = data.getStatus() != null ? data.getStatus() : previousStatus;
            this.status = currentStatus;
            NetworkInterfaceRefreshData refreshData = new NetworkInterfaceRefreshData(previousStatus, currentStatus, data.getNetworkInterface());
            if (refreshData.isChanged()) {
                logger.info("NetworkInterface Changed " + refreshData.getPreviousStatus() + " -> " + refreshData.getCurrentStatus());
                if (refreshData.isChanged()) {
                    NetworkUtil.resetNetwork(this.context.getApplicationContext());
                    // Reads the updated status field. Ethernet binds through bindToEthernet and
                    // WIFI through bindToWifi; tethering states get only the reset.
                    if (NetworkInterfaceStatus.ETHERNET.equals(this.status)) {
                        NetworkUtil.bindToEthernet(this.context.getApplicationContext());
                    } else if (NetworkInterfaceStatus.WIFI.equals(this.status)) {
                        NetworkUtil.bindToWifi(this.context.getApplicationContext());
                    }
                }
                // Listeners hear only of status changes, after the reset and bind, while the lock
                // is still held.
                ListenerDispatcher.getInstance().onRefresh();
            }

            return refreshData;
        }
    }

    @Override
    public void run() {
        super.run();
        // Lowers this thread's priority so polling does not compete with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // 起動時にリフレッシュし、そのあと10秒ごとに必要ならリフレッシュする
        this.refresh();
        logger.info("NetworkInterface=" + this.getStatus());
        try {
            // An interrupt during sleep throws InterruptedException and ends the thread. An
            // interrupt at any other time leaves the flag set, so the next check or sleep ends it.
            while (!this.isInterrupted()) {
                if (this.shouldRefresh()) {
                    this.refresh();
                }
                // A change is noticed about 10 seconds plus scan time after it happens.
                Thread.sleep(10000L);
            }
        } catch (InterruptedException ex) {
            logger.info(ex.getMessage(), ex);
        }
    }

    public NetworkInterfaceStatus getStatus() {
        synchronized (NetworkInterfaceManager.class) {
            return this.status;
        }
    }

    /**
     * 名前からVirtualなInterfaceか識別する
     *
     * @param name network interface name
     * @return true virtualなInterfaceなら
     */
    private boolean isVirtualInterface(final String name) {

        // Patterns match anywhere in the name: for example rmnet_data0 and oem1x are both virtual.
        final String[] regPatterns = {".*rmnet.*", ".*oem[0-9].*"};
        boolean ret = false;
        for (String regPattern : regPatterns) {
            if (name.matches(regPattern)) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /**
     * Lombok generates the constructor and getters for the two final fields. It is the internal
     * result of one scan.
     */
    @Data
    private static final class NetworkInterfaceData {
        private final NetworkInterfaceStatus status;
        private final NetworkInterface networkInterface;

        @Override
        public String toString() {
            return "NetworkInterfaceManager.NetworkInterfaceData(mStatus=" + this.getStatus() + ", mInterface=" + this.getNetworkInterface() + ")";
        }
    }

}
