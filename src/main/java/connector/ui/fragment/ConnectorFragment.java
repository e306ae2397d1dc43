/*
 * Runs the connection screen: onActivityCreated builds a DeviceConnector presenter and a
 * ScanSession, wires the list, header and context menu to this fragment, and picks a start action
 * from the fragment arguments. User actions from the list, menu and refresh go to the presenter.
 * Results come back through the ConnectorCallback methods, which update the header title, the list
 * controller and the dialogs. The presenter's connect mode, job-list flag and connect action are
 * shared state that most handlers read before acting. Actions that would drop existing connections
 * usually ask for confirmation first, and the confirmed work sits in small Condition classes that
 * abort jobs before disconnecting or switching mode.
 */
package connector.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ConnectorDetailInfo;
import app.connector.model.SelectionMode;
import camera.monitor.status.ConnectorStatus;
import app.ui.function.BaseFunctionFragment;
import app.util.AppConfig;
import app.util.StringUtils;
import qrcode.scan.DeviceConnector;
import qrcode.scan.ScanSession;
import app.connector.callback.ConnectorCallback;
import app.device.connect.DeviceConnectResult;
import app.device.connect.NfcConnectData;
import app.joblist.JoblistSnapshot;
import net.taldevex.NetworkInterfaceManager;
import app.task3.TaskResult;
import com.draratro.promobile.ctbm.common.ui.controllers.ContextMenuController;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.BaseDialog;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.NotifyDialog;
import com.draratro.promobile.ctbm.connector.ui.controllers.AuthenticateController;
import com.draratro.promobile.ctbm.connector.ui.controllers.ConnectorInfoController;
import com.draratro.promobile.ctbm.connector.ui.controllers.ConnectorListController;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.main.activities.MainActivity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Connector Screen Fragment (for Connectors, Context Menu)
 */
