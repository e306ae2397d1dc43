/*
 * Binds a list of timecode-linked devices, taken from a shared manager, to list rows and refreshes
 * those rows in place as device data changes. getView builds or reuses a per-row holder and
 * records it in a map under a key made from the device's primary brand and firmware version. The
 * bulk update methods walk that map, match each key against the manager's current device list, and
 * push connection state, timecode or sync measurements into the matching holder. Each row shows
 * either a normal layout or a measurement layout, chosen by isTcLinkEnabled, and the holder writes
 * to the matching views.
 */
package app.tclink.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.connector.model.CameraConnectionInfo;
import app.tclink.ConnectorTcState;
import app.tclink.TcLinkManager;
import app.tclink.TcSyncManager.TcInfo;

import com.draratro.promobile.ctbm.common.ui.parts.ProgressImage;
import com.draratro.promobile.ctbm.common.ui.parts.adapter.ResourceAdapter;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Subclasses supply onItemSelected, which receives the ConnectorTcState of a tapped row; the row
 * order and count come straight from deviceManager.getDevices().
 */
public abstract class TcLinkListAdapter extends ResourceAdapter implements View.OnClickListener {

    private static final Logger LOG = LoggerFactory.getLogger(TcLinkListAdapter.class);

    /**
     * Holds the manager's shared instance, which every count, item lookup, state query and bulk
     * update below reads from.
     */
    private TcLinkManager deviceManager = TcLinkManager.getInstance();
    /**
     * Holder identity is the map key, since ViewHolder does not override equals or hashCode. A
     * recycled holder's put replaces its old key. Entries are only added or overwritten in this
     * class, so holders bound earlier stay in the map and are reached by every bulk update.
     */
    private Map<ViewHolder, String> holderKeys = new HashMap<ViewHolder, String>();

    /**
     * Caches one row's views together with the device data and measurement history shown in them.
     * It is stored as the row view's tag and reused when the list recycles the view.
     */
    private class ViewHolder {
        private int position;
        private final View rootView;
        private final ImageView iconView;
        private final TextView nameView;
        private final TextView timeCodeView;
        private final TextView fpsView;
        private final TextView statusView;
        private final ProgressImage progressIcon;
        private final ImageView iconBackView;
        /**
         * Captured at construction so updateCameraState can restore the layout's own colors after
         * a disconnected state has painted the text gray.
         */
        private ColorStateList defaultFpsColor;
        private ColorStateList defaultTimeCodeColor;
        /**
         * The newest info passed to setDeviceInfo; previousDeviceInfo is the fallback that
         * updateTimeCode shows while the newest info is not valid.
         */
        private TcInfo deviceInfo;
        private TcInfo previousDeviceInfo;
        /**
         * Model name of the bound device; getView compares it to detect that a recycled row now
         * shows a different device.
         */
        private String deviceId;
        private final TextView measureTitleView;
        private final TextView measure1sBView;
        private final TextView measure1sCView;
        private final TextView measure7sMinView;
        private final TextView measure7sCountView;
        private final TextView measureFpsView;
        private final TextView measureTimeCodeView;
        private final ImageView failedIconView;
        /**
         * Sliding window of at most 7 sync samples, oldest first, feeding the 7-sample statistics.
         */
        List<MeasureSample> samples;
        /**
         * Latest sync result handed over by updateMeasureData; it stays set until resetDisplay
         * clears it, and recordSyncResult does nothing while it is null.
         */
        private TcInfo syncResult;

        /**
         * One sync measurement: a delay and a success count, where -1 in either marks the sample
         * as invalid for the statistics.
         */
        private class MeasureSample {

            private long delay;
            private long successCount;

            MeasureSample(long delay, long successCount) {
                this.delay = delay;
                this.successCount = successCount;
            }

            public long getSuccessCount() {
                return successCount;
            }

            public long getDelay() {
                return delay;
            }
        };

