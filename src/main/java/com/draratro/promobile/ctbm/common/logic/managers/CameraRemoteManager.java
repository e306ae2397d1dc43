package com.draratro.promobile.ctbm.common.logic.managers;

import camera.monitor.status.ConnectorStatus;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Size;

import app.thumbnail.ThumbnailProvider;
import core.base.lib.app.common.manager.api.ManagerListener;
import core.base.lib.app.common.manager.api.ManagerResults;
import core.base.lib.app.common.manager.api.StringResolver;
import core.base.lib.app.common.manager.context.AppContextHolder;
import core.base.lib.app.common.model.CameraStatus;
import core.base.lib.app.common.model.ClipData;
import app.connector.model.CommunicationModuleSettingData;
import core.base.lib.app.common.model.JobItem;
import core.base.lib.app.common.model.SlotModel;
import core.base.lib.app.common.model.status.AssignButton;
import core.base.lib.app.common.model.status.AssignFunction;
import camera.monitor.status.AssignStatus;
import core.base.lib.app.common.model.status.ControlStatus;
import core.base.lib.app.common.model.status.DeviceLogStatus;
import camera.monitor.status.ConnectorStatus;
import core.base.lib.app.common.model.status.FocusAssistStatus;
import core.base.lib.app.common.model.status.MediaStatus;
import core.base.lib.app.common.model.status.NetworkStatus;
import core.base.lib.app.common.model.status.RecorderStatus;
import com.draratro.promobile.ctbm.common.logic.managers.SystemStatus;
import core.base.lib.app.common.util.DeviceIdProvider;
import core.base.lib.app.common.util.DoubleHelper;
import core.base.lib.app.common.util.TextHelper;
import core.base.lib.app.feature.assist.FeatureKey;
import core.base.lib.app.ui.clip.list.ClipItem;
import core.base.lib.app.ui.clip.share.ShareInfo;

