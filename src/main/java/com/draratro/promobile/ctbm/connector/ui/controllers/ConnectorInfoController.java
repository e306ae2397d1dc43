/*
 * Fills a connector details screen and later updates its NCM status line. attach writes the device
 * ID, shows the wireless-module section and the camera-device section only when
 * ConnectorDetailInfo has them, and hides any row whose value is null. The NCM status row starts
 * hidden in attach and is shown only by updateNcmStatus, which needs the view stored during
 * attach. The status is applied only when the connector passed in matches this screen's connector
 * by primary-device brand and firmware version.
 */
package com.draratro.promobile.ctbm.connector.ui.controllers;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.ConnectorDetailInfo;
import camera.monitor.status.ClientConnectionState;
import camera.monitor.status.ConnectorStatus;
import app.ui.menu.ClipMenu;
import app.ui.function.BaseFunctionFragment;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

public abstract class ConnectorInfoController implements BaseFunctionFragment.MenuCallback {
    /**
     * Assigned in the static block at the end of the class.
     */
    private static final org.slf4j.Logger logger;
    /**
     * Decides whether the Wi-Fi version row is shown, and serves as the reference connector that
     * updateNcmStatus compares against.
     */
    private final CameraConnectionInfo connector;
    private final ConnectorDetailInfo connectorInfo;
    /**
     * Stored by attach, so updateNcmStatus must not be called before attach.
     */
    private AlsaceTitleValueView ncmStatusView;

    public ConnectorInfoController(CameraConnectionInfo connector, ConnectorDetailInfo connectorInfo) {
        this.connector = connector;
        this.connectorInfo = connectorInfo;
    }

