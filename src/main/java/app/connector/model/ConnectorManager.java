/*
 * Keeps one process-wide registry of connectors, each pairing a wireless module with a camera
 * device, and moves it to and from a JSON document. setJsonData parses text into jsonData and
 * reads connectMode and interfaceName. loadConnectors then rebuilds the map from connectorList.
 * toJsonString writes the mode, the interface name and a fresh connectorList from the map back
 * into the same jsonData. Entries are found by makeKey over a wireless brand and firmware version,
 * which the lookups and setters all use. Connection state and handle live only in the map: they
 * are never serialized, and a reload resets every entry to DISCONNECTED with no handle.
 */
package app.connector.model;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.servicelog.ClipSet.ConnectorConfig;
import app.util.AppConstants;
import app.util.AppConstants.ConnectionState;
import app.util.CameraType;
import app.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor is private, so getInstance is the only way to get an object. The class inherits
 * the fallback-returning JSON accessors and toStringMap from JsonHelper.
 */
public final class ConnectorManager extends JsonHelper {

  private static final Logger LOG =
      LoggerFactory.getLogger(ConnectorManager.class);

  /**
   * Created by the first getInstance call and not replaced afterwards by any code here.
   */
  private static ConnectorManager instance = null;

  /**
   * setJsonData replaces this document and toJsonString rewrites it in place. toJsonString only
   * sets connectMode, interfaceName and connectorList, so other keys such as version pass through
   * a load and save unchanged.
   */
  private JSONObject jsonData;

  /**
   * Keyed by makeKey(brand, firmwareVersion) of the wireless module; for example, brand "WM" and
   * firmware "01" give "WM_01". A second entry with the same key replaces the first.
   */
  private Map<String, ConnectorEntry> connectors = new HashMap<>();
  private SelectionMode connectMode = SelectionMode.SINGLE;

  /**
   * Becomes null when setJsonData reads a document without interfaceName. toJsonString then passes
   * null to JSONObject.put, which removes the key rather than storing a value.
   */
  private String interfaceName = "";

  //--------------------------------------------------------------------------

  private ConnectorManager() {
    LOG.debug("Constructor");
    // Seeds the same shape setJsonData falls back to when parsing fails: version 1.00 and an empty
    // list.
    jsonData = new JSONObject();
    putValue(jsonData, "version", "1.00");
    putValue(jsonData, "connectorList", new JSONArray());
  }

  //--------------------------------------------------------------------------

  private void buildConnectorList() {

    // The list is rebuilt from scratch from the map on every save, so entries cleared from the map
    // vanish from the output. Array order follows HashMap iteration and is not stable between
    // runs.
    JSONArray connectorArray = new JSONArray();
    if (connectors.isEmpty()) {
      LOG.debug("Empty");
      putValue(jsonData, "connectorList", connectorArray);
      return;
    }

    for (Map.Entry<String, ConnectorEntry> entry : connectors.entrySet()) {
      ConnectorEntry connectorEntry = entry.getValue();

      JSONObject connectorData = new JSONObject();

      // 01. ipAddress
      putValue(connectorData, "ipAddress",
          connectorEntry.getIpAddress());

      // 02. wirelessModule
      JSONObject wirelessModuleData = buildDeviceJson(true, connectorEntry);
      // 03. cameraDevice
      JSONObject cameraDeviceData = buildDeviceJson(false, connectorEntry);

      putValue(connectorData, "wirelessModule",
          wirelessModuleData);
      putValue(connectorData, "cameraDevice",
          cameraDeviceData);

      // Booleans are stored as the strings "true" or "false", which loadConnectors parses back
      // with Boolean.valueOf.
      putValue(connectorData, "unifiedDataType",
          String.valueOf(connectorEntry.isUnifiedDataType()));

      putValue(connectorData, "qrSetupSupport",
          String.valueOf(connectorEntry.isQrSetupSupport()));

      addToArray(connectorArray, connectorData);
    }

    putValue(jsonData, "connectorList", connectorArray);
  }

  //--------------------------------------------------------------------------

  public static ConnectorManager getInstance() {
    if (instance == null) {
      instance = new ConnectorManager();
    }
    return instance;
  }

  //--------------------------------------------------------------------------