        /**
         * Both deviceInfo and previousDeviceInfo start as the same default info. The
         * td/cr/fps/timecode/name_a views belong to the measurement layout, the others to the
         * normal layout.
         */
        ViewHolder(int position, View rootView, ImageView iconView, TextView nameView,
                TextView timeCodeView, TextView fpsView, TextView statusView, TcInfo defaultTcInfo,
                ProgressImage progressIcon, ImageView iconBackView, String deviceID,
                TextView td_b, TextView td_c,
                TextView cr_min, TextView cr_count,
                TextView fps, TextView timecode, TextView name_a, ImageView failedIcon) {

            this.position = position;

            this.rootView = rootView;
            this.iconView = iconView;
            this.nameView = nameView;
            this.timeCodeView = timeCodeView;
            this.fpsView = fpsView;
            this.statusView = statusView;
            this.deviceInfo = defaultTcInfo;
            this.previousDeviceInfo = defaultTcInfo;
            this.progressIcon = progressIcon;
            this.iconBackView = iconBackView;
            this.defaultFpsColor = fpsView.getTextColors();
            this.defaultTimeCodeColor = timeCodeView.getTextColors();
            this.deviceId = deviceID;

            samples = new ArrayList<MeasureSample>();

            this.measure1sBView = td_b;
            this.measure1sCView = td_c;
            this.measure7sMinView = cr_min;
            this.measure7sCountView = cr_count;
            this.measureFpsView = fps;
            this.measureTimeCodeView = timecode;
            this.measureTitleView = name_a;

            this.failedIconView = failedIcon;
        }

