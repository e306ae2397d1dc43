/*
 * Header bar of the monitor screen: five image buttons plus time code and battery text. Callers
 * push state through the setters for orientation, lock, toggle selection, time code and battery.
 * Button clicks go through ButterKnife click bindings to one MessageListener, which gets a short
 * text per button. The views are bound in onFinishInflate, so the setters need inflation first.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.slf4j.LoggerFactory;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MessageListener;

/**
 * C field monitor2 header.
 */

public class Monitor2HeaderLayout extends ConstraintLayout {
    static {
        LoggerFactory.getLogger(Monitor2HeaderLayout.class);
    }

    @BindView(R.id.monitor2_header_global)
    ImageView mGlobalButton;

    @BindView(R.id.monitor2_header_info)
    ImageView mInfoButton;

    @BindView(R.id.monitor2_header_switch_display)
    ImageView mToggleButton;

    @BindView(R.id.monitor2_header_lock)
    ImageView mLockButton;

    @BindView(R.id.monitor2_header_context)
    ImageView mContextMenuButton;

    @BindView(R.id.monitor2_header_time_code)
    TextView mTimeCode;

    @BindView(R.id.monitor2_header_bat)
    TextView mBatStatus;

    /**
     * The no-op default means clicks before setListener is called are ignored instead of failing.
     */
    private MessageListener listener = message -> {
    };

    public Monitor2HeaderLayout(Context context) {
        super(context);
    }

    public Monitor2HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Monitor2HeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * MessageListener.
     * @param listener listener
     */
    public void setListener(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * Set orientation mode
     * @param isPortrait true : portrait mode
     */
    public void setPortraitMode(boolean isPortrait) {
        // Portrait hides the lock, context, global and toggle buttons. The info button, time code
        // and battery text keep their current visibility.
        mLockButton.setVisibility(isPortrait ? GONE : VISIBLE);
        mContextMenuButton.setVisibility(isPortrait ? GONE : VISIBLE);
        mGlobalButton.setVisibility(isPortrait ? GONE : VISIBLE);
        mToggleButton.setVisibility(isPortrait ? GONE : VISIBLE);
        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already returns pixels; a scaled
        // unit would convert the value a second time.
        mTimeCode.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                (isPortrait
                        ? getResources().getDimensionPixelSize(R.dimen.monitor2_header_time_code_text_size_portrait)
                        : getResources().getDimensionPixelSize(R.dimen.monitor2_header_time_code_text_size_landscape)));
        int padding = isPortrait
                ? getResources().getDimensionPixelSize(R.dimen.monitor2_header_info_padding_portrait)
                : getResources().getDimensionPixelSize(R.dimen.monitor2_header_info_padding_landscape);
        // The same padding goes on all four sides of the info icon, so it shrinks or grows evenly
        // inside its bounds.
        mInfoButton.setPadding(padding, padding, padding, padding);
    }

    /**
     * set lock state
     *
     * @param isLock true : locked
     */
    public void setLockState(boolean isLock) {
        // Locking swaps the icon and disables the info and toggle buttons. The global, context and
        // lock buttons are not disabled here.
        Drawable icon = isLock
                ? getContext().getDrawable(R.drawable.ic_icon_lock_on)
                : getContext().getDrawable(R.drawable.ic_icon_lock_off);
        mLockButton.setImageDrawable(icon);
        mInfoButton.setEnabled(!isLock);
        mToggleButton.setEnabled(!isLock);
    }

    /**
     * set toggle button state
     *
     * @param isSelected true : selected
     */
    public void setSelectedDisplayIcon(boolean isSelected) {
        // The selected flag only changes the toggle button's drawable state; it does not notify
        // the listener.
        mToggleButton.setSelected(isSelected);
    }

    /**
     * set time code text
     *
     * @param timeCode time code
     */
    public void setTimeCode(String timeCode) {
        mTimeCode.setText(timeCode);
    }

    /**
     * set time code visibility state
     *
     * @param visibility true : visible
     */
    public void setTimeCodeAvailable(boolean visibility) {
        // INVISIBLE rather than GONE keeps the time code's space, so neighbouring views do not
        // move.
        mTimeCode.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    /**
     * set battery status text
     *
     * @param text       text
     * @param visibility true : visible
     */
    public void setBatteryStatus(String text, boolean visibility) {
        // The text is updated even when the view is being hidden, so it is current when it is
        // shown again.
        mBatStatus.setText(text);
        mBatStatus.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // ButterKnife.bind runs the matching binding class, which fills the view fields and
        // attaches the click handlers below.
        ButterKnife.bind(this);
    }

    /**
     * The global button has its own handler, separate from the shared one below.
     */
    @OnClick(R.id.monitor2_header_global)
    public void onClickGlobalMenu(View view) {
        listener.showMessage("global menu");
    }

    /**
     * One handler serves four buttons and tells them apart by view id. An id outside the four
     * cases sends no message.
     */
    @OnClick({R.id.monitor2_header_info, R.id.monitor2_header_switch_display,
            R.id.monitor2_header_lock, R.id.monitor2_header_context})
    public void onClickInfo(View view) {
        switch (view.getId()) {
            case R.id.monitor2_header_info:
                listener.showMessage("info");
                break;
            case R.id.monitor2_header_switch_display:
                listener.showMessage("switch display");
                break;
            case R.id.monitor2_header_lock:
                listener.showMessage("lock");
                break;
            case R.id.monitor2_header_context:
                listener.showMessage("context menu");
                break;
            default:
                break;
        }
    }
}