  private void loadConnectors() {

    // The new map is filled and swapped in only after the loop. Old entries, with their handles
    // and states, are therefore dropped as a whole and never merged with the loaded ones.
    Map<String, ConnectorEntry> newConnectorInfoMap = new HashMap<>();

    // A missing or non-array connectorList gives an empty array, which leaves the map empty.
    JSONArray connectorArray =
        getArraySafe(jsonData, "connectorList");
    for (int j = 0; j < connectorArray.length(); j++) {

      // An element that is not an object becomes an empty object. All of its fields then read as
      // null, and the entry is stored under the key "null_null".
      JSONObject connectorData = getObjectAt(connectorArray, j);

      // 01. ipAddress
      String ipAddress =
          getStringSafe(connectorData, "ipAddress");
      // 모듈쪽 연결 상태는 항상 disconnect로 초기화
      AppConstants.ConnectionState connectState = ConnectionState.DISCONNECTED;

      // 02. wirelessDeviceData
      JSONObject wirelessModuleData = getObjectSafe(connectorData,
          "wirelessModule");

      String wirelessModelName =
          getStringSafe(wirelessModuleData, "modelName");
      String wirelessSerialNumber =
          getStringSafe(wirelessModuleData, "serialNumber");
      String wirelessVersion =
          getStringSafe(wirelessModuleData, "version");
      String wirelessFriendlyName =
          getStringSafe(wirelessModuleData, "friendlyName");
      String wirelessProtocol =
          getStringSafe(wirelessModuleData, "protocol");
      // A missing protocol reads as null; turning it into "" keeps the equals calls below from
      // throwing.
      wirelessProtocol = wirelessProtocol == null ? "" : wirelessProtocol;

      // Unrecognized names, including "", stay NONE. These strings must match the ones
      // buildDeviceJson writes so that a save and reload keeps the protocol.
      CameraType wirelessModuleProtocol = CameraType.NONE;
      if (wirelessProtocol.equals("Andromeda")) {
        wirelessModuleProtocol = CameraType.ANDROMEDA;
      } else if (wirelessProtocol.equals("Savona")) {
        wirelessModuleProtocol = CameraType.SAVONA;
      } else if (wirelessProtocol.equals("Mexi")) {
        wirelessModuleProtocol = CameraType.MEXI;
      } else if (wirelessProtocol.equals("SavonaAr")) {
        wirelessModuleProtocol = CameraType.SAVONA_AR;
      } else if (wirelessProtocol.equals("PTP-IP")) {
        wirelessModuleProtocol = CameraType.PTP_IP;
      }

      // 03. cameraDevice
      JSONObject cameraDeviceData = getObjectSafe(connectorData,
          "cameraDevice");

      String cameraModelName =
          getStringSafe(cameraDeviceData, "modelName");
      String cameraSerialNumber =
          getStringSafe(cameraDeviceData, "serialNumber");
      String cameraVersion =
          getStringSafe(cameraDeviceData, "version");
      String cameraFriendlyName =
          getStringSafe(cameraDeviceData, "friendlyName");
      String cameraProtocol =
          getStringSafe(cameraDeviceData, "protocol");

      CameraType cameraModuleProtocol = CameraType.NONE;
      // Same mapping as the wireless chain, written as a switch. The null guard is needed because
      // a switch on a null String throws.
      switch (cameraProtocol == null ? "" : cameraProtocol) {
        case "Andromeda":
          cameraModuleProtocol = CameraType.ANDROMEDA;
          break;
        case "Savona":
          cameraModuleProtocol = CameraType.SAVONA;
          break;
        case "Mexi":
          cameraModuleProtocol = CameraType.MEXI;
          break;
        case "SavonaAr":
          cameraModuleProtocol = CameraType.SAVONA_AR;
          break;
        case "PTP-IP":
          cameraModuleProtocol = CameraType.PTP_IP;
          break;
      }

      // 04. unifiedDataType
      String isUnifiedDataType =
          getStringSafe(connectorData,
              "unifiedDataType");
      // Text spelled "true" in any letter case gives true. An empty value, or other text such as
      // "yes", gives false.
      boolean unifiedDataType = StringUtils.isEmpty(isUnifiedDataType) ? false
          : Boolean.valueOf(isUnifiedDataType);

      // qrSetupSupport
      String isQrSetupSupport =
          getStringSafe(connectorData,
              "qrSetupSupport");
      boolean qrSetupSupport = StringUtils.isEmpty(isQrSetupSupport) ? false
          : Boolean.valueOf(isQrSetupSupport);

      // make key
      String key = makeKey(wirelessModelName, wirelessSerialNumber);


      ConnectedDeviceInfo wirelessModuleDeviceInfo =
          new ConnectedDeviceInfo(wirelessModelName, wirelessFriendlyName,
              wirelessSerialNumber, wirelessVersion,
              wirelessModuleProtocol);

      ConnectedDeviceInfo cameraDeviceInfo =
          new ConnectedDeviceInfo(cameraModelName, cameraFriendlyName,
              cameraSerialNumber, cameraVersion, cameraModuleProtocol);


      ConnectorEntry connectorEntry =
          new ConnectorEntry(ipAddress, wirelessModuleDeviceInfo,
              cameraDeviceInfo, connectState, unifiedDataType,
              qrSetupSupport);

      //Unique schecme
      //wireless 설정
      readUniqueInfo(true, wirelessModuleData, connectorEntry);

      //Camera 설정
      readUniqueInfo(false, cameraDeviceData, connectorEntry);

      // If two elements share a key, the later one wins.
      newConnectorInfoMap.put(key, connectorEntry);
    }
    connectors = newConnectorInfoMap;
    if (connectors.isEmpty()) {
      LOG.debug("ConnectorInfoMap Empty!!");
    }
  }