        // Minimum delay and total success count over the last 7 samples; -1 marks an invalid sample
        private void updateMeasureStats() {
            int max = 7;

            // Until the window is full the 7-sample views keep their current text, which is "-"
            // after resetDisplay.
            if (samples.size() < max) {
                LOG.debug("MeasureData ,not max data.");
                return;
            }

            long compareDelay = Long.MAX_VALUE;
            boolean firstData = false;
            long totalSuccessCount = 0;

            for (int i = 0; i < max; i++) {

                MeasureSample s = samples.get(i);
                long delay = s.getDelay();
                long count = s.getSuccessCount();

                // An invalid sample is skipped whole, so neither its delay nor its count reaches
                // the totals.
                if (delay == -1L || count == -1L) {
                    LOG.debug("error data.");
                    continue;
                }

                totalSuccessCount += count;

                // The first valid sample seeds the minimum; later ones replace it when smaller or
                // equal. Example: delays 5, -1, 3, 4, 6, 2, 7 with count 1 each give minimum 2 and
                // total 6.
                if (!firstData) {
                    firstData = true;
                    compareDelay = delay;
                    continue;
                }

                if (delay <= compareDelay) {
                    compareDelay = delay;
                }
            }

            // No valid sample among the 7 shows "-1" in both statistic views instead of a minimum
            // and a total.
            if (!firstData) {
                LOG.debug("error only.");
                measure7sMinView.setText("-1");
                measure7sCountView.setText("-1");
                return;
            }

            LOG.debug("MeasureData ,7sec min MinDelay = " + compareDelay);
            LOG.debug("MeasureData ,7sec total count = " + totalSuccessCount);

            measure7sMinView.setText(String.valueOf(compareDelay));
            measure7sCountView.setText(String.valueOf(totalSuccessCount));
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getMeasureTitleView() {
            return this.measureTitleView;
        }

        public TextView getMeasureFpsView() {
            return this.measureFpsView;
        }

        public int getPosition() {
            return position;
        }

        public View getRootView() {
            return this.rootView;
        }

        public TextView getTimeCodeView() {
            return this.timeCodeView;
        }

        public TextView getFpsView() {
            return fpsView;
        }

        /**
         * Puts "-" in all four measurement fields and empties the window, so the 7-sample
         * statistics reappear only after seven new results.
         */
        public void resetDisplay() {
            measure1sBView.setText("-");
            measure1sCView.setText("-");
            measure7sMinView.setText("-");
            measure7sCountView.setText("-");
            samples.clear();
            this.syncResult = null;
        }

        /**
         * Turns the pending sync result into one sample, slides it into the window, refreshes the
         * 7-sample statistics and then shows the latest values in the 1-sample fields.
         */
        public void recordSyncResult() {

            if (syncResult == null) {
                return;
            }

            // The result's timestamp is stored as the sample delay, its delay as the success count
            // and its offset as the total count; these are only logged and displayed, not kept
            // beyond the sample.
            long minDelay = syncResult.getTimestamp();
            long successCount = syncResult.getDelay();
            long cristianCount = syncResult.getOffset();

            MeasureSample s = new MeasureSample(minDelay, successCount);
            int max = 7;

            // Dropping the oldest entry before adding keeps the window at no more than 7, so once
            // full each new result shifts it by one.
            if (samples.size() >= max) {
                samples.remove(0);
            }

            samples.add(s);

            LOG.debug("MeasureData ,MinDelay:" + minDelay + ",CristianSuccessCount:"
                    + successCount + ",CristianCount:" + cristianCount);

            updateMeasureStats();

            measure1sBView.setText(String.valueOf(minDelay));
            // Shows success and total as a fraction; a success count of 3 with a total of 5 gives
            // "3 / 5".
            measure1sCView.setText(String.valueOf(successCount) + " / " + String.valueOf(cristianCount));
        }

        /**
         * Repaints the row from the manager's connection state and failure flag for deviceId, plus
         * the frame rate held in deviceInfo.
         */
        public void updateCameraState() {

            TcLinkManager.ConnectionState cameraState = deviceManager.getConnectionState(deviceId);
            boolean failed = deviceManager.isDeviceFailed(deviceId);

            double frameRate;
            boolean isDropFrame;
            String valueInfo;

            // Without device info the frame rate falls back to 0.0, which formatFps renders as
            // "0".
            if (deviceInfo == null) {
                LOG.debug("mTcDeviceInfo null");
                frameRate = 0.0;
                isDropFrame = false;
            } else {
                frameRate = deviceInfo.getFrameRate();
                isDropFrame = deviceInfo.isDropFrame();
            }

            // Every indicator is first returned to its hidden or default look, so each branch
            // below only needs to turn on what its state shows.
            statusView.setVisibility(View.INVISIBLE);
            fpsView.setTextColor(defaultFpsColor);
            timeCodeView.setTextColor(defaultTimeCodeColor);
            iconBackView.setVisibility(View.INVISIBLE);
            progressIcon.setVisibility(View.INVISIBLE);
            setFailedVisible(false);

            String fps = getString(R.string.fps) + " ";

            // DISCONNECT and RETRYING look the same: gray text, placeholder timecode in both
            // layouts and the progress overlay shown. Any state other than these and REC takes the
            // final branch.
            if (cameraState == TcLinkManager.ConnectionState.DISCONNECT) {
                fpsView.setTextColor(Color.GRAY);
                timeCodeView.setTextColor(Color.GRAY);
                valueInfo = fps + "-";
                timeCodeView.setText("--:--:--:--");
                measureTimeCodeView.setText("--:--:--:--");
                iconBackView.setVisibility(View.VISIBLE);
                progressIcon.setVisibility(View.VISIBLE);
            } else if (cameraState == TcLinkManager.ConnectionState.RETRYING) {
                fpsView.setTextColor(Color.GRAY);
                timeCodeView.setTextColor(Color.GRAY);
                valueInfo = fps + "-";
                timeCodeView.setText("--:--:--:--");
                measureTimeCodeView.setText("--:--:--:--");
                iconBackView.setVisibility(View.VISIBLE);
                progressIcon.setVisibility(View.VISIBLE);
            } else if (cameraState == TcLinkManager.ConnectionState.REC) {
                statusView.setVisibility(View.VISIBLE);
                valueInfo = fps + formatFps(frameRate, isDropFrame);
                // The failed icon follows isDeviceFailed only while connected. In the other states
                // it stays hidden.
                setFailedVisible(failed);
            } else {
                valueInfo = fps + formatFps(frameRate, isDropFrame);
                setFailedVisible(failed);
            }

            // Only the view of the active layout gets the frame rate text; the hidden layout's
            // copy is left as it was.
            if (deviceManager.isTcLinkEnabled()) {
                measureFpsView.setText(valueInfo);
            } else {
                fpsView.setText(valueInfo);
            }

            LOG.debug("CameraState = " + cameraState.toString() + " ," + valueInfo);

            // The status text from the manager replaces the name that getView set, in whichever
            // layout is active.
            String modelName = deviceManager.getDeviceStatusText(deviceId);
            LOG.debug("modelName = " + modelName);

            if (deviceManager.isTcLinkEnabled()) {
                measureTitleView.setText(modelName);
            } else {
                nameView.setText(modelName);
            }
        }

        /**
         * Refreshes the timecode only while the device state is NORMAL or REC, so in other states
         * the placeholder set by updateCameraState stays.
         */
        public void updateTimeCode() {
            if (deviceInfo == null) {
                return;
            }

            TcLinkManager.ConnectionState cameraState = deviceManager.getConnectionState(deviceId);

            if (cameraState == TcLinkManager.ConnectionState.NORMAL
                    || cameraState == TcLinkManager.ConnectionState.REC) {

                String timeCode;

                // While the newest info is invalid, the row keeps counting from the last info held
                // before a valid update rather than showing the invalid one.
                if (!deviceInfo.isValid() && previousDeviceInfo != null) {
                    timeCode = previousDeviceInfo.nowTimecode();
                    timeCodeView.setText(previousDeviceInfo.nowTimecode());
                } else {
                    timeCode = deviceInfo.nowTimecode();
                    timeCodeView.setText(deviceInfo.nowTimecode());
                }

                // In measurement mode the timecode also goes to the measurement view; in normal
                // mode the normal view ends up with the same text.
                if (deviceManager.isTcLinkEnabled()) {
                    measureTimeCodeView.setText(timeCode);
                } else {
                    timeCodeView.setText(timeCode);
                }
            }
        }

        public TextView getNameView() {
            return nameView;
        }

        public void setSyncResult(TcInfo syncResult) {
            this.syncResult = syncResult;
        }

        public void setFailedVisible(boolean show) {
            if (show) {
                failedIconView.setVisibility(View.VISIBLE);
            } else {
                failedIconView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The caller must pass a non-null info, since its validity is read first. A valid info
         * moves the outgoing current info into previousDeviceInfo; an invalid one leaves
         * previousDeviceInfo untouched and only becomes the current info.
         */
        public void setDeviceInfo(TcInfo deviceInfo) {

            if (deviceInfo.isValid()) {
                previousDeviceInfo = this.deviceInfo;
            }

            this.deviceInfo = deviceInfo;
        }
    }
    
    public TcLinkListAdapter(Context context) {
        super(context);
    }

    /**
     * Clears measurement fields and sample windows in every holder ever recorded, not only in rows
     * on screen.
     */
    public void resetHolders() {
        if (holderKeys.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<ViewHolder, String>> iterator = holderKeys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewHolder, String> entry = iterator.next();
            entry.getKey().resetDisplay();
        }
    }

    /**
     * Hides the failed icon in every recorded holder; updateCameraState shows it again if the
     * manager still reports a failure.
     */
    public void resetSyncFailed() {
        LOG.debug("resetSyncFailedDisplay");

        if (holderKeys.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<ViewHolder, String>> iterator = holderKeys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewHolder, String> entry = iterator.next();
            entry.getKey().setFailedVisible(false);
        }
    }

    /**
     * Gives each recorded holder the device info of its matching device as a new sync sample.
     * Holders without a matching device, or whose device has no info, keep their history
     * unchanged.
     */
    public void updateMeasureData() {
        if (holderKeys.isEmpty()) {
            return;
        }

        List<ConnectorTcState> items = deviceManager.getDevices();

        Iterator<Map.Entry<ViewHolder, String>> iterator = holderKeys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewHolder, String> entry = iterator.next();
            String key = entry.getValue();

            for (int i = 0; i < items.size(); i++) {
                ConnectorTcState item = items.get(i);
                CameraConnectionInfo connector = item.getConnector();

                // The key is rebuilt from the device's primary brand and firmware version, the
                // same way getView built the stored key, so a match means the holder was last
                // bound to this device.
                String itemKey = buildKey(connector.getPrimaryDevice().getBrand(), connector.getPrimaryDevice().getFirmwareVersion());
                if (key.equals(itemKey)) {
                    ViewHolder holder = entry.getKey();

                    if (item.getDeviceInfo() != null) {
                        holder.setSyncResult(item.getDeviceInfo());
                        holder.recordSyncResult();
                    }
                    // Only the first device with a matching key is used per holder.
                    break;
                }
            }
        }
    }

    /**
     * Repaints connection state for every recorded holder whose key matches a current device.
     */
    public void updateDeviceStatus() {
        LOG.debug("updateDeviceStatus");

        if (holderKeys.isEmpty()) {
            LOG.debug("isEmpty");
            return;
        }

        List<ConnectorTcState> items = deviceManager.getDevices();

        Iterator<Map.Entry<ViewHolder, String>> iterator = holderKeys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewHolder, String> entry = iterator.next();
            String key = entry.getValue();

            for (int i = 0; i < items.size(); i++) {
                ConnectorTcState item = items.get(i);
                CameraConnectionInfo connector = item.getConnector();

                String itemKey = buildKey(connector.getPrimaryDevice().getBrand(), connector.getPrimaryDevice().getFirmwareVersion());
                if (key.equals(itemKey)) {
                    LOG.debug("value = " + key);

                    ViewHolder holder = entry.getKey();
                    holder.updateCameraState();
                    break;
                }
            }
        }
    }

