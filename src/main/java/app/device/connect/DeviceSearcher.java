/*
 * Finds devices on the current network interface by running an mDNS and an SSDP discovery thread
 * side by side, then filters the finds by selection mode. searchDevices resets and logs the
 * network and binds to Ethernet or Wi-Fi according to the active interface. It then starts both
 * threads against one shared result list and waits on a latch of two, which the threads count
 * down. Subclasses supply createConnector, which the mDNS thread calls for external wireless
 * adapters. The searched network status is stored in preferences on every call, including when no
 * interface was found.
 */
package app.device.connect;

import android.content.Context;

import app.connector.model.DeviceInfo;
import app.connector.model.SelectionMode;
import net.taldevex.NetworkInterfaceManager;
import net.taldevex.NetworkInterfaceRefreshData;
import c.c.b.a.c.d.PreferenceStore;
import app.servicelog.ClipSet;
import app.util.NetworkUtil;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lombok.Value;

public abstract class DeviceSearcher {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(DeviceSearcher.class);

    /**
     * Threads of the latest search, guarded by the list's own monitor and cleared at the start of
     * each search.
     */
    private final List<DiscoveryThread> discoveryThreads = new ArrayList<>();

    protected abstract DeviceInfo createConnector(
            String productName, String serialNumber);

    public List<ClipSet.ClipItem> searchDevices(
            Context context, SelectionMode mode, SearchRequestSetting requestSetting) {
        List<ClipSet.ClipItem> result = new ArrayList<>();

        // The count of 2 matches the two discovery threads started below; changing how many
        // threads run requires changing this count, or the await returns too early or never.
        CountDownLatch doneLatch = new CountDownLatch(2);

        NetworkUtil.resetNetwork(context);
        NetworkUtil.logNetworkInterfaces();

        NetworkInterfaceRefreshData data = NetworkInterfaceManager.getInstance().refresh();
        NetworkInterface iface = data.getCurrentInterface();

        // With no current interface no thread is started, result stays empty, and an empty list is
        // returned.
        if (iface != null) {

            if (NetworkInterfaceStatus.ETHERNET.equals(data.getCurrentStatus())) {
                NetworkUtil.bindToEthernet(context);
            } else if (NetworkInterfaceStatus.WIFI.equals(data.getCurrentStatus())) {
                NetworkUtil.bindToWifi(context);
            }

            String interfaceName = iface.getName();
            synchronized (discoveryThreads) {
                discoveryThreads.clear();
                DiscoveryThread task;

                // The anonymous subclass forwards createConnector to this searcher's own
                // implementation, so the mDNS thread builds connectors the way the concrete
                // searcher does.
                task = new MdnsDiscoveryThread(context, interfaceName, result, doneLatch) {
                    @Override
                    protected DeviceInfo createConnector(String productName, String serialNumber) {
                        return DeviceSearcher.this.createConnector(productName, serialNumber);
                    }
                };
                // startDiscovery stores the count and interval and then starts the thread,
                // returning at once; the wait happens only at the latch below.
                task.startDiscovery(requestSetting.getMdnsRequestSendCount(), requestSetting.getMdnsRequestSendInterval());
                discoveryThreads.add(task);

                task = new SsdpDeviceSearchTask(context, interfaceName, result, doneLatch);
                task.startDiscovery(requestSetting.getSsdpRequestSendCount(), requestSetting.getSsdpRequestSendInterval());
                discoveryThreads.add(task);
            }

            try {
                // An interrupt ends the wait early; filtering then runs on an empty list, since
                // the discovery threads may still be adding to the shared one.
                doneLatch.await();

            } catch (InterruptedException e) {
                logger.info(e.getMessage(), e);
                Thread.currentThread().interrupt();
                result = new ArrayList<>();
            }
        }

        List<ClipSet.ClipItem> resultDevices = new ArrayList<>();

        boolean isMultiTarget = SelectionMode.MULTI.equals(mode);

        for (ClipSet.ClipItem clipItem : result) {
            // A device counts as tclink only when its property for that key is exactly "value on";
            // a missing key or any other value counts as non-tclink.
            boolean isTclink = "value on".equals(clipItem.getDevice().getProperties().get("key tclink capability"));

            logger.info("multi=" + isMultiTarget + " " + clipItem.getDevice().getModelName() + " "
                    + clipItem.getDevice().getSerialNumber() + " tclink=" + isTclink);

            // MULTI mode keeps only tclink devices and every other mode keeps only non-tclink
            // ones; for example, MULTI with a non-tclink device drops it.
            if (isMultiTarget && isTclink || !isMultiTarget && !isTclink) {
                resultDevices.add(clipItem);
            }
        }

        // store network
        PreferenceStore.put(Key.SEARCHED_NETWORK, data.getCurrentStatus());

        return resultDevices;
    }

    /**
     * Immutable Lombok value; the mDNS pair and the SSDP pair are passed to the matching thread's
     * startDiscovery.
     */
    @Value
    public static class SearchRequestSetting {
        int mdnsRequestSendCount;
        int mdnsRequestSendInterval;
        int ssdpRequestSendCount;
        int ssdpRequestSendInterval;

        @Override
        public String toString() {
            return "DeviceSearchModule.RequestSetting(mMdnsRequestSendCount=" + getMdnsRequestSendCount()
                    + ", mMdnsRequestSendInterval=" + getMdnsRequestSendInterval() + ", mSsdpRequestSendCount="
                    + getSsdpRequestSendCount() + ", mSsdpRequestSendInterval=" + getSsdpRequestSendInterval() + ")";
        }
    }
}