  //--------------------------------------------------------------------------

  public void setConnectMode(SelectionMode selectionMode) {
    // Only changes memory; the document sees the new mode on the next toJsonString.
    connectMode = selectionMode;
  }

  //--------------------------------------------------------------------------

  public void setJsonData(String jsonText) {
    LOG.debug("setJsonData => " + jsonText);
    JSONObject defJsonData = new JSONObject();
    putValue(defJsonData, "version", "1.00");
    putValue(defJsonData, "connectorList", new JSONArray());
    // Text that fails to parse yields the fresh default document rather than keeping the old one.
    // Its empty list then empties the map in loadConnectors.
    jsonData = parseObjectOr(jsonText, defJsonData);

    // A missing key resets the mode to SINGLE, but an unknown string such as "multi" leaves the
    // previous mode in place.
    String modeString = getStringSafe(jsonData, "connectMode");
    if (modeString == null) {
      connectMode = SelectionMode.SINGLE;
    } else if (modeString.equals("SINGLE")) {
      connectMode = SelectionMode.SINGLE;
    } else if (modeString.equals("MULTI")) {
      connectMode = SelectionMode.MULTI;
    }

    interfaceName =
        getStringSafe(jsonData, "interfaceName");

    // Must run after jsonData is replaced, since it reads connectorList from the new document.
    loadConnectors();
  }

  //--------------------------------------------------------------------------

  public SelectionMode getConnectMode() {
    return connectMode;
  }

  //--------------------------------------------------------------------------

  public Map<String, ConnectorEntry> getConnectors() {
    // Returns the field itself, so changes made by callers act directly on the registry.
    return connectors;
  }

  //--------------------------------------------------------------------------

  public String toJsonString() {
    // A null mode matches neither check and is written as SINGLE.
    String modeString = "SINGLE";
    if (connectMode == SelectionMode.SINGLE) {
      modeString = "SINGLE";
    } else if (connectMode == SelectionMode.MULTI) {
      modeString = "MULTI";
    }
    putValue(jsonData, "connectMode", modeString);

    putValue(jsonData, "interfaceName", interfaceName);

    // connectorList is written from the map only here, so the output mirrors the map as it stands
    // at this call.
    buildConnectorList();

    return jsonData.toString();
  }

  //--------------------------------------------------------------------------

  public void clearConnectors() {
    // Empties the map but not jsonData; the stored list keeps its old contents until the next
    // toJsonString.
    connectors.clear();
  }

  //--------------------------------------------------------------------------

  public static class ConnectorEntry {

    /**
     * Runtime link for an open connection. It is null after construction and is cleared whenever
     * setConnectStateValue sets DISCONNECTED.
     */
    private CommunicationModuleData handle;
    private String ipAddress;

    private ConnectedDeviceInfo wirelessModule;
    private ConnectedDeviceInfo cameraDevice;

    /**
     * Never read from or written to JSON; every entry, whether loaded or added, starts
     * DISCONNECTED.
     */
    private ConnectionState connectState;

    private boolean unifiedDataType;

    private boolean qrSetupSupport;

    //--------------------------------------------------------------------------

