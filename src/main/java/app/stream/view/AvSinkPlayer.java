/*
 * Plays a network stream through the native AVSink library onto a SurfaceView, and passes the
 * sink's callbacks on to a PlayerListener and optional monitor text. The calls must come in order:
 * setSurfaceView marks the player initialized once a valid surface is set, initialize opens the
 * sink and marks it started, and play starts the sink only when both flags hold and it is not
 * already playing. A two-second watchdog counts ticks without video, first reporting the stream as
 * lost and then tearing down and reopening the sink. A one-second stats timer publishes loss and
 * overflow counts. The flags and counters are shared by callers, native callbacks and timer
 * threads.
 */
package app.stream.view;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.util.TimecodeTable;

import com.draratro.promobile.cbmexternal.avsink.AVSink;
import com.draratro.promobile.cbmexternal.avsink.NativePlayerListener;
import com.draratro.promobile.cbmexternal.avsink.PacketMeta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Timer;
import java.util.TimerTask;

public class AvSinkPlayer implements StreamPlayer {

    private final Logger log = LoggerFactory.getLogger(AvSinkPlayer.class);
    private final StreamViewFactory.MonitorCallback callback;
    private String url;
    private int port;
    /**
     * Set in the constructor and passed unchanged to AVSink.init on each initialize.
     */
    private int timecodeOffset;
    private boolean discardBadFrames;
    private boolean enableAudio;
    private boolean lowLatency;
    /**
     * initialized means a non-null surface is attached; started means AVSink.init has run; playing
     * is set by the sink's onPlayerStarted callback and cleared by pause, clean or the watchdog
     * retry.
     */
    private boolean initialized = false;
    private boolean started = false;
    private boolean playing = false;
    /**
     * Watchdog ticks since the last video frame; onVideoReceived and play reset it to zero.
     */
    private int noPacketCount = 0;
    private Timer timeoutTimer = null;
    private Timer statsTimer = null;
    /**
     * Counted by the native callbacks and zeroed by the stats timer each second, so the monitor
     * text shows per-second counts.
     */
    private int decodeOverflowCount = 0;
    private int renderOverflowCount = 0;
    private float lossRate = 0;
    private int videoWidth;
    private int videoHeight;
    /**
     * The watchdog clears this once video stops, so the next frame reports the stream as started
     * again.
     */
    private boolean videoStarted;

    private SurfaceView surfaceView;

    private PlayerListener listener;

    /**
     * These callbacks call listener directly, so setListener must have run before the sink starts.
     */
    private NativePlayerListener nativeListener = new NativePlayerListener() {
        @Override
        public void onDecOverflow() {
            decodeOverflowCount++;
        }

        @Override
        public void onNetworkStatus(int loss, int rx, int fecLoss, int fecRx) {
            // Example: 5 lost and 95 received give 5.0 percent, which the listener gets truncated
            // to 5.
            lossRate = (float) (loss * 100) / (loss + rx);
            listener.onNetworkStatus(true, (int) lossRate);
            float fecLossRate = (float) (fecLoss * 100) / (fecLoss + fecRx);
            log.debug(String.format("Network loss: %6.3f%%  After FEC: %6.3f%%", lossRate, fecLossRate));
        }

        @Override
        public void onPlayerStarted() {
            log.debug("onPlayerStarted");
            // Once this is set, play() no longer calls AVSink.play until pause, clean or the
            // watchdog retry clears it.
            playing = true;
        }

        @Override
        public void onPlayerStopped(int code) {
            log.debug("onPlayerStopped err=" + code);
        }

        @Override
        public void onRenOverflow() {
            renderOverflowCount++;
        }

        @Override
        public void onTimeCodesReceived(int[] times, int[] positions, int length) {
            log.info("Not Implemented.");
        }

        @Override
        public void onVideoReceived(int channel, int nway, int width, int height, PacketMeta meta) {
            // Only the first frame after a start, or after the watchdog reported loss, notifies
            // the listener; its info text is the width and nway joined by a colon.
            if (!videoStarted) {
              videoStarted = true;
              listener.onNetworkStatus(videoStarted, 0);
              listener.onInfo(Integer.toString(width) + ":" + Integer.toString(nway));
            }
            // Zeroing this on every frame keeps the watchdog from reaching its loss and retry
            // thresholds while frames arrive.
            noPacketCount = 0;
            videoWidth = width;
            videoHeight = height;
            if (meta != null) {
              listener.onPacketMeta(meta);
            }
        }
    };

    public AvSinkPlayer(String url, StreamViewFactory.MonitorCallback callback, boolean showInfo) {
        this.callback = callback;
        initialized = false;
        started = false;
        playing = false;

        this.url = "";
        this.port = 7236;

        if (url != null && !url.isEmpty()) {
            try {
                // The URL is stored before parsing, so it is kept even if parsing fails and the
                // default port stays. The port comes from between the last colon and the last
                // slash, so a URL ending in :8554/live yields 8554.
                this.url = url;
                this.port = Integer.parseInt(url.substring(url.lastIndexOf(":") + 1, url.lastIndexOf("/")));
            } catch (Exception e) {
                TimecodeTable.logException(log, e);
            }
        }

        this.timecodeOffset = 0;
        this.discardBadFrames = true;
        this.enableAudio = false;
        lowLatency = true;
        // With showInfo false, this player never produces monitor text.
        if (showInfo) {
          startStatsTimer();
        }
    }

