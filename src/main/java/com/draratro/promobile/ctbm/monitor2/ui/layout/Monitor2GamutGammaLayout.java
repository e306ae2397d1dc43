/*
 * Shows one monitor's gamut and gamma menu for the current shooting mode. It does this with three
 * reusable title/value rows (mGamut, mGamma, mMlut). bind reads data.getShootingMode() and hands
 * off to one of four private binders. Each binder sets the visibility of all three rows, so rows
 * from an earlier mode do not stay on screen. The binders then fill titles, values and enabled
 * states from GammaData and attach click handlers that report the chosen mode and category through
 * GammaSelectionListener. The row fields are filled in onFinishInflate, so bind must run after
 * inflation.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.camera.params.GammaData;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;

import java.util.Map;

/**
 * M2 Gamut gamma menu
 */
public class Monitor2GamutGammaLayout extends ConstraintLayout {
    /**
     * Interface for gamma selection listener
     */
    public interface GammaSelectionListener {
        /**
         * callback on value selected
         * @param type gamma type
         */
        void onValueSelected(GammaData.ShootingMode mode,
                             GammaData.GammaType type,
                             GammaData.MlutCategory category,
                             GammaData.BaseLookCategory baseLookCategory);
    }

    /**
     * Row used by the HDR, Cinema-family and Custom binders. Its title starts as "gamut / gamma"
     * from onFinishInflate, and bindCustom and bindMlut replace it.
     */
    @BindView(R.id.monitor2_gamut_gamma_gamut)
    AlsaceTitleValueView mGamut;

    /**
     * Row that shows the gamma value in SDR and the scene file in Custom. It is hidden right after
     * inflation until a binder shows it.
     */
    @BindView(R.id.monitor2_gamut_gamma_gamma)
    AlsaceTitleValueView mGamma;

    /**
     * Row that shows the base look or monitor LUT. It is visible only after bindMlut, the binder
     * for the FlexibleISO, CineEIQuick and Cinema modes.
     */
    @BindView(R.id.monitor2_gamut_gamma_mlut)
    AlsaceTitleValueView mMlut;

    /**
     * constructor
     * @param context context
     */
    public Monitor2GamutGammaLayout(Context context) {
        super(context);
    }

    /**
     * constructor
     * @param context context
     * @param attrs attr
     */
    public Monitor2GamutGammaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * @param context context
     * @param attrs attr
     * @param defStyle defStyleAttr
     */
    public Monitor2GamutGammaLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * SDR binder: shows only the gamma row. When enableHandle is false it shows a disabled "off"
     * value and returns before data.getType() is read, so none of data's gamma values are shown.
     */
    private void bindGamma(GammaData data, GammaSelectionListener listener, boolean enableHandle) {
        mGamma.setVisibility(View.VISIBLE);
        mGamut.setVisibility(View.GONE);
        mMlut.setVisibility(View.GONE);

        if (!enableHandle) {
            mGamma.setTitle(getResources().getString(R.string.gamma));
            mGamma.setValue(getResources().getString(R.string.off));
            mGamma.setEnableValue(false);
            return;
        }

        // Each case shows the value getter that matches the gamma type, and its click reports SDR
        // plus that type with both category arguments null. A type outside these four cases leaves
        // the row's title and value as they were, and a null type makes the switch throw
        // NullPointerException.
        switch (data.getType()) {
            case STD:
                mGamma.setTitle(getResources().getString(R.string.gamma));
                mGamma.setValue(data.getStdValue());
                // The enabled state comes from isEnableGammaType in all four cases, whatever the
                // type.
                mGamma.setEnableValue(data.isEnableGammaType());
                // The listener is checked when the click happens, so a null listener is allowed
                // and the click then does nothing.
                mGamma.setValueClickListener(view -> {
                    if (listener != null) {
                        listener.onValueSelected(GammaData.ShootingMode.SDR, GammaData.GammaType.STD, null, null);
                    }
                });
                break;
            case HyperGamma:
                mGamma.setTitle(getResources().getString(R.string.gamma));
                mGamma.setValue(data.getHgValue());
                mGamma.setEnableValue(data.isEnableGammaType());
                mGamma.setValueClickListener(view -> {
                    if (listener != null) {
                        listener.onValueSelected(GammaData.ShootingMode.SDR, GammaData.GammaType.HyperGamma, null, null);
                    }
                });
                break;
            case SLog3:
                mGamma.setTitle(getResources().getString(R.string.gamma));
                mGamma.setValue(data.getSlog3Value());
                mGamma.setEnableValue(data.isEnableGammaType());
                mGamma.setValueClickListener(view -> {
                    if (listener != null) {
                        listener.onValueSelected(GammaData.ShootingMode.SDR, GammaData.GammaType.SLog3, null, null);
                    }
                });
                break;
            case Original:
                mGamma.setTitle(getResources().getString(R.string.gamma));
                mGamma.setValue(data.getOriginalValue());
                mGamma.setEnableValue(data.isEnableGammaType());
                mGamma.setValueClickListener(view -> {
                    if (listener != null) {
                        listener.onValueSelected(GammaData.ShootingMode.SDR, GammaData.GammaType.Original, null, null);
                    }
                });
                break;
        }
    }

