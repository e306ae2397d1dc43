/*
 * Hosts the app's single content area and swaps function fragments into one frame in response to
 * global menu choices, external VIEW intents and NFC tag intents. onCreate allows startup only
 * after EULA agreement and granted permissions, then sets up NFC foreground dispatch, builds the
 * global menu controller and shows the connector screen; onResume and onPause toggle dispatch and
 * a resumed flag. Incoming intents go through handleIntent, which picks a content type
 * (resolveContentsType for files, NFC payload parsing for tags) and fills a Bundle, and every
 * screen change ends in showContents. Calls made while not resumed are parked in WaitFragmentData
 * and replayed from onResume. Dialogs and back-key handling share a FrameLayout whose tag holds
 * the current BaseDialog.
 */
package com.draratro.promobile.ctbm.main.activities;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.NfcF;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.settings.main.AppSettingFragment;
import app.browser.BrowserFragment;
import app.monitor.MonitorActivity;
import app.servicelog.ClipSet;
import app.connector.model.CameraConnectionInfo;
import app.connector.model.DeviceInfoManager;
import app.connector.model.MediaInfo;
import app.connector.model.SelectionMode;
import c.c.b.a.c.d.PreferenceStore;
import app.ui.function.BaseFunctionFragment;
import app.util.AppConstants;
import app.util.FileNameResolver;
import app.util.NfcReader;
import app.util.PermissionHelper;
import app.util.VersionChecker;
import connector.ui.fragment.ConnectorFragment;
import app.nordarel.ui.DeviceSettingFragment;
import eula.fragment.EulaFragment;
import app.joblist.ui.JoblistFragment;
import app.monitor.ui.MonitorFragment;
import app.monitor2.main.Monitor2MainFragment;
import app.evtavia.task.PlanningMetaFragment;
import app.player.nrt.PlayerFragment;
import app.menu.GlobalMenuProvider;
import app.task3.TaskFactory;
import app.task3.TaskResult;
import app.storyboard.fragment.StoryboardFragment;
import app.tclink.view.TimeCodeLinkFragment;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.eula.activity.EulaActivity;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.common.menu.GlobalMenuItem;
import com.draratro.promobile.ctbm.main.ui.controller.GlobalMenuController;
import com.draratro.promobile.ctbm.permission.activity.PermissionActivity;

import java.util.List;
import java.util.Set;

/**
 * Each screen is one fragment placed in R.id.frame_function; currentContents records which menu
 * item it belongs to and starts as NONE.
 */
@SuppressLint("UseCheckPermission")
public class MainActivity extends MonitorActivity {
    /**
     * Wait Fragment Parameter
     * Resume前に呼び出された場合の待機用データ
     */
    private final class WaitFragmentData {
        /**
         * 次のFragmentType
         */
        private final GlobalMenuItem contents;
        /**
         * 次のFragmentへの引数一式
         */
        private final Bundle bundle;

        /**
         * 次のFragmentを常に更新するかどうか
         */
        private final boolean refresh;

        /**
         * Constructer
         *
         * @param contents 次のFragment種別
         * @param bundle   次のFragmentへの引数一式
         * @param refresh  次のFragmentを常に更新するかどうか
         */
        public WaitFragmentData(GlobalMenuItem contents, Bundle bundle, boolean refresh) {
            // The three values are kept exactly as showContents received them, so onResume can
            // replay the call with the same content, arguments and refresh flag.
            this.contents = contents;
            this.bundle = bundle;
            this.refresh = refresh;
        }

        public Bundle getBundle() {
            return this.bundle;
        }

