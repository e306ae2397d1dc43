/*
 * Keeps shared state for planning metadata transfers in one instance: the module holders to
 * upload, the selected drive key, a transfer flag, and two separately set connection objects.
 * Connection checks and module lookups read only the CameraConnectionInfo.
 * buildPlanningMetadataResult combines that connection with the drive key and holder list to find
 * a MEDIAPRO.XML URL, pick one clip from each enabled holder, and choose a title. It then packs
 * everything into a PlanningMetadataResult. init must run before getInstance returns anything but
 * null, and a holder list must be set before a result is built.
 */
package app.evtavia.model;

import android.net.Uri;

import app.thumbnail.ThumbnailProvider;
import app.servicelog.ClipSet;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.ClipUploadData;
import app.connector.model.CommunicationModuleData;
import app.connector.model.ModuleHolder;
import app.connector.model.PlanningMetadata;
import camera.monitor.status.ConnectorStatus;
import c.c.b.a.c.d.PreferenceStore;
import app.util.AppConstants;
import app.clip.Clip;

import com.draratro.promobile.ctbm.common.data.classes.Key;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Planning Metadata 
 * 接続情報・ドライブ情報を保持し、送信用の結果を生成する
 */
public class PlanningMetadataManager {
    private static final Logger LOG = LoggerFactory.getLogger(PlanningMetadataManager.class);

	/**
	 * Holders whose primary or secondary clip becomes an upload entry; null until
	 * setPlanningMetadataList is called.
	 */
	private List<ModuleHolder> planningMetadataList;
	/**
	 * The prefix decides the drive kind: "ext..." is external and "local..." is local. The default
	 * matches neither, so both checks are false until a key is set.
	 */
	private String driveKey = "notconnected";
	/**
	 * Plain flag that only isTransferEnabled reads back.
	 */
	private boolean transferEnabled = false;

    /**
     * Set by the setConnection overload taking CameraConnectionInfo; every connection check,
     * feature check and module lookup reads only this field.
     */
    private CameraConnectionInfo connectorInfo = null; 
    /**
     * Set by the ConnectorStatus overload and only handed back by getConnection; none of the
     * checks here use it.
     */
    private ConnectorStatus connection = null; 

    static private PlanningMetadataManager instance = null;
    
    /**
     * Returns null until init has run; each init call replaces the instance, dropping its drive
     * key, list and connections.
     */
    static public PlanningMetadataManager getInstance(){
		return instance;
	}

    static public void init() {
        instance = new PlanningMetadataManager();
    }
    
	/**
	 * ダイアログアイコンキー取得
	 * 
	 * @return String
	 */
	public String getDialogIconKey() {
		// Same literal that buildMessageMap uses as the icon key, so a reader of the map can look
		// the value up with it.
		return "evtavia dialog icon";
	}

	/**
	 * ダイアログメッセージキー取得
	 * 
	 * @return String
	 */
	public String getDialogMessageKey() {
		return "evtavia dialog message";
	}

	/**
	 * トーストメッセージキー取得
	 * 
	 * @return String
	 */
	public String getToastMessageKey() {
		return "evtavia toast message";
	}

	/**
	 * ドライブキー取得
	 * 
	 * @return ドライブキー
	 */
	public String getDriveKey() {
		return driveKey;
	}
	
	public List<ModuleHolder> getPlanningMetadataList() {
		return planningMetadataList;
	}

    public void setPlanningMetadataList(List<ModuleHolder> list) {
        planningMetadataList = list;
    }

	public void setDriveKey(String key) {
		driveKey = key;
	}

    /**
     * カメラ接続状態チェック
     * @return true: connected false: not connected
     */
    public boolean isConnected() {
        // Gives false rather than throwing when no connection info has been set.
        return connectorInfo != null && connectorInfo.getConnectionState() == AppConstants.ConnectionState.CONNECTED;
    }
    
    public boolean isExternalDrive() {
		// Example: "extdisc" counts as external, and "localstorage" as local.
		return driveKey.startsWith("ext");
	}
    
    public boolean isLocalDrive() {
		return driveKey.startsWith("local");
	}
  
