/*
 * Drives the connector list screen. The constructor finds the views, connects the search button,
 * and installs an adapter whose item and info-button clicks are forwarded to a
 * DeviceActionListener. The listener is never null: a no-op listener is installed first and
 * whenever setListener gets null, so callbacks before a real listener is set do nothing.
 * setConnectorList refreshes the connected count and the list contents, setNetworkInterface picks
 * the interface label, and updateDeviceState passes per-device status to the adapter.
 */
package com.draratro.promobile.ctbm.connector.ui.controllers;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import app.connector.model.SelectionMode;
import camera.monitor.status.ConnectStatus;
import app.ui.menu.ClipMenu;
import app.util.AppConfig;
import app.connector.ui.ConnectorListAdapter;

import com.draratro.promobile.ctbm.common.data.classes.NetworkInterfaceStatus;
import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.main.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectorListController extends BaseUiController {
    private static final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ConnectorListController.class);
    /**
     * Never null; setListener replaces null with a no-op listener.
     */
    private ConnectorListController.DeviceActionListener listener;
    private ConnectorListAdapter deviceAdapter;
    private ListView deviceListView;
    private TextView connectedCountText;
    private TextView deviceNotFoundText;
    private TextView networkInterfaceText;
    /**
     * Checks the id, so it reacts only to the search button even if it is attached to other views.
     */
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.connector_search) {
                ConnectorListController.this.listener.onSearchRequested();
            }

        }
    };

    public ConnectorListController(Context context, FrameLayout parentLayout, int layoutId, ClipMenu clipMenu) {
        super(context, parentLayout, layoutId, clipMenu);
        // Runs before any listener is registered, so a click that arrives early goes to the no-op
        // listener.
        this.setListener(null);
        this.findViewById(R.id.connector_search).setOnClickListener(this.searchClickListener);
        LinearLayout connectedNumLayout = this.findViewById(R.id.connector_connected_num_layout);
        this.networkInterfaceText = this.findViewById(R.id.connector_network_interface);
        this.connectedCountText = this.findViewById(R.id.connector_connected_num);
        this.deviceNotFoundText = this.findViewById(R.id.connector_device_not_found_msg);
        // Both overrides log the display name and then forward the connector to whichever listener
        // is current at click time.
        this.deviceAdapter = new ConnectorListAdapter(this.getContext()) {
            @Override
            protected void onItemClick(CameraConnectionInfo connector) {
                ConnectorListController.logger.info("item clicked = " + connector.getDisplayName(true));
                ConnectorListController.this.listener.onDeviceSelected(connector);
            }

            @Override
            protected void onInfoButtonClick(CameraConnectionInfo connector) {
                ConnectorListController.logger.info("item clicked = " + connector.getDisplayName(true));
                ConnectorListController.this.listener.onDeviceInfoRequested(connector);
            }
        };
        this.deviceListView = this.findViewById(R.id.connector_device_list);
        this.deviceListView.setAdapter(this.deviceAdapter);
        logger.debug("initialized.");
    }

    /**
     * Delegates entirely to the adapter's current items.
     */
    public boolean hasConnectedDevice() {
        return this.deviceAdapter.isAnyConnected();
    }

    /**
     * Also delegates to the adapter, through its isAnyConnecting check.
     */
    public boolean hasRetryingDevice() {
        return this.deviceAdapter.isAnyConnecting();
    }

    public void setDeviceNotFoundVisible(boolean isVisible) {
        // INVISIBLE rather than GONE, so the message keeps its space in the layout while hidden.
        this.deviceNotFoundText.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Passing null resets the listener to an empty implementation instead of storing null.
     */
    public void setListener(ConnectorListController.DeviceActionListener newListener) {
        if (newListener != null) {
            this.listener = newListener;
        } else {
            this.listener = new ConnectorListController.DeviceActionListener() {
                @Override
                public void onSearchRequested() {
                }

                @Override
                public void onDeviceInfoRequested(CameraConnectionInfo connector) {
                }

                @Override
                public void onDeviceSelected(CameraConnectionInfo connector) {
                }
            };
        }

    }

    public void setConnectorList(SelectionMode mode, List<CameraConnectionInfo> connectorList) {
        logger.debug("setConnectorList connectorList=" + connectorList);
        // SINGLE mode hides the count. Other modes count connectors that are connected or
        // retrying, so 4 connectors with one connected and one retrying give "2" against
        // AppConfig.getMaxConnections().
        if (SelectionMode.SINGLE.equals(mode)) {
            this.connectedCountText.setVisibility(View.GONE);
        } else {
            this.connectedCountText.setVisibility(View.VISIBLE);
            int connectedCount = 0;

            for (CameraConnectionInfo connector : connectorList) {
                if (connector.isConnected() ||  connector.isRetrying()) {
                    connectedCount++;
                }
            }

            int maxConnections = AppConfig.getMaxConnections();
            this.connectedCountText.setText(this.getString(R.string.connected_devices,
                    String.valueOf(connectedCount), String.valueOf(maxConnections)));
        }

        // An empty list gives the adapter a fresh empty list and hides the list view while keeping
        // its space.
        if (connectorList.size() > 0) {
            this.deviceAdapter.setItems(connectorList);
            this.deviceListView.setVisibility(View.VISIBLE);
        } else {
            this.deviceAdapter.setItems(new ArrayList());
            this.deviceListView.setVisibility(View.INVISIBLE);
        }

    }

    public void setNetworkInterface(NetworkInterfaceStatus status) {
        // Switching on a null status throws NullPointerException. Any value not listed, including
        // one that reaches the default case placed first, shows the no-active-interface label.
        switch (status) {
            default:
                this.networkInterfaceText.setText(R.string.no_active_interface);
                break;
            case ETHERNET:
                this.networkInterfaceText.setText(R.string.wired_lan);
                break;
            case WIFI:
                this.networkInterfaceText.setText(R.string.wifi);
                break;
            case WIFI_TETHERING:
                this.networkInterfaceText.setText(R.string.wifi_tether);
                break;
            case USB_TETHERING:
                this.networkInterfaceText.setText(R.string.usb_tether);
        }

    }

    public void updateDeviceState(CameraConnectionInfo connector, ConnectStatus state) {
        // Passes the per-device state to the adapter's setNcmStatus.
        this.deviceAdapter.setNcmStatus(connector, state);
    }

    /**
     * Implemented by the screen's owner. Its methods are called from the search button and from
     * the adapter's item and info-button clicks.
     */
    public interface DeviceActionListener {
        void onSearchRequested();

        void onDeviceInfoRequested(CameraConnectionInfo connector);

        void onDeviceSelected(CameraConnectionInfo connector);
    }
}
