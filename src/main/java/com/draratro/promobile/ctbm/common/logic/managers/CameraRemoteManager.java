/*
 * Connects to a camera over SSH and controls it through a PTP/IP session carried in an SSH tunnel.
 * openCamera runs the steps in order: connect SSH, check the host key fingerprint, log in, forward
 * a local HTTP port and a local PTP/IP port to the camera, then start a CameraSession on localhost
 * and block until a session callback posts the init result. Session callbacks copy properties,
 * display lists, device info, focus tables and FTP jobs into a PtpDataWrapper, then rebuild the
 * ConnectorStatus tree and push it to the attached module. UI setters either write to the wrapper
 * under cameraLock or queue a value in autoSendTask, whose ticks reach applyDoubleParam. setLocked
 * tears down the session, then SSH, then the tunnel fields.
 */
package com.draratro.promobile.ctbm.common.logic.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;

import app.clip.Clip;
import app.connector.model.ClipUploadData;
import app.connector.model.ClipUploadStatus;
import app.connector.model.CommunicationModuleSettingData;
import app.connector.model.CameraDeviceInfo;
import app.device.callback.CameraModuleBase;
import app.device.callback.CameraServiceApi;
import app.device.callback.MediaStorage;
import app.device.connect.ServiceLogGetResult;
import app.servicelog.ClipSet;
import app.thumbnail.ThumbnailProvider;
import app.util.DeviceIdUtil;
import app.util.EpsilonMath;
import app.util.StringUtils;
import app.camera.params.ControlCategory;
import camera.monitor.status.AssignState;
import camera.monitor.status.AssignStatus;
import camera.monitor.status.AssignableButton;
import camera.monitor.status.CameraDeviceStatus;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;
import camera.monitor.status.SystemLogStatus;

import com.draratro.promobile.cbmexternal.ssh.SshClient;
import com.draratro.promobile.ctbm.common.logic.managers.PollingTask.CameraParameter;
import com.draratro.promobile.ctbm.common.logic.managers.operations.RemoteButtonType;
import com.draratro.promobile.ctbm.common.logic.managers.session.PtpDataWrapper;
import com.draratro.promobile.ctbm.common.logic.managers.remote2.CameraSession;
import com.draratro.promobile.ctbm.common.logic.managers.transaction.CapabilitySet;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.DeviceInfoManager;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.DisplayListManager;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.data.DisplayListParser;
import com.draratro.promobile.ctbm.common.logic.managers.camera.remote.ftpjob.FtpJobListManager;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.lens.LensInformationManager;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropCache;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DevicePropCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DisplayListCode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FocusMenuMode;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FollowFocusUnit;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.FunctionMode;
import com.draratro.promobile.ctbm.common.logic.managers.focusinfo.FocusTable;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.DataType;
import com.draratro.promobile.ctbm.common.logic.managers.devicepropcode.ObjectPropCode;
import com.draratro.promobile.ctbm.common.logic.managers.deviceprop.DevicePropDesc;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.channel.ChannelError;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.InitFailReason;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.operation.transaction.InitAckData;
import com.draratro.promobile.ctbm.common.logic.managers.ptp.devprop.DevicePropInfo;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.ResponseCode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * カメラ遠隔制御クラス
 */