    /**
     * Stores the newest device info in each matching holder. The displayed timecode is refreshed
     * only when the device reports no pending timecode request; the info is stored either way.
     */
    public void updateTcInfo() {
        if (holderKeys.isEmpty()) {
            return;
        }

        List<ConnectorTcState> items = deviceManager.getDevices();

        Iterator<Map.Entry<ViewHolder, String>> iterator = holderKeys.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<ViewHolder, String> entry = iterator.next();
            String key = entry.getValue();

            for (int i = 0; i < items.size(); i++) {
                ConnectorTcState item = items.get(i);
                CameraConnectionInfo connector = item.getConnector();

                String itemKey = buildKey(connector.getPrimaryDevice().getBrand(), connector.getPrimaryDevice().getFirmwareVersion());
                if (key.equals(itemKey)) {
                    ViewHolder holder = entry.getKey();

                    if (item.getDeviceInfo() != null) {
                        holder.setDeviceInfo(item.getDeviceInfo());

                        if (!item.isGetTcRequested()) {
                            holder.updateTimeCode();
                        }
                    }

                    break;
                }
            }
        }
    }

    /**
     * Makes the list rebuild rows through getView, which also re-registers their holder keys.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Without a manager the list is empty; otherwise it has one row per device in the manager's
     * current list.
     */
    @Override
    public int getCount() {

        if (deviceManager == null) {
            return 0;
        }

        return deviceManager.getDevices().size();
    }

