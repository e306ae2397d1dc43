package com.draratro.promobile.ctbm.common.ui.parts;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draratro.promobile.ctbm.common.ui.parts.dialog.Callback;
import com.draratro.promobile.ctbm.common.ui.parts.dialog.DialogBuilder;
import com.draratro.promobile.ctbm.main.R;

import app.ui.function.BaseFunctionFragment;
import app.ui.menu.ClipMenu;

/**
 * Submenu that sets the time code sent to the TC-link devices: a frame rate chosen from a list,
 * and either the current time or hours, minutes, seconds and frames picked by hand. The views are
 * bound by TimeCodeSettingDialogController_ViewBinding when the submenu is attached.
 */
public class TimeCodeSettingDialogController implements BaseFunctionFragment.MenuCallback {

    /**
     * Receives the values when the positive button is pressed, or the cancel.
     */
    public interface SettingListener {
        void onSettingDone(String fps, boolean isCurrentTime, String hours, String minutes, String seconds, String frames);

        void onCancel();
    }

    /** Frame rates offered, as TcLinkManager names them. */
    private static final String[] FPS_ITEMS = {"23.98", "24", "25", "29.97 DF", "29.97 NDF"};

    TextView mEditFps;
    CheckBox mUseCurrentTimeCheckBox;
    TcLinkNumberPicker mNumberPickerHour;
    TcLinkNumberPicker mNumberPickerMin;
    TcLinkNumberPicker mNumberPickerSec;
    TcLinkNumberPicker mNumberPickerFps;
    TextView mTextViewHour;
    TextView mTextViewMin;
    TextView mTextViewSec;
    TextView mTextViewFps;
    ImageView mImageViewHourShadow;
    ImageView mImageViewMinShadow;
    ImageView mImageViewSecShadow;
    ImageView mImageViewFpsShadow;
    ScrollView mScrollView;
    ViewGroup mTimeCodeSettingLayout;

    private final SettingListener listener;
    private final DialogBuilder dialogBuilder;
    private String fps;
    private final int hours;
    private final int minutes;
    private final int seconds;
    private final int frames;
    private final boolean currentTime;

    public TimeCodeSettingDialogController(String fps, String hours, String minutes, String seconds, String frames,
                                           boolean isCurrentTime, SettingListener listener,
                                           DialogBuilder dialogBuilder, Handler handler) {
        this.fps = fps != null ? fps : FPS_ITEMS[0];
        this.hours = parse(hours);
        this.minutes = parse(minutes);
        this.seconds = parse(seconds);
        this.frames = parse(frames);
        this.currentTime = isCurrentTime;
        this.listener = listener;
        this.dialogBuilder = dialogBuilder;
    }

    @Override
    public void attach(Context context, ViewGroup builder, ClipMenu creator) {
        new TimeCodeSettingDialogController_ViewBinding(this, builder);
        setupPicker(mNumberPickerHour, 23, hours);
        setupPicker(mNumberPickerMin, 59, minutes);
        setupPicker(mNumberPickerSec, 59, seconds);
        setupPicker(mNumberPickerFps, maxFrame(fps), frames);
        mEditFps.setText(fps);
        mUseCurrentTimeCheckBox.setChecked(currentTime);
        applyCurrentTime(currentTime);
    }

    @Override
    public boolean isDismissable() {
        return true;
    }

    @Override
    public void onDismiss() {
    }

    void onClick(View view) {
        // The frame rate list opens over the submenu; the frame picker's range follows the choice.
        dialogBuilder.buildPlain()
                .setTitleResource(R.string.tc_link_fps)
                .setStringItems(new Callback<String>() {
                    @Override
                    public void accept(String value) {
                        fps = value;
                        mEditFps.setText(value);
                        mNumberPickerFps.setMaxValue(maxFrame(value));
                    }
                }, FPS_ITEMS, fps)
                .show();
    }

    void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        applyCurrentTime(isChecked);
    }

    void onPositiveClick(View view) {
        listener.onSettingDone(fps, mUseCurrentTimeCheckBox.isChecked(),
                format(mNumberPickerHour.getValue()), format(mNumberPickerMin.getValue()),
                format(mNumberPickerSec.getValue()), format(mNumberPickerFps.getValue()));
    }

    void onNegativeClick(View view) {
        listener.onCancel();
    }

    /**
     * With the current time chosen, hours to seconds come from the clock, so their pickers are
     * disabled and shaded; the frame picker stays in use.
     */
    private void applyCurrentTime(boolean useCurrentTime) {
        int shadow = useCurrentTime ? View.VISIBLE : View.GONE;
        mNumberPickerHour.setEnabled(!useCurrentTime);
        mNumberPickerMin.setEnabled(!useCurrentTime);
        mNumberPickerSec.setEnabled(!useCurrentTime);
        mImageViewHourShadow.setVisibility(shadow);
        mImageViewMinShadow.setVisibility(shadow);
        mImageViewSecShadow.setVisibility(shadow);
        mImageViewFpsShadow.setVisibility(View.GONE);
    }

    private static void setupPicker(TcLinkNumberPicker picker, int max, int value) {
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(Math.max(0, Math.min(max, value)));
    }

    /** The highest frame number of a rate: 23 for 23.98 and 24, 24 for 25, 29 for 29.97. */
    static int maxFrame(String fps) {
        if (fps == null) {
            return 23;
        }
        if (fps.startsWith("29.97")) {
            return 29;
        }
        if (fps.startsWith("25")) {
            return 24;
        }
        return 23;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Unpadded: TcLinkManager pads each part to two digits itself. */
    private static String format(int value) {
        return String.valueOf(value);
    }
}
