/*
 * Shows one base look's input, output and offset, chosen by a zero-based index and a PRESET or
 * USER category. setInfo fills the row from GammaData and marks it loaded. After that, update (as
 * a StatusListener) refreshes from live gamma status only when the status object differs by
 * reference from the last one seen. Child views are looked up on each attach, and the callback is
 * told of attach and detach. Detaching clears the loaded flag, so status updates are ignored until
 * setInfo runs again.
 */
package com.draratro.promobile.ctbm.monitor2.ui.parts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.camera.params.GammaData;
import app.connector.model.CameraConnectionInfo;
import camera.monitor.status.CameraControlStatus;
import camera.monitor.status.ConnectorStatus;

import com.draratro.promobile.ctbm.common.ui.parts.AlsaceTitleValueView;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor.ui.parts.StatusListener;

import org.slf4j.LoggerFactory;

import java.util.Map;

/**
 * Baselook情報ビュー.
 */
public class Monitor2BaseLookInfoView extends LinearLayout implements StatusListener {
    static {
        LoggerFactory.getLogger(Monitor2BaseLookInfoView.class);
    }

    /**
     * Zero-based, while the value maps use one-based string keys: index 0 reads key "1".
     */
    private int index;
    private AlsaceTitleValueView inputView;
    private AlsaceTitleValueView outputView;
    private AlsaceTitleValueView offsetView;
    private GammaData.BaseLookCategory category;
    /**
     * Compared by reference, not by content, to decide whether to redraw.
     */
    private CameraControlStatus.Gamma previousState;
    /**
     * Gate for update: status is applied only after setInfo since the last attach.
     */
    private boolean infoLoaded;

    /**
     * No-op default, so attach and detach can call it before setCallBack.
     */
    private LookInfoCallBack callBack = new LookInfoCallBack() {
        @Override
        public void onAttached(Monitor2BaseLookInfoView view) {
        }

        @Override
        public void onDetached(Monitor2BaseLookInfoView view){
        }
    };

    public Monitor2BaseLookInfoView(Context context) {
        super(context);
    }

    public Monitor2BaseLookInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2BaseLookInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * onAttachedToWindow has already fired for an attached view, so the new callback is told
     * immediately instead.
     */
    public void setCallBack(LookInfoCallBack callback) {
        callBack = callback;
        if (isAttachedToWindow()) {
            callback.onAttached(this);
        }
    }

    public void setCategory(GammaData.BaseLookCategory category) {
        this.category = category;
    }

    /**
     * Runs on every attach, so the fields point to the children found at the last attach; it also
     * resets the loaded flag.
     */
    private void initViews() {
        inputView = (AlsaceTitleValueView) findViewById(R.id.monitor2_gamma_baselookinfo_input);
        outputView = (AlsaceTitleValueView) findViewById(R.id.monitor2_gamma_baselookinfo_output);
        offsetView = (AlsaceTitleValueView) findViewById(R.id.monitor2_gamma_baselookinfo_offset);
        infoLoaded = false;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initViews();
        callBack.onAttached(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        callBack.onDetached(this);
        infoLoaded = false;
    }

    /**
     * Switches on category, which setCategory must have set. PRESET shows only the output, with
     * "-" for input and offset. USER shows all three, adding "EV" to the offset: "+0.5" becomes
     * "+0.5EV", and a missing offset becomes "EV".
     */
    public void setInfo(GammaData gammaData) {
        switch (category) {
            case PRESET:
                inputView.setValue("-");
                outputView.setValue(gammaData.getPresetBaseLookOutputValueMap().
                        get(Integer.toString(index + 1)));
                offsetView.setValue("-");
                break;
            case USER:
                inputView.setValue(gammaData.getUserBaseLookInputValueMap().
                        get(Integer.toString(index + 1)));
                outputView.setValue(gammaData.getUserBaseLookOutputValueMap().
                        get(Integer.toString(index + 1)));
                String offsetValue = gammaData.getUserBaseLookOffsetValueMap().
                        get(Integer.toString(index + 1));
                offsetView.setValue((offsetValue == null ? "" : offsetValue) + "EV");
                break;
            default:
                break;
        }
        // From here on, update applies live gamma status to this row.
        if (!infoLoaded) {
            infoLoaded = true;
        }
    }

    @Override
    public void update(CameraConnectionInfo connectionInfo, ConnectorStatus status) {
        CameraControlStatus.Gamma gammaStatus = status.getMonitorStatus().getCameraControlStatus().getGamma();
        if (infoLoaded) {
            if (previousState != gammaStatus) {
                updateValues(gammaStatus);
            }
        }
        // This is recorded even while not loaded, so the first update after setInfo redraws only
        // if its Gamma differs from the last one seen.
        previousState = gammaStatus;
    }

    /**
     * Only keys present in each map are applied; a missing key keeps the text from setInfo or from
     * the previous update.
     */
    private void updateValues(CameraControlStatus.Gamma gammaStatus) {
        String key = Integer.toString(index + 1);
        switch (category) {
            case PRESET:
                // PSETカテゴリ
                Map<String, String> presetOutputValueMap =
                        gammaStatus.getPresetBaseLook().getOutputDisplayValueMap();
                if (presetOutputValueMap.containsKey(key)) {
                    outputView.setValue(presetOutputValueMap.get(key));
                }
                break;
            case USER:
                // USERカテゴリ
                Map<String, String> userOutputValueMap =
                        gammaStatus.getUserBaseLook().getOutputDisplayValueMap();
                Map<String, String> userInputValueMap =
                        gammaStatus.getUserBaseLook().getInputDisplayValueMap();
                Map<String, String> userOffsetValueMap =
                        gammaStatus.getUserBaseLook().getOffsetDisplayValueMap();

                if (userOutputValueMap.containsKey(key)) {
                    outputView.setValue(userOutputValueMap.get(key));
                }
                if (userInputValueMap.containsKey(key)) {
                    inputView.setValue(userInputValueMap.get(key));
                }
                if (userOffsetValueMap.containsKey(key)) {
                    // formatEv repeats the lookup with the same key and appends "EV".
                    offsetView.setValue(this.formatEv(userOffsetValueMap));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty raw value gives just "EV"; "-1.0" gives "-1.0EV".
     */
    private String formatEv(Map<String , String> userOffsetValueMap) {
        String rawEvString = userOffsetValueMap.get(Integer.toString(index + 1));
        return (rawEvString == null || rawEvString.isEmpty() ? "" : rawEvString) + "EV";
    }

    /**
     * ビューのアタッチ・デタッチを通知する.
     */
    public interface LookInfoCallBack {
        /**
         * Called from onAttachedToWindow, or from setCallBack when the view is already attached.
         */
        void onAttached(Monitor2BaseLookInfoView view);
        /**
         * Called from onDetachedFromWindow, before the loaded flag is cleared.
         */
        void onDetached(Monitor2BaseLookInfoView view);
    }
}
