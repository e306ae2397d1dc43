/*
 * Mirrors camera white balance status onto the R gain, B gain, AWB and ATW buttons and turns taps
 * into subclass callbacks. R gain and B gain act as a toggled single selection reported through
 * onRGainSelected, onBGainSelected or onSelectionCleared, while AWB and ATW are plain actions.
 * update reapplies text and enabled state from MonitorStatus, and setDisabled blocks clicks and
 * drops the selection until the next update refreshes the buttons.
 */
package com.draratro.promobile.ctbm.monitor.ui.controllers.d;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.ConnectorStatus;
import camera.monitor.status.MonitorStatus;

import com.draratro.promobile.ctbm.main.R;

/**
 * Control panel for white balance.
 */
public abstract class WhiteBalanceControls extends BaseControlPanel  implements View.OnClickListener {

    /**
     * Only the R gain and B gain buttons take part in selection.
     */
    private final Button rGainButton;
    private final Button bGainButton;
    private final ImageButton awbButton;
    private final Button atwButton;

    /**
     * Overlay over the AWB button, shown whenever that button cannot be used.
     */
    private View awbDisableView;

    /**
     * When true, onClick ignores taps and update disables every button.
     */
    private boolean disabled;

    /**
     * Initializes a new instance of the WhiteBalanceControls class.
     *
     * @param view The view
     */
    public WhiteBalanceControls(View view) {
        super(view);

        rGainButton = (Button) view.findViewById(R.id.monitor_camera_rgain_button);
        rGainButton.setOnClickListener(this);

        bGainButton = (Button) view.findViewById(R.id.monitor_camera_bgain_button);
        bGainButton.setOnClickListener(this);

        awbButton = (ImageButton) view.findViewById(R.id.monitor_camera_awb_button);
        awbButton.setOnClickListener(this);
        awbDisableView = view.findViewById(R.id.push_awb_disable);

        atwButton = (Button) view.findViewById(R.id.monitor_camera_atw_button);
        atwButton.setOnClickListener(this);

        disabled = false;
    }

    @Override
    public void update(CameraConnectionInfo cameraInfo, ConnectorStatus status) {
        MonitorStatus monitorStatus = status.getMonitorStatus();

        rGainButton.setText(monitorStatus.getRGain().getText());
        if (!monitorStatus.getRGain().isEnable() && rGainButton.isSelected()) {
            // Selected button became no longer available.
            rGainButton.setSelected(false);
            onSelectionCleared();
        }
        rGainButton.setEnabled(!disabled && monitorStatus.getRGain().isEnable());

        bGainButton.setText(monitorStatus.getBGain().getText());
        if (!monitorStatus.getBGain().isEnable() && bGainButton.isSelected()) {
            // Selected button became no longer available.
            bGainButton.setSelected(false);
            onSelectionCleared();
        }
        bGainButton.setEnabled(!disabled && monitorStatus.getBGain().isEnable());

        // AWB has no text; the overlay is shown exactly when the button is disabled, so the two
        // always show opposite states.
        awbButton.setEnabled(!disabled && monitorStatus.getAwb().isEnable());
        awbDisableView.setVisibility(
                disabled || !monitorStatus.getAwb().isEnable() ? View.VISIBLE : View.GONE);

        // The ATW label follows isAtwOn, while enabling uses the separate isAtwEnable flag.
        atwButton.setText(getContext().getResources().getString(
                monitorStatus.getAtw().isAtwOn() ? R.string.on : R.string.off));
        atwButton.setEnabled(!disabled && monitorStatus.getAtw().isAtwEnable());
    }

    /**
     * Clears selection if selected.
     */
    public void clearSelection() {
        // Fires no callback; callers pair it with onSelectionCleared when needed.
        rGainButton.setSelected(false);
        bGainButton.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        if (disabled) {
            return;
        }
        int id = v.getId();

        if (R.id.monitor_camera_rgain_button == id) {
            // Acts as a toggle; for example, with B gain selected an R gain tap clears both,
            // selects R gain and fires only onRGainSelected.
            if (v.isSelected()) {
                clearSelection();
                onSelectionCleared();
            } else {
                clearSelection();
                v.setSelected(true);
                onRGainSelected();
            }
        } else if (R.id.monitor_camera_bgain_button == id) {
            if (v.isSelected()) {
                clearSelection();
                onSelectionCleared();
            } else {
                clearSelection();
                v.setSelected(true);
                onBGainSelected();
            }
        } else if (R.id.monitor_camera_atw_button == id) {
            onAtwClick();
        } else if (R.id.monitor_camera_awb_button == id) {
            onAwbClick();
        }
    }

    /**
     * When R gain is selected.
     */
    protected abstract void onRGainSelected();

    /**
     * When B gain is selected.
     */
    protected abstract void onBGainSelected();

    /**
     * When AWB button is clicked.
     */
    protected abstract void onAwbClick();

    /**
     * When ATW button is clicked.
     */
    protected abstract void onAtwClick();

    /**
     * When a selection is cleared or none is selected initially.
     */
    protected abstract void onSelectionCleared();

    /**
     * Sets whether the controls are disabled, and prevent selection.
     *
     * @param disabled Whether disable the controls
     */
    public void setDisabled(boolean disabled) {
        // Enabling again leaves the selection empty, and the buttons' enabled state changes only
        // at the next update.
        this.disabled = disabled;
        if (disabled) {
            clearSelection();
            onSelectionCleared();
        }
    }
}
