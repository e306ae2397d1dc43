/*
 * Shows the gain settings menu as up to three title/value rows: base sensitivity, base ISO and the
 * gain value itself. The bind methods fill each row from GainData, hide unavailable base rows and
 * attach the caller's click listener. Rows are looked up when inflation finishes, so binding must
 * come after that. selectedValue is only held here for whoever reads it back.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.camera.params.CameraSettingKey;
import app.camera.params.GainData;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

import org.slf4j.LoggerFactory;

/**
 * Monitor2 menu gain layout.
 */
public class Monitor2GainMenuLayout extends ConstraintLayout {

    static {
        // the returned logger is not kept
        LoggerFactory.getLogger(Monitor2GainMenuLayout.class);
    }

    /**
     * Set by the generated binding from onFinishInflate; null until then.
     */
    @BindView(R.id.monitor2_gain_base_sense)
    AlsaceTitleValueView mGainBaseSense;

    @BindView(R.id.monitor2_gain_base_iso)
    AlsaceTitleValueView mGainBaseIso;

    @BindView(R.id.monitor2_gain_value)
    AlsaceTitleValueView mGainValue;

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private CameraSettingKey selectedValue;

    public Monitor2GainMenuLayout(Context context) {
        super(context);
    }

    public Monitor2GainMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2GainMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds gain menu base sense item.
     *
     * @param gainData gain data
     * @param listener value click listener
     */
    public void bindBaseSenseItem(GainData gainData, OnClickListener listener) {
        if (gainData.isAvailableBaseSense()) {
            mGainBaseSense.setVisibility(VISIBLE);
            // Showing this row also widens the whole menu to the medium list width; the cast needs
            // margin layout params already set by a parent.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
            mGainBaseSense.setTitle(getContext().getResources().getString(R.string.base_sensitivity));
            mGainBaseSense.setValue(gainData.getBaseSensitivityValue());
            mGainBaseSense.setEnableValue(gainData.isEnableBaseSense());
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_list_ui_width_medium);
            setLayoutParams(params);
            mGainBaseSense.setValueClickListener(listener);
        } else {
            // GONE, not INVISIBLE, so a hidden row takes no space.
            mGainBaseSense.setVisibility(GONE);
        }
    }

    /**
     * Binds gain menu base iso item.
     *
     * @param gainData gain data
     * @param listener value click listener
     */
    public void bindBaseIsoItem(GainData gainData, OnClickListener listener) {
        if (gainData.isAvailableBaseIso()) {
            mGainBaseIso.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)getLayoutParams();
            mGainBaseIso.setTitle(getContext().getResources().getString(R.string.base_iso));
            mGainBaseIso.setValue(gainData.getBaseIsoValue());
            mGainBaseIso.setEnableValue(gainData.isEnableBaseIso());
            // When both base rows are shown, whichever bind method runs last sets the width, so
            // binding base ISO after base sensitivity leaves the long width.
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.monitor2_list_ui_width_long);
            setLayoutParams(params);
            mGainBaseIso.setValueClickListener(listener);
        } else {
            mGainBaseIso.setVisibility(GONE);
        }
    }

    /**
     * Binds gain menu gain item.
     *
     * @param gainData gain data
     * @param listener value click listener
     */
    public void bindGainItem(GainData gainData, OnClickListener listener) {
        // Every type shows getNumValue; only the title and the enable flag differ, and any type
        // other than ISO or EI is handled as plain gain.
        switch (gainData.getType()) {
            case ISO:
                mGainValue.setTitle(getContext().getResources().getString(R.string.iso));
                mGainValue.setValue(gainData.getNumValue());
                mGainValue.setEnableValue(gainData.isEnableIso());
                break;
            case EI:
                mGainValue.setTitle(getContext().getResources().getString(R.string.exposure_index_lower_case));
                mGainValue.setValue(gainData.getNumValue());
                mGainValue.setEnableValue(gainData.isEnableEI());
                break;
            default:
                mGainValue.setTitle(getContext().getResources().getString(R.string.gain));
                mGainValue.setValue(gainData.getNumValue());
                mGainValue.setEnableValue(gainData.isEnableGain());
                break;
        }
        // Attached whatever the type or enable state.
        mGainValue.setValueClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    /**
     * GONE lets a hidden menu give up its space in the parent.
     */
    public void setMenuVisibility(boolean visible) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    public void setSelectedValue(CameraSettingKey selectedValue) {
        this.selectedValue = selectedValue;
    }

    public CameraSettingKey getSelectedValue() {
        return selectedValue;
    }
}
