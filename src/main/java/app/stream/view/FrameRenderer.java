/*
 * Draws bitmaps onto a SurfaceView from a single-thread executor, so frames are drawn one at a
 * time in the order they were submitted. render waits for the draw to finish unless skip is set,
 * and renderLast resubmits the most recent frame. When a frame's size differs from the last one,
 * including the very first frame, it is stored and reported to the size listener instead of drawn.
 */
package app.stream.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameRenderer {
  private static final Logger log = LoggerFactory.getLogger(FrameRenderer.class);

  private final SurfaceView surfaceView;
  private ExecutorService executor;
  private Paint bitmapPaint;
  private Paint backgroundPaint;
  /**
   * Set by render tasks on the executor thread and read by getWidth, getHeight and renderLast on
   * the caller's thread.
   */
  private Bitmap lastFrame;
  private final StreamPlayer.PlayerListener sizeListener;

  private class RenderTask implements Runnable{
    private final Bitmap bitmap;
    private CountDownLatch latch;

    RenderTask(Bitmap bitmap, CountDownLatch latch) {
      this.bitmap = bitmap;
      this.latch = latch;
    }

    @Override
    public void run() {
      try {
        boolean sizeChanged = lastFrame == null ||
            (lastFrame.getWidth() != bitmap.getWidth() || lastFrame.getHeight() != bitmap.getHeight());

        // A size change skips drawing this frame; the next frame of the same size is the first one
        // drawn.
        if (sizeChanged) {
          log.debug("===== frame change =====" + bitmap.getWidth() + "," + bitmap.getHeight());
          log.debug("Change of aspect ratio detected");

          lastFrame = bitmap;
          sizeListener.onSizeChanged(bitmap.getWidth(), bitmap.getHeight());
        } else {
          Canvas canvas = surfaceView.getHolder().lockCanvas();
          try {
            // Clear canvas at each draw
            canvas.drawRect(surfaceView.getHolder().getSurfaceFrame(), backgroundPaint);

            if (bitmap != null) {
              // The whole bitmap is scaled to fill the surface frame.
              canvas.drawBitmap(
                  bitmap,
                  computeRect(bitmap),
                  surfaceView.getHolder().getSurfaceFrame(),
                  bitmapPaint
              );
              lastFrame = bitmap;
            }
          } catch (Exception e) {
            log.debug(e.getMessage(), e);
          } finally {
            // Posting in finally releases the canvas lock even if drawing throws.
            surfaceView.getHolder().unlockCanvasAndPost(canvas);
          }
        }
      } catch (Exception e) {
        log.debug(e.getMessage(), e);
      } finally {
        // Counting down in finally releases a waiting render call even when the task throws.
        if (latch != null) {
          latch.countDown();
        }
      }
    }
  }

  public FrameRenderer(SurfaceView surfaceView, StreamPlayer.PlayerListener sizeListener) {
    this.surfaceView = surfaceView;
    this.executor = Executors.newSingleThreadExecutor();

    this.bitmapPaint = new Paint();
    bitmapPaint.setDither(true);

    this.backgroundPaint = new Paint();
    backgroundPaint.setColor(Color.argb(255, 0, 0, 0));

    lastFrame = null;

    this.sizeListener = sizeListener;
  }

  public Rect computeRect(Bitmap bitmap) {
    return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
  }

  public int getHeight() {
    // Until any frame has been seen, these report 16 by 9.
    return lastFrame != null ? lastFrame.getHeight() : 9;
  }

  public int getWidth() {
    return lastFrame != null ? lastFrame.getWidth() : 16;
  }

  public void render(Bitmap bitmap) {
    render(bitmap, false);
  }

  public void shutdown() {
    executor.shutdownNow();
  }

  public void render(Bitmap bitmap, boolean skip) {
    try {
      if (skip) {
        executor.execute(new RenderTask(bitmap, null));
      } else {
        CountDownLatch latch = new CountDownLatch(1);
        executor.execute(new RenderTask(bitmap, latch));
        // Blocks the calling thread until the task has run; after shutdown, execute throws and the
        // error is only logged.
        latch.await();
      }
    } catch (Exception e) {
      log.debug(e.getMessage(), e);
    }
  }

  public void renderLast() {
    executor.execute(new RenderTask(lastFrame, null));
  }
}