public class CameraRemoteManager
extends ThumbnailProvider
implements CameraSession.SessionListener
, DevicePropCache.CacheListener
, DisplayListManager.Listener
, DeviceInfoManager.Listener
, FtpJobListManager.Listener
, LensInformationManager.LensInformationListener {

    /** ログ */
    private final static Logger LOG = LoggerFactory.getLogger( CameraRemoteManager.class );
    
    /**
     * URL of the device description XML. openCamera loads it only after the session reports
     * success, and its model name and serial number must pass matchesKey or the whole connection
     * ends as FAILED.
     */
    private final String ddXmlUrl;
    
    /**
     * Login name used for SSH keyboard-interactive authentication and again for thumbnail
     * downloads in getClipThumbnail; getUserName returns it unchanged.
     */
    private final String userName;
    
    /**
     * Password paired with userName for SSH login and thumbnail downloads; getPassword returns it
     * unchanged.
     */
    private final String password;
    
    /**
     * Address that SSH connects to. The PTP/IP session itself connects to localhost and reaches
     * the camera through the tunnel; this host is also passed to the wrapper in onSessionInfo.
     */
    private final String cameraHost;
    
    /**
     * Camera-side HTTP port from the settings. It is the destination port of the HTTP tunnel and
     * also the first value of localHttpPort, until decideInternalPort replaces that.
     */
    private final int httpPort;
    
    /**
     * Set to the standard SSH port 22 in the constructor; the port in the settings is the HTTP
     * port, not the SSH port.
     */
    private final int sshPort;
    
    /**
     * Expected host key fingerprint as a hex string. checkSshFingerPrint needs an exact string
     * match (compareTo == 0) against StringUtils.toHexString of the received digest, so the stored
     * value must use the same case and format as that rendering.
     */
    private final String fingerPrint;
    
    /**
     * Local-to-camera HTTP tunnel. startPortForwarding sets it; a tunnel failure, setLocked and
     * the start of openCamera clear it. While it is null, URL rewriting in getValue, resolveUri
     * and resolveThumbnailPath returns URLs unchanged.
     */
    protected SshClient.TunnelInfo httpTunnel;
    
    /**
     * Local-to-camera PTP/IP tunnel, built and cleared together with httpTunnel under tunnelLock.
     */
    protected SshClient.TunnelInfo ptpIpTunnel;
    
    /**
     * Guards httpTunnel and ptpIpTunnel. It is taken inside sshLock in startPortForwarding and
     * inside cameraLock in getMediaProfileUrl and the drive status update. No other lock of this
     * class is taken while it is held.
     */
    protected final Object tunnelLock = new Object();
    
    /**
     * Local end of the HTTP tunnel. It starts equal to httpPort; decideInternalPort replaces it
     * with a free port, and getLocalHttpPort reads it without a lock.
     */
    private int localHttpPort;
    
    /**
     * Local end of the PTP/IP tunnel. isAllowedSlotFile passes it to CameraSession as the port to
     * open on localhost.
     */
    private int localPtpIpPort;
    
    /**
     * Camera-side PTP/IP port, used as the destination of the PTP/IP tunnel.
     */
    private final int ptpIpPort = 15740;
    
    /**
     * Storage set by setStorage. getSetting, writeMedia and writeFile copy it into a local first,
     * so the null check and the call use the same object. A null storage yields "" or
     * WriteResult.OTHER.
     */
    private MediaStorage stringResolver;
    
    /**
     * Session created by isAllowedSlotFile. While it is non-null, a second isAllowedSlotFile call
     * returns false and creates nothing, until releaseSession clears it.
     */
    private CameraSession remoteClient;
    
    /**
     * Wrapper holding the session's cached camera data. It is created together with remoteClient
     * and cleared in releaseSession. The methods here that use it check it for null under
     * cameraLock, so after teardown they do nothing or return defaults.
     */
    private PtpDataWrapper cameraModel;
    
    /**
     * cameraLock guards remoteClient, cameraModel and initResult, and it is also the monitor for
     * the init wait and notify. When tunnelLock is needed as well, cameraLock is always taken
     * first, as in getMediaProfileUrl and the slot status update.
     */
    private Object cameraLock = new Object();
    
    /**
     * Null until the first setInitResult after a session is created, and later results are dropped
     * with a warning. isAllowedSlotFile and releaseSession set it back to null, so the next
     * session's first result is accepted.
     */
    private CameraServiceApi.OpenResult initResult = null;
    
    /**
     * Created by startSsh and destroyed by stopSsh; every access in this class holds sshLock.
     */
    private SshClient sshClient;
    
    /**
     * Guards sshClient for creation, authentication, fingerprint reading, tunnel start and
     * teardown; startPortForwarding takes tunnelLock inside it.
     */
    private Object sshLock = new Object();
    
    /**
     * Values set through updateValue are delivered later through
     * applyDoubleParam, at the interval registered for each parameter.
     */
    protected TaskScheduler autoSendTask = new TaskScheduler();
    
    /** 自動送信設定リスト */
    protected final List<IntervalParam> autoSendList = new ArrayList<IntervalParam>();
    
    /** 自動送信設定初期値 */
    private static final List<IntervalParam> autoSendSettings
    = Arrays.asList(
        new IntervalParam( CameraParameter.Iris, 100 )
        , new IntervalParam( CameraParameter.IrisF, 100 )
        , new IntervalParam( CameraParameter.IrisT, 100 )
        , new IntervalParam( CameraParameter.RGain, 100 )
        , new IntervalParam( CameraParameter.BGain, 100 )
        , new IntervalParam( CameraParameter.ZoomVelocity, 500 )
        , new IntervalParam( CameraParameter.FocusVelocity, 500 )
        , new IntervalParam( CameraParameter.ShutterEcsNumber, 500 )
        , new IntervalParam( CameraParameter.ColorTemp_CurrentStep, 500 )
        , new IntervalParam( CameraParameter.Tint_CurrentValue, 500 )
    );
    
    /**
     * コンストラクタ
     * 
     * @param model モデル
     * @param state 状態
     */
    public CameraRemoteManager(
        CommunicationModuleSettingData model, ConnectorStatus state,
        String ddXmlUrl
    ) {
        // Hands the settings and status objects to ThumbnailProvider before this class reads its
        // own values from the settings.
        super( model, state );
        userName = model.getUserName();
        password = model.getPassword();
        cameraHost = model.getIpAddress();
        httpPort = model.getPort();
        fingerPrint = model.getFingerPrint();
        // SSH always goes to port 22; the settings' port number is kept as the camera's HTTP port.
        sshPort = 22;
        // The local ports start equal to the camera-side ones. decideInternalPort replaces both,
        // and if it fails the tunnels listen on these values.
        localHttpPort = httpPort;
        localPtpIpPort = ptpIpPort;
        this.ddXmlUrl = ddXmlUrl;
        LOG.debug( "DD Xml Url=" + this.ddXmlUrl );
        
        // 自動送信用のリストに復元
        autoSendList.clear();
        // Fills the list with the fixed table, so initializeAutoSend registers each parameter at
        // its listed interval, e.g. Iris with 100 and ZoomVelocity with 500.
        autoSendList.addAll( autoSendSettings );
        
        detachState();
    }
    
    /**
     * Sshユーザ認証
     * 
     * @return true: 成功, false: 失敗
     */
    private boolean authenticateSsh() {
        boolean isResult = false;
        // Holding sshLock keeps stopSsh from deleting the client during the call. A null client
        // returns false without logging anything.
        synchronized( sshLock ) {
            if( sshClient != null ) {
                // The password is sent through the keyboard-interactive method, and only after
                // openCamera has accepted the host fingerprint.
                SshClient.ResultInfo ret = sshClient.authenticate(
                    userName, password, SshClient.AuthType.KEYBOARD_INTERACTIVE
                );
                if( ret.isOK() ) {
                    isResult = true;
                } else {
                    logResult( ret, "<userAuthSsh> authenticate.");
                }
            }
        }
        return isResult;
    }
    
    /**
     * 初期化結果を設定し、待機中のスレッドに通知する
     * 
     * @param value 初期化結果
     */
    protected void setInitResult( CameraServiceApi.OpenResult value ) {
        synchronized( cameraLock ) {
            // The first result wins. A failure reported after a success, such as a late
            // onInitFailed, can't overwrite the result openCamera has already taken.
            if( initResult != null ) {
                LOG.warn( "Initialization result is already received." );
                return;
            }
            initResult = value;
            
            // Wakes the openCamera thread blocked in waitInitResult. notifyAll is used because
            // cameraLock is a shared monitor.
            cameraLock.notifyAll();
        }    
    }
    
    /**
     * 初期化完了イベントハンドラが呼び出されるのを待つ
     * 
     * @return 初期化結果
     */
    private CameraServiceApi.OpenResult waitInitResult() {
        // FAILED is the result whenever the wait ends with nothing posted, for example after an
        // interrupt.
        CameraServiceApi.OpenResult result
            = CameraServiceApi.OpenResult.FAILED;
        synchronized( cameraLock ) {
            // A single wait, not a loop: if the result was posted before this check, no wait
            // happens; if the thread is woken without a result, FAILED is returned instead of
            // waiting again. There is no timeout, so openCamera stays blocked until some callback
            // posts a result.
            if( initResult == null ) {
                try {
                    // wait releases cameraLock, so the session callbacks can take it to fill the
                    // wrapper and post the result through setInitResult.
                    cameraLock.wait();
                } catch ( InterruptedException ignored ) {
                }
            }
            
            if( initResult != null ) {
                result = initResult;
            }
        }
        return result;
    }
    
    /**
     * DeviceLog取得に対応しているか
     * 
     * @param cameraModel カメラモデル
     * @return true: 対応
     */
    private static boolean supportsDeviceLog( final PtpDataWrapper cameraModel ) {
        // Without a session, or once the wrapper reports it is disconnected, the result is false
        // whatever the camera's operation list says.
        if( cameraModel == null || ! cameraModel.isConnected() ) {
            return false;
        }
        return cameraModel.isOperationSupported( OperationCode.SDIO_GetDeviceLog );
    }
    
    /**
     * 内部ポート番号決定
     * 
     * @return true 成功
     */
    private boolean decideInternalPort() {
        boolean isSuccess = false;
        // Binding port 0 makes the OS choose a free port for each socket. Both sockets close when
        // the try block ends, which frees the ports again for the tunnel to bind.
        try (
            ServerSocket sockHttp = new ServerSocket( 0 );
            ServerSocket sockPtp = new ServerSocket( 0 );
        ) {
            // Both fields change only after both sockets have opened, so an IOException on either
            // socket keeps both previous values.
            localHttpPort = sockHttp.getLocalPort();
            localPtpIpPort = sockPtp.getLocalPort();
            isSuccess = true;
        } catch (IOException e) {
            LOG.debug( e.getMessage(), e );
        }
        
        LOG.info( "decideInternalPort HTTP[{}],PTP-IP[{}]", localHttpPort, localPtpIpPort );
        
        return isSuccess;
    }
    
    /**
     * Color temperature step range is ±15; setWbTempValue scales by the same 15.
     */
    private static Pair<Long, Long> colorTempStepRange() {
        return new Pair< Long, Long >( -15L, 15L );
    }
    
    /**
     * ECS step range is ±15; setShutterEcsValue scales by the same 15.
     */
    private static Pair<Long, Long> ecsStepRange() {
        return new Pair< Long, Long >( -15L, 15L );
    }
    
    /**
     * Tint range is ±10; setWbTintValue scales by the same 10.
     */
    private static Pair<Long, Long> tintRange() {
        return new Pair< Long, Long >( -10L, 10L );
    }
    
    /**
     * 自動送信タスク初期化
     * 
     * @return true: 成功, false: 失敗
     */
    private boolean initializeAutoSend() {
        boolean result = false;
        
        // Stops any earlier scheduler run first, so a reconnect doesn't leave an old timer sending
        // values.
        stopAutoSend();
        // Each tick hands a parameter's latest queued value to applyDoubleParam, which routes it
        // to the matching wrapper setter under cameraLock.
        autoSendTask.start( (param, value) -> applyDoubleParam( param, value ) );
        
        result = true;
        // Registration stops at the first failure, and the remaining parameters are not tried.
        for( IntervalParam elem : autoSendList ) {
            CameraParameter param = elem.getParam();
            long interval = elem.getInterval();
            
            boolean isOK = autoSendTask.register( interval, param );
            if( ! isOK ) {
                LOG.info(
                    "initializeAutoSendTask : FAILED[interval:(" + interval + "), param(" + param + ")]"
                );
                result = false;
                break;
            }
        }
        // On failure the scheduler is stopped, so no partly registered set keeps running;
        // openCamera then reports FAILED and tears everything down.
        if( ! result ) {
            stopAutoSend();
        }
        return result;
    }
    
    /**
     * 初期化結果をまだ受け取っていないか
     */
    private boolean isNotInitialized() {
        // Lets onChannelError tell a failure during openCamera's wait, which becomes the init
        // result, from one on a running session, which tears the connection down.
        synchronized( cameraLock ) {
            return this.initResult == null;
        }
    }
    
    /**
     * Pushes the wrapper's FTP job list to the attached module. The list is read under cameraLock
     * but the listener is called after the lock is released, and it gets an empty list when no
     * session exists.
     */
    private void dispatchCameraInfo() {
        List<ClipUploadStatus> pendingJobs;
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                pendingJobs = cameraModel.getJobList();
            } else {
                pendingJobs = new LinkedList<ClipUploadStatus>();
            }
        }
        
        state.onClipUploadStatusChanged( pendingJobs );
    }
    
    /**
     * Returns a pair of whether the key matches and the received fingerprint as hex. The hex
     * string is returned even on a mismatch, and openCamera passes it on in OpenResultInfo. The
     * second part is null when there is no client or no digest.
     */
    private Pair<Boolean, String> checkSshFingerPrint() {
        Boolean ret = Boolean.FALSE;
        String retFp = null;
        
        synchronized( sshLock ) {
            if( sshClient != null ) {
                byte[] receivedDigest = sshClient.getFingerPrint();
                if( receivedDigest != null ) {
                    retFp = StringUtils.toHexString( receivedDigest );
                    // An empty expected fingerprint never matches. A first connection to a host
                    // with no stored fingerprint therefore fails with AUTH_FAILED, while still
                    // returning the received value.
                    if( ! TextUtils.isEmpty( fingerPrint )
                        && fingerPrint.compareTo( retFp ) == 0
                    ) {
                        ret = Boolean.TRUE;
                    }
                }
            }
        }
        return new Pair<Boolean, String>( ret, retFp );
    }
    
    /**
     * ポートフォワーディング開始
     * 
     * @return true: 成功, false: 失敗
     */
    private boolean startPortForwarding() {
        boolean ret = false;
        synchronized( sshLock ) {
            if( sshClient != null ) {
                // 内部ポート最初に確定
                decideInternalPort();
                
                // startTunnel
                synchronized( tunnelLock ) {
                    List<SshClient.TunnelInfo> tunnels = new LinkedList<SshClient.TunnelInfo>();
                    
                    httpTunnel = new SshClient.TunnelInfo();
                    httpTunnel.srcHost = "localhost";
                    httpTunnel.srcPort = localHttpPort;
                    httpTunnel.dstHost = "localhost";
                    httpTunnel.dstPort = httpPort;
                    tunnels.add( httpTunnel );
                    
                    ptpIpTunnel = new SshClient.TunnelInfo();
                    ptpIpTunnel.srcHost = "localhost";
                    ptpIpTunnel.srcPort = localPtpIpPort;
                    ptpIpTunnel.dstHost = "localhost";
                    ptpIpTunnel.dstPort = ptpIpPort;
                    tunnels.add( ptpIpTunnel );
                    
                    LOG.info(
                        "startPortForwarding HTTP[{} - {}:{}],PTP-IP[{} - {}:{}}]",
                        httpTunnel.srcPort, httpTunnel.dstHost, httpTunnel.dstPort,
                        ptpIpTunnel.srcPort, ptpIpTunnel.dstHost, ptpIpTunnel.dstPort
                    );
                    // One call starts both tunnels; if it fails, neither tunnel object is kept.
                    SshClient.ResultInfo portForwardingResult = sshClient.startTunnel( tunnels );
                    if( portForwardingResult.isOK() ) {
                        ret = true;
                    } else {
                        logResult( portForwardingResult, "<startPortForwarding> startTunnel." );
                        // Both fields are cleared on failure, so getValue and
                        // rewriteHostForTunnel leave URLs unchanged.
                        httpTunnel = null;
                        ptpIpTunnel = null;
                    }
                }        
            }
        }
        return ret;
    }

    /**
     * Creates and connects the SSH client. It returns false when a client already exists, so
     * openCamera on a manager that still holds a client fails with FAILED and its setLocked(false)
     * removes that client.
     */
    private boolean startSsh() {
        boolean result = false;
        synchronized( sshLock ) {
            if( sshClient == null ) {
                
                // Errors the client reports through this callback are ignored; failures are taken
                // from the ResultInfo of each call instead.
                SshClient.Callback callback = new SshClient.Callback() {
                    @Override
                    public void onError( SshClient.ErrorInfo error ) {
                    }
                };
                // The client is stored before connecting, so a failed createInstance or connect
                // leaves it in sshClient, and openCamera's setLocked(false) deletes it through
                // stopSsh.
                sshClient = new SshClient( callback );
                SshClient.ResultInfo connectResult = sshClient.createInstance();
                if( connectResult.isOK() ) {
                    
                    connectResult
                        = sshClient.connect( cameraHost, sshPort );
                    if( connectResult.isOK() ) {
                        result = true;
                    } else {
                        logResult( connectResult, "<startSsh> connect." );
                    }
                    
                } else {
                    logResult( connectResult, "<startSsh> createInstance." );
                }
            }
        }
        return result;
    }
    
    /**
     * 制御セッション接続停止
     */
    private void releaseSession() {
        // Clears the wrapper first, so session callbacks that still arrive find cameraModel null
        // and do nothing. After that every data listener is detached from the session.
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.clearSession();
                cameraModel = null;
            }
            if( remoteClient != null ) {
                remoteClient.activate();
                remoteClient.removeListener( (CameraSession.SessionListener) this );
                
                // カメラ情報変更イベントハンドラを無効化する
                remoteClient.removeFtpJobListener( (FtpJobListManager.Listener) this );
                remoteClient.removeDeviceInfoListener( (DeviceInfoManager.Listener) this );
                remoteClient.removeDisplayListListener( (DisplayListManager.Listener) this );
                remoteClient.removeDevicePropListener( (DevicePropCache.CacheListener) this );
                remoteClient.removeLensInformationListener( (LensInformationManager.LensInformationListener) this );
                
                // Clearing initResult lets setInitResult accept the first result of the next
                // session.
                this.initResult = null;
                remoteClient = null;
            }
        }
    }
    
    /**
     * SSH切断
     */
    private void stopSsh() {
        // Tunnels are stopped before the connection closes, and the instance is deleted last; the
        // null field then lets startSsh create a new client.
        synchronized( sshLock ) {
            if( sshClient != null ) {
                sshClient.stopTunnel();
                sshClient.disconnect();
                sshClient.deleteInstance();
                sshClient = null;
            }
        }
    }
    
    /**
     * release autosend
     */
    private void stopAutoSend() {
        autoSendTask.stop();
    }
    
    @Override
    public ServiceLogGetResult getServiceLog() {
        // Returns null when the camera lacks the device log operation, when there is no session,
        // or when any identifying field is empty.
        boolean supported = supportsServiceLog();
        ServiceLogGetResult ret = null;
        if( supported ) {
            // As a side effect, the device number read from the camera is written into the
            // model's system log status.
            SystemLogStatus media = model.getSystemLogStatus();
            synchronized( cameraLock ) {
                if( cameraModel != null ) {
                    String deck = cameraModel.getDeviceNumber();
                    // A null device number is stored as "", which then fails the emptiness check
                    // below, so the result is null.
                    media.setSerialID( deck == null ? "" : deck );
                    
                    byte[] planning = cameraModel.getDeviceFile();
                    
                    // Returns null unless model name, serial number and device number are
                    // non-empty and the device file exists.
                    if(
                        ! getKey().isEmpty() &&
                        ! getSerialNumber().isEmpty() && 
                        ! media.getSerialID().isEmpty() &&
                        planning != null
                    ) {
                        // The development-software flag read from the camera is passed along with
                        // the identifiers and the device file.
                        boolean enabled = cameraModel.isDevelopmentSoftware();
                        ret = new ServiceLogGetResult(
                             getKey(), getSerialNumber(),
                             media.getSerialID(), planning, enabled
                         );
                    }
                }
            }
        }
        return ret;
    }
    
    public boolean isRecordingSupported() {
        synchronized( cameraLock ) {
            // supportsRecording returns true, so the result is true whether or not a session
            // exists.
            return supportsRecording( cameraModel );
        }
    }
    
    /**
     * Builds a new map on each call, so callers can keep or change it without touching the
     * wrapper's data.
     */
    public Map<String, String> getServerNameMap() {
        Map<String, String> serverNames = new HashMap<String, String>();
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                Map<String, String> names = cameraModel.getFtpServerNames();
                // Only ids from getSelectFtpServerIds that have a non-empty name are returned.
                // Names for unlisted ids are ignored.
                for( String serverId : cameraModel.getSelectFtpServerIds() ) {
                    String name = names.get( serverId );
                    if( ! StringUtils.isNullOrEmpty( name ) ) {
                        serverNames.put( serverId, name );
                    }
                }
            }
            return serverNames;
        }
    }
    
    @Override
    public boolean supportsServiceLog() {
        synchronized( cameraLock ) {
            return supportsDeviceLog( cameraModel );
        }
    }

    @Override
    public void resetState( ) {
        synchronized( cameraLock ) {
            // Re-enables the session and its connection; unlike reset(), this keeps the
            // connection.
            if( remoteClient != null ) {
                remoteClient.deactivate();
            }
        }
    }
    
    /**
     * Returns whether the wrapper reports the movie-record toggle as available, and false without
     * a session; isSaving returns the same value.
     */
    public boolean recordStart() {
        synchronized( cameraLock ) {
            // The camera's record button toggles, so start and stop send the same press.
            return cameraModel != null && cameraModel.isMovieRecToggleAvailable();
        }
    }
    
    @Override
    public boolean isSaving() {
        return recordStart();
    }
    
    /**
     * Performs the same check as recordStart; isUploading returns its value.
     */
    public boolean recordStop() {
        synchronized( cameraLock ) {
            return cameraModel != null && cameraModel.isMovieRecToggleAvailable();
        }
    }

    @Override
    public boolean isUploading() {
        return recordStop();
    }
    
    @Override
    public List<String> getRemoteControlFunctions() {
        synchronized( cameraLock ) {
            // Returns the wrapper's control-category names, or an immutable empty list without a
            // session.
            return filterNamesOf( cameraModel );
        }
    }


    @Override
    public void executeAwb() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.pressAwb();
            }
        }
    }
    
    
    /**
     * supportsFileTransfer returns this value. It is false without a session or while the wrapper
     * reports it is disconnected.
     */
    public boolean isFtpJobListSupported() {
        synchronized( cameraLock ) {
            if( cameraModel == null || ! cameraModel.isConnected() ) {
                return false;
            }
            return cameraModel.isOperationSupported( OperationCode.SDIO_ControlFtpJobList );
        }
    }
    
    @Override
    public void refresh() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Rebuilds the status tree from the wrapper's current data and hands it to the
                // module; refresh does nothing without a session.
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    @Override
    public void stopCapture() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.pressMoviePrevButton();
            }
        }
    }
    
    
    @Override
    public Map<String, Map<Clip.VideoClipType, List<Clip>>> loadClips( final Context context ) {
        // スロットファイル
        List<ConnectorStatus.DriveInfo> slots = model.getCameraDeviceStatus().getDriveStatus().getDriveInfoList();
        
        List<String> fileNames = new LinkedList<String>();
        
        // Collects one type string per drive entry, in list order, as the names passed to
        // loadMediaClips.
        for( ConnectorStatus.DriveInfo slot : slots ) {
            fileNames.add( slot.getType() );
        }
        
        return loadMediaClips(
            context, null, null, stringResolver, fileNames.toArray( new String[ fileNames.size() ] )
        );
    }
    
    @Override
    public void setFocusVelocity( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Scales a normalized speed by the camera's maximum. E.g. with max 8, value 0.5
                // queues 4 and -0.6 queues -4, because the cast truncates toward zero. The
                // scheduler later sends the value through setFocusVelocityValue. Without a range
                // the value is dropped.
                PtpDataWrapper.PtpDataRange range = cameraModel.getFocusSpeedRange();
                if( range != null ) {
                    long max = range.getMaxValue();
                    autoSendTask.updateValue( CameraParameter.FocusVelocity, (long) ( value * max ) );
                }
            }
        }
    }
    
    @Override
    public void reset() {
        // Same as setLocked(true): a full teardown reported to the module as a normal close.
        setLocked( true );
    }
    
    @Override
    public String getPassword() {
        return password;
    }
    
    @Override
    public void setLocked( boolean isNormal ) {
        // Teardown order is session, then SSH (which stops the tunnels), then the tunnel fields.
        // Each step checks for null first, so repeated calls do no harm.
        releaseSession();
        stopSsh();
        synchronized( tunnelLock ) {
            httpTunnel = null;
            ptpIpTunnel = null;
        }
        // isNormal goes to the module returned by detachState; openCamera failures and transport
        // errors after init pass false.
        detachState().onCameraClosed( isNormal );
    }
    
    @Override
    public void setNdFilterValue( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setNdFilterValue( value );
            }
        }
    }
    
    @Override
    public String getUserName() {
        return userName;
    }
    
    public String getCameraModelName() {
        synchronized( cameraLock ) {
            // Returns "" without a session; otherwise the key from the base class, which
            // openCamera checked against the device description.
            return ( cameraModel != null ) ? getKey() : "";
        }
    }
    
    @Override
    public void release() {
        // release sends the same iris mode toggle as disconnect and toggleIrisFMode.
        toggleIrisMode();
    }
    
    @Override
    public void setZoomVelocity( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Same scaling as setFocusVelocity but with the zoom speed range; e.g. max 8 and
                // value -1.0 queue -8 for ZoomVelocity.
                PtpDataWrapper.PtpDataRange range = cameraModel.getZoomSpeedRange();
                if( range != null ) {
                    long max = range.getMaxValue();
                    autoSendTask.updateValue( CameraParameter.ZoomVelocity, (long) ( value * max ) );
                }
            }
        }
    }

    public void openAdvancedFocusMenu() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Writes the advanced focus menu code into the camera's menu control property.
                cameraModel.setMenuControlInformation( FocusMenuMode.AdvancedFocusMenu.getValue() );
            }            
        }
    }
    
    @Override
    public String getMediaProfileUrl( String key ) {
        // Takes cameraLock and then tunnelLock, the order used wherever this class holds both.
        // Returns "" for an unknown key or without a session.
        synchronized( cameraLock ) {
            String url;
            synchronized( tunnelLock ) {
                url = resolveThumbnailPath( key, httpTunnel, cameraModel );
            }
            return url;
        }
    }

    @Override
    public String resolveUri( String uri ) {
        // Rewrites a camera-side URL (the tunnel's destination host and port) to the local tunnel
        // end; without a tunnel the URI comes back unchanged.
        synchronized( tunnelLock ) {
            return rewriteHostForTunnel( uri, httpTunnel );
        }
    }

    public void refreshPresetState() {
        synchronized( cameraLock ) {
            // The focus tables are requested again only when lens information is enabled and a
            // session exists.
            if(
                cameraModel != null
                && remoteClient != null
                && cameraModel.isLensInformationEnabled()
            ) {
                // Runs only with a session, a session client, and lens information enabled on the
                // camera.
                remoteClient.startMonitoring();
            }
        }
    }
    
    @Override
    public void setSceneFile( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setSceneFileIndex( Long.valueOf( value ) );
            }
        }
    }

    /**
     * リモコンHTTPポート番号を取得する
     *
     * @return リモコンHTTPポート番号
     */
    public int getLocalHttpPort() {
        // Read without a lock; returns the most recent value set by decideInternalPort, or
        // httpPort before that.
        return this.localHttpPort;
    }
    
    @Override
    public void setUserBaselook( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setBaseLook( CameraControlStatus.BaseLookCategoryValue.USER, value );
            }
        }
    }
    
    @Override
    public void next() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.pressMovieNextButton();
            }
        }
    }
    
    public void setBaseSensitivity( String value ) {
        // An unknown label is logged and ignored before any lock is taken, so nothing reaches the
        // camera.
        CameraControlStatus.GainBaseLevel baseValue = CameraControlStatus.GainBaseLevel.fromLabel( value );
        if( baseValue == null ) {
            LOG.info( "<baseSensitivity> FAILED[GainBaseLevel.fromLabel.({})]", value );
            return;
        }
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setGainBaseSensitivity( baseValue );
            }
        }
    }
    
    @Override
    public void disconnect() {
        toggleIrisMode();
    }

    
    @Override
    public void toggleIrisFMode() {
        toggleIrisMode();
    }

    public void toggleIrisMode() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Manual switches to Auto; any other mode, including null, switches to Manual.
                CameraControlStatus.IrisModeValue mode
                    = cameraModel.getIrisModeSetting() == CameraControlStatus.IrisModeValue.Manual
                        ? CameraControlStatus.IrisModeValue.Auto
                        : CameraControlStatus.IrisModeValue.Manual;
                cameraModel.setIrisModeSetting( mode );
            }
        }
    }
    
    // Focus, iris, ND and playback controls sent by ControlThread and the parameter commands.
    @Override
    public void cancelTracking() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Sends a press and a release of the cancel operation.
                cameraModel.operationSupportedCheck( RemoteButtonType.CancelRemoteTouchOperation );
            }
        }
    }

    @Override
    public void setAfAssist( boolean on ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setAfAssist( on ? CameraControlStatus.AfAssistSetting.ON : CameraControlStatus.AfAssistSetting.OFF );
            }
        }
    }

    @Override
    public void setAfTransitionSpeed( long speed ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setAfTransitionSpeed( speed );
            }
        }
    }

    @Override
    public void setAfSubjShiftSens( long sensitivity ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setAfSubjShiftSens( sensitivity );
            }
        }
    }

    @Override
    public void setFocusPosition( long position ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFocusPositionSetting( position );
            }
        }
    }

    @Override
    public void setIrisPosition( long position ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setIrisPositionSetting( position );
            }
        }
    }

    @Override
    public void setNdPreset( boolean preset ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setNdPresetOrVariableSwitching( preset ? CameraControlStatus.NdSwitchingSetting.Preset : CameraControlStatus.NdSwitchingSetting.Variable );
            }
        }
    }

    @Override
    public void setEnabledFlag( boolean manual ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setNdFilterModeSettingSwitch( manual );
            }
        }
    }

    @Override
    public void toggleFocus() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Chooses the new mode from the cached state: auto focus becomes manual, and
                // anything else becomes auto.
                cameraModel.setFocusModeSettingAction( ! cameraModel.isAutoFocus() );
            }
        }
    }

    @Override
    public void setGainIso( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setISOSensitivity( value );
            }
        }
    }

    @Override
    public void rewind() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.pressMovieRewindButton();
            }
        }
    }

    @Override
    public void forward() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.pressMovieForwardButton();
            }
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // The keys are the drive ids used in getSlotStatuses, and a slot with no profile URL is
        // left out. The URLs are returned as the camera reports them, without the tunnel rewriting
        // that getMediaProfileUrl applies.
        Map<String, String> deviceDetail = new HashMap<String, String>(); 
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                String slot1ProfileUrl = cameraModel.getMediaSlot1ProfileUrl();
                
                if( ! StringUtils.isNullOrEmpty( slot1ProfileUrl ) ) {
                    deviceDetail.put( "extslota", slot1ProfileUrl );
                }
                
                String slot2ProfileUrl = cameraModel.getMediaSlot2ProfileUrl();
                if( ! StringUtils.isNullOrEmpty( slot2ProfileUrl ) ) {
                    deviceDetail.put( "extslotb", slot2ProfileUrl );
                }
            }
        }
        
        return deviceDetail;
    }
    
    @Override
    public CameraDeviceInfo getDeviceInfo() {
        CameraDeviceInfo status = new CameraDeviceInfo();
        synchronized( cameraLock ) {
            boolean isConnected;
            if( cameraModel != null && cameraModel.isConnected() ) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            status.setValid( isConnected );
            // When not connected, only the valid flag is set.
            if( ! isConnected ) {
                return status;
            }
            // Model name and serial number come from the base class key checked in openCamera, not
            // from the wrapper.
            status.setModelName( getKey() );
            status.setSerialNumber( getSerialNumber() );
            status.setVersion( cameraModel.getSoftwareVersion() );
            // Drive, video and battery data are rebuilt from the wrapper on each call. Main and
            // proxy video use the same helper with the flag flipped.
            status.setDrives( getSlotStatuses( cameraModel ) );
            status.setVideo( getVideoStatus( true, cameraModel ) );
            status.setVideoProxy( getVideoStatus( false, cameraModel ) );
            status.setBattery( getBatteryStatus( cameraModel ) );
            return status;
        }
    }
    
    @Override
    public void playbackStop() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.pressMoviePlayStopButton();
            }
        }
    }
    
    
    @Override
    public void playbackPlay() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                boolean isPlaying = cameraModel.isMoviePlaying();
                double speed = cameraModel.getMoviePlayingSpeed();
                // Pauses only when playing at a non-zero speed. Playing at speed 0 counts as
                // paused, so play is sent.
                if( isPlaying && EpsilonMath.diffDouble( speed, 0.0 ) != 0.0 ) {
                    cameraModel.pressMoviePlayPauseButton();
                } else {
                    cameraModel.pressMoviePlayButton();
                }
            }
        }
    }
    
    /**
     * Setter on the scheduler side: applyDoubleParam calls it with the latest queued IrisF value.
     */
    private void setIrisFValue( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFNumber( value );
            }
        }
    }
    
    @Override
    public void setIrisFNumber( double value ) {
        // Only queues the value; it reaches the camera the next time the scheduler fires for
        // IrisF.
        autoSendTask.updateValue( CameraParameter.IrisF, value );
    }
    
    @Override
    public CameraServiceApi.ConnectionResult deleteFiles( List<Long> ids ) {
        // UKNOWN_ERROR without a session. Otherwise the given ids go to a delete request with the
        // individual scope, and the answer is mapped by toConnectionResult.
        CameraServiceApi.ConnectionResult result = CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                result = toConnectionResult( cameraModel.requestDelete( PtpDataWrapper.TransferScope.Individlal, ids ) );
            }
            return result;
        }
    }
    
    /**
     * Linear search over the camera's selectable server ids. equals is called on serverId, so a
     * null id throws as soon as the list has an entry; without a session the result is false.
     */
    public boolean hasServerId( final String serverId ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                List<String> serverIds = cameraModel.getSelectFtpServerIds();
                
                for( String id : serverIds ) {
                    if( serverId.equals( id ) ) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    @Override
    public CameraServiceApi.ConnectionResult moveFiles( List<Long> ids ) {
        // Sends a resume request for the listed jobs and maps the answer with toConnectionResult;
        // UKNOWN_ERROR without a session.
        CameraServiceApi.ConnectionResult result = CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                result = toConnectionResult( cameraModel.resumeJobs( ids ) );
            }
            return result;
        }
    }
    
    @Override
    public String getValue( String url ) {
        synchronized( tunnelLock ) {
            if( httpTunnel != null ) {
                int port = -1;
                try {
                    port = new URL( url ).getPort();
                } catch ( MalformedURLException e ) {
                    LOG.debug( e.getMessage(), e );
                }
                if( port >= 0 ) {
                    url = replaceHost( url, httpTunnel.srcHost, port, httpTunnel );
                }
            }
            return url;
        }
    }
    
    /**
     * Setter on the scheduler side for FocusVelocity; the queued long arrives as a double and is
     * truncated to int.
     */
    private void setFocusVelocityValue( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFocusOperation( (int) value );
            }
        }
    }
    
    /**
     * 遠隔制御セッションを作成し、初期化を開始する
     * 
     * @param thumbnailPath 接続先ホスト
     * @return true: 開始した
     */
    private boolean isAllowedSlotFile( final String thumbnailPath ) {
        boolean ret = false;
        synchronized( cameraLock ) {
            // Returns false when a session already exists, and openCamera treats that as FAILED.
            if( remoteClient == null ) {
                ret = true;
                
                // クライアントの作成
                remoteClient = new CameraSession(
                    ClipSet.getInstance().getContext(), DeviceIdUtil.getDeviceUuid(), Build.MODEL,
                    thumbnailPath, localPtpIpPort, false
                );
                // A new wrapper for each session; onSessionInfo later gives it the session and its
                // initial data.
                cameraModel = new PtpDataWrapper();
                // Cleared before connect, so the first result from this session is accepted.
                this.initResult = null;
                // Only the session listener is added here. The data listeners are added in
                // onSessionInfo, after the wrapper holds its session.
                remoteClient.addListener( (CameraSession.SessionListener) this );
                
                // 遠隔制御セッションの初期化を開始する (remote control mode)
                remoteClient.connect( FunctionMode.REMOTE_CONTROL_MODE );
            }
        }
        return ret;
    }
    
    @Override
    public void setWbTintStep( boolean increase ) {
        // Sends one step of +1 or -1 at once, without the scheduler, unlike setWbTintValue.
        applyTint( increase ? 1L : -1L );
    }
    
    @Override
    public void setShutterSpeedValue( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setShutterSpeedValue( value );
            }
        }
    }
    
    
    /**
     * Sends an ECS step count directly. setShutterEcsStep uses it with ±1, and the
     * ShutterEcsNumber tick uses it with the scaled value.
     */
    private void applyEcsStep( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setShutterECSNumberStep( (int) value );
            }
        }
    }

    /**
     * Clears the wrapper's session but keeps the wrapper and remoteClient, unlike releaseSession.
     */
    public void clearCameraSession() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.clearSession();
            }
        }
    }

    public String getRecordingFormat() {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.getFileFormatMovie() : "";
        }
    }
    
    @Override
    public CameraServiceApi.ConnectionResult copyFiles( List<Long> ids ) {
        // Sends a suspend request for the listed jobs and maps the answer; UKNOWN_ERROR without a
        // session.
        CameraServiceApi.ConnectionResult result = CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                result = toConnectionResult( cameraModel.suspendJobs( ids ) );
            }
            return result;
        }
    }
    
    @Override
    public List<ClipUploadStatus> getClipStatuses() {
        synchronized( cameraLock ) {
            // Returns a new empty list without a session, so callers may change it.
            return ( cameraModel != null ) ? cameraModel.getJobList() : new LinkedList<ClipUploadStatus>();
        }
    }

    @Override
    public void setShutterAngleValue( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setShutterAngle( value );
            }
        }
    }

    @Override
    public Bitmap getClipThumbnail( Clip item ) {
        return loadThumbnail( item, userName, password );
    }

    
    @Override
    public void setShutterEcsValue( double value ) {
        // Scales a normalized value to ECS steps: 0.4 × 15 = 6.0 gives 6, and -1.0 gives -15, the
        // lower end of ecsStepRange.
        autoSendTask.updateValue( CameraParameter.ShutterEcsNumber, (long) ( value * 15L ) );
    }
    
    // 対応機能名リスト
    private static List<String> filterNamesOf( final PtpDataWrapper model ) {
        // Without a session this is an immutable empty list, so callers must not add to it.
        if( model == null ) {
            return Collections.<String>emptyList();
        }
        return model.getControlCategories();
    }

    /**
     * Runs the connection steps in order: SSH connect, host fingerprint check,
     * keyboard-interactive login, port forwarding, control session start and wait, auto-send
     * start, device description check, then module registration. Each step runs only while the
     * result is still SUCCESS. Any failure ends in setLocked(false), so no SSH client, tunnel or
     * session from a failed call is left behind.
     */
    @Override
    public CameraServiceApi.OpenResultInfo openCamera( CameraModuleBase module, boolean isSpecifiedSession ) {
        CameraServiceApi.OpenResult result
            = CameraServiceApi.OpenResult.SUCCESS;
        // This local hides the field: it carries the received fingerprint back to the caller, not
        // the stored one.
        String fingerPrint = null;
        
        // clear
        synchronized( tunnelLock ) {
            // Drops tunnels left from an earlier run, so URL rewriting doesn't use old ports while
            // the connection is being made.
            httpTunnel = null;
            ptpIpTunnel = null;
        }
        
        // Returns false when an SSH client already exists, as well as when create or connect
        // fails.
        boolean isResult = startSsh();
        
        if( ! isResult ) {
            result = CameraServiceApi.OpenResult.FAILED;
        }
        
        if( result == CameraServiceApi.OpenResult.SUCCESS )
        {
            // Runs right after connecting and before any password is sent, so the credentials go
            // only to a host whose key matches.
            Pair<Boolean, String> fpCheckResult = checkSshFingerPrint();
            fingerPrint = fpCheckResult.second;
            if( ! fpCheckResult.first.booleanValue() ) {
                result = CameraServiceApi.OpenResult.AUTH_FAILED;
            }
        }
        
        // ssh auth
        if( result == CameraServiceApi.OpenResult.SUCCESS )
        {
            isResult = authenticateSsh();
            if( ! isResult ) {
                result = CameraServiceApi.OpenResult.AUTH_FAILED;
            }
        }
        
        // port forward
        if( result == CameraServiceApi.OpenResult.SUCCESS )
        {
            // A forwarding failure reports AUTH_FAILED, the same code as a wrong fingerprint or a
            // failed login.
            isResult = startPortForwarding();
            if( ! isResult ) {
                result = CameraServiceApi.OpenResult.AUTH_FAILED;
            }
        }
        
        if( result == CameraServiceApi.OpenResult.SUCCESS )
        {
            // The session connects to localhost; the PTP/IP tunnel carries it to the camera.
            isResult = isAllowedSlotFile(
                "localhost"
            );
            // Blocks until onSessionInfo, onInitFailed, onChannelError or onConnectionFailed posts a
            // result through setInitResult.
            if( isResult ) {
                // 初期化待ち
                result = waitInitResult();
            } else {
                result = CameraServiceApi.OpenResult.FAILED;
            }
            
            if( result == CameraServiceApi.OpenResult.SUCCESS )
            {
                // Auto-send timers start only after the session has reported success.
                isResult = initializeAutoSend();
                if( ! isResult ) {
                    result = CameraServiceApi.OpenResult.FAILED;
                }
            }
            
            if( result == CameraServiceApi.OpenResult.SUCCESS )
            {
                // The description is loaded only after the session is up. A model name or number
                // rejected by matchesKey fails the whole connection.
                DeviceDescription desc = DeviceDescription.load( ddXmlUrl );
                // friendlyName is set even when the key check that follows fails.
                friendlyName = desc.getFriendlyName();
                if( ! matchesKey( desc.getModelName(), desc.getSerialNumber() ) ) {
                    result = CameraServiceApi.OpenResult.FAILED;
                }
            }
            
            if( result == CameraServiceApi.OpenResult.SUCCESS )
            {
                // モジュール設定
                module.onCameraOpened( isSpecifiedSession );
                setState( module );
                synchronized( cameraLock ) {
                    if( cameraModel != null ) {
                        applyStatus( model, cameraModel, state );
                    }
                }
            }
        }
        
        // error
        if( result != CameraServiceApi.OpenResult.SUCCESS ) {
            // Tears down the session, SSH and tunnels and tells the module of an abnormal close.
            // It also runs when SSH never connected.
            setLocked( false );
        }
        
        // The fingerprint is null when SSH never connected or no digest was received.
        return new CameraServiceApi.OpenResultInfo( result, fingerPrint );
    }

    @Override
    public void setShutterSlowValue( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setShutterSlowFrames( value );
            }
        }
    }

    @Override
    public void setEnabled( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setNdFilterOn( enabled );
            }
        }
    }

    @Override
    public void setGainDb( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setGaindBValue( value );
            }
        }
    }
    
    @Override
    public void setShutterModeValue( String mode ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // mode must be the exact name of a ShutterModeValue constant. Any other string
                // throws IllegalArgumentException, and null throws NullPointerException.
                CameraControlStatus.ShutterModeValue shutterMode = CameraControlStatus.ShutterModeValue.valueOf( mode );
                cameraModel.setShutterMode( shutterMode );
            }
        }
    }
    
    @Override
    public void setEiGain( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setExposureIndex( Long.valueOf( value ) );
            }
        }
    }
    
    
    /**
     * Used directly by setWbTintStep with ±1 and by the Tint tick; the double is truncated to int.
     */
    private void applyTint( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setWhiteBalanceTintMultiple( (int) value );
            }
        }
    }

    
    @Override
    public void setWbTintValue( double value ) {
        // Scales a normalized tint to steps: 0.35 × 10 = 3.5 gives 3, and ±1.0 gives the ends of
        // tintRange.
        autoSendTask.updateValue( CameraParameter.Tint_CurrentValue, (long) ( value * 10L ) );
    }
    
    
    private void setZoomVelocityValue( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setZoomOperation( (int) value );
            }
        }
    }

    
    @Override
    public void setShutterEcsStep( boolean increase ) {
        applyEcsStep( increase ? 1 : -1 );
    }
    
    
    /**
     * Used directly by setWbTempStep with ±1 and by the ColorTemp tick; the double is truncated to
     * int.
     */
    private void applyColorTempStep( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setColorTemperatureMultiple( (int) value );
            }
        }
    }
    
    /**
     * プロパティ値 更新イベントハンドラ
     * 
     * @param list プロパティ値
     */
    @Override
    public void onCacheUpdated( final LinkedHashMap<DevicePropCode, DevicePropInfo> list ) {
        LOG.warn( "### {}", list );
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // The new property values replace the wrapper's map, and the whole status tree is
                // rebuilt and pushed. The module's onStatusChanged runs while cameraLock is held.
                cameraModel.setLocalMap( list );
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    @Override
    public void setWbTempStep( boolean increase ) {
        applyColorTempStep( increase ? 1L : -1L );
    }
    
    
    @Override
    public void setWbTempValue( double value ) {
        // Scales a normalized step: 0.2 × 15 = 3.0 gives 3, which applyColorTempStep sends on the
        // next ColorTemp tick.
        autoSendTask.updateValue( CameraParameter.ColorTemp_CurrentStep, (long) ( value * 15L ) );
    }
    
    @Override
    public void setBaseIso( String value ) {
        // An unknown label is logged and ignored before any lock is taken, as in
        // setBaseSensitivity.
        CameraControlStatus.GainBaseLevel baseValue = CameraControlStatus.GainBaseLevel.fromLabel( value );
        if( baseValue == null ) {
            LOG.info( "<baseIso> FAILED[GainBaseLevel.fromLabel.({})]", value );
            return;
        }
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setGainBaseIsoSensitivity( baseValue );
            }
        }
    }
    
    /**
     * Both Cine EI shooting modes report the gain mode as Cinema, whatever the camera's gain
     * control is. A null shooting mode falls back to getGainControl.
     */
    private static CameraControlStatus.GainModeValue resolveGainMode( final PtpDataWrapper model ) {
        CameraControlStatus.GammaShootingMode shootingMode = model.getMovieShootingMode();
        return shootingMode != null
            && ( shootingMode == CameraControlStatus.GammaShootingMode.CINE_EI
                || shootingMode == CameraControlStatus.GammaShootingMode.CINE_EI_QUICK )
            ? CameraControlStatus.GainModeValue.Cinema : model.getGainControl();
    }

    /**
     * 初期化失敗イベントを初期化結果に変換する
     * 
     * @param event 通知イベント
     * @return 初期化結果
     */
    private CameraServiceApi.OpenResult mapDeviceEvent( InitFailReason event ) {
        // Every init failure reason maps to FAILED.
        return CameraServiceApi.OpenResult.FAILED;
    }
    
    @Override
    public void setGainMode( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // true selects Auto gain control, false Manual.
                CameraControlStatus.GainModeValue mode = enabled ? CameraControlStatus.GainModeValue.Auto : CameraControlStatus.GainModeValue.Manual;
                cameraModel.setGainControlSetting( mode );
            }
        }
    }
    
    
    /**
     * Returns the function codes each button can be set to; a button outside the listed cases
     * gives null.
     */
    private static List<Integer> getAssignChoices( AssignableButton button, final PtpDataWrapper model ) {
        List<Integer> list;
        switch( button ) {
        case BUTTON_ASSIGN1:
            list = model.getButtonAssignmentAssignable1List();
            break;
        case BUTTON_ASSIGN2:
            list = model.getButtonAssignmentAssignable2List();
            break;
        case BUTTON_ASSIGN3:
            list = model.getButtonAssignmentAssignable3List();
            break;
        case BUTTON_ASSIGN4:
            list = model.getButtonAssignmentAssignable4List();
            break;
        case BUTTON_ASSIGN5:
            list = model.getButtonAssignmentAssignable5List();
            break;
        case BUTTON_ASSIGN6:
            list = model.getButtonAssignmentAssignable6List();
            break;
        case BUTTON_ASSIGN7:
            list = model.getButtonAssignmentAssignable7List();
            break;
        case BUTTON_ASSIGN8:
            list = model.getButtonAssignmentAssignable8List();
            break;
        case BUTTON_ASSIGN9:
            list = model.getButtonAssignmentAssignable9List();
            break;
        case BUTTON_ASSIGN10:
            list = model.getButtonAssignmentAssignable10List();
            break;
        case LENS_ASSIGNABLE1:
            list = model.getButtonAssignmentLensAssignable1List();
            break;
        default:
            list = null;
            break;
        }
        return list;
    }

    /**
     * Anchors the pattern at both ends, so the whole name must match: "C\\d+\\.MP4" becomes
     * "^C\\d+\\.MP4$", which matches C0001.MP4 but not XC0001.MP4. A null argument gives false,
     * and an invalid pattern throws PatternSyntaxException.
     */
    private boolean checkMedia( String pattern, String fileName ) {
        if( (pattern == null) || (fileName == null) ) return false;
        
        String patternCopy = pattern;
        if( ! patternCopy.startsWith( "^" ) ) {
            patternCopy = "^" + patternCopy;
        }
        if( ! patternCopy.endsWith( "$" ) ) {
            patternCopy = patternCopy + "$";
        }
        // The pattern is compiled again on each call.
        Pattern p = Pattern.compile( patternCopy );
        Matcher m = p.matcher( fileName );
        return m.find();
    }
    
    /**
     * Fv更新イベントハンドラ
     * 
     * @param table kAllSupportedDataTable
     */
    @Override
    public void onFocusConversionTable( final LinkedHashMap<FollowFocusUnit, FocusTable> table ) {
        LOG.warn( "### {}", table );
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // The tables replace the wrapper's set, then the status tree is rebuilt;
                // update(AdvancedFocus) reads the feet and meter lists from them through
                // getFocusPositions.
                cameraModel.putFocusTables( table );
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    @Override
    public void setPresetBaselook( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setBaseLook( CameraControlStatus.BaseLookCategoryValue.PRESET, value );
            }
        }
    }
    
    /**
     * Returns the button's current function code; a button outside the listed cases gives null.
     */
    private static Integer getAssignIndex( AssignableButton button, final PtpDataWrapper model ) {
        Integer index;
        switch( button ) {
        case BUTTON_ASSIGN1:
            index = model.getButtonAssignmentAssignable1Value();
            break;
        case BUTTON_ASSIGN2:
            index = model.getButtonAssignmentAssignable2Value();
            break;
        case BUTTON_ASSIGN3:
            index = model.getButtonAssignmentAssignable3Value();
            break;
        case BUTTON_ASSIGN4:
            index = model.getButtonAssignmentAssignable4Value();
            break;
        case BUTTON_ASSIGN5:
            index = model.getButtonAssignmentAssignable5Value();
            break;
        case BUTTON_ASSIGN6:
            index = model.getButtonAssignmentAssignable6Value();
            break;
        case BUTTON_ASSIGN7:
            index = model.getButtonAssignmentAssignable7Value();
            break;
        case BUTTON_ASSIGN8:
            index = model.getButtonAssignmentAssignable8Value();
            break;
        case BUTTON_ASSIGN9:
            index = model.getButtonAssignmentAssignable9Value();
            break;
        case BUTTON_ASSIGN10:
            index = model.getButtonAssignmentAssignable10Value();
            break;
        case LENS_ASSIGNABLE1:
            index = model.getButtonAssignmentLensAssignable1Value();
            break;
        default:
            index = null;
            break;
        }
        return index;
    }
    
    /**
     * スロット情報取得
     * 
     * @param model モデル
     * @return スロット情報リスト
     */
    private static List<CameraDeviceInfo.DriveInfo> getSlotStatuses( final PtpDataWrapper model ) {
        // Slot 1 becomes extslota and slot 2 extslotb. A slot reporting NoSlot is left out, so the
        // list has 0, 1 or 2 entries. Any status other than Available is reported as "none".
        List<CameraDeviceInfo.DriveInfo> list = new LinkedList<CameraDeviceInfo.DriveInfo>();
        PtpDataWrapper.SlotStatus slotAState = model.getMediaSlot1Status();
        if( slotAState != PtpDataWrapper.SlotStatus.NoSlot ) {
            CameraDeviceInfo.DriveInfo slot = new CameraDeviceInfo.DriveInfo();
            boolean isAvailable = slotAState == PtpDataWrapper.SlotStatus.Available;
            slot.setId( "extslota" );
            slot.setStatus( isAvailable ? "Mounted" : "none" );
            slot.setAvailableTime( model.getMediaSlot1RemainingShootingTime() );
            slot.setClipTypes( model.getMediaSlot1RecAvailableTypes() );
            slot.setPlayActive( model.isMediaSlot1Player() );
            slot.setRecActive( model.isMediaSlot1Recorder() );
            slot.setProxyNrtMetaInfo( model.getMediaSlot1ProxyNrtPath() );
            list.add( slot );
        }
        PtpDataWrapper.SlotStatus slotBState = model.getMediaSlot2Status();
        if( slotBState != PtpDataWrapper.SlotStatus.NoSlot ) {
            CameraDeviceInfo.DriveInfo slot = new CameraDeviceInfo.DriveInfo();
            boolean isAvailable = slotBState == PtpDataWrapper.SlotStatus.Available;
            slot.setId( "extslotb" );
            slot.setStatus( isAvailable ? "Mounted" : "none" );
            slot.setAvailableTime( model.getMediaSlot2RemainingShootingTime() );
            slot.setClipTypes( model.getMediaSlot2RecAvailableTypes() );
            slot.setPlayActive( model.isMediaSlot2Player() );
            slot.setRecActive( model.isMediaSlot2Recorder() );
            slot.setProxyNrtMetaInfo( model.getMediaSlot2ProxyNrtPath() );
            list.add( slot );
        }
        return list;
    }
    
    /**
     * 外部機器の状態を返す
     * 
     * @param model モデル
     * @return 外部機器の状態
     */
    
    /**
     * apply value to remote client
     * 
     * @param param パラメーター
     * @param value 値
     */
    private void applyDoubleParam(
        CameraParameter param, double value
    ) {
        // Routes each scheduler tick to the setter for its parameter; a parameter with no case is
        // ignored.
        switch( param ) {
        case Iris:
            setIrisAperture( value );
            break;
        case IrisF:
            setIrisFValue( value );
            break;
        case IrisT:
            setIrisT( value );
            break;
        case RGain:
            setRGain( value );
            break;
        case BGain:
            setBGain( value );
            break;
        // These values were scaled and truncated when queued, and the casts turn them back into
        // whole steps.
        case ColorTemp_CurrentStep:
            applyColorTempStep( (long) value );
            break;
        case Tint_CurrentValue:
            applyTint( (long) value );
            break;
        case Focus:
            setFocus( value );
            break;
        case FocusVelocity:
            setFocusVelocityValue( value );
            break;
        case Zoom:
            setZoomValue( value );
            break;
        case ZoomVelocity:
            setZoomVelocityValue( value );
            break;
        case ShutterEcsNumber:
            applyEcsStep( (long) value );
            break;
        default:
            break;
        }
    }
    
    @Override
    public void setStorage( MediaStorage resolver ) {
        stringResolver = resolver;
    }
    
    
    @Override
    public boolean setRemoteTouchPosition( int x, int y ) {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.setRemoteTouchOperation( x, y ) : false;
        }
    }
    
    @Override
    public String getSetting( String key ) {
        MediaStorage resolver = stringResolver;
        return ( resolver != null ) ? resolver.getSetting( key ) : "";
    }

    @Override
    public CameraServiceApi.ConnectionResult connectServer( String server, List<ClipUploadData> item, String destination, boolean isCreateDir ) {
        
        // An unknown id returns INVALID_SERVER_ID before any job is built; hasServerId takes
        // cameraLock itself.
        if( ! hasServerId( server ) ) {
            // 接続先が不明な場合はエラー
            LOG.info( "uploadClip. FAILED[ServerId[{}] is unknown.]", server );
            return CameraServiceApi.ConnectionResult.INVALID_SERVER_ID;
        }
        
        CameraServiceApi.ConnectionResult result
            = CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
        
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                List<PtpDataWrapper.UploadFileInfo> uploadFileList
                    = new LinkedList<PtpDataWrapper.UploadFileInfo>();
                
                // server must be a decimal number, e.g. "2" gives server number 2; anything else
                // makes Integer.valueOf throw NumberFormatException.
                int serverNoInt = Integer.valueOf( server );
                
                for( ClipUploadData ccd : item ) {
                    
                    PtpDataWrapper.SlotType driveType
                    = PtpDataWrapper.toSlotType( ccd.getDriveKey() );
                    
                    String mainFileName = "";
                    String metaFileName = "";
                    // The files come as the camera's web-server URLs under the slot's media profile
                    // folder; the camera takes them by the names it holds on the slot (/Clip/C0001.MP4).
                    String slotRoot = getMediaProfileUrl( ccd.getDriveKey() ).replaceAll( "/[^/]*$", "" );
                    
                    // Extension checks are case-sensitive. The first .MP4 or .MXF file becomes
                    // the clip and the first .XML file its metadata.
                    for( String fileUri : ccd.getFileList() ) {
                        String fileName = fileUri.startsWith( slotRoot ) ? fileUri.substring( slotRoot.length() ) : fileUri;
                        if(
                            ( fileName.endsWith( ".MP4" ) || fileName.endsWith( ".MXF" ) )
                            && StringUtils.isNullOrEmpty( mainFileName )
                        ) {
                            mainFileName = fileName;
                        } else if( fileName.endsWith( ".XML" ) && StringUtils.isNullOrEmpty( metaFileName ) ) {
                            metaFileName = fileName;
                        }
                    }
                    
                    // A missing in or out point or duration counts as 0. The clip's frame count
                    // comes in the sourceFolder slot, its UMID and codec in the fileHash and fileId
                    // slots (PartialUploadData.toUploadDataList).
                    int inFrame = ( ccd.getInFrame() == null ) ? 0 : ccd.getInFrame().intValue();
                    int outFrame = ( ccd.getOutFrame() == null ) ? 0 : ccd.getOutFrame().intValue();
                    // A null sourceFolder counts as 0; a non-numeric one makes Integer.parseInt
                    // throw NumberFormatException.
                    int duration = ( ccd.getSourceFolder() == null ) ? 0 : Integer.parseInt( ccd.getSourceFolder() );
                    
                    // The fifth argument is the empty string and both job actions are NoAction for
                    // every file sent.
                    PtpDataWrapper.UploadFileInfo uploadData
                        = new PtpDataWrapper.UploadFileInfo(
                            driveType, serverNoInt, mainFileName, metaFileName,
                            "", destination, inFrame, outFrame, duration, ccd.getFileName(),
                            ccd.getCurrentTime(), ccd.getFileHash(), ccd.getFileId(),
                            PtpDataWrapper.JobAction.NoAction, PtpDataWrapper.JobAction.NoAction
                        );
                    
                    uploadFileList.add( uploadData );
                }
                // 空の送信要求で無いことを確認する
                if( ! uploadFileList.isEmpty() ) {
                    PtpDataWrapper.ControlFtpJobListResult res
                        = cameraModel.requestUploadFiles( uploadFileList );
                    result = toConnectionResult( res );
                }
            }
        }
        // Stays UKNOWN_ERROR without a session or with an empty item list; otherwise it is the
        // mapped camera answer.
        return result;
    }
    
    /**
     * Picks the slot's profile URL by drive id and rewrites it to the local tunnel end. Any other
     * key, a null key or no session gives "", which the rewrite leaves unchanged.
     */
    private static String resolveThumbnailPath(
        final String key,
        final SshClient.TunnelInfo httpTunnel,
        final PtpDataWrapper cameraModel
    ) {
        String profileUrl;
        
        if( key != null && cameraModel != null ) {
            if( key.equals( "extslota" ) ) {
                profileUrl = cameraModel.getMediaSlot1ProfileUrl();	
            } else if( key.equals( "extslotb" ) ) {
                profileUrl = cameraModel.getMediaSlot2ProfileUrl();
            } else {
                profileUrl = "";
            }
        } else {
            profileUrl = "";
        }
        
        return rewriteHostForTunnel( profileUrl, httpTunnel );
    }







    /**
     * Writes actionSelectIndex as the chosen function code of the given button; buttons outside
     * the eleven cases are ignored.
     */
    @Override
    public void setOption( AssignableButton action, int actionSelectIndex, AssignState function ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                switch( action ) {
                case BUTTON_ASSIGN1:
                    cameraModel.setButtonAssignmentAssignable1( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN2:
                    cameraModel.setButtonAssignmentAssignable2Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN3:
                    cameraModel.setButtonAssignmentAssignable3Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN4:
                    cameraModel.setButtonAssignmentAssignable4Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN5:
                    cameraModel.setButtonAssignmentAssignable5Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN6:
                    cameraModel.setButtonAssignmentAssignable6Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN7:
                    cameraModel.setButtonAssignmentAssignable7Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN8:
                    cameraModel.setButtonAssignmentAssignable8Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN9:
                    cameraModel.setButtonAssignmentAssignable9Value( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN10:
                    cameraModel.setButtonAssignmentAssignable10Value( actionSelectIndex );
                    break;
                case LENS_ASSIGNABLE1:
                    cameraModel.setButtonAssignmentLensAssignable1Value( actionSelectIndex );
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * The lens assignable button goes through the generic pressButton with its property code; each
     * body button has its own press call.
     */
    @Override
    public void pressAssignableButton( AssignableButton action ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                switch( action ) {
                case BUTTON_ASSIGN1:
                    cameraModel.pressAssignableButton1();
                    break;
                case BUTTON_ASSIGN2:
                    cameraModel.pressAssignableButton2();
                    break;
                case BUTTON_ASSIGN3:
                    cameraModel.pressAssignableButton3();
                    break;
                case BUTTON_ASSIGN4:
                    cameraModel.pressAssignableButton4();
                    break;
                case BUTTON_ASSIGN5:
                    cameraModel.pressAssignableButton5();
                    break;
                case BUTTON_ASSIGN6:
                    cameraModel.pressAssignableButton6();
                    break;
                case BUTTON_ASSIGN7:
                    cameraModel.pressAssignableButton7();
                    break;
                case BUTTON_ASSIGN8:
                    cameraModel.pressAssignableButton8();
                    break;
                case BUTTON_ASSIGN9:
                    cameraModel.pressAssignableButton9();
                    break;
                case BUTTON_ASSIGN10:
                    cameraModel.pressAssignableButton10();
                    break;
                case LENS_ASSIGNABLE1:
                    cameraModel.pressButton( DevicePropCode.LensAssignableButton1 );
                    break;
                default:
                    break;
                }
            }            
        }
    }

    /**
     * Sets the held state of the given button (true down, false up); buttons outside the eleven
     * cases are ignored.
     */
    @Override
    public void setAssignableButtonPressed( AssignableButton action, boolean status ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                switch( action ) {
                case BUTTON_ASSIGN1:
                    cameraModel.setAssignableButton1Pressed( status );
                    break;
                case BUTTON_ASSIGN2:
                    cameraModel.setAssignableButton2Pressed( status );
                    break;
                case BUTTON_ASSIGN3:
                    cameraModel.setAssignableButton3Pressed( status );
                    break;
                case BUTTON_ASSIGN4:
                    cameraModel.setAssignableButton4Pressed( status );
                    break;
                case BUTTON_ASSIGN5:
                    cameraModel.setAssignableButton5Pressed( status );
                    break;
                case BUTTON_ASSIGN6:
                    cameraModel.setAssignableButton6Pressed( status );
                    break;
                case BUTTON_ASSIGN7:
                    cameraModel.setAssignableButton7Pressed( status );
                    break;
                case BUTTON_ASSIGN8:
                    cameraModel.setAssignableButton8Pressed( status );
                    break;
                case BUTTON_ASSIGN9:
                    cameraModel.setAssignableButton9Pressed( status );
                    break;
                case BUTTON_ASSIGN10:
                    cameraModel.setAssignableButton10Pressed( status );
                    break;
                case LENS_ASSIGNABLE1:
                    cameraModel.setLensAssignableButton1( status );
                    break;
                default:
                    break;
                }
            }
        }
    }
    
    /**
     * 遠隔制御セッショントランスポート異常エラーイベントハンドラ
     */
    @Override
    public void onChannelError( ChannelError errorType ) {
        LOG.warn( "Transport error has occurred." );
        // During openCamera's wait, a closed socket reports CONNECTION_LIMIT and any other error
        // FAILED. After init, any transport error tears the connection down as an abnormal close.
        if( isNotInitialized() ) {
            setInitResult( errorType == ChannelError.SocketClosed
                ? CameraServiceApi.OpenResult.CONNECTION_LIMIT
                : CameraServiceApi.OpenResult.FAILED
            );
        } else {
            setLocked( false );
        }
    }
    
    /**
     * カメラ接続失敗イベントハンドラ
     * 
     * @param event イベント通知用情報
     */
    @Override
    public void onInitFailed( InitFailReason event ) {
        LOG.info( "<onInitFailed> FAILED[{}]", event );
        // Whatever the reason, this posts FAILED, and only when no result has been posted yet.
        setInitResult( mapDeviceEvent( event ) );
    }
    
    /**
     * 遠隔制御セッション初期化完了イベントハンドラ
     * 
     * @param info 接続情報
     * @param capability カメラの機能
     * @param propertyMap 値の属性
     * @param displayMap 値の順序
     * @param deviceInfoDataset カメラデバイス情報
     * @param ftpJobList FTPジョブリスト情報
     * @param kAllSupportedDataTable
     */
    @Override
    public void onSessionInfo(
        final InitAckData info,
        final CapabilitySet capability,
        final LinkedHashMap<DevicePropCode, DevicePropInfo> propertyMap,
        final LinkedHashMap<DisplayListCode, DisplayListParser> displayMap,
        final DeviceInfoDataset deviceInfoDataset,
        final FtpJobList ftpJobList,
        LinkedHashMap<FollowFocusUnit, FocusTable> kAllSupportedDataTable
    ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Gives the wrapper its session and all initial data in one call. cameraHost is
                // passed on, not the localhost the session connected to.
                cameraModel.setSession(
                    remoteClient, capability, propertyMap, displayMap,
                    deviceInfoDataset, ftpJobList,
                    kAllSupportedDataTable, this.cameraHost
                );
            }
        }
        
        // Posted after the wrapper is filled, so openCamera, once woken, applies complete data to
        // the module.
        setInitResult( CameraServiceApi.OpenResult.SUCCESS );
        
        // カメラ情報変更イベントハンドラを登録する
        synchronized( cameraLock ) {
            // cameraModel is checked again because a teardown can run between the two locked
            // blocks.
            if( cameraModel != null ) {
                remoteClient.setDevicePropListener( (DevicePropCache.CacheListener) this );
                remoteClient.setDisplayListListener( (DisplayListManager.Listener) this );
                remoteClient.setDeviceInfoListener( (DeviceInfoManager.Listener) this );
                remoteClient.setFtpJobListener( (FtpJobListManager.Listener) this );
                remoteClient.setLensInformationListener( (LensInformationManager.LensInformationListener) this );
                // The FTP job list is fetched again whenever the camera reports it changed.
                remoteClient.stopMonitoring();
            }
        }
    }
    
    /**
     * カメラ表示リスト更新イベントハンドラ
     * 
     * @param data 表示リスト
     */
    @Override
    public void onPropertyDescsReceived(
        final LinkedHashMap<DisplayListCode, DisplayListParser> data
    ) {
        LOG.warn( "### {}", data );
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // The display lists are merged into the wrapper, then the full status tree is
                // rebuilt under cameraLock.
                cameraModel.putDisplayLists( data );
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    /**
     *  カメラDeviceInfo受信イベントハンドラ
     *
     * @param data カメラデバイス情報
     */
    @Override
    public void onDeviceInfoReceived( final DeviceInfoDataset data ) {
        LOG.warn( "### {}", data );
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // The new device info replaces the wrapper's copy, then the full status tree is
                // rebuilt.
                cameraModel.setDeviceInfo( data );
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    /**
     * カメラのFTPジョブリスト情報受信イベントハンドラ
     * 
     * @param data ジョブリスト情報
     */
    @Override
    public void onFtpJobListReceived( final FtpJobList data ) {
        LOG.warn( "### {}", data );
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFtpJobList( data );
            }
        }
        // Called after cameraLock is released. The module gets the job list read again from the
        // wrapper, not the received data object.
        this.dispatchCameraInfo();
    }
    
    /**
     * Fills the status tree from the wrapper, then hands that same tree to the module. The callers
     * here hold cameraLock.
     */
    private void applyStatus( ConnectorStatus status, final PtpDataWrapper model, CameraModuleBase listener ) {
        updateStatus( status, model );
        listener.onStatusChanged( status );
    }
    
    private void updateStatus( ConnectorStatus status, final PtpDataWrapper model ) {
        // Slot statuses are computed once for the recorder and its drives. The system log is
        // updated only when it is supported.
        List<CameraDeviceInfo.DriveInfo> slots = getSlotStatuses( model );
        update( status.getCameraDeviceStatus(), slots, model );
        // The link frame rate is the main video's monitoring rate, e.g. "59.94i" gives 29.97.
        status.getTclinkStatus().setFrameRate( getVideoStatus( true, model ).getMonitoringFps() );
        MonitorStatus monitor = status.getMonitorStatus();
        update( monitor.getCameraControlStatus(), model );
        update( monitor.getAssignStatus(), model );
        update( monitor, model );
        if( supportsDeviceLog( model ) ) {
            update( status.getSystemLogStatus(), model );
        }
    }
    
    /**
     * Copies the recorder flags, drives, main video and battery. A missing codec or frame rate is
     * stored as "" instead of null.
     */
    private void update( CameraDeviceStatus recorder, List<CameraDeviceInfo.DriveInfo> slots, final PtpDataWrapper model ) {
        recorder.setRecording( model.isRecorderMainRecording() );
        recorder.setExtRawRecording( model.isRecorderExtRawRecording() );
        recorder.setRecordingEnabled( model.isMovieRecButtonToggleEnabled() );
        update( recorder.getDriveStatus(), slots, model );
        CameraDeviceInfo.VideoInfo video = getVideoStatus( true, model );
        recorder.getVideoStatus().setCodec( video.getCodec() == null ? "" : video.getCodec() );
        recorder.getVideoStatus().setFrameRate( video.getFps() == null ? "" : video.getFps() );
        recorder.getVideoStatus().setWidth( video.getWidth() );
        recorder.getVideoStatus().setHeight( video.getHeight() );
        CameraDeviceInfo.BatteryInfo battery = getBatteryStatus( model );
        // The battery is marked available even when the wrapper reports no values for it.
        recorder.getBatteryStatus().setAvailable( true );
        recorder.getBatteryStatus().setDc( battery.isDc() );
        recorder.getBatteryStatus().setRemainMinute( battery.getRemainMinute() );
        recorder.getBatteryStatus().setRemainPercentage( battery.getRemainPercentage() );
        recorder.getBatteryStatus().setVoltage( battery.getRemainVoltage() );
    }
    
    /**
     * Only extslota and extslotb are copied, and findOrCreateDriveInfo adds an entry the first
     * time a key appears. A slot that later reports NoSlot is missing from slots, so its old entry
     * stays.
     */
    private void update( ConnectorStatus.DriveStatus slotList, List<CameraDeviceInfo.DriveInfo> slots, final PtpDataWrapper model ) {
        for( CameraDeviceInfo.DriveInfo slot : slots ) {
            String key = slot.getId();
            if( ! key.equals( "extslota" ) && ! key.equals( "extslotb" ) ) {
                LOG.warn( "unexpected drive key=" + key );
                continue;
            }
            ConnectorStatus.DriveInfo info = slotList.findOrCreateDriveInfo( key, true );
            info.setMounted( slot.isMounted() );
            info.setPlayActive( slot.isPlayActive() );
            info.setRecActive( slot.isRecActive() );
            info.setRecordableSec( slot.getAvailableTime() );
            info.setClipTypes( slot.getClipTypes() );
            info.setProxyNrtMetaInfo( slot.getProxyNrtMetaInfo() );
            synchronized( tunnelLock ) {
                // The profile URI is stored already rewritten to the local tunnel port, under
                // tunnelLock inside the caller's cameraLock.
                info.setMediaProfileUri( resolveThumbnailPath( key, httpTunnel, model ) );
            }
        }
    }
    
    /**
     * MONITOR's iris, ATW and AWB, from the same properties as MONITOR2's: the iris follows the camera's
     * F-number (the slider's position is its place in the camera's list, the list setIris picks
     * from; "-" while the camera reports no F-number), ATW its white balance mode, AWB its AWB property.
     */
    private void update( MonitorStatus monitor, final PtpDataWrapper model ) {
        List<Double> fNumbers = model.getFNumberValues();
        // The F-number is divided by 1000 for display: 2800 gives "F2.8", and 11000 gives "F11",
        // because values from 10 up drop the decimal.
        double fNumber = model.getFNumber() / 1000.0;
        MonitorStatus.MonitorParamData iris = monitor.getIris();
        iris.setEnable( model.isFNumberEnabled() && ! model.isFNumberReadOnly() );
        // The position is the current F-number's index in the list, bounded by 0 and size - 1.
        // indexOf gives -1 when the value isn't listed, and an empty list passes -1 as the upper
        // bound.
        iris.setValue( clampedProgress( fNumbers.indexOf( model.getFNumber() ), 0, fNumbers.size() - 1 ) );
        iris.setText( model.isFNumberEnabled() ? String.format( fNumber >= 10 ? "F%.0f" : "F%.1f", fNumber ) : "-" );
        monitor.getAtw().setAtwOn( model.isAtwWhiteBalance() );
        monitor.getAtw().setAtwEnable( ! model.isWhiteBalanceModeSettingReadOnly() );
        monitor.getAwb().setEnable( model.isAwbOn() );
    }
    
    /**
     * Refreshes each control group from the wrapper; the gain and advanced iris and ND updates set
     * no control flag.
     */
    private static void update( CameraControlStatus control, final PtpDataWrapper model ) {
        update( control.getNd(), model );
        update( control.getIris(), model );
        update( control.getShutter(), model );
        update( control.getFocus(), model );
        update( control.getZoom(), model );
        update( control.getWhiteBalance(), model );
        update( control.getGain(), model );
        update( control.getGamma(), model );
        update( control.getAdvFocus(), model );
        update( control.getAdvIris(), model );
        update( control.getAdvNd(), model );
    }
    
    private static void update( CameraControlStatus.Nd nd, final PtpDataWrapper model ) {
        // A group's control flag is true when its category label is among the wrapper's control
        // categories.
        nd.setControl( isFeatureSupported( ControlCategory.ND.getLabel(), model ) );
        nd.getMode().setMode( model.getNdFilterMode() );
        nd.getMode().setLocked( model.isNdFilterModeSettingReadOnly() );
        CameraControlStatus.NdFilterEnable filterEnable = nd.getFilterEnable();
        filterEnable.setFilterEnable( model.isNdFilterOn() );
        filterEnable.setEnable( model.isNdFilterEnabled() );
        filterEnable.setLocked( model.isNdFilterReadOnly() );
        CameraControlStatus.NdValue value = nd.getValue();
        value.setValue( model.getNdFilterValue() );
        value.setValueList( model.getNdFilterValues() );
        value.setLocked( model.isNdFilterValueReadOnly() );
        nd.setDepthOfFieldAdjustmentMode( model.getDepthOfFieldAdjustmentMode() );
    }
    
    private static void update( CameraControlStatus.Iris iris, final PtpDataWrapper model ) {
        iris.setControl( isFeatureSupported( ControlCategory.IRIS.getLabel(), model ) );
        CameraControlStatus.IrisMode mode = iris.getMode();
        mode.setMode( model.getIrisModeSetting() );
        mode.setLocked( model.isIrisModeSettingReadOnly() );
        CameraControlStatus.IrisCloseSetting close = iris.getCloseSetting();
        close.setCloseSetting( model.isIrisCloseOn() );
        close.setEnable( model.isIrisCloseEnabled() );
        CameraControlStatus.IrisValue value = iris.getFValue();
        value.setValue( model.getFNumber() );
        value.setValueList( model.getFNumberValues() );
        value.setEnable( model.isFNumberEnabled() );
        value.setLocked( model.isFNumberReadOnly() );
        // The display mode is set to F-number whatever the camera reports.
        iris.getDisplayMode().setDisplayMode( CameraControlStatus.DisplayModeValue.FValue );
    }
    
    private static void update( CameraControlStatus.Shutter shutter, final PtpDataWrapper model ) {
        shutter.setControl( isFeatureSupported( ControlCategory.SHUTTER.getLabel(), model ) );
        CameraControlStatus.ShutterModeValue shutterMode = model.getShutterMode();
        // With no shutter mode reported, the shutter group is not touched and keeps its earlier
        // values.
        if( shutterMode != null ) {
            boolean readOnly = model.isShutterModeReadOnly();
            CameraControlStatus.ShutterMode mode = shutter.getMode();
            mode.setMode( shutterMode );
            List<CameraControlStatus.ShutterModeValue> modes = model.getShutterModes();
            CameraControlStatus.ShutterOff off = shutter.getOff();
            // A control is locked when the camera lists no mode for it. E.g. the angle control is
            // locked whenever getShutterModes lacks Angle, even if the angle property itself is
            // writable.
            off.setLocked( readOnly || ! modes.contains( CameraControlStatus.ShutterModeValue.Off ) );
            CameraControlStatus.ShutterAbsolute angle = shutter.getAngle();
            angle.setValue( model.getShutterAngle() );
            angle.setValueList( model.getShutterAngleValues() );
            angle.setLocked( model.isShutterAngleReadOnly() || ! modes.contains( CameraControlStatus.ShutterModeValue.Angle ) );
            CameraControlStatus.ShutterAbsolute speed = shutter.getSpeed();
            speed.setValue( model.getShutterSpeedValue() );
            speed.setValueList( model.getShutterSpeedValues() );
            speed.setLocked( model.isShutterSpeedValueReadOnly() || ! modes.contains( CameraControlStatus.ShutterModeValue.Speed ) );
            CameraControlStatus.ShutterAbsolute slowShutter = shutter.getSlow();
            slowShutter.setValue( model.getShutterSlowFrames() );
            slowShutter.setValueList( model.getShutterSlowFramesValues() );
            slowShutter.setEnable( model.isShutterSlowOn() );
            slowShutter.setLocked( model.isShutterSlowReadOnly() );
            CameraControlStatus.ShutterRelative ecs = shutter.getEcs();
            ecs.setValue( model.getShutterECSFrequency() );
            ecs.setValueMinMax( ecsStepRange() );
            CameraControlStatus.ShutterEcsEnable ecsStep = ecs.getEcsEnable();
            ecsStep.setEnable( model.isShutterECSOn() );
            ecsStep.setLocked( ! modes.contains( CameraControlStatus.ShutterModeValue.ECS ) );
            // The ECS value is locked whenever its enable switch is, or when the ECS number is
            // read-only.
            ecs.setLocked( model.isShutterECSNumberReadOnly() || ecsStep.isLocked() );
            CameraControlStatus.ShutterAuto auto = shutter.getAuto();
            auto.setLocked( readOnly || ! modes.contains( CameraControlStatus.ShutterModeValue.Auto ) );
            // すべての設定項目がロックされている場合のみモード選択をロックする
            mode.setLocked(
                auto.isLocked() && slowShutter.isLocked() && off.isLocked()
                && angle.isLocked() && speed.isLocked() && ecs.isLocked()
            );
        }
    }
    
    private static void update( CameraControlStatus.Focus focus, final PtpDataWrapper model ) {
        focus.setControl( isFeatureSupported( ControlCategory.FOCUS.getLabel(), model ) );
        CameraControlStatus.FocusMode mode = focus.getMode();
        mode.setMode( model.getFocusModeSetting() );
        mode.setLocked( model.isFocusModeSettingReadOnly() );
        CameraControlStatus.FocusDistance distance = focus.getDistance();
        CameraControlStatus.FocusDistanceUnit unit = model.getFocalDistanceUnit();
        distance.setUnit( unit );
        double value;
        boolean isEnabled;
        // Units other than Meter and Feet, and a null unit, report 0.0 and disabled.
        if( unit == CameraControlStatus.FocusDistanceUnit.Meter ) {
            value = model.getFocalDistanceInMeter();
            isEnabled = model.isFocalDistanceInMeterEnabled();
        } else if( unit == CameraControlStatus.FocusDistanceUnit.Feet ) {
            value = model.getFocalDistanceInFeet();
            isEnabled = model.isFocalDistanceInFeetEnabled();
        } else {
            value = 0.0;
            isEnabled = false;
        }
        distance.setDistance( value );
        distance.setEnable( isEnabled );
        // The touch spot and tracking states are copied as the wrapper reports them.
        focus.setTouchSpotStatus( model.getFocusTouchSpotStatus() );
        focus.setTrackingStatus( model.getFocusTrackingStatus() );
    }
    
    private static void update( CameraControlStatus.Zoom zoom, final PtpDataWrapper model ) {
        zoom.setControl( isFeatureSupported( ControlCategory.ZOOM.getLabel(), model ) );
        // One flag locks position, distance and Clear Image Zoom together, whenever zoom operation
        // is disabled.
        boolean isZoomLocked = ! model.isZoomOperationEnabled();
        CameraControlStatus.ZoomValue position = zoom.getValue();
        position.setLocked( isZoomLocked );
        position.setValue( model.getZoomBarDisplayValue() );
        position.setEnable( model.isZoomBarInformationEnabled() );
        CameraControlStatus.ZoomDistance distance = zoom.getDistance();
        distance.setLocked( isZoomLocked );
        distance.setDistance( model.getZoomDistance() );
        // A missing distance range becomes (0, 0) through toRange.
        distance.setValueMinMax( toRange( model.getZoomDistanceRange() ) );
        distance.setEnable( model.isZoomDistanceEnabled() );
        CameraControlStatus.ZoomClearImage clearImageZoom = zoom.getClearImageZoom();
        clearImageZoom.setLocked( isZoomLocked );
        clearImageZoom.setValue( model.getDigitalZoomScale() );
        clearImageZoom.setEnable( model.isDigitalZoomScaleEnabled() );
        // Clear Image Zoom availability is a check on a feature name, not on a ControlCategory
        // label.
        clearImageZoom.setAvailable( isFeatureSupported( "ClearImageZoom", model ) );
        zoom.getUnit().setUnit( model.getZoomDistanceUnit() );
    }
    
    private static void update( CameraControlStatus.WhiteBalance whiteBalance, final PtpDataWrapper model ) {
        whiteBalance.setControl( isFeatureSupported( ControlCategory.WB.getLabel(), model ) );
        // The push-AWB flag follows the camera's AWB property, which MONITOR's AWB uses too.
        whiteBalance.setPushAwbEnabled( model.isAwbOn() );
        CameraControlStatus.WhiteBalanceMode mode = whiteBalance.getMode();
        mode.setMode( model.getWhiteBalanceModeSetting() );
        mode.setLocked( model.isWhiteBalanceModeSettingReadOnly() );
        CameraControlStatus.WhiteBalanceValue value = whiteBalance.getAtw();
        value.setAuto( model.isAtwWhiteBalance() );
        CameraControlStatus.ColorTemperature colorTempStep = value.getTemperature();
        colorTempStep.setValue( model.getColorTemperature() );
        // The step range is the fixed ±15 from colorTempStepRange, not a range read from the
        // camera.
        colorTempStep.setValueMinMax( colorTempStepRange() );
        colorTempStep.setLocked( model.isColorTemperatureReadOnly() );
        CameraControlStatus.Tint tint = value.getTint();
        tint.setValue( model.getWhiteBalanceTint() );
        tint.setValueMinMax( tintRange() );
        tint.setLocked( model.isWhiteBalanceTintReadOnly() );
    }
    
    private static void update( CameraControlStatus.Gain gain, final PtpDataWrapper model ) {
        CameraControlStatus.GainMode mode = gain.getMode();
        // Goes through resolveGainMode, so in Cine EI modes the mode reads Cinema.
        mode.setMode( resolveGainMode( model ) );
        mode.setLocked( model.isGainControlReadOnly() );
        gain.getType().setType( model.getGainUnit() );
        CameraControlStatus.GainValue isoValues = gain.getIsoValue().getIsoNumValue();
        isoValues.setValue( model.getIsoSensitivity() );
        isoValues.setValueList( model.getIsoSensitivityValues() );
        isoValues.setLocked( model.isIsoSensitivityReadOnly() );
        gain.getIsoValue().getIsoCurrentNumValue().setValue( model.getIsoCurrentSensitivity() );
        CameraControlStatus.GainValue gainValues = gain.getDbValue().getDbNumValue();
        gainValues.setValue( model.getGaindBValue() );
        gainValues.setValueList( model.getGaindBValues() );
        gainValues.setLocked( model.isGaindBValueReadOnly() );
        gain.getDbValue().getDbCurrentNumValue().setValue( model.getGaindBCurrentValue() );
        CameraControlStatus.EiGain exposureIndex = gain.getEiGain();
        exposureIndex.setValue( model.getExposureIndex() );
        exposureIndex.setValueList( model.getExposureIndexValues() );
        exposureIndex.setDisplayValueMap( model.getVideoEiGainMap() );
        exposureIndex.setLocked( model.isExposureIndexReadOnly() );
        CameraControlStatus.GainBaseIso baseIso = gain.getBaseIso();
        baseIso.setValue( model.getGainBaseISOSensitivity() );
        baseIso.setValueList( model.getGainBaseISOSensitivityList() );
        baseIso.setLocked( model.isGainBaseIsoReadOnly() );
        Map<String, String> baseIsoNames = model.getGainBaseIsoLabels();
        baseIso.setDisplayValueMap( baseIsoNames );
        // A null base ISO value or a missing key sets null.
        baseIso.setDisplayValue( baseIsoNames.get( String.valueOf( baseIso.getValue() ) ) );
        CameraControlStatus.GainBaseSensitivity baseSensitivity = gain.getBaseSensitivity();
        baseSensitivity.setValue( model.getGainBaseSensitivity() );
        baseSensitivity.setValueList( model.getGainBaseSensitivityList() );
        baseSensitivity.setLocked( model.isGainBaseSensitivityReadOnly() );
        gain.setDepthOfFieldAdjustmentMode( model.getDepthOfFieldAdjustmentMode() );
    }
    
    private static void update( CameraControlStatus.Gamma look, final PtpDataWrapper model ) {
        look.setShootingMode( model.getMovieShootingMode() );
        look.getColorGamut().setValue( model.getMovieShootingModeColorGamut() );
        look.getColorGamut().setDisplayValueMap( model.getShootingModeCinemaColorGamutMap() );
        look.getTargetDisplay().setValue( model.getMovieShootingModeTargetDisplay() );
        look.getTargetDisplay().setDisplayValueMap( model.getShootingModeTargetDisplayMap() );
        CameraControlStatus.SceneFileValue sceneFile = look.getSceneFile();
        sceneFile.setValue( model.getSceneFileIndexValue() );
        sceneFile.setValueList( model.getSceneFileIndexValues() );
        sceneFile.setCurrentEdited( model.isCurrentSceneFileEdited() );
        sceneFile.setLocked( model.isSceneFileIndexReadOnly() );
        sceneFile.setControl( isFeatureSupported( ControlCategory.SCENEFILE.getLabel(), model ) );
        Map<String, String> sceneFileNames = model.getSceneFileNames();
        sceneFile.setDisplayValueMap( sceneFileNames );
        // A scene file with no name gives a null display value.
        sceneFile.setDisplayValue( sceneFileNames.get( Long.toString( sceneFile.getValue() ) ) );
        // getBaseLookValue must not be null. When the category is PRESET or USER, its id is
        // unboxed below, so a null id then throws NullPointerException.
        Pair<CameraControlStatus.BaseLookCategoryValue, Long> pair = model.getBaseLookValue();
        CameraControlStatus.BaseLookCategoryValue currentType = pair.first;
        Long currentId = pair.second;
        Map<CameraControlStatus.BaseLookCategoryValue, List<Long>> lookIds = model.getPresetAndUserLookValues();
        boolean isLocked = model.isBaseLookReadOnly();
        CameraControlStatus.BaseLookCategory baseLook = look.getBaseLookCategory();
        baseLook.setCategory( currentType );
        baseLook.setLocked( isLocked );
        baseLook.setControl( isFeatureSupported( ControlCategory.BASELOOK.getLabel(), model ) );
        Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> lookNames = model.getBaseLookNameDisplayList();
        Map<String, String> presetNames = lookNames.get( CameraControlStatus.BaseLookCategoryValue.PRESET );
        Map<String, String> userNames = lookNames.get( CameraControlStatus.BaseLookCategoryValue.USER );
        Map<CameraControlStatus.BaseLookCategoryValue, Map<String, String>> lookOutputs = model.getBaseLookOutputDisplayList();
        CameraControlStatus.BaseLookPresetValue presetLook = look.getPresetBaseLook();
        // Only the category in use gets its value and name set; the other keeps its last value
        // while its list and name maps are refreshed.
        if( currentType == CameraControlStatus.BaseLookCategoryValue.PRESET ) {
            presetLook.setValue( currentId.longValue() );
            presetLook.setDisplayValue( presetNames.get( Long.toString( currentId.longValue() ) ) );
        }
        presetLook.setValueList( lookIds.get( CameraControlStatus.BaseLookCategoryValue.PRESET ) );
        presetLook.setLocked( isLocked );
        presetLook.setDisplayValueMap( presetNames );
        presetLook.setOutputDisplayValueMap( lookOutputs.get( CameraControlStatus.BaseLookCategoryValue.PRESET ) );
        CameraControlStatus.BaseLookUserValue userLook = look.getUserBaseLook();
        if( currentType == CameraControlStatus.BaseLookCategoryValue.USER ) {
            userLook.setValue( currentId.longValue() );
            userLook.setDisplayValue( userNames.get( Long.toString( currentId.longValue() ) ) );
        }
        userLook.setValueList( lookIds.get( CameraControlStatus.BaseLookCategoryValue.USER ) );
        userLook.setLocked( isLocked );
        userLook.setDisplayValueMap( userNames );
        userLook.setInputDisplayValueMap( model.getBaseLookInputDisplayList().get( CameraControlStatus.BaseLookCategoryValue.USER ) );
        userLook.setOutputDisplayValueMap( lookOutputs.get( CameraControlStatus.BaseLookCategoryValue.USER ) );
        userLook.setOffsetDisplayValueMap( model.getBaseLookAeLevelOffsetValues().get( CameraControlStatus.BaseLookCategoryValue.USER ) );
    }
    
    private static void update( CameraControlStatus.AdvancedFocus followFocus, final PtpDataWrapper model ) {
        // Support is a check on a feature name, like Clear Image Zoom.
        followFocus.setControl( isFeatureSupported( "AdvancedFocus", model ) );
        CameraControlStatus.AdvancedFocusValue position = followFocus.getFocusValue();
        position.setValue( model.getFollowFocusPositionCurrent() );
        position.setValueMinMax( toRange( model.getFollowFocusPositionSettingRange() ) );
        position.setEnable( model.isFollowFocusPositionSettingEnabled() );
        position.setValueEnable( model.isFollowFocusPositionCurrentValueEnabled() );
        position.setLocked( model.isFollowFocusPositionSettingReadOnly() );
        CameraControlStatus.AdvancedTouchFunction touch = followFocus.getTouchFunction();
        touch.setValue( model.getFunctionOfRemoteTouchOperation() );
        touch.setValueList( model.getFunctionOfRemoteTouchOperationList() );
        touch.setEnable( model.isFunctionOfRemoteTouchOperationEnabled() );
        touch.setLocked( model.isFunctionOfRemoteTouchOperationReadOnly() );
        CameraControlStatus.AdvancedFaceEyeAf faceEyeAf = followFocus.getFaceEyeAf();
        faceEyeAf.setValue( model.getFaceEyeDetectionAf() );
        faceEyeAf.setValueList( model.getFaceEyeDetectionAfList() );
        faceEyeAf.setEnable( model.isFaceEyeDetectionAfEnabled() );
        CameraControlStatus.AdvancedFocusArea area = followFocus.getFocusArea();
        area.setValue( model.getFocusArea() );
        area.setValueList( model.getFocusAreaList() );
        area.setEnable( model.isFocusAreaEnabled() );
        // The conversion tables received in onSessionInfo and onFocusConversionTable supply these
        // feet and meter lists.
        followFocus.getFeetLensInfos().setValueList( model.getFocusPositions( FollowFocusUnit.FollowFocusPositionConversionTableFeet ) );
        followFocus.getMeterLensInfos().setValueList( model.getFocusPositions( FollowFocusUnit.FollowFocusPositionConversionTableMeter ) );
        CameraControlStatus.AdvancedTransitionSpeed speed = followFocus.getAfTransitionSpeed();
        speed.setValue( model.getAfTransitionSpeedValue() );
        speed.setMin( model.getAfTransitionSpeedMin() );
        speed.setMax( model.getAfTransitionSpeedMax() );
        speed.setStep( model.getAfTransitionSpeedStep() );
        speed.setEnable( model.isAfTransitionSpeedEnabled() );
        CameraControlStatus.AdvancedAfSubjShiftSens sens = followFocus.getAfSubjShiftSens();
        sens.setValue( model.getAfSubjShiftSensValue() );
        sens.setMin( model.getAfSubjShiftSensMin() );
        sens.setMax( model.getAfSubjShiftSensMax() );
        sens.setStep( model.getAfSubjShiftSensStep() );
        sens.setEnable( model.isAfSubjShiftSensEnabled() );
        followFocus.getAfAssist().setAfAssist( model.getAfAssist() );
        followFocus.getAfAssist().setEnable( model.isAfAssistEnabled() );
        followFocus.setRemoteTouchOperationEnabled( model.isRemoteTouchOperationEnabled() );
        // Cancel tracking is locked whenever the camera reports the cancel touch operation as
        // disabled.
        followFocus.setCancelTrackingLocked( ! model.isCancelRemoteTouchOperationEnabled() );
        followFocus.setLensInfoEnabled( model.isLensInformationEnabled() );
    }
    
    private static void update( CameraControlStatus.AdvancedIris lens, final PtpDataWrapper model ) {
        CameraControlStatus.AdvancedIrisValue value = lens.getIrisValue();
        value.setValue( model.getIrisPositionSetting() );
        value.setValueMinMax( toRange( model.getIrisPositionRange() ) );
        value.setEnable( model.isIrisPositionSettingEnabled() );
        value.setLocked( model.isIrisPositionReadOnly() );
        // Relative iris steps are locked when iris position control is unavailable.
        lens.setRelativeLocked( ! model.isIrisPositionEnabled() );
    }
    
    private static void update( CameraControlStatus.AdvancedNd detail, final PtpDataWrapper model ) {
        CameraControlStatus.AdvancedNdMode level = detail.getNdMode();
        level.setModeSetting( model.getNdFilterModeSetting() );
        level.setEnable( model.isNdFilterModeSettingEnabled() );
        level.setLocked( model.isNdFilterModeSettingReadOnly() );
        CameraControlStatus.AdvancedNdSwitching frequency = detail.getNdSwitching();
        frequency.setSwitchingSetting( model.getNdPresetOrVariable() );
        frequency.setEnable( model.isNdPresetOrVariableEnabled() );
        frequency.setLocked( model.isNdPresetOrVariableReadOnly() );
    }
    
    /**
     * Builds a new button map on each update, one entry per button the wrapper lists; every entry
     * shares the same two name maps.
     */
    private static void update( AssignStatus assign, final PtpDataWrapper model ) {
        assign.setEnabled( isFeatureSupported( "AssignableButton", model ) );
        Map<AssignableButton, AssignStatus.AssignableButtonInfo> buttons = new HashMap<AssignableButton, AssignStatus.AssignableButtonInfo>();
        Map<Integer, String> functionNames = model.getButtonAssignDisplayMap();
        Map<Integer, String> functionDescriptions = model.getButtonAssignShortDisplayMap();
        for( AssignableButton button : model.getButtonAssignmentList() ) {
            AssignStatus.AssignableButtonInfo buttonState = new AssignStatus.AssignableButtonInfo();
            buttonState.setStatus( getAssignFunction( button, model ) );
            buttonState.setFuncCode( getAssignIndex( button, model ) );
            buttonState.setDisplayCodeMap( functionNames );
            buttonState.setShortDisplayCodeMap( functionDescriptions );
            buttonState.setFuncCodes( getAssignChoices( button, model ) );
            buttons.put( button, buttonState );
        }
        assign.setButtonStates( buttons );
    }
    
    /**
     * Returns the indicator state of the button; None for any button outside the cases.
     */
    private static AssignState getAssignFunction( AssignableButton button, final PtpDataWrapper model ) {
        AssignState function = AssignState.None;
        switch( button ) {
        case BUTTON_ASSIGN1:
            function = model.getAssignableButtonIndicator1();
            break;
        case BUTTON_ASSIGN2:
            function = model.getAssignableButtonIndicator2();
            break;
        case BUTTON_ASSIGN3:
            function = model.getAssignableButtonIndicator3();
            break;
        case BUTTON_ASSIGN4:
            function = model.getAssignableButtonIndicator4();
            break;
        case BUTTON_ASSIGN5:
            function = model.getAssignableButtonIndicator5();
            break;
        case BUTTON_ASSIGN6:
            function = model.getAssignableButtonIndicator6();
            break;
        case BUTTON_ASSIGN7:
            function = model.getAssignableButtonIndicator7();
            break;
        case BUTTON_ASSIGN8:
            function = model.getAssignableButtonIndicator8();
            break;
        case BUTTON_ASSIGN9:
            function = model.getAssignableButtonIndicator9();
            break;
        case BUTTON_ASSIGN10:
            function = model.getAssignableButtonIndicator10();
            break;
        case LENS_ASSIGNABLE1:
            function = model.getLensAssignableButtonIndicator1();
            break;
        default:
            break;
        }
        return function;
    }
    
    private static void update( SystemLogStatus deviceLog, final PtpDataWrapper model ) {
        deviceLog.setLogAvailable( supportsDeviceLog( model ) );
    }
    
    /**
     * Videoステータス取得
     * 
     * @param isRecEnable true：記録可能
     * @param model モデル
     * @return Videoステータス
     */
    private static CameraDeviceInfo.VideoInfo getVideoStatus(
        final boolean isRecEnable, final PtpDataWrapper model
    ) {
        CameraDeviceInfo.VideoInfo videoStatus = new CameraDeviceInfo.VideoInfo();
        String fps;
        String fileFormat = null;
        Size resolution = null;
        // true selects the main recording stream, false the proxy stream.
        if( isRecEnable ) {
            fps = model.getRecordingFrameRateMain();
            fileFormat = model.getFileFormatMovie();
            resolution = model.getMainMovieResolution();
        } else {
            fps = model.getRecordingFrameRateProxy();
            fileFormat = model.getProxyFileFormatMovie();
            resolution = model.getProxyMovieResolution();
        }
        
        // Format and size are set only together, when both are present.
        if( 
            ! StringUtils.isNullOrEmpty( fileFormat )
            && resolution != null
        ) {
            videoStatus.setCodec( fileFormat );
            videoStatus.setWidth( resolution.getWidth() );
            videoStatus.setHeight( resolution.getHeight() );
        }
        
        if( ! StringUtils.isNullOrEmpty( fps ) ) {
            videoStatus.setFps( fps );
            // The monitoring rate halves interlaced rates: "50i" gives 25.0, while "25p" gives
            // 25.0.
            double maxFrameRate
            = parseFrameRate( fps, true );
            videoStatus.setMonitoringFps( maxFrameRate );
        }
        return videoStatus;
    }
    
    /**
     * バッテリーステータス取得
     * 
     * @param model モデル
     * @return バッテリーステータス
     */
    private static CameraDeviceInfo.BatteryInfo getBatteryStatus( final PtpDataWrapper model ) {
        CameraDeviceInfo.BatteryInfo batInfo = new CameraDeviceInfo.BatteryInfo();
        
        boolean isTerminal = model.isPowerSourceDc();
        batInfo.setDc( isTerminal );
        
        // With external power, only the DC voltage is set. Otherwise exactly one of minutes,
        // percent or voltage is set, chosen by unit, and unit must be non-null.
        if( isTerminal ) {
            batInfo.setRemainVoltage( model.getDcVoltage() );
        } else {
            PtpDataWrapper.DisplayUnit unit = model.getBatteryRemainDisplayUnit();
            switch( unit ) {
            case Minute:
                batInfo.setRemainMinute( model.getBatteryRemainingMinutes() );
                break;
            case Percent:
                batInfo.setRemainPercentage( model.getBatteryRemaining() );
                break;
            case Voltage:
                batInfo.setRemainVoltage( model.getBatteryRemainingVoltage() );
                break;
            default:
                break;
            }
        }
        return batInfo;
    }
    
    /**
     * False without a session. The null check covers a wrapper that returns no category list.
     */
    private static boolean isFeatureSupported( final String feature, final PtpDataWrapper model ) {
        List<String> features = filterNamesOf( model );
        if( features != null ) {
            return features.contains( feature );
        }
        return false;
    }
    
    /**
     * Reads strings such as "29.97p" or "59.94i": the trailing scan letter is dropped and the rest
     * parsed, and with isInterlacedStr2x an interlaced rate is halved. Anything else gives 0.0,
     * e.g. "24" (no letter) or "abc p" (not a number).
     */
    private static double parseFrameRate(
        final String fps, boolean isInterlacedStr2x
    ) {
        double frameRate = 0.0;
        if( fps != null ) {
            boolean isInterlaced = fps.endsWith( "i" );
            if( isInterlaced || fps.endsWith( "p" ) ) {
                String scannedStr = fps.substring(
                    0, fps.length() - 1
                );
                try {
                    double xyxVal = Double.parseDouble( scannedStr );
                    if( isInterlaced && isInterlacedStr2x ) {
                        frameRate = ( xyxVal / 2 );
                    } else {
                        frameRate = xyxVal;
                    }
                } catch ( NumberFormatException e ) {
                    LOG.debug( e.getMessage(), e );
                }
            }
        }
        
        return frameRate;
    }
    
    /**
     * 設定範囲取得
     * 
     * @param range 範囲
     * @return (最小値, 最大値)
     */
    private static Pair<Long, Long> toRange( final PtpDataWrapper.PtpDataRange range ) {
        // A null range gives (0, 0).
        long min = 0;
        long max;
        if( range != null ) {
            min = range.getMinValue();
            max = range.getMaxValue();
        } else {
            max = 0;
        }
        return new Pair< Long, Long >( min, max );
    }
    
    protected static String rewriteHostForTunnel( String url, SshClient.TunnelInfo tunnel ) {
        if( tunnel == null ) {
            return url;
        }
        return replaceHost( url, tunnel.dstHost, tunnel.dstPort, tunnel );
    }
    
    /**
     * Replaces every "://host:port" with the tunnel's source host and port; String.replace is
     * literal, not a regex. A null or empty url, or a null tunnel, passes through unchanged.
     */
    protected static String replaceHost( String url, String host, int port, SshClient.TunnelInfo tunnel ) {
        if( ! StringUtils.isNullOrEmpty( url ) && tunnel != null ) {
            String target = "://" + host + ":" + port;
            if( url.contains( target ) ) {
                url = url.replace( target, "://" + tunnel.srcHost + ":" + tunnel.srcPort );
            }
        }
        return url;
    }
    
    /**
     * Failures with detail are logged at error level with the number and text, other failures at
     * warn; an OK result logs nothing.
     */
    private static void logResult( SshClient.ResultInfo info, String message ) {
        if( ! info.isOK() ) {
            if( info.hasDetail() ) {
                LOG.error( "{} FAILED[{}]Detail[{}:{}]", message, info.getError(), info.getDetailErrNo(), info.getDetailErrString() );
            } else {
                LOG.warn( "{} FAILED[{}]", message, info.getError() );
            }
        }
    }

    /**
     * A null answer gives UKNOWN_ERROR. Among failure codes only DeviceBusy has its own result;
     * every other code is UKNOWN_ERROR.
     */
    private static CameraServiceApi.ConnectionResult toConnectionResult(
        PtpDataWrapper.ControlFtpJobListResult res
    ) {
        CameraServiceApi.ConnectionResult result
            = CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
        if( res != null ) {
            if( res.isSuccess() ) {
                result = CameraServiceApi.ConnectionResult.SUCCESS;
            } else {
                switch( res.getResponseCode() ) {
                case DeviceBusy:
                    result = CameraServiceApi.ConnectionResult.DEVICE_BUSY;
                    break;
                default:
                    result = CameraServiceApi.ConnectionResult.UKNOWN_ERROR;
                    break;
                }
            }
        }
        return result;
    }
    
    
    private static boolean supportsRecording( final PtpDataWrapper model ) {
        return true;
    }
    
    private void setBGain( double value ) {}
    
    public void setFocus( double value ) {}
    
    private void setIrisAperture( double value ) {}
    
    private void setIrisT( double value ) {}
    
    public void setRGain( double value ) {}
    
    private void setZoomValue( double value ) {}
    
    public boolean isCloudConnected() {
        return false;
    }
    
    public void cancelConnection() {}

    public boolean isUpdating() {
        return false;
    }
    
    public String getIpAddress() {
        return null;
    }

    public String getMacAddress( ) {
        return null;
    }
    
    public String getSsid() {
        return null;
    }
    
    public boolean isAccessPointMode() {
        return false;
    }
  
    public boolean isStationMode() {
        return false;
    }
    
    @Override
    public MediaStorage.WriteResult writeMedia( String cid, boolean isLR, String fileType, byte[] data) {
        // The file fileType goes into the camera's directory cid through the session's storage.
        MediaStorage resolver = stringResolver;
        return ( resolver != null ) ? resolver.writeFileWithMeta( fileType, data, cid, isLR ) : MediaStorage.WriteResult.OTHER;
    }
    
    @Override
    public MediaStorage.WriteResult writeFile( String cid, byte[] data) {
        MediaStorage resolver = stringResolver;
        return ( resolver != null ) ? resolver.writeFile( cid, data ) : MediaStorage.WriteResult.OTHER;
    }

    public String getFirmwareVersion() {
        return null;
    }
    
    @Override
    public List<String> filterNames( List<String> names ) {
        return null;
    }
    
    public void setZoomPosition( double absoluteZoomPositionZ ) {}
    
    @Override
    public void setOption( AssignableButton action, String name, AssignState function ) {}
    
    @Override
    public void onSessionOpened(
        InitAckData info,
        CapabilitySet capability,
        EnumMap<DataType, EnumSet<ObjectPropCode>> groups,
        EnumMap<ObjectPropCode, DevicePropDesc> details
    ) {}
    
    
    @Override
    public boolean touchFocus( double x, double y ) {
        return false;
    }
    
    @Override
    public boolean isMatch(
        String ssidHead,
        String ssidDate,
        String serial
    ) {
        return false;
    }
    
    @Override
    public boolean isSameList( List<String> currentNames, List<String> proposedNames ) {
        return false;
    }
    
    @Override
    public Integer getNumber( String mediaName, String ipaddress, String productCode ) {
        synchronized( cameraLock ) {
            // The trim unit of a file type and video codec: the restriction frame of the camera's
            // trimmed-transfer support information for them (named by its display lists); null
            // when the camera trims neither.
            if( cameraModel != null ) {
                Map<Integer, String> extensions = cameraModel.getMovieTransferExtensionValueInfo();
                Map<Integer, String> codecs = cameraModel.getMovieTransferVideoCodecValueInfo();
                for( PtpDataWrapper.MovieTrimTransSupportInfo info : cameraModel.getMovieTrimTransSupportInfos() ) {
                    // mediaName and ipaddress must not be null, since equals is called on them.
                    // The camera's codes are narrowed to int for the lookup, and the first
                    // matching entry wins.
                    if( mediaName.equals( extensions.get( (int) info.getExtension() ) )
                        && ipaddress.equals( codecs.get( (int) info.getVideoCodec() ) ) ) {
                        return (int) info.getRestrictionFrame();
                    }
                }
            }
        }
        return null;
    }

    public String getProductCode() {
        return null;
    }

    public ArrayList<String> getServerFiles( String serverId ) {
        return null;
    }
    
    
    @Override
    public boolean isSameValue( String first, String second ) {
        // A clip goes into a storyboard when the camera takes its file type and video codec
        // for trimmed transfers (it names a trim unit for them).
        return getNumber( first, second, null ) != null;
    }
    
    @Override
    public MediaStorage.WriteResult checkFile( String cid ) {
        return MediaStorage.WriteResult.OTHER;
    }
    
    @Override
    public String getStreamUrl() {
        // The monitoring stream's URL, as the camera reports it (Network Service Rtsp Server Url).
        synchronized( cameraLock ) {
            return cameraModel != null ? cameraModel.getNetworkRtspUrl() : null;
        }
    }
    
    
    @Override
    public void onTerminated() {}
    
    
    public void setDeviceName( String name ) {}
    
    public void clearCache() {}
    
    @Override
    public void onConnectionFailed() {
        // Handled like an unknown transport error: FAILED during openCamera's wait, teardown
        // afterwards.
        onChannelError( ChannelError.Unknown );
    }
    
    public void setRGainVelocity( double value ) {}
    
    public void setServerName( String name ) {}
    
    public void setBGainVelocity( double value ) {}
    
    public boolean isPairing() {
        return false;
    }
    
    @Override
    public void setIris( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // The slider position (0 open, 1 closed) picks an entry of the camera's F-number
                // list, truncated, and goes out through the F value write (setIrisFNumber).
                List<Double> fNumbers = cameraModel.getFNumberValues();
                if( ! fNumbers.isEmpty() ) {
                    // E.g. with 9 F-numbers, value 0.5 gives index (8 × 0.5) = 4 and value 1.0
                    // gives 8. value must stay within 0 to 1, because above 1 the index goes past
                    // the end and get throws. This runs under cameraLock; setIrisFNumber only
                    // queues the value.
                    setIrisFNumber( fNumbers.get( (int) ( ( fNumbers.size() - 1 ) * value ) ) );
                }
            }
        }
    }
    
    public void setClipName( String name ) {}
    
    public void setLiveViewEnabled( boolean enabled ) {}
    
    protected boolean isRemoteSession() {
        return true;
    }

    public String getFirmwareUrl() {
        return null;
    }
    
    public void setComment( String comment ) {}
    
    public String getModelCode() {
        return "";
    }
    
    public boolean isSupportedProduct( String productCode ) {
        return false;
    }
    
    public boolean isLiveViewSupported() {
        return false;
    }
    
    public boolean isProxySupported() {
        return false;
    }

    public boolean shouldStopLiveViewOnRecord() {
        return false;
    }
    
    public boolean shouldStopLiveViewOnPlayback() {
        return false;
    }
    
    @Override
    public void playbackRecReview() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.pressMovieRecReviewButton();
            }
        }
    }
    
    @Override
    public void setTouchFunction( CameraControlStatus.TouchFunctionValue touchFunction ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFunctionOfRemoteTouchOperation( touchFunction );
            }
        }
    }
    
    @Override
    public void setFaceEyeAf( CameraControlStatus.FaceEyeAfValue faceEyeAf ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFaceEyeAf( faceEyeAf );
            }
        }
    }
    
    @Override
    public void setFocusArea( CameraControlStatus.FocusAreaValue focusArea ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFocusArea( focusArea );
            }
        }
    }
    
    @Override
    public void setWbMode( boolean value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setWhiteBalanceAuto( value );
            }
        }
    }
    
    @Override
    public void setIrisTNumber( double value ) {
        autoSendTask.updateValue( CameraParameter.IrisT, value );
    }
    
    @Override
    public void setBGainValue( double value ) {
        autoSendTask.updateValue( CameraParameter.BGain, value );
    }
    
    @Override
    public void onCacheError( ResponseCode responseCode ) {}
    
    @Override
    public void onPropertyError( ResponseCode responseCode ) {}
    
    @Override
    public void onDeviceEvent( ResponseCode responseCode ) {}
    
    @Override
    public void onShootingError( ResponseCode responseCode ) {}
    
    @Override
    public void onFocusError( ResponseCode responseCode ) {}
    
    @Override
    public boolean isStreaming() { return false; }
    
    @Override
    public Map<String, String> getUploadServiceNames() { return getServerNameMap(); }
    
    @Override
    public void startPreview() {}
    
    @Override
    public void stopPreview() {}
    
    @Override
    public boolean isLocked() { return false; }
    
    @Override
    public String getPlanningMetadataReadPath() { return null; }
    
    @Override
    public boolean isDone() { return false; }
    
    @Override
    public boolean supportsFileTransfer() { return isFtpJobListSupported(); }
    
    @Override
    public void resumeRecording() {}
    
    @Override
    public String getPlanningMetadataWritePath() { return null; }
    
    @Override
    public void finishSession() {}
    
    @Override
    public String getStoryboardWritePath() { return null; }
    
    @Override
    public boolean hasStorage() { return false; }
    
    @Override
    public boolean supportsClipDelete() { return false; }
    
    @Override
    public String getCameraName() { return null; }
    
    @Override
    public void setOffset( long value ) {}
    
    @Override
    public void setIrisRelative( int mode ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // An iris step: the F-number that many entries away in the camera's list, kept
                // within the list.
                List<Double> fNumbers = cameraModel.getFNumberValues();
                // E.g. with the current value at index 3 of 9, mode -2 gives index 1, and mode +10
                // is held at 8. A current value missing from the list gives -1 from indexOf, so
                // mode +1 picks index 0.
                int index = fNumbers.indexOf( cameraModel.getFNumber() ) + mode;
                if( ! fNumbers.isEmpty() ) {
                    setIrisFNumber( fNumbers.get( Math.max( 0, Math.min( fNumbers.size() - 1, index ) ) ) );
                }
            }
        }
    }
    
    @Override
    public void setDuration( long value ) {}
    
    @Override
    public String getMediaPath() { return ""; }
    
    @Override
    public List<String> getFileList( String extension ) { return null; }
    
    @Override
    public void setUser3dLut( long value ) {}
    
    @Override
    public boolean containsValue( String key, String value ) { return false; }
    
    @Override
    public String getMediaId() { return ""; }
    
    @Override
    public void setSize( long value ) {}
    
    @Override
    public void setPresetLut( String value ) {}
    
    @Override
    public void setGammaType( String value ) {}
    
    @Override
    public boolean supportsClipRename() { return false; }
    
    @Override
    public String getStoryboardReadPath() { return null; }
    
    @Override
    public void setBitrate( long value ) {}
    
    @Override
    public void setGammaStd( String value ) {}
    
    @Override
    public void setSpeed( double value ) {}
    
    @Override
    public void setSound( boolean value ) {}
    
    @Override
    public boolean isFtpUploadService( String name ) { return hasServerId( name ); }
    
    @Override
    public String getAlias( String name ) { return name; }
    
    @Override
    public void setVolume( double value ) {}
    
    @Override
    public void setRecording( boolean value ) {
        // A monitoring screen starting takes the camera's status as it stands.
        if( value ) {
            refresh();
        }
    }
    
    @Override
    public void flush() {}
    
    @Override
    public String getFtpUploadDirectory( String name ) {
        // The camera's upload directory for the FTP server, "" when it names none.
        synchronized( cameraLock ) {
            // Returns "" without a session or when the camera's map has no entry for the name.
            String directory = cameraModel != null ? cameraModel.getFtpUploadDirectories().get( name ) : null;
            return directory != null ? directory : "";
        }
    }
    
    @Override
    public void setCapacity( long value ) {}
    
    @Override
    public String getDefaultUploadService() {
        // The FTP server the camera has selected.
        synchronized( cameraLock ) {
            // Null without a session; otherwise the id of the server the camera has selected.
            return cameraModel != null ? cameraModel.getSelectFtpServerId() : null;
        }
    }
    
    @Override
    public void setGammaHg( String value ) {}
    
    @Override
    public String getDescription() { return null; }
    
    @Override
    public boolean hasValue( String name ) { return false; }
    
    @Override
    public void setLength( long value ) {}
    
    @Override
    public void setUser( String user ) {}
    
    @Override
    public boolean supportsPlanningMetadata() { return false; }
    
    @Override
    public void prepare() {}
    
    @Override
    public boolean supportsPutNrtData() {
        synchronized( cameraLock ) {
            // NRT metadata is put where a slot reports its proxy NRT path.
            return cameraModel != null
                && ( cameraModel.getMediaSlot1ProxyNrtPath() != null || cameraModel.getMediaSlot2ProxyNrtPath() != null );
        }
    }
    
    @Override
    public boolean isAvailable() { return false; }
    
    @Override
    public boolean supportsRemoteSetting() { return ! getSettingPageUrl().isEmpty(); }
    
    @Override
    public boolean supportsStoryboard() {
        synchronized( cameraLock ) {
            // Storyboard cuts go out as trimmed transfers.
            return cameraModel != null && cameraModel.isMovieTrimmingTransferSupported();
        }
    }
    
    @Override
    public void begin() {}
    
    /**
     * タイマー通知によるカメラセッションへの制御値送信情報
     */
    private static class IntervalParam {
        /** The interval. */
        private long interval;
        
        /** The param. */
        private CameraParameter param;
        
        /**
         * コンストラクタ
         * 
         * @param param パラメーター
         * @param interval インターバル
         */
        public IntervalParam(
            CameraParameter param, final long interval
        ) {
            // Both fields are set only here and read through the getters; initializeAutoSend
            // registers getParam at getInterval.
            this.param = param;
            this.interval = interval;
        }
        
        /**
         * リモートコントロールインターバルを取得
         * 
         * @return リモートコントロールインターバル
         */
        public long getInterval() {
            return interval;
        }
        
        /**
         * カメラパラメータ取得
         * 
         * @return カメラパラメータ
         */
        public CameraParameter getParam() {
            return param;
        }
    }
    
}
