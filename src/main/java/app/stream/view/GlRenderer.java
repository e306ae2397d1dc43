/*
 * Forwards GLSurfaceView's surface-created, surface-changed and draw-frame callbacks to
 * JniGLESBridge, passing the new width and height on each change, so this class itself makes no GL
 * calls.
 */
package app.stream.view;

import android.opengl.GLSurfaceView;

import com.draratro.promobile.cbmexternal.avsink.JniGLESBridge;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {
  @Override
  public void onDrawFrame(GL10 gl) {
      JniGLESBridge.onDrawFrame();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
      JniGLESBridge.onSurfaceChanged(width, height);
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
      JniGLESBridge.onSurfaceCreated();
  }
}