    @Override
    public void attach(Context context, ViewGroup window, ClipMenu clipMenu) {
        AlsaceTitleValueView deviceIdView = null;
        ConnectorDetailInfo.ConnectorDetailWirelessModuleInfo wirelessModuleInfo = null;
        ConnectorDetailInfo.ConnectorDetailCameraDeviceInfo cameraDeviceInfo = null;
        // Returning true consumes every touch that reaches the root layout, so the touch is not
        // passed on to views behind it.
        window.findViewById(R.id.connector_info_root_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ScrollView scrollView = (ScrollView) window.findViewById(R.id.connector_info_scrollview);
        // Resets the scroll position to the top on every attach.
        scrollView.fullScroll(View.FOCUS_UP);
        deviceIdView = (AlsaceTitleValueView) window.findViewById(R.id.connector_ip_address);
        deviceIdView.setValue(this.connectorInfo.getDeviceId());
        if (this.connectorInfo.hasWirelessModuleInfo()) {
            wirelessModuleInfo = this.connectorInfo.getWirelessModuleInfo();
            window.findViewById(R.id.connector_parent_device_layout).setVisibility(View.VISIBLE);
            bindTextView(wirelessModuleInfo.getModelName(), window, R.id.connector_parent_device_name);
            bindTextView(wirelessModuleInfo.getSerialNumber(), window, R.id.connector_parent_serial_number);
            // The Wi-Fi version is shown only for a connector that reports internal wireless only;
            // otherwise passing null hides the row.
            if (this.connector.isInternalWirelessOnly()) {
                bindTextView(wirelessModuleInfo.getWirelessModuleVersion(), window, R.id.connector_parent_wifi_version);
            } else {
                bindTextView(null, window, R.id.connector_parent_wifi_version);
            }

            bindTextView(wirelessModuleInfo.getVersion(), window, R.id.connector_parent_version);
        } else {
            window.findViewById(R.id.connector_parent_device_layout).setVisibility(View.GONE);
        }

        // Kept hidden until updateNcmStatus produces a non-null text.
        this.ncmStatusView = (AlsaceTitleValueView) window.findViewById(R.id.connector_parent_ncm_status);
        this.ncmStatusView.setVisibility(View.GONE);
        if (this.connectorInfo.hasCameraDeviceInfo()) {
            window.findViewById(R.id.connector_child_device_layout).setVisibility(View.VISIBLE);
            cameraDeviceInfo = this.connectorInfo.getCameraDeviceInfo();
            bindTextView(cameraDeviceInfo.getModelName(), window, R.id.connector_child_device_name);
            bindTextView(cameraDeviceInfo.getSerialNumber(), window, R.id.connector_child_serial_number);
            bindTextView(cameraDeviceInfo.getVersion(), window, R.id.connector_child_version);
        } else {
            window.findViewById(R.id.connector_child_device_layout).setVisibility(View.GONE);
        }

    }

    /**
     * A null value hides the row. Any other value, including an empty string, is written and the
     * row becomes visible.
     */
    private void bindTextView(String value, ViewGroup parent, int viewId) {
        AlsaceTitleValueView tv = (AlsaceTitleValueView)parent.findViewById(viewId);
        if (value != null) {
            tv.setValue(value);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }

    }

    /**
     * Logs first, then acts only when the given connector's primary device has the same brand and
     * firmware version as this screen's connector. Any other connector's status is ignored.
     */
    public void updateNcmStatus(Context context, CameraConnectionInfo connector, ConnectorStatus status) {
        logger.info("model name=" + connector.getPrimaryDevice().getModelName() + " serial number=" +
                connector.getPrimaryDevice().getSerialNumber() + " ncm status=" +
                status.getWirelessModuleStatus().getNcmStatus().getStatus());
        // Calls equals on this connector's brand and firmware version, so both must be non-null.
        if (this.connector.getPrimaryDevice().getBrand().equals(connector.getPrimaryDevice().getBrand()) &&
                this.connector.getPrimaryDevice().getFirmwareVersion().equals(connector.getPrimaryDevice().getFirmwareVersion())) {
            ClientConnectionState ncmStatus = status.getWirelessModuleStatus().getNcmStatus().getStatus();
            String ncmStatusText = status.getWirelessModuleStatus().getNcmStatus().getDetailInfo();
            // Disable clears the text, which hides the row. Connected formats the detail info into
            // its string. Each other listed state uses a fixed string, and any unlisted state
            // keeps the raw detail info as the text.
            switch(ncmStatus) {
                case Disable:
                    ncmStatusText = null;
                    break;
                case Connecting:
                    ncmStatusText = context.getString(R.string.connecting);
                    break;
                case Connected:
                    // For example, detail info "net0" is passed as the format argument of
                    // R.string.connected.
                    ncmStatusText = context.getString(R.string.connected, ncmStatusText);
                    break;
                case CertificationHasExpired:
                    ncmStatusText = context.getString(R.string.certificate_expired);
                    break;
                case CertificationIsNotYetValid:
                    ncmStatusText = context.getString(R.string.certificate_not_valid);
                    break;
                case CertificationError:
                    ncmStatusText = context.getString(R.string.certificate_error);
                    break;
                case DestinationAddressError:
                    ncmStatusText = context.getString(R.string.destination_address_error);
                    break;
                case AuthenticationFailed:
                    ncmStatusText = context.getString(R.string.authentication_failed_nl);
                    break;
                case NoInternetAccess:
                    ncmStatusText = context.getString(R.string.no_internet_access);
            }

            logger.info("model name=" + connector.getPrimaryDevice().getModelName() + " serial number=" +
                    connector.getPrimaryDevice().getSerialNumber() + " ncmStatusText=" + ncmStatusText);
            // Null, which comes from Disable or from missing detail info on an unlisted state,
            // hides the row.
            if (ncmStatusText != null) {
                this.ncmStatusView.setValue(ncmStatusText);
                this.ncmStatusView.setVisibility(View.VISIBLE);
            } else {
                this.ncmStatusView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean isDismissable() {
        // This menu can always be dismissed.
        return true;
    }

    static {
        // Initialises the logger declared at the top of the class.
        logger = org.slf4j.LoggerFactory.getLogger(ConnectorInfoController.class);
    }
}