    public boolean isTransferEnabled() {
		return transferEnabled;
	}

    /**
     * カメラの接続状態と対応状況チェック
     * @return true: 接続中かつ対応 false: それ以外
     */
    public boolean checkConnectedAndReady() {

		if (!isConnected()) {
			LOG.debug("not Connected.");
			return false;
		}

        // Reached only when connected, so connectorInfo is non-null here.
        return connectorInfo.supportsPlanningMetadata();
    }
    
	/**
	 * 外部接続状態をセット
	 * @param connection　接続状態
	 */
	public void setConnection(CameraConnectionInfo connection) {
		// The two setConnection overloads write different fields, and the argument's static type
		// picks which one runs. A bare null literal does not compile because both overloads match.
		this.connectorInfo = connection;
	}
    
	/**
	 * CameraConnectionInfo取得
	 * @return connectorInfo　接続状態
	 */
    public CameraConnectionInfo getConnectorInfo() {
        return connectorInfo;
    }
    
	/**
	 * 外部接続状態をセット
	 * @param connection　接続状態
	 */
	public void setConnection(ConnectorStatus connection) {
		this.connection = connection;
	}
    
	/**
	 * 外部接続状態取得
	 * @return connection　接続状態
	 */
    public ConnectorStatus getConnection() {
        return connection;
    }

    /**
     * 通信モジュール取得
     * @param isWirelessModule trueの場合無線タイプのモジュールを取得する<br>
     *  falseの場合デバイスタイプ モジュールを取得する
     * @return ThumbnailProvider型のモジュール情報
     */
    public ThumbnailProvider getCommunicationModule(boolean isWirelessModule) {

        LOG.debug("getCommunicationModule isWirelessModule " + (isWirelessModule ? "true" : "false"));

        if (connectorInfo == null) {
            LOG.debug("mConnectorInfo null.");
            return null;
        }

        // Each step can yield null: no connection info, no module data for this connection, or no
        // module of the requested kind. Callers get null in all three cases.
        CommunicationModuleData communication = ClipSet.getInstance().getModuleData(connectorInfo);
        if (communication == null) {
            LOG.debug("CommunicationModuleData null");
            return null;
        }

        CommunicationModuleData.DeviceCommunicationModule module = null;
        // true selects the default module, false the device module.
        if (isWirelessModule) {
            module = communication.getDefaultModule();
        } else {
            module = communication.getDeviceModule();
        }
        if (module == null) {
            LOG.debug("CommunicationModule null");
            return null;
        }

        return module.getModule();
    }
    
    /**
     * 対象Featureサポート確認
     * @param feature
     * @return true:サポートしている / false:サポートしていない
     */
    public boolean isDriveReady(String feature) {
		if (!isConnected()) {
			LOG.debug("not Connected.");
			return false;
		}

		// Same guard as checkConnectedAndReady, then asks the connection about the given feature
		// name.
		return connectorInfo.supportsFeature(feature);
    }
	
	/**
     * PlanningMetadataMessageMap作成
     * @param toastMessage
     * @param dialogIcon
     * @param dialogTitle
     * @return MessageMap
     */
	public Map<String, String> buildMessageMap(String toastMessage, String dialogIcon, String dialogTitle) {
        // Entries are added only for non-null values, and icon and message go in together or not
        // at all. Example: (null, "i", "t") gives two entries; ("x", "i", null) gives only the
        // toast entry.
        Map<String, String> messageMap = new HashMap<String, String>();
		if (toastMessage != null) {
			messageMap.put("evtavia toast message", toastMessage);
		}
		if (dialogIcon != null && dialogTitle != null) {
			messageMap.put("evtavia dialog icon", dialogIcon);
			messageMap.put("evtavia dialog message", dialogTitle);
		}
    	return messageMap;
	}