    ConnectorEntry(String ipStr, ConnectedDeviceInfo wirelessDevice,
        ConnectedDeviceInfo cameraDevice, ConnectionState connectState,
        boolean unifiedDataType,
        boolean qrSetupSupport) {
      ipAddress = ipStr;
      this.connectState = connectState;
      wirelessModule = wirelessDevice;
      this.cameraDevice = cameraDevice;
      handle = null;

      this.unifiedDataType = unifiedDataType;
      this.qrSetupSupport = qrSetupSupport;

      // The labels pair the getters with the JSON fields buildDeviceJson writes: ModelName is
      // getBrand, SerialNumber is getFirmwareVersion, Version is getSerialNumber and FriendlyName
      // is getModelName. Both devices and their connection modes must be non-null, since toString
      // is called on each.
      LOG.debug("ipAddress =" + ipAddress
          + " ,WM ModelName =" + wirelessModule.getBrand()
          + " ,WM SerialNumber =" + wirelessModule.getFirmwareVersion()
          + " ,WM Version =" + wirelessModule.getSerialNumber()
          + " ,WM Protocol =" + wirelessModule.getConnectionMode().toString()
          + " ,WM FriendlyName =" + wirelessModule.getModelName()
          + " ,CD ModelName =" + this.cameraDevice.getBrand()
          + " ,CD SerialNumber =" + this.cameraDevice.getFirmwareVersion()
          + " ,CD Version =" + this.cameraDevice.getSerialNumber()
          + " ,CD Protocol =" + this.cameraDevice.getConnectionMode().toString()
          + " ,CD FriendlyName =" + this.cameraDevice.getModelName()
          + ", ConnectState = " + this.connectState.toString()
          + ", UnifiedDataType = " + this.unifiedDataType
          + ", IsQrSetupSupported = " + qrSetupSupport);
    }

    //--------------------------------------------------------------------------

    public ConnectedDeviceInfo getWirelessModule() {
      return wirelessModule;
    }

    //--------------------------------------------------------------------------

    public ConnectedDeviceInfo getCameraDevice() {
      return cameraDevice;
    }

    //--------------------------------------------------------------------------

    public ConnectionState getConnectState() {
      return connectState;
    }

    //--------------------------------------------------------------------------

    public String getIpAddress() {
      return ipAddress;
    }

    //--------------------------------------------------------------------------

    public CommunicationModuleData getHandle() {
      return handle;
    }

    //--------------------------------------------------------------------------

    public void setHandle(CommunicationModuleData handle) {
      this.handle = handle;
    }

    //--------------------------------------------------------------------------

    void setConnectStateValue(ConnectionState state) {
      // Dropping the handle on disconnect keeps getConnectorHandle from returning a stale link.
      // Any other state keeps the current handle.
      if (state == ConnectionState.DISCONNECTED) {
        handle = null;
      }
      connectState = state;
    }

    //--------------------------------------------------------------------------

    public boolean isUnifiedDataType() {
      return unifiedDataType;
    }

    //--------------------------------------------------------------------------

    public boolean isQrSetupSupport() {
      return qrSetupSupport;
    }

  }

  //==========================================================================
  // make keys, check existence using keys
  //==========================================================================

  private String makeKey(String modelName, String serialNumber) {
    // Plain concatenation, so a null part becomes the text "null"; for example, (null, "7") gives
    // "null_7".
    return modelName + "_" + serialNumber;
  }

  //--------------------------------------------------------------------------

  private boolean hasConnector(String modelName, String serialNumber) {
    String key = makeKey(modelName, serialNumber);
    // Guards every lookup below, so the following connectors.get never returns null.
    return (connectors.containsKey(key));
  }

  //--------------------------------------------------------------------------

  public void addConnector(String ipStr, ConnectedDeviceInfo wirelessDevice,
      ConnectedDeviceInfo cameraDevice, boolean unifiedDataType,
      boolean qrSetupSupport) {
    // A new entry starts DISCONNECTED with no handle. Any existing entry under the same key is
    // replaced, together with its handle.
    ConnectorEntry connector =
        new ConnectorEntry(ipStr, wirelessDevice, cameraDevice,
            ConnectionState.DISCONNECTED, unifiedDataType,
            qrSetupSupport);

    // Uses the same getters that the JSON modelName and serialNumber fields are written from, so
    // the entry survives a save and reload under the same key.
    String key =
        makeKey(wirelessDevice.getBrand(),
            wirelessDevice.getFirmwareVersion());

    connectors.put(key, connector);
  }