    /**
     * Tears the sink down like pause but keeps the timers and the started flag, then re-applies
     * the stored surface so initialized is true again for the retry. Does nothing if the sink was
     * never started.
     */
    private void resetForRetry() {
        log.debug("resetForRetry");
        synchronized (this) {
            if (!started) {
                return;
            }
            playing = false;
            AVSink.pause();
            AVSink.deinit();
            initialized = false;
        }
        setSurfaceView(surfaceView);
    }

    private void startNoPacketWatchdog() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        timeoutTimer = new Timer();
        // The first tick comes after two seconds, then one every two seconds. At two ticks without
        // video (about four seconds) the listener hears the stream stopped; at five (about ten
        // seconds) the sink is reset and reopened.
        timeoutTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                log.debug("mNoPktCount = " + noPacketCount);
                if (initialized && started) {
                    noPacketCount++;
                    if (2 <= noPacketCount) {
                        videoStarted = false;
                        listener.onNetworkStatus(videoStarted, 0);
                    }
                    if (5 <= noPacketCount) {
                        resetForRetry();
                        // The five-second wait runs on the timer thread itself, before the sink is
                        // reopened.
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        started = false;
                        // If pause or clean nulled the timer during the wait, the restart is
                        // skipped; otherwise play() starts a fresh watchdog that cancels this one.
                        if (timeoutTimer != null) {
                            initialize();
                            play();
                        }
                    }
                }
            }
        }, 2000, 2000);
    }

    private void startStatsTimer() {
      if (statsTimer != null) {
        statsTimer.cancel();
        statsTimer.purge();
        statsTimer = null;
      }

      statsTimer = new Timer();
      statsTimer.scheduleAtFixedRate(new TimerTask() {
        public void run() {
          // Each second this publishes the latest loss rate and the overflows counted since the
          // last tick, then zeroes those counts.
          String text = String.format(
              "Network loss  %6.3f%%\n" +
                  "Decode overflow  %02d/s\n" +
                  "Render  overflow  %02d/s",
              lossRate,
              decodeOverflowCount, renderOverflowCount);
          callback.onMonitorText(text);
          decodeOverflowCount = 0;
          renderOverflowCount = 0;
        }
      }, 1000, 1000);
    }

    /**
     * Stops both timers and deinitializes the sink, then re-applies the kept surface so initialized
     * is set for the restart. Only the constructor starts the stats timer, so after pause it stays off.
     */
    public synchronized void pause() {
        if (!started) {
            return;
        }
        log.debug("pause");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
        if (statsTimer != null) {
          statsTimer.cancel();
          statsTimer.purge();
          statsTimer = null;
        }
        playing = false;
        AVSink.pause();
        AVSink.deinit();
        initialized = false;
        started = false;
        setSurfaceView(surfaceView);
    }

    public synchronized void reset() {
    }

    public synchronized void play() {
        // The counter is zeroed even when the call returns early.
        noPacketCount = 0;
        if (!started) {
            return;
        }
        // Needs both an attached surface and an opened sink; a second play while the sink reports
        // playing does nothing.
        if (!playing && initialized) {
            log.debug("play");
            AVSink.play();
            startNoPacketWatchdog();
        }
    }

    public synchronized void initialize() {
        log.debug(("initialize timecodeOffset=" + this.timecodeOffset
                + " discardBadFrames=" + this.discardBadFrames
                + " mEnableAudio=" + this.enableAudio));
        // Opens the sink with the stored settings and the native listener; started is set whether
        // or not a surface is attached yet.
        AVSink.init(url, port, timecodeOffset, discardBadFrames, enableAudio, lowLatency, nativeListener);
        started = true;
    }

    public synchronized void setSurfaceView(SurfaceView surfaceView) {
        log.debug("setSurfaceView");
        if (surfaceView != null) {
            // While a surface is attached, a new non-null view is ignored and the stored view is
            // kept; passing null first detaches it.
            if (initialized) {
                return;
            }
            SurfaceHolder holder;
            Surface surface;

            this.surfaceView = surfaceView;
            holder = this.surfaceView.getHolder();
            surface = holder.getSurface();

            AVSink.setSurface(surface);
            // A holder without a surface leaves initialized false, so play() will not start the
            // sink.
            initialized = (null != surface);
        } else {
            AVSink.setSurface(null);
            this.surfaceView = null;
            initialized = false;
        }
    }

    /**
     * A null listener is replaced by one that does nothing, so the callbacks can always call it.
     */
    public synchronized void setListener(PlayerListener listener) {
      if (listener == null) {
        this.listener = new PlayerListener() {
          @Override
          public void onSizeChanged(int width, int height) {
          }

          @Override
          public void onPacketMeta(PacketMeta packetMeta) {
          }

          @Override
          public void onInfo(String resolution) {
          }

          @Override
          public void onNetworkStatus(boolean started, int loss) {
          }
        };
      } else {
        this.listener = listener;
      }
    }

    @Override
    public synchronized void clean() {
        // Unlike pause, this also detaches the surface and clears initialized, so setSurfaceView
        // must run again before play(). Only stops the stats timer when not started.
        if (statsTimer != null) {
            statsTimer.cancel();
            statsTimer.purge();
            statsTimer = null;
        }
        if(!started) {
          return;
        }
        log.debug("clean");
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }

        AVSink.deinit();
        AVSink.setSurface(null);
        playing = false;
        initialized = false;
        started = false;
    }
}