	/**
	 * PlanningMetadataResult生成
	 * @param optionData
	 * @param currentMediaId
	 * @param editPlanningMetadata
	 * @return PlanningMetadataResult
	 */
	public PlanningMetadataResult buildPlanningMetadataResult(PlanningMetadata optionData, String currentMediaId, PlanningMetadata editPlanningMetadata) {
		LOG.debug("currentMediaId=" + currentMediaId);
		
		String driveKey = null;
		String titleName = "";
		String url = "";
		List<ClipUploadData> uploadList = null;
		
		// The result carries the drive key as it stands at this call.
		driveKey = getDriveKey();
		
		uploadList = new ArrayList<ClipUploadData>();
		
		String planningMetadataDataFileName = optionData.getBaseName(false);
		String transferPlanningMetadataDataFileName = "";

		// Any exception while resolving the URL is only logged, including one from a null module
		// returned by getCommunicationModule. In that case url and the transfer name stay empty,
		// and the upload list is still built.
		try {
			String mediaProfileUrl;
			// External disc uses the device module's parameterless URL; every other drive key asks
			// the wireless module for that drive's URL.
			if (driveKey.equals("extdisc")) {
				ThumbnailProvider provider = getCommunicationModule(false);
				mediaProfileUrl = provider.getMediaProfileUrl();
			} else {
				ThumbnailProvider provider = getCommunicationModule(true);
				mediaProfileUrl = provider.getMediaProfileUrl(driveKey);
			}
			
			LOG.debug("driveKey=" + driveKey + " mediaProfileUrl=" + mediaProfileUrl);
			
			if ((mediaProfileUrl != null) && !(mediaProfileUrl.isEmpty())) {
				// url is rebuilt from scheme, authority and path only, so any query or fragment is
				// dropped.
				Uri uri = Uri.parse(mediaProfileUrl); 
				String scheme = uri.getScheme();
				String authority = uri.getAuthority();
				String path = uri.getPath();
				LOG.debug("scheme=" + scheme + " authority=" + authority + " path=" + path);
				
				// Only http and ftp are accepted; any other scheme leaves url and the transfer
				// name empty.
				if (scheme.equals("http") || scheme.equals("ftp")) {
					java.util.regex.Pattern p1 = java.util.regex.Pattern.compile("/[A|B]/MEDIAPRO.XML");
					java.util.regex.Pattern p2 = java.util.regex.Pattern.compile("/[A|B]/BPAV/MEDIAPRO.XML");
					java.util.regex.Pattern p3 = java.util.regex.Pattern.compile("/MEDIAPRO.XML");
					java.util.regex.Pattern p4 = java.util.regex.Pattern.compile("/[A|B]/XDROOT/MEDIAPRO.XML");
					java.util.regex.Matcher m1 = p1.matcher(path);
					java.util.regex.Matcher m2 = p2.matcher(path);
					java.util.regex.Matcher m3 = p3.matcher(path);
					java.util.regex.Matcher m4 = p4.matcher(path);

					if (m1.find() || m2.find() || m3.find() || m4.find()) {
						url = scheme + "://" + authority + path;

						// 転送ファイル名はMEDIAPRO.XMLのURLが取得できた場合のみ設定
						transferPlanningMetadataDataFileName = planningMetadataDataFileName + "_" + currentMediaId;
						LOG.debug("transferPlanningMetadataDateFileName = " + transferPlanningMetadataDataFileName);
					}
				}
			}
		
		} catch (Exception e) {
			LOG.debug(e.getMessage(), e);
		}
		
		// Needs a non-null list from setPlanningMetadataList; an empty list gives an empty upload
		// list. This loop sits outside the try, so its failures reach the caller.
		for(ModuleHolder clip: getPlanningMetadataList()) {

			// Read for each holder, defaulting to true: true uploads the secondary clip, false the
			// primary.
			boolean isUploadToProxy = PreferenceStore.getBoolean(Key.PLANNING_METADATA_PROXY_UPLOAD_TARGET, true);
			Clip info = null;

			if (isUploadToProxy) {	
				info = clip.getSecondary();
			} else {
				info = clip.getPrimary();
			}

			// Holders whose chosen clip is null, or that are disabled, add nothing.
			if (info != null) {	
				if (clip.isEnabled()) {
					uploadList.add(new ClipUploadData(info.getName(), info.getDriveKey(), info.getTransferUris(), info.getDuration(), info.getChunkCount()));
				}
			}			
		}
		
		// When an edited object is given, only its titles count, even if both are empty; otherwise
		// the option data's titles are used. In either case a non-empty secondary title wins over
		// the title, and titleName stays empty when both are null or empty.
		if (editPlanningMetadata != null) {
			if ((editPlanningMetadata.getSecondaryTitle() != null) && (editPlanningMetadata.getSecondaryTitle().length() > 0)) {
				titleName = editPlanningMetadata.getSecondaryTitle();
			} else if ((editPlanningMetadata.getTitle() != null) && (editPlanningMetadata.getTitle().length() > 0)) {
				titleName = editPlanningMetadata.getTitle();
			}
		} else {
			LOG.debug("editPlanningMetadata null");
			if ((optionData.getSecondaryTitle() != null) && (optionData.getSecondaryTitle().length() > 0)) {
				titleName = optionData.getSecondaryTitle();
			} else if ((optionData.getTitle() != null) && (optionData.getTitle().length() > 0)) {
				titleName = optionData.getTitle();
			}
		}

		LOG.debug("driveKey = " + driveKey + " ,titleName = " + titleName + " ,planningMetadataDataFileName = " + planningMetadataDataFileName + 
			" ,transferPlanningMetadataDataFileName = " + transferPlanningMetadataDataFileName + " ,url = " + url);

		// The bytes always come from optionData, even when editPlanningMetadata is given; the
		// edited object is passed through as the result's metadata.
		return new PlanningMetadataResult(driveKey, titleName,  planningMetadataDataFileName, uploadList, transferPlanningMetadataDataFileName, optionData.toBytes(true), url, editPlanningMetadata);
	}