  //--------------------------------------------------------------------------

  public ConnectorConfig getConfig(String wirelessBrand,
      String wirelessFirmwareVersion) {

    ConnectorConfig.ConnectorConfigEntry wirelessConfig;
    ConnectorConfig.ConnectorConfigEntry cameraConfig;
    ConnectorConfig config;

    // Returns null when no entry has this key; callers must check.
    if (!hasConnector(wirelessBrand, wirelessFirmwareVersion)) {
      LOG.debug("not found");
      return null;
    }

    String key = makeKey(wirelessBrand, wirelessFirmwareVersion);
    ConnectorEntry connectorEntry = connectors.get(key);

    // Each local holds the getter called on its right, whatever its own name says; for example,
    // cameraDevicefriendlyName holds the camera's getFirmwareVersion.
    String wirelessDevicefirmwareVersion =
        connectorEntry.getWirelessModule().getSerialNumber();
    Map<String, String> wirelessDeviceProperties =
        connectorEntry.getWirelessModule().getProperties();
    String wirelessDeviceModelName =
        connectorEntry.getWirelessModule().getModelName();
    CameraType wirelessDeviceConnectionMode =
        connectorEntry.getWirelessModule().getConnectionMode();

    String cameraDevicefirmwareVersion =
        connectorEntry.getCameraDevice().getBrand();
    String cameraDevicefriendlyName =
        connectorEntry.getCameraDevice().getFirmwareVersion();
    String cameraDeviceserialNumber =
        connectorEntry.getCameraDevice().getSerialNumber();
    Map<String, String> cameraDeviceproperties =
        connectorEntry.getCameraDevice().getProperties();
    String cameraDevicemodelName =
        connectorEntry.getCameraDevice().getModelName();
    CameraType cameraDeviceconnectionMode =
        connectorEntry.getCameraDevice().getConnectionMode();

    // The wireless entry takes the caller's brand and firmware version, which equal the key parts,
    // and true as its last argument. The camera entry below passes false instead.
    wirelessConfig =
        new ConnectorConfig.ConnectorConfigEntry(
            wirelessBrand, wirelessFirmwareVersion,
            wirelessDevicefirmwareVersion,
            wirelessDeviceProperties, wirelessDeviceModelName,
            wirelessDeviceConnectionMode, true);

    cameraConfig = null;
    // The camera entry stays null when its brand or firmware version is null, as after loading a
    // cameraDevice without modelName or serialNumber. The empty strings that setConfig(null)
    // writes still produce an entry.
    if (cameraDevicefirmwareVersion != null
        && cameraDevicefriendlyName != null) {
      cameraConfig = new ConnectorConfig.ConnectorConfigEntry(
          cameraDevicefirmwareVersion, cameraDevicefriendlyName,
          cameraDeviceserialNumber, cameraDeviceproperties,
          cameraDevicemodelName, cameraDeviceconnectionMode,
          false);
    }

    config = new ConnectorConfig(wirelessConfig, cameraConfig,
        connectorEntry.isUnifiedDataType());

    return config;
  }

  //--------------------------------------------------------------------------

  private JSONObject buildUniqueInfo(boolean isWirelessModule,
      ConnectorEntry connectorEntry) {

    // Copies each property pair into a flat JSON object. This is the inverse of readUniqueInfo, so
    // the properties survive a save and load.
    JSONObject uniqueinfoData = new JSONObject();

    Map<String, String> uniqueInfo;
    if (isWirelessModule) {
      uniqueInfo = connectorEntry.getWirelessModule().getProperties();
    } else {
      uniqueInfo = connectorEntry.getCameraDevice().getProperties();
    }

    for (Map.Entry<String, String> entry : uniqueInfo.entrySet()) {
      putValue(uniqueinfoData, entry.getKey(), entry.getValue());
    }

    return uniqueinfoData;
  }


  public ConnectorEntry getConnector(String wirelessBrand,
      String wirelessFirmwareVersion) {

    // Returns null both for an empty registry, logged at debug, and for an unknown key, logged at
    // warn.
    if (connectors.isEmpty()) {
      LOG.debug("isEmpty");
      return null;
    }

    if (!hasConnector(wirelessBrand, wirelessFirmwareVersion)) {
      LOG.warn("not found");
      return null;
    }

    String key = makeKey(wirelessBrand, wirelessFirmwareVersion);
    ConnectorEntry connectorEntry = connectors.get(key);

    return connectorEntry;
  }