    /**
     * The position indexes the manager's list directly, so it must be within the count returned by
     * getCount.
     */
    @Override
    public Object getItem(int position) {

        if (deviceManager == null) {
            return null;
        }

        return deviceManager.getDevices().get(position);
    }

    /**
     * Inflates a row and its holder on first use, or reuses the holder from convertView. It then
     * fills the row from the device at this position and registers the holder under that device's
     * key for later bulk updates.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ConnectorTcState tcLinkInfoData = (ConnectorTcState) getItem(position);

        // A missing item or connector yields no row view at all.
        if (tcLinkInfoData == null) {
            LOG.debug("tcLinkInfoData == null");
            return null;
        }

        CameraConnectionInfo connector = tcLinkInfoData.getConnector();

        if (connector == null) {
            LOG.debug("connector == null");
            return null;
        }

        LOG.debug(connector.getPrimaryDevice().getFirmwareVersion());

        // Layout lookups and the click listener are done only for new views; recycled views
        // already carry a holder in their tag.
        if (view == null) {
            view = inflate(R.layout.layout_tc_link_list_item);
            view.setTag(new ViewHolder(position,
                    view.findViewById(R.id.layout_tc_link_list_item_layout),
                    (ImageView) view.findViewById(R.id.layout_tc_link_list_item_icon),
                    (TextView) view.findViewById(R.id.layout_tc_link_device_list_device_name),
                    (TextView) view.findViewById(R.id.layout_tc_link_device_list_time_code),
                    (TextView) view.findViewById(R.id.layout_tc_link_device_list_fps),
                    (TextView) view.findViewById(R.id.layout_tc_link_device_list_text_status),
                    tcLinkInfoData.getDeviceInfo(),
                    (ProgressImage) view.findViewById(R.id.layout_tc_link_list_item_icon_progress),
                    (ImageView) view.findViewById(R.id.layout_tc_link_list_item_icon_progress_back),
                    connector.getModelName(),
                    (TextView) view.findViewById(R.id.layout_tc_link_measure_data_1s_b),
                    (TextView) view.findViewById(R.id.layout_tc_link_measure_data_1s_c),
                    (TextView) view.findViewById(R.id.layout_tc_link_measure_data_7s_b),
                    (TextView) view.findViewById(R.id.layout_tc_link_measure_data_7s_c),
                    (TextView) view.findViewById(R.id.layout_tc_link_measure_data_fps),
                    (TextView) view.findViewById(R.id.layout_tc_link_measure_data_timecode),
                    (TextView) view.findViewById(R.id.layout_tc_link_measure_data_title_a),
                    (ImageView) view.findViewById(R.id.layout_tc_link_list_item_icon_failed)));

            ((ViewHolder) view.getTag()).getRootView().setOnClickListener(this);

            // The layout hidden here is fixed for the life of this view. Because the check only
            // runs at inflate time, switching isTcLinkEnabled later does not swap layouts on
            // recycled views.
            if (deviceManager.isTcLinkEnabled()) {
                RelativeLayout m = (RelativeLayout) view.findViewById(R.id.layout_tc_link_list);
                m.setVisibility(View.INVISIBLE);
            } else {
                RelativeLayout m = (RelativeLayout) view.findViewById(R.id.layout_tc_link_measure_list);
                m.setVisibility(View.INVISIBLE);
            }
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        String deviceId = connector.getModelName();
        // A recycled row now bound to another device takes that device's info as both current and
        // previous and drops the old device's measurements. A row rebound to the same model name
        // keeps its sample window.
        if (!Objects.equals(deviceId, holder.deviceId)) {
            holder.deviceId = deviceId;
            holder.deviceInfo = tcLinkInfoData.getDeviceInfo();
            holder.previousDeviceInfo = tcLinkInfoData.getDeviceInfo();
            holder.resetDisplay();
        }
        holder.setPosition(position);
        // Backgrounds alternate by position parity, so neighboring rows use different selectors.
        holder.getRootView().setBackgroundResource(
                position % 2 == 0 ?
                        R.drawable.prounifiedui_selector_list_background_odd :
                        R.drawable.prounifiedui_selector_list_background_even);

        holder.getNameView().setText(connector.getDisplayName(true));
        holder.getMeasureTitleView().setText(connector.getDisplayName(true));

        // The placeholder stays when the device has no info yet.
        String timeCode = "--:--:--:--";

        if (tcLinkInfoData.getDeviceInfo() != null) {
            timeCode = tcLinkInfoData.getDeviceInfo().nowTimecode();
        }

        holder.getTimeCodeView().setText(timeCode);

        String fps = getString(R.string.fps) + " ";

        if (tcLinkInfoData.getDeviceInfo() != null) {
            fps += formatFps(tcLinkInfoData.getDeviceInfo().getFrameRate(),
                    tcLinkInfoData.getDeviceInfo().isDropFrame());
        } else {
            fps += "-";
        }

        if (deviceManager.isTcLinkEnabled()) {
            holder.getMeasureFpsView().setText(fps);
        } else {
            holder.getFpsView().setText(fps);
        }

        holder.getIconView().setImageResource(getDeviceIcon(connector));
        // Runs after the text above so state-specific colors, placeholders and status text
        // override the plain values just set.
        holder.updateCameraState();

        String key = buildKey(connector.getPrimaryDevice().getBrand(), connector.getPrimaryDevice().getFirmwareVersion());
        // Put replaces the key of a reused holder, so each holder points only to its current
        // device.
        holderKeys.put(holder, key);
        
        return view;
    }

    /**
     * External adapter: no attached device gives the adapter icon, a non-deck the
     * adapter-and-camera icon, a deck the adapter-and-deck icon. Internal adapter: a deck gives
     * the adapter-and-deck icon, otherwise the camera icon. Anything else keeps the camera icon.
     */
    private int getDeviceIcon(CameraConnectionInfo connector) {
        int icon = R.drawable.ic_icon_device_camera;

        if (connector.isExternalWirelessAdapter()) {
            if (!connector.hasDevice()) {
                icon = R.drawable.ic_icon_device_wa;
            } else if (!connector.isDeck()) {
                icon = R.drawable.ic_icon_device_wa_and_camera;
            } else {
                icon = R.drawable.ic_icon_device_wa_and_deck;
            }
        } else if (connector.isInternalWirelessAdapter()) {
            if (!connector.isDeck()) {
                icon = R.drawable.ic_icon_device_camera;
            } else {
                icon = R.drawable.ic_icon_device_wa_and_deck;
            }
        }

        return icon;
    }