        public GlobalMenuItem getContents() {
            return this.contents;
        }
        public boolean getRefresh() {
            return this.refresh;
        }
        @Override
        public boolean equals(Object o) {
            // Equality compares refresh, contents and bundle; contents and bundle use their own
            // equals, and null counts as equal only to null.
            if (o == this) return true;
            if (!(o instanceof MainActivity.WaitFragmentData)) return false;
            MainActivity.WaitFragmentData other = (MainActivity.WaitFragmentData) o;
            if (this.getRefresh() != other.getRefresh()) return false;
            GlobalMenuItem this$mContent = this.getContents();
            GlobalMenuItem other$content = other.getContents();
            if (this$mContent == null ? other$content != null : !this$mContent.equals(other$content)) return false;
            Bundle this$bundle = this.getBundle();
            Bundle other$bundle = other.getBundle();
            if (this$bundle == null ? other$bundle != null : !this$bundle.equals(other$bundle)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // The hash mixes the same three values with multiplier 59, constants 79/97 for
            // true/false and 43 for null; with refresh true and both references null it gives
            // ((1*59+79)*59+43)*59+43 = 482958.
            result = result * 59 + (this.getRefresh() ? 79 : 97);
            GlobalMenuItem $mContent = this.getContents();
            result = result * 59 + ($mContent == null ? 43 : $mContent.hashCode());
            Bundle this$bundle = this.getBundle();
            result = result * 59 + (this$bundle == null ? 43 : this$bundle.hashCode());
            return result;
        }

        @Override
        public String toString() {
            return "MainActivity.WaitFragmentData(mContents=" + this.getContents() + ", mBundle=" + this.getBundle() + ", mRefresh=" + this.getRefresh() + ")";
        }
    }

    /**
     * ロガーインスタンス
     */
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(MainActivity.class);

    /**
     * Obtained in onCreate; handleIntent uses it to look up a web browser URL from the NFC
     * payload's source and destination values.
     */
    DeviceInfoManager deviceManager;
    /**
     * NFCアダプター
     */
    private NfcAdapter nfcAdapter;
    /**
     * Built once in onCreate together with techLists and intentFilters, and passed unchanged to
     * enableForegroundDispatch on every onResume.
     */
    private PendingIntent pendingIntent;
    private String[][] techLists;
    private IntentFilter[] intentFilters;

    /**
     * グローバルメニューコントローラ
     */
    private GlobalMenuController globalMenuController;

    // Resume前に呼び出された場合に、次の表示を保持する
    private WaitFragmentData waitFragmentData;
    /**
     * Resumeステータス
     */
    private boolean resumed;

    /**
     * 画面上Dialog展開用のView
     */
    private FrameLayout dialogFrame;

    /**
     * 現在表示されているContents種類
     */
    private GlobalMenuItem currentContents;
    /**
     * 有効なGlobalMenu一覧
     */
    private Set<GlobalMenuProvider.MenuFeature> enabledMenus;

    /**
     * Intentからコンテンツ部分のURLを取得する。
     *
     * @param intent インテント
     * @return URLの文字列表現。取得できなければnull
     */
    private String getUri(Intent intent) {
        // Returns null when the intent carries no data, which handleIntent treats as no VIEW
        // request.
        Uri u = intent.getData();
        if (u == null) {
            logger.debug("getUri uri=null");
            return null;

        } else {
            String uriOrg = u.toString();
            logger.debug("getUri uriOrg=" + uriOrg);

            // ローカルファイルはデコードする。
            if (uriOrg.startsWith("file")) {
                // URIs starting with "file" are percent-decoded so later extension checks see
                // plain characters, e.g. "%20" becomes a space; other schemes are returned as
                // given.
                uriOrg = Uri.decode(intent.getDataString());
                logger.debug("getUri uriOrg(decode)=" + uriOrg);
            }

            return uriOrg;
        }
    }

