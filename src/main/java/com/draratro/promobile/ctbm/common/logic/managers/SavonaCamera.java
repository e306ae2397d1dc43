/*
 * Base for a camera driven through a request/response client. Helpers send named methods such as
 * Property.GetStatus, Property.UpdateValue, Button.SendKeys and the Clip.Recorder calls through
 * the shared connection, and judge success mostly by a null result. Read helpers take values from
 * the properties map, a concurrent map that nothing in this class writes to, so what they return
 * depends on what a subclass stores there. File and media calls pass to a MediaStorage set by
 * setStorage, and return empty strings, empty lists or WriteResult.OTHER while none is set.
 * Subclasses supply drive and video details, which getCameraInfo merges with the cached
 * properties; most other interface members return neutral values or do nothing.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.net.Uri;

import app.thumbnail.ThumbnailProvider;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.connector.model.ClipUploadData;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CameraDeviceInfo;
import app.connector.model.DeviceInfoManager;
import app.connector.model.ProxyNrtMetaInfo;
import app.connector.model.WirelessModuleConnectInfo;
import app.device.connect.ServiceLogGetResult;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import app.util.HttpConnection;
import com.draratro.promobile.ctbm.common.logic.managers.linear.ClientBase;
import com.draratro.promobile.ctbm.common.logic.managers.linear.LinearValues;
import com.draratro.promobile.ctbm.common.logic.managers.linear.SavonaClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * カメラ上へのWebAPIのやり取りを実装するクラスです。
 */
public abstract class SavonaCamera extends ThumbnailProvider
{
    /** Logger */
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(SavonaCamera.class);

    /** Client */
    protected final SavonaClient connection;

    /** Property Map */
    protected final Map properties;

    /** Locked Value Map */
    protected final Map lockedValues;

    /** IPAddress */
    protected String ipAddress;

    /** Username */
    protected final String username;
    
    /** Password */
    protected final String password;

    /** Port */
    protected int port;

    /** Clip Name */
    protected String clipName;

    /** Storage */
    protected MediaStorage delegate;

    /** Notify Filter Keys */
    protected static final List<String> notifyTopics = Collections.unmodifiableList(
            Arrays.asList(
                    "Notify.Process",
                    "Notify.Property",
                    "Notify.Capability"
            )
    );

    /**
     * コンストラクタです。
     *
     * @param ipAddress IPアドレス
     * @param port ポート
     * @param username ユーザー名
     * @param password パスワード
     * @param modelName モデル名
     * @param serialNumber シリアル番号
     * @param status ステータス
     */
    public SavonaCamera(final String ipAddress, final int port, final String username, final String password,
                        final String modelName, final String serialNumber, final ConnectorStatus status)
    {
        // The model name, serial number and status go to the ThumbnailProvider constructor before
        // any field of this class is assigned.
        super(modelName, serialNumber, status);

        // The password is masked as **** in the log line, while every other argument is logged as
        // given.
        logger.debug("Savona created."
                + " ipAddress=" + ipAddress
                + " port=" + port
                + " username=" + username
                + " password=****"
                + " modelName=" + modelName
                + " serialNumber=" + serialNumber
        );

        // The third argument is false only when the port is exactly 11500 and true for every other
        // port; that plain TCP link goes to 11500 unless the system property linear.tcp.port names
        // another. The client keeps the values given here, so a later change to the port or
        // ipAddress fields does not reach it, though checkConnection reads those fields.
        connection = new SavonaClient(ipAddress, port != 11500 ? port : Integer.getInteger("linear.tcp.port", 11500),
                port != 11500, username, password);
        // Both maps start empty. ConcurrentHashMap accepts no null keys or values, so anything
        // stored here must be non-null, and concurrent readers and writers need no extra lock.
        properties = new ConcurrentHashMap();
        lockedValues = new ConcurrentHashMap();
        // Until a subclass sets clipName, isSaving and isUploading send this empty string as the
        // clip name.
        clipName = "";

        // With no storage, every delegating method below returns its fallback (empty string, empty
        // list or WriteResult.OTHER) until setStorage is called.
        delegate = null;

        // These copies are what the getters return. username and password are final, while
        // ipAddress and port are protected and non-final, so subclasses may change them.
        this.ipAddress = ipAddress;
        this.username = username;
        this.password = password;
        this.port = port;

        // Called only after every field above is assigned, so this object's own state is already
        // set when it runs.
        detachState();
    }


