/*
 * Runs the landscape camera control bar: seven control buttons, a gamma button and a record
 * button. Every per-category setter finds its button with mButtonList.get(category.ordinal()), so
 * the list order must follow the ControlCategory ordinals. GAMUT_GAMMA is handled through mGamma
 * instead of the list. A button's selected state marks the function being operated:
 * isFunctionAvailable reads it, and isRecording is true only when nothing is selected. Clicks go
 * to the base-class selectButton, notifyActive and notifyToggleRecording. onFinishInflate binds
 * the views before the labels are set.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.camera.params.GainData;
import app.camera.params.ControlCategory;
import c.c.b.a.c.d.PreferenceStore;
import org.slf4j.LoggerFactory;

import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.Monitor2CameraControlLayout;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2CameraControlParts;

import java.util.List;
import java.util.Map;

/**
 * This is the class for landscape layout of camera control.
 */
public class Monitor2CameraControlLandscapeLayout extends Monitor2CameraControlLayout {

    @BindView(R.id.monitor2_camera_control_linear_layout)
    LinearLayout mLayout;
    @BindView(R.id.monitor2_camera_control_rec_button)
    ImageView mRecButton;
    @BindView(R.id.monitor2_camera_control_gamma)
    ImageView mGamma;

    /**
     * Position i serves the ControlCategory whose ordinal is i, so a category with ordinal 7 or
     * more cannot be passed to the ordinal-indexed methods without an IndexOutOfBoundsException.
     */
    @BindViews({
            R.id.monitor2_camera_control_wb,
            R.id.monitor2_camera_control_nd,
            R.id.monitor2_camera_control_iris,
            R.id.monitor2_camera_control_gain,
            R.id.monitor2_camera_control_shut,
            R.id.monitor2_camera_control_focus,
            R.id.monitor2_camera_control_zoom
    })
    List<Monitor2CameraControlParts> mButtonList;

    static {
        LoggerFactory.getLogger(Monitor2CameraControlLandscapeLayout.class);
    }

    /**
     * The constructor.
     * @param context Context.
     */
    public Monitor2CameraControlLandscapeLayout(Context context) {
        super(context);
    }

    /**
     * The constructor called from layout xml.
     * @param context Context.
     * @param attrs AttributeSet.
     */
    public Monitor2CameraControlLandscapeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The constructor called from layout xml.
     * @param context Context.
     * @param attrs AttributeSet.
     * @param defStyleAttr int.
     */
    public Monitor2CameraControlLandscapeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onRecordingStarted() {
        // Each control button is deselected as well as disabled, which makes isRecording's button
        // check pass, and the record button is disabled too.
        for (Monitor2CameraControlParts button : mButtonList) {
            button.setSelected(false);
            button.setEnabled(false);
        }
        setRecButtonEnabled(false);
    }

    @Override
    public void setGamutButtonEnable(boolean gamma) {
        mGamma.setEnabled(gamma);

        // The icon is swapped along with the enabled flag, so the drawable itself shows the
        // disabled look.
        mGamma.setImageDrawable(ContextCompat.getDrawable(getContext(), gamma? R.drawable.ic_icon_gamma :
                        R.drawable.ic_icon_gamma_disable));
        // Disabling also deselects the button, so isFunctionAvailable(GAMUT_GAMMA) and isRecording
        // stop treating gamma as active.
        if (!gamma) {
            setGamutGammaButtonSelected(false);
        }
    }

    /**
     * @param select true if it can be selected.
     */
    public void setGamutGammaButtonSelected(boolean select) {
        mGamma.setSelected(select);
    }

    @Override
    public void resetButtons() {
        // Only the selection is cleared here; enabled and visibility states are left as they are.
        mGamma.setSelected(false);
        for (Monitor2CameraControlParts button : mButtonList) {
            button.setSelected(false);
        }
    }

    @Override
    public boolean isFunctionAvailable(ControlCategory category) {
        // GAMUT_GAMMA has no entry in mButtonList, so its state is read from mGamma instead.
        if (category.equals(ControlCategory.GAMUT_GAMMA)) {
            return mGamma.isSelected();
        } else {
            return mButtonList.get(category.ordinal()).isSelected();
        }
    }

    @Override
    public boolean isRecording() {
        // True only while neither the gamma button nor any control button is selected.
        boolean recMode = !mGamma.isSelected();
        for (Monitor2CameraControlParts button : mButtonList) {
            recMode &= !button.isSelected();
        }
        return recMode;
    }

    @Override
    public void setButtonValuesWithState(ControlCategory category, String value, String subValue, boolean auto) {
        Monitor2CameraControlParts button = mButtonList.get(category.ordinal());
        button.setValueText(value);
        // The second argument is false only for WB in auto. For example, WB with auto set gives
        // false, and IRIS with auto set gives true.
        button.setSubValue(subValue, !(auto && category.equals(ControlCategory.WB)));
        button.setAutoIconVisible(auto);
    }