    /**
     * NFCまたは外部アプリからのコンテンツ表示インテントを扱う。
     *
     * @param intent NFC または 外部アプリからのコンテンツ表示インテント
     */
    private void handleIntent(Intent intent) {

        // インテントの意味
        String action = intent.getAction();
        // インテントの示す URL
        String uri = getUri(intent);
        // 移動先コンテンツ種別
        GlobalMenuItem contents = GlobalMenuItem.NONE;
        // 次表示要パラメータ
        Bundle createBundle = new Bundle();
        // 処理実行判定
        boolean launch = false;

        // A VIEW intent sets launch only when resolveContentsType put no error text in the bundle;
        // with an error, launch stays false but the returned content is the current screen or
        // CONNECTOR, so the error bundle still reaches showContents below.
        if (Intent.ACTION_VIEW.equals(action) && uri != null) {
            // 外部アプリからの File 展開
            contents = resolveContentsType(intent.getType(), uri, createBundle);
            if (!createBundle.containsKey("show error dialog")) {
                createBundle.putString("URI", uri);
                launch = true;
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action) || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            // Foreground dispatch hands a tag that is not NfcF over as TAG_DISCOVERED.
            // While a device connection is in progress, NFC intents are dropped without any screen
            // change or message.
            boolean isConnecting = PreferenceStore.getBoolean(Key.DEVICE_CONNECTING, false);
            if (isConnecting) {
                logger.warn("NFC touch on connecting.");
                return;
            }

            // NFC Tag からの Tag 接続
            MediaInfo info = NfcReader.parseNfcIntent(intent);
            // Tag intents always target CONNECTOR; a successful parse fills the bundle with SSID,
            // network key, description URL, IP address and port, a failed one with only the error
            // text, and launch is set in both cases.
            contents = GlobalMenuItem.CONNECTOR;
            if (info != null) {
                logger.debug("DeviceDescriptionURL:" + info.getValue());
                String webUrl = deviceManager.getWebBrowserDeviceInfo(info.getSource(), info.getDestination());
                logger.debug("model name=" + info.getSource() + " SoftwareVersion=" + info.getDestination() + " DeviceDescriptionURL:" + info.getValue() + " DeviceIpAddress:" + info.getAlias() + " DevicePort:" + info.getIndex() + " web url:" + webUrl);
                createBundle.putString("SSID", info.getCategory());
                createBundle.putString("NetworkKey", info.getLabel());
                createBundle.putString("ddxmlUrl", info.getValue());
                createBundle.putString("deviceIpAddress", info.getAlias());
                createBundle.putInt("devicePort", info.getIndex());
                // The browser URL key is added only when the device manager returned one, so the
                // receiving screen must treat it as optional.
                if (webUrl != null) {
                    createBundle.putString("WebBrowserUrl", webUrl);
                }
            } else {
                createBundle.putString("show error dialog", this.getString(R.string.error_failed_to_read_nfc));
            }

            launch = true;
        }

        if (launch) {
            // When the target is still NONE (e.g. a VIEW intent with a null MIME type), the
            // fallback is CONNECTOR if nothing is shown yet, BROWSER if the player is showing,
            // otherwise the current screen again, reloaded.
            if (GlobalMenuItem.NONE.equals(contents)) {
                if (GlobalMenuItem.NONE.equals(currentContents)) {
                    contents = GlobalMenuItem.CONNECTOR;
                } else if (GlobalMenuItem.PLAYER.equals(currentContents)) {
                    contents = GlobalMenuItem.BROWSER;
                } else {
                    contents = currentContents;
                }
            }
        } else {
            // コンテンツへの移動ではない場合

            // 表示中のコンテンツがなければ Connector を表示する。
            if (GlobalMenuItem.NONE.equals(contents)) {
                // Without launch and with nothing shown yet, CONNECTOR is picked so the activity
                // is not left blank; with a screen already shown, contents stay NONE and nothing
                // changes.
                if (GlobalMenuItem.NONE.equals(currentContents)) {
                    contents = GlobalMenuItem.CONNECTOR;
                }
            }
        }

        // 有効なアクションだった場合のみ処理。
        if (!GlobalMenuItem.NONE.equals(contents)) {
            // Only the first fragment in the manager is notified, and it is cast to
            // BaseFunctionFragment, so fragments placed there must extend that type.
            List<Fragment> functions = getSupportFragmentManager().getFragments();
            if (!functions.isEmpty()) {
                ((BaseFunctionFragment) functions.get(0)).onNetworkChanged();
            }
            // forceUpdate is true so the target is rebuilt with the new bundle even when it is
            // already the current screen.
            showContents(contents, createBundle, true);
        }

    }