  //--------------------------------------------------------------------------

  private void readUniqueInfo(boolean isWirelessModule,
      JSONObject deviceInfoData, ConnectorEntry connectorEntry) {
    // A device object without uniqueInfo, or a missing device object, yields an empty object and
    // so an empty property map rather than null.
    JSONObject uniqueInfoData =
        getObjectSafe(deviceInfoData, "uniqueInfo");
    Map<String, String> uniqueInfo = toStringMap(uniqueInfoData);

    if (isWirelessModule) {
      // Replaces the device's whole property map rather than merging into it.
      connectorEntry.getWirelessModule().setProperties(uniqueInfo);
    } else {
      connectorEntry.getCameraDevice().setProperties(uniqueInfo);
    }
  }

  //--------------------------------------------------------------------------

  private JSONObject buildDeviceJson(boolean isWirelessModule,
      ConnectorEntry connectorEntry) {

    // Writes modelName, friendlyName, serialNumber and version from getBrand, getModelName,
    // getFirmwareVersion and getSerialNumber respectively. These are the field names
    // loadConnectors reads back.
    JSONObject deviceInfoData = new JSONObject();

    CameraType connectionMode;
    if (isWirelessModule) {
      putValue(deviceInfoData,
          "modelName", connectorEntry.getWirelessModule().getBrand());
      putValue(deviceInfoData,
          "friendlyName", connectorEntry.getWirelessModule().getModelName());
      putValue(deviceInfoData,
          "serialNumber", connectorEntry.getWirelessModule().getFirmwareVersion());
      putValue(deviceInfoData,
          "version", connectorEntry.getWirelessModule().getSerialNumber());

      connectionMode = connectorEntry.getWirelessModule().getConnectionMode();
    } else {
      putValue(deviceInfoData,
          "modelName", connectorEntry.getCameraDevice().getBrand());
      putValue(deviceInfoData,
          "friendlyName", connectorEntry.getCameraDevice().getModelName());
      putValue(deviceInfoData,
          "serialNumber", connectorEntry.getCameraDevice().getFirmwareVersion());
      putValue(deviceInfoData,
          "version", connectorEntry.getCameraDevice().getSerialNumber());

      connectionMode = connectorEntry.getCameraDevice().getConnectionMode();
    }

    String protocolString;

    // Inverse of the string mapping in loadConnectors. NONE and any other value become "", which
    // reads back as NONE. A null connectionMode makes this switch throw.
    switch (connectionMode) {
      case NONE:
        protocolString = "";
        break;
      case ANDROMEDA:
        protocolString = "Andromeda";
        break;
      case SAVONA:
        protocolString = "Savona";
        break;
      case MEXI:
        protocolString = "Mexi";
        break;
      case SAVONA_AR:
        protocolString = "SavonaAr";
        break;
      case PTP_IP:
        protocolString = "PTP-IP";
        break;
      default:
        protocolString = "";
    }

    putValue(deviceInfoData, "protocol", protocolString);

    JSONObject uniqueinfoData = buildUniqueInfo(isWirelessModule,
        connectorEntry);
    putValue(deviceInfoData,
        "uniqueInfo", uniqueinfoData);

    return deviceInfoData;
  }

  //--------------------------------------------------------------------------

  public void setConnectState(String wirelessBrand,
      String wirelessFirmwareVersion, ConnectionState state) {

    // Unknown keys are logged and ignored. A DISCONNECTED state also clears the entry's handle.
    if (!hasConnector(wirelessBrand, wirelessFirmwareVersion)) {
      LOG.warn("not found");
      return;
    }

    String key = makeKey(wirelessBrand, wirelessFirmwareVersion);
    ConnectorEntry connector = connectors.get(key);
    connector.setConnectStateValue(state);
  }

  //--------------------------------------------------------------------------

