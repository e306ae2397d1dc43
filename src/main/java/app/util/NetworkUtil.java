/*
 * Queries and steers the device's network connections through ConnectivityManager. The transport
 * check scans every known network for one whose capabilities include a given transport. The bind
 * methods bind the whole process to the first Wi-Fi or Ethernet network they find, so the
 * process's later sockets use that network until resetNetwork removes the binding. Hotspot state
 * is read through a WifiManager method located by reflection. logNetworkInterfaces only writes
 * each interface's name and first IPv4 address to the log.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkUtil {
    private final static Logger log = LoggerFactory.getLogger(NetworkUtil.class);

    private NetworkUtil() {
    }

    /**
     * Returns true as soon as one network reports the given transport. Networks whose capabilities
     * come back null are skipped.
     */
    private static boolean hasTransport(Context context, int transport) {
        boolean hasTransport = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        for (Network network : connectivityManager.getAllNetworks()) {
            final NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(network);

            if (networkCapabilities != null &&
                    networkCapabilities.hasTransport(transport)) {
                hasTransport = true;
                break;
            }
        }

        return hasTransport;
    }

    /**
     * Returns whether a matching network was found; the outcome of bindProcessToNetwork is only
     * written to the log. Only the first match is bound, in the order getAllNetworks returns the
     * networks.
     */
    private static boolean bindNetworkTransport(Context context, int transport) {
        boolean hasTransport = false;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network[] networkArray =  connectivityManager.getAllNetworks();
        for (Network network : networkArray) {
            NetworkCapabilities networkCapabilities =
                    connectivityManager.getNetworkCapabilities(network);

            if (networkCapabilities != null &&
                    networkCapabilities.hasTransport(transport)) {
                boolean result = connectivityManager.bindProcessToNetwork(network);
                log.debug("setNetwork type = " + transport + " bindProcessToNetwork = " + result);
                hasTransport = true;
                break;
            }
        }

        return hasTransport;
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtil.hasTransport(context, getWifiTransport());
    }

    /**
     * The method is looked up by name at run time. Any failure along the way, such as the method
     * being absent or not accessible, is logged and yields false.
     */
    public static boolean isWifiApEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean isWifiApEnabled = false;

        if (wifiManager == null) {
            return false;
        }

        try {
            Method method = wifiManager.getClass().getMethod("isWifiApEnabled");
            // Compares the string form of the returned value, so only a value that prints as
            // "true" counts.
            isWifiApEnabled = method.invoke(wifiManager).toString().equals("true");
        } catch (Exception e) {
            log.debug(e.getMessage(), e);
        }

        return isWifiApEnabled;
    }

    public static boolean bindToEthernet(Context context) {
        return NetworkUtil.bindNetworkTransport(context, getEthernetTransport());
    }

    public static boolean bindToWifi(Context context) {
        return bindNetworkTransport(context, getWifiTransport());
    }

    /**
     * Undoes bindToWifi or bindToEthernet; does nothing when the process is not bound.
     */
    public static void resetNetwork(Context context) {
        NetworkUtil.clearBoundNetwork(context);
    }

    public static void logNetworkInterfaces() {
        try {
            for (Enumeration<NetworkInterface> list = NetworkInterface.getNetworkInterfaces(); list.hasMoreElements(); ) {
                NetworkInterface networkInterface = list.nextElement();

                String name = networkInterface.getName();

                Inet4Address inet4Address = null;
                // Stops at the first IPv4 address of the interface, so an interface with only IPv6
                // addresses is logged by name alone.
                for (Enumeration<InetAddress> addressEnumeration = networkInterface.getInetAddresses();
                     addressEnumeration.hasMoreElements(); ) {
                    InetAddress inetAddress = addressEnumeration.nextElement();

                    if (inetAddress instanceof Inet4Address) {
                        inet4Address = (Inet4Address) inetAddress;
                        break;
                    }
                }

                log.info("Network Interface name=" + name + (inet4Address != null ? " address=" + inet4Address.getHostAddress() : ""));
            }

        } catch (SocketException e) {
            log.info(e.getMessage(), e);
        }
    }

    private static void clearBoundNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Passing null to bindProcessToNetwork clears the binding, so the process uses the default
        // network again.
        if (connectivityManager.getBoundNetworkForProcess() != null) {
            connectivityManager.bindProcessToNetwork(null);
        }
    }

    private static int getEthernetTransport() {
        return NetworkCapabilities.TRANSPORT_ETHERNET;
    }

    private static int getWifiTransport() {
        return NetworkCapabilities.TRANSPORT_WIFI;
    }
}
