/*
 * Keeps a panel of lens buttons (iris, focus or touch focus, zoom, auto iris, auto focus) in step
 * with camera monitor status and turns taps into callbacks for a subclass. update copies text and
 * enabled state from MonitorStatus each time status arrives. onClick keeps at most one of the four
 * value buttons selected as a toggle and reports each change through onIrisSelected,
 * onFocusSelected, onTouchFocusSelected, onZoomSelected or onSelectionCleared. setDisabled blocks
 * clicks and drops any selection, while the buttons' enabled look catches up on the next update.
 * The zoom layout can be placed either below or beside the control layout.
 */
package com.draratro.promobile.ctbm.monitor.ui.controllers.d;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.main.R;

/**
 * Controls for the camera iris, focus, zoom, etc.
 */
public abstract class CameraLensControls extends BaseControlPanel implements View.OnClickListener {

    /**
     * Iris, focus, touch focus and zoom share one selection; the auto buttons are only clicked,
     * never selected.
     */
    private final Button irisButton;
    private final Button focusButton;
    private final ImageButton touchFocusButton;
    private final Button zoomButton;
    private final Button autoIrisButton;
    private final Button autoFocusButton;
    private final View zoomLayout;

    /**
     * When true, onClick ignores taps and update leaves every button disabled whatever the status
     * says.
     */
    private boolean disabled;

    static {
        org.slf4j.LoggerFactory.getLogger(CameraLensControls.class);
    }

    /**
     * Initializes a new instance of the CameraLensControls class.
     *
     * @param view The view
     */
    public CameraLensControls(View view) {
        // Every button routes to this object's onClick, which dispatches by view id; view must
        // contain each id, since findViewById returns null for a missing one and the
        // setOnClickListener call would then throw.
        super(view);

        irisButton = (Button) view.findViewById(R.id.monitor_camera_iris);
        irisButton.setOnClickListener(this);

        focusButton = (Button) view.findViewById(R.id.monitor_camera_focus);
        focusButton.setOnClickListener(this);

        touchFocusButton = (ImageButton) view.findViewById(R.id.monitor_camera_touch_focus);
        touchFocusButton.setOnClickListener(this);

        zoomLayout = view.findViewById(R.id.monitor_camera_zoom_layout);
        zoomButton = (Button) view.findViewById(R.id.monitor_camera_zoom);
        zoomButton.setOnClickListener(this);

        autoIrisButton = (Button) view.findViewById(R.id.monitor_camera_autoiris);
        autoIrisButton.setOnClickListener(this);

        autoFocusButton = (Button) view.findViewById(R.id.monitor_camera_autofocus);
        autoFocusButton.setOnClickListener(this);

        disabled = false;
    }

    @Override
    public void update(CameraConnectionInfo cameraInfo, ConnectorStatus status) {
        // Each button is enabled only when the panel is not disabled and the status allows it; for
        // example, disabled false with iris enabled gives an enabled iris button, while disabled
        // true gives a disabled one either way.
        MonitorStatus monitorStatus = status.getMonitorStatus();

        irisButton.setText(monitorStatus.getIris().getText());
        // Reporting the lost selection through onSelectionCleared tells the subclass that no value
        // is selected any more.
        if (!monitorStatus.getIris().isEnable() && irisButton.isSelected()) {
            // Selected button became no longer available.
            irisButton.setSelected(false);
            onSelectionCleared();
        }
        irisButton.setEnabled(!disabled && monitorStatus.getIris().isEnable());

        // Only one of the focus and touch focus buttons is shown, chosen by whether the status
        // lists TOUCH_FOCUS; auto focus is refreshed the same way in both branches.
        if (!monitorStatus.containsMonitorItem(MonitorStatus.MonitorItem.TOUCH_FOCUS)) {
            focusButton.setVisibility(View.VISIBLE);
            touchFocusButton.setVisibility(View.GONE);

            focusButton.setText(monitorStatus.getFocus().getText());
            if (!monitorStatus.getFocus().isEnable() && focusButton.isSelected()) {
                // Selected button became no longer available.
                focusButton.setSelected(false);
                onSelectionCleared();
            }
            focusButton.setEnabled(!disabled && monitorStatus.getFocus().isEnable());

            // The on/off label follows whether focus is in auto mode, while enabling uses the
            // separate isAutoEnable flag.
            autoFocusButton.setText(getContext().getResources().getString(
                    monitorStatus.getFocus().isAuto() ? R.string.on : R.string.off));
            autoFocusButton.setEnabled(!disabled && monitorStatus.getFocus().isAutoEnable());
        } else {
            focusButton.setVisibility(View.GONE);
            touchFocusButton.setVisibility(View.VISIBLE);

            if (!monitorStatus.isTouchFocusEnable() && touchFocusButton.isSelected()) {
                // Got disabled the selected button.
                touchFocusButton.setSelected(false);
                onSelectionCleared();
            }
            touchFocusButton.setEnabled(!disabled && monitorStatus.isTouchFocusEnable());

            autoFocusButton.setText(getContext().getResources().getString(
                    monitorStatus.getFocus().isAuto() ? R.string.on : R.string.off));
            autoFocusButton.setEnabled(!disabled && monitorStatus.getFocus().isAutoEnable());
        }

        zoomButton.setText(monitorStatus.getZoom().getText());
        if (!monitorStatus.getZoom().isEnable() && zoomButton.isSelected()) {
            // Selected button became no longer available.
            zoomButton.setSelected(false);
            onSelectionCleared();
        }
        zoomButton.setEnabled(!disabled && monitorStatus.getZoom().isEnable());

        // Auto iris follows the same rule as auto focus: the label comes from isAuto and enabling
        // from isAutoEnable.
        autoIrisButton.setText(getContext().getResources().getString(
                monitorStatus.getIris().isAuto() ? R.string.on : R.string.off));
        autoIrisButton.setEnabled(!disabled && monitorStatus.getIris().isAutoEnable());
    }