    @SuppressLint("DefaultLocale")
    private void initializeMain() {

        // EULA同意済み
        logger.info("EULA is agreed.");

        logger.debug("initializeMain");
        // Runs from onCreate only after the EULA and permission checks pass and the controller and
        // dialog frame exist.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        String uri = Uri.decode(intent.getDataString());
        Bundle bundle = intent.getExtras();
        logger.debug("initializeMain intent=" + intent + " action=" + action + " uri=" + uri + " bundle=" + bundle + ", type=" + type);

        // 履歴から起動
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            // Connectorから実行
            moveContentsRefresh(GlobalMenuItem.CONNECTOR, true);
        } else if ((Intent.ACTION_VIEW.equals(action) && uri != null) || (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action))) {
            // 外部アプリやNFCから起動している場合
            Intent cleanupIntent = new Intent(this, MainActivity.class).setAction(action)
                    .setDataAndType(intent.getData(), type);
            // For a VIEW with data or an NDEF launch, the same action, data, type and extras are
            // sent again as a new MainActivity intent that carries none of the original flags, and
            // no content is shown in this branch.
            if (bundle != null) {
                cleanupIntent.putExtras(bundle);
            }
            startActivity(cleanupIntent);
        } else {
            // Connectorから実行
            moveContentsRefresh(GlobalMenuItem.CONNECTOR, true);
        }