public class ConnectorFragment extends BaseFunctionFragment
		implements ConnectorCallback {
	private static final Logger log = LoggerFactory.getLogger(ConnectorFragment.class);

	/**
	 * Assigned in onActivityCreated and used by the handlers without a null check, so they rely on
	 * onActivityCreated having already run.
	 */
	private DeviceConnector connectorPresenter;   //接続処理
	/**
	 * Non-null only while the device info submenu is open; its onDismiss sets it back to null, and
	 * onStatusChanged checks it before forwarding status.
	 */
	private ConnectorInfoController connectorInfoController;
	private ConnectorListController connectorListController;
	/**
	 * Used here only to abort all jobs before a disconnect, a new search or a mode switch.
	 */
	private ScanSession jobListHelper;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		log.debug("onActivityCreated");

		// The field is assigned inside the call, so connectorPresenter is set before the rest of
		// this method uses it.
		registerCallbacks(connectorPresenter = new DeviceConnector(createTaskFactory(), getContext(), this));
		registerCallbacks(jobListHelper = new ScanSession(createTaskFactory(), getContext()));

		connectorListController = new ConnectorListController(getActivity(), contentFrame, R.layout.layout_connector_content, this);
		connectorListController.setListener(connectorListener);

		getHeaderViewController().setListener(this);
		getHeaderViewController().addButton("context menu", R.drawable.ic_icon_context, true);
		getHeaderViewController().setTitle(getString(R.string.connect));

		// Reset so that onStatusChanged does not forward status to an info controller left from an
		// earlier creation.
		connectorInfoController = null;

		getContextMenuController().setListener(this);
		getContextMenuController().addItem("tc link mode", ContextMenuController.ItemType.CHECKBOX, getString(R.string.tc_link_mode), false);
		getContextMenuController().addItem("clear credential", ContextMenuController.ItemType.TEXT, getString(R.string.clear_credentials), false);

		// getArguments is used without a null check, so the fragment needs an arguments Bundle.
		// The branch order sets the priority: disconnect notice, then network change, then NFC
		// Wi-Fi data, otherwise auto search. Each consumed key is removed so the same action is
		// not repeated if this method runs again with the same Bundle.
		Bundle info = getArguments();
		if (info.getBoolean("connector disconnected", false)) {
			connectorPresenter.setConnectAction(DeviceConnector.ConnectAction.NOTIFY_DISCONNECTED);
			info.remove("connector disconnected");
		} else if(info.getBoolean("network changed", false)){
             connectorPresenter.setConnectAction(DeviceConnector.ConnectAction.NETWORK_CHANGED);
             info.remove("network changed");
        } else if (info.containsKey("SSID") && info.containsKey("NetworkKey")) {
            // Wi-Fi接続のための情報があれば接続に使う。
            String nfcSsid = info.getString("SSID", "");
            String nfcKey = info.getString("NetworkKey", "");
            // The optional ddxml and browser URL keys default to empty strings when absent.
            String nfcDdxml = info.getString("ddxmlUrl", "");
            String nfcBrowserUrl = info.getString("WebBrowserUrl", "");

            connectorPresenter.setConnectOptions(new NfcConnectData(nfcSsid, nfcKey, nfcDdxml, nfcBrowserUrl));
            connectorPresenter.setConnectAction(DeviceConnector.ConnectAction.CONNECT_BY_NFC);
            // Only SSID is removed, because the branch needs both SSID and NetworkKey and losing
            // one is enough to skip it next time.
            info.remove("SSID");

        } else {
			connectorPresenter.setConnectAction(DeviceConnector.ConnectAction.AUTO_SEARCH);
		}
		// The screen starts in NON mode with no active job list; onJoblistChanged sets the job list
		// flag later.
		connectorPresenter.setConnectMode(SelectionMode.NON);
		connectorPresenter.setJobListActive(false);
	}

	@Override
	protected void onErrorDismissed() {
		// After an error dialog closes, only the auto search action is retried; other start
		// actions are not rerun.
		if(connectorPresenter.getConnectAction() == DeviceConnector.ConnectAction.AUTO_SEARCH) {
			connectorPresenter.autoSearch();
		}
	}

	@Override
	protected void onErrorDialogChecked(boolean isShowDialog) {
		super.onErrorDialogChecked(isShowDialog);
		// The list is reset to an empty SINGLE-mode list before the start action runs, so old
		// entries are not shown while it works.
		connectorListController.setConnectorList(SelectionMode.SINGLE, new ArrayList<>());
		log.info("Connector Start Action=" + connectorPresenter.getConnectAction() + " ,isShowDialog=" + isShowDialog);
		connectorPresenter.runConnectAction(isShowDialog);
	}

	@Override
	public boolean isVisible(String tag) {
		boolean isVisible = false;
		switch (tag) {
			case "tc link mode":
				isVisible = true;
				break;
			case "clear credential":
				// The clear-credentials item is hidden while any device is connected.
				isVisible = !hasConnectedDevices();
				break;
			// Unknown tags are logged and treated as not visible.
			default:
				log.warn("unexpected tag=" + tag);
		}
		return isVisible;
	}

	@Override
	public void onAbortJobsRequested() {
		jobListHelper.abortAllJobs();
	}

	@Override
	public void onRefresh() {
		log.debug("onNetworkInterfaceChanged");
		connectorPresenter.handleNetworkChange();
		connectorListController.setNetworkInterface(NetworkInterfaceManager.getInstance().getStatus());
	}

	@Override
	public void onStartActionNotifyDisconnect() {
		log.debug("onStartActionNotifyDisconnect");
		// A message passed by the caller in the arguments takes precedence over the default
		// disconnected text.
		String message = getArguments().getString("connector disconnected message", getString(R.string.info_disconnected));
		NotifyDialog dialog = getPartsView().buildNotify();
		dialog.setInformationIcon();
		dialog.setMessage(message);
		dialog.addPositiveCloseButton();
		dialog.show();
	}

	@Override
	public boolean isChecked(String tag) {
		boolean isChecked = false;

		switch (tag){
			case "tc link mode":
				// The checkbox state comes from the presenter's mode rather than from stored menu
				// state, so it stays in step with mode changes made elsewhere.
				isChecked = SelectionMode.MULTI.equals(connectorPresenter.getConnectMode());
				break;
			default:
				log.warn("unexpected tag=" + tag);
		}

		return isChecked;
	}

	@Override
	public void onTextClicked(String tag) {
		switch (tag) {
			case "clear credential":
				NotifyDialog dialog = getPartsView().buildNotify();
				dialog.setConfirmationIcon();
				dialog.setMessageResource(R.string.question_clear_credentials);
				// Credentials are cleared only after the user confirms.
				dialog.setPositiveButton(() -> {
					connectorPresenter.clearCredentials();
					return true;
				});
				dialog.addNegativeCloseButton();
				dialog.show();
				break;
		}
	}

	@Override
	public void onCheckChanged(String tag, boolean checked) {
		log.debug("onContextMenuItemCheckedChange " + tag + " " + checked);

		switch (tag) {
			case "tc link mode":
				// Checking the box gives MULTI and unchecking gives SINGLE. With devices
				// connected, the user confirms first, and ChangeModeConfirm then does the same
				// abort-and-switch as the else branch.
				SelectionMode mode = checked ? SelectionMode.MULTI : SelectionMode.SINGLE;
				if (hasConnectedDevices()) {
					NotifyDialog dialog = getPartsView().buildNotify();
					dialog.setConfirmationIcon();
					dialog.setMessageResource(R.string.question_disconnect_and_change_mode);
					dialog.setPositiveButton(new ChangeModeConfirm(mode));
					dialog.addNegativeCloseButton();
					dialog.show();

				} else {
					jobListHelper.abortAllJobs();
					connectorPresenter.startConnectMode(mode);
				}
				break;
			default:
				log.warn("unexpected tag=" + tag);
		}

	}

	private void showDialog(int messageResource) {
		NotifyDialog dialog = getPartsView().buildNotify();
		dialog.setInformationIcon();
		dialog.setMessageResource(messageResource);
		dialog.addPositiveCloseButton();
		dialog.show();
	}

	private ConnectorListController.DeviceActionListener connectorListener = new ConnectorListController.DeviceActionListener() {
		@Override
		public void onSearchRequested() {
			if (hasConnectedDevices()) {
				// The wording depends on the job-list flag (abort-and-update when jobs are active,
				// disconnect-and-update otherwise), but the confirmed action is the same either
				// way.
				int messageId = connectorPresenter.isJobListActive() ? R.string.question_abort_and_update : R.string.question_disconnect_and_update;
				String message = getString(messageId);
				log.debug("onSearch message=" + message);
				NotifyDialog dialog = getPartsView().buildNotify();
				dialog.setConfirmationIcon();
				dialog.setMessage(message);
				dialog.setPositiveButton(new BaseDialog.Condition() {
					@Override
					public boolean onButtonClick() {
						// Jobs are aborted before the disconnect, and the disconnect happens
						// before the new search starts.
						jobListHelper.abortAllJobs();
						connectorPresenter.disconnect();
						connectorPresenter.searchDevice();
						return true;
					}
				});
				dialog.addNegativeCloseButton();
				dialog.show();
			} else {
				connectorPresenter.searchDevice();
			}
		}

		@Override
		public void onDeviceInfoRequested(CameraConnectionInfo connector) {
			// The anonymous subclass clears the field on dismiss, so status updates stop reaching
			// a closed panel.
			connectorInfoController = new ConnectorInfoController(connector, ConnectorDetailInfo.fromConnector(connector)) {
				@Override
				public void onDismiss() {
					connectorInfoController = null;
				}
			};
			showSubmenu(R.layout.layout_connector_connector_info, connectorInfoController);
		}

		@Override
		public void onDeviceSelected(CameraConnectionInfo connector) {
			// Taps that arrive while the fragment is not resumed are dropped.
			if (!isResumed()) {
				log.debug("onSelectConnector Fragment not Resumed.");
				return;
			}
			log.debug(" onSelectConnector connectMode = " + connectorPresenter.getConnectMode());

			// A device that is neither connected nor retrying gets connected; a connected or
			// retrying device goes to the disconnect branch below.
			if (!connector.isConnected() && !connector.isRetrying()) {
				if(SelectionMode.MULTI.equals(connectorPresenter.getConnectMode())){
					log.debug(" onSelectConnectorMULTI ");
					// Retrying devices count toward the limit. With a maximum of 4, two connected
					// and one retrying gives 3 < 4, so the device is selected. With two retrying
					// the count is 4 and the tap is ignored without any message.
					if ((getConnectedDeviceNum() + countRetryingDevices()) < AppConfig.getMaxConnections() ) {
						connectorPresenter.selectDevice(connector);
					}
				}else if(SelectionMode.SINGLE.equals(connectorPresenter.getConnectMode())){
					log.debug(" onSelectConnector SINGLE");
					if (hasConnectedDevices()) {
						// Confirmation is asked only when jobs are active; ConnectConfirm then
						// performs the same abort, disconnect and select steps as the else branch.
						if (connectorPresenter.isJobListActive()) {
							NotifyDialog dialog = getPartsView().buildNotify();
							dialog.setConfirmationIcon();
							dialog.setMessageResource(R.string.question_cancel_jobs_and_connect);
							dialog.setPositiveButton(new ConnectConfirm(connector));
							dialog.addNegativeCloseButton();
							dialog.show();
						} else {
							jobListHelper.abortAllJobs();
							connectorPresenter.disconnect();
							connectorPresenter.selectDevice(connector);
						}
					} else {
						log.debug(" onSelectConnector normal");
						//By default connect to current connector
						connectorPresenter.selectDevice(connector);
					}
				}
			} else {
				log.debug(" onSelectConnector ");
				// Without active jobs the device is disconnected at once. Otherwise the user
				// confirms, and DisconnectConfirm aborts jobs before disconnecting.
				if (!connectorPresenter.isJobListActive()) {
					connectorPresenter.disconnectDevice(connector);
				} else {
					NotifyDialog dialog = getPartsView().buildNotify();
					dialog.setConfirmationIcon();
					dialog.setMessageResource(R.string.question_abort_and_disconnect);
					dialog.setPositiveButton(new DisconnectConfirm(connector, true));
					dialog.addNegativeCloseButton();
					dialog.show();
				}
			}
		}
	};

	@Override
	public void onDeviceInfo(SelectionMode mode, List<CameraConnectionInfo> connectors) {
		super.onDeviceInfo(mode, connectors);

		log.info("onConnectorListChanged " + connectors);
		// The presenter's mode is updated first, so later getConnectMode calls in this and other
		// handlers see the new mode.
		connectorPresenter.updateConnectMode(mode, connectors);

		boolean isMulti = SelectionMode.MULTI.equals(mode);
		String title = getString(R.string.connect);
		if (isMulti) {
			title += " (" + getString(R.string.tc_link_mode) + ") ";
		}
		getHeaderViewController().setTitle(title);

		connectorListController.setConnectorList(mode, connectors);
		// The not-found notice stays hidden while a search task runs or auto-connect is on;
		// otherwise it appears only for an empty list.
		if(connectorPresenter.hasSearchTask() || connectorPresenter.isAutoConnect()){
			connectorListController.setDeviceNotFoundVisible(false);
		} else {
			connectorListController.setDeviceNotFoundVisible(connectors.size() <= 0);
		}
		log.debug("onConnectorListChanged isMulti=" + isMulti + " ,existsConnectedDevice=" + connectorListController.hasConnectedDevice() + " ,existsRetryDevice=" + connectorListController.hasRetryingDevice());
		// In TC link mode, treat the whole list as disconnected when nothing is connected but some device is retrying
		if (isMulti && !connectorListController.hasConnectedDevice() && connectorListController.hasRetryingDevice()) {
			log.debug("onConnectorListChanged notifyDeviceDisconnected");
			// The presenter disconnect runs before the notice is shown, so the remaining retrying
			// devices are dropped whether or not the dialog is read.
			connectorPresenter.disconnect();
			showDialog(R.string.info_disconnected_all);
		}

		// Any open submenu, including the device info panel, is closed whenever the list changes.
		if (isSubmenuShown()) {
			hideSubmenu();
		}
	}

	@Override
    public void onJoblistChanged(JoblistSnapshot joblistSnapshot) {
        super.onJoblistChanged(joblistSnapshot);
        log.debug("onJoblistChanged");
        // Keeps the presenter's job-list flag current; the selection and search handlers read it
        // to decide whether to ask for confirmation.
        connectorPresenter.setJobListActive(joblistSnapshot.hasActiveItems());
    }

	@Override
	public void onEventInfo(CameraConnectionInfo connector) {
		log.debug("onConnectorDisconnected");
		showDialog(R.string.info_disconnected);
	}

	@Override
	public void onStatusChanged(CameraConnectionInfo connector, ConnectorStatus status) {
		super.onStatusChanged(connector, status);
		// The list gets only the connect status, while an open info panel receives the full status
		// object.
		connectorListController.updateDeviceState(connector, status.getConnectStatus());

        if (connectorInfoController != null) {
            connectorInfoController.updateNcmStatus(getContext(), connector, status);
        }
	}

	@Override
	public void onConnectResult(DeviceConnector.ConnectResult result, DeviceConnector.ConnectInfoData infoData, TaskResult<DeviceConnectResult> deviceResult) {
		// The progress dialog is dismissed for every result before branching.
		dismissProgressDialog();

		switch (result) {
			case TASK_FAIL: {
				NotifyDialog dialog;
				// 接続失敗
				log.error("Device Connect failed !");
				// Dialogs are shown only while the fragment is added, since the result can arrive
				// after it has left its activity.
				if (isAdded()) {
					dialog = getPartsView().buildNotify();
					dialog.setErrorIcon();
					dialog.setMessageResource(R.string.error_failed_to_connect);
					dialog.addPositiveCloseButton();
					dialog.show();
				}
				// Returning here means a TASK_FAIL result skips the empty-list check at the end,
				// which every other result reaches.
				return;
			}

			case AUTH_FAILED: {
				NotifyDialog dialog;
				// The authentication panel is prefilled from infoData. On submit it hides itself
				// and retries through handleConnectionStatus with the connection data and the
				// credentials the user entered.
				AuthenticateController authentication = new AuthenticateController(infoData.getModelName(),
						infoData.getSerialNumber(), infoData.getUserName(), infoData.getPassword(),
						infoData.getFingerPrint(), deviceResult.getData().getConnector().isAutoReconnect(), getPartsView()) {
					@Override
					public void authenticate(String userName, String password, String fingerPrint) {
						hideSubmenu();
						connectorPresenter.handleConnectionStatus(deviceResult.getData(), userName, password, fingerPrint);
					}

					@Override
					public void onQrCodeErrorDismissed() {
						hideSubmenu();
					}

					@Override
					public void onDismiss() {
					}
				};
				if (isAdded()) {
					showSubmenuSized(R.layout.layout_authenticate_dialog, authentication, false);
				}
				// The error dialog appears only on repeated attempts; on a first failure the user
				// sees just the authentication panel.
				if (!deviceResult.getData().isFirst()) {
					if (isAdded()) {
						dialog = getPartsView().buildNotify();
						dialog.setErrorIcon();
						dialog.setMessageResource(R.string.error_failed_to_authenticate);
						dialog.addPositiveCloseButton();
						dialog.show();
					}
				}
				break;
			}

			case SUCCESS:
				// On SUCCESS, a non-empty error message is shown as a warning, and in that case
				// the global menu is not opened.
				if (!StringUtils.isNullOrEmpty(deviceResult.getErrorMessage())) {
					NotifyDialog dialog = getPartsView().buildNotify();
					dialog.setWarningIcon();
					dialog.setMessage(deviceResult.getErrorMessage());
					dialog.addPositiveCloseButton();
					dialog.show();
				} else {
					// The global menu opens only in SINGLE mode and only when the host activity is
					// MainActivity.
					if (connectorPresenter.getConnectMode() == SelectionMode.SINGLE) {
						log.debug("Connected.");
						FragmentActivity activity = getActivity();
						if (activity instanceof MainActivity) {
							((MainActivity) activity).openGlobalMenu();
						}
					}
				}

				// For NFC_BROWSER the browse URL is opened in an external viewer and device info
				// is not fetched; NFC and every other type fetch device info.
				switch (deviceResult.getData().getConnectType()) {
					case NFC:
						log.debug("NFC Connected.");
						connectorPresenter.fetchDeviceInfo();
						break;
					case NFC_BROWSER:
						String nfcBrowseUrl = deviceResult.getData().getBrowseUrl();
						log.info("Web Browser Start = " + nfcBrowseUrl);
						startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse(nfcBrowseUrl)));
						break;
					default:
						connectorPresenter.fetchDeviceInfo();
				}

				break;
			default:
				// Cancelled results show nothing; an empty or null error message falls back to the
				// generic connect-failure text.
				if (!deviceResult.isCancelled() && isAdded()) {
					//エラーメッセージが無い場合は、デフォルトエラーメッセージを表示させる
					String errorMessage = StringUtils.isNullOrEmpty(deviceResult.getErrorMessage()) ? getString(R.string.error_failed_to_connect) : deviceResult.getErrorMessage();
					// 接続失敗
					NotifyDialog dialog = getPartsView().buildNotify();
					dialog.setErrorIcon();
					dialog.setMessage(errorMessage);
					dialog.addPositiveCloseButton();
					dialog.show();
				}
				break;
		}

		// For every result except TASK_FAIL, an empty connector list turns the not-found notice
		// on.
		if(deviceResult.getData().getConnectorList().size() <= 0){
			connectorListController.setDeviceNotFoundVisible(true);
		}
	}

	/**
	 * Positive action of the mode-change dialog: it aborts jobs before switching, the same steps
	 * as the unconfirmed path.
	 */
	private class ChangeModeConfirm implements BaseDialog.Condition {
		private final SelectionMode mode;

		public ChangeModeConfirm(SelectionMode mode) {
			this.mode = mode;
		}

		@Override
		public boolean onButtonClick() {
			jobListHelper.abortAllJobs();
			connectorPresenter.startConnectMode(mode);
			return true;
		}
	}

	/**
	 * Positive action of the connect dialog in SINGLE mode: it aborts jobs, drops the current
	 * connection, then selects the new device.
	 */
	private class ConnectConfirm implements BaseDialog.Condition {
		private final CameraConnectionInfo connector;

		public ConnectConfirm(CameraConnectionInfo connector) {
			this.connector = connector;
		}

		@Override
		public boolean onButtonClick() {
			jobListHelper.abortAllJobs();
			connectorPresenter.disconnect();
			connectorPresenter.selectDevice(connector);
			return true;
		}
	}

	/**
	 * Positive action of the disconnect dialog, created by this fragment with disconnectFirst set
	 * to true.
	 */
	private class DisconnectConfirm implements BaseDialog.Condition {
		private final CameraConnectionInfo connector;
		/**
		 * This flag only controls the job list reset; disconnectDevice runs either way.
		 */
		private final boolean disconnectFirst;

		public DisconnectConfirm(CameraConnectionInfo connector, boolean disconnectFirst) {
			this.connector = connector;
			this.disconnectFirst = disconnectFirst;
		}

		@Override
		public boolean onButtonClick() {
			if (disconnectFirst) {
				jobListHelper.abortAllJobs();
			}
			connectorPresenter.disconnectDevice(connector);
			return true;
		}
	}
}