    /**
     * HDR binder: shows only the gamut row. The value is built as target display, "/", the mode's
     * toString(), then the QFHD rec out value in parentheses; for example "A", mode text "M" and
     * "B" give "A/M(B)". No title is set here, so the row keeps its last title.
     */
    private void bindGamut(GammaData data, GammaSelectionListener listener) {
        mGamut.setVisibility(View.VISIBLE);
        mGamma.setVisibility(View.GONE);
        mMlut.setVisibility(View.GONE);

        mGamut.setValue(data.getTargetDisplayValue()
                + "/" + data.getShootingMode().toString()
                + "(" + data.getQfhdRecOutValue() + ")");
        // The value is enabled only when both QFHD rec out and target display are enabled.
        mGamut.setEnableValue(data.isEnableQFHDRecOut() && data.isEnableTargetDisplay());
    }

    /**
     * Binder for the Cinema family: the mlut row shows the base look when data.isBaseLook() is
     * true, or a monitor LUT otherwise. The gamut row shows the color gamut below it.
     */
    private void bindMlut(GammaData data, GammaSelectionListener listener) {
        boolean isBaseLookEnabled = data.isBaseLook();

        mGamma.setVisibility(View.GONE);
        mGamut.setVisibility(View.VISIBLE);
        mMlut.setVisibility(View.VISIBLE);

        if (isBaseLookEnabled) {
            switch (data.getBaseLookCategory()) {
                case USER:
                    mMlut.setTitle(getResources().getString(R.string.base_look));
                    Map<String, String> userBaseLookValueMap = data.getUserBaseLookValueMap();
                    // The base look maps are keyed by the decimal string of the number; for
                    // example number 3 looks up "3". A missing key gives a null value to setValue.
                    String userBaseLookValue = userBaseLookValueMap.get(Integer.toString(data.getUserBaseLookNumber()));
                    mMlut.setValue(userBaseLookValue);
                    mMlut.setValueClickListener(view -> {
                        if (listener != null) {
                            listener.onValueSelected(GammaData.ShootingMode.Cinema, null, null, GammaData.BaseLookCategory.USER);
                        }
                    });
                    data.isEnableUserBaseLookValue();
                    break;

                case PRESET:
                    mMlut.setTitle(getResources().getString(R.string.base_look));
                    Map<String, String> presetBaseLookValueMap = data.getPresetBaseLookValueMap();
                    String presetBaseLookValue = presetBaseLookValueMap.get(Integer.toString(data.getPresetBaseLookNumber()));
                    mMlut.setValue(presetBaseLookValue);
                    mMlut.setValueClickListener(view -> {
                        if (listener != null) {
                            listener.onValueSelected(GammaData.ShootingMode.Cinema, null, null, GammaData.BaseLookCategory.PRESET);
                        }
                    });
                    data.isEnablePresetBaseLookValue();
                    break;
            }

            // The enabled state uses the availability flag of the category shown, gated by the
            // category enable.
            boolean flag = data.getBaseLookCategory() == GammaData.BaseLookCategory.USER
                    ? data.isEnableUserBaseLookValue() : data.isEnablePresetBaseLookValue();
            mMlut.setEnableValue(data.isEnableBaseLookCategory() && flag);
        } else {
            // Monitor LUT path: the category chooses between a user 3D LUT looked up in a map and
            // the preset LUT value.
            switch (data.getMlutCategory()) {
                case USER_3D_LUT:
                    mMlut.setTitle(getResources().getString(R.string.monitor_lut));
                    Map<String, String> user3DLUTValueMap = data.getUser3DLUTValueMap();
                    String user3DLUTNumber = Integer.toString(data.getUser3DLUTValue());
                    String user3DLUTValue;
                    // Falls back to "" when the map is empty, has no entry for the number, or
                    // holds a null or empty string. Short-circuit evaluation means the assignment
                    // inside the condition runs only after containsKey succeeds, so user3DLUTValue
                    // is always assigned. For example, value 2 with map {"1":"X"} fails
                    // containsKey("2") and shows "".
                    if (user3DLUTValueMap.isEmpty()
                            || !user3DLUTValueMap.containsKey(user3DLUTNumber)
                            || (user3DLUTValue = user3DLUTValueMap.get(user3DLUTNumber)) == null
                            || user3DLUTValue.isEmpty()) {
                        user3DLUTValue = "";
                    }
                    mMlut.setValue(user3DLUTValue);
                    mMlut.setValueClickListener(view -> {
                        if (listener != null) {
                            listener.onValueSelected(GammaData.ShootingMode.Cinema, null, GammaData.MlutCategory.USER_3D_LUT, null);
                        }
                    });
                    data.isEnableUser3DLUTValue();
                    break;

                case LUT:
                    mMlut.setTitle(getResources().getString(R.string.monitor_lut));
                    // The preset LUT is shown straight from data, with no map lookup.
                    mMlut.setValue(data.getPresetLUTValue());
                    mMlut.setValueClickListener(view -> {
                        if (listener != null) {
                            listener.onValueSelected(GammaData.ShootingMode.Cinema, null, GammaData.MlutCategory.LUT, null);
                        }
                    });
                    data.isEnablePresetBaseLookValue();
                    break;
            }

            // USER_3D_LUT uses its own availability flag, and any other category uses the MLUT
            // preset LUT flag. Both are gated by the MLUT category enable.
            boolean flag = data.getMlutCategory() == GammaData.MlutCategory.USER_3D_LUT
                    ? data.isEnableUser3DLUTValue() : data.isEnableMLUTPresetLUTValue();
            mMlut.setEnableValue(data.isEnableMLUTCategory() && flag);
        }

        // The gamut row title is reset here because bindCustom replaces it with the target display
        // title.
        mGamut.setTitle(getResources().getString(R.string.gamut)
                + " / " + getResources().getString(R.string.gamma));
        mGamut.setValue(data.getColorGamutValue());
        mGamut.setEnableValue(data.isEnableColorGamut());
    }