        // GlobalMenuを閉じる
        this.globalMenuController.closeMenu();
    }

    @Override
    public void onDeviceInfo(SelectionMode mode, List<CameraConnectionInfo> deviceInfo) {
        // super runs first so the parent activity's handling happens before the menu text changes.
        super.onDeviceInfo(mode, deviceInfo);

        // Singleモードの場合は、接続中デバイスの名前を表示する。
        if (SelectionMode.SINGLE.equals(mode)) {
            // In SINGLE mode the label is the display name of the first device whose state is
            // CONNECTED, or empty when none is; with device A disconnected and B connected, the
            // menu shows B's name.
            String displayName = "";
            for (CameraConnectionInfo info : deviceInfo) {
                if (AppConstants.ConnectionState.CONNECTED.equals(info.getConnectionState())) {
                    // DeviceSettingの表示変更
                    displayName = info.getDisplayName(true);
                    break;
                }
            }
            // Both branches end in refreshGlobalMenu, so the visible menu set is recomputed from
            // ClipSet after every device update.
            globalMenuController.setDeviceSettingText(displayName);
            refreshGlobalMenu();

        } else {
            // Multiモードの場合は DeviceSettings の表示を空にする
            globalMenuController.setDeviceSettingText("");
            refreshGlobalMenu();
        }
    }


    @Override
    protected void onDestroy() {
        logger.debug("MainActivity onDestroy.");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With FLAG_ACTIVITY_BROUGHT_TO_FRONT this instance finishes before any field is set, so
        // the NFC, menu and dialog fields stay uninitialised on that path.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 前面に移動されただけの場合は終了する。
            finish();
            return;
        }

        logger.debug("MainActivity onCreate.");
        this.currentContents = GlobalMenuItem.NONE;
        // resumed starts as true so that showContents, called from initializeMain during onCreate,
        // commits the fragment at once instead of parking it.
        this.resumed = true;
        this.waitFragmentData = null;

        // Eulaを承諾したか確認
        if (!VersionChecker.isEulaAgreed(getApplicationContext())) {
            // 未承認
            startActivity(new Intent(this, EulaActivity.class));
            // Without EULA agreement the user is sent to EulaActivity, and this activity finishes
            // without building its UI.
            finish();

        } else {
            List<PermissionHelper.PermissionType> permissions = PermissionHelper.getRequiredPermissions();
            // 権限設定状態を確認
            if (!PermissionHelper.checkPermissions(this, permissions) || VersionChecker.getAppVersionCode(getApplicationContext()) > VersionChecker.getLastExecutedVersion()) {

                // パーミッション取得状態ではない場合
                startActivity(new Intent(this, PermissionActivity.class));
                // Missing permissions, or an installed version code higher than the last executed
                // version, route through PermissionActivity first, so the first run after an
                // update passes through that screen.
                finish();

            } else {
                // パーミッション取得済み状態の場合
                // NFC Zone の初期化
                this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
                // FLAG_ACTIVITY_SINGLE_TOP lets tag intents from foreground dispatch reach
                // onNewIntent while this activity is on top; FLAG_MUTABLE lets the system add the
                // tag extras to the PendingIntent.
                this.pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
                // Dispatch is registered for TAG_DISCOVERED and the NfcF tech only, while
                // handleIntent accepts all three NFC actions.
                this.intentFilters = new IntentFilter[]{new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),};
                this.techLists = new String[][]{new String[]{NfcF.class.getName()}};
                // End of NFC Zone

                this.setContentView(R.layout.activity_main);
                // Menu taps use isRefresh false, so tapping the screen already shown does nothing,
                // while a different item builds a fresh fragment.
                this.globalMenuController = new GlobalMenuController(this.findViewById(R.id.main_activity)) {

                    @Override
                    protected void onMenuItemSelected(GlobalMenuItem item) {
                        MainActivity.this.moveContents(item, false, true);
                    }
                };

                // dialogFrame must be set before any back key, dialog check or dialog builder
                // call, since all of them read it without a null check.
                this.dialogFrame = this.findViewById(R.id.frame_dialog);

                this.deviceManager = DeviceInfoManager.getInstance();

                // 処理開始
                initializeMain();
            }
        }

    }

    /**
     * Back Key操作。
     *
     * @param keyCode KeyCode
     * @param event   KeyEvent
     * @return Backキーの場合は false、それ以外は super.onKeyDown の結果
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // For the back key, result stays false in every branch and super.onKeyDown is never
        // called, so the default back handling does not run.
        boolean result = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back操作
            BaseFunctionFragment listener = findOverlayListener();
            boolean finish;
            // 表示中のダイアログが存在しているか
            if (isDialogVisible()) {
                // ダイアログが表示されていたら、Dialog閉じ対応
                BaseDialog dialog = (BaseDialog) this.dialogFrame.getTag();
                if (dialog != null) {
                    if (dialog.isCancelable()) {
                        dialog.dismiss();
                    }
                }
                finish = false;

            } else {
                // overlayListener存在なし
                if (listener == null) {
                    // ダイアログがなく、かつ overlay listenerがなければ、終了確認とする

                    finish = true;
                } else {
                    // overlay Listener（BaseFunctionFragment）に存在する場合
                    // ListenerへのBack Press to close
                    finish = listener.handleBackPressed();
                    // When handleBackPressed returns true and the menu is closed, the press opens
                    // the global menu; only a press with the menu already open reaches the exit
                    // confirmation.
                    if (finish) {
                        if (!this.globalMenuController.isMenuOpen()) {
                            // メニューが開いていなければ、メニューを開くため、Finishフラグを降ろす
                            finish = false;
                            this.globalMenuController.openMenu();
                        }
                    }
                }
            }
            if (finish) {
                // 終了確認
                NotifyDialog notefyDialog = this.createDialogBuilder().buildNotify();
                notefyDialog.setConfirmationIcon();
                notefyDialog.setMessageResource(R.string.question_close_app);
                notefyDialog.setPositiveButton(() -> {
                    MainActivity.this.finish();
                    return false;
                });
                notefyDialog.addNegativeCloseButton();
                notefyDialog.show();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void onNewIntent(Intent intent) {
        logger.debug("onNewIntent intent=" + intent);
        super.onNewIntent(intent);

        // The menu set is recomputed before the intent is handled, since resolveContentsType reads
        // enabledMenus.
        refreshGlobalMenu();

        // Intents replayed from the recent-apps history are ignored, so an old VIEW or tag intent
        // is not acted on again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            // 履歴から起動した場合以外はインテントを処理する。
            this.handleIntent(intent);
        }
    }

    @Override
    protected void onPause() {

        logger.debug("MainActivity onPause.");
        try {
            if (this.nfcAdapter != null) {
                // disableForegroundDispatch can throw IllegalStateException; it is logged and
                // resumed is still cleared.
                this.nfcAdapter.disableForegroundDispatch(this);
            }
        } catch (IllegalStateException e) {
            // 例外はログ出力のみ行う。
            logger.info(e.getMessage(), e);
        }

        // Clearing resumed before super.onPause makes every later showContents call park its
        // request until onResume.
        this.resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.debug("MainActivity onResume.");

        try {
            if (this.nfcAdapter != null) {
                // Foreground dispatch is re-enabled on each resume with the objects built in
                // onCreate; a SecurityException is logged and the resume continues.
                this.nfcAdapter.enableForegroundDispatch(this, this.pendingIntent, this.intentFilters, this.techLists);
            }
        } catch (SecurityException e) {
            // 例外はログ出力のみ行う。
            logger.debug(e.getMessage(), e);
        }

        // resumed is set before the replay so the pending request runs instead of being parked
        // again; showContents then clears waitFragmentData.
        this.resumed = true;

        // 処理保留を実施する。
        if (this.waitFragmentData != null) {
            this.showContents(this.waitFragmentData.getContents(), this.waitFragmentData.getBundle(), this.waitFragmentData.getRefresh());
        }
    }

    public boolean isDialogVisible() {
        // Visibility of the frame, not its tag, decides whether a dialog counts as shown.
        return this.dialogFrame.getVisibility() == View.VISIBLE;
    }

    public void openGlobalMenu() {
        this.globalMenuController.openMenu();
    }

    public void toggleGlobalMenu() {
        this.globalMenuController.toggleMenu();
    }

    public void moveContentsRefresh(GlobalMenuItem contents, boolean isRefresh) {
        // This is not a global-menu call, so the bundle gets no global menu flag.
        moveContents(contents, isRefresh, false);
    }

    /**
     * メニュー一覧表の更新処理
     */
    private void refreshGlobalMenu() {
        // enabledMenus is recomputed from the current ClipSet and read later by
        // resolveContentsType; the controller check covers calls made before onCreate created it.
        this.enabledMenus = GlobalMenuProvider.getGlobalMenu(ClipSet.getInstance());
        if (globalMenuController != null) {
            globalMenuController.setVisibleMenus(this.enabledMenus);
        }
    }

    /**
     * コンテンツ移動処理
     *
     * @param contents             移動先の種別
     * @param isRefresh            移動先を再度読み込みするか
     * @param isGlobalMenuFunction Global Menuのクリックで移動しているかどうか
     */
    public void moveContents(GlobalMenuItem contents, boolean isRefresh, boolean isGlobalMenuFunction) {

        logger.debug("moveContents contents=" + contents + " isRefresh=" + isRefresh + " isGlobalMenu=" + isGlobalMenuFunction);

        Bundle bundle = new Bundle();
        // ここに別種機能呼び出し時に渡す引数を原則設置する。

        // GlobalMenuからの呼び出しかどうか
        if (isGlobalMenuFunction) {
            // The bundle starts empty; the only key added here marks a menu-originated call, and
            // showContents later adds the connection flag.
            bundle.putBoolean("flom global menu", true);
        }

        this.showContents(contents, bundle, isRefresh);
    }

    /**
     * 指定された Functionディスプレイを表示する
     *
     * @param contents    表示コンテンツ
     * @param bundle      ディスプレイの呼び出し引数
     * @param forceUpdate 更新強制
     */
    public void showContents(GlobalMenuItem contents, Bundle bundle, boolean forceUpdate) {

        // While resumed, any parked request is dropped before the new call runs, so the latest
        // call wins.
        if (this.resumed) {
            this.waitFragmentData = null;

            // With the same content and no forceUpdate, nothing is rebuilt and the device list is
            // not queried.
            if (!this.currentContents.equals(contents) || forceUpdate) {
                // 現コンテンツと引数コンテンツが違うか、更新強制指示があれば、作り直す
                Fragment fragment = null;
                switch (contents) {
                    case EULA:
                        fragment = new EulaFragment();
                        break;

                    case CONNECTOR:
                        fragment = new ConnectorFragment();
                        break;

                    case MONITOR:
                        fragment = new MonitorFragment();
                        break;

                    case MONITOR2:
                        fragment = new Monitor2MainFragment();
                        break;

                    case BROWSER:
                        fragment = new BrowserFragment();
                        break;

                    case JOB_LIST:
                        fragment = new JoblistFragment();
                        break;

                    case PLANNING_METADATA:
                        fragment = new PlanningMetaFragment();
                        break;

                    case STORYBOARD:
                        fragment = new StoryboardFragment();
                        break;

                    case PLAYER:
                        fragment = new PlayerFragment();
                        break;

                    case DEVICE_SETTINGS:
                        fragment = new DeviceSettingFragment();
                        break;

                    case APP_SETTINGS:
                        fragment = new AppSettingFragment();
                        break;

                    case TC_LINK:
                        fragment = new TimeCodeLinkFragment();
                        break;

                    // NONE or any unmapped value leaves fragment null, so only the log and the
                    // device query happen and currentContents stays unchanged.
                    default:
                        logger.warn("Unexpected Contents =" + contents);
                        break;
                }

                // Bundleを追加する。
                boolean isConnected = false;

                // The clip list task runs synchronously on the calling thread; isConnected becomes
                // true at the first connected device and stays false when the task fails or the
                // list is empty.
                TaskFactory session = createSession();
                TaskResult<List<CameraConnectionInfo>> result = session.clipList().executeSync();
                if (result.isSuccess()) {
                    for (CameraConnectionInfo deviceInfo : result.getData()) {
                        if (deviceInfo.isConnected()) {
                            isConnected = true;
                            break;
                        }
                    }
                }

                // The flag is written into the caller's Bundle, so the object passed in is
                // modified.
                bundle.putBoolean("device connected.", isConnected);

                if (fragment != null) {
                    fragment.setArguments(bundle);
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.replace(R.id.frame_function, fragment);
                    trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // commit schedules the replacement asynchronously, but currentContents is
                    // updated right away, so a following call for the same content is treated as
                    // already shown.
                    trans.commit();
                    this.currentContents = contents;
                }
            }
        } else {
            // Resumeが来ていない状態では、処理を保留する。後続で、Resumeから呼び出す。
            // ただし、waitFragmentDataに SSIDと係る情報があるときは実施しない。
            if (this.waitFragmentData == null || !this.waitFragmentData.getBundle().containsKey("SSID")) {
                // When not resumed, a parked request whose bundle has an SSID key (NFC tag data)
                // is kept over any later call so that data survives until onResume; otherwise the
                // newest call replaces the parked one.
                this.waitFragmentData = new WaitFragmentData(contents, bundle, forceUpdate);
            }
        }
    }

    /**
     * 外部アプリ等からファイルを開いた場合の、ファイル種別→コンテンツ種別へ解決処理
     *
     * @param type   URLより得られる MimeType文字列
     * @param uri    コンテンツURI
     * @param bundle エラー表示用の引数を格納する Bundle
     * @return コンテンツ種類
     */
    @SuppressLint("DefaultLocale")
    private GlobalMenuItem resolveContentsType(String type, String uri, Bundle bundle) {

        // 戻り値
        GlobalMenuItem sRtn = GlobalMenuItem.NONE;

        // A null type or URI returns NONE, leaving the fallback choice to handleIntent.
        if (type != null && uri != null) {

            // Content Type と URLの拡張子からメニューを決める。
            if (type.equals("application/json")) {
                sRtn = GlobalMenuItem.STORYBOARD;
            } else if (type.equals("application/xml")) {
                sRtn = GlobalMenuItem.PLANNING_METADATA;
            } else if (type.equals("text/xml")) {
                sRtn = GlobalMenuItem.PLANNING_METADATA;
            } else {
                // For other text types the URI extension is checked before the name from
                // FileNameResolver: "text/plain" with a URI ending ".JSON" gives STORYBOARD, and a
                // URI without an extension whose file name is "a.xml" gives PLANNING_METADATA; any
                // other non-text type gives NONE.
                if (type.startsWith("text")) {
                    if (uri.toUpperCase().endsWith(".JSON")) {
                        // JSONである
                        sRtn = GlobalMenuItem.STORYBOARD;
                    } else {
                        String fileName = FileNameResolver.getFileName(getApplicationContext(), uri);
                        if (fileName.toUpperCase().endsWith(".JSON")) {
                            // Fileの拡張子でJSON扱いに変更
                            sRtn = GlobalMenuItem.STORYBOARD;
                        } else if (uri.toUpperCase().endsWith(".XML")) {
                            // XMLである
                            sRtn = GlobalMenuItem.PLANNING_METADATA;
                        } else {
                            if (fileName.toUpperCase().endsWith(".XML")) {
                                // Fileの拡張子でXML扱いに変更
                                sRtn = GlobalMenuItem.PLANNING_METADATA;
                            }
                        }
                    }
                }
            }

            // Global Menuの有効化を確認
            if (sRtn.equals(GlobalMenuItem.PLANNING_METADATA)) {
                boolean showError = false;

                // Planning metadata is refused in MULTI selection mode, or when the menu set is
                // known and lacks PLANNINGMETADATA; a null menu set lets it through.
                if (ClipSet.getInstance().getSelectionMode() == SelectionMode.MULTI) {
                    showError = true;
                    logger.debug("Multi Mode." + this.currentContents.toString());
                } else if (this.enabledMenus != null) {
                    logger.debug("Menu PLANNINGMETADATA " + (this.enabledMenus.contains(GlobalMenuProvider.MenuFeature.PLANNINGMETADATA) ? "true" : "false"));
                    if (!this.enabledMenus.contains(GlobalMenuProvider.MenuFeature.PLANNINGMETADATA)) {
                        showError = true;
                    }
                }

                if (showError) {
                    // On refusal the current screen, or CONNECTOR when none is shown, is returned
                    // with the error text in the bundle, which makes handleIntent skip adding the
                    // URI.
                    if (GlobalMenuItem.NONE.equals(this.currentContents)) {
                        sRtn = GlobalMenuItem.CONNECTOR;
                    } else {
                        sRtn = this.currentContents;
                    }

                    bundle.putString("show error dialog", this.getString(R.string.error_failed_to_get_file_for_invalid_evtavia));
                }
            }

            logger.info("move to " + sRtn);
        }

        return sRtn;
    }

    /**
     * Dialog の領域内である Fragmentを格納する。
     *
     * @param fragment 登録する処理Fragment
     */
    public final void clearDialogFor(BaseFunctionFragment fragment) {
        // The frame's tag holds the active dialog; with none attached the call does nothing,
        // otherwise cleanupFor receives the fragment.
        BaseDialog dialog = (BaseDialog) this.dialogFrame.getTag();
        if (dialog != null) {
            dialog.cleanupFor(fragment);
        }
    }

    /**
     * Dialog の領域内である Fragment を格納解除する。
     *
     * @param fragment 登録する処理Fragment
     */
    public final void dismissProgressDialogFor(BaseFunctionFragment fragment) {

        BaseDialog dialog = (BaseDialog) this.dialogFrame.getTag();
        // ProgressとしてDialog登録されていなければ、処理しない。
        if (dialog != null && dialog.isProgressDialog()) {
            dialog.dismissFor(fragment);
        }
    }

    public DialogBuilder createDialogBuilder() {
        // Each call returns a new builder bound to dialogFrame, so the dialogs it builds appear in
        // the activity's dialog area.
        return new DialogBuilder(this.dialogFrame);
    }

    /**
     * TaskFactoryを呼び出すための関数
     */
    public final TaskFactory createSession() {
        // Each call creates a new TaskFactory bound to this activity; showContents creates one for
        // each screen it rebuilds.
        return new TaskFactory(this);
    }

}
