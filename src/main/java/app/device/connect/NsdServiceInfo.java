/*
 * Holds one discovered service, filled by NsdClient's parser through setters: type, instance name,
 * IPv4 address, port and TXT key/value pairs. Equality and hashing use only type, name and
 * address, so NsdClient treats a reply that differs only in port or TXT data as a service it has
 * already found.
 */
package app.device.connect;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class NsdServiceInfo {
    private InetAddress address;
    private int port;
    private String name;
    private String serviceType;
    /**
     * One HashMap shared by the parser's puts and by callers of getTxtRecords; a repeated key
     * keeps its last value.
     */
    private Map<String, String> txtRecords = new HashMap<>();
    NsdServiceInfo(String serviceType) {
        this.serviceType = serviceType;
    }
    public void setAddress(InetAddress address) {
        this.address = address;
    }
    public Map<String, String> getTxtRecords() {
        return this.txtRecords;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof NsdServiceInfo)) {
            return false;
        }
        NsdServiceInfo si = (NsdServiceInfo) o;
        return objectsEqual(this.serviceType, si.serviceType)
                && objectsEqual(this.name, si.name)
                && objectsEqual(this.address, si.address);
    }
    @Override
    public int hashCode() {
        // Combines the same three fields as equals, with null counting as 0, so equal objects hash
        // equally in hash-based collections.
        int h = 17;
        h = 31 * h + (serviceType == null ? 0 : serviceType.hashCode());
        h = 31 * h + (name == null ? 0 : name.hashCode());
        h = 31 * h + (address == null ? 0 : address.hashCode());
        return h;
    }
    public String toString() {
        return "type=" + this.serviceType + " name=" + this.name + " addr=" + this.address + " port=" + this.port + " txt=" + this.txtRecords;
    }
    public InetAddress getAddress() {
        return this.address;
    }
    public void setPort(int port) {
        this.port = port;
    }
    public void setName(String name) {
        this.name = name;
    }
    void putTxtRecord(String key, String value) {
        this.txtRecords.put(key, value);
    }
    private boolean objectsEqual(Object a, Object b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        return a.equals(b);
    }
}