	/**
	 * PlanningMetadata結果格納
	 */
	public static class PlanningMetadataResult {

		private String driveKey;
		private String titleName;
		private String baseName;
		/**
		 * Held by reference, not copied.
		 */
		private List<ClipUploadData> uploads;
		private String transferFileName;
		/**
		 * Copied in the constructor and again in getFileBytes, so neither the caller's array nor a
		 * returned array can change the stored bytes.
		 */
		private byte[] fileBytes;
		/**
		 * Empty when no MEDIAPRO.XML URL was found; otherwise only scheme, authority and path.
		 */
		private String url;
		private PlanningMetadata metadata;

		/**
		 * コンストラクタ
		 */
		public PlanningMetadataResult(String driveKey, String titleName, String baseName, List<ClipUploadData> uploads, String transferFileName, byte[] fileBytes, String url, PlanningMetadata metadata) {
			this.driveKey = driveKey;
			this.titleName = titleName;
			this.baseName = baseName;
			this.uploads = uploads;
			this.transferFileName = transferFileName;
			this.fileBytes = fileBytes.clone();
			this.url = url;
			this.metadata = metadata;
		}

		/**
		 * クリップリスト取得
		 */
		public List<ClipUploadData> getUploads() {
			return this.uploads;
		}

		/**
		 * ドライブキー取得
		 */
		public String getDriveKey() {
			return this.driveKey;
		}

		/**
		 * メタデータ取得
		 */
		public PlanningMetadata getMetadata() {
			return this.metadata;
		}

		/**
		 * ファイルベース名取得
		 */
		public String getBaseName() {
			return this.baseName;
		}

		/**
		 * ファイルバイト情報取得
		 */
		public byte[] getFileBytes() {
			return this.fileBytes.clone();
		}

		/**
		 * タイトル名取得
		 */
		public String getTitleName() {
			return this.titleName;
		}

		/**
		 * 転送ファイル名取得
		 */
		public String getTransferFileName() {
			return this.transferFileName;
		}

		/**
		 * MediaPro URL取得
		 */
		public String getUrl() {
			return this.url;
		}
	}
	
	public void clearPlanningMetadata(PlanningMetadata evtaViaData) {
	}

    /**
     * Only stores the flag, which isTransferEnabled reads back.
     */
    public void setTransferEnabled(boolean isEnabled) {
		transferEnabled = isEnabled;
    }
}
