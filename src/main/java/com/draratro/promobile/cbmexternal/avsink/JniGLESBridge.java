/*
 * Forwards GL surface lifecycle and per-frame draw calls to the same native libraries as AVSink,
 * loaded in the same order.
 */
package com.draratro.promobile.cbmexternal.avsink;

public class JniGLESBridge {
  static {
    System.loadLibrary("wlutil");
    System.loadLibrary("wlrtsp");
    System.loadLibrary("atdfec");
    System.loadLibrary("wfd_player");
  }

  public static native void onDrawFrame();
  public static native void onSurfaceChanged(int width, int height);
  public static native void onSurfaceCreated();
  public static native void onSurfaceDestroyed();
}