    /**
     * Clears selection if selected.
     */
    public void clearSelection() {
        // Fires no callback; callers decide whether to follow it with onSelectionCleared.
        irisButton.setSelected(false);
        focusButton.setSelected(false);
        touchFocusButton.setSelected(false);
        zoomButton.setSelected(false);
    }

    /**
     * Align the zoom control below the lens control.
     */
    public void alignZoomBelowControls() {
        // The cast requires the zoom layout's parent to be a RelativeLayout; a subject of 0
        // removes the RIGHT_OF rule so that BELOW alone positions the layout.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) zoomLayout.getLayoutParams();
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.BELOW, R.id.monitor_camera_control_layout);
        // Setting the params again makes the view request a new layout with the changed rules.
        zoomLayout.setLayoutParams(params);
    }

    /**
     * Align the zoom control beside the lens control.
     */
    public void alignZoomBesideControls() {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) zoomLayout.getLayoutParams();
        // Mirror of alignZoomBelowControls: BELOW is removed so that RIGHT_OF alone places the
        // zoom layout.
        params.addRule(RelativeLayout.BELOW, 0);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.monitor_camera_control_layout);
        zoomLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // A disabled panel ignores every tap, including the auto buttons.
        if (disabled) {
            return;
        }
        int buttonId = v.getId();
        if (buttonId == R.id.monitor_camera_iris) {
            // Tapping the selected button again deselects it, while tapping another clears all
            // first; for example, with iris selected a zoom tap clears iris, selects zoom and
            // fires only onZoomSelected, not onSelectionCleared.
            if (v.isSelected()) {
                clearSelection();
                onSelectionCleared();
            } else {
                clearSelection();
                v.setSelected(true);
                onIrisSelected();
            }
        } else if (buttonId == R.id.monitor_camera_focus) {
            if (v.isSelected()) {
                clearSelection();
                onSelectionCleared();
            } else {
                clearSelection();
                v.setSelected(true);
                onFocusSelected();
            }
        } else if (buttonId == R.id.monitor_camera_touch_focus) {
            if (v.isSelected()) {
                clearSelection();
                onSelectionCleared();
            } else {
                clearSelection();
                v.setSelected(true);
                onTouchFocusSelected();
            }
        } else if (buttonId == R.id.monitor_camera_zoom) {
            if (v.isSelected()) {
                clearSelection();
                onSelectionCleared();
            } else {
                clearSelection();
                v.setSelected(true);
                onZoomSelected();
            }
        } else if (buttonId == R.id.monitor_camera_autoiris) {
            // The auto buttons leave the current selection untouched.
            onAutoIrisClick();
        } else if (buttonId == R.id.monitor_camera_autofocus) {
            onAutoFocusClick();
        }
    }

    /**
     * When the iris button is selected.
     */
    protected abstract void onIrisSelected();

    /**
     * When the focus button is selected.
     */
    protected abstract void onFocusSelected();

    /**
     * When the touch focus button is selected.
     */
    protected abstract void onTouchFocusSelected();

    /**
     * When the zoom button is selected.
     */
    protected abstract void onZoomSelected();

    /**
     * When the auto iris button is clicked.
     */
    protected abstract void onAutoIrisClick();

    /**
     * When the auto focus button is clicked.
     */
    protected abstract void onAutoFocusClick();

    /**
     * When a selection is cleared or none is selected initially.
     */
    protected abstract void onSelectionCleared();

    /**
     * Sets whether the controls are disabled, and prevent selection.
     *
     * @param disabled Whether disable the control
     */
    public void setDisabled(boolean disabled) {
        // Enabling again does not restore a selection, and the buttons' enabled state changes only
        // at the next update call.
        this.disabled = disabled;
        if (disabled) {
            clearSelection();
            onSelectionCleared();
        }
    }
}