import com.draratro.promobile.cbmexternal.ssh.SshClient;
import com.draratro.promobile.ctbm.common.logic.managers.PollingTask.CameraParameter;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.utility.Base64Utils;
import com.draratro.promobile.ctbm.common.logic.managers.session.PtpDataWrapper;
import com.draratro.promobile.ctbm.common.logic.managers.remote2.CameraSession;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.capability.DeviceCapability;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.DeviceInfoManager;
import com.draratro.promobile.ctbm.common.logic.managers.deviceinfo.dataset.DeviceInfoDataset;
import com.draratro.promobile.ctbm.common.logic.managers.remote.sdio.displaylist.DisplayListManager;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.display.entry.DisplayItem;
import com.draratro.promobile.ctbm.common.logic.managers.camera.remote.ftpjob.FtpJobListManager;
import com.draratro.promobile.ctbm.common.logic.managers.ftpjob.message.FtpJobList;
import com.draratro.promobile.ctbm.common.logic.managers.lens.LensInformationManager;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.lens.entry.LensDataEntry;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.notify.entry.CapabilityDetail;
import com.draratro.promobile.ctbm.common.logic.managers.camera.control.property.DevicePropCache;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.property.entry.PropertyValue;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.code.CapabilityCode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.code.CapabilityGroup;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.code.DataTableCode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.code.DisplayCode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.code.MenuCode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.code.PropertyCode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.code.SessionMode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.message.ConnectionInfo;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.operation.InitializationFailure;
import com.draratro.promobile.ctbm.common.logic.managers.ptpip.packet.OperationCode;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.operation.SessionEvent;
import com.draratro.promobile.ctbm.common.logic.managers.remote.session.sdk.transport.TransportError;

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
implements CameraSession.Listener
, DevicePropCache.CacheListener
, DisplayListManager.Listener
, DeviceInfoManager.Listener
, FtpJobListManager.Listener
, LensInformationManager.LensInformationListener {

    /** ログ */
    private final static Logger LOG = LoggerFactory.getLogger( CameraRemoteManager.class );
    
    private final String ddXmlUrl;
    
    private final String userName;
    
    private final String password;
    
    private final String cameraHost;
    
    private final int httpPort;
    
    private final int sshPort;
    
    /**
     * This is the expected SSH host key fingerprint in hex. An empty value makes every connect
     * fail with AUTH_FAILED.
     */
    private final String fingerPrint;
    
    /**
     * httpTunnel and ptpIpTunnel are read and written only under tunnelLock. Null means no
     * forwarding is active.
     */
    protected SshClient.TunnelInfo httpTunnel;
    
    protected SshClient.TunnelInfo ptpIpTunnel;
    
    protected final Object tunnelLock = new Object();
    
    private int localHttpPort;
    
    private int localPtpIpPort;
    
    /**
     * Camera-side PTP-IP port, the standard PTP/IP port number.
     */
    private final int ptpIpPort = 15740;
    
    private StringResolver stringResolver;
    
    private CameraSession remoteClient;
    
    private PtpDataWrapper cameraModel;
    
    /**
     * cameraLock guards remoteClient, cameraModel and initResult, and it is also the monitor for
     * the init wait and notify. When tunnelLock is needed as well, cameraLock is always taken
     * first, as in getSlotUrl and the slot status update.
     */
    private Object cameraLock = new Object();
    
    private ManagerResults.ConnectResult initResult = null;
    
    private SshClient sshClient;
    
    /**
     * sshLock guards sshClient. startPortForwarding takes it before tunnelLock.
     */
    private Object sshLock = new Object();
    
    /**
     * Values set through setLongValue or setDoubleValue are delivered later through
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
        super( model, state );
        userName = model.getUserName();
        password = model.getPassword();
        cameraHost = model.getHost();
        httpPort = model.getPort();
        fingerPrint = model.getFingerPrint();
        // SSH always uses port 22; the host and HTTP port come from the device entry.
        sshPort = 22;
        // Until decideInternalPort runs, the local ports equal the camera-side ports.
        // getLocalHttpPort therefore returns httpPort before forwarding starts.
        localHttpPort = httpPort;
        localPtpIpPort = ptpIpPort;
        this.ddXmlUrl = ddXmlUrl;
        LOG.debug( "DD Xml Url=" + this.ddXmlUrl );
        
        // 自動送信用のリストに復元
        autoSendList.clear();
        // The list is refilled from autoSendSettings, so every instance starts with the same
        // intervals.
        autoSendList.addAll( autoSendSettings );
        
        resetState2();
    }
    
    /**
     * Sshユーザ認証
     * 
     * @return true: 成功, false: 失敗
     */
    private boolean authenticateSsh() {
        // Uses keyboard-interactive authentication with the stored user name and password. Returns
        // false when there is no client.
        boolean isResult = false;
        synchronized( sshLock ) {
            if( sshClient != null ) {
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
    protected void setInitResult( ManagerResults.ConnectResult value ) {
        // Only the first result is kept. A later success, failure or transport error is logged and
        // dropped until releaseSession clears it. notifyAll wakes the thread blocked in
        // waitInitResult.
        synchronized( cameraLock ) {
            if( initResult != null ) {
                LOG.warn( "Initialization result is already received." );
                return;
            }
            initResult = value;
            
            cameraLock.notifyAll();
        }    
    }
    
    /**
     * 初期化完了イベントハンドラが呼び出されるのを待つ
     * 
     * @return 初期化結果
     */
    private ManagerResults.ConnectResult waitInitResult() {
        // FAILED is returned when the wait ends without any result.
        ManagerResults.ConnectResult result
            = ManagerResults.ConnectResult.FAILED;
        synchronized( cameraLock ) {
            if( initResult == null ) {
                try {
                    // This waits once, with no loop and no timeout. An interrupt, or a spurious
                    // wake-up while initResult is still null, returns FAILED. If no handler ever
                    // posts a result, the caller stays blocked here.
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
        // Returns false until the model is connected, then depends on GetDeviceLog operation
        // support.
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
        // Binding two sockets to port 0 lets the system pick two free local ports. Both sockets
        // close at the end of the try block, so the ports are not held when the tunnel binds them
        // later.
        boolean isSuccess = false;
        try (
            ServerSocket sockHttp = new ServerSocket( 0 );
            ServerSocket sockPtp = new ServerSocket( 0 );
        ) {
            localHttpPort = sockHttp.getLocalPort();
            localPtpIpPort = sockPtp.getLocalPort();
            isSuccess = true;
        } catch (IOException e) {
            // On failure the previous values stay: httpPort and 15740 from the constructor, or the
            // ports from an earlier call.
            LOG.debug( e.getMessage(), e );
        }
        
        LOG.info( "decideInternalPort HTTP[{}],PTP-IP[{}]", localHttpPort, localPtpIpPort );
        
        return isSuccess;
    }
    
    /**
     * Color temperature step range is ±15; setColorTempVelocity scales by the same 15.
     */
    private static Pair<Long, Long> colorTempStepRange() {
        return new Pair< Long, Long >( -15L, 15L );
    }
    
    /**
     * ECS step range is ±15; setEcsVelocity scales by the same 15.
     */
    private static Pair<Long, Long> ecsStepRange() {
        return new Pair< Long, Long >( -15L, 15L );
    }
    
    /**
     * Tint range is ±10; setTintVelocity scales by the same 10.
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
        
        // Stopping first drops any schedule left from a previous connection before registering
        // again.
        stopAutoSend();
        // Each tick hands the latest value to applyDoubleParam, which applies it under cameraLock.
        autoSendTask.setCallback( (param, value) -> applyDoubleParam( param, value ) );
        
        result = true;
        for( IntervalParam elem : autoSendList ) {
            CameraParameter param = elem.getParam();
            long interval = elem.getInterval();
            
            // Registration stops at the first failure, and the task is then stopped so no partial
            // schedule keeps running.
            boolean isOK = autoSendTask.register( interval, param );
            if( ! isOK ) {
                LOG.info(
                    "initializeAutoSendTask : FAILED[interval:(" + interval + "), param(" + param + ")]"
                );
                result = false;
                break;
            }
        }
        if( ! result ) {
            stopAutoSend();
        }
        return result;
    }
    
    /**
     * 初期化結果をまだ受け取っていないか
     */
    private boolean isNotInitialized() {
        synchronized( cameraLock ) {
            return this.initResult == null;
        }
    }
    
    private void dispatchCameraInfo() {
        List<JobItem> pendingJobs;
        // The job list is read under cameraLock, but the listener is called after the lock is
        // released. Without a model, an empty list is sent.
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                pendingJobs = cameraModel.getJobList();
            } else {
                pendingJobs = new LinkedList<JobItem>();
            }
        }
        
        state.onJobListUpdated( pendingJobs );
    }
    
    /**
     * Returns the pair (matched, received fingerprint in hex). The received value is filled
     * whenever the client supplies a digest, even on a mismatch. matched is true only for an
     * exact, case-sensitive match against a non-empty stored fingerprint.
     */
    private Pair<Boolean, String> checkSshFingerPrint() {
        Boolean ret = Boolean.FALSE;
        String retFp = null;
        
        synchronized( sshLock ) {
            if( sshClient != null ) {
                byte[] receivedDigest = sshClient.getFingerPrint();
                if( receivedDigest != null ) {
                    retFp = Base64Utils.encode( receivedDigest, false );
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
                    // Two forwards are requested in one call: localHttpPort to the camera's HTTP
                    // port, and localPtpIpPort to PTP-IP port 15740. Source and destination host
                    // are both localhost.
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
                    SshClient.ResultInfo portForwardingResult = sshClient.startTunnel( tunnels );
                    if( portForwardingResult.isOK() ) {
                        ret = true;
                    } else {
                        logResult( portForwardingResult, "<startPortForwarding> startTunnel." );
                        // Both fields are cleared on failure, so convertUrl and
                        // rewriteHostForTunnel leave URLs unchanged.
                        httpTunnel = null;
                        ptpIpTunnel = null;
                    }
                }        
            }
        }
        return ret;
    }

    private boolean startSsh() {
        boolean result = false;
        synchronized( sshLock ) {
            // A client is created only when none exists, so an existing client makes this return
            // false. After a failed createInstance or connect, the client stays assigned until
            // stopSsh.
            if( sshClient == null ) {
                
                SshClient.Callback callback = new SshClient.Callback() {
                    @Override
                    public void onError( SshClient.ErrorInfo error ) {
                    }
                };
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
        // The model is cleared before the client is stopped. initResult is reset only when a
        // client existed, so the next connect waits afresh.
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.clearSession();
                cameraModel = null;
            }
            if( remoteClient != null ) {
                remoteClient.stop();
                remoteClient.removeListener( (CameraSession.Listener) this );
                
                // カメラ情報変更イベントハンドラを無効化する
                remoteClient.removeFtpJobListener( (FtpJobListManager.Listener) this );
                remoteClient.removeDeviceInfoListener( (DeviceInfoManager.Listener) this );
                remoteClient.removeDisplayListListener( (DisplayListManager.Listener) this );
                remoteClient.removeDevicePropListener( (DevicePropCache.CacheListener) this );
                remoteClient.removeLensInformationListener( (LensInformationManager.LensInformationListener) this );
                
                // Without this reset, the next connect would return the old result immediately.
                this.initResult = null;
                remoteClient = null;
            }
        }
    }
    
    /**
     * SSH切断
     */
    private void stopSsh() {
        synchronized( sshLock ) {
            if( sshClient != null ) {
                // Teardown runs in the reverse order of setup: tunnels, then the connection, then
                // the instance.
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
    public ShareInfo getShareInfo() {
        boolean supported = isDeviceLogSupported();
        ShareInfo ret = null;
        if( supported ) {
            // As a side effect, the deck read from the camera is written into the model's device
            // log status.
            DeviceLogStatus media = model.getDeviceLog();
            synchronized( cameraLock ) {
                if( cameraModel != null ) {
                    media.setDeck( cameraModel.getDeck() );
                    
                    byte[] planning = cameraModel.getPlanning();
                    
                    // Returns null unless product name, serial number and deck are non-empty and
                    // planning data exists.
                    if(
                        ! productName.isEmpty() &&
                        ! serialNumber.isEmpty() && 
                        ! media.getDeck().isEmpty() &&
                        planning != null
                    ) {
                        boolean enabled = cameraModel.getMedia();
                        ret = new ShareInfo(
                             productName, serialNumber,
                             media.getDeck(), planning, enabled
                         );
                    }
                }
            }
        }
        return ret;
    }
    
    @Override
    public boolean isRecordingSupported() {
        synchronized( cameraLock ) {
            return supportsRecording( cameraModel );
        }
    }
    
    @Override
    public Map<String, String> getServerNameMap() {
        Map<String, String> serverNames = new HashMap<String, String>();
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                Map<String, String> names = cameraModel.getServerNames();
                // Only ids from getServerIds that have a non-empty name are returned. Names for
                // unlisted ids are ignored.
                for( String serverId : cameraModel.getServerIds() ) {
                    String name = names.get( serverId );
                    if( ! TextHelper.isNullOrEmpty( name ) ) {
                        serverNames.put( serverId, name );
                    }
                }
            }
            return serverNames;
        }
    }
    
    @Override
    public boolean isDeviceLogSupported() {
        synchronized( cameraLock ) {
            return supportsDeviceLog( cameraModel );
        }
    }

    @Override
    public void resetState( ) {
        synchronized( cameraLock ) {
            // Asks the session to reset; unlike reset(), this keeps the connection.
            if( remoteClient != null ) {
                remoteClient.requestReset();
            }
        }
    }
    
    @Override
    public void recordStart() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.recordStart();
            }
        }
    }
    
    @Override
    public void refresh() {
        synchronized( cameraLock ) {
            if( remoteClient != null ) {
                remoteClient.refresh();
            }
        }
    }
    
    @Override
    public void recordStop() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.recordStop();
            }
        }
    }
    
    @Override
    public List<String> getSupportedFeatures() {
        synchronized( cameraLock ) {
            return filterNamesOf( cameraModel );
        }
    }

    @Override
    public boolean isSaving() {
        synchronized( cameraLock ) {
            if( cameraModel == null ) {
                return false;
            } else {
                return cameraModel.isSaving();
            }
        }
    }

    @Override
    public void cancelSave() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.cancelSave();
            }
        }
    }
    
    @Override
    public void saveSettings() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.saveSettings();
            }
        }
    }
    
    @Override
    public boolean isFtpJobListSupported() {
        synchronized( cameraLock ) {
            // Same rule as device log support, checked against the FTP job list operation.
            if( cameraModel == null || ! cameraModel.isConnected() ) {
                return false;
            }
            return cameraModel.isOperationSupported( OperationCode.SDIO_ControlFtpJobList );
        }
    }
    
    @Override
    public void refreshStatus() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    @Override
    public void previous() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.previous();
            }
        }
    }
    
    @Override
    public boolean isSaveRunning() {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.isSaving() : false;
        }
    }
    
    @Override
    public Map<String, Map<ClipItem.Category, List<ClipItem>>> getClips( final Context context ) {
        // スロットファイル
        List<ConnectorStatus.SlotInfo> slots = getStatus2().getRecorder().getSlots().getAll();
        
        // Paths come from the slot list last written by status updates, not from the camera
        // directly.
        List<String> fileNames = new LinkedList<String>();
        
        for( ConnectorStatus.SlotInfo slot : slots ) {
            fileNames.add( slot.getPath() );
        }
        
        return loadClips(
            context, null, null, stringResolver, fileNames.toArray( new String[ fileNames.size() ] )
        );
    }
    
    @Override
    public void setFocusVelocity( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // The value is scaled by the range maximum and truncated. With a maximum of 100,
                // 0.5 sends 50 and -0.25 sends -25. Without a range the call is dropped.
                PtpDataWrapper.ValueRange range = cameraModel.getFocusVelocityRange();
                if( range != null ) {
                    long max = range.getMax();
                    autoSendTask.setLongValue( CameraParameter.FocusVelocity, (long) ( value * max ) );
                }
            }
        }
    }
    
    @Override
    public void reset() {
        // Full teardown, reported as a normal disconnect.
        disconnect( true );
    }
    
    @Override
    public String getPassword() {
        return password;
    }
    
    @Override
    public void disconnect( boolean isNormal ) {
        // The control session is stopped first, while the SSH tunnel it runs over still exists.
        // SSH and the tunnel fields are cleared after that.
        releaseSession();
        stopSsh();
        synchronized( tunnelLock ) {
            httpTunnel = null;
            ptpIpTunnel = null;
        }
        resetState2().notifyDisconnected( isNormal );
    }
    
    @Override
    public void setLiveViewPosition( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setLiveViewPosition( value );
            }
        }
    }
    
    @Override
    public String getUserName() {
        return userName;
    }
    
    @Override
    public String getCameraModelName() {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.getModelName() : "";
        }
    }
    
    @Override
    public void toggleIrisAuto() {
        toggleIrisMode();
    }
    
    @Override
    public void setZoomVelocity( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Same scaling as focus velocity: with a maximum of 64, 0.3 sends 19.
                PtpDataWrapper.ValueRange range = cameraModel.getZoomVelocityRange();
                if( range != null ) {
                    long max = range.getMax();
                    autoSendTask.setLongValue( CameraParameter.ZoomVelocity, (long) ( value * max ) );
                }
            }
        }
    }

    @Override
    public void openAdvancedFocusMenu() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.openMenu( MenuCode.AdvancedFocusMenu.getValue() );
            }            
        }
    }
    
    @Override
    public String getSlotUrl( String key ) {
        // Locks are taken as cameraLock then tunnelLock, the same order the status update uses.
        synchronized( cameraLock ) {
            String url;
            synchronized( tunnelLock ) {
                url = resolveThumbnailPath( key, httpTunnel, cameraModel );
            }
            return url;
        }
    }

    public void refreshPresetState() {
        synchronized( cameraLock ) {
            // The preset is refreshed only when it has changed and a session exists.
            if(
                cameraModel != null
                && remoteClient != null
                && cameraModel.isPresetChanged()
            ) {
                remoteClient.refreshPreset();
            }
        }
    }
    
    @Override
    public void setTakeNumber( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setTakeNumber( Long.valueOf( value ) );
            }
        }
    }

    /**
     * リモコンHTTPポート番号を取得する
     *
     * @return リモコンHTTPポート番号
     */
    public int getLocalHttpPort() {
        // Not synchronized. Before forwarding starts, this is the camera's HTTP port.
        return this.localHttpPort;
    }
    
    @Override
    public void selectUserLook( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.selectLook( ControlStatus.LookType.USER, value );
            }
        }
    }
    
    @Override
    public void next() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.next();
            }
        }
    }
    
    @Override
    public void setBaseSensitivity( String value ) {
        ControlStatus.GainBaseValue baseValue = ControlStatus.GainBaseValue.parse( value );
        // Values that do not parse are logged and dropped before the lock is taken.
        if( baseValue == null ) {
            LOG.info( "<baseSensitivity> FAILED[GainBaseValue.parse.({})]", value );
            return;
        }
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setBaseSensitivity( baseValue );
            }
        }
    }
    
    @Override
    public void switchIrisMode() {
        toggleIrisMode();
    }

    @Override
    public boolean isPlaybackAvailable() {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.isPlaybackAvailable() : false;
        }
    }
    
    @Override
    public void toggleIrisMode() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // Anything other than Manual, including Auto, switches to Manual; only Manual
                // switches to Auto.
                ControlStatus.IrisMode mode
                    = cameraModel.getIrisMode() == ControlStatus.IrisMode.Manual
                        ? ControlStatus.IrisMode.Auto
                        : ControlStatus.IrisMode.Manual;
                cameraModel.setIrisMode( mode );
            }
        }
    }
    
    @Override
    public Map<String, String> getSlotUrls() {
        Map<String, String> deviceDetail = new HashMap<String, String>(); 
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                String p1 = cameraModel.getSlotAUrl();
                
                if( TextHelper.isNullOrEmpty( p1 ) ) {
                    deviceDetail.put( "extslota", p1 );
                }
                
                String p2 = cameraModel.getSlotBUrl();
                if( TextHelper.isNullOrEmpty( p2 ) ) {
                    deviceDetail.put( "extslotb", p2 );
                }
            }
        }
        
        return deviceDetail;
    }
    
    @Override
    public CameraStatus getCameraStatus() {
        CameraStatus status = new CameraStatus();
        synchronized( cameraLock ) {
            boolean isConnected;
            if( cameraModel != null && cameraModel.isConnected() ) {
                isConnected = true;
            } else {
                isConnected = false;
            }
            status.setConnected( isConnected );
            // When not connected, only the connected flag is set.
            if( ! isConnected ) {
                return status;
            }
            status.setProductName( productName );
            status.setSerialNumber( serialNumber );
            String remainingTime = cameraModel.getRemainingTime();
            // A missing remaining time is reported as "0".
            status.setRemainingTime( remainingTime == null ? "0" : remainingTime );
            status.setSlots( getSlotStatuses( cameraModel ) );
            status.setVideo( getVideoStatus( false, cameraModel ) );
            return status;
        }
    }
    
    @Override
    public void stop() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.stop();
            }
        }
    }
    
    @Override
    public void toggleMute() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setMuted( ! cameraModel.isMuted() );
            }
        }
    }
    
    @Override
    public void togglePlayback() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                boolean isPlaying = cameraModel.isPlaying();
                double speed = cameraModel.getPlaybackSpeed();
                // Pauses only when playing at a non-zero speed. Playing at speed 0 counts as
                // paused, so play is called.
                if( isPlaying && DoubleHelper.compare( speed, 0.0 ) != 0.0 ) {
                    cameraModel.pause();
                } else {
                    cameraModel.play();
                }
            }
        }
    }
    
    private void setIrisFValue( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setIrisFValue( value );
            }
        }
    }
    
    @Override
    public void setIrisF( double value ) {
        // The F value is passed unscaled and applied at the IrisF interval.
        autoSendTask.setDoubleValue( CameraParameter.IrisF, value );
    }
    
    @Override
    public ManagerResults.RequestResult deleteJobs( List<Long> ids ) {
        ManagerResults.RequestResult result = ManagerResults.RequestResult.UKNOWN_ERROR;
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                result = toConnectionResult( cameraModel.deleteJobs( ids ) );
            }
            return result;
        }
    }
    
    @Override
    public boolean hasServerId( final String serverId ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                List<String> serverIds = cameraModel.getServerIds();
                
                for( String id : serverIds ) {
                    // serverId must be non-null whenever the camera lists any servers.
                    if( serverId.equals( id ) ) {
                        return true;
                    }
                }
            }
        }
        
        return false;
    }
    
    @Override
    public ManagerResults.RequestResult startJobs( List<Long> ids ) {
        ManagerResults.RequestResult result = ManagerResults.RequestResult.UKNOWN_ERROR;
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                result = toConnectionResult(
                    cameraModel.startJobs( PtpDataWrapper.JobTarget.Individlal, ids )
                );
            }
            return result;
        }
    }
    
    @Override
    public String convertUrl( String url ) {
        // URLs are rewritten only while the HTTP tunnel exists. URL.getPort returns -1 when no
        // port is written, so such URLs, and malformed ones, are returned unchanged.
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
    
    private void setFocusVelocityValue( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFocusVelocity( (int) value );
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
        // The session and a fresh PtpDataWrapper are created together under cameraLock. From here
        // until releaseSession, remoteClient and cameraModel are both non-null or both null. The
        // parameter is passed on as the session host. connect passes localhost, so with
        // localPtpIpPort the session reaches the camera through the PTP-IP forward.
        boolean ret = false;
        synchronized( cameraLock ) {
            if( remoteClient == null ) {
                ret = true;
                
                // クライアントの作成
                remoteClient = new CameraSession(
                    AppContextHolder.getInstance().getContext(), DeviceIdProvider.getDeviceId(), Build.MODEL,
                    thumbnailPath, localPtpIpPort, false
                );
                cameraModel = new PtpDataWrapper();
                // initResult is cleared so waitInitResult cannot pick up a result from an earlier
                // session.
                this.initResult = null;
                // The listener is added before initialization starts, so no initialization
                // callback can be missed.
                remoteClient.addListener( (CameraSession.Listener) this );
                
                // 遠隔制御セッションの初期化を開始する
                remoteClient.startInitialization();
                // The mode is set only after startInitialization has been called.
                remoteClient.setMode( SessionMode.REMOTE_CONTROL_MODE );
            }
        }
        return ret;
    }
    
    @Override
    public void stepTint( boolean increase ) {
        // A single step is applied immediately, not through autoSendTask.
        applyTint( increase ? 1L : -1L );
    }
    
    @Override
    public void setUserBit( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setUserBit( Long.valueOf( value ) );
            }
        }
    }
    
    @Override
    public void setPeaking( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setPeaking( enabled );
            }
        }
    }
    
    private void applyEcsStep( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setEcsStep( (int) value );
            }
        }
    }

    @Override
    public void clearCameraSession() {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.clearSession();
            }
        }
    }

    @Override
    public String getRecordingFormat() {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.getRecordingFormat() : "";
        }
    }
    
    @Override
    public ManagerResults.RequestResult stopJobs( List<Long> ids ) {
        ManagerResults.RequestResult result = ManagerResults.RequestResult.UKNOWN_ERROR;
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                result = toConnectionResult( cameraModel.stopJobs( ids ) );
            }
            return result;
        }
    }
    
    @Override
    public List<JobItem> getJobList() {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.getJobList() : new LinkedList<JobItem>();
        }
    }

    @Override
    public void setFrameNumber( long frameNo ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFrameNumber( Long.valueOf( frameNo ) );
            }
        }
    }

    @Override
    public Bitmap getThumbnail( ClipItem item ) {
        return getClipThumbnail( item, userName, password );
    }

    @Override
    public void setZebra( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setZebra( enabled );
            }
        }
    }
    
    @Override
    public void setEcsVelocity( double value ) {
        // 0.4 gives 6, and ±1.0 gives ±15, the ends of ecsStepRange. Fractions are truncated
        // toward zero, so 0.05 gives 0.
        autoSendTask.setLongValue( CameraParameter.ShutterEcsNumber, (long) ( value * 15L ) );
    }
    
    // 対応機能名リスト
    private static List<String> filterNamesOf( final PtpDataWrapper model ) {
        if( model == null ) {
            return Collections.<String>emptyList();
        }
        return model.getSupportedFeatures();
    }

    /**
     * Runs the connection steps in order: SSH connect, host fingerprint check,
     * keyboard-interactive login, port forwarding, control session start and wait, auto-send
     * start, device description check, then module registration. Each step runs only while the
     * result is still SUCCESS. Any failure ends in disconnect(false), so no SSH client, tunnel or
     * session from a failed call is left behind.
     */
    @Override
    public ManagerResults.ConnectResponse connect( ManagerListener module, boolean isSpecifiedSession ) {
        ManagerResults.ConnectResult result
            = ManagerResults.ConnectResult.SUCCESS;
        // This local holds the fingerprint received from the camera, not the stored field of the
        // same name. It is returned even when the check fails, so the caller can show or keep it.
        String fingerPrint = null;
        
        // clear
        synchronized( tunnelLock ) {
            // Tunnels from an earlier connection are dropped first, so URL rewriting never uses
            // old ports while the new tunnel is built.
            httpTunnel = null;
            ptpIpTunnel = null;
        }
        
        boolean isResult = startSsh();
        
        if( ! isResult ) {
            result = ManagerResults.ConnectResult.FAILED;
        }
        
        if( result == ManagerResults.ConnectResult.SUCCESS )
        {
            Pair<Boolean, String> fpCheckResult = checkSshFingerPrint();
            fingerPrint = fpCheckResult.second;
            // A mismatch, an empty stored fingerprint or a missing digest all give AUTH_FAILED,
            // and login is then never attempted.
            if( ! fpCheckResult.first.booleanValue() ) {
                result = ManagerResults.ConnectResult.AUTH_FAILED;
            }
        }
        
        // ssh auth
        if( result == ManagerResults.ConnectResult.SUCCESS )
        {
            isResult = authenticateSsh();
            if( ! isResult ) {
                result = ManagerResults.ConnectResult.AUTH_FAILED;
            }
        }
        
        // port forward
        if( result == ManagerResults.ConnectResult.SUCCESS )
        {
            isResult = startPortForwarding();
            if( ! isResult ) {
                // A port forwarding failure is also reported as AUTH_FAILED, not FAILED.
                result = ManagerResults.ConnectResult.AUTH_FAILED;
            }
        }
        
        if( result == ManagerResults.ConnectResult.SUCCESS )
        {
            // This returns false when a session object already exists. That case counts as FAILED;
            // the existing session is not reused.
            isResult = isAllowedSlotFile(
                "localhost"
            );
            // Blocks until onInitialized, onInitializationFailed or onTransportError posts a
            // result through setInitResult.
            if( isResult ) {
                // 初期化待ち
                result = waitInitResult();
            } else {
                result = ManagerResults.ConnectResult.FAILED;
            }
            
            if( result == ManagerResults.ConnectResult.SUCCESS )
            {
                isResult = initializeAutoSend();
                if( ! isResult ) {
                    result = ManagerResults.ConnectResult.FAILED;
                }
            }
            
            if( result == ManagerResults.ConnectResult.SUCCESS )
            {
                // The description is loaded only after the session is up. A model name or number
                // rejected by verifyDevice fails the whole connection.
                DeviceDescription desc = DeviceDescription.load( ddXmlUrl );
                thumbnail = desc.getFriendlyName();
                if( ! verifyDevice( desc.getModelName(), desc.getModelNumber() ) ) {
                    result = ManagerResults.ConnectResult.FAILED;
                }
            }
            
            if( result == ManagerResults.ConnectResult.SUCCESS )
            {
                // モジュール設定
                registerModule( module );
                module.setSpecifiedSession( isSpecifiedSession );
                synchronized( cameraLock ) {
                    if( cameraModel != null ) {
                        applyStatus( model, cameraModel, state );
                    }
                }
            }
        }
        
        // error
        if( result != ManagerResults.ConnectResult.SUCCESS ) {
            // Passing false reports an abnormal disconnect. This also closes an SSH client left
            // open by a failed step.
            disconnect( false );
        }
        
        return new ManagerResults.ConnectResponse( result, fingerPrint );
    }

    @Override
    public void setReelNumber( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setReelNumber( Long.valueOf( value ) );
            }
        }
    }

    @Override
    public void setNdClear( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                ControlStatus.OnOff value = null;
                if( enabled ) {
                    value = ControlStatus.OnOff.ON;
                } else {
                    value = ControlStatus.OnOff.OFF;
                }
                cameraModel.setNdClear( value );
            }
        }
    }

    @Override
    public void setClipNumber( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setClipNumber( Long.valueOf( value ) );
            }
        }
    }
    
    @Override
    public void setShutterMode( String mode ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                // mode must be the exact name of a ShutterMode constant. Any other string throws
                // IllegalArgumentException, and null throws NullPointerException.
                ControlStatus.ShutterMode shutterMode = ControlStatus.ShutterMode.valueOf( mode );
                cameraModel.setShutterMode( shutterMode );
            }
        }
    }
    
    @Override
    public void setSeekPosition( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setSeekPosition( value );
            }
        }
    }
    
    @Override
    public void setRecordDuration( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setRecordDuration( value );
            }
        }
    }
    
    private void applyTint( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setTint( (int) value );
            }
        }
    }

    @Override
    public void setPlaybackDuration( long durarion ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setPlaybackDuration( durarion );
            }
        }
    }
    
    @Override
    public void setTintVelocity( double value ) {
        // 0.35 gives 3, and ±1.0 reaches the ±10 of tintRange.
        autoSendTask.setLongValue( CameraParameter.Tint_CurrentValue, (long) ( value * 10L ) );
    }
    
    @Override
    public String getDisplayText( String key ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                Map<String, String> map = cameraModel.getDisplayTexts();
                if( map.containsKey( key ) ) {
                    return map.get( key );
                }
            }
        }
        return "";
    }
    
    private void setZoomVelocityValue( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setZoomVelocity( (int) value );
            }
        }
    }

    @Override
    public void setZoomSpeedPreset( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                ControlStatus.SpeedMode newMode = null;
                if( enabled ) {
                    newMode = ControlStatus.SpeedMode.Preset;
                } else {
                    newMode = ControlStatus.SpeedMode.Variable;
                }
                cameraModel.setZoomSpeedMode( newMode );
            }
        }
    }
    
    @Override
    public void stepEcs( boolean increase ) {
        applyEcsStep( increase ? 1 : -1 );
    }
    
    @Override
    public void setSceneNumber( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setSceneNumber( Long.valueOf( value ) );
            }
        }
    }
    
    private void applyColorTempStep( double value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.stepColorTemp( (int) value );
            }
        }
    }
    
    /**
     * プロパティ値 更新イベントハンドラ
     * 
     * @param list プロパティ値
     */
    @Override
    public void onPropertyValuesChanged( final LinkedHashMap<PropertyCode, PropertyValue> list ) {
        LOG.warn( "### {}", list );
        // The model is updated and the listener notified while cameraLock is held. The listener
        // must not wait on another thread that needs cameraLock.
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.updateProperties( list );
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    @Override
    public void stepColorTemp( boolean increase ) {
        applyColorTempStep( increase ? 1L : -1L );
    }
    
    @Override
    public void setMarkPosition( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setMarkPosition( value );
            }
        }
    }
    
    @Override
    public void setColorTempVelocity( double value ) {
        // Same scaling as ECS: 0.5 gives 7.
        autoSendTask.setLongValue( CameraParameter.ColorTemp_CurrentStep, (long) ( value * 15L ) );
    }
    
    @Override
    public void setBaseIso( String value ) {
        ControlStatus.GainBaseValue baseValue = ControlStatus.GainBaseValue.parse( value );
        // Same parse rule as setBaseSensitivity.
        if( baseValue == null ) {
            LOG.info( "<baseIso> FAILED[GainBaseValue.parse.({})]", value );
            return;
        }
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setBaseIso( baseValue );
            }
        }
    }
    
    private static ControlStatus.GainMode resolveGainMode( final PtpDataWrapper model ) {
        ControlStatus.ShootingMode shootingMode = model.getShootingMode();
        // Either CINE_EI shooting mode reports Cinema gain mode, whatever the camera's gain mode
        // is.
        return shootingMode != null
            && ( shootingMode == ControlStatus.ShootingMode.CINE_EI
                || shootingMode == ControlStatus.ShootingMode.CINE_EI_QUICK )
            ? ControlStatus.GainMode.Cinema : model.getGainMode();
    }

    /**
     * 初期化失敗イベントを初期化結果に変換する
     * 
     * @param event 通知イベント
     * @return 初期化結果
     */
    private ManagerResults.ConnectResult mapDeviceEvent( InitializationFailure event ) {
        // The event content is not inspected; every initialization failure becomes FAILED.
        return ManagerResults.ConnectResult.FAILED;
    }
    
    @Override
    public void setAutoGain( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                ControlStatus.GainMode mode = enabled ? ControlStatus.GainMode.Auto : ControlStatus.GainMode.Manual;
                cameraModel.setGainMode( mode );
            }
        }
    }
    
    private static void updateRecordingVideo( ConnectorStatus.VideoInfo info, final PtpDataWrapper model ) {
        ConnectorStatus.VideoStatus videoStatus = getVideoStatus( true, model );
        info.set( videoStatus.getFileFormat() );
        info.put( videoStatus.getCodec() );
        info.set( videoStatus.getWidth() );
        info.put( videoStatus.getHeight() );
        info.set( videoStatus.getFrameRate() );
    }
    
    private static List<Integer> getAssignChoices( AssignButton button, final PtpDataWrapper model ) {
        List<Integer> list;
        switch( button ) {
        case BUTTON_ASSIGN1:
            list = model.getAssign1Choices();
            break;
        case BUTTON_ASSIGN2:
            list = model.getAssign2Choices();
            break;
        case BUTTON_ASSIGN3:
            list = model.getAssign3Choices();
            break;
        case BUTTON_ASSIGN4:
            list = model.getAssign4Choices();
            break;
        case BUTTON_ASSIGN5:
            list = model.getAssign5Choices();
            break;
        case BUTTON_ASSIGN6:
            list = model.getAssign6Choices();
            break;
        case BUTTON_ASSIGN7:
            list = model.getAssign7Choices();
            break;
        case BUTTON_ASSIGN8:
            list = model.getAssign8Choices();
            break;
        case BUTTON_ASSIGN9:
            list = model.getAssign9Choices();
            break;
        case BUTTON_ASSIGN10:
            list = model.getAssign10Choices();
            break;
        case LENS_ASSIGNABLE1:
            list = model.getLensAssign1Choices();
            break;
        default:
            list = null;
            break;
        }
        return list;
    }

    private boolean checkMedia( String pattern, String fileName ) {
        if( (pattern == null) || (fileName == null) ) return false;
        
        // The pattern is anchored so it must match the whole name: "AB.*" becomes "^AB.*$". A null
        // pattern or name gives false, and an invalid pattern throws PatternSyntaxException.
        String patternCopy = pattern;
        if( ! patternCopy.startsWith( "^" ) ) {
            patternCopy = "^" + patternCopy;
        }
        if( ! patternCopy.endsWith( "$" ) ) {
            patternCopy = patternCopy + "$";
        }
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
    public void onLensDataChanged( final LinkedHashMap<DataTableCode, LensDataEntry> table ) {
        LOG.warn( "### {}", table );
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.updateLensData( table );
                applyStatus( model, cameraModel, state );
            }
        }
    }
    
    @Override
    public void selectPresetLook( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.selectLook( ControlStatus.LookType.PRESET, value );
            }
        }
    }
    
    private static Integer getAssignIndex( AssignButton button, final PtpDataWrapper model ) {
        Integer index;
        switch( button ) {
        case BUTTON_ASSIGN1:
            index = model.getAssign1Index();
            break;
        case BUTTON_ASSIGN2:
            index = model.getAssign2Index();
            break;
        case BUTTON_ASSIGN3:
            index = model.getAssign3Index();
            break;
        case BUTTON_ASSIGN4:
            index = model.getAssign4Index();
            break;
        case BUTTON_ASSIGN5:
            index = model.getAssign5Index();
            break;
        case BUTTON_ASSIGN6:
            index = model.getAssign6Index();
            break;
        case BUTTON_ASSIGN7:
            index = model.getAssign7Index();
            break;
        case BUTTON_ASSIGN8:
            index = model.getAssign8Index();
            break;
        case BUTTON_ASSIGN9:
            index = model.getAssign9Index();
            break;
        case BUTTON_ASSIGN10:
            index = model.getAssign10Index();
            break;
        case LENS_ASSIGNABLE1:
            index = model.getLensAssign1Index();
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
    private static List<CameraStatus.SlotStatus> getSlotStatuses( final PtpDataWrapper model ) {
        List<CameraStatus.SlotStatus> list = new LinkedList<CameraStatus.SlotStatus>();
        PtpDataWrapper.SlotState slotAState = model.getSlotAState();
        // A slot in the NoSlot state is left out entirely. Any other state except Available is
        // reported with mount state "none".
        if( slotAState != PtpDataWrapper.SlotState.NoSlot ) {
            CameraStatus.SlotStatus slot = new CameraStatus.SlotStatus();
            boolean isAvailable = slotAState == PtpDataWrapper.SlotState.Available;
            slot.set( "extslota" );
            slot.setMountState( isAvailable ? "Mounted" : "none" );
            slot.put( model.getSlotAFreeSpace() );
            slot.set( model.getSlotACapacity() );
            slot.set( model.isSlotAWriteProtected() );
            slot.put( model.isSlotARecordable() );
            slot.set( model.getSlotAModel() );
            list.add( slot );
        }
        PtpDataWrapper.SlotState slotBState = model.getSlotBState();
        if( slotBState != PtpDataWrapper.SlotState.NoSlot ) {
            CameraStatus.SlotStatus slot = new CameraStatus.SlotStatus();
            boolean isAvailable = slotBState == PtpDataWrapper.SlotState.Available;
            slot.set( "extslotb" );
            slot.setMountState( isAvailable ? "Mounted" : "none" );
            slot.put( model.getSlotBFreeSpace() );
            slot.set( model.getSlotBCapacity() );
            slot.set( model.isSlotBWriteProtected() );
            slot.put( model.isSlotBRecordable() );
            slot.set( model.getSlotBModel() );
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
    private static CameraStatus.AccessoryStatus getAccessoryStatus( final PtpDataWrapper model ) {
        CameraStatus.AccessoryStatus res = new CameraStatus.AccessoryStatus();
        
        String modelName = model.getAccessoryName();
        // A null accessory name marks the terminal unsupported and leaves the name unset.
        boolean isTerminalSupported = (modelName != null);
        
        res.set( isTerminalSupported );
        if( isTerminalSupported ) {
            res.set( modelName );
        }
        if( supportsRecording( model ) ) {
            CameraStatus.ActiveState activeStatus = model.getAccessoryActiveState();
            // UNKNOWN leaves the active and connected flags at their defaults.
            if( activeStatus != CameraStatus.ActiveState.UNKNOWN ) {
                res.setActive( activeStatus == CameraStatus.ActiveState.ENABLE );
            }
            
            CameraStatus.ActiveState equipmentConnectionStatus = model.getAccessoryConnectionState();
            if( equipmentConnectionStatus != CameraStatus.ActiveState.UNKNOWN ) {
                res.setConnected( equipmentConnectionStatus == CameraStatus.ActiveState.ENABLE );
            }
            
            res.set( model.getAccessoryDetail() );
        }
        
        return res;
    }
    
    /**
     * apply value to remote client
     * 
     * @param param パラメーター
     * @param value 値
     */
    private void applyDoubleParam(
        CameraParameter param, double value
    ) {
        // Called from autoSendTask. Step and tint values go through long before int, and
        // velocities go straight to int, so fractions are truncated: 6.9 becomes 6. Parameters
        // without a case here are ignored.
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
    public void setStringResolver( StringResolver resolver ) {
        stringResolver = resolver;
    }
    
    @Override
    public void setDisplayPage( int page ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setDisplayPage( page );
            }
        }
    }
    
    @Override
    public boolean touchFocus( int x, int y ) {
        synchronized( cameraLock ) {
            return ( cameraModel != null ) ? cameraModel.touchFocus( x, y ) : false;
        }
    }
    
    @Override
    public String resolveString( String key ) {
        StringResolver resolver = stringResolver;
        return ( resolver != null ) ? resolver.resolve( key ) : "";
    }

    @Override
    public ManagerResults.RequestResult uploadClips( String server, List<ClipData> item, String destination, boolean isCreateDir ) {
        
        // This check runs before cameraLock is taken. server must also be a decimal integer, or
        // Integer.valueOf throws NumberFormatException.
        if( ! hasServerId( server ) ) {
            // 接続先が不明な場合はエラー
            LOG.info( "uploadClip. FAILED[ServerId[{}] is unknown.]", server );
            return ManagerResults.RequestResult.INVALID_SERVER_ID;
        }
        
        ManagerResults.RequestResult result
            = ManagerResults.RequestResult.UKNOWN_ERROR;
        
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                List<PtpDataWrapper.UploadRequest> uploadFileList
                    = new LinkedList<PtpDataWrapper.UploadRequest>();
                SlotModel slotModel_1 = cameraModel.getSlotAModel();
                SlotModel slotModel_2 = cameraModel.getSlotBModel();
                
                int serverNoInt = Integer.valueOf( server );
                
                for( ClipData ccd : item ) {
                    
                    PtpDataWrapper.DriveType driveType
                    = PtpDataWrapper.toDriveType( ccd.getSlotId() );
                    
                    SlotModel slotModel = null;
                    // A drive type other than Slot1 or Slot2 leaves slotModel null. A media file
                    // in such a clip then throws NullPointerException at isMounted.
                    switch( driveType ) {
                    case Slot1:
                        slotModel = slotModel_1;
                        break;
                    case Slot2:
                        slotModel = slotModel_2;
                        break;
                    default:
                        break;
                    }
                    
                    String mainFileName = "";
                    String subFileName = "";

                    // Extension checks are case-sensitive. The first .XML becomes the main file if
                    // none is set yet, and after that no media file can become main. Among .MP4
                    // and .MXF files, the first one the mounted slot contains becomes main and the
                    // first other one becomes sub. For [A.MP4 on the slot, A_S.MP4], main is A.MP4
                    // and sub is A_S.MP4.
                    for( String fileName : ccd.getFileNames() ) {
                        if(
                            ! fileName.endsWith( ".MP4" )
                            && ! fileName.endsWith( ".MXF" )
                        ) {
                            if( fileName.endsWith( ".XML" ) && TextHelper.isNullOrEmpty( mainFileName ) ) {
                                mainFileName = fileName;
                            }
                            continue;
                        }
                        boolean isMainFile = false;
                        if(
                            slotModel.isMounted()
                            && slotModel.contains( fileName )
                            && TextHelper.isNullOrEmpty( mainFileName )
                        ) {
                            mainFileName = fileName;
                            isMainFile = true;
                        }
                        
                        if( ! isMainFile && TextHelper.isNullOrEmpty( subFileName ) ) {
                            subFileName = fileName;
                        }
                    }
                    
                    // A missing priority counts as 0.
                    int mainFilePriority
                        = (ccd.getPriority() == null ) ? 0 : ccd.getPriority().intValue();
                    int proxyAttach;
                    if( ccd.getProxyAttach() == null ) {
                        proxyAttach = 0;
                    } else {
                        proxyAttach = ccd.getProxyAttach();
                    }
                    // 低ビットレートファイルの優先度
                    int subFilePriority = 0;
                    // The proxy priority is parsed only when proxy attach is set. It must then be
                    // an integer string, or NumberFormatException is thrown.
                    if( proxyAttach != 0 ) {
                        subFilePriority = Integer.parseInt( ccd.getProxyPriority() );
                    }
                    
                    PtpDataWrapper.FileAction mainFileAction
                        = PtpDataWrapper.FileAction.NoAction;
                    PtpDataWrapper.FileAction subFileAction
                        = PtpDataWrapper.FileAction.NoAction;
                    
                    PtpDataWrapper.UploadRequest uploadData
                        = new PtpDataWrapper.UploadRequest(
                            driveType, serverNoInt, subFileName, mainFileName,
                            "", destination, mainFilePriority,
                            proxyAttach, subFilePriority, ccd.getTitle(),
                            ccd.getDescription(), ccd.getCreator(),
                            ccd.getLocation(), mainFileAction, subFileAction
                        );
                    
                    uploadFileList.add( uploadData );
                }
                // 空の送信要求で無いことを確認する
                if( ! uploadFileList.isEmpty() ) {
                    // An empty clip list sends nothing and returns UKNOWN_ERROR.
                    PtpDataWrapper.CommandResult res
                        = cameraModel.requestUpload( uploadFileList );
                    result = toConnectionResult( res );
                }
            }
        }
        return result;
    }
    
    private static String resolveThumbnailPath(
        final String key,
        final SshClient.TunnelInfo httpTunnel,
        final PtpDataWrapper cameraModel
    ) {
        String str;
        
        // Only extslota and extslotb resolve to a URL. Any other key, a null key or a missing
        // model gives "".
        if( key != null && cameraModel != null ) {
            if( key.equals( "extslota" ) ) {
                str = cameraModel.getSlotAUrl();	
            } else if( key.equals( "extslotb" ) ) {
                str = cameraModel.getSlotBUrl();
            } else {
                str = "";
            }
        } else {
            str = "";
        }
        
        return rewriteHostForTunnel( str, httpTunnel );
    }

    @Override
    public boolean isSupportedMedia( String mediaName, String modelName ) {
        synchronized( cameraLock ) {
            if( cameraModel != null && cameraModel.isCardInfoAvailable() ) {
                Map<Integer, String> cardMediaNameMap = cameraModel.getCardMediaNames();
                Map<Integer, String> cardModelNameMap = cameraModel.getCardModelNames();
                List<PtpDataWrapper.CardIdEntry> cardIdList = cameraModel.getCardIds();
                
                // A card entry matches only when both its media pattern and its model pattern
                // match in full. An id missing from its map gives "", which becomes "^$" and
                // matches only an empty name.
                for( PtpDataWrapper.CardIdEntry entry : cardIdList ) {
                    String mediaRegStr = "";
                    Integer mediaNameId = (int) entry.getMediaNameId();
                    if( cardMediaNameMap.containsKey( mediaNameId ) ) {
                        mediaRegStr = cardMediaNameMap.get( mediaNameId );
                    }
                    
                    String modelRegStr = "";
                    Integer modelNameId = (int) entry.getModelNameId();
                    if( cardModelNameMap.containsKey( modelNameId ) ) {
                        modelRegStr = cardModelNameMap.get( modelNameId );
                    }
                    
                    if(
                        this.checkMedia( mediaRegStr, mediaName )
                        && this.checkMedia( modelRegStr, modelName )
                    ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void setFocusAssist( boolean enabled ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setFocusAssist( enabled );
            }
        }
    }

    @Override
    public void setTimecode( long value ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setTimecode( value );
            }
        }
    }

    @Override
    public void setDisplayMode( ControlStatus.DisplayMode mode ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setDisplayMode( mode );
            }
        }
    }

    @Override
    public void setTriggerMode( ControlStatus.TriggerMode mode ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setTriggerMode( mode );
            }
        }
    }

    @Override
    public void setScanMode( ControlStatus.ScanMode mode ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.setScanMode( mode );
            }
        }
    }

    @Override
    public void setAssignIndex( AssignButton action, int actionSelectIndex, AssignFunction function ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                switch( action ) {
                case BUTTON_ASSIGN1:
                    cameraModel.setAssign1Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN2:
                    cameraModel.setAssign2Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN3:
                    cameraModel.setAssign3Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN4:
                    cameraModel.setAssign4Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN5:
                    cameraModel.setAssign5Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN6:
                    cameraModel.setAssign6Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN7:
                    cameraModel.setAssign7Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN8:
                    cameraModel.setAssign8Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN9:
                    cameraModel.setAssign9Index( actionSelectIndex );
                    break;
                case BUTTON_ASSIGN10:
                    cameraModel.setAssign10Index( actionSelectIndex );
                    break;
                case LENS_ASSIGNABLE1:
                    cameraModel.setLensAssign1Index( actionSelectIndex );
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    public void pressAssign( AssignButton action ) {
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                switch( action ) {
                case BUTTON_ASSIGN1:
                    cameraModel.pressAssign1();
                    break;
                case BUTTON_ASSIGN2:
                    cameraModel.pressAssign2();
                    break;
                case BUTTON_ASSIGN3:
                    cameraModel.pressAssign3();
                    break;
                case BUTTON_ASSIGN4:
                    cameraModel.pressAssign4();
                    break;
                case BUTTON_ASSIGN5:
                    cameraModel.pressAssign5();
                    break;
                case BUTTON_ASSIGN6:
                    cameraModel.pressAssign6();
                    break;
                case BUTTON_ASSIGN7:
                    cameraModel.pressAssign7();
                    break;
                case BUTTON_ASSIGN8:
                    cameraModel.pressAssign8();
                    break;
                case BUTTON_ASSIGN9:
                    cameraModel.pressAssign9();
                    break;
                case BUTTON_ASSIGN10:
                    cameraModel.pressAssign10();
                    break;
                case LENS_ASSIGNABLE1:
                    cameraModel.pressLensAssign1();
                    break;
                default:
                    break;
                }
            }            
        }
    }

    @Override
    public void setAssignState( AssignButton action, boolean status ) {
        switch( action ) {
        case BUTTON_ASSIGN1:
            cameraModel.setAssign1State( status );
            break;
        case BUTTON_ASSIGN2:
            cameraModel.setAssign2State( status );
            break;
        case BUTTON_ASSIGN3:
            cameraModel.setAssign3State( status );
            break;
        case BUTTON_ASSIGN4:
            cameraModel.setAssign4State( status );
            break;
        case BUTTON_ASSIGN5:
            cameraModel.setAssign5State( status );
            break;
        case BUTTON_ASSIGN6:
            cameraModel.setAssign6State( status );
            break;
        case BUTTON_ASSIGN7:
            cameraModel.setAssign7State( status );
            break;
        case BUTTON_ASSIGN8:
            cameraModel.setAssign8State( status );
            break;
        case BUTTON_ASSIGN9:
            cameraModel.setAssign9State( status );
            break;
        case BUTTON_ASSIGN10:
            cameraModel.setAssign10State( status );
            break;
        case LENS_ASSIGNABLE1:
            cameraModel.setLensAssign1State( status );
            break;
        default:
            break;
        }
    }
    
    /**
     * 遠隔制御セッショントランスポート異常エラーイベントハンドラ
     */
    @Override
    public void onTransportError( TransportError errorType ) {
        LOG.warn( "Transport error has occurred." );
        // Before any init result exists, the error ends the pending connect: a closed socket maps
        // to CONNECTION_LIMIT and anything else to FAILED. After that point the error tears
        // everything down as an abnormal disconnect.
        if( isNotInitialized() ) {
            setInitResult( errorType == TransportError.SocketClosed
                ? ManagerResults.ConnectResult.CONNECTION_LIMIT
                : ManagerResults.ConnectResult.FAILED
            );
        } else {
            disconnect( false );
        }
    }
    
    /**
     * カメラ接続失敗イベントハンドラ
     * 
     * @param event イベント通知用情報
     */
    @Override
    public void onInitializationFailed( InitializationFailure event ) {
        LOG.info( "<onInitializationFailed> FAILED[{}]", event.toString() );
        // The first posted result wins, so a failure arriving after success is only logged.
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
    public void onInitialized(
        final ConnectionInfo info,
        final DeviceCapability capability,
        final LinkedHashMap<PropertyCode, PropertyValue> propertyMap,
        final LinkedHashMap<DisplayCode, DisplayItem> displayMap,
        final DeviceInfoDataset deviceInfoDataset,
        final FtpJobList ftpJobList,
        LinkedHashMap<DataTableCode, LensDataEntry> kAllSupportedDataTable
    ) {
        // cameraModel is initialized before the result is posted, so connect sees a populated
        // model once waitInitResult returns. If releaseSession ran in between, cameraModel is null
        // and nothing is initialized, but SUCCESS is still posted.
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.initialize(
                    remoteClient, capability, propertyMap, displayMap,
                    deviceInfoDataset, ftpJobList,
                    kAllSupportedDataTable, this.cameraHost
                );
            }
        }
        
        setInitResult( ManagerResults.ConnectResult.SUCCESS );
        
        // カメラ情報変更イベントハンドラを登録する
        synchronized( cameraLock ) {
            // The change listeners are added only after the result is posted, and only while the
            // session still exists. releaseSession removes the same five listeners.
            if( cameraModel != null ) {
                remoteClient.setDevicePropListener( (DevicePropCache.CacheListener) this );
                remoteClient.setDisplayListListener( (DisplayListManager.Listener) this );
                remoteClient.setDeviceInfoListener( (DeviceInfoManager.Listener) this );
                remoteClient.setFtpJobListener( (FtpJobListManager.Listener) this );
                remoteClient.setLensInformationListener( (LensInformationManager.LensInformationListener) this );
            }
        }
    }
    
    /**
     * カメラ表示リスト更新イベントハンドラ
     * 
     * @param data 表示リスト
     */
    @Override
    public void onDisplayListChanged(
        final LinkedHashMap<DisplayCode, DisplayItem> data
    ) {
        LOG.warn( "### {}", data );
        synchronized( cameraLock ) {
            if( cameraModel != null ) {
                cameraModel.updateDisplayList( data );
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
                cameraModel.updateDeviceInfo( data );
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
                cameraModel.updateFtpJobList( data );
            }
        }
        // Job lists reach the listener through dispatchCameraInfo, not through applyStatus.
        this.dispatchCameraInfo();
    }
    
    /**
     * Callers hold cameraLock, and the listener runs inside it.
     */
    private void applyStatus( ConnectorStatus status, final PtpDataWrapper model, ManagerListener listener ) {
        updateStatus( status, model );
        listener.onStatusUpdated( status );
    }
    
    private void updateStatus( ConnectorStatus status, final PtpDataWrapper model ) {
        // Slot statuses are computed once and shared by the recorder and media sections. The
        // device log is updated only when it is supported.
        List<CameraStatus.SlotStatus> slots = getSlotStatuses( model );
        update( status.getRecorder(), slots, model );
        update( status.getMedia(), slots, model );
        update( status.getNetwork() );
        update( status.getFocusAssist(), model );
        update( status.getSystem() );
        if( supportsDeviceLog( model ) ) {
            update( status.getDeviceLog(), model );
        }
    }
    
    private void update( RecorderStatus recorder, List<CameraStatus.SlotStatus> slots, final PtpDataWrapper model ) {
        recorder.setRecording( model.isRecording() );
        recorder.setControllable( model.isControllable() );
        update( recorder.getSlots(), slots, model );
        updateRecordingVideo( recorder.getVideo(), model );
    }
    
    private void update( ConnectorStatus.SlotList slotList, List<CameraStatus.SlotStatus> slots, final PtpDataWrapper model ) {
        for( CameraStatus.SlotStatus slot : slots ) {
            String key = slot.getKey();
            ConnectorStatus.SlotInfo info = null;
            int index = -1;
            switch( key ) {
            case "extslota":
                index = 0;
                break;
            case "extslotb":
                index = 1;
                break;
            default:
                break;
            }
            // Keys other than the two slots are logged and skipped.
            if( index != 0 && index != 1 ) {
                LOG.warn( "unexpected drive key=" + key );
            } else {
                info = slotList.getOrCreate( key, true );
                info.put( slot.getMountState() );
            }
            if( info != null ) {
                info.set( slot.getRemaining() );
                // tunnelLock is taken inside cameraLock, keeping the lock order.
                synchronized( tunnelLock ) {
                    info.set( resolveThumbnailPath( key, httpTunnel, model ) );
                }
                info.set( slot.getSlotModel() );
            }
        }
    }
    
    private static void update( MediaStatus media, List<CameraStatus.SlotStatus> slots, final PtpDataWrapper model ) {
        media.setPlaybackMode( model.isPlaybackMode() );
        media.setControllable( model.isControllable() );
        if( supportsRecording( model ) ) {
            media.setMediaAccess( model.isMediaAccessAvailable() );
            media.setMediaAccessControllable( model.isControllable() );
        }
        update( media.getSlots(), slots );
        update( media.getVideo(), model );
        update( media.getBattery(), model );
    }
    
    private static void update( ConnectorStatus.VideoInfo info, final PtpDataWrapper model ) {
        ConnectorStatus.VideoStatus videoStatus = getVideoStatus( false, model );
        info.set( videoStatus.getFileFormat() );
        info.put( videoStatus.getCodec() );
        info.set( videoStatus.getWidth() );
        info.put( videoStatus.getHeight() );
        info.set( videoStatus.getFrameRate() );
    }
    
    private static void update( ConnectorStatus.BatteryInfo info, final PtpDataWrapper model ) {
        ConnectorStatus.BatteryStatus batInfo = getBatteryStatus( model );
        info.set( false );
        info.put( batInfo.isExternalPower() );
        info.set( batInfo.getLevel() );
        info.set( batInfo.getRemaining() );
        info.put( batInfo.getVoltage() );
    }
    
    private static void update( ConnectorStatus.SlotList slotList, List<CameraStatus.SlotStatus> slots ) {
        for( CameraStatus.SlotStatus slot : slots ) {
            String key = slot.getKey();
            // Keys other than the two slots are skipped without logging.
            if( ! key.equals( "extslota" ) && ! key.equals( "extslotb" ) ) {
                continue;
            }
            ConnectorStatus.SlotInfo info = slotList.getOrCreate( key, true );
            info.put( slot.getMountState() );
            info.set( slot.getCapacity() );
            info.apply( slot.getUsed() );
            info.put( slot.getFree() );
            info.assign( slot.getWriteProtected() );
            info.apply( slot.getRecordable() );
            info.set( slot.getRemaining() );
            info.set( slot.getSlotModel() );
        }
    }
    
    private static void update( FocusAssistStatus focusAssist, final PtpDataWrapper model ) {
        focusAssist.setSupported( isFeatureSupported( "AdvancedFocus", model ) );
        updateArea( focusAssist.getAreaItem() );
        updateMode( focusAssist.getModeItem() );
        updateTracking( focusAssist.getTrackingItem() );
        updateSpeed( focusAssist.getSpeedItem() );
        updateSensitivity( focusAssist.getSensitivityItem() );
        update( focusAssist.getGuide() );
        update( focusAssist.getMarker() );
        update( focusAssist.getPeaking() );
        update( focusAssist.getGrid() );
        update( focusAssist.getControl(), model );
        update( focusAssist.getAssign(), model );
        update( focusAssist.getAccessory(), model );
    }
    
    private static void update( FocusAssistStatus.AccessoryInfo info, final PtpDataWrapper model ) {
        CameraStatus.AccessoryStatus accessory = getAccessoryStatus( model );
        info.apply( accessory.isActive() );
        info.put( accessory.isConnected() );
        info.set( accessory.getDetail() );
        info.set( accessory.isAvailable() );
        info.set( accessory.getName() );
    }
    
    private static void update( ControlStatus control, final PtpDataWrapper model ) {
        update( control.getNd(), model );
        update( control.getIris(), model );
        update( control.getShutter(), model );
        update( control.getFocus(), model );
        update( control.getZoom(), model );
        update( control.getWhiteBalance(), model );
        update( control.getGain(), model );
        update( control.getLook(), model );
        update( control.getFollowFocus(), model );
        update( control.getLens(), model );
        update( control.getDetail(), model );
    }
    
    private static void update( ControlStatus.NdStatus nd, final PtpDataWrapper model ) {
        nd.set( isFeatureSupported( FeatureKey.ND.getKey(), model ) );
        ControlStatus.NdPresetStatus preset = nd.getPreset();
        preset.set( model.getNdPresetValue() );
        preset.set( model.isImageControlEnabled() );
        ControlStatus.NdVariableStatus variable = nd.getVariable();
        variable.apply( model.isNdVariable() );
        variable.set( model.isNdVariableEnabled() );
        variable.put( model.isNdVariableSupported() );
        ControlStatus.NdClearStatus clear = nd.getClear();
        clear.set( model.isNdClearEnabled() );
        clear.set( model.getNdClear() );
        clear.set( model.getNdClearList() );
        nd.set( model.getAutoState() );
    }
    
    private static void update( ControlStatus.IrisStatus iris, final PtpDataWrapper model ) {
        iris.set( isFeatureSupported( FeatureKey.IRIS.getKey(), model ) );
        ControlStatus.IrisModeStatus mode = iris.getMode();
        mode.set( model.getIrisMode() );
        mode.set( model.isIrisModeEnabled() );
        mode.put( model.isIrisModeSupported() );
        ControlStatus.IrisCloseStatus close = iris.getClose();
        close.apply( model.isIrisClosed() );
        close.put( model.isIrisCloseSupported() );
        ControlStatus.IrisValueStatus value = iris.getValue();
        value.set( model.getIrisValue() );
        value.set( model.getIrisValueList() );
        value.set( model.isIrisValueEnabled() );
        value.put( model.isIrisValueSupported() );
        iris.getDisplay().set( ControlStatus.IrisDisplayType.FValue );
    }
    
    private static void update( ControlStatus.ShutterStatus shutter, final PtpDataWrapper model ) {
        shutter.set( isFeatureSupported( FeatureKey.SHUTTER.getKey(), model ) );
        ControlStatus.ShutterMode shutterMode = model.getShutterMode();
        // With no shutter mode, the whole block is skipped and earlier values stay.
        if( shutterMode != null ) {
            shutter.put( model.isShutterEnabled() );
            ControlStatus.ShutterModeStatus mode = shutter.getMode();
            mode.set( shutterMode );
            List<ControlStatus.ShutterMode> modes = model.getShutterModeList();
            ControlStatus.ShutterOffStatus off = shutter.getOff();
            off.set( model.isShutterModeSelectable() );
            off.set( ! modes.contains( ControlStatus.ShutterMode.Off ) );
            ControlStatus.ShutterValueStatus angle = shutter.getAngle();
            angle.set( model.getShutterAngle() );
            angle.set( model.getShutterAngleList() );
            angle.set( model.isShutterAngleEnabled() );
            angle.put( modes.contains( ControlStatus.ShutterMode.Angle ) );
            ControlStatus.ShutterValueStatus speed = shutter.getSpeed();
            speed.set( model.getShutterSpeed() );
            speed.set( model.getShutterSpeedList() );
            speed.set( model.isShutterSpeedEnabled() );
            speed.put( modes.contains( ControlStatus.ShutterMode.Speed ) );
            ControlStatus.ShutterValueStatus slowShutter = shutter.getSlowShutter();
            slowShutter.set( model.getSlowShutterValue() );
            slowShutter.set( model.getSlowShutterList() );
            slowShutter.set( model.isSlowShutterEnabled() );
            slowShutter.put( model.isSlowShutterSupported() );
            ControlStatus.EcsStatus ecs = shutter.getEcs();
            ecs.set( model.getEcsNumber() );
            ecs.set( ecsStepRange() );
            ControlStatus.EcsStepStatus ecsStep = ecs.getStep();
            ecsStep.put( model.isEcsStepEnabled() );
            ecsStep.set( ! modes.contains( ControlStatus.ShutterMode.ECS ) );
            ecs.set( model.isEcsEnabled() && ecsStep.get() );
            ControlStatus.ShutterAutoStatus auto = shutter.getAuto();
            auto.set( model.isShutterModeSelectable() );
            auto.set( ! modes.contains( ControlStatus.ShutterMode.Auto ) );
            // すべての設定項目が有効な場合のみモード選択を有効にする
            mode.set(
                auto.get() && slowShutter.get() && off.get()
                && angle.get() && speed.get() && ecs.get()
            );
        }
    }
    
    private static void update( ControlStatus.FocusStatus focus, final PtpDataWrapper model ) {
        focus.set( isFeatureSupported( FeatureKey.FOCUS.getKey(), model ) );
        ControlStatus.FocusModeStatus mode = focus.getMode();
        mode.set( model.getFocusMode() );
        mode.set( model.isFocusModeEnabled() );
        ControlStatus.FocusDistanceStatus distance = focus.getDistance();
        ControlStatus.DistanceUnit unit = model.getDistanceUnit();
        distance.set( unit );
        boolean isSupported = false;
        double value;
        boolean isEnabled;
        // unit must be non-null, because a switch on a null enum throws NullPointerException.
        // Units other than Meter and Feet report 0.0, unsupported and disabled.
        switch( unit ) {
        case Meter:
            value = model.getFocusDistanceMeter();
            isSupported = model.isFocusDistanceMeterSupported();
            isEnabled = model.isFocusDistanceEnabled();
            break;
        case Feet:
            value = model.getFocusDistanceFeet();
            isSupported = model.isFocusDistanceFeetSupported();
            isEnabled = model.isFocusDistanceEnabled();
            break;
        default:
            value = 0.0;
            isEnabled = false;
            break;
        }
        distance.set( value );
        distance.put( isSupported );
        distance.set( isEnabled );
        focus.set( model.getFocusPosition() );
        focus.set( model.getFocusPositionRange() );
    }
    
    private static void update( ControlStatus.ZoomStatus zoom, final PtpDataWrapper model ) {
        zoom.set( isFeatureSupported( FeatureKey.ZOOM.getKey(), model ) );
        ControlStatus.ZoomPositionStatus position = zoom.getPosition();
        position.set( ! model.isZoomLocked() );
        position.set( model.getZoomPosition() );
        position.put( model.isZoomPositionSupported() );
        ControlStatus.ZoomSpeedStatus speed = zoom.getSpeed();
        speed.set( ! model.isZoomLocked() );
        speed.set( model.getZoomSpeed() );
        speed.set( toRange( model.getZoomSpeedRange() ) );
        speed.put( model.isZoomSpeedSupported() );
        ControlStatus.ClearImageZoomStatus clearImageZoom = zoom.getClearImageZoom();
        clearImageZoom.set( ! model.isZoomLocked() );
        clearImageZoom.set( model.getClearImageZoomValue() );
        clearImageZoom.put( model.isClearImageZoomSupported() );
        clearImageZoom.apply( isFeatureSupported( "ClearImageZoom", model ) );
        zoom.getSpeedMode().set( model.getZoomSpeedMode() );
    }
    
    private static void update( ControlStatus.WhiteBalanceStatus whiteBalance, final PtpDataWrapper model ) {
        whiteBalance.set( isFeatureSupported( FeatureKey.WB.getKey(), model ) );
        whiteBalance.put( model.isWhiteBalanceSupported() );
        ControlStatus.WbModeStatus mode = whiteBalance.getMode();
        mode.set( model.getWhiteBalanceMode() );
        mode.set( model.isWhiteBalanceEnabled() );
        ControlStatus.WbValueStatus value = whiteBalance.getValue();
        value.put( model.getColorTemperature() );
        value.set( model.isWhiteBalanceEnabled() );
        ControlStatus.ColorTempStepStatus colorTempStep = value.getColorTempStep();
        colorTempStep.set( model.getColorTempStep() );
        colorTempStep.set( colorTempStepRange() );
        colorTempStep.set( model.isColorTempStepEnabled() || model.isColorTempStepAvailable() );
        ControlStatus.TintStatus tint = value.getTint();
        tint.set( model.getTintValue() );
        tint.set( tintRange() );
        tint.set( model.isTintEnabled() );
        mode.set( value.get() );
    }
    
    private static void update( ControlStatus.GainStatus gain, final PtpDataWrapper model ) {
        ControlStatus.GainModeStatus mode = gain.getMode();
        mode.set( resolveGainMode( model ) );
        mode.set( model.isGainModeEnabled() );
        gain.getDisplay().set( model.getGainDisplay() );
        ControlStatus.IsoStatus iso = gain.getIso();
        ControlStatus.ValueListStatus isoValues = iso.getValues();
        isoValues.set( model.getIsoValue() );
        isoValues.set( model.getIsoList() );
        isoValues.set( model.isIsoEnabled() );
        iso.getLabel().set( model.getIsoLabel() );
        ControlStatus.GainValueStatus gainValue = gain.getGain();
        ControlStatus.ValueListStatus gainValues = gainValue.getValues();
        gainValues.set( model.getGainValue() );
        gainValues.set( model.isGainEnabled() );
        gainValues.set( model.getGainList() );
        gainValue.getLabel().set( model.getGainLabel() );
        ControlStatus.ExposureIndexStatus exposureIndex = gain.getExposureIndex();
        exposureIndex.set( model.getExposureIndex() );
        exposureIndex.set( model.getExposureIndexList() );
        exposureIndex.set( model.isExposureIndexEnabled() );
        ControlStatus.BaseIsoStatus baseIso = gain.getBaseIso();
        baseIso.set( model.getBaseIso() );
        baseIso.set( model.getBaseIsoList() );
        baseIso.apply( true );
        baseIso.set( model.isBaseIsoEnabled() );
        Map<String, String> baseIsoNames = model.getBaseIsoNames();
        baseIso.set( baseIsoNames );
        // The base ISO value must be non-null. Its string form is the key into the names map, and
        // a missing key sets null.
        baseIso.set( baseIsoNames.get( baseIso.getValue().toString() ) );
        ControlStatus.BaseSensitivityStatus baseSensitivity = gain.getBaseSensitivity();
        baseSensitivity.set( model.getBaseSensitivity() );
        baseSensitivity.set( model.getBaseSensitivityList() );
        baseSensitivity.set( model.isBaseSensitivityEnabled() );
        Map<String, String> baseSensitivityNames = model.getBaseSensitivityNames();
        baseSensitivity.set( baseSensitivityNames );
        baseSensitivity.set( baseSensitivityNames.get( Long.toString( baseSensitivity.getValue() ) ) );
        // In either CINE_EI mode, the auto state is forced to OFF and the gain flag to false.
        if(
            model.getShootingMode() != ControlStatus.ShootingMode.CINE_EI
            && model.getShootingMode() != ControlStatus.ShootingMode.CINE_EI_QUICK
        ) {
            gain.set( model.getAutoState() );
            gain.put( model.getSensitivityType() == ControlStatus.SensitivityType.Gain );
        } else {
            gain.set( ControlStatus.AutoState.OFF );
            gain.put( false );
        }
    }
    
    private static void update( ControlStatus.LookStatus look, final PtpDataWrapper model ) {
        look.set( model.getShootingMode() );
        ControlStatus.LookItemStatus lookItem = look.getLook();
        lookItem.set( model.getLookValue() );
        lookItem.set( model.isLookEnabled() );
        ControlStatus.LookItemStatus gamma = look.getGamma();
        gamma.set( model.getGammaValue() );
        gamma.set( model.isGammaEnabled() );
        ControlStatus.SceneFileStatus sceneFile = look.getSceneFile();
        sceneFile.set( model.getSceneFileNumber() );
        sceneFile.set( model.getSceneFileList() );
        sceneFile.assign( model.isSceneFileSupported() );
        sceneFile.set( model.isSceneFileEnabled() );
        sceneFile.apply( isFeatureSupported( FeatureKey.SCENEFILE.getKey(), model ) );
        Map<String, String> sceneFileNames = model.getSceneFileNames();
        sceneFile.set( sceneFileNames );
        sceneFile.set( sceneFileNames.get( Long.toString( sceneFile.getValue() ) ) );
        // For PRESET or USER, currentId must be non-null, because its decimal string is the key
        // into the name maps. Missing lookIds entries are passed on as null lists.
        Pair pair = model.getCurrentLook();
        ControlStatus.LookType currentType = (ControlStatus.LookType) pair.first;
        Long currentId = (Long) pair.second;
        Map<ControlStatus.LookType, List<Long>> lookIds = model.getLookIds();
        List<Long> presetIds = lookIds.get( ControlStatus.LookType.PRESET );
        List<Long> userIds = lookIds.get( ControlStatus.LookType.USER );
        boolean isSelectable = model.isLookSelectable();
        ControlStatus.BaseLookStatus baseLook = look.getBaseLook();
        baseLook.set( currentType );
        baseLook.set( isSelectable );
        baseLook.apply( isFeatureSupported( FeatureKey.BASELOOK.getKey(), model ) );
        Map<String, String> userDescriptions = (Map) model.getLookDescriptions().get( ControlStatus.LookType.USER );
        Map<ControlStatus.LookType, Map<String, String>> lookNames = model.getLookNames();
        Map<String, String> presetNames = lookNames.get( ControlStatus.LookType.PRESET );
        Map<String, String> userNames = lookNames.get( ControlStatus.LookType.USER );
        Map<ControlStatus.LookType, Map<String, String>> lookFiles = model.getLookFiles();
        Map<String, String> presetFiles = lookFiles.get( ControlStatus.LookType.PRESET );
        Map<String, String> userFiles = lookFiles.get( ControlStatus.LookType.USER );
        Map<String, String> userComments = (Map) model.getLookComments().get( ControlStatus.LookType.USER );
        ControlStatus.PresetLookStatus presetLook = look.getPresetLook();
        if( currentType == ControlStatus.LookType.PRESET ) {
            presetLook.set( currentId.longValue() );
            presetLook.set( presetNames.get( Long.toString( currentId.longValue() ) ) );
        }
        presetLook.set( presetIds );
        presetLook.set( isSelectable );
        presetLook.set( presetNames );
        presetLook.put( presetFiles );
        ControlStatus.UserLookStatus userLook = look.getUserLook();
        if( currentType == ControlStatus.LookType.USER ) {
            userLook.set( currentId.longValue() );
            userLook.set( userNames.get( Long.toString( currentId.longValue() ) ) );
        }
        userLook.set( userIds );
        userLook.set( isSelectable );
        userLook.set( userNames );
        userLook.put( userDescriptions );
        userLook.assign( userFiles );
        userLook.apply( userComments );
    }
    
    private static void update( ControlStatus.FollowFocusStatus followFocus, final PtpDataWrapper model ) {
        ControlStatus.FocusPositionStatus position = followFocus.getPosition();
        position.set( model.getFocusPositionValue() );
        position.set( toRange( model.getFocusPositionLimit() ) );
        position.apply( model.isFocusPositionSupported() );
        position.set( model.isFocusPositionEnabled() );
        position.put( model.isFocusPositionAvailable() );
        ControlStatus.FocusSpeedStatus speed = followFocus.getSpeed();
        speed.set( model.getFocusSpeed() );
        speed.set( model.getFocusSpeedList() );
        speed.set( model.isFocusSpeedEnabled() );
        speed.put( model.isFocusSpeedSupported() );
        ControlStatus.FocusTorqueStatus torque = followFocus.getTorque();
        torque.set( model.getFocusTorque() );
        torque.set( model.getFocusTorqueList() );
        torque.set( model.isFocusTorqueEnabled() );
        torque.put( model.isFocusTorqueSupported() );
        ControlStatus.FocusRangeStatus range = followFocus.getRange();
        range.set( model.getFocusRange() );
        range.set( model.getFocusRangeList() );
        range.set( model.isFocusRangeEnabled() );
        range.put( model.isFocusRangeSupported() );
        followFocus.getFeetTable().set( model.getDataTable( DataTableCode.FollowFocusPositionConversionTableFeet ) );
        followFocus.getMeterTable().set( model.getDataTable( DataTableCode.FollowFocusPositionConversionTableMeter ) );
        ControlStatus.FocusLimitStatus limit = followFocus.getLimit();
        limit.assign( model.getFocusLimitNear() );
        limit.put( model.getFocusLimitFar() );
        limit.set( model.getFocusLimitMin() );
        limit.apply( model.getFocusLimitMax() );
        limit.set( model.isFocusLimitEnabled() );
        limit.put( model.isFocusLimitSupported() );
        ControlStatus.FocusMarkStatus mark = followFocus.getMark();
        mark.assign( model.getFocusMarkA() );
        mark.put( model.getFocusMarkB() );
        mark.set( model.getFocusMarkMin() );
        mark.apply( model.getFocusMarkMax() );
        mark.set( model.isFocusMarkEnabled() );
        mark.put( model.isFocusMarkSupported() );
        ControlStatus.FocusCalibrationStatus calibration = followFocus.getCalibration();
        calibration.set( model.getFocusCalibration() );
        calibration.set( model.isFocusCalibrationEnabled() );
        calibration.put( model.isFocusCalibrationSupported() );
        followFocus.assign( model.isFollowFocusEnabled() );
        followFocus.put( model.isFollowFocusSupported() );
        followFocus.apply( model.isPresetChanged() );
    }
    
    private static void update( ControlStatus.LensStatus lens, final PtpDataWrapper model ) {
        ControlStatus.LensValueStatus value = lens.getValue();
        value.set( model.getLensValue() );
        value.set( toRange( model.getLensRange() ) );
        value.set( model.isLensValueEnabled() );
        value.put( model.isLensValueSupported() );
        lens.put( model.isLensSupported() );
    }
    
    private static void update( ControlStatus.DetailStatus detail, final PtpDataWrapper model ) {
        ControlStatus.DetailLevelStatus level = detail.getLevel();
        level.set( model.getDetailLevel() );
        level.set( model.isImageControlEnabled() );
        level.put( model.isDetailLevelSupported() );
        ControlStatus.DetailFrequencyStatus frequency = detail.getFrequency();
        frequency.set( model.getDetailFrequency() );
        frequency.set( model.isDetailFrequencyEnabled() );
        frequency.put( model.isDetailFrequencySupported() );
    }
    
    private static void update( AssignStatus assign, final PtpDataWrapper model ) {
        assign.set( isFeatureSupported( "AssignableButton", model ) );
        Map<AssignButton, AssignStatus.ButtonState> buttons = new HashMap<AssignButton, AssignStatus.ButtonState>();
        Map<Integer, String> functionNames = model.getAssignFunctionNames();
        Map<Integer, String> functionDescriptions = model.getAssignFunctionDescriptions();
        for( AssignButton button : model.getAssignButtons() ) {
            AssignStatus.ButtonState buttonState = new AssignStatus.ButtonState();
            buttonState.set( getAssignFunction( button, model ) );
            buttonState.set( getAssignIndex( button, model ) );
            buttonState.set( functionNames );
            buttonState.apply( functionDescriptions );
            buttonState.set( getAssignChoices( button, model ) );
            buttons.put( button, buttonState );
        }
        assign.set( buttons );
    }
    
    private static AssignFunction getAssignFunction( AssignButton button, final PtpDataWrapper model ) {
        AssignFunction function = AssignFunction.None;
        switch( button ) {
        case BUTTON_ASSIGN1:
            function = model.getAssign1Function();
            break;
        case BUTTON_ASSIGN2:
            function = model.getAssign2Function();
            break;
        case BUTTON_ASSIGN3:
            function = model.getAssign3Function();
            break;
        case BUTTON_ASSIGN4:
            function = model.getAssign4Function();
            break;
        case BUTTON_ASSIGN5:
            function = model.getAssign5Function();
            break;
        case BUTTON_ASSIGN6:
            function = model.getAssign6Function();
            break;
        case BUTTON_ASSIGN7:
            function = model.getAssign7Function();
            break;
        case BUTTON_ASSIGN8:
            function = model.getAssign8Function();
            break;
        case BUTTON_ASSIGN9:
            function = model.getAssign9Function();
            break;
        case BUTTON_ASSIGN10:
            function = model.getAssign10Function();
            break;
        case LENS_ASSIGNABLE1:
            function = model.getLensAssign1Function();
            break;
        default:
            break;
        }
        return function;
    }
    
    private static void update( DeviceLogStatus deviceLog, final PtpDataWrapper model ) {
        deviceLog.setSupported( supportsDeviceLog( model ) );
    }
    
    /**
     * Videoステータス取得
     * 
     * @param isRecEnable true：記録可能
     * @param model モデル
     * @return Videoステータス
     */
    private static ConnectorStatus.VideoStatus getVideoStatus(
        final boolean isRecEnable, final PtpDataWrapper model
    ) {
        ConnectorStatus.VideoStatus videoStatus = new ConnectorStatus.VideoStatus();
        String fps = model.getFrameRate();
        String fileFormat = null;
        Size resolution = null;
        String codec = null;
        if( isRecEnable ) {
            fileFormat = model.getRecFileFormat();
            resolution = model.getRecResolution();
            codec = model.getRecCodec();
        } else {
            fileFormat = model.getFileFormat();
            resolution = model.getResolution();
            codec = model.getCodec();
        }
        // With no frame rate string, the codec string is parsed instead. That gives 0.0 unless it
        // ends in i or p after a number.
        if( TextHelper.isNullOrEmpty( fps ) ) {
            fps = codec;
        }
        
        // Format, size and codec are set only together, when all three are present.
        if( 
            fileFormat != null
            && ! TextHelper.isNullOrEmpty( codec )
            && resolution != null
        ) {
            videoStatus.setFileFormat( fileFormat );
            videoStatus.setWidth( resolution.getWidth() );
            videoStatus.setHeight( resolution.getHeight() );
            videoStatus.setCodec( codec );
        }
        
        if( ! TextHelper.isNullOrEmpty( fps ) ) {
            // Interlaced rates are halved: "59.94i" gives 29.97, while "24p" gives 24.0.
            double maxFrameRate
            = parseFrameRate( fps, true );
            videoStatus.setFrameRate( maxFrameRate );
        }
        return videoStatus;
    }
    
    /**
     * バッテリーステータス取得
     * 
     * @param model モデル
     * @return バッテリーステータス
     */
    private static ConnectorStatus.BatteryStatus getBatteryStatus( final PtpDataWrapper model ) {
        ConnectorStatus.BatteryStatus batInfo = new ConnectorStatus.BatteryStatus();
        
        boolean isTerminal = model.isExternalPowered();
        batInfo.set( isTerminal );
        
        // With external power, only the external level is set. Otherwise exactly one of minutes,
        // percent or voltage is set, chosen by unit, and unit must be non-null.
        if( isTerminal ) {
            batInfo.put( model.getExternalBatteryLevel() );
        } else {
            PtpDataWrapper.BatteryUnit unit = model.getBatteryUnit();
            switch( unit ) {
            case Minute:
                batInfo.set( model.getBatteryMinutes() );
                break;
            case Percent:
                batInfo.set( model.getBatteryPercent() );
                break;
            case Voltage:
                batInfo.put( model.getBatteryVoltage() );
                break;
            default:
                break;
            }
        }
        return batInfo;
    }
    
    private static boolean isFeatureSupported( final String feature, final PtpDataWrapper model ) {
        // With no model the list is empty, so this returns false. Names must match exactly.
        List<String> features = filterNamesOf( model );
        if( features != null ) {
            return features.contains( feature );
        }
        return false;
    }
    
    private static double parseFrameRate(
        final String fps, boolean isInterlacedStr2x
    ) {
        // A string without a trailing i or p, or with a non-numeric rest, gives 0.0.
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
    private static Pair<Long, Long> toRange( final PtpDataWrapper.ValueRange range ) {
        // A null range gives (0, 0).
        long min = 0;
        long max;
        if( range != null ) {
            min = range.getMin();
            max = range.getMax();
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
    
    protected static String replaceHost( String url, String host, int port, SshClient.TunnelInfo tunnel ) {
        if( ! TextHelper.isNullOrEmpty( url ) && tunnel != null ) {
            // The literal "://host:port" must appear, so a URL with another host or no explicit
            // port is unchanged. Every occurrence is replaced.
            String target = "://" + host + ":" + port;
            if( url.contains( target ) ) {
                url = url.replace( target, "://" + tunnel.srcHost + ":" + tunnel.srcPort );
            }
        }
        return url;
    }
    
    private static void logResult( SshClient.ResultInfo info, String message ) {
        // Nothing is logged on success. The error level is used when detail codes exist, and warn
        // otherwise.
        if( ! info.isOK() ) {
            if( info.hasDetail() ) {
                LOG.error( "{} FAILED[{}]Detail[{}:{}]", message, info.getError(), info.getDetailErrNo(), info.getDetailErrString() );
            } else {
                LOG.warn( "{} FAILED[{}]", message, info.getError() );
            }
        }
    }

    private static ManagerResults.RequestResult toConnectionResult(
        PtpDataWrapper.CommandResult res
    ) {
        ManagerResults.RequestResult result
            = ManagerResults.RequestResult.UKNOWN_ERROR;
        // A null result gives UKNOWN_ERROR. Only DeviceBusy has its own code.
        if( res != null ) {
            if( res.isSuccess() ) {
                result = ManagerResults.RequestResult.SUCCESS;
            } else {
                switch( res.getError() ) {
                case DeviceBusy:
                    result = ManagerResults.RequestResult.DEVICE_BUSY;
                    break;
                default:
                    result = ManagerResults.RequestResult.UKNOWN_ERROR;
                    break;
                }
            }
        }
        return result;
    }
    
    private static void update( NetworkStatus status ) {}
    
    private static void update( FocusAssistStatus.GuideSetting setting ) {}
    
    private static void update( FocusAssistStatus.MarkerSetting setting ) {}
    
    private static void update( FocusAssistStatus.PeakingSetting setting ) {}
    
    private static void update( FocusAssistStatus.SettingItem item ) {}
    
    private static void update( SystemStatus status ) {}
    
    private static void updateSensitivity( FocusAssistStatus.SettingItem item ) {}
    
    private static void updateMode( FocusAssistStatus.SettingItem item ) {}
    
    private static void updateArea( FocusAssistStatus.SettingItem item ) {}
    
    private static void updateSpeed( FocusAssistStatus.SettingItem item ) {}
    
    private static void updateTracking( FocusAssistStatus.SettingItem item ) {}
    
    /**
     * Always true, so the recording branches in the media and accessory updates always run.
     */
    private static boolean supportsRecording( final PtpDataWrapper model ) {
        return true;
    }
    
    private void setBGain( double value ) {}
    
    private void setFocus( double value ) {}
    
    private void setIrisAperture( double value ) {}
    
    private void setIrisT( double value ) {}
    
    private void setRGain( double value ) {}
    
    private void setZoomValue( double value ) {}
    
    @Override
    public boolean isCloudConnected() {
        return false;
    }
    
    @Override
    public void cancelConnection() {}

    @Override
    public boolean isUpdating() {
        return false;
    }
    
    @Override
    public String getIpAddress() {
        return null;
    }

    @Override
    public String getMacAddress( ) {
        return null;
    }
    
    @Override
    public String getSsid() {
        return null;
    }
    
    @Override
    public boolean isAccessPointMode() {
        return false;
    }
  
    @Override
    public boolean isStationMode() {
        return false;
    }
    
    @Override
    public StringResolver.Result uploadFile( String cid, boolean isLR, String fileType, byte[] data) {
        return null;
    }
    
    @Override
    public StringResolver.Result uploadData( String cid, byte[] data) {
        return null;
    }

    @Override
    public String getFirmwareVersion() {
        return null;
    }
    
    @Override
    public List<String> filterFileNames( List<String> names ) {
        return null;
    }
    
    @Override
    public void setZoomPosition( double absoluteZoomPositionZ ) {}
    
    @Override
    public void setAssignFunctionByName( AssignButton action, String name, AssignFunction function ) {}
    
    @Override
    public void onCapabilityReceived(
        ConnectionInfo info,
        DeviceCapability capability,
        EnumMap<CapabilityGroup, EnumSet<CapabilityCode>> groups,
        EnumMap<CapabilityCode, CapabilityDetail> details
    ) {}
    
    @Override
    public void onEventStarted( SessionEvent event ) {}
    
    @Override
    public boolean moveTo( double x, double y ) {
        return false;
    }
    
    @Override
    public boolean matchesSsid(
        String ssidHead,
        String ssidDate,
        String serial
    ) {
        return false;
    }
    
    @Override
    public boolean isRenameRequired( List<String> currentNames, List<String> proposedNames ) {
        return false;
    }
    
    @Override
    public Integer findMediaIndex( String mediaName, String ipaddress, String productCode ) {
        return null;
    }

    @Override
    public String getProductCode() {
        return null;
    }

    @Override
    public ArrayList<String> getServerFiles( String serverId ) {
        return null;
    }
    
    @Override
    public void onEventProgress( SessionEvent event ) {}
    
    @Override
    public boolean isSameNetwork( String first, String second ) {
        return false;
    }
    
    @Override
    public StringResolver.Result downloadFile( String cid ) {
        return null;
    }
    
    @Override
    public String getHostName() {
        return null;
    }
    
    @Override
    public void setInterval( long interval ) {}
    
    @Override
    public void onEventCompleted( SessionEvent event ) {}
    
    @Override
    public void onEventCanceled( SessionEvent event ) {}
    
    @Override
    public void setDeviceName( String name ) {}
    
    @Override
    public void clearCache() {}
    
    @Override
    public void onEventFailed( SessionEvent event ) {}
    
    @Override
    public void setRGainVelocity( double value ) {}
    
    @Override
    public void setServerName( String name ) {}
    
    @Override
    public void setBGainVelocity( double value ) {}
    
    @Override
    public boolean isPairing() {
        return false;
    }
    
    @Override
    public void setIrisVelocity( double value ) {}
    
    @Override
    public void setClipName( String name ) {}
    
    @Override
    public void setLiveViewEnabled( boolean enabled ) {}
    
    @Override
    protected boolean isRemoteSession() {
        return true;
    }

    @Override
    public String getFirmwareUrl() {
        return null;
    }
    
    @Override
    public void setComment( String comment ) {}
    
    @Override
    public String getModelCode() {
        return "";
    }
    
    @Override
    public boolean isSupportedProduct( String productCode ) {
        return false;
    }
    
    @Override
    public boolean isLiveViewSupported() {
        return false;
    }
    
    @Override
    public boolean isProxySupported() {
        return false;
    }

    @Override
    public boolean shouldStopLiveViewOnRecord() {
        return false;
    }
    
    @Override
    public boolean shouldStopLiveViewOnPlayback() {
        return false;
    }
    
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
            // There are no setters, so an instance never changes after construction.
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