    /**
     * Checks whether the path contains one of the current values.
     *
     * @param value path.
     * @return result.
     */
    private boolean isMediaPath(String value) {
        // True when the value contains any of the four storyboard or planning-metadata paths as a
        // substring; writeMedia uses this to choose overwriteFile over writeFileWithMeta.
        return value.contains(getStoryboardWritePath()) || value.contains(getStoryboardReadPath()) ||
                value.contains(getPlanningMetadataWritePath()) || value.contains(getPlanningMetadataReadPath());
    }


    /**
     * 指定キーのプロパティがロックされているかを判定します。
     *
     * @param values　プロパティ
     * @param key キー
     * @return 結果
     */
    protected static boolean isLockedValue(final Map values, final String key)
    {
        // A null map or key, a missing entry, or any value whose text is not exactly Locked
        // (case-sensitive) gives false.
        if (values != null && key != null)
        {
            final Object value = values.get(key);

            if (value != null)
            {
                return value.toString().equals("Locked");
            }
        }

        return false;
    }

    /**
     * 配列リストをRangeオブジェクトに変換します。
     *
     * @param values　値
     * @return 結果
     */
    protected static ClientBase.Range toTypedList(final List values)
    {
        // Input that is not a list gives null rather than an empty Range, so callers must check
        // for null.
        return LinearValues.isList(values) ? new ClientBase.Range(values) : null;
    }

    /**
     * 指定の機能が有効かを判定します。
     *
     * @param type キー名
     * @return 結果
     */
    protected boolean isFunctionEnabled(final String type)
    {
        // Looks up the System.Function map in the cached properties; if it is absent or not a map,
        // the function counts as disabled.
        final Map function = LinearValues.getMap(properties, "System.Function");

        if (LinearValues.isMap(function))
        {
            final String functionValue = LinearValues.getString(function, type);

            if (functionValue != null && functionValue.length() > 0)
            {
                // Only the first single digit in the text decides. "1" gives true and "0" gives
                // false; "12" reads as 1 and so gives true; text with no digit gives false.
                final Matcher matcher = Pattern.compile("(\\d)").matcher(functionValue);

                if (matcher.find())
                {
                    return Integer.parseInt(matcher.group()) != 0;
                }
            }
        }

        return false;
    }

