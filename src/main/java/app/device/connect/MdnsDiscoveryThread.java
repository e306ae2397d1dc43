/*
 * Runs one mDNS browse for the "_mdc._tcp" service on the named interface and turns each answer
 * into a clip item appended to the shared results. run waits until the listener reports that
 * discovery stopped. It then reads model, serial and qr_setup from each service's TXT records,
 * asking the device itself when model or serial is missing. Internal wireless adapters only get a
 * unique key, and external ones are connected with a connector from the subclass's
 * createConnector. The done latch is counted down after the loop, and also after a SocketException
 * is caught.
 */
package app.device.connect;

import android.content.Context;

import app.device.callback.CameraModuleBase;
import app.connector.model.DeviceInfo;
import app.connector.model.CameraDeviceInfo;
import app.connector.model.DeviceInfoManager;
import app.servicelog.ClipSet;

import com.draratro.promobile.ctbm.common.logic.managers.CameraProxyManager;

import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

abstract class MdnsDiscoveryThread extends DiscoveryThread {

    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(MdnsDiscoveryThread.class);

    MdnsDiscoveryThread(Context context, String interfaceName, List<ClipSet.ClipItem> results, CountDownLatch doneLatch) {
        super(context, interfaceName, results, doneLatch);
    }

    @Override
    public void run() {
        try {
            // NetworkInterface.getByName returns null when no interface has that name, and that
            // value is handed to the client as is.
            final NetworkInterface iface = NetworkInterface.getByName(interfaceName);

            final NsdClient client = new NsdClient();
            client.clearServices();
            client.setNetworkInterface(iface);
            client.setSendOptions(sendCount, sendInterval);

            // make latch
            final CountDownLatch countDownLatch = new CountDownLatch(1);

            try {
                // An IllegalArgumentException from startDiscovery is logged and execution still
                // goes on to the wait below.
                client.startDiscovery("_mdc._tcp", new LatchDiscoveryListener(countDownLatch));

            } catch (IllegalArgumentException e) {
                logger.info(e.getMessage(), e);
            }

            try {
                // Released only by onDiscoveryStopped in the listener, so the thread waits here
                // for as long as the browse lasts.
                countDownLatch.await();

            } catch (InterruptedException e) {
                // An interrupt is logged and the thread goes on to read the services collected so
                // far.
                logger.info(e.getMessage(), e);

            } finally {
                // Runs after the wait whether it ended normally or by interrupt.
                client.stopDiscovery();
            }

            for (NsdServiceInfo info : client.getServices()) {
                String model = info.getTxtRecords().get("model");
                String serial = info.getTxtRecords().get("serial");
                String qrSetup = info.getTxtRecords().get("qr_setup");
                String host = info.getAddress().getHostAddress();

                ClipSet.ClipItem clipItem = null;

                // 値を取得できなかったらフォールバック
                if (model == null || serial == null) {
                    // Opens a proxy to the host to read model and serial; a null answer leaves
                    // them as they were, and the service is then skipped if either is still null.
                    CameraDeviceInfo handler = fetchDeviceInfo(host);

                    if (handler != null) {
                        model = handler.getModelName();
                        serial = handler.getSerialNumber();
                    }
                }

                boolean isQrSetup = false;

                // Only the exact value "enabled" turns QR setup on; a missing record or any other
                // value leaves it false.
                if (qrSetup != null) {
                    isQrSetup = qrSetup.equals("enabled");
                }

                if (model != null && serial != null) {
                    clipItem = new ClipSet.ClipItem(host, model, serial, "", isQrSetup);
                }

                if (clipItem != null) {
                    // Internal adapters are checked first; a model matching neither check is still
                    // added, with no unique key or connect result set.
                    if (DeviceInfoManager.getInstance().isInternalWirelessAdapter(model)) {
                        // 内部ルータはユニークキーのみ
                        clipItem.setUniqueKey(model, serial);

                    } else if (DeviceInfoManager.getInstance().isExternalWirelessAdapter(model)) {
                        // 外部ルータは接続を試行
                        DeviceInfo connector = createConnector(model, serial);
                        // Connects with the connector's credentials; the connect info is stored
                        // only on success with info present, and a failed attempt still leaves the
                        // item in the results.
                        ConnectDetectResult res = new WirelessModuleConnector()
                                .connectDevice(connector.getUserName(), connector.getPassword(), clipItem);

                        if (res.isSuccess() && res.hasConnectInfo()) {
                            clipItem.setConnectResult(res.getConnectInfo());
                        }
                    }

                    results.add(clipItem);
                }
            }

        } catch (SocketException e) {
            logger.info(e.getMessage(), e);
        }

        // 処理完了のシグナル
        doneLatch.countDown();
    }

    /**
     * Opens a camera proxy to the host, reads its device info and disconnects before returning;
     * the info may be null, which the caller checks.
     */
    private CameraDeviceInfo fetchDeviceInfo(String ipAddress) {
        CameraProxyManager manager = new CameraProxyManager(ipAddress, 11500);

        manager.openCamera(CameraModuleBase.createEmpty(), false);
        CameraDeviceInfo deviceInfo = manager.getDeviceInfo();

        manager.disconnect();
        return deviceInfo;
    }

    protected abstract DeviceInfo createConnector(String productName, String serialNumber);

    /**
     * Used only to release the run's wait when discovery stops; start and found events are merely
     * logged.
     */
    private static class LatchDiscoveryListener implements DiscoveryListener {
        private final CountDownLatch countDownLatch;

        public LatchDiscoveryListener(CountDownLatch countDownLatch) {
            this.countDownLatch = countDownLatch;
        }

        @Override
        public void onDiscoveryStarted(String serviceType) {
            logger.debug("onDiscoveryStarted serviceType=" + serviceType);
        }

        @Override
        public void onDiscoveryStopped(String serviceType) {
            logger.debug("onDiscoveryStopped serviceType=" + serviceType);
            // The only release of the latch that run waits on.
            countDownLatch.countDown();
        }

        @Override
        public void onServiceFound(NsdServiceInfo serviceInfo) {
            logger.debug("onServiceFound serviceInfo=" + serviceInfo);
        }
    }
}
