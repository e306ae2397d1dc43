/*
 * Shows a video stream behind a focus overlay and a status text, and passes player events on to
 * listeners. startPlayer first tears down any earlier player, surface view and Timer. It then asks
 * StreamViewFactory for a new surface view and player, inserts the view beneath the inflated
 * children and starts playback; stopStreaming releases the player and the Timer. One flag,
 * mIsLive, is set from the stream info and later from network status, and it decides whether the
 * overlay or the status text is shown. Packet metadata from the player is posted to the UI thread,
 * where it feeds the time code listener and, when enabled, the focus overlay; onFinishInflate must
 * run before any method that touches the bound views.
 */
package com.draratro.promobile.ctbm.monitor2.ui.layout;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.connector.model.StreamInfo;
import c.c.b.a.c.d.PreferenceStore;
import app.stream.view.StreamPlayer;
import app.stream.view.StreamViewFactory;
import app.camera.params.AdvancedFocusData;
import app.camera.params.Monitor2BarAssignData;

import com.draratro.promobile.cbmexternal.avsink.PacketMeta;
import com.draratro.promobile.ctbm.common.data.classes.Key;
import com.draratro.promobile.ctbm.main.R;
import com.draratro.promobile.ctbm.monitor2.ui.layout.callbacks.MapListener;
import com.draratro.promobile.ctbm.monitor2.ui.parts.Monitor2DrawOverStreamingViewer;

import java.util.List;
import java.util.Timer;

/**
 * Monitor2ScreenLayout.
 */