    /**
     * ボタン操作を要求します。
     *
     * @param key キー名
     * @return 応答
     */
    protected boolean sendKey(final String key)
    {
        // The key is wrapped twice, so the params are [[key]]: a one-element list whose only
        // element is the key list.
        final ClientBase.RpcResponse response = connection.request("Button.SendKeys", Arrays.asList(Arrays.asList(key)));

        // Success needs both a null result and a null error, so a response that carries any result
        // value counts as failure.
        return response.getResult() == null && response.getError() == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSaving()
    {
        // Opens the recorder for clipName with the arguments Pause, two empty strings and 0, then
        // starts it. Both requests are sent even if the first one fails.
        final ClientBase.RpcResponse openResponse = connection.request("Clip.Recorder.Open", Arrays.asList(clipName, "Pause", "", "", 0));
        final ClientBase.RpcResponse startResponse = connection.request("Clip.Recorder.Start", Arrays.asList(clipName));

        // Only the two results are checked, so an error field on either response does not change
        // the answer.
        return openResponse.getResult() == null && startResponse.getResult() == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUploading()
    {
        // Stops and then closes the recorder for clipName. Both requests go out whatever the first
        // outcome, and true means both results came back null.
        final ClientBase.RpcResponse stopResponse = connection.request("Clip.Recorder.Stop", Arrays.asList(clipName));
        final ClientBase.RpcResponse closeResponse = connection.request("Clip.Recorder.Close", Arrays.asList(clipName));

        return stopResponse.getResult() == null && closeResponse.getResult() == null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public CameraServiceApi.OpenResultInfo openCamera(final CameraModuleBase module, final boolean newFile)
    {
        // Reports FAILED with no accompanying info, whatever the module or newFile flag.
        return new CameraServiceApi.OpenResultInfo(CameraServiceApi.OpenResult.FAILED, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaStorage.WriteResult checkFile(final String fileName)
    {
        // Answers OTHER for every file name without looking at it.
        return MediaStorage.WriteResult.OTHER;
    }

    /**
     * 接続と認証を確認します。
     *
     * @param username ユーザー名
     * @param password パスワード
     * @return 結果
     */
    public CameraServiceApi.AuthResult checkConnection(final String username, final String password)
    {
        // Starts as NG, so any path that does not reach a known status code leaves NG as the
        // answer.
        CameraServiceApi.AuthResult result = CameraServiceApi.AuthResult.NG;
        // This local HttpConnection shadows the connection field, so the check goes over plain
        // HTTP rather than through the SavonaClient.
        HttpConnection connection = null;

        try
        {
            // The URL is built from the current ipAddress and port fields, while username and
            // password come from the arguments rather than from the stored credentials.
            String url = "http://" + ipAddress + ":" + port + "/";
            // 10 * 1000 is passed as both timeout arguments of this GET.
            connection = new HttpConnection(url, username, password, "GET", 10 * 1000, 10 * 1000);

            connection.connect();

            // Status 200 means the credentials were accepted and 401 means they were refused; any
            // other code is treated as NG.
            if (connection.getResponseCode() == 200)
            {
                result = CameraServiceApi.AuthResult.OK;
            }
            else if (connection.getResponseCode() == 401)
            {
                result = CameraServiceApi.AuthResult.AUTHENTICATE_FAILED;
            }
            else
            {
                result = CameraServiceApi.AuthResult.NG;
            }
        }
        catch (final Exception e)
        {
            // Any exception, such as a failed connect, is logged and mapped to NG instead of being
            // thrown.
            logger.warn(e.getMessage(), e);
            result = CameraServiceApi.AuthResult.NG;
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPassword()
    {
        // Returns the password given to the constructor. The field is final, so it always matches
        // what the client was built with.
        return password;
    }
    
    /**
     * 解像度を文字列に変換します。
     *
     * @param scan スキャン方式
     * @param rate 値
     * @return 文字列
     */
    protected String formatResolution(final String scan, final String rate)
    {
        // Only the exact text Interleave counts as interlaced; every other scan text gives p. A
        // null scan throws NullPointerException.
        boolean flag = scan.equals("Interleave");

        // A rate that is not numeric throws NumberFormatException out of this method.
        double scale = Double.parseDouble(rate);

        String format = "%.0f%s";

        // Two decimals are kept only when the rate text has digits on both sides of a single dot;
        // otherwise the value is rounded to a whole number.
        if (Pattern.compile("^\\d+\\.\\d+$").matcher(rate).matches())
        {
            format = "%.2f%s";
        }

        // Interlaced rates are doubled. Interleave with 29.97 gives 59.94i, Interleave with 25
        // gives 50i, and any other scan with 60 gives 60p.
        return String.format(format, scale * (flag ? 2 : 1), flag ? "i" : "p");
    }

    /**
     * メディアパスの親ディレクトリ配下のディレクトリパスを取得します。
     *
     * @param mediaPath メディアパス
     * @param entry ディレクトリ名
     * @return ディレクトリ
     */
    protected String resolveDirectory(final String mediaPath, final String entry)
    {
        String path = "";
        try
        {
            Uri uri = Uri.parse(mediaPath);
            // Cutting at the last occurrence of the last segment keeps the parent's trailing
            // slash. A URI with no path or no segment makes this line throw, and the method then
            // returns the empty string.
            String parentPath = uri.getPath().substring(0, uri.getPath().lastIndexOf(uri.getLastPathSegment()));

            File parent = new File(parentPath, entry);

            // A separator is appended so that callers can add a file name directly.
            path = parent.getPath() + File.separator;
        }
        catch (Exception ex)
        {
            // Failures are logged and the empty path is returned instead of being propagated.
            logger.error(ex.getMessage(),ex);
        }

        return path;
    }

    /**
     * プロパティの変更間隔を取得します。
     *
     * @param uris　urlリスト
     * @return プロパティ
     */
    protected Map getIntervalProperties(final List uris)
    {
        // The URIs become a wildcard map that asks for every field, sent as the single parameter
        // of Property.GetRequestInterval.
        final ClientBase.RpcResponse response = connection.request("Property.GetRequestInterval", Arrays.asList(buildWildcardMap(uris)));

        // When the result holds no map, null is returned.
        return LinearValues.isMap(response.getResult()) ? LinearValues.asMap(response.getResult()) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUserName()
    {
        // Returns the username given to the constructor; like the password, it never changes
        // afterwards.
        return username;
    }

    /**
     * 配列リストをSelectオブジェクトに変換します。
     *
     * @param list リスト
     * @return 結果
     */
    protected ClientBase.Select toListResult(final List list)
    {
        return LinearValues.isList(list) ? new ClientBase.Select(list) : null;
    }

    /**
     * Register Notify Filter Keys
     *
     * @param filters keys
     * @return success
     */
    protected boolean setNotifyFilter(final List<String> filters)
    {
        // Each dot in a filter name is escaped with a backslash, so Notify.Process is sent as
        // Notify\.Process. A null list throws NullPointerException.
        final Map params = new HashMap();
        final List keys = new ArrayList();

        for (String filter : filters)
        {
            keys.add(filter.replace(".", "\\."));
        }
        params.put("keys", keys);

        // Sent as the process "set_notify_filter" with the escaped names under "keys". The boolean
        // is whether the camera accepted it.
        return connection.executeProcess("set_notify_filter", params);
    }

    /**
     * 接続しているデバイス情報を取得します。
     *
     * @return デバイス情報
     */
    public WirelessModuleConnectInfo getWirelessModuleConnectInfo()
    {
        // The version comes from the camera info whatever the connection state; name and serial
        // stay null unless a USB-Ethernet device with a serial number is present.
        String version = null;
        String name = null;
        String serialNumber = null;

        DeviceInfoManager devInfoManager = DeviceInfoManager.getInstance();
        CameraDeviceInfo cameraInfo = getCameraInfo();

        version = cameraInfo.getVersion();

        // getCameraInfo sets this flag only when Interface.USB.Receptacle reports usbether as
        // Connected.
        if (cameraInfo.isUsbEtherConnection())
        {
            serialNumber = cameraInfo.getUsbEtherDeviceSerialNumber();
            if (serialNumber != null)
            {
                // The source of the name depends on this object's key: an internal adapter reports
                // the key itself, and an external one reports the device model name from the
                // properties.
                if (devInfoManager.isInternalWirelessAdapter(getKey()))
                {
                    name = getKey();
                }
                else if (devInfoManager.isExternalWirelessAdapter(getKey()))
                {
                    name = cameraInfo.getUsbEtherDeviceModelName();
                }
                else
                {
                    // A key that is neither internal nor external clears both values, so the
                    // result reports no device.
                    logger.warn("critical error.");
                    name = null;
                    serialNumber = null;
                }
            }
        }

        // An empty or null name clears the serial as well, so name and serial are either both set
        // or both null in the result.
        if (name != null && name.length() > 0)
        {
            logger.info("found connected camera device modelname=" + name + " serial=" + serialNumber);
        }
        else
        {
            logger.info("not found connected camera device");
            name = null;
            serialNumber = null;
        }

        return new WirelessModuleConnectInfo(version, name, serialNumber);
    }

    /**
     * IPAddressを取得します。
     *
     * @return IPAddress
     */
    public String getIpAddress()
    {
        return ipAddress;
    }

    /**
     * 自動調整を実行します。
     *
     * @param type タイプ
     * @return success
     */
    protected boolean runAutoAdjustment(final String type)
    {
        // The adjustment type is sent as [[type]]. Only a null result counts as success; the error
        // field is not checked.
        final ClientBase.RpcResponse response = connection.request("Process.Execute.AutomaticAdjustment", Arrays.asList(Arrays.asList(type)));

        return response.getResult() == null;
    }

    /**
     * 指定カメラの利用可能状態を取得します。
     *
     * @param type キー
     * @return 結果
     */
    public boolean isCameraAvailable(final String type)
    {
        // Returns the cam flag of the map stored under type, and false when no map is stored
        // there.
        final Map map = LinearValues.getMap(properties, type);

        return LinearValues.isMap(map) ? LinearValues.getBoolean(map, "cam") : false;
    }

    /**
     * メディアスロットの識別子をスロット名に変換します。
     *
     * @param type メディアスロットの識別子
     * @return スロット名
     */
    protected String mapMediaSlot(final String type)
    {
        // Unknown text falls to int - , except extdisc, which stays extdisc. For example, media.2
        // and extslotb both give extslotb, and media.9 gives int - . A null type throws
        // NullPointerException.
        String mediaSlot = "extdisc";

        if (type.equals("media.1") || type.equals("extslota"))
        {
            mediaSlot = "extslota";
        }
        else if (type.equals("media.2") || type.equals("extslotb"))
        {
            mediaSlot = "extslotb";
        }
        else if (type.equals("media.3") || type.equals("intsd"))
        {
            mediaSlot = "intsd";
        }
        else if (!type.equals("extdisc"))
        {
            mediaSlot = "int - ";
        }

        return mediaSlot;
    }

    /**
     * メディアスロットの識別子をメディア名に変換します。
     *
     * @param type メディアスロットの識別子
     * @return メディア名
     */
    protected String mapSlotToMedia(final String type)
    {
        // The reverse of mapMediaSlot for the three numbered slots. extslota, extslotb and intsd
        // map to media.1 through media.3, and those media names pass through unchanged; anything
        // else, extdisc included, gives int - .
        String mediaSlot = "int - ";

        if (type.equals("media.1") || type.equals("extslota"))
        {
            mediaSlot = "media.1";
        }
        else if (type.equals("media.2") || type.equals("extslotb"))
        {
            mediaSlot = "media.2";
        }
        else if (type.equals("media.3") || type.equals("intsd"))
        {
            mediaSlot = "media.3";
        }

        return mediaSlot;
    }

    /**
     * {@inheritDoc}
     */
    public CameraDeviceInfo getCameraInfo()
    {
        CameraDeviceInfo info = new CameraDeviceInfo();
        // The valid flag is set before the empty check, so an empty cache still yields an info
        // object with that flag set.
        info.setValid(LinearValues.isMap(properties));

        // An empty properties map returns early, leaving model, serial, version, USB, drive and
        // video details unset.
        if (properties.isEmpty())
        {
            return info;
        }

        info.setModelName(LinearValues.getString(properties, "System.ModelName"));
        info.setSerialNumber(LinearValues.getString(properties, "System.SerialNumber"));
        info.setVersion(LinearValues.getString(LinearValues.getMap(properties, "System.Software.Version"), "firmware"));
        // A missing firmware entry becomes the version string 0 rather than null.
        info.setVersion((info.getVersion() != null) ? info.getVersion() : "0");
        boolean valid = false;
        String status = LinearValues.getString(LinearValues.getMap(properties, "Interface.USB.Receptacle"), "usbether");
        // Only the exact text Connected counts; any other state, or a missing entry, leaves the
        // USB-Ethernet flag false.
        if (status != null && status.equals("Connected"))
        {
            valid = true;
        }
        info.setUsbEtherConnection(valid);

        if (info.isUsbEtherConnection())
        {
            // The device name and serial are read only while connected and stay unset otherwise.
            info.setUsbEtherDeviceModelName(LinearValues.getString(LinearValues.getMap(properties, "Interface.USB.Name"), "usbether"));
            info.setUsbEtherDeviceSerialNumber(LinearValues.getString(LinearValues.getMap(properties, "Interface.USB.SerialNumber"), "usbether"));
        }

        // Drive and video details come from the subclass and are fetched again on every call.
        info.setDrives(getAdditionalInfo());
        info.setVideo(getStatusInfo());

        return info;
    }

    /**
     * ログを取得します。
     *
     * @param key キー
     * @return ログ
     */
    protected String getServiceLog(final String key)
    {
        final Map map = LinearValues.getMap(properties, key);

        // No map under key gives the empty string; otherwise the ServiceLog text of that map is
        // returned.
        return map != null ? LinearValues.getString(map, "ServiceLog") : "";
    }

    /**
     * 指定の設定の種別リストを取得します。
     *
     * @param key キー
     * @return 種別リスト
     */
    protected List getConfigTypes(final String key)
    {
        // Reads System.Config, then the entry for key, then its type list.
        return LinearValues.getList(LinearValues.getMap(LinearValues.getMap(properties, "System.Config"), key), "type");
    }

    /**
     * 指定の設定の書き込みパスを取得します。
     *
     * @param key キー
     * @return path
     */
    protected String getWritePath(final String key)
    {
        // The lookup goes through System.Config, then key, then path, then write; getReadPath
        // follows the same chain but ends in read.
        return LinearValues.getString(LinearValues.getMap(LinearValues.getMap(LinearValues.getMap(properties, "System.Config"), key), "path"), "write");
    }

    /**
     * 指定キーのレコーダーが録画中かを判定します。
     *
     * @param key キー
     * @return 録画中の場合 true
     */
    protected boolean isRecording(final String key)
    {
        // True only when the status map holds the exact text Recording under key; a missing map or
        // key gives false.
        final Map status = LinearValues.getMap(properties, "Clip.Recorder.Status");

        if (LinearValues.isMap(status))
        {
            final String root = LinearValues.getString(status, key);

            return root != null && root.equals("Recording");
        }

        return false;
    }
    
    /**
     * 指定の設定が有効かを判定します。
     *
     * @param key キー
     * @return 結果
     */
    protected boolean isConfigEnabled(final String key)
    {
        // Reads the enabled flag found at System.Config, then key.
        return LinearValues.getBoolean(LinearValues.getMap(LinearValues.getMap(properties, "System.Config"), key), "enabled");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setStorage(final MediaStorage ms)
    {
        // A new storage takes effect on the next delegating call; passing null brings back the
        // fallback answers.
        delegate = ms;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMediaPath()
    {
        return delegate != null ? delegate.getMediaPath() : "";
    }

    /**
     * Int値を取得する。
     *
     * @param target 読み込み対象のMap
     * @param key 対象のキー
     * @param defaultValue 設定殻の値が無い場合の初期値
     * @return Int値を返却する。
     */
    protected int getIntOrDefault(final Map target, final String key, final int defaultValue)
    {
        // The default is kept when the map or key is null, or when the key has no value.
        int value = defaultValue;
        if (target  != null && key != null)
        {
            final Object valueFromTable = target.get(key);
            if (valueFromTable != null)
            {
                // The long is narrowed to int, so values outside the int range wrap around:
                // 4294967297 becomes 1.
                value = (int) LinearValues.asLong(valueFromTable);
            }
        }
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getFileList(final String code)
    {
        List result = new ArrayList();
        // Without storage an empty list is returned rather than null; with storage, the storage's
        // list is returned as is.
        if (delegate != null)
        {
                result = delegate.getFileList(code);
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CameraServiceApi.ConnectionResult copyFiles(List<Long> fileLength)
    {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    /**
     * メタ情報を抽出します。
     *
     * @param from マップ
     * @param type キー
     * @return ファイル情報
     */
    protected ProxyNrtMetaInfo getFileEntry(final Map from, final String type)
    {
        // A ProxyNrtMetaInfo is returned only when both file and directory text exist under type;
        // any missing piece gives null.
        if (from != null)
        {
            final Map map = LinearValues.getMap(from, type);

            if (map != null)
            {
                final String file = LinearValues.getString(map, "file");
                final String directory = LinearValues.getString(map, "directory");

                if (file != null && directory != null)
                {
                    return new ProxyNrtMetaInfo(file, directory);
                }
            }
        }

        return null;
    }

    /**
     * 指定のURIパスから、すべての情報を取得するマップを構築します。
     *
     * @param uris　urlリスト
     * @return マップ
     */
    protected Map buildWildcardMap(final List<String> uris)
    {
        // Each path maps to the one-element list [*], which asks for all fields. For example,
        // [System.Config] becomes {System.Config=[*]}, and duplicate paths collapse into one
        // entry.
        final Map  map = new HashMap();

        for (String path : uris)
        {
            map.put(path, Arrays.asList("*"));
        }

        return map;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMediaId()
    {
        return delegate != null ? delegate.getMediaId() : "";
    }

    /**
     * ステータスマップを取得します。
     *
     * @param uris　urlリスト
     * @return マップ
     */
    protected Map getStatusProperties(final List uris)
    {
        // Same request shape as getIntervalProperties but for Property.GetStatus; a result that is
        // not a map gives null.
        ClientBase.RpcResponse response = connection.request("Property.GetStatus", Arrays.asList(buildWildcardMap(uris)));

        return LinearValues.isMap(response.getResult()) ? LinearValues.asMap(response.getResult()) : null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CameraServiceApi.ConnectionResult deleteFiles(final List<Long> fileArray)
    {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaStorage.WriteResult writeMedia(final String fileName, final boolean save, final String mediaId, final byte[] thumnail)
    {
        // With no storage, the answer is OTHER.
        MediaStorage.WriteResult result = MediaStorage.WriteResult.OTHER;
        if (delegate != null)
        {
            // Because of &&, isMediaPath is evaluated only when isPlaceholder is true.
            // isPlaceholder is false in this class, so the write goes to writeFileWithMeta unless
            // a subclass overrides it.
            if (isPlaceholder() && isMediaPath(fileName))
            {
                result = delegate.overwriteFile(mediaId,thumnail,fileName, save);
            }
            else
            {
                result = delegate.writeFileWithMeta(mediaId,thumnail,fileName, save);
            }
        }

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset()
    {
        // setLocked is empty in this class, so reset has an effect only where a subclass overrides
        // setLocked.
        setLocked(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CameraServiceApi.ConnectionResult moveFiles(final List<Long> fileArray)
    {
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaStorage.WriteResult writeFile(final String uuid, byte[] file)
    {
        // Returns OTHER when no storage is set; otherwise the storage result is returned
        // unchanged.
        MediaStorage.WriteResult result = MediaStorage.WriteResult.OTHER;
        if (delegate != null)
        {
            result = delegate.writeFile(uuid,file);
        }

        return result;
    }

    /**
     * ドライブ情報を取得します。
     *
     * @return ドライブ情報
     */
    protected abstract List<CameraDeviceInfo.DriveInfo> getAdditionalInfo();

    /**
     * 映像情報を取得します。
     *
     * @return 映像情報
     */
    protected abstract CameraDeviceInfo.VideoInfo getStatusInfo();

    /**
     * 指定のプロパティから PATH を抽出します。
     *
     * @param type キー
     * @return path
     */
    protected String getReadPath(final String type)
    {
        // Reads System.Config, then type, then path, then read.
        return LinearValues.getString(LinearValues.getMap(LinearValues.getMap(LinearValues.getMap(properties, "System.Config"), type), "path"),"read");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCameraName()
    {
        // The camera name is the storage's media name, or the empty string when no storage is set.
        return delegate != null ? delegate.getMediaName() : "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSetting(final String key)
    {
        // Settings come from storage; with none, every key reads as the empty string.
        return delegate != null ? delegate.getSetting(key) : "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> filterNames(final List<String> files)
    {
        // Without storage an empty list comes back; with storage, its filtered list is returned.
        List result = new ArrayList<>();
        if (delegate != null)
        {
            result = delegate.filterNames(files);
        }

        return result;
    }

    /**
     * 指定キーの値のみを持つマップを作成します。
     *
     * @param items　プロパティ
     * @param keys キーリスト
     * @return マップ
     */
    protected Map filterMap(final Map items, final List keys)
    {
        // A null source map gives null, not an empty map. Keys whose values are missing or null
        // are left out of the copy.
        if (items == null)
        {
            return null;
        }

        final Map map = new HashMap();

        for (Object key : keys)
        {
            final Object value = items.get(key);

            if (value != null)
            {
                map.put(key, value);
            }
        }

        return map;
    }

    /**
     * Longプロパティを更新します。
     *
     * @param key キー
     * @param value 値
     * @return success
     */
    protected boolean updateLongProperty(final String key, final Long value)
    {
        // The single parameter of Property.UpdateValue is {key: value}; for key X and value 5 the
        // params are [{X=5}]. Success needs both result and error to be null.
        final Map map = new HashMap();

        map.put(key, value);

        final ClientBase.RpcResponse response = connection.request("Property.UpdateValue", Arrays.asList(map));

        return response.getResult() == null && response.getError() == null;
    }

    /**
     * 複合プロパティを更新します。
     *
     * @param key キー
     * @param value 値
     * @return success
     */
    protected boolean updateMapProperty(final String key, final Map value)
    {
        // Same shape as updateLongProperty, except that the value is a nested map placed under
        // key.
        final Map map = new HashMap();

        map.put(key, value);

        final ClientBase.RpcResponse response = connection.request("Property.UpdateValue", Arrays.asList(map));

        return response.getResult() == null && response.getError() == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CameraServiceApi.ConnectionResult connectServer(final String target, final List<ClipUploadData> clips, final String option, final boolean enabled)
    {
        // Reports UKNOWN_ERROR for every target, clip list, option and flag.
        return CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
    }

    /**
     * {@inheritDoc}
     */
    public String getPath3() {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsPlanningMetadata() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void toggleIrisFMode()
    {}

    /**
     * Returns the empty string for every input.
     */
    @Override
    public String getAlias(String s) {
      return "";
  }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAvailable()
    {
        // Reports the camera as unavailable regardless of the cached properties; isCameraAvailable
        // is the check based on properties.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopPreview()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void startPreview()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void playbackRecReview()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void stopCapture()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isLocked()
    {
        // Reports unlocked even after reset, because setLocked stores nothing in this class.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getUploadServiceNames()
    {
        // Returns null rather than an empty map, so callers must check for null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void executeAwb()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void playbackStop()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, String> getHeaders()
    {
        // Returns null rather than an empty header map.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportsStoryboard()
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    public void refresh()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void finishSession()
    {}

    /**
     * {@inheritDoc}
     */
    public void setZoom(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIrisRelative(int step)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDuration(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void begin()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void playbackPlay()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void pressAssignableButton(AssignableButton button)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOption(AssignableButton button, int function, AssignState value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOption(AssignableButton button, String function, AssignState value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAssignableButtonPressed(AssignableButton button, boolean pressed)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setTouchFunction(CameraControlStatus.TouchFunctionValue mode)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFaceEyeAf(CameraControlStatus.FaceEyeAfValue mode)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFocusArea(CameraControlStatus.FocusAreaValue mode)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean touchFocus(double x, double y)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean setRemoteTouchPosition(int x, int y)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSameValue(String a, String b)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isMatch(String a, String b, String c)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSameList(List<String> a, List<String> b)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void resetState()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getNumber(String value, String orgPath, String method)
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIrisFNumber(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOffset(long value) {}

    /**
     * {@inheritDoc}
     */
    public void setAutoMode(boolean auto)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsValue(String key, String value)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFocusVelocity(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUser3dLut(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShutterEcsStep(boolean value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWbTintValue(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSize(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPresetLut(String value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWbMode(boolean auto)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWbTempValue(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBaseIso(String value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setLocked(boolean lock)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIrisTNumber(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShutterSlowValue(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGammaType(String value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWbTintStep(boolean value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public String getValue(String value)
    {
        // Returns its argument unchanged.
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBGainValue(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShutterSpeedValue(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWbTempStep(boolean value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription()
    {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setIris(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setBitrate(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGammaStd(String value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSound(boolean sound)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void release()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShutterEcsValue(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEiGain(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRecording(boolean value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isFtpUploadService(String serviceId)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getFtpUploadDirectory(String serviceId)
    {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<ClipUploadStatus> getClipStatuses()
    {
        // Returns null rather than an empty list of statuses.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setZoomVelocity(double value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPresetBaselook(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGainMode(boolean auto)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShutterAngleValue(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setShutterModeValue(String value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGainDb(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSceneFile(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setGammaHg(String value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public String getStreamUrl()
    {
        // No stream URL is offered; the answer is null.
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUserBaselook(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasValue(String defaultValue)
    {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void next()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setCapacity(long value)
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setUser(String uid)
    {}

    /**
     * 書き込み時に上書きを行うかを判定します。
     *
     * @return 結果
     */
    protected boolean isPlaceholder()
    {
        // Returning false keeps writeMedia on the writeFileWithMeta branch. A subclass that
        // returns true sends matching storyboard and planning-metadata files to overwriteFile.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disconnect()
    {}

    /**
     * {@inheritDoc}
     */
    public void terminate()
    {}

    /**
     * {@inheritDoc}
     */
    @Override
    public CameraDeviceInfo getDeviceInfo()
    {
        // Builds the same object as getCameraInfo, so each call reads the cached properties
        // afresh.
        return getCameraInfo();
    }

    /*
     * Neutral answers for the interface members this camera family has no use for; subclasses
     * that have one override them.
     */

    @Override
    public ServiceLogGetResult getServiceLog()
    {
        return null;
    }

    @Override
    public boolean supportsServiceLog()
    {
        return false;
    }

    @Override
    public String getPlanningMetadataReadPath()
    {
        return null;
    }

    @Override
    public boolean isDone()
    {
        return false;
    }

    @Override
    public boolean supportsFileTransfer()
    {
        return false;
    }

    @Override
    public void resumeRecording()
    {}

    @Override
    public String getPlanningMetadataWritePath()
    {
        return null;
    }

    /**
     * isMediaPath searches file names for this value and the other three storyboard and
     * planning-metadata path getters.
     */
    @Override
    public String getStoryboardWritePath()
    {
        return null;
    }

    @Override
    public boolean supportsClipDelete()
    {
        return false;
    }

    @Override
    public void setNdFilterValue(long value)
    {}

    @Override
    public void setEnabled(boolean enabled)
    {}

    @Override
    public boolean supportsClipRename()
    {
        return false;
    }

    @Override
    public String getStoryboardReadPath()
    {
        return null;
    }

    @Override
    public void setSpeed(double value)
    {}

    @Override
    public void setVolume(double value)
    {}

    /**
     * Returns the empty string rather than null, unlike the path getters nearby.
     */
    @Override
    public String getDefaultUploadService()
    {
        return "";
    }

    @Override
    public void setLength(long value)
    {}

    @Override
    public void prepare()
    {}

    /**
     * Like every other supports method in this class, reports the feature as absent.
     */
    @Override
    public boolean supportsRemoteSetting()
    {
        return false;
    }
}
