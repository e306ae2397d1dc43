/*
 * Camera stand-in (test scope, not part of the app): the UPnP device description (root XML) and
 * the DigitalImaging description ("scpd") that the app's DeviceDescription reads, written from
 * the stand-in's state on every request. Only the elements the app reads are written:
 * device/friendlyName, UDN, modelName, modelNumber, serviceList/service/{serviceType, SCPDURL},
 * X_ScalarWebAPI_DeviceInfo/.../{X_ScalarWebAPI_ServiceType, X_ScalarWebAPI_ActionList_URL}, and in
 * the scpd X_DigitalImagingDeviceInfo/{X_DeviceInfo, X_PTP_Information, X_ConnectionInfo,
 * X_DeviceCapability}. The element names and service URNs are the ones the app compares with.
 */
package camera.standin;

final class UpnpDescription {

    static final String DD_PATH = "/upnp/dd.xml";
    static final String SCPD_PATH = "/upnp/DigitalImagingDesc.xml";
    static final String DIGITAL_IMAGING = "urn:schemas-sony-com:service:DigitalImaging:1";
    static final String SCALAR_WEB_API = "urn:schemas-sony-com:service:ScalarWebAPI:1";
    /** X_ServerType that makes the app take the camera as a PTP/IP one. */
    static final String PTP_SERVER_TYPE = "Pro Camera Remote Control";

    private UpnpDescription() {
    }

    static String root(StandInState s) {
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\"?>\n")
                .append("<root xmlns=\"urn:schemas-upnp-org:device-1-0\">\n")
                .append(" <device>\n")
                .append("  <friendlyName>").append(esc(s.getFriendlyName())).append("</friendlyName>\n")
                .append("  <modelName>").append(esc(s.getModelName())).append("</modelName>\n")
                .append("  <modelNumber>").append(esc(s.getSerialNumber())).append("</modelNumber>\n")
                .append("  <UDN>").append(esc(s.getUdn())).append("</UDN>\n")
                .append("  <serviceList>\n")
                .append("   <service>\n")
                .append("    <serviceType>").append(DIGITAL_IMAGING).append("</serviceType>\n")
                .append("    <SCPDURL>").append(SCPD_PATH).append("</SCPDURL>\n")
                .append("   </service>\n");
        boolean webApi = s.getKind() == StandInState.Kind.MEXI;
        if (webApi) {
            b.append("   <service>\n")
                    .append("    <serviceType>").append(SCALAR_WEB_API).append("</serviceType>\n")
                    .append("   </service>\n");
        }
        b.append("  </serviceList>\n");
        if (webApi) {
            // The JSON-RPC handler registers its port as "jsonrpc"; the app appends "/" + service.
            String actionList = "http://" + StandInState.HOST + ":" + s.getPort("jsonrpc") + "/sony";
            b.append("  <X_ScalarWebAPI_DeviceInfo>\n")
                    .append("   <X_ScalarWebAPI_ServiceList>\n");
            for (String service : new String[]{"accessControl", "camera"}) {
                b.append("    <X_ScalarWebAPI_Service>\n")
                        .append("     <X_ScalarWebAPI_ServiceType>").append(service).append("</X_ScalarWebAPI_ServiceType>\n")
                        .append("     <X_ScalarWebAPI_ActionList_URL>").append(actionList).append("</X_ScalarWebAPI_ActionList_URL>\n")
                        .append("    </X_ScalarWebAPI_Service>\n");
            }
            b.append("   </X_ScalarWebAPI_ServiceList>\n")
                    .append("  </X_ScalarWebAPI_DeviceInfo>\n");
        }
        b.append(" </device>\n</root>\n");
        return b.toString();
    }

    static String scpd(StandInState s) {
        boolean ptp = s.getKind() == StandInState.Kind.PTPIP;
        StringBuilder b = new StringBuilder();
        b.append("<?xml version=\"1.0\"?>\n")
                .append("<scpd xmlns=\"urn:schemas-upnp-org:service-1-0\">\n")
                .append(" <X_DigitalImagingDeviceInfo>\n")
                .append("  <X_DeviceInfo>\n")
                .append("   <X_ModelName>").append(esc(s.getModelName())).append("</X_ModelName>\n")
                .append("   <X_SerialVersion>").append(esc(s.getSerialNumber())).append("</X_SerialVersion>\n")
                .append("   <X_FirmwareVersion>").append(esc(s.getFirmwareVersion())).append("</X_FirmwareVersion>\n")
                .append("   <X_ServerType>").append(ptp ? PTP_SERVER_TYPE : "Web API").append("</X_ServerType>\n")
                .append("  </X_DeviceInfo>\n");
        if (ptp) {
            // The app only needs the node to be there; it holds the PTP/IP handler's port (the
            // app's fixed 15740 until a PTP/IP handler registers one).
            int ptpPort = s.getPort("ptpip");
            b.append("  <X_PTP_Information>\n")
                    .append("   <X_PTP_Port>").append(ptpPort < 0 ? 15740 : ptpPort).append("</X_PTP_Port>\n")
                    .append("  </X_PTP_Information>\n");
        }
        b.append("  <X_ConnectionInfo>\n")
                .append("   <X_SSH_QRSetupSupport>")
                .append("enabled".equals(s.getSetting("qrSetup")) ? "Enable" : "Disable")
                .append("</X_SSH_QRSetupSupport>\n")
                .append("  </X_ConnectionInfo>\n");
        // The app takes a non-empty X_WirelessTcLink as "TC link inactive", so it is written only
        // when that setting says so.
        if ("inactive".equals(s.getSetting("wirelessTcLink"))) {
            b.append("  <X_DeviceCapability>\n")
                    .append("   <X_WirelessTcLink>inactive</X_WirelessTcLink>\n")
                    .append("  </X_DeviceCapability>\n");
        }
        b.append(" </X_DigitalImagingDeviceInfo>\n</scpd>\n");
        return b.toString();
    }

    static String esc(String v) {
        if (v == null) {
            return "";
        }
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
