/*
 * Fetches a device's root description XML over HTTP, finds the DigitalImaging service in its
 * service list, fetches that service's SCPD document, and keeps both parsed trees for lookups.
 * load is the only way to build an instance, and it falls back to empty trees when a fetch fails
 * with an IOException. The constructor computes the Scalar Web API and pro-camera-remote flags
 * once, while the other getters walk the trees on every call. Getters that read the SCPD tree
 * first check that its root is named scpd, catch any exception, and then return an empty string or
 * false. The root-tree getters instead expect their whole path to exist.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import app.common.device.connect.net.xml.upnp.HttpClient;

import app.common.device.connect.net.xml.upnp.LtcChange;

import org.slf4j.Logger;

import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;

public final class DeviceDescription {

    private static final Logger log = LoggerFactory.getLogger(DeviceDescription.class);

    private final LtcChange rootXml;
    /**
     * SCPD tree. It is LtcChange.EMPTY when the root is not named root or a fetch failed, and load
     * leaves it null when no DigitalImaging service is listed. Every reader of this field catches
     * the exception that a null value raises.
     */
    private final LtcChange scpdXml;
    private final String url;

    /**
     * Both flags are fixed at construction, so the is... getters never reparse.
     */
    private final boolean scalarWebApi;
    private final boolean proCameraRemote;

    private DeviceDescription(String url, LtcChange rootXml, LtcChange scpdXml) {
        this.url = url;
        this.rootXml = rootXml;
        this.scpdXml = scpdXml;
        this.scalarWebApi = checkScalarWebApi();
        // hasPtpInfo runs first, so the server type is only read when X_PTP_Information exists.
        // Both checks read rootXml and scpdXml, which is why those fields are assigned above.
        this.proCameraRemote = hasPtpInfo() && checkProCameraRemote();
    }

    /**
     * Follows child names one level at a time from the root tree. It returns null as soon as a
     * step is missing, and returns the root itself for an empty path.
     */
    private LtcChange getNode(String ... name) {
        LtcChange node = rootXml;
        for (String p : name) {
            LtcChange c = node.getChild(p);
            if (c == null) {
                return null;
            }
            node = c;
        }
        return node;
    }

    /**
     * Splits the path into a parent path and a last name: for device, serviceList, service it
     * resolves device/serviceList and returns all of its service children. A missing parent or an
     * empty path yields an empty array, not null.
     */
    private LtcChange[] getNodes(String ... name) {
        LtcChange parent = name.length >= 1 ? getNode(Arrays.copyOf(name, name.length - 1)) : null;
        return parent != null ? parent.getChildren(name[name.length - 1]).toArray(new LtcChange[0]) : new LtcChange[0];
    }

    /**
     * Expects every step of the path to exist, since getNode returns null for a missing one.
     */
    private String getValue(String ... name) {
        return getNode(name).getValue();
    }

    private LtcChange getPtpInfo() {
        // Returns the X_DigitalImagingDeviceInfo -> X_PTP_Information node, or EMPTY if it cannot be read.
        LtcChange node = LtcChange.EMPTY;
        try {
            // Handle X_DigitalImagingDeviceInfo tag
            if ("scpd".equals(this.scpdXml.getName())) {
                // A missing X_DigitalImagingDeviceInfo makes the second getChild throw, and the
                // catch turns that into EMPTY. A missing X_PTP_Information leaves null, which
                // hasPtpInfo also rejects.
                node =  this.scpdXml.getChild("X_DigitalImagingDeviceInfo").getChild("X_PTP_Information");
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
            node = LtcChange.EMPTY;
        }
        return node;
    }

    /**
     * Scans the device/serviceList/service entries and stops at the first whose serviceType equals
     * the Scalar Web API service URN. It returns false when the root is not named root, when no
     * entry matches, or when any step throws.
     */
    private boolean checkScalarWebApi() {
        // for root XML
        log.debug("------ CHECK SERVICE TYPE ------ ");
        boolean isScalarWebApi = false;
        try {
            if ("root".equals(this.rootXml.getName())) {
                // Handle service node with node path: device/serviceList/service
                LtcChange[] nodes = getNodes("device", "serviceList", "service");
                for (LtcChange entry : nodes) {
                    // Scalar web service
                    // Search in device/serviceList/service/serviceType, is it Scalar Web API?
                    LtcChange serviceType = entry.getChild("serviceType");
                    if ((serviceType != null)) {
                        // for DEBUG
                        log.debug("ServiceType:" + serviceType.getValue());
                        if (serviceType.getValue().equals("urn:schemas-sony-com:service:ScalarWebAPI:1")) {
                            isScalarWebApi = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }
        return isScalarWebApi;
    }

    private boolean checkProCameraRemote() {
        // Exact, case-sensitive match. getServerType returns an empty string on any failure, so
        // this check is then false.
        return getServerType().equals("Pro Camera Remote Control");
    }

    private boolean hasPtpInfo(){
        // Compares by reference. Any non-null node other than the EMPTY instance counts as present.
        LtcChange ptpInfo = getPtpInfo();
        return ptpInfo != null && !(ptpInfo == LtcChange.EMPTY );
    }

    public String getFriendlyName() {
        return getValue("device", "friendlyName");
    }

    public String getHost() {
        return this.url != null ? extractHost(url) : null;
    }

    /**
     * Reads X_DigitalImagingDeviceInfo/X_DeviceInfo/X_ModelName from the SCPD tree. It returns an
     * empty string when the tree is not an scpd document, when the node is missing, or when a
     * lookup throws.
     */
    public String getModelName() {
        String modelName = "";
        try {
            if ("scpd".equals(this.scpdXml.getName())) {
                LtcChange node = this.scpdXml.getChild("X_DigitalImagingDeviceInfo").getChild("X_DeviceInfo").getChild("X_ModelName");
                // check if X_ModelName exists
                if (node != null) {
                    modelName = node.getValue();
                }
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }

        log.info("model name=" + modelName);

        return modelName;
    }

    /**
     * Same lookup and defaults as getModelName, but for X_SerialVersion.
     */
    public String getSerialNumber() {
        String serialNumber = "";
        try {
            if ("scpd".equals(this.scpdXml.getName())) {
                LtcChange node = this.scpdXml.getChild("X_DigitalImagingDeviceInfo").getChild("X_DeviceInfo").getChild("X_SerialVersion");
                if (node != null) {
                    serialNumber = node.getValue();
                }
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }
        log.info("serial Number=" + serialNumber);
        return serialNumber;
    }

    public String getServerType() {
        String serverType = "";
        try {
            if ("scpd".equals(this.scpdXml.getName())) {
                // X_ServerType has no null check, so a missing node ends in the catch and the
                // empty string.
                serverType = this.scpdXml.getChild("X_DigitalImagingDeviceInfo").getChild("X_DeviceInfo").getChild("X_ServerType").getValue();
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }
        log.info("server Type="+ serverType);
        return serverType;
    }

    public String getUdn() {
        return getValue("device", "UDN");
    }

    public boolean isScalarWebApi() {
        return scalarWebApi;
    }

    public boolean isProCameraRemote() {
        return proCameraRemote;
    }

    /**
     * True only when X_ConnectionInfo/X_SSH_QRSetupSupport holds exactly Enable. A missing node,
     * any other value or any exception gives false.
     */
    public boolean isSshQrSetupSupported() {
        boolean isSshQrSetupSupported = false;
        try {
            // Handle X_DigitalImagingDeviceInfo tag
            if ("scpd".equals(this.scpdXml.getName())) {
                //if  X_SSH_QRSetupSupport tag  exist and its value is "Enable", QR setup available by SSH
                LtcChange qrConnectionNode = this.scpdXml.getChild("X_DigitalImagingDeviceInfo").getChild("X_ConnectionInfo").getChild("X_SSH_QRSetupSupport");
                // check if X_SSH_QRSetupSupport exists
                if (qrConnectionNode != null) {
                    String strQrConnection = qrConnectionNode.getValue();
                    if (strQrConnection.equals("Enable")) {
                        isSshQrSetupSupported = true;
                    }
                }
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }

        return isSshQrSetupSupported;
    }

    public boolean isWirelessTcLinkInactive() {
        boolean isWirelessTcLinkInactive = false;
        try {
            // Handle X_WirelessTcLink tag
            if ("scpd".equals(this.scpdXml.getName())) {
                // True when the X_WirelessTcLink node exists and isEmpty reports it as not empty.
                // If any node on the way is missing, the chained call throws and the result stays
                // false.
                isWirelessTcLinkInactive = (!this.scpdXml.getChild("X_DigitalImagingDeviceInfo").getChild("X_DeviceCapability").getChild("X_WirelessTcLink").isEmpty());
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }

        return isWirelessTcLinkInactive;
    }

    public String getFirmwareVersion() {
        String firmwareVersion = "";
        try {
            if ("scpd".equals(this.scpdXml.getName())) {
                LtcChange versionNode = this.scpdXml.getChild("X_DigitalImagingDeviceInfo").getChild("X_DeviceInfo").getChild("X_FirmwareVersion");
                if (versionNode != null) {
                    firmwareVersion = versionNode.getValue();
                }
            }
        } catch (Exception e) {
            log.info(e.getMessage(), e);
        }
        log.info("firmware Version=" + firmwareVersion);

        return firmwareVersion;

    }

    /**
     * Walks the X_ScalarWebAPI_Service entries of the root tree. For the first one whose
     * X_ScalarWebAPI_ServiceType equals serviceType, it appends a slash and the type to that
     * entry's X_ScalarWebAPI_ActionList_URL: a base value B and the type camera give B/camera. It
     * returns an empty string when nothing matches.
     */
    private String getServiceUrl(String serviceType) {
        String url = "";
        for (LtcChange node : getNodes("device", "X_ScalarWebAPI_DeviceInfo", "X_ScalarWebAPI_ServiceList", "X_ScalarWebAPI_Service")) {
            String key = node.getChild("X_ScalarWebAPI_ServiceType").getValue();
            if (serviceType.equals(key)) {
                url = node.getChild("X_ScalarWebAPI_ActionList_URL").getValue() + "/" + serviceType;
                break;
            }
        }
        return url;
    }

    public String getAccessControlUrl() {
        return getServiceUrl("accessControl");
    }

    /**
     * Makes two requests in order: first the root XML at url, then the SCPD document whose address
     * is found in it. A malformed url, or any fetch or parse that raises IOException, returns an
     * instance over two EMPTY trees instead of throwing.
     */
    public static DeviceDescription load(String url) {

        DeviceDescription deviceDescription = null;
        try {
            String rootDeviceXmlString = HttpClient.httpGet(url);
            // DD XML
            log.debug("------ DD XML ------ " + "\n" + rootDeviceXmlString);
            log.debug("fetch () httpGet done.");

            LtcChange rootXml = LtcChange.parse(rootDeviceXmlString);
            LtcChange scpdXml = null;
            String scpdUrl = "";
            // for root XML
            if ("root".equals(rootXml.getName())) {
                // Handle service node with node path: device/serviceList/service
                LtcChange[] nodes = rootXml.getChild("device").getChild("serviceList").getChildren("service").toArray(new LtcChange[0]);
                for (LtcChange entry : nodes){
                    // Digital Imaging service
                    // Search in device/serviceList/service/serviceType, is it DigitalImaging?
                    LtcChange serviceType = entry.getChild("serviceType");
                    if ((serviceType != null)) {
                        if( "urn:schemas-sony-com:service:DigitalImaging:1".equals(serviceType.getValue())){
                            URL getUrl = new URL(url);
                            // SCPDURL is treated as a path on the same server: the root URL's
                            // protocol and authority (host and port) are put in front of it.
                            scpdUrl = getUrl.getProtocol() + "://" + getUrl.getAuthority() + entry.getChild("SCPDURL").getValue();
                            break;
                        }
                    }
                }

                log.info("DID XML URL=" + scpdUrl);
                // When no DigitalImaging service is listed, scpdUrl stays empty, no second request
                // is made, and scpdXml stays null.
                if (!scpdUrl.isEmpty()) {
                    String descriptionXmlString = HttpClient.httpGet(scpdUrl);
                    scpdXml = LtcChange.parse(descriptionXmlString);
                    log.debug("------ DID XML ------ " + "\n" + descriptionXmlString);
                }
            } else {
                // A root document not named root gets an EMPTY SCPD tree, so every SCPD getter
                // returns its default.
                scpdXml = LtcChange.EMPTY;
            }
            deviceDescription = new DeviceDescription(url, rootXml, scpdXml);

        } catch (IOException e) {
            log.info(e.getMessage(), e);
            LtcChange emptyXML = LtcChange.EMPTY;
            deviceDescription = new DeviceDescription(url, emptyXML, emptyXML);
        }
        return deviceDescription;
    }

    public String getCameraUrl() {
        return getServiceUrl("camera");
    }

    /**
     * Takes the text between :// and the next slash, then drops any port. For scheme, then h:80,
     * then /p, hostPort is h:80 and the result is h. Without a path the rest of the string is
     * used, and without :// the result is empty.
     */
    private static String extractHost(String url) {
        int startHostPort = url.indexOf("://");
        if (startHostPort < 0) {
            return "";
        }
        int endHostPort = url.indexOf("/", startHostPort + 3);
        String hostPort = endHostPort >= 0 ? url.substring(startHostPort + 3, endHostPort) : url.substring(startHostPort + 3);
        int startPort = hostPort.indexOf(":");
        return startPort >= 0 ? hostPort.substring(0, startPort) : hostPort;
    }

}