    @Override
    public void setExposureType(ControlCategory category, GainData.ExposureType type) {
        // ISO shows the iso string and EI shows exposure_index; any other exposure type falls back
        // to the gain label.
        switch (type) {
            case ISO:
                mButtonList.get(category.ordinal()).setText(getContext().getResources().getString(R.string.iso));
                break;
            case EI:
                mButtonList.get(category.ordinal()).setText(getContext().getResources().getString(R.string.exposure_index));
                break;
            default:
                mButtonList.get(category.ordinal()).setText(getContext().getResources().getString(R.string.gain));
                break;
        }
    }

    @Override
    public void setButtonValueEnabled(ControlCategory category, String value, boolean auto) {
        Monitor2CameraControlParts button = mButtonList.get(category.ordinal());
        button.setValueText(value);
        button.setAutoIconVisible(auto);
    }

    @Override
    public void setButtonValueFlags(ControlCategory category, String value, boolean auto, boolean bokeh, boolean focusAsistV3Enable) {
        Monitor2CameraControlParts button = mButtonList.get(category.ordinal());
        button.setValueText(value);
        button.setAutoIconVisible(auto);
        // Both the bokeh flag and the focus-assist flag go to the button together; how they are
        // combined is decided inside setBokehState.
        button.setBokehState(bokeh, focusAsistV3Enable);
    }

    @Override
    public void setButtonValueState(ControlCategory category, String displayValue, boolean auto, boolean bokeh) {
        mButtonList.get(category.ordinal()).setValueText(displayValue);
        mButtonList.get(category.ordinal()).setAutoIconVisible(auto);
        // Here the bokeh flag drives the delta icon rather than a bokeh state.
        mButtonList.get(category.ordinal()).setDeltaIconVisible(bokeh);
    }

    @Override
    public void setFunctionLocked(ControlCategory category, boolean locked) {
        // A locked function is shown as selected, so it counts in isFunctionAvailable and makes
        // isRecording return false.
        mButtonList.get(category.ordinal()).setSelected(locked);
    }

    @Override
    public void setFunctionActive(ControlCategory category, boolean activated) {
        mButtonList.get(category.ordinal()).setAutoIconVisible(activated);
    }

    @Override
    protected Monitor2CameraControlParts getSelectedButton() {
        for (Monitor2CameraControlParts button : mButtonList) {
            if (button.isSelected()) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void setButtonVisible(ControlCategory category, boolean enabled) {
        // The button ends up enabled only if the caller asks for it and MONITOR_LOCK is false. For
        // example, enabled true with the lock on gives a disabled button.
        mButtonList.get(category.ordinal()).setEnabled(enabled
                && !PreferenceStore.getBoolean(Key.MONITOR_LOCK, false));
    }

    @Override
    public void setAvailableFunction(Map availableList) {
        for (Monitor2CameraControlParts button : mButtonList) {
            // The raw Map is looked up by the button's tag and then unboxed. A missing key yields
            // null and a NullPointerException, so the map must hold every button tag and the four
            // categories checked below.
            boolean visible = (boolean) availableList.get(button.getTag());
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // Gamma is shown if any one of the four categories is available, and hidden only when all
        // four are false.
        mGamma.setVisibility((boolean) availableList.get(ControlCategory.GAMUT_GAMMA) ||
                (boolean) availableList.get(ControlCategory.MONITOR_LUT) ||
                (boolean) availableList.get(ControlCategory.SCENEFILE) ||
                (boolean) availableList.get(ControlCategory.BASELOOK) ?
                View.VISIBLE : View.GONE);
    }

    @Override
    public void setRecButtonEnabled(boolean enabled) {
        mRecButton.setEnabled(enabled);
    }

    @Override
    public void setRecButtonSelected(boolean enabled) {
        mRecButton.setSelected(enabled);
    }

    /**
     * @param view View.
     */
    @OnClick({
            R.id.monitor2_camera_control_zoom,
            R.id.monitor2_camera_control_shut,
            R.id.monitor2_camera_control_iris,
            R.id.monitor2_camera_control_gain,
            R.id.monitor2_camera_control_nd,
            R.id.monitor2_camera_control_focus,
            R.id.monitor2_camera_control_wb
    })
    public void onClickControlButton(View view) {
        // The tag must be a ControlCategory; its ordinal picks the same button back out of
        // mButtonList.
        ControlCategory kind = (ControlCategory) view.getTag();
        Monitor2CameraControlParts button = mButtonList.get(kind.ordinal());
        selectButton(button);
    }

    /**
     * @param view View.
     */
    @OnClick(R.id.monitor2_camera_control_gamma)
    public void onClickGamutGamma(View view) {
        // Passes the opposite of the current selection; this handler does not change mGamma's
        // selected state itself.
        notifyActive(!mGamma.isSelected());
    }

    @OnClick(R.id.monitor2_camera_control_rec_button)
    public void onClickRecButton() {
        // The record button only forwards the toggle; its enabled and selected looks are set
        // through setRecButtonEnabled and setRecButtonSelected.
        notifyToggleRecording();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mButtonList is null until this bind, so setButtonLabels has to come after it.
        ButterKnife.bind(this);

        // Initialize buttons
        setButtonLabels(mButtonList);
    }
}