    /**
     * Custom binder: the gamut row shows the target display, and the gamma row is given the scene
     * file title and value.
     */
    private void bindCustom(GammaData data, GammaSelectionListener listener) {
        mGamma.setVisibility(View.VISIBLE);
        mGamut.setVisibility(View.VISIBLE);
        mMlut.setVisibility(View.GONE);

        mGamut.setTitle(getResources().getString(R.string.target_display));
        mGamut.setValue(data.getTargetDisplayValue());
        mGamut.setEnableValue(data.isEnableTargetDisplay());

        mGamma.setTitle(getResources().getString(R.string.scene_file));
        // Starts from the "off" label. It is replaced only when the map is non-empty, the number
        // is non-zero and the entry is a non-empty string. For example, number 0 always shows
        // "off"; number 2 with map {"2":"S"} shows "S".
        String sceneFialeValue = getResources().getString(R.string.off);
        Map<String, String> sceneFileValueMap = data.getSceneFileValueMap();
        int sceneFileNumber = data.getSceneFileNumber();
        if (!sceneFileValueMap.isEmpty() && sceneFileNumber != 0) {
            String sceneFialeValueTemp = sceneFileValueMap.get(Integer.toString(sceneFileNumber));
            if (sceneFialeValueTemp != null && !sceneFialeValueTemp.isEmpty()) {
                sceneFialeValue = sceneFialeValueTemp;
            }
        }
        mGamma.setValue(sceneFialeValue);
        // Enabling depends on the map being non-empty and the scene file flag, not on the number.
        // A number of 0 can therefore show "off" as an enabled, clickable value.
        mGamma.setEnableValue(!sceneFileValueMap.isEmpty() && data.isEnableSceneFileValue());
        mGamma.setValueClickListener(view -> {
            if (listener != null) {
                // Custom clicks report only the mode; the gamma type and both categories are null.
                listener.onValueSelected(GammaData.ShootingMode.Custom, null, null, null);
            }
        });
    }

    /**
     * set visibility
     *
     * @param visibility visibility
     */
    public void setMenuVisibility(boolean visibility) {
        // GONE rather than INVISIBLE, so a hidden menu takes no space in the parent layout.
        setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * bind
     *
     * @param data     view data
     * @param listener listener
     */
    public void bind(GammaData data, GammaSelectionListener listener, boolean enableHandle) {
        // Chooses the binder by shooting mode; FlexibleISO, CineEIQuick and Cinema all share
        // bindMlut. A mode without a case leaves the rows unchanged, and a null mode throws
        // NullPointerException. Only the SDR path uses enableHandle.
        switch (data.getShootingMode()) {
            case SDR:
                bindGamma(data, listener, enableHandle);
                break;
            case HDR:
                bindGamut(data, listener);
                break;
            case FlexibleISO:
            case CineEIQuick:
            case Cinema:
                bindMlut(data, listener);
                break;
            case Custom:
                bindCustom(data, listener);
                break;
        }
    }

    /**
     * Binds the row fields first, because every later call here and in bind uses them. It then
     * sets the default titles and hides the gamma row until a binder shows it.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);

        mGamut.setTitle(getContext().getString(R.string.gamut) + " / "
                + getContext().getString(R.string.gamma));
        mMlut.setTitle(getContext().getString(R.string.monitor_lut));

        this.mGamma.setVisibility(GONE);
    }
}
