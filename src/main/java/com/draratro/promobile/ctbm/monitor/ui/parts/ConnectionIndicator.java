package com.draratro.promobile.ctbm.monitor.ui.parts;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.draratro.promobile.ctbm.main.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility for updating the state of the connection indicator.
 */
public class ConnectionIndicator {

    private static final Logger logger = LoggerFactory.getLogger(ConnectionIndicator.class);

    /**
     * Every caller assigns this before updateImage(). A null state would fail in the posted
     * switch.
     */
    private ConnectionState state;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so image updates run on
     * that thread.
     */
    private final Handler handler = new Handler();
    private final ImageView imageView;
    /**
     * Percentage. Progress at or above it marks the connection unstable.
     */
    private int unstableThreshold = 50;

    /**
     * Enumeration for notifying the state of the connection indicator.
     */
    public enum ConnectionState {
        NONE,
        STABLE,
        UNSTABLE,
        DISCONNECT
    }

    /**
     * Construct { @link ConnectionIndicator }.
     * @param imageView - the view to update the status.
     */
    public ConnectionIndicator(ImageView imageView) {
        this.imageView = imageView;
    }

    private void updateImage() {
        // The posted task reads the state when it runs, not when posted, so fast updates may show
        // only the latest state.
        handler.post(() -> {
            switch (state) {
                case UNSTABLE:
                    imageView.setImageResource(R.drawable.ic_icon_monitor_caution);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                case NONE:
                case STABLE:
                    imageView.setVisibility(View.GONE);
                    break;
                case DISCONNECT:
                    imageView.setImageResource(R.drawable.ic_icon_monitor_error);
                    imageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Set the unstable value threshold.
     * @param value - the percentage value.
     */
    public void setUnstableThreshold(int value) {
        logger.debug("Set Unstable Value to "+value+"%");
        unstableThreshold = value;
    }

    /**
     * Reset the indicator.
     */
    public void reset() {
        state = ConnectionState.NONE;
        updateImage();
    }

    /**
     * Flipping the indicator state to disconnect.
     */
    public void setDisconnected() {
        state = ConnectionState.DISCONNECT;
        updateImage();
    }

    /**
     * Clear the value of the state.
     */
    public void clearState() {
        // Posts no image update, so the icon stays as it is until the next update.
        state = ConnectionState.NONE;
    }

    /**
     * Update the state of the indicator.
     * @param connected - connection value.
     * @param progress - value compared against the unstable threshold.
     * @param isOverTime - forces the disconnected state when set.
     * @return if disconnected value.
     */
    public boolean updateState(boolean connected, int progress, boolean isOverTime) {
        // Disconnection wins over the threshold. With the threshold at 50, progress 50 gives
        // UNSTABLE and 49 gives STABLE.
        if (!connected || isOverTime) {
            state = ConnectionState.DISCONNECT;
        } else if (progress >= unstableThreshold) {
            state = ConnectionState.UNSTABLE;
        } else {
            state = ConnectionState.STABLE;
        }
        updateImage();
        // True only for DISCONNECT.
        return ConnectionState.DISCONNECT.equals(state);
    }
}
