/*
 * Picks the view and the player for a stream. RTSP streams get a GL surface drawn by GlRenderer
 * and an AvSinkPlayer. MotionJpeg streams get a RatioSurfaceView and a MotionJpegPlayer, and any
 * other stream gets the same view with no player.
 */
package app.stream.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.connector.model.StreamInfo;
import app.util.AppConfig;

import com.draratro.promobile.ctbm.monitor.ui.parts.VideoGLSurfaceView;

import ui.video.RatioSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

public final class StreamViewFactory {

  public interface MonitorCallback {
    void onMonitorText(String text);
  }


  public static SurfaceView createView(Context ctxt, StreamInfo stream, Timer timer, SurfaceHolder.Callback callback) {
    SurfaceView view = null;
    if (stream.isRtsp()) {
      final VideoGLSurfaceView glSurfaceView = new VideoGLSurfaceView(ctxt);
      view = glSurfaceView;
      glSurfaceView.setRenderer(new GlRenderer());
      // getDuration's value is used as frames per second: 30 gives a redraw request every 33 ms,
      // while 0.1 or less leaves continuous rendering.
      double fps = stream.getDuration();
      if (timer != null && 0.1 < fps) {
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            glSurfaceView.requestRender();
          }
        }, 0, (long) (1000 / fps));
      }
    } else {
      view = new RatioSurfaceView(ctxt);
      // The holder callback is attached only on this branch.
      view.getHolder().addCallback(callback);
    }
    return view;
  }

  public static StreamPlayer createPlayer(StreamInfo url, MonitorCallback callback) {
    if (url.isRtsp()) {
      return new AvSinkPlayer(url.getUrl(), callback, AppConfig.isMonitorDebugInfoDisplay());
    } else if (url.getDataType().equals("MotionJpeg")){
      return new MotionJpegPlayer(url.getUrl(), callback);
    }
    // Any other data type gives null, so callers must check for it.
    return null;
  }
}
