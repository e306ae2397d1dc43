/*
 * Runs a background thread that pulls payloads from a LiveViewThread, decodes each drawable
 * payload into a Bitmap and hands it to every registered listener. Along the way it works out a
 * loss percentage from gaps in frame IDs, reported once a hundred packets have been counted. It
 * also keeps a history of frames per second, reported once per second of payload timestamps.
 * Listeners are called on this thread while the listener list is locked. startReceiving must be
 * used to start it, because it sets the flag that keeps the loop going.
 */
package app.stream.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draratro.promobile.ctbm.common.logic.managers.liveview.LiveViewThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class FrameReceiver extends Thread {

  public interface FrameListener {
    void onFrame(Bitmap bitmap);
    void onLossUpdate(boolean received, int loss);
    void onFpsUpdate(List<Integer> fps, int updateFrequency);
  }

  private static final Logger log = LoggerFactory.getLogger(FrameReceiver.class);

  private final String url;
  private final List<FrameListener> frameListeners;

  /**
   * Read by the receiver loop and written by the start and stop calls on other threads, hence
   * volatile.
   */
  private volatile boolean running;

  public FrameReceiver (String url) {
    this.url = url;
    this.frameListeners = new ArrayList<>();
    this.running = false;
  }

  /**
   * Removing first keeps each listener registered only once; re-adding moves it to the end of the
   * order.
   */
  public void addListener(FrameListener listener) {
    synchronized (frameListeners) {
      frameListeners.remove(listener);
      frameListeners.add(listener);
    }
  }

  public void removeListener(FrameListener listener) {
    synchronized (frameListeners) {
      frameListeners.remove(listener);
    }
  }

  public void run() {
    log.debug("Started receiving liveview frame.");
    BitmapFactory.Options option = new BitmapFactory.Options();
    option.inSampleSize = 1;
    option.inBitmap = null;
    // inBitmap is null, so each decode allocates a new mutable bitmap instead of reusing the
    // previous one.
    option.inMutable = true;
    LiveViewThread liveViewThread = new LiveViewThread(url);
    long prevTime = 0;
    int lastFrameId = 0;
    int frameCount = 0;
    int packetCount = 0;
    int lossCount = 0;
    liveViewThread.startStreaming();
    List<Integer> fpsList = new ArrayList<>();
    // A do-while, so at least one payload is taken even when running is already false; the flag is
    // checked only after each payload.
    do {
      LiveViewThread.Payload payload = liveViewThread.takeNextPayload();
      if (payload.isDraw()) {
        /*
         * We also use frame ID for detecting the loss.
         */
        if (payload.getFrameId() == lastFrameId + 1) {
          packetCount++;
        } else if (payload.getFrameId() > lastFrameId) {
          // A jump adds the whole gap to packets and the skipped IDs to losses: last 10, then 14,
          // adds 4 packets and 3 losses. The first frame is compared with 0, so the IDs before it
          // count as losses.
          packetCount += payload.getFrameId() - lastFrameId;
          lossCount += payload.getFrameId() - lastFrameId - 1;
        } else if (payload.getFrameId() < lastFrameId) {
          // IDs wrap at 65536: last 65534, then 2, adds 2 + 65536 - 65534 = 4 packets and 3
          // losses. A repeated ID changes neither count.
          packetCount += payload.getFrameId() + 65536 - lastFrameId;
          lossCount += (payload.getFrameId() + 65536) - lastFrameId - 1;
        }
        lastFrameId = payload.getFrameId();

        if (packetCount >= 100) {
          // Integer percentage: 6 losses in 103 packets gives 600 / 103 = 5. Both counters then
          // start over.
          int lossRatio = lossCount * 100 / packetCount;
          synchronized (frameListeners) {
            for (FrameListener listener : frameListeners) {
              listener.onLossUpdate(true, lossRatio);
            }
          }
          packetCount = 0;
          lossCount = 0;
        }

        frameCount++;

        Bitmap bitmap = BitmapFactory.decodeByteArray(payload.getDataBuffer(), 0, payload.getDataLength(), option);

        synchronized (frameListeners) {
          for (FrameListener listener : frameListeners) {
            listener.onFrame(bitmap);
          }
        }

        payload.markWork();
      }

      // The one-second window uses payload timestamps and is checked for every payload, including
      // ones that are not drawn.
      long now = payload.getTimestamp();

      // measure frames per sec every sec
      if (1000 <= now - prevTime) {
        // fpsList keeps the last ten per-second counts and is handed to listeners as the same live
        // list.
        fpsList.add(frameCount);
        if (10 < fpsList.size()) {
          fpsList.remove(0);
        }

        synchronized (frameListeners) {
          for (FrameListener listener : frameListeners) {
            listener.onFpsUpdate(fpsList, 10);
          }
        }

        prevTime = now;
        frameCount = 0;
      }
    } while (running);
    liveViewThread.stopStreaming();
    log.debug("Finished receiving liveview frame.");
  }

  public void startReceiving() {
    running = true;
    start();
  }

  /**
   * Clearing the flag ends the loop after the payload it is on, after which the stream is stopped.
   */
  public void stopReceiving() {
    running = false;
    interrupt();
  }

}