public class Monitor2ScreenLayout extends ConstraintLayout implements StreamViewFactory.MonitorCallback,
        Monitor2DrawOverStreamingViewer.TouchPositionListener {

    /**
     * Receives the formatted time code of every PacketMeta the player reports, delivered on the
     * view's UI thread because onPacketMeta posts the call.
     */
    public interface TimeCodeChangeListener {
        void onTimeCodeChanged(String timeCode);
    }

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(Monitor2ScreenLayout.class);

    /**
     * OverStreamView
     */
    @BindView(R.id.monitor2_screen_focus_viewer)
    Monitor2DrawOverStreamingViewer mOverStreamingView;

    /**
     * Streaming Text View
     */
    @BindView(R.id.monitor2_screen_text)
    TextView mStreamingText;

    /**
     * Streaming SurfaceView
     */
    private SurfaceView mSurfaceView;

    /**
     * Overlay listener
     */
    private MapListener mOverlayListener;

    /**
     * For Streaming
     */
    private StreamPlayer mStreamController;

    /**
     * For change TimeCode
     */
    private TimeCodeChangeListener mTimeCodeListener;

    /**
     * When false, focus frames from incoming packet metadata are dropped instead of drawn; it is
     * read inside the posted runnable, so the value at run time is what counts.
     */
    private boolean mFocusFrameEnabled;
    /**
     * Bound to the Looper of the thread that constructs the view; both visibility updates post
     * through it, so they may be called from other threads.
     */
    private Handler mHandler = new Handler();
    /**
     * Replaced on every startPlayer and handed to StreamViewFactory.createView; cancelTimer
     * cancels it, purges it and sets it to null.
     */
    private Timer mTimer;
    /**
     * True hides the focus overlay and shows the status text, and false does the opposite; it
     * starts as streamInfo.isUrlEmpty() and is recomputed on each network status change.
     */
    private boolean mIsLive;

    /**
     * Streaming SurfaceView Callback
     */
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        // A size or format change resets the current player, if there is one.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            final StreamPlayer streamingController = mStreamController;
            if (streamingController != null) {
                streamingController.reset();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LOG.debug("surfaceCreated");
            // When a surface appears or reappears, the current player is pointed back at
            // mSurfaceView.
            final StreamPlayer streamingController = mStreamController;
            if (streamingController != null) {
                streamingController.setSurfaceView(mSurfaceView);
            }
        }

        // Nothing is released here; the player is cleaned only by startPlayer or stopStreaming.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LOG.debug("surfaceDestroyed");
        }
    };

    /**
     * Constructor
     *
     * @param context context
     */
    public Monitor2ScreenLayout(Context context) {
        super(context);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs   attrs
     */
    public Monitor2ScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor
     *
     * @param context      context
     * @param attrs        attrs
     * @param defStyleAttr defStyleAttr
     */
    public Monitor2ScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set overlay listener
     *
     * @param listener listener to set
     */
    public void setOverlayListener(MapListener listener) {
        // Must be set before onMonitorText or onTouchPosition fire, since both call it without a
        // null check.
        mOverlayListener = listener;
    }

    /**
     * Change focus color
     *
     * @param color color and touchFunction to set.
     */
    public void setFocusFrameListener(AdvancedFocusData.TouchFunction color) {
        mOverStreamingView.setFocusAreaColor(color);
    }

    /**
     * Start player.
     *
     * @param streamInfo StreamInfo
     */
    public void startPlayer(final StreamInfo streamInfo) {
        LOG.debug("startPlayer streamingInformation=[" + streamInfo + "]");
        // The previous player is cleaned and its surface view removed before replacements are
        // built, so at most one of each stays attached.
        final StreamPlayer streamingController = mStreamController;
        if (streamingController != null) {
            streamingController.clean();
        }
        final SurfaceView surfaceView = mSurfaceView;
        if (surfaceView != null) {
            removeView(surfaceView);
        }
        // The Timer must be renewed before createView, which receives the new instance.
        resetTimer();
        mSurfaceView = StreamViewFactory.createView(getContext(),
                streamInfo,
                mTimer,
                mSurfaceCallback);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Index 0 puts the stream view first in drawing order, under the focus overlay and status
        // text inflated from XML.
        addView(mSurfaceView, 0, params);
        // Initial state before any network status arrives: an empty URL shows the text and hides
        // the overlay.
        mIsLive = streamInfo.isUrlEmpty();
        updateStreamingTextVisibility();
        updateOverlayVisibility();
        // createPlayer may return null, in which case the new view stays attached but nothing
        // plays.
        mStreamController = StreamViewFactory.createPlayer(streamInfo, this);
        final StreamPlayer newStreamController = mStreamController;
        if (newStreamController != null) {
            newStreamController.setSurfaceView(mSurfaceView);
            newStreamController.initialize();
            newStreamController.setListener(new StreamPlayer.PlayerListener() {
                @Override
                public void onInfo(String msg) {
                }

                @Override
                public void onSizeChanged(final int width, final int height) {
                }

                @Override
                public void onNetworkStatus(boolean isConnected, int statusCode) {
                    LOG.debug("onNetworkStatus:" + isConnected + ", " + statusCode);
                    // Example: with a URL present, isConnected false gives isLive true, so the
                    // text appears and the overlay hides, and a reconnect flips it back; an empty
                    // URL keeps it true whatever the connection.
                    boolean isLive = !isConnected || streamInfo.isUrlEmpty();
                    // Visibility updates are posted only on a change, so repeated identical
                    // statuses post nothing.
                    if (mIsLive != isLive) {
                        mIsLive = isLive;
                        updateStreamingTextVisibility();
                        updateOverlayVisibility();
                    }
                }

                @Override
                public void onPacketMeta(final PacketMeta packetMeta) {
                    // The time code and focus frames are extracted on the callback thread, and
                    // only these values cross to the UI thread.
                    final String timeCode = packetMeta.getTimecode().formatTimecode();
                    final List focusFrames = packetMeta.getFocusFrames();
                    // post runs the block on the UI thread, where the listener and the flag are
                    // read at run time.
                    Monitor2ScreenLayout.this.post(() -> {
                        if (mTimeCodeListener != null) {
                            mTimeCodeListener.onTimeCodeChanged(timeCode);
                        }
                        if (mFocusFrameEnabled) {
                            mOverStreamingView.updateFocusItems(focusFrames);
                        }
                    });
                }
            });
            // Playback starts last, after the surface, initialization and listener are all set.
            newStreamController.play();
        }
    }

    /**
     * Is need focus frame to drawn
     *
     * @param frameEnabled enabled
     */
    public void setEnableFocusFrame(boolean frameEnabled) {
        mFocusFrameEnabled = frameEnabled;
        // Disabling also wipes frames already drawn, while enabling only lets the next packets
        // draw.
        if (!frameEnabled) {
            mOverStreamingView.clearStaleItems();
        }
    }

    /**
     * Enable or disable touch focus
     *
     * @param enable     touch focus enabled
     */
    public void setEnableTouchFocus(boolean enable) {
        // Touch focus resumes only when requested and the MONITOR_LOCK preference is off (false
        // when unset); for example, enable true with the lock on still suspends it.
        boolean isEnableAF = enable && !PreferenceStore.getBoolean(Key.MONITOR_LOCK,
                false);
        if (isEnableAF) {
            mOverStreamingView.resumeTouchFocus();
        } else {
            mOverStreamingView.suspendTouchFocus();
        }
    }

    /**
     * Set listener for timeCode.
     *
     * @param listener timeCode listener
     */
    public void setTimeCodeChangeListener(TimeCodeChangeListener listener) {
        mTimeCodeListener = listener;
    }

    /**
     * Set tracking focus color.
     *
     * @param focusColor FocusColor
     */
    public void setTrackingFocusColor(Monitor2BarAssignData.FocusColor focusColor) {
        mOverStreamingView.setTrackingFocusColor(focusColor);
    }

    @Override
    public void onMonitorText(String text) {
        // Monitor text reported by the player created through StreamViewFactory becomes the
        // overlay listener's title.
        mOverlayListener.setTitle(text);
    }

    @Override
    public void onTouchPosition(double x, double y) {
        // Touch coordinates from the focus overlay go to the overlay listener unchanged.
        mOverlayListener.moveTo(x, y);
    }

    /**
     * Override onFinishInflate
     *
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills the @BindView fields through Monitor2ScreenLayout_ViewBinding; until then
        // mOverStreamingView and mStreamingText are null.
        ButterKnife.bind(this);
        // Registers this layout so that overlay touches reach onTouchPosition.
        mOverStreamingView.setTouchPositionListener(this);
    }

    /**
     * Pause player.
     *
     */
    public void pauseStreaming() {
        if (mStreamController != null) {
            // Pauses without releasing anything; the player and the Timer are kept.
            mStreamController.pause();
        }
    }

    /**
     * Stop streaming
     *
     */
    public void stopStreaming() {
        if (mStreamController != null) {
            // Cleans and drops the player, then stops the Timer; the surface view stays attached
            // until the next startPlayer removes it.
            mStreamController.clean();
            mStreamController = null;
        }
        cancelTimer();
    }

    private void resetTimer() {
        // The old Timer is cancelled first so that no earlier schedule keeps running alongside the
        // new one.
        cancelTimer();
        mTimer = new Timer();
    }

    private void cancelTimer() {
        if (mTimer != null) {
            // cancel stops the scheduled tasks, purge drops them from the queue, and the null lets
            // the next reset start fresh.
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * resume glSurface
     */
    public void resumeGlSurface() {
        LOG.debug("GLSurfaceView onResume.");
        // Acts only when the factory produced a GLSurfaceView, which needs onResume and onPause
        // forwarded from the host lifecycle.
        if (mSurfaceView instanceof GLSurfaceView) {
            ((GLSurfaceView)mSurfaceView).onResume();
        }
    }

    /**
     * pause glSurface
     */
    public void pauseGlSurface() {
        LOG.debug("GLSurfaceView onPause.");
        if (mSurfaceView instanceof GLSurfaceView) {
            ((GLSurfaceView)mSurfaceView).onPause();
        }
    }

    /**
     * Reset focus viewer
     */
    public void resetFocusViewer() {
        // Clears the drawn focus frames without changing mFocusFrameEnabled.
        mOverStreamingView.clearStaleItems();
    }

    /**
     * Update overlay visibility
     */
    public void updateOverlayVisibility() {
        // The null check covers calls made before onFinishInflate binds the view.
        if (mOverStreamingView != null) {
            // mIsLive is read when the runnable runs, not when it is posted.
            mHandler.post(() -> mOverStreamingView.setVisibility(mIsLive ? View.GONE : View.VISIBLE));
        }
    }

    /**
     * Update streaming text visibility
     */
    public void updateStreamingTextVisibility() {
        if (mStreamingText != null) {
            mHandler.post(() -> {
                mStreamingText.setVisibility(mIsLive ? View.VISIBLE : View.GONE);
                // bringToFront keeps the text above the stream view that startPlayer inserts at
                // index 0.
                mStreamingText.bringToFront();
            });
        }
    }
}