  public void updateConfig(ConnectorConfig.ConnectorConfigEntry config) {

    // Finds the entry by the brand and firmware version of the config's device, so only the
    // wireless side of an existing connector is updated here.
    if (connectors.isEmpty()) {
      LOG.debug("isEmpty");
      return;
    }

    if (!hasConnector(config.getDeviceInfo().getBrand(),
        config.getDeviceInfo().getFirmwareVersion())) {
      LOG.warn("not found");
      return;
    }

    String key = makeKey(config.getDeviceInfo().getBrand(),
        config.getDeviceInfo().getFirmwareVersion());
    ConnectorEntry connectorEntry = connectors.get(key);

    // Brand and firmware version form the key and are left alone, so the entry stays reachable.
    // Serial number, model name, properties and mode are overwritten.
    connectorEntry.getWirelessModule().setSerialNumber(config.getDeviceInfo()
        .getSerialNumber());
    connectorEntry.getWirelessModule().setModelName(config.getDeviceInfo().getModelName());
    connectorEntry.getWirelessModule().setProperties(config.getDeviceInfo()
        .getProperties());
    connectorEntry.getWirelessModule().setConnectionMode(config.getDeviceInfo()
        .getConnectionMode());
  }

  //--------------------------------------------------------------------------

  public void setConfig(String wirelessBrand,
      String wirelessFirmwareVersion,
      ConnectorConfig.ConnectorConfigEntry config) {

    // Changes only the camera side of the connector found by the wireless key.
    if (connectors.isEmpty()) {
      LOG.debug("isEmpty");
      return;
    }

    if (!hasConnector(wirelessBrand, wirelessFirmwareVersion)) {
      LOG.warn("not found");
      return;
    }

    String key = makeKey(wirelessBrand, wirelessFirmwareVersion);
    ConnectorEntry connectorEntry = connectors.get(key);

    if (config == null) {
      // A null config blanks brand and firmware version to "" and sets mode NONE. Serial number,
      // model name, properties and recorder features keep their old values.
      connectorEntry.getCameraDevice().setBrand("");
      connectorEntry.getCameraDevice().setFirmwareVersion("");
      connectorEntry.getCameraDevice().setConnectionMode(CameraType.NONE);
    } else {
      connectorEntry.getCameraDevice().setBrand(config.getDeviceInfo().getBrand());
      connectorEntry.getCameraDevice().setFirmwareVersion(config.getDeviceInfo()
          .getFirmwareVersion());
      connectorEntry.getCameraDevice().setSerialNumber(config.getDeviceInfo()
          .getSerialNumber());
      connectorEntry.getCameraDevice().setProperties(config.getDeviceInfo()
          .getProperties());
      connectorEntry.getCameraDevice().setModelName(config.getDeviceInfo().getModelName());
      connectorEntry.getCameraDevice().setConnectionMode(config.getDeviceInfo()
          .getConnectionMode());
      // The camera's recorder features from the model table, by its model and version (the
      // version its session reports once open), as ClipItem sets them for a network camera.
      connectorEntry.getCameraDevice().getDeviceFeatures().setRecorderFeatures(DeviceInfoManager
          .getInstance().getConnectionInfo(config.getDeviceInfo().getBrand(),
              config.getDeviceInfo().getSerialNumber(), false));
    }
  }

  /**
   * Looks up by the primary device's brand and firmware version. Null can mean an empty registry,
   * an unknown key, a handle never set, or one cleared by DISCONNECTED.
   */
  public CommunicationModuleData getConnectorHandle(
      CameraConnectionInfo connectionInfo) {
    if (connectors.isEmpty()) {
      LOG.debug("isEmpty");
      return null;
    }

    if (!hasConnector(connectionInfo.getPrimaryDevice().getBrand(),
        connectionInfo.getPrimaryDevice().getFirmwareVersion())) {
      LOG.warn("not found");
      return null;
    }

    String key =
        makeKey(connectionInfo.getPrimaryDevice().getBrand(),
            connectionInfo.getPrimaryDevice().getFirmwareVersion());
    CommunicationModuleData connectorHandle =
        connectors.get(key).getHandle();
    return connectorHandle;
  }

  //--------------------------------------------------------------------------

  public void setConnectorHandle(CameraConnectionInfo connectionInfo,
      CommunicationModuleData connectorHandle) {
    // When no entry matches, the call only logs and does not keep the handle. Setting a handle
    // never changes the connection state.
    if (connectors.isEmpty()) {
      LOG.debug("isEmpty");
      return;
    }

    if (!hasConnector(connectionInfo.getPrimaryDevice().getBrand(),
        connectionInfo.getPrimaryDevice().getFirmwareVersion())) {
      LOG.warn("not found");
      return;
    }

    String key =
        makeKey(connectionInfo.getPrimaryDevice().getBrand(),
            connectionInfo.getPrimaryDevice().getFirmwareVersion());
    connectors.get(key).setHandle(connectorHandle);
  }

}
