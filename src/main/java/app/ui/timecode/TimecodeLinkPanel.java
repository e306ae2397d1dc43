/*
 * Drives a panel that lists timecode-link devices in a ListView backed by TcLinkListAdapter and
 * forwards user actions to a Listener. The constructor wires the settings button and the adapter,
 * and installs a no-op Listener so callbacks never reach null before setListener is called with a
 * real one. Callers refresh the list through updateTcLinkInfo, updateDisplayDeviceInfo and
 * refreshDevices. startTimer runs a java.util.Timer that posts a timecode poll to the UI Handler
 * about every 33 ms until stopTimer. resume and pause only reset adapter state and do not touch
 * the timer.
 */
package app.ui.timecode;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import app.connector.model.CameraConnectionInfo;
import app.tclink.ConnectorTcState;
import app.tclink.list.TcLinkListAdapter;
import app.ui.menu.ClipMenu;

import com.draratro.promobile.ctbm.common.ui.controllers.BaseUiController;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;
import org.slf4j.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class TimecodeLinkPanel extends BaseUiController {
    /** logger */
    private static final Logger LOG = LoggerFactory.getLogger(TimecodeLinkPanel.class);

    /**
     * クリックリスナー
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the settings button is registered with this listener, so this check is the sole
            // path to onSettingClick.
            if (view.getId() == R.id.settingTimeCode) {
                listener.onSettingClick();
            }
        }
    };

    /** interface instance */
    private Listener listener;

    /** TcLinkList Adapter */
    private TcLinkListAdapter deviceAdapter;

    /** Ui Handler */
    private final Handler handler;

    /**
     * The same container handed to the base controller; setVisible shows or hides it as a whole.
     */
    private FrameLayout frameLayout;
    
    /**
     * Non-null only while polling; both startTimer and stopTimer set it back to null after cancel,
     * because a cancelled java.util.Timer cannot schedule again and a new start needs a fresh one.
     */
    private Timer timer = null;

    public TimecodeLinkPanel(Context context, FrameLayout frameLayout, int viewResId, ClipMenu clipMenu,
            Handler uiHandler) {
        super(context, frameLayout, viewResId, clipMenu);

        handler = uiHandler;
        this.frameLayout = frameLayout;
        // Installs the no-op listener, so a click or row tap before the owner calls setListener
        // does not throw NullPointerException.
        setListener(null);

        findViewById(R.id.settingTimeCode).setOnClickListener(clickListener);

        // The anonymous adapter subclass routes a row tap to the current listener with that row's
        // connector.
        deviceAdapter = new TcLinkListAdapter(getContext()) {

            @Override
            protected void onItemSelected(ConnectorTcState connectorTcState) {
                LOG.debug("item clicked = "+connectorTcState.getConnector().getDisplayName(true));
                listener.onDeviceSelected(connectorTcState.getConnector());
            }
        };

        ListView deviceList = (ListView) findViewById(R.id.ti_link_device_list);

        // Insert an invisible dummy view as the list footer
        View footerView = new View(getContext());
        footerView.setVisibility(View.INVISIBLE);
        // The footer is added before setAdapter, the order older ListView versions require.
        deviceList.addFooterView(footerView);

        deviceList.setAdapter(deviceAdapter);

        LOG.info("initialized.");
    }

    /**
     * Update the Timecode Link list.
     */
    private void updateDeviceList() {
        deviceAdapter.updateDeviceStatus();
    }

    /**
     * Update the list of device.
     * Poll the Timecode.
     */
    private void pollDeviceList() {
        // Called on the handler's thread, both from the timer's posted Runnable and directly from
        // updateDisplayDeviceInfo.
        deviceAdapter.updateTcInfo();
    }


    /**
     * Notification of resume.
     */
    public void resume() {
        deviceAdapter.resetHolders();
    }

    /**
     * Notification of pause.
     */
    public void pause() {
        deviceAdapter.resetSyncFailed();
    }

    /**
     * Update Tc-Link Info.
     */
    public void updateTcLinkInfo() {
        LOG.info("updateTcLinkInfo");
        deviceAdapter.refresh();
    }

    /**
     * Start the Tc polling
     */
    public void startTimer() {
        // Cancels any running timer first, so repeated calls never leave two timers polling at
        // once.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            // Runs on the Timer's own background thread and only posts work, so the adapter is
            // touched only on the handler's thread.
            @Override
            public void run() {
                // TC Information
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        pollDeviceList();
                    }
                });
            }
        }, 33, 33);
    }

    /**
     * Stop the Tc polling
     */
    public void stopTimer() {
        // Does nothing when no timer is running, so it may be called more than once.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Update Tc Holder Name info.
     */
    public void updateDisplayDeviceInfo() {
        LOG.info("updateDisplayDeviceInfo");
        // Update the TC-Info
        pollDeviceList();

        updateDeviceList();
    }


    /**
     * Refresh the list of Connector
     */
    public void refreshDevices() {
        updateDeviceList();

        // update measure data
        deviceAdapter.updateMeasureData();
    }

    /**
     * Set visibility
     * @param visible set visible
     */
    public void setVisible(boolean visible) {
        // Hiding uses INVISIBLE rather than GONE, so the panel keeps its layout space while
        // hidden.
        if (visible) {
            frameLayout.setVisibility(View.VISIBLE);
        }
        else {
            frameLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Set UI Listener
     * @param listener UI Listener
     */
    public void setListener(Listener listener) {
        // A null argument installs a no-op Listener instead of storing null, so clearing the
        // listener keeps every callback null-free.
        if (listener != null) {
            this.listener = listener;
        }
        else {
            this.listener = new Listener() {
                @Override
                public void onSettingClick() {
                }

                @Override
                public void onDeviceSelected(CameraConnectionInfo device) {
                }
            };
        }
    }

    /**
     * Interface of UI Listener
     */
    public interface Listener {
        /**
         * Called when the settings button is clicked.
         */
        void onSettingClick();
        /**
         * Called with the connector of the tapped list row.
         */
        void onDeviceSelected(CameraConnectionInfo device);
    }
}