    protected abstract void onItemSelected(ConnectorTcState connector);

    /**
     * Joins the two parts with an underscore, so "B" and "2" give "B_2"; callers pass a brand and
     * a firmware version.
     */
    private String buildKey(String id, String mac) {
        return id + "_" + mac;
    }

    /**
     * Only clicks on a row's root layout count. The row position is read from the holder in the
     * clicked view's tag and the device at that position is passed to onItemSelected.
     */
    @Override
    public void onClick(View view) {
        if (R.id.layout_tc_link_list_item_layout == view.getId()) {
            onItemSelected((ConnectorTcState) getItem(((ViewHolder) view.getTag()).getPosition()));
        }
    }

    /**
     * Whole rates lose their decimal part and fractional rates print as a Java double, with a
     * frame mode suffix added only for exactly 29.97.
     */
    private String formatFps(double fps, boolean dropFrame) {

        String ret = "";

        // A rate equal to its long truncation is whole: 30.0 gives "30", while 23.976 stays
        // "23.976" with no suffix.
        if (fps == (long) fps) {
            ret = String.valueOf((long) fps);
        } else {
            ret = String.valueOf(fps);
        }

        // Exact double equality is used, so 29.97 gives "29.97 DF" with drop frame or "29.97 NDF"
        // without.
        if (fps == 29.97) {
            if (dropFrame) {
                ret += " DF";
            } else {
                ret += " NDF";
            }
        }

        return ret;
    }
}
