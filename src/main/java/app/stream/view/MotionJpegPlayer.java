/*
 * Plays a Motion JPEG stream by pairing a FrameReceiver thread with a FrameRenderer over the
 * stored SurfaceView. play builds both from the current view and listener, so setSurfaceView and
 * setListener must come first. Each decoded frame is drawn on the receiver thread, and the call
 * waits until it is drawn; the frame is then reported as width:height info. Frame-rate history
 * from the receiver becomes monitor text, and loss reports go straight to the listener. pause and
 * clean both stop the receiver and the renderer.
 */
package app.stream.view;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.draratro.promobile.cbmexternal.avsink.PacketMeta;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MotionJpegPlayer implements StreamPlayer {
  private static final Logger log = LoggerFactory.getLogger(MotionJpegPlayer.class);

  private final StreamViewFactory.MonitorCallback callback;
  private String url;

  private SurfaceView surfaceView;
  private final DecimalFormat fpsFormat;

  private FrameReceiver frameReceiver;
  private FrameRenderer frameRenderer;
  private PlayerListener listener;

  private final FrameReceiver.FrameListener frameListener;

  public MotionJpegPlayer(String url, StreamViewFactory.MonitorCallback callback) {
    this.url = url;
    this.callback = callback;
    // English symbols keep a dot as the decimal separator whatever the device locale, and #.##
    // prints at most two decimals.
    this.fpsFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    this.frameListener = new FrameReceiver.FrameListener() {
      @Override
      public void onFpsUpdate(List<Integer> fps, int updateFrequency) {
        StringBuilder statsText = new StringBuilder()
            .append("Current:").append(fpsFormat.format(fps.get(fps.size() - 1))).append("fps\n")
            .append("Average:");

        // Averages appear only once the history holds updateFrequency entries; before that the
        // lines end after their labels. Example with nine 30s and one 5: the plain average is
        // 27.5, and the trimmed one is 30 after dropping the 5 and one 30.
        if (updateFrequency <= fps.size()) {
          double aveFps = 0;
          for (int val : fps) {
            aveFps += val;
          }
          aveFps = aveFps / fps.size();
          statsText.append(fpsFormat.format(aveFps)).append("fps");
        }

        statsText.append("\n")
            .append("Ave(trimmed):");

        if (updateFrequency <= fps.size()) {
          // Sorting a copy leaves the receiver's live list untouched; the lowest and highest
          // values are then dropped before averaging.
          List<Integer> tmpLst = new ArrayList<>(fps);
          Collections.sort(tmpLst);
          tmpLst.remove(0);
          tmpLst.remove(tmpLst.size() - 1);

          double aveFps = 0;
          for (Integer val : tmpLst) {
            aveFps += val;
          }
          aveFps /= tmpLst.size();

          statsText.append(fpsFormat.format(aveFps)).append("fps");

        }
        statsText.append("\n");

        callback.onMonitorText(statsText.toString());
      }

      @Override
      public void onFrame(Bitmap bitmap) {
        // render waits until the frame is drawn, so the receiver cannot get ahead of the renderer.
        frameRenderer.render(bitmap);
        String resolution = Integer.toString(frameRenderer.getWidth())
            + ":" + Integer.toString(frameRenderer.getHeight());
        listener.onInfo(resolution);
      }

      @Override
      public void onLossUpdate(boolean received, int loss) {
        listener.onNetworkStatus(received, loss);
      }
    };
  }

  @Override
  public void pause() {
    log.debug("Motion Jpeg pause.");
    clean();
  }

  @Override
  public void initialize() {
    log.debug("MotionJpegStreaming initialize.");
    // Only drops the references, without stopping anything.
    this.frameReceiver = null;
    this.frameRenderer = null;
  }

  @Override
  public void reset() {
    if (frameRenderer != null) {
      // Redraws the most recent frame without waiting for it.
      frameRenderer.renderLast();
    }
  }

  @Override
  public void play() {
    log.info("Motion Jpeg Monitoring Start.");
    frameRenderer = new FrameRenderer(this.surfaceView, listener);
    frameReceiver = new FrameReceiver(url);
    frameReceiver.addListener(frameListener);
    frameReceiver.startReceiving();
  }

  @Override
  public void clean() {
    // removeListener locks the same list the receiver holds while calling listeners, so once it
    // returns no further callbacks reach this player.
    if (frameReceiver != null) {
      frameReceiver.removeListener(frameListener);
      frameReceiver.stopReceiving();
      frameReceiver = null;
    }

    if (frameRenderer != null) {
      // The fields are nulled, so a second clean does nothing.
      frameRenderer.shutdown();
      frameRenderer = null;
    }
    log.debug("MotionJpegStreaming clean.");
  }

  @Override
  public void setSurfaceView(SurfaceView surfaceView) {
    log.debug("Set SurfaceView");
    this.surfaceView = surfaceView;
  }

  @Override
  public void setListener(PlayerListener listener) {
    log.debug("register Callback");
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
}
